/*
 * Drives the gift-bag offers against the FeatureHost server: a test offers a bag kind with
 * TestGiftBags, runs the app's status check (checkGiftBags), then reaches the offer through the
 * store's failed purchase (buyAFrameWithoutCoins) or through an app link sent over a web page's JS
 * bridge (sendAppLink). Dialogs are found by class among the activity's resumed fragments, and
 * outcomes are checked both on screen and through direct server calls. Offers are made before
 * checkGiftBags, so the status it fetches includes them. end restores the locale and clears the
 * static status.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telletor.FeatureHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.AvatarStoreFragment;
import com.quavovo.hsing.fragment.FirstChargeGiftBoxDialogFragment;
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment;
import com.quavovo.hsing.fragment.FirstRechargeLotteryDialogFragment;
import com.quavovo.hsing.fragment.FirstRechargeLotteryDialogFragment2;
import com.quavovo.hsing.fragment.LuckyBagDialogFragment;
import com.quavovo.hsing.fragment.RushingFragment;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.utils.LocalUtil;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.config.EnvConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

import apphost.Start;
import appserver.TestGiftBags;

/** The first recharge offer, the gift bags the operators offer, and the lucky wheel, opened where the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's screen
public class GiftBagsJobTest {
    /**
     * JUnit builds a new instance for each test, so these hold the values from before that test
     * runs and end can put back what the Arabic test changes.
     */
    private final String language = EnvConfig.locale;
    private final Locale locale = Locale.getDefault();

    @After
    public void end() {
        EnvConfig.locale = language;
        Locale.setDefault(locale);
        // The status is a static field shared by all tests; clearing it keeps one test's offer out
        // of the next.
        GetGiftBagStatusTask.giftBagStatus = null;
        FeatureHost.end();
    }

    /** The app's gift bag check, as MainActivity runs it on start and after a payment page. */
    static void checkGiftBags() throws Exception {
        // Cleared first so the wait below ends only on a fresh result, not on one left from
        // earlier.
        GetGiftBagStatusTask.giftBagStatus = null;
        GetGiftBagStatusTask.refreshIfNeeded(true);
        waitFor(() -> GetGiftBagStatusTask.giftBagStatus != null);
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // Only the activity's top-level fragments are scanned, and only a resumed one counts, so a
        // closed dialog reads as null; tests wait on that null to see a dialog go.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Me → store → the frame page, and a try to buy its first frame with too few coins: the page's wallet check runs. */
    static StoreListActivity buyAFrameWithoutCoins() throws Exception {
        StoreGuidesActivity guides = Robolectric.buildActivity(StoreGuidesActivity.class).setup().get();
        // The lambda yields null until the holder at adapter position 2 is bound, so
        // FeatureHost.shown gets null while the list is still filling.
        Start.tap(FeatureHost.shown(() -> guides.guideList.findViewHolderForAdapterPosition(2) == null ? null
                : guides.guideList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl)));
        // The store list is built from the intent the guides screen started, taken off its queue.
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, shadowOf(guides).getNextStartedActivity()).setup().get();
        AvatarStoreFragment page = (AvatarStoreFragment) list.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The page sells once its frames and the wallet's balance are loaded.
        waitFor(() -> page.selectedProduct != null && page.balanceText.getText().length() > 0);
        Start.tap(FeatureHost.shown(() -> page.buyButton));
        // The buy button opens a confirm dialog, whose buy view is tapped; the dialog field is
        // null until it exists.
        Start.tap(FeatureHost.shown(() -> page.buyProductDialog == null ? null : page.buyProductDialog.buyView));
        return list;
    }

    /** A web page (the wallet's banner) sends an app link; the JS bridge passes it on as the page's button does. */
    static BaseWebViewActivity sendAppLink(String link) {
        // The page's address is the host's wallet page; the link is then handed straight to the JS
        // interface rather than sent by page script.
        Intent intent = new Intent(ArbChatApplication.instance, BaseWebViewActivity.class).putExtra("base_webview_url", FeatureHost.BASE + "/html/wallet");
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        web.webFragment.webView.getJSInterface().sendJsData(link);
        return web;
    }

    @Test
    public void anOfferedWheelOpensFromTheWalletCheckAndADrawGivesItsPrize() throws Exception {
        // The signed-in uid, used to offer the bag and to give draws on the server.
        int uid = FeatureHost.begin();
        TestGiftBags.offer(uid, 4);
        checkGiftBags();
        StoreListActivity store = buyAFrameWithoutCoins();
        // peek waits without consuming the intent; get then takes it, and it must open the wheel.
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent opened = shadowOf(store).getNextStartedActivity();
        assertEquals(WheelFortunesActivity.class.getName(), opened.getComponent().getClassName());

        WheelFortunesActivity wheel = Robolectric.buildActivity(WheelFortunesActivity.class, opened).setup().get();
        waitFor(() -> wheel.prizes != null);
        // The offer's countdown must be showing once the prizes have loaded.
        assertEquals(View.VISIBLE, wheel.countdownView.getVisibility());
        // One draw is granted only after the wheel has loaded and before the button is tapped.
        TestGiftBags.giveDraws(uid, 1);
        Start.tap(FeatureHost.shown(() -> wheel.lotteryButton));
        waitFor(() -> wheel.giftLayout.getVisibility() == View.VISIBLE);
        // The label is "x" plus the won count, so a count of 3 reads "x3".
        assertEquals("x" + wheel.lotteryResult.getNum(), wheel.giftNumView.getText().toString());
        String prize = wheel.prizes.get(wheel.lotteryResult.getIndex()).getName();
        // The server's draw record must hold exactly this one draw, its text ending in the prize's
        // name and count.
        JSONArray records = FeatureHost.call(ArbChatApplication.instance.getToken(), "action",
                "Action/ChargeGiftBag.getTurntableLotteryDrawRecord").getJSONObject("response_data").getJSONArray("list");
        assertEquals(1, records.length());
        assertTrue(records.getString(0), records.getString(0).endsWith(" won " + prize + " x" + wheel.lotteryResult.getNum()));
        int owned = 0;
        // Counts the user's products over these six kinds; the draw must leave exactly one owned
        // product among them.
        for (int kind : new int[]{0, 1, 2, 5, 6, 8}) {
            owned += FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.getMyProduct", "type", kind)
                    .getJSONObject("response_data").getJSONArray("products").length();
        }
        assertEquals(1, owned);
    }

    /** A user who never recharged gets the first recharge offer: a tab per tier of the server's, its gifts on the tab's page. */
    @Test
    public void theFirstPayLinkOffersTheServersTiersAndItsButtonOpensTheWallet() throws Exception {
        FeatureHost.begin();
        checkGiftBags();
        BaseWebViewActivity web = sendAppLink("app://firstPay");
        // listFragments must also be set before the tabs and the tip are read.
        waitFor(() -> shown(web, FirstReChargeDialogFragment.class) != null && shown(web, FirstReChargeDialogFragment.class).listFragments != null);
        FirstReChargeDialogFragment offer = shown(web, FirstReChargeDialogFragment.class);
        assertEquals(2, offer.tabLayout.getTabCount());
        assertEquals("First recharge tip 600", offer.tipText.getText().toString());
        // The tip follows the pager: moving to page 1 changes the tip and selects tab 1.
        offer.viewPager.setCurrentItem(1);
        assertEquals("First recharge tip 3000", offer.tipText.getText().toString());
        assertEquals(1, offer.tabLayout.getCurrentTab());
        // chargeItems is indexed like the tabs; tier 1's first gift is checked by name.
        assertEquals("Red racer", offer.chargeItems.get(1).getGifts().get(0).getName());

        Start.tap(FeatureHost.shown(() -> offer.rechargeButton));
        // The recharge button starts the payment page from the web activity, after which the
        // dialog leaves the resumed set.
        assertEquals(PaymentsWebActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> shown(web, FirstReChargeDialogFragment.class) == null);
    }

    /** In Arabic, where the offer's pager shows its tiers reversed, it opens on the first tier and a tapped tab shows its own. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // fonts as a device draws them (bold)
    public void inArabicEachTierTabShowsItsOwnTier() throws Exception {
        FeatureHost.begin();
        // Both the config's locale and the app's language are switched; end restores them from the
        // fields.
        EnvConfig.locale = "ar";
        LocalUtil.changeLanguage(ArbChatApplication.instance, "ar", LocalUtil.getAppLocale());
        checkGiftBags();
        BaseWebViewActivity web = sendAppLink("app://firstPay");
        waitFor(() -> shown(web, FirstReChargeDialogFragment.class) != null && shown(web, FirstReChargeDialogFragment.class).listFragments != null);
        FirstReChargeDialogFragment offer = shown(web, FirstReChargeDialogFragment.class);
        assertEquals("First recharge tip 600", offer.tipText.getText().toString());
        // Taps the second tab's label rather than moving the pager, to check that a tab tap
        // reaches the matching tier.
        Start.tap(FeatureHost.shown(() -> offer.tabLayout.getTitleView(1)));
        assertEquals(1, offer.tabLayout.getCurrentTab());
        // The selected tab's label is drawn bold, the others not.
        assertEquals(true, offer.tabLayout.getTitleView(1).getTypeface().isBold());
        assertEquals(false, offer.tabLayout.getTitleView(0).getTypeface().isBold());
        // Pager item 1 and tier 1's tip confirm the tab and the page agree despite the reversed
        // order.
        assertEquals(1, offer.viewPager.getCurrentItem());
        assertEquals("First recharge tip 3000", offer.tipText.getText().toString());
    }

    /** An offered party bag: the link opens its box, which triggers it on the server; opened again, it shows the same running bag. */
    @Test
    public void anOfferedPartyBagIsTriggeredOnceAndThenShownAsItRuns() throws Exception {
        int uid = FeatureHost.begin();
        TestGiftBags.offer(uid, 2);
        checkGiftBags();
        // The bagType query picks which bag box the link asks for.
        BaseWebViewActivity web = sendAppLink("app://firstPay?bagType=2");
        waitFor(() -> shown(web, FirstChargeGiftBoxDialogFragment.class) != null
                && shown(web, FirstChargeGiftBoxDialogFragment.class).mFirstChargeAdapter.getItemCount() == 2);
        FirstChargeGiftBoxDialogFragment box = shown(web, FirstChargeGiftBoxDialogFragment.class);
        // Opening the box is expected to trigger the bag: the server then reports kind 2 as
        // effective and no kinds left to trigger.
        assertEquals(View.VISIBLE, box.tvCountDown.getVisibility());
        JSONObject status = FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "Action/ChargeGiftBag.getGiftBagStatus")
                .getJSONObject("response_data");
        assertEquals(2, status.getJSONObject("effectiveGiftBag").getInt("bagType"));
        assertEquals(0, status.getJSONArray("willTriggerBagTypes").length());

        Start.tap(FeatureHost.shown(() -> box.ivClose));
        // After the box closes, the test waits until the cached status carries the effective bag
        // before sending the second link.
        waitFor(() -> GetGiftBagStatusTask.giftBagStatus.getEffectiveGiftBag() != null);
        BaseWebViewActivity again = sendAppLink("app://firstPay?bagType=3");
        waitFor(() -> shown(again, FirstChargeGiftBoxDialogFragment.class) != null
                && shown(again, FirstChargeGiftBoxDialogFragment.class).mFirstChargeAdapter.getItemCount() == 2);
        // Although this link asks for kind 3, the box shows kind 2, the bag already running.
        assertEquals(2, shown(again, FirstChargeGiftBoxDialogFragment.class).bagType);
    }

    /** The rush bag, offered to a user short of coins: it opens from the wallet check and points at its biggest prize not got. */
    @Test
    public void anOfferedRushBagOpensFromTheWalletCheckAndItsButtonOpensThePayPage() throws Exception {
        int uid = FeatureHost.begin();
        TestGiftBags.offer(uid, 5);
        checkGiftBags();
        StoreListActivity store = buyAFrameWithoutCoins();
        // Waits for the rush dialog and for its tip to be filled before reading it.
        waitFor(() -> shown(store, RushingFragment.class) != null && shown(store, RushingFragment.class).getTvTip().length() > 0);
        RushingFragment rush = shown(store, RushingFragment.class);
        // Three prize rows, with the third (position 2) selected.
        assertEquals(3, rush.getAdapter().getItemCount());
        assertEquals(2, rush.getAdapter().getSelectedPosition());
        assertEquals("Recharge 900 coins", rush.getTvTip().getText().toString());
        assertEquals(View.VISIBLE, rush.getTvTime().getVisibility());

        // Clears intents started earlier by the store and purchase steps, so the next one read is
        // the action button's.
        shadowOf(store).clearNextStartedActivities();
        Start.tap(FeatureHost.shown(() -> rush.getTvAction()));
        assertEquals(PaymentsBottomWebActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> shown(store, RushingFragment.class) == null);
    }

    /** No draw yet: the wheel sends the user to recharge; the one draw used: it says there is only one. */
    @Test
    public void theWheelRefusesADrawWithoutOneAndAfterTheOneIsUsed() throws Exception {
        int uid = FeatureHost.begin();
        TestGiftBags.offer(uid, 4);
        checkGiftBags();
        // Built without an intent and with no draws given yet.
        WheelFortunesActivity wheel = Robolectric.buildActivity(WheelFortunesActivity.class).setup().get();
        waitFor(() -> wheel.prizes != null);
        Start.tap(FeatureHost.shown(() -> wheel.lotteryButton));
        // With no draw, the tap is expected to open the recharge prompt, whose text is checked.
        waitFor(() -> shown(wheel, FirstRechargeLotteryDialogFragment2.class) != null);
        FirstRechargeLotteryDialogFragment2 recharge = shown(wheel, FirstRechargeLotteryDialogFragment2.class);
        assertEquals(ArbChatApplication.getResString(R.string.lottery_go_to_recharge_tips), recharge.contentText);
        Start.tap(FeatureHost.shown(() -> recharge.confirmView));
        // Confirming finishes the wheel and starts the payment page.
        assertTrue(wheel.isFinishing());
        assertEquals(PaymentsWebActivity.class.getName(), shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());

        TestGiftBags.giveDraws(uid, 1);
        // With one draw granted, a fresh wheel is built: the first tap uses the draw
        // (lotteryResult set), and the second gets the one-time dialog.
        WheelFortunesActivity reopened = Robolectric.buildActivity(WheelFortunesActivity.class).setup().get();
        waitFor(() -> reopened.prizes != null);
        Start.tap(FeatureHost.shown(() -> reopened.lotteryButton));
        waitFor(() -> reopened.lotteryResult != null);
        Start.tap(FeatureHost.shown(() -> reopened.lotteryButton));
        waitFor(() -> shown(reopened, FirstRechargeLotteryDialogFragment.class) != null);
        assertEquals(ArbChatApplication.getResString(R.string.lottery_only_one_time_tips),
                shown(reopened, FirstRechargeLotteryDialogFragment.class).titleText);
    }

    /** The lucky bag link: the page's bag shows, and taking it tells the page which kind of bag was taken. */
    @Test
    public void theLuckyBagLinkShowsTheBagAndTellsThePageItWasTaken() throws Exception {
        FeatureHost.begin();
        BaseWebViewActivity web = sendAppLink("app://luckyBag?bid=300");
        // A height above zero means the dialog's view is laid out before its text is read and it
        // is tapped.
        waitFor(() -> shown(web, LuckyBagDialogFragment.class) != null && shown(web, LuckyBagDialogFragment.class).requireView().getHeight() > 0);
        View bag = shown(web, LuckyBagDialogFragment.class).requireView();
        // The coins text carries the 300 sent as bid in the link.
        assertEquals("Lucky bag get 300", ((TextView) bag.findViewById(R.id.tv_coins)).getText().toString());
        Start.tap(FeatureHost.shown(() -> bag.findViewById(R.id.tv_open)));
        // Taking the bag makes the web view load a javascript: URL calling bagReceived with '2';
        // the test waits for it to be the last loaded URL.
        waitFor(() -> "javascript:bagReceived('2')".equals(shadowOf(web.webFragment.webView.webView).getLastLoadedUrl()));
        assertNull(shown(web, LuckyBagDialogFragment.class));
    }
}
