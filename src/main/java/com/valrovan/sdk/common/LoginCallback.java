/*
 * Wraps a caller's RequestCallback for login requests. It passes start, success and error on to
 * the wrapped callback when one is given. On success it also stores the union uid and login token
 * in SdkState. On success or failure it then notifies CallbackHandler.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.open.CallbackHandler;

class LoginCallback implements RequestCallback {

  final BaseSdkPlatform platform;
  final RequestCallback callback;

  LoginCallback(BaseSdkPlatform platform,
                                      RequestCallback callback) {
    this.platform = platform;
    this.callback = callback;
  }

  @Override
  public void onComplete(Object response){
    handleResponse((LoginResponse) response);
  }

  @Override
  public void onStart(){
    if(callback != null) callback.onStart();
  }

  public void handleResponse (LoginResponse response){
    // The wrapped callback sees the result before SdkState and CallbackHandler are updated;
    // onComplete casts whatever arrives to LoginResponse.
    if (callback != null) callback.onComplete(response);
    SdkState.userName = response.data.getUnion_uid();
    SdkState.loginToken= response.data.getLogin_token();
    CallbackHandler.onLoginSuccess(response.data.getAccount(),response.data.getUnion_uid(),response.data.getLogin_token());
  }

  @Override
  public void onError(ValroVanFusionException exception){
    if(callback != null) callback.onError(exception);
    CallbackHandler.onLoginFailure(exception.getErrorCode(),exception.getMessage());
  }
}
