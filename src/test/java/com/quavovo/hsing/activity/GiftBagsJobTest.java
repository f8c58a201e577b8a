package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.AvatarStoreFragment;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONArray;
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
        System.out.println("RECORD " + records.getString(0) + " text " + wheel.countText.getText() + " tips " + wheel.rechargeTipsView.getText());
    }
}
