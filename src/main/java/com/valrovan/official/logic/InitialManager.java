package com.valrovan.official.logic;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.CrashHandler;
import com.valrovan.official.vo.InitialResult;

public class InitialManager {

    private static InitialManager sInstance;

    /**
     * context is not used; the instance is created without it.
     */
    public static synchronized InitialManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InitialManager();
        }
        return sInstance;
    }

    private InitialManager() {
    }

    public void init(final Context context, final IResponse<InitializeResponse> response) {
        // The crash handler is installed before the request, so crashes during init are also
        // caught.
        CrashHandler.getInstance().init(context);
        OkHttpAsyncTask task = new OkHttpAsyncTask<>(new IResponse<InitializeResponse>() {
            @Override
            public void onStart() {
                if (response != null) {
                    response.onStart();
                }
            }

            @Override
            public void onComplete(InitializeResponse result) {
                // Status and init data are stored before the caller is told. This lets the
                // caller's onComplete, and the bug upload after it, use the init result. Init
                // counts as done only once its answer parsed; the anti-addiction switch, set by
                // the platform, outlives a re-init.
                InitialResult parsed;
                try {
                    parsed = InitialResult.parse(result);
                } catch (Exception e) {
                    onError(new ValroVanException(OkHttpAsyncTask.NET_ERROR, Constant.Message.HTTP_PARSE_ERROR, Constant.Api.INIT, e));
                    return;
                }
                parsed.isAntiAddiction = ValroVanContext.initResultBean.isAntiAddiction;
                ValroVanContext.initResultBean = parsed;
                ValroVanContext.initStatus = ValroVanContext.INIT_SUCC;
                if (response != null) {
                    response.onComplete(result);
                }
                // Stored error logs are uploaded only after a successful init.
                CollectInfoManager.getInstance().uploadBugInfo(context);
            }

            @Override
            public void onError(ValroVanException e) {
                // INIT_FAIL marks a failed init. Only INIT_SUCC counts as initialized in the checks
                // elsewhere.
                ValroVanContext.initStatus = ValroVanContext.INIT_FAIL;
                if (response != null) {
                    response.onError(e);
                }
            }
        }, InitializeResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createInitRequest(context));
    }


}
