/*
 * Drives AppCompatUpdateManager's update job against the FusionJobs server, one test per kind of
 * update the server offers. Each test queues an offer, calls checkUpdate as init would, then waits
 * on the manager's state or the game's next started Activity, because the check and the download
 * answer asynchronously. SdkState.compatUpdateResult keeps the last check's response, and the
 * tests read it for the full package address and replay it as a relaunch. showPendingUpdate is the
 * login gate: true lets login continue, while false means an update dialog or a restart notice
 * took its place.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.valrovan.activity.CompatUpdateDialogActivity;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.standin.StandInServer;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update job after init, by update type: check, dialogs, download, md5 check, patch or install, the login gate. */
@RunWith(RobolectricTestRunner.class)
public class AppCompatUpdateManagerTest {

    StandInServer server;
    Activity game;
    /**
     * Taken once per test instance; setUp resets its state and listener so nothing carries over
     * from an earlier test.
     */
    AppCompatUpdateManager manager = AppCompatUpdateManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Starts the server; tearDown hands it back to FusionJobs.stop.
        server = FusionJobs.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionJobs.init(game);
        // Reset first, so a waitForState cannot be met by the state an earlier test ended in.
        manager.setState(0);
        manager.setListener(null);
    }

    @After
    public void tearDown() {
        FusionJobs.stop(server);
    }

    private static byte[] bytes(String text, int repeat) {
        // Appends the index each round, so bytes("a", 3) is a0a1a2 and larger repeat counts give
        // larger packages that are not uniform.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < repeat; i++) {
            sb.append(text).append(i);
        }
        return sb.toString().getBytes();
    }

    private void waitForState(final int state) {
        // Polls until the manager reports the state, failing with the label if it never does.
        FusionJobs.waitFor("state " + state, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.getState() == state;
            }
        });
    }

    /** Checks as InitCompleteRunnable does and opens the dialog the check started. */
    private CompatUpdateDialogActivity checkAndOpenDialog() {
        manager.checkUpdate(game);
        FusionJobs.waitFor("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek keeps the Intent queued for the get below.
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        return open(shadowOf(game).getNextStartedActivity());
    }

    private static CompatUpdateDialogActivity open(Intent intent) {
        assertEquals(CompatUpdateDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CompatUpdateDialogActivity.class, intent).setup().get();
    }

    private static Button button(Activity dialog, String name) {
        // Ids are looked up by name in the dialog's own package resources.
        return (Button) dialog.findViewById(dialog.getResources().getIdentifier(name, "id", dialog.getPackageName()));
    }

    @Test
    public void forcedSourceUpdateIsConfirmedDownloadedCheckedAndInstalled() throws Exception {
        // 12 text bytes times 3000 rounds plus 10890 index digits give a 46890-byte package.
        byte[] apk = bytes("new package ", 3000);
        server.fusion.offerUpdate(AppCompatUpdateManager.TYPE_FORCE_INSTALL, "1", 2, apk);

        CompatUpdateDialogActivity dialog = checkAndOpenDialog();
        // A forced update hides cancel.
        assertEquals(View.GONE, button(dialog, "ln_fusion_dialog_cancel").getVisibility());
        // Back does not dismiss a forced update.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        // Before the download, ok carries the download label.
        assertEquals("立即下载", button(dialog, "ln_fusion_dialog_ok").getText().toString());

        // Confirming starts the download; the test waits for the complete state before reading the
        // file.
        button(dialog, "ln_fusion_dialog_ok").performClick();
        waitForState(AppCompatUpdateManager.STATE_COMPLETE);
        File installed = new File(manager.getUpdateInfo().getApkPath());
        // The file at the recorded path matches the offered bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(installed.toPath()));

        // The label can change after the state does, so it is polled as well.
        FusionJobs.waitFor("install button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "立即安装".equals(button(dialog, "ln_fusion_dialog_ok").getText().toString());
            }
        });
        button(dialog, "ln_fusion_dialog_ok").performClick();
        // The install request is started from the dialog as an ACTION_VIEW with the APK MIME type.
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the login gate holds a forced update and shows the install dialog again
        assertFalse(manager.showPendingUpdate(game));
        // The reopened dialog gets the downloaded file's path in extra_path.
        assertEquals(installed.getAbsolutePath(), shadowOf(game).getNextStartedActivity().getStringExtra("extra_path"));
    }

    @Test
    public void downloadGoesOnWithoutItsRecordAndAFinishedOneIsNotFetchedAgain() throws Exception {
        byte[] apk = bytes("new package ", 3000);
        // offerUpdate returns the package's md5, which names the files in the update folder.
        String md5 = server.fusion.offerUpdate(AppCompatUpdateManager.TYPE_FORCE_INSTALL, "1", 2, apk);
        checkAndOpenDialog();
        File dir = new File(Environment.getExternalStorageDirectory(), "valrovan/update");
        // the progress record cannot be opened: a folder holds its name
        assertTrue(new File(dir, md5 + ".downloading").mkdirs());
        // A direct download call that skips the dialog; it still completes, and the package is
        // whole.
        manager.getUpdateInfo().downloadSource();
        waitForState(AppCompatUpdateManager.STATE_COMPLETE);
        assertArrayEquals(apk, Files.readAllBytes(new File(manager.getUpdateInfo().getApkPath()).toPath()));

        // the source package is already whole and no download is recorded: installed at once
        Files.write(new File(dir, md5 + ".source").toPath(), apk);
        // With the whole source already present, downloadSource needs no wait: the state is
        // complete as soon as it returns.
        manager.getUpdateInfo().downloadSource();
        assertEquals(AppCompatUpdateManager.STATE_COMPLETE, manager.getState());
        // After installing, nothing is left under the .source name.
        assertFalse(new File(dir, md5 + ".source").exists());
    }

    @Test
    public void optionalPatchIsAppliedToTheInstalledPackage() throws Exception {
        // old is 5000 rounds and full is those same rounds plus 200 more, so full begins with old
        // and the patch stays small.
        byte[] old = bytes("old package ", 5000);
        byte[] full = bytes("old package ", 5200);
        File base = new File(RuntimeEnvironment.getApplication().getCacheDir(), "base.apk");
        FileOutputStream out = new FileOutputStream(base);
        out.write(old);
        out.close();
        // Points the app's installed package path at base.apk, so the patch is applied to old.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = base.getAbsolutePath();
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // A bsdiff patch that turns old into full.
        Diff.diff(old, full, patch);
        // Offers the patch with the full package as its target.
        server.fusion.offerUpdate(AppCompatUpdateManager.TYPE_OPTIONAL_INSTALL, "0", 2, patch.toByteArray(), full);

        manager.checkUpdate(game);
        waitForState(AppCompatUpdateManager.STATE_COMPLETE);
        assertArrayEquals(full, Files.readAllBytes(new File(manager.getUpdateInfo().getApkPath()).toPath()));
        assertNull("a small patch needs no confirmation", shadowOf(game).getNextStartedActivity());
        assertTrue("an optional update lets login go on", manager.showPendingUpdate(game));

        // next launch: the patched package is found and verified, straight to the install dialog
        manager.handleUpdateResponse(game, SdkState.compatUpdateResult);
        // READY rather than COMPLETE, because nothing is downloaded this time.
        assertEquals(AppCompatUpdateManager.STATE_READY, manager.getState());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(manager.getUpdateInfo().getApkPath(), install.getStringExtra("extra_path"));
    }

    @Test
    public void brokenPatchFailsAndLoginOffersTheFullPackage() throws Exception {
        // These bytes are not a valid patch, so applying them fails and the state becomes
        // ERROR_PATCH.
        server.fusion.offerUpdate(AppCompatUpdateManager.TYPE_OPTIONAL_INSTALL, "1", 2, bytes("not a patch ", 100), bytes("full ", 100));
        manager.checkUpdate(game);
        waitForState(AppCompatUpdateManager.ERROR_PATCH);

        // The gate holds login and opens the dialog with a retry offer.
        assertFalse(manager.showPendingUpdate(game));
        CompatUpdateDialogActivity dialog = open(shadowOf(game).getNextStartedActivity());
        assertEquals("重新下载", button(dialog, "ln_fusion_dialog_ok").getText().toString());
        // The other button opens full_url from the last check as an ACTION_VIEW.
        button(dialog, "ln_fusion_dialog_other").performClick();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(SdkState.compatUpdateResult.data.getFull_url(), view.getDataString());
    }

    @Test
    public void restartUpdateDownloadsWithoutDialogAndRestartsAtLogin() throws Exception {
        byte[] apk = bytes("restart package ", 2000);
        // A restart update downloads without showing a dialog.
        server.fusion.offerUpdate(AppCompatUpdateManager.TYPE_RESTART, "1", 2, apk);
        manager.checkUpdate(game);
        waitForState(AppCompatUpdateManager.STATE_COMPLETE);
        assertNull(shadowOf(game).getNextStartedActivity());

        // The gate holds login and shows the restart toast instead of a dialog.
        assertFalse(manager.showPendingUpdate(game));
        assertEquals("更新已完成，即将重启游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelUpdateOpensTheFullPackageAddress() throws Exception {
        server.fusion.offerUpdate(AppCompatUpdateManager.TYPE_CONFIRM, "0", 2, bytes("channel ", 10));
        CompatUpdateDialogActivity dialog = checkAndOpenDialog();
        // A confirm update keeps cancel visible.
        assertEquals(View.VISIBLE, button(dialog, "ln_fusion_dialog_cancel").getVisibility());
        // Ok hands the full package address to the system as a view Intent and closes the dialog.
        button(dialog, "ln_fusion_dialog_ok").performClick();
        assertEquals(SdkState.compatUpdateResult.data.getFull_url(), shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void noUpdateLeavesLoginOpen() throws Exception {
        // No offer is queued, so the server answers that there is no update.
        manager.checkUpdate(game);
        FusionJobs.waitFor("the check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check's response is stored in SdkState once it arrives.
                return SdkState.compatUpdateResult != null;
            }
        });
        assertEquals("0", SdkState.compatUpdateResult.data.getIs_force());
        // With no update, the gate lets login continue and starts nothing.
        assertTrue(manager.showPendingUpdate(game));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
