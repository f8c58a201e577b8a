package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import apphost.Start;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.StoreGuidesActivity;
import com.quavovo.hsing.dialog.SignInFragment;
import com.quavovo.hsing.dialog.TaskRewardFragment;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.TestWallet;

/** The daily sign-in pays the round's first day once; the same day it shows as done and the server refuses a second one. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /** The check-in popup as Me's check-in row or the taskSign deep link opens it over the current screen. */
    static TaskSignInFragment openCheckIn(StoreGuidesActivity screen) throws Exception {
        TaskSignInFragment.Companion.checkIsCheckin(screen, true);
        // The popup shows once the server's check-in list has answered.
        // It is the popup over this screen (an earlier test's screen may have left its own behind in the same JVM).
        FeatureHost.waitFor(() -> TaskSignInFragment.Companion.getInstance() != null
                && TaskSignInFragment.Companion.getInstance().getActivity() == screen
                && TaskSignInFragment.Companion.getInstance().getView() != null && shown(TaskSignInFragment.Companion.getInstance()) != null);
        return TaskSignInFragment.Companion.getInstance();
    }

    static Fragment shown(TaskSignInFragment popup) {
        return popup.getChildFragmentManager().findFragmentById(R.id.ffContent);
    }

    @Test
    public void signingInPaysTheDaysCoinsOncePerDay() throws Exception {
        int uid = FeatureHost.begin();
        StoreGuidesActivity screen = Robolectric.buildActivity(StoreGuidesActivity.class).setup().get();
        TaskSignInFragment popup = openCheckIn(screen);
        SignInFragment signIn = (SignInFragment) shown(popup);
        assertEquals(ArbChatApplication.getResString(R.string.sign_in), signIn.viewBinding.tvConfirm.getText().toString());

        Start.tap(signIn.viewBinding.tvConfirm);
        FeatureHost.waitFor(() -> shown(popup) instanceof TaskRewardFragment);
        TaskRewardFragment reward = (TaskRewardFragment) shown(popup);
        assertEquals(10, reward.getPrizeData().prize.get(0).num);
        assertEquals(10, TestWallet.coins(uid));

        popup.dismissAllowingStateLoss();
        FeatureHost.waitFor(() -> popup.getView() == null);
        openCheckIn(screen);
        // The popup that shows last is the one the user sees: its button follows the day's state from its own list.
        FeatureHost.waitFor(() -> shown(TaskSignInFragment.Companion.getInstance()) instanceof SignInFragment
                && ArbChatApplication.getResString(R.string.go_to_sign_finished).equals(((SignInFragment) shown(TaskSignInFragment.Companion.getInstance())).viewBinding.tvConfirm.getText().toString()));
        assertEquals("You have signed in today", FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "task.signInV3")
                .getJSONObject("response_status").getString("error"));
        assertEquals(10, TestWallet.coins(uid));
    }
}
