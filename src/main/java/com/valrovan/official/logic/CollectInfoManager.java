/*
 * Keeps error reports in a preferences file keyed by their time string, uploads them, and sends
 * game role info to the server. saveBugInfo writes a JSON record only when init succeeded and the
 * server's logging switches allow it. uploadBugInfo sends one request per stored record, and each
 * success removes that record by its time field. A failed request leaves its record stored for a
 * later upload. collectGameRoleInfo checks init status and forwards request callbacks to an
 * optional caller response.
 */
package com.valrovan.official.logic;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.GameRoleBean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectInfoManager {

    private static CollectInfoManager sInstance = null;

    private static final String KEY_MSG = "errorInfo";
    private static final String KEY_TIME = "time";
    private static final String KEY_NETWORK = "networkType";

    private CollectInfoManager() {

    }

    public static synchronized CollectInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new CollectInfoManager();
        }
        return sInstance;
    }

    public void saveBugInfo(Context context, String message, String time, String networkType, boolean reported) {
        // With is_all_log true every report is saved. Otherwise a report is saved only when
        // reported and is_log are both true; for example, is_all_log false, is_log true and
        // reported false skips it.
        if (ValroVanContext.isInitSucc() && (ValroVanContext.initResultBean.is_all_log || reported) &&
                (ValroVanContext.initResultBean.is_all_log || ValroVanContext.initResultBean.is_log)) {
            PreferencesHelper helper = new PreferencesHelper(context, Constant.Persistence.PREFERENCE_ERROR_FILE);

            JSONObject obj = new JSONObject();

            try {
                obj.put(KEY_MSG, message);
                obj.put(KEY_TIME, time);
                obj.put(KEY_NETWORK, networkType);

                // The time string is the key, so two reports with the same time leave only the
                // later one.
                helper.setString(time, obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 上传
    public void uploadBugInfo(final Context context) {
        try {
            if (ValroVanContext.isInitSucc()) {
                final PreferencesHelper helper = new PreferencesHelper(context, Constant.Persistence.PREFERENCE_ERROR_FILE);
                // Each stored value is cast to String and parsed as JSON; a failure there jumps to
                // the outer catch and stops the loop, and the records not yet sent remain stored.
                Iterator<?> iterator = helper.getAll().values().iterator();
                while (iterator.hasNext()) {
                    String jsonStr = (String) iterator.next();
                    final JSONObject object = new JSONObject(jsonStr);

                    OkHttpAsyncTask task = new OkHttpAsyncTask<>(new IResponse<BaseResponse>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(BaseResponse result) {
                            try {
                                // Removes by the record's time field, which is the key saveBugInfo
                                // stored it under.
                                helper.removeKey(object.getString(KEY_TIME));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Errors are ignored, so the record stays in the file for the next upload.
                        @Override
                        public void onError(ValroVanException e) {

                        }
                    }, BaseResponse.class, context, false);
                    task.setCancelAble(false);
                    // Arguments go in the order time, network type, message.
                    task.execute(NetMsgHandler.createReportBugRequest(context,
                            object.getString(KEY_TIME),
                            object.getString(KEY_NETWORK),
                            object.getString(KEY_MSG)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the role fields from bean, which must not be null, and relays start, complete and
     * error to response, which may be null.
     */
    public void collectGameRoleInfo(Context context, GameRoleBean bean, IResponse<BaseResponse> response) {
        // INIT_SUCC is set by InitialManager when init succeeds. Anything else reports -104 through
        // the callback and sends nothing.
        if (ValroVanContext.initStatus != ValroVanContext.INIT_SUCC) {
            if (response != null) {
                // The -104 error is delivered synchronously, before any request is made.
                response.onError(new NotInitException(-104));
            }
            return;
        }
        // The wrapper below checks for null on each callback, so callers may pass no response.
        final IResponse<BaseResponse> finalResponse = response;
        OkHttpAsyncTask task = new OkHttpAsyncTask<>(new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
                if (finalResponse != null) {
                    finalResponse.onStart();
                }
            }

            @Override
            public void onComplete(BaseResponse result) {
                if (finalResponse != null) {
                    finalResponse.onComplete(result);
                }
            }

            @Override
            public void onError(ValroVanException e) {
                if (finalResponse != null) {
                    finalResponse.onError(e);
                }
            }
        }, BaseResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createCollectRoleRequest(
                bean.getBalance(),
                bean.getChannel(),
                bean.getLevel(),
                bean.getMount(),
                bean.getPartyname(),
                bean.getRoleid(),
                bean.getRolename(),
                bean.getServer_id(),
                bean.getSex(),
                bean.getSword(),
                bean.getType(),
                bean.getVip()
        ));
    }
}
