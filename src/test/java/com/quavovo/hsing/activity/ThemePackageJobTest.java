/*
 * Tests buy a theme package whole. openAndBuy taps the first child of the guide screen's combo
 * banner and builds StoreGroupDetailsActivity from the intent FeatureHost.started returns. It
 * waits for the package's three items and a balance equal to the given coins, checks the 1200
 * price and the first row's label, and then taps Buy and the dialog's Buy. With 2000 coins, 800
 * are left and products of types 0, 1 and 6 are owned. With 1199 coins the fail dialog shows and
 * nothing is owned. The last test stops the server before the details load.
 */
package com.quavovo.hsing.activity;

import static com.telletor.FeatureHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apphost.Start;
import appserver.AppServer;
import appserver.TestWallet;

/** Theme packages: the store's banner opens a package, which is bought whole for the user's coins. */
@RunWith(RobolectricTestRunner.class)
public class ThemePackageJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /** Store → the banner's package, once its details and the user's balance are shown; then Buy and the dialog's Buy. */
    static StoreGroupDetailsActivity openAndBuy(long coins) throws Exception {
        StoreGuidesActivity guides = Robolectric.buildActivity(StoreGuidesActivity.class).setup().get();
        Start.tap(FeatureHost.shown(() -> guides.comboBanner.recyclerView.getChildAt(0)));
        StoreGroupDetailsActivity combo = Robolectric.buildActivity(StoreGroupDetailsActivity.class,
                FeatureHost.started(StoreGroupDetailsActivity.class)).setup().get();
        // The balance must equal the coins passed in, for example "2000" or "1199", so the details
        // and the wallet have both loaded before any buy.
        waitFor(() -> combo.comboAdapter.getListSize() == 3 && combo.balanceText.getText().toString().equals(String.valueOf(coins)));
        assertEquals("1200", combo.currentPriceText.getText().toString());
        // Row 0's view holder is null until the list has laid it out, so the test waits before
        // reading its time label.
        waitFor(() -> combo.comboList.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Day 7", ((TextView) combo.comboList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_store_time)).getText().toString());
        Start.tap(FeatureHost.shown(() -> combo.buyButton));
        // buyDialog is null until the Buy tap creates it.
        Start.tap(FeatureHost.shown(() -> combo.buyDialog == null ? null : combo.buyDialog.buyView));
        return combo;
    }

    static JSONArray mine(int type) throws Exception {
        // Lists the current session's products of one type, straight from the server.
        return FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.getMyProduct", "type", type)
                .getJSONObject("response_data").getJSONArray("products");
    }

    @Test
    public void aBoughtPackageFillsTheBackpack() throws Exception {
        int uid = FeatureHost.begin();
        TestWallet.setCoins(uid, 2000);
        StoreGroupDetailsActivity combo = openAndBuy(2000);
        // 2000 minus the 1200 price gives the 800 the balance must show.
        waitFor(() -> combo.successDialog.isShowing() && combo.balanceText.getText().toString().equals("800"));
        assertEquals(800, TestWallet.coins(uid));
        // One purchase fills three types, and each list's first product is the package's item of
        // that type: gids 101, 201 and 601.
        assertEquals("101", mine(0).getJSONObject(0).getString("gid"));
        assertEquals("201", mine(1).getJSONObject(0).getString("gid"));
        assertEquals("601", mine(6).getJSONObject(0).getString("gid"));

        Start.tap(FeatureHost.shown(() -> combo.successDialog.positiveButton));
        // The success dialog's positive button opens the backpack screen.
        assertEquals(StoreMyBackpackActivity.class.getName(), shadowOf(combo).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fewer coins than the price: the fail dialog offers the wallet, and nothing is bought. */
    @Test
    public void tooFewCoinsShowTheFailDialogAndBuyNothing() throws Exception {
        int uid = FeatureHost.begin();
        // 1199 is one coin below the 1200 price.
        TestWallet.setCoins(uid, 1199);
        StoreGroupDetailsActivity combo = openAndBuy(1199);
        waitFor(() -> combo.failDialog.isShowing());
        assertFalse(combo.successDialog.isShowing());
        assertEquals(1199, TestWallet.coins(uid));
        // An empty type 0 list shows that none of the package's items was granted.
        assertEquals(0, mine(0).length());
        // The fail dialog's button reads now_go, the offer to go to the wallet.
        assertEquals(ArbChatApplication.getResString(R.string.now_go), combo.failDialog.positiveButton.getText().toString());
    }

    /** Buy tapped while the package's details can't come (the server is unreachable): no dialog, no crash. */
    @Test
    public void buyBeforeTheDetailsCameOpensNothing() throws Exception {
        FeatureHost.begin();
        StoreGuidesActivity guides = Robolectric.buildActivity(StoreGuidesActivity.class).setup().get();
        Start.tap(FeatureHost.shown(() -> guides.comboBanner.recyclerView.getChildAt(0)));
        // The server is stopped after the banner tap but before the details screen is built, so
        // that screen's requests cannot be answered.
        AppServer.stop();
        StoreGroupDetailsActivity combo = Robolectric.buildActivity(StoreGroupDetailsActivity.class,
                FeatureHost.started(StoreGroupDetailsActivity.class)).setup().get();
        // Pending work is let to finish, so the failed requests have settled before Buy is tapped.
        FeatureHost.settle();
        Start.tap(FeatureHost.shown(() -> combo.buyButton));
        // buyDialog exists here, or isAdded would throw; the check is that it was never added, so
        // no dialog showed.
        assertFalse(combo.buyDialog.isAdded());
    }
}
