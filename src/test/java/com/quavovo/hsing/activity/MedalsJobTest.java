/*
 * Tests the medals screen reached through Me → honor, and its wear dialog. Each test earns medals
 * through FeatureHost.call: task.signInV3 gives the Check-in medal, and the second test adds
 * mutual follows and a private gift to reach four. openMedals, openWear and tapMedal drive the UI.
 * wornOnServer reads the adorned medals back from the server, to be compared with the activity's
 * view model. The fields me and app are assigned at the start of each test and read by these
 * helpers, so they must be set before any helper is called.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import apphost.Start;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.WearMedalDialogFragment;
import com.quavovo.hsing.fragment.WearMedalListFragment;
import com.quavovo.hsing.utils.Utils;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appserver.TestWallet;

/** Me → honor opens the medals; the wear dialog puts earned medals in the three slots, and keeps them. */
@RunWith(RobolectricTestRunner.class)
public class MedalsJobTest {
    /**
     * The signed-in user's uid from FeatureHost.begin; wornOnServer asks the server about this
     * uid.
     */
    private int me;
    private ArbChatApplication app;

    @After
    public void end() {
        FeatureHost.end();
    }

    /** Me → honor: the medals screen, loaded. */
    private MedalsActivity openMedals() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClick(3);
        // Cleared so that the intent read after the honor tap is the one that tap started.
        shadowOf(app).clearNextStartedActivities();
        Start.tap(FeatureHost.shown(() -> main.findViewById(R.id.fragment_me_honor_ll)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MedalsActivity.class.getName(), opened.getComponent().getClassName());
        MedalsActivity medals = Robolectric.buildActivity(MedalsActivity.class, opened).setup().get();
        // The medals the user wears are listed before the wear button offers the others.
        FeatureHost.waitFor(() -> medals.viewModel.medalListLiveData.getValue() != null);
        return medals;
    }

    /** Taps the screen's wear button: the wear dialog, opened on the honor medals the user earned. */
    private WearMedalDialogFragment openWear(MedalsActivity medals) throws Exception {
        Start.tap(FeatureHost.shown(() -> medals.wearButton));
        // The dialog is committed under the tag "wear" asynchronously, so the lookup is polled
        // until it exists.
        FeatureHost.waitFor(() -> medals.getSupportFragmentManager().findFragmentByTag("wear") != null);
        return (WearMedalDialogFragment) medals.getSupportFragmentManager().findFragmentByTag("wear");
    }

    private void tapMedal(WearMedalDialogFragment dialog, int position) throws Exception {
        Start.tap(FeatureHost.shown(() -> row(dialog, position)));
    }

    /** The medal's row in the dialog's list, once its medals are listed. */
    private static View row(WearMedalDialogFragment dialog, int position) {
        // The medal list sits in the dialog's child fragment tagged "f0". Each check returns null
        // instead of throwing until that page, its list and the row's holder exist.
        WearMedalListFragment page = (WearMedalListFragment) dialog.getChildFragmentManager().findFragmentByTag("f0");
        if (page == null || page.recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = page.recyclerView.findViewHolderForAdapterPosition(position);
        // The holder is null when that adapter position is not laid out.
        return holder == null ? null : holder.itemView;
    }

    private JSONArray wornOnServer() throws Exception {
        // Asks for the medals that user me wears; the list is under response_data.medal.
        return FeatureHost.call(app.getToken(), "action", "medal.getUserMedalListAdorn", "touid", me)
                .getJSONObject("response_data").getJSONArray("medal");
    }

    @Test
    public void anEarnedMedalIsWornInTheFirstSlotAndKept() throws Exception {
        me = FeatureHost.begin();
        app = ArbChatApplication.instance;
        // Signing in earns the "Check-in" medal that the assertions expect.
        FeatureHost.call(app.getToken(), "action", "task.signInV3");
        MedalsActivity medals = openMedals();

        WearMedalDialogFragment dialog = openWear(medals);
        tapMedal(dialog, 0);
        Start.tap(FeatureHost.shown(() -> dialog.requireView().findViewById(R.id.tv_wear)));
        // Waits for both sides: the server's saved list and the view model that the screen reloads
        // after saving.
        FeatureHost.waitFor(() -> wornOnServer().length() == 1 && medals.viewModel.medalListLiveData.getValue() != null
                && medals.viewModel.medalListLiveData.getValue().size() == 1);

        JSONObject worn = wornOnServer().getJSONObject(0);
        assertEquals("Check-in", worn.getString("medal_name"));
        // Slot numbers start at 1, so the first medal worn goes to slot 1.
        assertEquals(1, worn.getInt("slot"));
        assertEquals(1, medals.viewModel.medalListLiveData.getValue().size());
        assertEquals("Check-in", medals.viewModel.medalListLiveData.getValue().get(0).getMedal_name());
    }

    /** Four medals earned: the fourth tapped is refused (three slots), and saving keeps the first three. */
    @Test
    public void aFourthMedalIsRefused() throws Exception {
        me = FeatureHost.begin();
        app = ArbChatApplication.instance;
        JSONObject friend = FeatureHost.signUp("friend@medals.test");
        FeatureHost.call(app.getToken(), "action", "task.signInV3");
        // Mutual follows between the user and the friend, then a private gift from the friend.
        // Together with the sign-in, these earn the four medals the test taps.
        FeatureHost.call(app.getToken(), "action", "user.subcribe", "touid", friend.getInt("uid"));
        FeatureHost.call(friend.getString("token"), "action", "user.subcribe", "touid", me);
        // 50 coins give the friend enough to send one gift of gid 1.
        TestWallet.setCoins(friend.getInt("uid"), 50);
        FeatureHost.call(friend.getString("token"), "action", "gift.sendPrivateGift", "touid", me, "gid", 1, "num", 1);
        MedalsActivity medals = openMedals();

        WearMedalDialogFragment dialog = openWear(medals);
        // Taps positions 0 to 3; the fourth tap is refused, since at most three can be chosen.
        for (int position = 0; position < 4; position++) {
            tapMedal(dialog, position);
        }
        // The refusal toast is choose_most_num formatted with the limit 3.
        assertEquals(Utils.formatArgs(app.getString(R.string.choose_most_num), 3), ShadowToast.getTextOfLatestToast());
        Start.tap(FeatureHost.shown(() -> dialog.requireView().findViewById(R.id.tv_wear)));
        // After saving, both the server and the screen must hold exactly the three medals that
        // were accepted.
        FeatureHost.waitFor(() -> wornOnServer().length() == 3 && medals.viewModel.medalListLiveData.getValue() != null
                && medals.viewModel.medalListLiveData.getValue().size() == 3);
        assertEquals(3, wornOnServer().length());
        assertEquals(3, medals.viewModel.medalListLiveData.getValue().size());
    }
}
