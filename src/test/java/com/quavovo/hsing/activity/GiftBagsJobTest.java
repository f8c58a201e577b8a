package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavovo.hsing.ArbChatApplication;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.fragment.AvatarStoreFragment;
import com.quavovo.hsing.fragment.FirstChargeGiftBoxDialogFragment;
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment;
import com.quavovo.hsing.fragment.FirstRechargeLotteryDialogFragment;
import com.quavovo.hsing.fragment.FirstRechargeLotteryDialogFragment2;
import com.quavovo.hsing.fragment.RushingFragment;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import appserver.TestGiftBags;

/** Job 40: the first recharge offer, the gift bags the operators offer, and the lucky wheel, opened where the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class GiftBagsJobTest {

    @After
    public void end() {
        GetGiftBagStatusTask.giftBagStatus = null;
        FeatureHost.end();
    }

    /** The app's gift bag check, as MainActivity runs it on start and after a payment page. */
    static void checkGiftBags() throws InterruptedException {
        GetGiftBagStatusTask.refreshIfNeeded(true);
        FeatureHost.settle();
    }

    @Test
    public void anOfferedWheelOpensFromTheWalletCheckAndADrawGivesItsPrize() throws Exception {
        int uid = FeatureHost.begin();
        TestGiftBags.offer(uid, 4);
        checkGiftBags();
        AvatarStoreFragment page = StoreJobTest.openFramePage();
        shadowOf(ArbChatApplication.instance).clearNextStartedActivities();
        StoreJobTest.buySelected(page);
        Intent opened = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(WheelFortunesActivity.class.getName(), opened.getComponent().getClassName());

        WheelFortunesActivity wheel = Robolectric.buildActivity(WheelFortunesActivity.class, opened).setup().get();
        FeatureHost.settle();
        assertEquals(View.VISIBLE, wheel.countdownView.getVisibility());
        TestGiftBags.giveDraws(uid, 1);
        wheel.lotteryButton.performClick();
        FeatureHost.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, wheel.giftLayout.getVisibility());
        assertEquals("x" + wheel.lotteryResult.getNum(), wheel.giftNumView.getText().toString());
        JSONArray records = FeatureHost.call(ArbChatApplication.instance.getToken(), "action",
                "Action/ChargeGiftBag.getTurntableLotteryDrawRecord").getJSONObject("response_data").getJSONArray("list");
        assertEquals(1, records.length());
    }

    /** A web page (the wallet's banner) sends an app link; the JS bridge passes it on as the page's button does. */
    static BaseWebViewActivity sendAppLink(String link) throws Exception {
        Intent intent = new Intent(ArbChatApplication.instance, BaseWebViewActivity.class).putExtra("base_webview_url", FeatureHost.BASE + "/html/wallet");
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        web.webFragment.webView.getJSInterface().sendJsData(link);
        FeatureHost.settle();
        return web;
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A user who never recharged gets the first recharge offer: a tab per tier of the server's, its gifts on the tab's page. */
    @Test
    public void theFirstPayLinkOffersTheServersTiersAndItsButtonOpensTheWallet() throws Exception {
        FeatureHost.begin();
        checkGiftBags();
        BaseWebViewActivity web = sendAppLink("app://firstPay");
        FirstReChargeDialogFragment offer = shown(web, FirstReChargeDialogFragment.class);
        assertEquals(2, offer.tabLayout.getTabCount());
        assertEquals("First recharge tip 600", offer.tipText.getText().toString());
        offer.viewPager.setCurrentItem(1);
        FeatureHost.settle();
        assertEquals("First recharge tip 3000", offer.tipText.getText().toString());
        assertEquals(1, offer.tabLayout.getCurrentTab());
        assertEquals("Red racer", offer.chargeItems.get(1).getGifts().get(0).getName());

        shadowOf(ArbChatApplication.instance).clearNextStartedActivities();
        offer.rechargeButton.performClick();
        FeatureHost.settle();
        assertEquals(PaymentsWebActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertNull(shown(web, FirstReChargeDialogFragment.class));
    }

    /** An offered party bag: the link opens its box, which triggers it on the server; opened again, it shows the same running bag. */
    @Test
    public void anOfferedPartyBagIsTriggeredOnceAndThenShownAsItRuns() throws Exception {
        int uid = FeatureHost.begin();
        TestGiftBags.offer(uid, 2);
        checkGiftBags();
        BaseWebViewActivity web = sendAppLink("app://firstPay?bagType=2");
        FirstChargeGiftBoxDialogFragment box = shown(web, FirstChargeGiftBoxDialogFragment.class);
        assertEquals(2, box.mFirstChargeAdapter.getItemCount());
        assertEquals(View.VISIBLE, box.tvCountDown.getVisibility());
        JSONObject status = FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "Action/ChargeGiftBag.getGiftBagStatus")
                .getJSONObject("response_data");
        assertEquals(2, status.getJSONObject("effectiveGiftBag").getInt("bagType"));
        assertEquals(0, status.getJSONArray("willTriggerBagTypes").length());

        box.ivClose.performClick();
        FeatureHost.settle();
        assertEquals(2, GetGiftBagStatusTask.giftBagStatus.getEffectiveGiftBag().getBagType());
        web = sendAppLink("app://firstPay?bagType=3");
        box = shown(web, FirstChargeGiftBoxDialogFragment.class);
        assertEquals(2, box.bagType);
        assertEquals(2, box.mFirstChargeAdapter.getItemCount());
    }

    /** The rush bag, offered to a user short of coins: it opens from the wallet check and points at its biggest prize not got. */
    @Test
    public void anOfferedRushBagOpensFromTheWalletCheckAndItsButtonOpensThePayPage() throws Exception {
        int uid = FeatureHost.begin();
        TestGiftBags.offer(uid, 5);
        checkGiftBags();
        AvatarStoreFragment page = StoreJobTest.openFramePage();
        StoreJobTest.buySelected(page);
        RushingFragment rush = shown(page.requireActivity(), RushingFragment.class);
        assertEquals(3, rush.getAdapter().getItemCount());
        assertEquals(2, rush.getAdapter().getSelectedPosition());
        assertEquals("Recharge 900 coins", rush.getTvTip().getText().toString());
        assertEquals(View.VISIBLE, rush.getTvTime().getVisibility());

        shadowOf(ArbChatApplication.instance).clearNextStartedActivities();
        rush.getTvAction().performClick();
        FeatureHost.settle();
        assertEquals(PaymentsBottomWebActivity.class.getName(), shadowOf(page.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shown(page.requireActivity(), RushingFragment.class));
    }

    /** No draw yet: the wheel sends the user to recharge; the one draw used: it says there is only one. */
    @Test
    public void theWheelRefusesADrawWithoutOneAndAfterTheOneIsUsed() throws Exception {
        int uid = FeatureHost.begin();
        TestGiftBags.offer(uid, 4);
        checkGiftBags();
        WheelFortunesActivity wheel = Robolectric.buildActivity(WheelFortunesActivity.class).setup().get();
        FeatureHost.settle();
        wheel.lotteryButton.performClick();
        FeatureHost.settle();
        FirstRechargeLotteryDialogFragment2 recharge = shown(wheel, FirstRechargeLotteryDialogFragment2.class);
        assertEquals(ArbChatApplication.getResString(R.string.lottery_go_to_recharge_tips), recharge.contentText);
        recharge.confirmView.performClick();
        FeatureHost.settle();
        assertTrue(wheel.isFinishing());
        assertEquals(PaymentsWebActivity.class.getName(), shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());

        TestGiftBags.giveDraws(uid, 1);
        wheel = Robolectric.buildActivity(WheelFortunesActivity.class).setup().get();
        FeatureHost.settle();
        wheel.lotteryButton.performClick();
        FeatureHost.settle();
        wheel.lotteryButton.performClick();
        FeatureHost.settle();
        assertEquals(ArbChatApplication.getResString(R.string.lottery_only_one_time_tips),
                shown(wheel, FirstRechargeLotteryDialogFragment.class).titleText);
    }
}
