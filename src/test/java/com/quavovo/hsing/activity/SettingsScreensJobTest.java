/*
 * Tests drive the settings screen under Robolectric. Each test begins a FeatureHost session and
 * builds SettingActivity. The helper open taps a row, takes the intent the application recorded,
 * checks that it targets the expected class, and builds that screen from it. The first test walks
 * four rows in order: the notification sound switch saved to preferences, the black list loaded
 * from the server, feedback that AppServer receives, and the about screen's version. The other two
 * cover feedback typed before its type is picked, and the feedback screen's two links.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apphost.Start;
import appserver.AppServer;

/** Settings' rows open their screens under their toolbars; a notification switch is kept, feedback reaches the server, the black list shows the blocked user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensJobTest {

    /**
     * JUnit runs this after every test, even a failed one, so the session a test began is always
     * ended.
     */
    @After
    public void end() {
        FeatureHost.end();
    }

    /** Taps the row and opens the screen that the app started from it. */
    private static <T extends BasicActivity> T open(View row, Class<T> type) {
        // The tap must start exactly one screen, because the next line reads only the oldest
        // recorded start.
        Start.tap(row);
        // This removes the intent from the application's queue, so each call to open sees only the
        // start that its own tap caused.
        Intent next = shadowOf(ArbChatApplication.instance).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The screen is built from the recorded intent itself, so it gets the extras its row put
        // there, such as the help URL checked at the end of this file.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String title(BasicActivity screen) {
        // The title is read from the toolbar that BasicActivity exposes; the cast assumes
        // toolbar_title is a TextView.
        return ((TextView) screen.getToolbar().findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void eachRowOpensItsScreenWhichKeepsSendsOrListsWhatTheUserDid() throws Exception {
        FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        // Signing up and blocking this one user means the black list should later hold exactly one
        // row with this uid.
        int blocked = FeatureHost.signUp("blocked@feature.test").getInt("uid");
        FeatureHost.call(app.cachedToken, "action", "report.addBlackList", "touid", blocked);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        MessageSettingsActivity notify = open(settings.findViewById(R.id.activity_setting_msg_notify_layout), MessageSettingsActivity.class);
        assertEquals(app.getString(R.string.msg_notify), title(notify));
        Start.tap(notify.findViewById(R.id.activity_setting_msg_notify_sound_layout));
        // The stored default is true, so reading false proves that the single tap wrote the switch
        // off rather than leaving the key unset.
        assertFalse(LoginedSPUtil.getInstance().getBoolean("remind_sound", true));

        BlackListActivity blacks = open(settings.findViewById(R.id.activity_setting_black_layout), BlackListActivity.class);
        assertEquals(app.getString(R.string.black_list), title(blacks));
        // The list arrives from the server after the screen opens, so the test waits for its one
        // entry before reading it.
        FeatureHost.waitFor(() -> blacks.list.size() == 1);
        assertEquals(blocked, blacks.list.get(0).getUid());

        FeedbackActivity feedback = open(settings.findViewById(R.id.activity_setting_feedback_layout), FeedbackActivity.class);
        Start.tap(feedback.programBugRb);
        Start.type(feedback.ideaEditText, "The room list froze");
        Start.tap(feedback.sendTv);
        // Sending goes through the network, so the test waits until AppServer's received reports
        // include one with this exact content.
        FeatureHost.waitFor(() -> AppServer.reports().stream().anyMatch(r -> "The room list froze".equals(r.get("content"))));

        AboutContentActivity about = open(settings.findViewById(R.id.activity_setting_about_layout), AboutContentActivity.class);
        // Every character except digits and dots is stripped, so a label such as "V 2.3.1"
        // compares as "2.3.1" against the package's versionName.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.activity_about_hsing_version_tv)).getText().toString().replaceAll("[^0-9.]", ""));
    }

    @Test
    public void feedbackTypedBeforeItsTypeIsPickedIsSent() throws Exception {
        FeatureHost.begin();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        FeedbackActivity feedback = open(settings.findViewById(R.id.activity_setting_feedback_layout), FeedbackActivity.class);
        // The text is typed first and the type picked second, the reverse of the first test, to
        // check that picking a type keeps what was already typed.
        Start.type(feedback.ideaEditText, "Songs stop halfway");
        Start.tap(feedback.musicErrorRb);
        Start.tap(feedback.sendTv);
        FeatureHost.waitFor(() -> AppServer.reports().stream().anyMatch(r -> "Songs stop halfway".equals(r.get("content"))));
    }

    @Test
    public void feedbacksMusicLinkOpensTheSongFormAndItsHelpLinkTheHelpPage() throws Exception {
        FeatureHost.begin();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        FeedbackActivity feedback = open(settings.findViewById(R.id.activity_setting_feedback_layout), FeedbackActivity.class);
        // Only the target class is checked here; the song form is built and then left unused.
        open(feedback.musicLinkTv, UploadsTextActivity.class);
        BaseWebViewActivity help = open(feedback.helpCenterTv, BaseWebViewActivity.class);
        assertEquals(Constants.supportUrl, help.getIntent().getStringExtra("base_webview_url"));
    }
}
