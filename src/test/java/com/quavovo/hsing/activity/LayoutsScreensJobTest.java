/*
 * Opens screens by tapping and building each activity from the intent the tap started, then checks
 * layout facts: chosen views are shown and inside the window (onScreen), a settings switch's
 * drawable changes colour when tapped, and edits reach the server. open ties each tap to the
 * activity it must start. The birthday test feeds raw touch events to the year wheel and reads the
 * saved value back from the server.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.EditBirthdayDialogFragment;
import com.quavovo.hsing.fragment.EditNickAndSignDialogFragment;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.views.WheelView;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.activity.GiftRankingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apphost.Start;
import appserver.TestWallet;

/** What the screens fill lies inside the window (the start's 720x1280 screen), and a switch's on and off look different. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LayoutsScreensJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    private static <T extends Activity> T open(View row, Class<T> type) {
        Start.tap(row);
        // Reads the application's next started intent, so an earlier intent still in the queue
        // would be read instead; callers clear the queue where setup may have started others.
        Intent next = shadowOf(ArbChatApplication.instance).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Shown, laid out at a size, and at least partly inside its window. */
    private static boolean onScreen(View view) {
        // isShown needs this view and every ancestor visible and attached; getGlobalVisibleRect is
        // true only when part of the view falls inside the window.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static int switchColor(TextView view) {
        // Index 2 of the relative compound drawables is the end one; getCurrent picks the drawable
        // for the present state, which must be a GradientDrawable, and its fill's default colour
        // is returned.
        return ((GradientDrawable) view.getCompoundDrawablesRelative()[2].getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void settingsSwitchDrawsItsTwoStatesAndFeedbackTypesLieInsideTheWindow() throws Exception {
        FeatureHost.begin();
        EventBus.getInstance().startDispatching();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView logout = settings.findViewById(R.id.activity_setting_exit_tv);
        // The logout text's colour must reach 4.5 against white; pure black would give 21.
        assertTrue(ColorUtils.calculateContrast(logout.getCurrentTextColor(), Color.WHITE) >= 4.5);

        MessageSettingsActivity notify = open(settings.findViewById(R.id.activity_setting_msg_notify_layout), MessageSettingsActivity.class);
        TextView sound = notify.findViewById(R.id.activity_setting_msg_notify_sound_layout);
        int on = switchColor(sound);
        Start.tap(sound);
        // The colour before and after one tap must differ; which colour means on is not checked.
        assertNotEquals(on, switchColor(sound));

        FeedbackActivity feedback = open(settings.findViewById(R.id.activity_setting_feedback_layout), FeedbackActivity.class);
        // Waits for the last of the five type buttons before checking them all.
        FeatureHost.shown(() -> feedback.payErrorRb);
        for (View type : new View[]{feedback.productSuggestRb, feedback.usedDoubtRb, feedback.programBugRb, feedback.musicErrorRb, feedback.payErrorRb}) {
            assertTrue(onScreen(type));
        }
    }

    /** A finger on the profile page's nick row opens the nick editor with the nick. */
    @Test
    public void theProfilesNickRowOpensItsEditor() throws Exception {
        FeatureHost.begin();
        BasicUserInformationActivity profile = Robolectric.buildActivity(BasicUserInformationActivity.class).setup().get();
        Start.tap(profile.findViewById(R.id.activity_user_info_nick_layout));
        // The editor is taken as the first fragment in the profile's manager, so it must come
        // first there.
        EditNickAndSignDialogFragment editor = (EditNickAndSignDialogFragment) profile.getSupportFragmentManager().getFragments().get(0);
        assertEquals(profile.userInfo.nick, ((TextView) editor.requireView().findViewById(R.id.et_content)).getText().toString());
    }

    /** A 29 February birthday whose year the finger turns to one without that day is saved as the 28th. */
    @Test
    public void aLeapDayBirthdayMovedToAnotherYearIsSavedAsADayThatExists() throws Exception {
        FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        FeatureHost.call(app.getToken(), "action", "user.updateUInfo", "birthday", "2000-2-29");
        // The birthday is set on the server, then fetched into the app's user info; the page opens
        // only once that holds 2000-2-29.
        NewUserInfoUtil.getInstance().requestMyUserInfo(null);
        FeatureHost.waitFor(() -> "2000-2-29".equals(NewUserInfoUtil.getInstance().getMyUserInfo().birthday));
        BasicUserInformationActivity profile = Robolectric.buildActivity(BasicUserInformationActivity.class).setup().get();
        Start.tap(profile.findViewById(R.id.activity_user_info_birthday_layout));
        EditBirthdayDialogFragment picker = (EditBirthdayDialogFragment) profile.getSupportFragmentManager().getFragments().get(0);
        WheelView years = FeatureHost.shown(() -> picker.yearWheel);
        // The wheel's scroll is row index times itemHeight, so 2000 sits at row 30.
        FeatureHost.waitFor(() -> years.getScrollY() == 30 * years.itemHeight); // on 2000
        // the finger draws the year wheel up by one row, to 2001, and lets go
        float x = years.getWidth() / 2f, y = years.getHeight() / 2f;
        // Event times count from one start time: ten moves 100 ms apart, then the release at 1100
        // ms.
        long at = android.os.SystemClock.uptimeMillis();
        years.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Each move lifts the finger a further tenth of a row; with itemHeight 120 the moves
            // go to y-12, y-24, up to y-120.
            years.dispatchTouchEvent(MotionEvent.obtain(at, at + step * 100, MotionEvent.ACTION_MOVE, x, y - step * years.itemHeight / 10f, 0));
        }
        years.dispatchTouchEvent(MotionEvent.obtain(at, at + 1100, MotionEvent.ACTION_UP, x, y - years.itemHeight, 0));
        // The wheel must settle on 2001 before the next step is tapped.
        FeatureHost.waitFor(() -> "2001".equals(picker.selectedYear));
        Start.tap(picker.nextStepView);
        // The first wait ends once a 2001 date is saved; the full value must then be 2001-2-28,
        // because 2001 has no 29 February.
        FeatureHost.waitFor(() -> FeatureHost.call(app.getToken(), "action", "user.getUserinfo")
                .getJSONObject("response_data").getString("birthday").startsWith("2001"));
        assertEquals("2001-2-28", FeatureHost.call(app.getToken(), "action", "user.getUserinfo")
                .getJSONObject("response_data").getString("birthday"));
    }

    @Test
    public void aLoadedWebPageShowsNoLoadFailTip() throws Exception {
        FeatureHost.begin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.tap(((ViewGroup) main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id)).getChildAt(3));
        FeatureHost.shown(() -> main.findViewById(R.id.fragment_me_reward_record));
        // main's setup may have queued intents; clearing lets open read the one the reward row
        // starts.
        shadowOf(ArbChatApplication.instance).clearNextStartedActivities();
        BaseWebViewActivity web = open(main.findViewById(R.id.fragment_me_reward_record), BaseWebViewActivity.class);
        // the page made and its address loaded (the tip shows then only without a network)
        FeatureHost.waitFor(() -> web.findViewById(R.id.tvNetIsInvalidTip) != null && web.webFragment != null
                && web.webFragment.webView != null && web.webFragment.webView.url != null);
        assertFalse(web.findViewById(R.id.tvNetIsInvalidTip).isShown());
    }

    @Test
    public void theGiftRankingShowsItsGiversRowsInsideTheWindow() throws Exception {
        int me = FeatureHost.begin();
        JSONObject singer = FeatureHost.signUp("singer@layouts.test");
        // The upload response's id is the usid the ranking screen is opened with.
        int usid = FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "Evening song")
                .getJSONObject("response_data").getInt("id");
        // Coins are set before two of gift 1 are sent to the song, so the ranking has a giver to
        // list.
        TestWallet.setCoins(me, 25);
        FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "gift.sendSongGift", "usid", usid, "gid", 1, "num", 2);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftRankingActivity.class)
                .putExtra("param_usid", usid).putExtra("param_uid", singer.getInt("uid"));
        GiftRankingActivity screen = Robolectric.buildActivity(GiftRankingActivity.class, intent).setup().get();
        ViewGroup ranks = screen.findViewById(R.id.subLayout);
        // subLayout fills after creation; the wait needs a child, a RecyclerView inside it and at
        // least one bound row.
        FeatureHost.waitFor(() -> ranks.getChildCount() > 0 && list(ranks) != null && list(ranks).getChildCount() > 0);
        assertTrue(onScreen(list(ranks).getChildAt(0)));
        assertTrue(onScreen(screen.findViewById(R.id.tvUserName)));
    }

    /**
     * Depth-first: returns the view itself if it is a RecyclerView, otherwise the first found
     * among its children in order, or null.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
