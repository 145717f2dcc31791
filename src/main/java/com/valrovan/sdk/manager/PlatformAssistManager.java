/*
 * Finds and drives third-party assist platforms bundled in the app. On construction it scans every
 * class in the app's own dex file under the assist platform package. Each class implementing
 * ThirdAssistPlatform is created with its no-arg constructor and keyed by its tag;
 * registerPlatform can add more later. The lifecycle and event methods (init, login, pay, resume
 * and the rest) fan the same call out to every stored platform in HashMap order, so no platform
 * can rely on running before another. getInstance keeps the first instance, built from the context
 * it was first given.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.common.ThirdAssistPlatformWrapper;
import com.valrovan.sdk.util.InfoDebugLog;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class PlatformAssistManager {
    private static final String TAG = "AssistSdkManager";
    /**
     * Only classes whose fully qualified name starts with this prefix are considered, so classes
     * in subpackages match as well.
     */
    private static final String PLATFORM_PACKAGE = "com.valrovan.sdk.platform.assist";
    /**
     * Set by the first getInstance call; the public constructor can also create independent
     * instances, each doing its own scan.
     */
    private static PlatformAssistManager instance;
    /**
     * Keyed by platform tag; a later put with the same tag replaces the earlier platform, so
     * duplicate tags keep only the last one loaded or registered.
     */
    private Map<String, ThirdAssistPlatform> platforms;

    public PlatformAssistManager(Context context) {
        this.platforms = new HashMap();
        loadPlatforms(context);
    }

    public static PlatformAssistManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlatformAssistManager(context);
        }
        return instance;
    }

    public ThirdAssistPlatform getPlatform(String pkg) {
        return platforms.get(pkg);
    }

    public boolean hasPlatform(String pkg) {
        return platforms.containsKey(pkg);
    }

    /**
     * Replaces any platform already stored under the same tag, including one found by the scan.
     */
    public void registerPlatform(String tag, ThirdAssistPlatformWrapper platform) {
        platforms.put(tag, platform);
    }

    /**
     * Every platform gets the same activity and properties; an exception from one is not caught
     * here, so it stops the loop and later platforms are not initialised.
     */
    public void init(Activity activity, Properties params) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.init(activity, params);
        }
    }

    public void login(Activity activity, String... params) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onLogin(activity, params);
        }
    }

    public void logout(Activity activity, String... params) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onLogout(activity, params);
        }
    }

    public void collectData(Activity activity, JSONObject roleInfo) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onCollectData(activity, roleInfo);
        }
    }

    public void exit(Activity activity) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onExit(activity);
        }
    }

    public void pay(Activity activity, JSONObject role) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onPay(activity, role);
        }
    }

    public void create(Activity activity) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onCreate(activity);
        }
    }

    public void stop(Activity activity) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onStop(activity);
        }
    }

    public void destroy(Activity activity) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onDestroy(activity);
        }
    }

    public void resume(Activity activity) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onResume(activity);
        }
    }

    public void pause(Activity activity) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onPause(activity);
        }
    }

    public void start(Activity activity) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onStart(activity);
        }
    }

    public void restart(Activity activity) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onRestart(activity);
        }
    }

    public void newIntent(Intent intent) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onNewIntent(intent);
        }
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void requestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The same method name and parameter string go to every platform, not to one chosen by tag.
     */
    public void callMethod(Activity activity, String methodName, String params) {
        for (ThirdAssistPlatform platform : platforms.values()) {
            platform.invokeMethod(activity, methodName, params);
        }
    }

    /**
     * 加载第三方的助手
     */
    private void loadPlatforms(Context context) {
        try {
            // A failure of the scan itself, such as the dex file not opening, is caught below and
            // leaves the map empty.
            List<Class<?>> pkgzList = scanPlatformClasses(context);
            for (Class<?> cls : pkgzList) {
                try {
                    // Each class has its own try, so one that cannot be instantiated or whose
                    // getTag throws is skipped without losing the others.
                    ThirdAssistPlatform platform = (ThirdAssistPlatform) cls.newInstance();
                    String tag = platform.getTag();
                    if (tag != null && !"".equals(tag)) {
                        platforms.put(tag, platform);
                        InfoDebugLog.logInfo(TAG, "Assist loaded: " + tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("rawtypes")
    private List<Class<?>> scanPlatformClasses(Context context) throws IOException {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        DexFile df = new DexFile(context.getPackageCodePath());
        for (Enumeration iterator = df.entries(); iterator.hasMoreElements(); ) {
            String className = (String) iterator.nextElement();
            if (className.startsWith(PLATFORM_PACKAGE)) {
                try {
                    Class pkgz = ThirdAssistPlatform.class;
                    // Class.forName loads and initialises the matching class; a class that fails
                    // to load is skipped by the catch below.
                    Class cls = Class.forName(className);
                    // Abstract implementations also pass this test; they fail later in
                    // newInstance, where loadPlatforms skips them.
                    if (pkgz.isAssignableFrom(cls)) {
                        classes.add(cls);
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
        df.close();
        return classes;
    }
}
