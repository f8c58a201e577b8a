/*
 * Drives the login screen in Robolectric with the test host running: it counts taps on the logo
 * until the network check starts, then builds that check from the captured intent, runs it and
 * reads its log. Order matters here. The host must begin before the login activity is built, and
 * earlier started intents are cleared before the taps. The check's button must come back enabled
 * before its log is read. The end method tears the host down after each test.
 */
package com.telletor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.AccountLoginActivity;
import com.quavovo.hsing.utils.Constants;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apphost.Start;

/** Five taps on the login screen's logo open the network check, which checks the server's host step by step. */
@RunWith(RobolectricTestRunner.class)
public class PingHostJobTest {

    /**
     * Runs after each test, so the host started by begin does not carry into the next test.
     */
    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void fiveTapsOnTheLogoOpenTheCheckWhichLogsEachStepForTheServersHost() throws Exception {
        FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // Clears intents queued while the login screen set up, so the later getNextStartedActivity
        // calls see only what the taps start.
        shadowOf(app).clearNextStartedActivities();
        for (int tap = 0; tap < 4; tap++) {
            Start.tap(login.findViewById(R.id.ivLogo));
        }
        // Four taps are one short of five, so no activity has been started yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        Start.tap(login.findViewById(R.id.ivLogo));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PingHostActivity.class.getName(), started.getComponent().getClassName());

        PingHostActivity check = Robolectric.buildActivity(PingHostActivity.class, started).setup().get();
        Start.tap(check.pingButton);
        // The button is disabled right after the tap, and waitFor polls until it is enabled again,
        // so the log is read only after that.
        assertFalse(check.pingButton.isEnabled());
        FeatureHost.waitFor(check.pingButton::isEnabled);
        assertTrue(check.pingButton.isEnabled());
        String host = Uri.parse(Constants.envUrl).getHost();
        String log = check.pingMessageView.getText().toString();
        assertTrue(log, log.contains(">>>> Waitting for ping " + host));
        // The ping command may succeed or fail where the test runs, so either of the two log lines
        // is accepted.
        assertTrue(log, log.contains("exec cmd finished:ping -c 3 " + host) || log.contains("exec cmd ping -c 3 " + host + " error:"));
        assertTrue(log, log.contains("Start diagnosis: " + host));
        // The log ends with a separator line once the whole diagnosis has been written.
        assertTrue(log, log.endsWith("_______________________________\n"));
    }
}
