/*
 * Runs Android-side helpers under Robolectric: AppContextProvider and ResourceHelper's lookups by
 * name, the SDK FileProvider's content URIs, AndroidNotificator's broadcast handling, DeviceUtils'
 * network classification and alarm scheduling, and the data log's masking. The tests share no
 * state of their own. setUp only clears the support FileProvider's static path cache. The one test
 * that switches DataDebugLog.debugEnabled on switches it off again in a finally block, since the
 * flag is static.
 */
package com.valrovan.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.valrovan.sdk.util.plugin.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilAndroidTest {

    @Before
    public void setUp() {
        // each test has its own storage folders: let the file provider read its roots again
        ((Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    @Test
    public void appContextProviderHoldsContextAtStartAndFindsStringsByName() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider provider = AppContextProvider.getInstance();
        assertNotNull(provider);
        assertEquals(app.getPackageName(), provider.getContext().getPackageName());
        // A non-zero id proves the string is found by its name in the SDK's resources.
        int id = provider.getStringId("lnsdk_mcrypt_decrypt_error");
        assertTrue(id != 0);
        assertEquals(app.getString(id), provider.getResources().getString(id));
        // An unknown name gives 0 rather than an exception.
        assertEquals(0, ResourceHelper.getInstance(app).getLayoutId("no_such_layout"));
    }

    @Test
    public void fileProviderServesAnUpdateApkUnderItsAuthority() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalCacheDir(), "new.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{1, 2, 3});
        out.close();
        Uri uri = FileProvider.getUriForFile(app, FileProvider.getAuthority(app), apk);
        // external_cache is the root name the provider gives getExternalCacheDir, followed by the
        // file name.
        assertEquals("content://com.valrovan.sdk.fileprovider/external_cache/new.apk", uri.toString());
        // With a null projection the provider still returns the display name and size columns read
        // below.
        Cursor c = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("new.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // 3 is the byte count written above.
        assertEquals(3, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        c.close();
    }

    @Test
    public void notificatorPostsTheScheduledNotification() {
        Context app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, AndroidNotificator.class);
        // The action and extras are what the receiver reads to build its notification.
        i.setAction("UNITY_NOTIFICATOR");
        i.putExtra("appname", app.getPackageName());
        i.putExtra("title", "Server opens");
        i.putExtra("content", "Today 10:00");
        i.putExtra("requestCode", 1);
        // onReceive is called directly instead of through a broadcast, so the notification is
        // posted before the next line runs.
        new AndroidNotificator().onReceive(app, i);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Server opens", shadowOf(n).getContentTitle().toString());
        assertEquals("Today 10:00", shadowOf(n).getContentText().toString());
    }

    @Test
    public void mobileLinkWithoutProxyIsFourGByTypeAndName() {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED);
        // Written through reflection for the same reason as in the network setup of other tests:
        // newInstance takes no type name.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // With no proxy set, a MOBILE link is classed as 4G both by its name "4g" and by its
        // constant.
        assertEquals("4g", DeviceUtils.getNetworkTypeName(app));
        assertEquals(DeviceUtils.NETWORK_4G, DeviceUtils.getNetworkType(app));
    }

    @Test
    public void alarmsCancelByTheCodeTheyWereSetWith() {
        Context app = RuntimeEnvironment.getApplication();
        // 3600000 ms puts both alarms an hour ahead; the repeating one recurs every 86400000 ms,
        // one day.
        long at = System.currentTimeMillis() + 3600000;
        DeviceUtils.scheduleNotification(app, "Server opens", "Today 10:00", at, 7);
        DeviceUtils.scheduleRepeatingNotification(app, "Daily gift", "Come back", at, 86400000, 8);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
        // Each cancel uses the last argument its schedule call was given, 7 and 8; both alarms
        // gone proves the codes match one for one.
        DeviceUtils.cancelNotification(app, 7);
        DeviceUtils.cancelNotification(app, 8);
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void dataLogMasksTokensAndKeys() {
        DataDebugLog.debugEnabled = true;
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("login_token", "t-secret");
            map.put("account", "player1");
            LogUtil2.DataDebugLog.logMap("T", "user", map);
            // The tag "T" passed in is logged as "ValroVan-T".
            String logged = ShadowLog.getLogsForTag("ValroVan-T").get(0).msg;
            assertTrue(logged.contains("player1"));
            // The account value is logged while the login_token value is not.
            assertTrue(!logged.contains("t-secret"));
        } finally {
            DataDebugLog.debugEnabled = false;
        }
    }
}
