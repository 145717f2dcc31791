/*
 * Posts a game role's parameters to a per-user endpoint, taking them from the given Bundle or,
 * when it is null, from what RoleInfoStore saved earlier.
 */
package com.meizu.gamesdk.online.common.roleinfo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.meizu.gamesdk.controller.RoleInfoStore;
import com.meizu.gamesdk.http.HttpClient;
import com.meizu.gamesdk.http.ResponseCallback;
import com.meizu.gamesdk.model.model.GameRoleInfo;

import java.util.Map;

public class RoleInfoSubmitter {

	final static String TAG = RoleInfoSubmitter.class.getSimpleName();

	public static void submitRoleInfo(final Context context, final Bundle bundle) {

		Map<String, String> paramsMap =null;
		if (bundle == null) {
			paramsMap = RoleInfoStore.loadParams(context);
		} else {
			paramsMap = GameRoleInfo.getParamsMap(bundle);
		}

		// An empty map sends nothing; otherwise the uid value is appended to the URL path.
		if (paramsMap.size() > 0) {
			String url = "https://api.game.acme.example/game/submit/userinfo/";
			url = url + paramsMap.get("uid");

			HttpClient httpClient = new HttpClient();
			httpClient.postAsync(url, paramsMap, new ResponseCallback() {

				@Override
				public void onSuccess(String msg) {
					Log.i(TAG, "submit role info success by jar");
					RoleInfoStore.clear(context);
				}

				@Override
				public void onFailed(int code, String msg) {
					Log.i(TAG, "submit role info fail by jar" + " code: " + code + " msg: " + msg);
					// A failed fresh submission is saved for a later call with a null bundle,
					// while a failed resend of saved data clears it, so each saved set is resent
					// once.
					if (bundle != null) {
						RoleInfoStore.save(context, bundle);
					} else {
						RoleInfoStore.clear(context);
					}
				}
			});
		}
	}

}
