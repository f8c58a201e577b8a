package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.telletor.FeatureHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.GoodNumListFragment;
import com.quavovo.hsing.fragment.GoodNumPageFragment;
import com.quavovo.hsing.fragment.GoodNumStoreFragment;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.model.GoodNumList;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import apphost.Start;
import appserver.AppServer;
import appserver.TestWallet;

/** Pretty ids: the store's pretty-id page sells an id for the user's coins, and the user's profile shows it. */
@RunWith(RobolectricTestRunner.class)
public class PrettyIdJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /** Store → the pretty-id page (grid cell 1) → its first category's first sub-category, once its ids are listed. */
    static GoodNumListFragment openFirstList(GoodNumStoreFragment[] store) throws Exception {
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        StoreGuidesActivity guides = Robolectric.buildActivity(StoreGuidesActivity.class).setup().get();
        Start.tap(FeatureHost.shown(() -> guides.guideList.findViewHolderForAdapterPosition(1) == null ? null
                : guides.guideList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl)));
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, shadowOf(guides).getNextStartedActivity()).setup().get();
        store[0] = (GoodNumStoreFragment) list.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        waitFor(() -> store[0].pageFragments != null && store[0].pageFragments.size() == 2);
        GoodNumPageFragment category = (GoodNumPageFragment) store[0].pageFragments.get(0);
        waitFor(() -> category.fragments != null && category.fragments.size() == 2);
        GoodNumListFragment ids = (GoodNumListFragment) category.fragments.get(0);
        waitFor(() -> ids.goodNumAdapter != null && ids.goodNumAdapter.getListSize() == 3 && !ids.goodNumAdapter.isLoading()
                && ids.goodNumRecyclerView.findViewHolderForAdapterPosition(0) != null);
        return ids;
    }

    /** Taps the first id, then Buy in its preview and Good in the confirm dialog. */
    static void buyFirst(GoodNumListFragment ids) throws Exception {
        Start.tap(FeatureHost.shown(() -> CoupleJobTest.row(ids.goodNumRecyclerView, 0)));
        Start.tap(FeatureHost.shown(() -> ids.previewDialog == null ? null : ids.previewDialog.buyButton));
        waitFor(() -> ids.buyConfirmDialog != null && ids.buyConfirmDialog.isShowing());
        Start.tap(FeatureHost.shown(() -> ids.buyConfirmDialog.positiveButton));
    }

    static NewMeFragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewMeFragment) {
                return (NewMeFragment) fragment;
            }
        }
        return null;
    }

    static JSONObject myInfo() throws Exception {
        return FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "user.getUserinfo",
                "touid", ArbChatApplication.instance.getUid()).getJSONObject("response_data");
    }

    @Test
    public void aBoughtPrettyIdShowsAsTheUsersId() throws Exception {
        int uid = FeatureHost.begin();
        TestWallet.setCoins(uid, 5000);
        GoodNumStoreFragment[] store = new GoodNumStoreFragment[1];
        GoodNumListFragment ids = openFirstList(store);
        waitFor(() -> store[0].uidValueText.getText().toString().equals(String.valueOf(uid)));
        assertEquals("111", ((GoodNumList.ListBean) ids.goodNumAdapter.getItem(0)).getPretty_uid());

        buyFirst(ids);
        waitFor(() -> store[0].uidValueText.getText().toString().equals("111"));
        waitFor(() -> ids.goodNumAdapter.getListSize() == 2);
        assertEquals(2000, TestWallet.coins(uid));
        assertEquals("111", myInfo().getJSONObject("pretty_uid_info").getString("uid"));

        // The Me tab shows the pretty id in place of the uid.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id);
        Start.tap(tabs.getChildAt(3));
        waitFor(() -> shown(main) != null && shown(main).idView != null && shown(main).idView.getText().toString().equals("111"));
    }

    /** An id another user bought first is refused with the server's message, and costs nothing. */
    @Test
    public void anIdAlreadyTakenIsRefused() throws Exception {
        int uid = FeatureHost.begin();
        TestWallet.setCoins(uid, 5000);
        GoodNumStoreFragment[] store = new GoodNumStoreFragment[1];
        GoodNumListFragment ids = openFirstList(store);
        JSONObject other = FeatureHost.signUp("other@feature.test");
        TestWallet.setCoins(other.getInt("uid"), 3000);
        FeatureHost.call(other.getString("token"), "action", "Action/PrettyUid.buyPrettyUid", "id", 1);

        buyFirst(ids);
        waitFor(() -> "This id is already taken".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5000, TestWallet.coins(uid));
        assertFalse(myInfo().has("pretty_uid_info"));
        waitFor(() -> store[0].uidValueText.getText().toString().equals(String.valueOf(uid)));
    }

    /** A next page that can't be had turns the footer's spinner into its reload, and the page counter stays at the pages shown. */
    @Test
    public void aNextPageThatFailsStopsLoadingAndKeepsThePageCount() throws Exception {
        int uid = FeatureHost.begin();
        TestWallet.setCoins(uid, 5000);
        GoodNumListFragment ids = openFirstList(new GoodNumStoreFragment[1]);
        buyFirst(ids);
        // The sale reloads page 1, whose footer lies below the rows shown; then the server goes.
        waitFor(() -> ids.goodNumAdapter.getListSize() == 2);
        AppServer.stop();
        // The user scrolls down to the footer, which asks for page 2.
        ids.goodNumRecyclerView.scrollToPosition(2);
        waitFor(() -> ids.goodNumRecyclerView.findViewHolderForAdapterPosition(2) != null && ArbChatApplication.getResString(R.string.load_more_reload)
                .equals(((TextView) ids.goodNumRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.footer_load_more_tip)).getText().toString()));
        assertEquals(1, ids.page);
    }
}
