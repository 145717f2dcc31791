/*
 * Asks a server for a user's real-name certification and reports the result through
 * MzAuthInfoListener as an integer status plus an MzAuthInfo. checkAuthentication picks the
 * endpoint and the token field from authType, posts them with HttpClient.postAsync, and on success
 * turns the JSON reply into an MzAuthInfo with parseAuthInfo before mapping it to a status.
 */
package com.meizu.gamesdk.http;

import android.util.Log;

import com.meizu.gamesdk.model.callback.MzAuthInfoListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzAuthInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CertificationApi {

    private static String certificationUrlFormat = "https://api.game.acme.example/game/flyme/cp/certification/%s";
    private static String checkCertificationUrl = "https://api.game.acme.example/game/cp/checkcertification";

    public static void checkAuthentication(final String appId, final MzAccountInfo accountInfo, final MzAuthInfoListener listener, final int authType) {
        String url="";
        // authType 0 puts the uid into the path, e.g. uid 123 gives a URL ending in
        // /certification/123, and sends the session as access_token; any other type uses the fixed
        // URL and sends it as session_id.
        if(authType == 0){
            url =  String.format(certificationUrlFormat,accountInfo.getUid());
        }else{
            url = checkCertificationUrl;
        }
        HttpClient httpClient = new HttpClient();

        Map<String, String> params = new HashMap();
        params.put("uid", accountInfo.getUid());
        params.put("app_id", appId);
        if(authType == 0){
            params.put("access_token",accountInfo.getSession());
        }else {
            params.put("session_id",accountInfo.getSession());
        }
        httpClient.postAsync(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                MzAuthInfo authInfo = parseAuthInfo(msg,authType);
               // Type 0 always reports status 1; other types map verify_status 1 and 3 to 0, 2 to
               // 1 and anything else to 2, so a reply without verify_status, read as 1, reports 0.
               if(authType == 0){
                   listener.onSuccess(1,authInfo);
               }else{
                   switch (authInfo.getVerify_status()) {
                       case 1:
                           listener.onSuccess(0,authInfo);
                           break;
                       case 2:
                           listener.onSuccess(1,authInfo);
                           break;
                       case 3:
                           listener.onSuccess(0,authInfo);
                           break;
                       default:
                           listener.onSuccess(2,authInfo);
                   }
               }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("MzGameSdk","requestAuthenticationInfo:"+code+msg);
                // Code 110018 is reported to the listener as a success with status 0 and age 0
                // instead of as a failure.
                if(code == 110018) {
                    MzAuthInfo authInfo = new MzAuthInfo();
                    authInfo.setAge(0);
                    listener.onSuccess(0,authInfo);
                }else{
                    listener.onFailed(code,msg);
                }
            }
        });
    }

    /**
     * Reads fields from the reply's value object; unparsable text or a missing value object throws
     * JSONException, which is printed and leaves the new MzAuthInfo with whatever defaults it has.
     * Type 0 reads only age; other types also read birthday, id, id_type (default 3), oversea and
     * verify_status (default 1).
     */
    static MzAuthInfo parseAuthInfo(String resJsonStr,int type) {
        MzAuthInfo authInfo = new MzAuthInfo();
        try {
            JSONObject jsonObject = new JSONObject(resJsonStr);
            JSONObject valueJsonObject = jsonObject.getJSONObject("value");
                if(valueJsonObject != null) {
                    if (type == 0) {
                        authInfo.setAge(valueJsonObject.optInt("age", 0));
                    } else {
                        authInfo.setAge(valueJsonObject.optInt("age", 0));
                        authInfo.setBirthday(valueJsonObject.optString("birthday", ""));
                        authInfo.setId(valueJsonObject.optString("id", ""));
                        authInfo.setId_type(valueJsonObject.optInt("id_type", 3));
                        authInfo.setOversea(valueJsonObject.optBoolean("oversea", false));
                        authInfo.setVerify_status((valueJsonObject.optInt("verify_status", 1)));
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return authInfo;
    }
}
