/*
 * Tests buy an avatar frame through the store screens. openFramePage goes from cell 2 of the guide
 * list to StoreListActivity and takes the AvatarStoreFragment it hosts. It then waits until a
 * product is selected and the balance is shown. buySelected taps Buy, then the Buy inside the
 * dialog that the first tap creates. TestWallet sets the coins before the page opens, so the
 * balance shown is the one that was set. With 1000 coins the frame costs 300, leaving 700, and the
 * success dialog puts it on. With 299 coins the app refuses, and so does a direct server call.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.FirstReChargeDialogFragment;
import com.quavovo.hsing.fragment.AvatarStoreFragment;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Start;
import appserver.TestWallet;

/** The store's pages sell items for the user's coins; a bought item is put on from the success dialog. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /** Me → store → the avatar frame page (grid cell 2), as the store's guide screen opens it. */
    static AvatarStoreFragment openFramePage() throws Exception {
        StoreGuidesActivity guides = Robolectric.buildActivity(StoreGuidesActivity.class).setup().get();
        // The lambda returns null until the RecyclerView has bound cell 2, so the tap is only made
        // on a view that exists.
        Start.tap(FeatureHost.shown(() -> guides.guideList.findViewHolderForAdapterPosition(2) == null ? null
                : guides.guideList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl)));
        // The start is read from the guide activity's own shadow, because the tap on that cell
        // started the list screen.
        Intent opened = shadowOf(guides).getNextStartedActivity();
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, opened).setup().get();
        // The fragment is looked up in fl_fragment and cast, so a different page in that container
        // would fail here with a ClassCastException.
        AvatarStoreFragment page = (AvatarStoreFragment) list.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The page sells once its frames and the wallet's balance are loaded.
        FeatureHost.waitFor(() -> page.selectedProduct != null && page.balanceText.getText().length() > 0);
        return page;
    }

    static void buySelected(AvatarStoreFragment page) throws Exception {
        Start.tap(FeatureHost.shown(() -> page.buyButton));
        // buyProductDialog stays null until the first tap creates it, so the lambda yields null
        // before then.
        Start.tap(FeatureHost.shown(() -> page.buyProductDialog == null ? null : page.buyProductDialog.buyView));
    }

    @Test
    public void aFrameBoughtWithCoinsIsPutOn() throws Exception {
        int uid = FeatureHost.begin();
        // The coins are set before the page opens, because the page reads the balance while it
        // loads.
        TestWallet.setCoins(uid, 1000);
        AvatarStoreFragment page = openFramePage();
        assertEquals("1000", page.balanceText.getText().toString());
        assertEquals("Golden frame", page.selectedProduct.getName());

        buySelected(page);
        // Both conditions are awaited together: the dialog can show before the balance text is
        // refreshed from 1000 to 700.
        FeatureHost.waitFor(() -> page.successDialog.isShowing() && "700".equals(page.balanceText.getText().toString()));
        assertTrue(page.successDialog.isShowing());
        assertEquals("700", page.balanceText.getText().toString());
        // The dialog's positive button asks to put the frame on; the use_product_success toast
        // confirms that the server accepted it.
        Start.tap(FeatureHost.shown(() -> page.successDialog.positiveButton));
        FeatureHost.waitFor(() -> ArbChatApplication.getResString(R.string.use_product_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ArbChatApplication.getResString(R.string.use_product_success), ShadowToast.getTextOfLatestToast());

        // The server is queried directly for type 0 products, to confirm what the screens
        // reported: one item, gid 101, with used set to 1.
        JSONArray mine = FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.getMyProduct", "type", 0)
                .getJSONObject("response_data").getJSONArray("products");
        assertEquals(1, mine.length());
        assertEquals("101", mine.getJSONObject(0).getString("gid"));
        assertEquals(1, mine.getJSONObject(0).getInt("used"));
        // 700 means the wallet was charged once, the 300 that took 1000 to 700.
        assertEquals(700, TestWallet.coins(uid));
    }

    /** Too few coins: the wallet check tells the user and offers the first recharge; the server sells nothing. */
    @Test
    public void tooFewCoinsOpenTheFirstRechargeOfferAndBuyNothing() throws Exception {
        int uid = FeatureHost.begin();
        // 299 is one coin short of the frame's 300 price.
        TestWallet.setCoins(uid, 299);
        AvatarStoreFragment page = openFramePage();

        buySelected(page);
        // The toast and the recharge dialog fragment can appear in either order, so the wait
        // covers both.
        FeatureHost.waitFor(() -> ArbChatApplication.getResString(R.string.insufficient_balance).equals(ShadowToast.getTextOfLatestToast())
                && page.requireActivity().getSupportFragmentManager().getFragments().stream().anyMatch(shown -> shown instanceof FirstReChargeDialogFragment));
        assertEquals(ArbChatApplication.getResString(R.string.insufficient_balance), ShadowToast.getTextOfLatestToast());
        boolean offered = false;
        // Every fragment in the activity's manager is checked, since the recharge offer is only
        // one of them.
        for (Fragment shown : page.requireActivity().getSupportFragmentManager().getFragments()) {
            offered |= shown instanceof FirstReChargeDialogFragment;
        }
        assertTrue(offered);
        // The balance is unchanged, so no purchase was charged.
        assertEquals(299, TestWallet.coins(uid));
        // A buy sent straight to the server, past the app's own balance check, is also refused
        // with this error.
        assertEquals("Not enough coins", FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.buyProduct",
                "id", 101).getJSONObject("response_status").getString("error"));
    }
}
