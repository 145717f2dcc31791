/*
 * Resets the SDK's static state so each game test starts clean. state() first stops CountdownTask.
 * It then loads each listed class by name and nulls every static, non-final field whose type is
 * that class or whose name is sInstance. Last, it resets SdkState and ValroVanContext to starting
 * values. GameJobsFusionTest calls it before building its ExampleRun.
 */
package com.valrovan.example;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.manager.CountdownTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The SDK's singletons and static state outlive a test in Robolectric's sandbox: each game test starts from none. */
final class Fresh {

    /**
     * Looked up with Class.forName, so a missing name makes state() throw rather than be skipped.
     */
    private static final String[] SINGLETONS = {"com.valrovan.sdk.open.ValroVanSdk", "com.valrovan.official.open.Api",
            "com.valrovan.official.logic.UserManager", "com.valrovan.official.logic.InitialManager",
            "com.valrovan.official.logic.PayManager", "com.valrovan.official.logic.LoginSuccessViewManger",
            "com.valrovan.official.dao.UserDaoDbImpl", "com.valrovan.official.dao.UserDaoPrefImpl",
            "com.valrovan.official.contract.impl.MobileRegistPresenter", "com.valrovan.official.logic.SmsCountdownManager",
            "com.valrovan.sdk.manager.InitManager", "com.valrovan.sdk.manager.OrderManager",
            "com.valrovan.sdk.manager.ProtocolManager", "com.valrovan.sdk.manager.RebateManager",
            "com.valrovan.sdk.manager.AppCompatUpdateManager",
            "com.valrovan.sdk.manager.QrCodeVerifier", "com.valrovan.sdk.manager.PlatformAssistManager",
            "com.game.sdk.HuosdkManager", "com.game.sdk.HuosdkInnerManager", "com.game.sdk.store.LocalDataStore"};

    static void state() throws Exception {
        // A countdown left running would go on uploading after its test's server is gone.
        CountdownTask.stop();
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                // Final fields are left alone because reflection cannot set a static final field.
                // Matching on the name sInstance also catches instances held in a field of another
                // type.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && (f.getType().getName().equals(name) || f.getName().equals("sInstance"))) {
                    // Most of these fields are private; setAccessible is needed before set.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        SdkState.initResult = null;
        SdkState.userName = null;
        // Back to NEED_INIT, with fresh empty beans, so the next game must init again and has no
        // user or certification.
        ValroVanContext.initStatus = ValroVanContext.NEED_INIT;
        ValroVanContext.initResultBean = new InitialResult();
        ValroVanContext.currentUser = new UserBean();
        ValroVanContext.certResult = new CertResult();
        ValroVanContext.loginResponse = null;
        ValroVanContext.isLogin = false;
    }

    private Fresh() {
    }
}
