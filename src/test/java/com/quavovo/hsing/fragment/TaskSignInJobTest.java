package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.dialog.SignInFragment;
import com.quavovo.hsing.dialog.TaskRewardFragment;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 51: Me → check-in opens the weekly sign-in dialog; signing in shows the day's reward, once a day. */
@RunWith(RobolectricTestRunner.class)
public class TaskSignInJobTest {
    private ArbChatApplication app;
    private MainActivity main;

    @Before
    public void open() throws Exception {
        FeatureHost.begin();
        app = ArbChatApplication.instance;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClick(3);
        FeatureHost.settle();
    }

    @After
    public void end() {
        // The app keeps the dialog it shows in a static field until it is dismissed.
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("task");
        if (shown != null) {
            ((TaskSignInFragment) shown).dismissNow();
        }
        FeatureHost.end();
    }

    /** Taps Me's check-in; returns the page the sign-in dialog shows. */
    private Fragment checkIn() throws Exception {
        main.findViewById(R.id.fragment_me_checkin).performClick();
        FeatureHost.settle();
        return page();
    }

    private Fragment page() {
        TaskSignInFragment dialog = (TaskSignInFragment) main.getSupportFragmentManager().findFragmentByTag("task");
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getChildFragmentManager().findFragmentById(R.id.ffContent);
    }

    private JSONObject signInList() throws Exception {
        return FeatureHost.call(app.getToken(), "action", "task.getSignInListV3").getJSONObject("response_data");
    }

    @Test
    public void signingInShowsTheDaysRewardAndSeeMoreOpensTheTaskPage() throws Exception {
        SignInFragment week = (SignInFragment) checkIn();
        assertEquals(7, week.getAdapter().getData().size());
        assertEquals(app.getString(R.string.sign_in), week.getViewBinding().tvConfirm.getText().toString());

        week.getViewBinding().tvConfirm.performClick();
        FeatureHost.settle();
        JSONObject kept = signInList();
        assertTrue(kept.getBoolean("isSignIn"));
        assertTrue(kept.getJSONArray("list").getJSONObject(0).getBoolean("isSignIn"));

        TaskRewardFragment reward = (TaskRewardFragment) page();
        RecyclerView rows = reward.requireView().findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1280);
        TextView num = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvGiftNum);
        assertEquals(app.getString(R.string.x_num, 10), num.getText().toString());

        shadowOf(app).clearNextStartedActivities();
        reward.requireView().findViewById(R.id.tvMore).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("base_webview_url").contains("/html/task/index.html"));
    }

    /** Once signed in today, the dialog says so and a second sign-in is refused with the server's message. */
    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        ((SignInFragment) checkIn()).getViewBinding().tvConfirm.performClick();
        FeatureHost.settle();
        page().requireView().findViewById(R.id.tvSubmit).performClick();
        FeatureHost.settle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("task"));

        SignInFragment again = (SignInFragment) checkIn();
        assertEquals(app.getString(R.string.go_to_sign_finished), again.getViewBinding().tvConfirm.getText().toString());
        again.getViewBinding().tvConfirm.performClick();
        FeatureHost.settle();
        assertEquals("You have already signed in today", ShadowToast.getTextOfLatestToast());
        assertFalse(page() instanceof TaskRewardFragment);
        JSONObject kept = signInList();
        assertEquals(0, kept.getInt("currIndex"));
        assertFalse(kept.getJSONArray("list").getJSONObject(1).getBoolean("isSignIn"));
    }
}
