/*
 * Checks the store's backpack on the avatar-frame tab against the FeatureHost server. Each test
 * gives the user coins through TestWallet and buys frame 101 by a direct server call. It then
 * opens the backpack with openFrames and taps the first row's button, which button() finds. Each
 * step is compared with the server's record from myFrame. The first test puts the frame on and
 * takes it off. The second test expires the frame first, expects the use request to be refused,
 * and then renews the frame for coins.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.MyStoreListFragment;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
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
import appserver.TestWallet;

/** The backpack lists what the user bought, puts an item on and off, and renews one that ran out. */
@RunWith(RobolectricTestRunner.class)
public class BackpackJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /** Store → backpack, on the avatar frames' tab (1). */
    static MyStoreListFragment openFrames() throws Exception {
        StoreGuidesActivity guides = Robolectric.buildActivity(StoreGuidesActivity.class).setup().get();
        Start.tap(FeatureHost.shown(() -> guides.backpackLayout));
        // The backpack button is expected to start StoreMyBackpackActivity, and that intent is
        // used to build the screen.
        Intent opened = shadowOf(guides).getNextStartedActivity();
        StoreMyBackpackActivity backpack = Robolectric.buildActivity(StoreMyBackpackActivity.class, opened).setup().get();
        Start.tap(FeatureHost.shown(() -> backpack.tabLayout.getTitleView(1)));
        // The pager slides to the tab's page as the screen is drawn, frame by frame.
        View decor = backpack.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so this relies on setup having
        // laid out the decor view already.
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        FeatureHost.waitFor(() -> {
            decor.draw(frame);
            // The second page starts one pager width in. If the pager is 720 wide, for example, a
            // scrollX of 720 means it has settled on tab 1.
            return backpack.viewPager.getScrollX() == backpack.viewPager.getWidth();
        });
        // The adapter is asked for page 1, which the cast expects to be the frames fragment.
        MyStoreListFragment frames = (MyStoreListFragment) ((RTLSupportedFragmentStatePagerAdapter) backpack.viewPager.getAdapter()).getItem(1);
        // Waits until the list exists and its first row is bound, because button() reads that row.
        FeatureHost.waitFor(() -> frames.recyclerView != null && frames.recyclerView.findViewHolderForAdapterPosition(0) != null);
        return frames;
    }

    static TextView button(MyStoreListFragment frames) {
        // The first row's tv_buy button, whose text shows what a tap does: use, in use, or renew.
        return frames.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_buy);
    }

    static JSONObject myFrame() throws Exception {
        // Asks the server for the user's type 0 products and returns the first one. Its "used" and
        // "leftday" fields are what the tests check.
        return FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.getMyProduct", "type", 0)
                .getJSONObject("response_data").getJSONArray("products").getJSONObject(0);
    }

    @Test
    public void aBoughtFrameIsPutOnAndOffFromTheBackpack() throws Exception {
        int uid = FeatureHost.begin();
        // 300 coins are enough for the frame that is bought on the next line.
        TestWallet.setCoins(uid, 300);
        FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.buyProduct", "id", 101);
        MyStoreListFragment frames = openFrames();
        assertEquals(1, frames.adapter.getData().size());
        assertEquals(ArbChatApplication.getResString(R.string.use), button(frames).getText().toString());

        Start.tap(FeatureHost.shown(() -> button(frames)));
        // The tap is complete only when the server marks the frame as used and the button says it
        // is in use.
        FeatureHost.waitFor(() -> myFrame().getInt("used") == 1
                && ArbChatApplication.getResString(R.string.useing).equals(button(frames).getText().toString()));
        assertEquals(1, myFrame().getInt("used"));
        assertEquals(ArbChatApplication.getResString(R.string.useing), button(frames).getText().toString());

        Start.tap(FeatureHost.shown(() -> button(frames)));
        FeatureHost.waitFor(() -> ArbChatApplication.getResString(R.string.un_use_product_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the second tap, the server has the frame off.
        assertEquals(0, myFrame().getInt("used"));
        assertEquals(ArbChatApplication.getResString(R.string.un_use_product_success), ShadowToast.getTextOfLatestToast());
    }

    /** An item that ran out can't be put on (the server refuses, the app says so); renewing it buys its days again. */
    @Test
    public void anExpiredFrameIsRefusedAndRenewedForCoins() throws Exception {
        int uid = FeatureHost.begin();
        // 600 coins cover both the purchase and the later renewal, and the wallet is expected to
        // be at 0 after both.
        TestWallet.setCoins(uid, 600);
        FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.buyProduct", "id", 101);
        MyStoreListFragment frames = openFrames();
        // The frame expires after the list has loaded, so the row still offers use and the tap
        // reaches the server.
        TestWallet.expire(uid, 101);

        Start.tap(FeatureHost.shown(() -> button(frames)));
        // The app says it failed, and then the server's reason shows: the app's request posts the answer, then its error.
        FeatureHost.waitFor(() -> ShadowToast.showedToast(ArbChatApplication.getResString(R.string.use_product_avatar_fail))
                && "This item has expired".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(ArbChatApplication.getResString(R.string.use_product_avatar_fail)));
        assertEquals("This item has expired", ShadowToast.getTextOfLatestToast());
        // The refused request leaves the frame unused on the server.
        assertEquals(0, myFrame().getInt("used"));

        // Reloading the list makes the row show the expired state, so the button now offers
        // renewal.
        frames.loadProducts();
        FeatureHost.waitFor(() -> ArbChatApplication.getResString(R.string.renewal).equals(button(frames).getText().toString()));
        assertEquals(ArbChatApplication.getResString(R.string.renewal), button(frames).getText().toString());
        Start.tap(FeatureHost.shown(() -> button(frames)));
        // The renewal dialog is created by the tap, so the button is reached through a null check
        // until the dialog exists.
        Start.tap(FeatureHost.shown(() -> frames.renewalDialog == null ? null : frames.renewalDialog.positiveButton));
        FeatureHost.waitFor(() -> TestWallet.coins(uid) == 0 && ArbChatApplication.getResString(R.string.use).equals(button(frames).getText().toString()));
        assertEquals(0, TestWallet.coins(uid));
        // The server reports 6 days left on the renewed frame.
        assertEquals(6, myFrame().getInt("leftday"));
        assertEquals(ArbChatApplication.getResString(R.string.use), button(frames).getText().toString());
    }
}
