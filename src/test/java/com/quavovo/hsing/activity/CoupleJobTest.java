package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import apphost.Start;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.AvatarStoreFragment;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import appserver.TestWallet;

/** A ring from the backpack goes with an ask to a friend; once the friend accepts, they are a couple, and the store lets the user give the partner an item. */
@RunWith(RobolectricTestRunner.class)
public class CoupleJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /** A friend (each follows the other) of the signed-in user: their login data. */
    static JSONObject friend(String account) throws Exception {
        JSONObject other = FeatureHost.signUp(account);
        FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "user.subcribe", "touid", other.getInt("uid"));
        FeatureHost.call(other.getString("token"), "action", "user.subcribe", "touid", ArbChatApplication.instance.getUid());
        return other;
    }

    /** The ring's page opens the friend picker with the ring; picking the first friend opens the courting page, where the user holds the button by finger. */
    static CourtingActivity ask(int ringId) throws Exception {
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CpChooseActivity.class)
                .putExtra("extra_courting_ring_id", ringId).putExtra("extra_courting_charm_value", 520);
        CpChooseActivity choose = Robolectric.buildActivity(CpChooseActivity.class, pick).setup().get();
        Start.tap(FeatureHost.shown(() -> row(choose.cpListView, 0))); // once the friends (couple.pushCPList) are listed
        CourtingActivity courting = Robolectric.buildActivity(CourtingActivity.class, shadowOf(choose).getNextStartedActivity())
                .setup().get();
        // The letter that the ask sends is the friend's info's text, loaded with the page.
        FeatureHost.waitFor(() -> courting.letterText != null);
        hold(courting.acceptView);
        // The ask's answer: the server's ask, its message sent (or given up) and the page's progress gone; or why it was refused.
        FeatureHost.waitFor(() -> courting.askId != 0 && RcProgressDialog.dialog == null
                || ShadowToast.showedToast(ArbChatApplication.getResString(R.string.deal_error)));
        return courting;
    }

    /** The list's row at this position, once it is laid out, or null. */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A finger held on the view's centre for more than the 3 s that an ask or an accept takes, through its window as Start.tap touches; the view's own listener must take the touch (it shows it held). */
    static void hold(View view) {
        Rect seen = new Rect();
        assertTrue("no finger reaches " + view, view.isShown() && view.getGlobalVisibleRect(seen) && !seen.isEmpty());
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0);
        down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        assertTrue(view.getRootView().dispatchTouchEvent(down) && view.isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        if (view.isAttachedToWindow()) {
            MotionEvent up = MotionEvent.obtain(now, now + 3100, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0);
            up.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            view.getRootView().dispatchTouchEvent(up);
        }
    }

    @Test
    public void aFriendAskedWithARingAcceptsAndBothHaveANest() throws Exception {
        int uid = FeatureHost.begin();
        JSONObject other = friend("cp@feature.test");
        TestWallet.setCoins(uid, 2300);
        FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.buyProduct", "id", 301);
        CourtingActivity courting = ask(301);
        FeatureHost.waitFor(() -> FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.getMyProduct", "type", 2)
                .getJSONObject("response_data").getJSONArray("products").length() == 0);
        assertEquals("Will you be my couple, " + other.optString("nick", "") + "?", courting.textInput.getText().toString());
        assertEquals(0, FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.getMyProduct", "type", 2)
                .getJSONObject("response_data").getJSONArray("products").length());

        JSONObject answer = FeatureHost.call(other.getString("token"), "action", "couple.onAnswerCouple", "from_uid", uid,
                "ring_id", 301, "op_type", 1);
        assertEquals(1, answer.getJSONObject("response_data").getInt("is_ok"));
        JSONObject nest = FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "couple.getCpHouseInfo", "touid", uid)
                .getJSONObject("response_data");
        assertEquals(other.getInt("uid"), nest.getInt("cp_uid"));

        // The couple may now be given items: the store's give button offers the partner.
        NewUserInfoUtil.getInstance().refreshUserInfo(uid, null, null);
        FeatureHost.waitFor(() -> NewUserInfoUtil.getInstance().getMyUserInfo() != null
                && NewUserInfoUtil.getInstance().getMyUserInfo().cp_info != null);
        AvatarStoreFragment frames = StoreJobTest.openFramePage();
        assertEquals(View.VISIBLE, frames.giveButton.getVisibility());
        Start.tap(frames.giveButton);
        Start.tap(FeatureHost.shown(() -> frames.buyProductDialog == null ? null : frames.buyProductDialog.buyView));
        Start.tap(FeatureHost.shown(() -> frames.giveGoodsDialog == null || frames.giveGoodsDialog.userListView == null
                || frames.giveGoodsDialog.adapter.isLoading() ? null : row(frames.giveGoodsDialog.userListView, 0)));
        Start.tap(FeatureHost.shown(() -> frames.giveGoodsDialog.giveButton));
        FeatureHost.waitFor(() -> ArbChatApplication.getResString(R.string.goods_give_to_users_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ArbChatApplication.getResString(R.string.goods_give_to_users_success), ShadowToast.getTextOfLatestToast());
        assertEquals("101", FeatureHost.call(other.getString("token"), "action", "mall.getMyProduct", "type", 0)
                .getJSONObject("response_data").getJSONArray("products").getJSONObject(0).getString("gid"));
        assertEquals(0, TestWallet.coins(uid));
    }

    /** An ask needs a ring the user owns: without one the server refuses and the courting page says so. */
    @Test
    public void anAskWithoutARingIsRefused() throws Exception {
        FeatureHost.begin();
        friend("cp2@feature.test");
        ask(301);
        FeatureHost.waitFor(() -> ShadowToast.showedToast(ArbChatApplication.getResString(R.string.deal_error)));
        assertTrue(ShadowToast.showedToast(ArbChatApplication.getResString(R.string.deal_error)));
        assertEquals("You don't have this item", ShadowToast.getTextOfLatestToast());
    }
}
