package com.valrovan.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valrovan.activity.UpdateDialogActivity;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The legacy whole-package update: a failed check ends (not stuck checking), the next one shows the forced dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    StandInServer server;
    Activity game;

    @Before
    public void setUp() throws Exception {
        server = FusionJobs.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionJobs.init(game);
        // checkUpdateResult is static, so it is cleared before and after each test; otherwise one
        // test's update answer would still be there for the next, and the URL assertion at the end
        // reads it.
        SdkState.checkUpdateResult = null;
    }

    @After
    public void tearDown() {
        FusionJobs.stop(server);
        SdkState.checkUpdateResult = null;
    }

    @Test
    public void failedCheckEndsAndTheNextShowsTheForcedDialog() throws Exception {
        final UpdateManager manager = UpdateManager.getInstance();
        // waitFor polls this list while the listener may add to it from another thread, so a
        // concurrent list is used.
        final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
        manager.setStatusListener(new UpdateManager.UpdateStatusListener() {
            @Override
            public void onStatus(int status) {
                statuses.add(status);
            }
        });
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        manager.checkUpdate(game);
        FusionJobs.waitFor("the failed check to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !statuses.isEmpty();
            }
        });
        assertEquals(UpdateManager.STATUS_NONE, (int) statuses.get(0));
        // A failed check must clear checking as well as report STATUS_NONE, because the second
        // check below runs on the same singleton manager.
        assertFalse(manager.checking);

        System.setProperty("sdk.server", server.baseUrl());
        // Only now does the server have an update to offer, so the second check gets an answer
        // instead of a network failure.
        server.fusion.offerUpdate("3", "1", 2, "package".getBytes());
        manager.checkUpdate(game);
        FusionJobs.waitFor("the forced status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for exactly two entries means the forced status is the second one the
                // listener has heard.
                return statuses.size() == 2;
            }
        });
        assertEquals(UpdateManager.STATUS_FORCED, (int) statuses.get(1));
        Intent started = shadowOf(game).getNextStartedActivity();
        // The dialog is built from the very intent the game activity started, so it gets the same
        // extras the manager put there.
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, started).setup().get();
        // The ids are looked up by name through getIdentifier; a hidden cancel button is what
        // leaves the player no way to skip a forced update.
        assertEquals(View.GONE, dialog.findViewById(dialog.getResources().getIdentifier("ln_fusion_dialog_cancel", "id", dialog.getPackageName())).getVisibility());
        dialog.findViewById(dialog.getResources().getIdentifier("ln_fusion_dialog_ok", "id", dialog.getPackageName())).performClick();
        // OK must start a view of exactly the URL kept in SdkState.checkUpdateResult.
        assertEquals(SdkState.checkUpdateResult.data.getUrl(), shadowOf(dialog).getNextStartedActivity().getDataString());
        // The dialog stays up after OK, so a forced update cannot be dismissed by accepting it.
        assertFalse(dialog.isFinishing());
    }
}
