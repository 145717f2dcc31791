/*
 * Tests ProtocolManager.showProtocol. When the is_user_protocol meta-data flag is set, it starts
 * ProtocolDialogActivity, and the listener hears agreed or closed depending on the button pressed.
 * heard records the listener's calls in order as text, so each test compares the exact sequence.
 * setUp writes the meta-data into the shadow package manager before building the activity and
 * resets SdkState.isDebug; no server is used. Other cases cover a saved protocol version that
 * skips the dialog, a changed version that opens it, and missing meta-data.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.valrovan.activity.ProtocolDialogActivity;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The protocol job: the game asks ProtocolManager, the user agrees or declines in the protocol dialog. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolManagerTest {

    Activity game;
    /**
     * Each call appends its name and a semicolon, so two calls would read like "agreed;closed;".
     */
    final StringBuilder heard = new StringBuilder();
    final ProtocolManager.ProtocolListener listener = new ProtocolManager.ProtocolListener() {
        @Override
        public void onAgreed() {
            heard.append("agreed;");
        }

        @Override
        public void onClosed() {
            heard.append("closed;");
        }
    };

    @Before
    public void setUp() {
        Bundle meta = new Bundle();
        meta.putBoolean("is_user_protocol", true);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Replaces the meta-data on the package info that the shadow package manager returns, so
        // reads of application meta-data see the flag.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = meta;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Reset because one test expects the manager to turn it true, and the static field would
        // otherwise carry over between tests.
        SdkState.isDebug = false;
    }

    /** Opens the dialog the manager started and presses one of its buttons. */
    private ProtocolDialogActivity press(String buttonName) {
        Intent started = shadowOf(game).getNextStartedActivity();
        // Checks the started component before building it, so a wrong screen fails here rather
        // than during setup.
        assertEquals(ProtocolDialogActivity.class.getName(), started.getComponent().getClassName());
        ProtocolDialogActivity screen = Robolectric.buildActivity(ProtocolDialogActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button button = (Button) dialog.findViewById(id(buttonName));
        // A name ending in agree expects the agree label; any other name expects the decline
        // label.
        assertEquals(buttonName.endsWith("agree") ? "同意" : "不同意", button.getText().toString());
        button.performClick();
        assertTrue(screen.isFinishing());
        // The dialog must be dismissed as well as the activity finishing.
        assertFalse(dialog.isShowing());
        return screen;
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    @Test
    public void firstLaunchShowsLocalProtocolAndAgreeStartsInit() {
        ProtocolManager.getInstance().showProtocol(game, "1001", "key", listener);
        // Nothing is heard before a button press; the listener is not called by showProtocol
        // itself on this path.
        assertEquals("", heard.toString());
        press("ln_fusion_protocal_agree");
        assertEquals("agreed;", heard.toString());
        // Agreeing saves agree_protocol as true in the protocol prefs, which the decline test
        // expects to stay unset.
        assertTrue(new PrefsStore(game, "protocol").getBoolean("agree_protocol", false));
        WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(id("ln_fusion_notice_content_web"));
        // With no saved version, the dialog's web view shows the bundled asset page.
        assertEquals("file:///android_asset/protocol.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(SdkState.isDebug);
    }

    @Test
    public void declineClosesWithoutSavingAgreement() {
        ProtocolManager.getInstance().showProtocol(game, "1001", "key", listener);
        press("ln_fusion_protocal_cancel");
        assertEquals("closed;", heard.toString());
        assertFalse(new PrefsStore(game, "protocol").getBoolean("agree_protocol", false));
    }

    @Test
    public void savedVersionSkipsDialogUntilServerChangesIt() {
        ProtocolManager manager = ProtocolManager.getInstance();
        // With a version saved, showProtocol reports agreed at once and starts no screen.
        manager.saveProtocolVersion(game, "1", "http://example.invalid/p");
        manager.showProtocol(game, "1001", "key", listener);
        assertEquals("agreed;", heard.toString());
        assertNull(shadowOf(game).getNextStartedActivity());

        // After the saved version changes, the dialog opens again.
        manager.saveProtocolVersion(game, "2", "http://example.invalid/p");
        manager.showProtocol(game, "1001", "key", listener);
        Intent started = shadowOf(game).peekNextStartedActivity();
        assertEquals("http://example.invalid/p?appid=1001key", started.getStringExtra("extra_url"));
        // This path sets SdkState.isDebug to true, after setUp reset it to false.
        assertTrue(SdkState.isDebug);
    }

    @Test
    public void withoutMetaDataNoDialog() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = new Bundle();
        ProtocolManager.getInstance().showProtocol(game, "1001", "key", listener);
        assertEquals("agreed;", heard.toString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
