/*
 * Reports a role's online time to the server. uploadOnline sends a request of type 4 with role,
 * server, channel and seconds through OkHttpAsyncTask, and UploadCallbackWrapper relays the reply.
 * It also declares the listener that CountdownTask uses to report counted seconds.
 */
package com.valrovan.sdk.manager;

import android.content.Context;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 *  上传在线更新
 */
public class UploadOnlineManager{
    private static UploadOnlineManager instance;
    /**
     * Sent as the upload type in every request this manager makes.
     */
    private static final int UPLOAD_TYPE = 4;


    private UploadOnlineManager(){}

    public static UploadOnlineManager getInstance(){
        if(instance == null){
            instance = new UploadOnlineManager();
        }
        return instance;
    }
    /**
     * 上传在线更新
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void uploadOnline(Context context,
                             RequestCallback<UploadOnlineResponse> callback, String roleId, String serverId,
                             String channel, long seconds) {
        // 未初始化时不上传，回调 -104
        if (!SdkState.isInitialized()) {
            // The -104 exception uses the two-argument constructor, so it is neither logged nor
            // reported. No request is sent.
            if (callback != null) callback.onError(new ValroVanFusionException(-104, "sdk尚未初始化"));
            return;
        }
        RequestCallback requestCallback = new UploadCallbackWrapper(this, callback);
        OkHttpAsyncTask task = new OkHttpAsyncTask(requestCallback,
                UploadOnlineResponse.class, context, false);
        task.setCancelAble(false);
        // The request cannot be cancelled, and the reply reaches the caller only through the
        // wrapper.
        task.execute(NetMsgHandler.createUploadOnlineRequest(roleId, serverId, channel, seconds, UPLOAD_TYPE));
    }

    public interface UploadProgressListener {
        void onProgress(long onlineSeconds);
    }
}
