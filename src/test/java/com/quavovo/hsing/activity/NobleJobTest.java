/*
 * Tests the noble store and the noble birthday present against the FeatureHost server, with
 * TestNoble setting a user's level and points. openStore builds StoreListActivity with store_type
 * 7 and waits until its NobleStoreFragment shows a selected item and the expected points. The
 * first test buys and puts on a frame and checks the server's products and points. The second
 * checks refusals both in the client and by calling Action/Noble.exchangeGoods directly. The third
 * claims and shares the birthday present, then makes the main screen greet again so that a second
 * claim is refused.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.telletor.FeatureHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.NobleBirthdayFragment;
import com.quavovo.hsing.fragment.NobleStoreFragment;
import com.quavovo.hsing.utils.LoginedSPUtil;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import apphost.Start;
import appserver.TestNoble;

/** The noble store (store type 7) exchanges the user's points for items; a noble's birthday present is claimed and shared. */
@RunWith(RobolectricTestRunner.class)
public class NobleJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static JSONObject call(Object... kv) throws Exception {
        // kv alternates keys and values and is sent with the signed-in user's current token.
        return FeatureHost.call(ArbChatApplication.instance.getToken(), kv);
    }

    /** The store screen as the app opens a store page: StoreListActivity with store_type 7; the goods and the user's points shown. */
    private static NobleStoreFragment openStore(String points) throws Exception {
        // The intent the app itself would build for a store page; the store's fragment is then
        // found in fl_fragment.
        Intent intent = new Intent(ArbChatApplication.instance, StoreListActivity.class).putExtra("store_type", 7);
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
        NobleStoreFragment page = (NobleStoreFragment) list.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // For example, after TestNoble.set(uid, 3, 600) it waits until the points text reads "600"
        // and an item is preselected.
        waitFor(() -> page.selectedItem != null && page.integralText.getText().toString().equals(points));
        return page;
    }

    /** Taps the item's row in the store's grid, once the grid has stopped loading (a later page binds its rows anew). */
    private static void pick(NobleStoreFragment page, int position) throws Exception {
        // Returns null while the grid is loading or the row is not laid out, so the lookup keeps
        // waiting; otherwise it returns the row's ll_select view.
        Start.tap(FeatureHost.shown(() -> page.adapter.isLoading() || page.recyclerView.findViewHolderForAdapterPosition(position) == null
                ? null : page.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_select)));
    }

    @Test
    public void theNoblePageShowsLevelAndPointsWhichTheStoreExchangesForAFrameThatIsPutOn() throws Exception {
        int uid = FeatureHost.begin();
        // Level 3 and 600 points; the page must show both.
        TestNoble.set(uid, 3, 600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClick(3);
        View noble = FeatureHost.shown(() -> main.findViewById(R.id.fragment_me_noble));
        shadowOf(ArbChatApplication.instance).clearNextStartedActivities();
        Start.tap(noble);
        Intent started = shadowOf(ArbChatApplication.instance).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), started.getComponent().getClassName());
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, started).setup().get();
        waitFor(() -> web.webFragment != null && web.webFragment.webView != null && web.webFragment.webView.url != null);
        try (InputStream in = new URL(web.webFragment.webView.url).openStream()) {
            // The served noble page must contain exactly this markup for level 3 and 600 points.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<p>Noble level 3</p><p>600 points</p>"));
        }

        NobleStoreFragment page = openStore("600");
        assertEquals("Star frame", page.selectedItem.getName());
        assertEquals(ArbChatApplication.getResString(R.string.buy), page.buyButton.getText().toString());

        Start.tap(page.buyButton);
        // The confirm dialog is checked right after the tap, without waiting, so it has to open
        // synchronously.
        assertTrue(page.confirmDialog.isShowing());
        Start.tap(FeatureHost.shown(() -> page.confirmDialog.positiveButton));
        // Points drop from 600 to 500, so the Star frame costs 100.
        waitFor(() -> page.buySuccessDialog.isShowing() && page.integralText.getText().toString().equals("500"));
        Start.tap(FeatureHost.shown(() -> page.buySuccessDialog.positiveButton));
        // Confirming the success dialog puts the frame on, and its toast says so.
        waitFor(() -> ArbChatApplication.getResString(R.string.use_product_success).equals(toast()));

        JSONArray mine = call("action", "mall.getMyProduct", "type", 0).getJSONObject("response_data").getJSONArray("products");
        assertEquals(1, mine.length());
        assertEquals("102", mine.getJSONObject(0).getString("gid"));
        // used is 1 once the frame is put on.
        assertEquals(1, mine.getJSONObject(0).getInt("used"));
        // The server's stored points match the 500 that the store shows.
        assertEquals(500, TestNoble.points(uid));
    }

    /** An item above the user's noble level offers no exchange; too few points are told by the client; the server refuses both. */
    @Test
    public void aLevelNotReachedOrTooFewPointsExchangeNothing() throws Exception {
        int uid = FeatureHost.begin();
        // 90 points, below the 100 the Star frame costs in the first test.
        TestNoble.set(uid, 3, 90);
        NobleStoreFragment page = openStore("90");

        // Position 2 holds an item above level 3: the button says so, and a tap opens no confirm
        // dialog.
        pick(page, 2);
        assertEquals("Diamond ring", page.selectedItem.getName());
        assertEquals(ArbChatApplication.getResString(R.string.not_reached_noble_level_in_store), page.buyButton.getText().toString());
        Start.tap(page.buyButton);
        assertFalse(page.confirmDialog.isShowing());

        // Position 0 is within the user's level, so the confirm dialog opens, but confirming with
        // 90 points shows the not_enough_integral toast.
        pick(page, 0);
        Start.tap(page.buyButton);
        Start.tap(FeatureHost.shown(() -> page.confirmDialog.positiveButton));
        assertEquals(ArbChatApplication.getResString(R.string.not_enough_integral), toast());

        // Exchanges called straight on the server for ids 3 and 1 are refused too, with the level
        // error and the points error respectively.
        assertEquals("Your noble level is too low for this item",
                call("action", "Action/Noble.exchangeGoods", "id", 3).getJSONObject("response_status").getString("error"));
        assertEquals("Not enough points",
                call("action", "Action/Noble.exchangeGoods", "id", 1).getJSONObject("response_status").getString("error"));
        // Nothing changed: the points are still 90 and the user owns no product.
        assertEquals(90, TestNoble.points(uid));
        assertEquals(0, call("action", "mall.getMyProduct", "type", 0).getJSONObject("response_data").getJSONArray("products").length());
    }

    /** The main screen, which greets a user on their birthday with the present dialog. */
    private static NobleBirthdayFragment openBirthday() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // isResumed is awaited so that the dialog's views exist before the test reads them through
        // its getters.
        waitFor(() -> birthdayDialog(main) != null && birthdayDialog(main).isResumed());
        return birthdayDialog(main);
    }

    private static NobleBirthdayFragment birthdayDialog(MainActivity main) {
        // Only the activity's top-level fragments are searched; the first NobleBirthdayFragment is
        // returned.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NobleBirthdayFragment) {
                return (NobleBirthdayFragment) fragment;
            }
        }
        return null;
    }

    /** On their birthday the main screen greets the user; the present goes to the backpack, is shown and shared as a moment; a second claim is refused. */
    @Test
    public void aBirthdayPresentIsClaimedOnceAndShared() throws Exception {
        FeatureHost.begin();
        // Today's month and day in 1999 (substring(4) keeps "-MM-dd"), so today is the birthday.
        call("action", "user.updateUInfo", "birthday", "1999" + LocalDate.now().toString().substring(4));
        NobleBirthdayFragment dialog = openBirthday();

        Start.tap(dialog.getTvAction());
        // The tip hides once the claim succeeds, and the present list then holds 2 items.
        waitFor(() -> dialog.getCtlBirthdayTip().getVisibility() == View.GONE);
        assertEquals(2, dialog.getRvRes().getAdapter().getItemCount());
        JSONArray frames = call("action", "mall.getMyProduct", "type", 0).getJSONObject("response_data").getJSONArray("products");
        assertEquals("101", frames.getJSONObject(0).getString("gid"));

        Start.tap(dialog.getTvActionShare());
        // The share must toast success and also dismiss the dialog.
        waitFor(() -> ArbChatApplication.getResString(R.string.share_success).equals(toast()) && !dialog.isAdded());
        // The newest moment's text names both present items.
        String desc = call("action", "moment.history").getJSONObject("response_data").getJSONArray("users").getJSONObject(0).getString("desc");
        assertEquals("My birthday present: Golden frame, Ocean card", desc);

        // The same user on another phone, which has not greeted them today.
        LoginedSPUtil.getInstance().saveString("first_show_noble_birthday", "");
        NobleBirthdayFragment again = openBirthday();
        Start.tap(again.getTvAction());
        // The server refuses a second claim in the same year, and the tip stays visible.
        waitFor(() -> "You have already received this year's present".equals(toast()));
        assertEquals(View.VISIBLE, again.getCtlBirthdayTip().getVisibility());
    }
}

