/*
 * Bridges the fusion SDK's platform interface to the official Api singleton. init builds an
 * AppInfo from the given Properties and static SdkState values and starts official init. It then
 * registers user and register listeners on CallbackHelper that route login, logout and register
 * events to CallbackHandler, taking a fusion login path when SdkAgent reports fusion enabled.
 * Later calls for login, charge, role data and the Activity lifecycle are forwarded to mApi, with
 * fusion value objects copied into official ones and results copied back.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.BaseSdkPlatform;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the official Api singleton to BaseSdkPlatform. Until init assigns mApi, every other
 * method does nothing, except exit, which still reports onGameExit, and verifiMobile, which
 * reports -104.
 */
public class ValroVanPlatform extends BaseSdkPlatform {
	/**
	 * Serves as the initialized flag: each method checks it for null before using the official
	 * SDK.
	 */
	private Api mApi;

	@Override
	public void init(final Activity activity, Properties properties,  com.valrovan.sdk.open.CallbackHandler.OnInitListener listener) {
		// Assigned before init completes and kept even if official init later fails, so later
		// calls still reach the official Api.
		mApi = Api.getInstance();
		// A final copy, so the anonymous init listener below can capture it.
		final com.valrovan.sdk.open.CallbackHandler.OnInitListener temp_listener = listener;
			AppInfo appInfo = new AppInfo();
			// Properties.getProperty returns null for a missing key, so an absent ln_appid or
			// ln_appkey reaches AppInfo as null; properties itself must not be null.
			appInfo.setAppId(properties.getProperty("ln_appid"));
			appInfo.setAppSeceret(properties.getProperty("ln_appkey"));
			appInfo.setAdVer(properties.getProperty("ln_fusion_ver"));
			// Host, language and cloud-game flag are read from SdkState when init runs, so they
			// must be set beforehand.
			appInfo.setHost(SdkState.host);
			appInfo.setLanguage(SdkState.lang);			
			appInfo.setClound_game(SdkState.cloudGame);			
			// The outcome arrives only through this listener, possibly after init has returned.
			mApi.valroVanInit(activity, appInfo, new CallbackHelper.OnInitListener() {
				@Override
				public void onSuccess() {
	                // Copies the anti-addiction flag before notifying the caller, so it is already
	                // set when onSuccess runs.
	                // With fusion off there is no fusion init result: the official one stands.
	                if (SdkState.initResult != null) {
	                    ValroVanContext.initResultBean.isAntiAddiction = SdkState.initResult.isAntiAddiction();
	                }
	                if(temp_listener != null){
	                    temp_listener.onSuccess();
	                }
				}
				@Override
				public void onFailure(int errorCode, String msg) {
					if(temp_listener != null){
						temp_listener.onFailure(errorCode, msg);
					}
				}
			});

		
		// Registered right after valroVanInit is called, whether or not init later succeeds.
		CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
			@Override
			public void onLogout() {
				CallbackHandler.onLogoutSuccess();
			}

			@Override
			public void onLoginSuccess(String account, String unionUid, String loginToken) {
				// With fusion enabled, account, union uid and token go to doFusionSdkLogin instead of
				// straight to CallbackHandler.onLoginSuccess.
				if(SdkAgent.isFusionEnabled()) {
					// The three trailing values are in the order getLoginParam reads them: account
					// as params[0], union uid as params[1], token as params[2].
					doFusionSdkLogin(activity, true, new RequestCallback<LoginResponse>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(LoginResponse loginResponse) {
							if(1 == loginResponse.data.getIs_new_user()) {
								
							}
						}

						@Override
						public void onError(ValroVanFusionException e) {

						}
					}, account, unionUid, loginToken);
				} else {
					// Without fusion, the official login result is passed to the game as it is.
					CallbackHandler.onLoginSuccess(account, unionUid, loginToken);
				}
			}

			@Override
			public void onLoginFailure(int errorCode, String errorMsg) {
				// Login failures are forwarded unchanged whether or not fusion is enabled.
				CallbackHandler.onLoginFailure(errorCode, errorMsg);
			}
		});

		// A register is told to the game through the compat callback, with the account in its data.
		CallbackHelper.setOnRegisterListener(new CallbackHelper.OnRegisterListener() {
			@Override
			public void onRegisterSuccess(String account, JSONObject param) {
				try {
					// A non-null param is modified in place: for example {"x":1} with account "a"
					// becomes {"x":1,"account":"a"}.
					JSONObject data = param == null ? new JSONObject() : param;
					data.put("account", account);
					// The channel tag is SdkState.channelId under fusion, otherwise the literal
					// "valrovan".
					CallbackHandler.compatCallback(SdkAgent.isFusionEnabled() ? SdkState.channelId : "valrovan",
							"ValroVanPlatform", "onRegisterSuccess", data);
				} catch (JSONException e) {
					// If put throws, the register callback is not sent; only the stack trace is
					// printed.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void login(Activity activity) {
		if (mApi != null) {
			// The debug flag is read from SdkState at each login call.
			mApi.valroVanLogin(activity, SdkState.isDebug);
		}
		
	}
	
	@Override
	public void logout(Activity activity) {
		if (mApi != null) {
			mApi.valroVanLogout(activity);
		}
	}

	@Override
	public void exit(Activity activity,  com.valrovan.sdk.open.CallbackHandler.OnExitListener listener) {
		if (mApi != null) {
			final com.valrovan.sdk.open.CallbackHandler.OnExitListener temp_listener = listener;
			// After init, onGameExit reaches the caller only when the official SDK reports it.
			mApi.ValroVanExit(activity, new CallbackHelper.OnExitListener() {

				@Override
				public void onGameExit() {
					if(temp_listener != null){
						temp_listener.onGameExit();
					}
				}

			});

		} else {
			// Before init, the exit is reported at once, so the game can still quit.
			if(listener != null){
				listener.onGameExit();			
				}
			
		}
	}

	/**
	 * Before init there is no official SDK to certify with.
	 */
	@Override
	public void verifiMobile(Context context, com.valrovan.sdk.open.CallbackHandler.OnVerifiMobileListener listener) {
		if (mApi == null) {
			if (listener != null) {
				// Returns before super, so the base verification never runs without an official
				// SDK.
				listener.onFailure(-104, com.valrovan.sdk.common.SdkConfig.LocalizedStrings.notInitMsg);
			}
			return;
		}
		super.verifiMobile(context, listener);
	}

	@Override
	public void setRoleData(Context
									context,  com.valrovan.sdk.vo.GameRoleBean gameRole){
		if (mApi != null){
			// Copies twelve role fields from the fusion bean into the official bean; gameRole must
			// not be null once init has run, and a new role field has to be added here to reach
			// the official SDK.
			com.valrovan.official.vo.GameRoleBean valrovanGameRole=new com.valrovan.official.vo.GameRoleBean();
			valrovanGameRole.setBalance(gameRole.getBalance());
			valrovanGameRole.setChannel(gameRole.getChannel());
			valrovanGameRole.setLevel(gameRole.getLevel());
			valrovanGameRole.setMount(gameRole.getMount());
			valrovanGameRole.setPartyname(gameRole.getPartyname());
			valrovanGameRole.setRoleid(gameRole.getRoleid());
			valrovanGameRole.setRolename(gameRole.getRolename());
			valrovanGameRole.setServer_id(gameRole.getServer_id());
			valrovanGameRole.setSex(gameRole.getSex());
			valrovanGameRole.setSword(gameRole.getSword());
			valrovanGameRole.setType(gameRole.getType());
			valrovanGameRole.setVip(gameRole.getVip());
			mApi.setRoleData(context,  valrovanGameRole);
		}	
	}
	
	@Override
	public void onCreate(Activity activity) {
		// Each lifecycle hook forwards to mApi; before init the event is dropped, not replayed
		// later.
		if (mApi != null) {
			mApi.onCreate(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (mApi != null) {
			mApi.onStop(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		if (mApi != null) {
			mApi.onDestroy(activity);
		}
	}
	
	@Override
	public void onResume(Activity activity) {
		if (mApi != null) {
			mApi.onResume(activity);
		}
	}
	
	@Override
	public void onPause(Activity activity) {
		if (mApi != null) {
			mApi.onPause(activity);
		}
	}
	
	@Override
	public void onStart(Activity activity) {
		if (mApi != null) {
			mApi.onStart(activity);
		}
	}
	
	@Override
	public void onRestart(Activity activity) {
		if (mApi != null) {
			mApi.onRestart(activity);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		if (mApi != null) {
			mApi.onNewIntent(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mApi != null) {
			mApi.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected JSONObject getLoginParam(String... params) throws JSONException {
		// Requires at least three params, otherwise an ArrayIndexOutOfBoundsException is thrown;
		// for example ("a", "u1", "t9") gives {"account":"a","union_uid":"u1","login_token":"t9"}.
		JSONObject loginParam = new JSONObject();
		loginParam.put("account", params[0]);
		loginParam.put("union_uid", params[1]);
		loginParam.put("login_token", params[2]);
		return loginParam;
	}

	@Override
	public void parseOrderAndPay(Context context, JsonObject jobj,  com.valrovan.sdk.open.CallbackHandler.OnChargeListener listener) {
		if (mApi != null) {
			// Every key read here must be present: Gson's JsonObject.get returns null for a
			// missing key, and the getAs call on it then throws.
			String extra = jobj.get("ext").getAsString();
			// gold is read as a long, while the other charge fields are strings except cp_isFixed,
			// which is a boolean.
			long goldNums = jobj.get("gold").getAsLong();
			String orderId = jobj.get("order_id").getAsString();
			String goodName = jobj.get("cp_goodName").getAsString();
			String serverId = jobj.get("cp_serverNo").getAsString();
			String roleName = jobj.get("cp_roleName").getAsString();
			String roleLevel = jobj.get("cp_rolelevel").getAsString();
			boolean isFixed = jobj.get("cp_isFixed").getAsBoolean();
			final com.valrovan.sdk.open.CallbackHandler.OnChargeListener temp_listener = listener;

			// Argument order: order id, goods name, gold, server, role name, role level, fixed
			// flag, then ext last.
			mApi.valroVanCharge(context, orderId, goodName, goldNums, serverId, roleName, roleLevel, isFixed, extra,
					new CallbackHelper.OnChargeListener() {
						@Override
						public void onPaySuccess(com.valrovan.official.vo.PayResult result) {
							if(temp_listener != null){
								// Only amount and pay identifier are copied into the fusion
								// PayResult; no other field of the official result reaches the
								// game.
								com.valrovan.sdk.vo.PayResult data = new com.valrovan.sdk.vo.PayResult();
								data.setAmount(result.getAmount());
								data.setPayIdentify(result.getPayIdentify());
								temp_listener.onSuccess(data);
							}
						}
						@Override
						public void onPayFailure(int errorCode, String msg) {
							if(temp_listener != null){
								// The official error code and message are passed to the game
								// unchanged.
								temp_listener.onFailure(errorCode, msg);
								}
							}
						});



		}
	}

}
