/*
 * Checks cars end to end against the FeatureHost server. The user, given 1500 coins, opens the
 * vehicle page from the fourth store guide, confirms the purchase, and uses the "use it now"
 * choice in the success dialog. It then opens the car list for this uid. The test checks the car's
 * row, that the list's end sits below the car, and that the server still has the car in use.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.CarListFragment;
import com.quavovo.hsing.fragment.VehicleStoreFragment;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apphost.Start;
import appserver.TestWallet;

/** A car bought in the store's vehicle page and put on shows in the user's car list. */
@RunWith(RobolectricTestRunner.class)
public class CarsJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aCarBoughtInTheStoreShowsInTheCarList() throws Exception {
        int uid = FeatureHost.begin();
        // The text on the vehicle page is expected to read 1500 at first and 500 after the
        // purchase.
        TestWallet.setCoins(uid, 1500);
        StoreGuidesActivity guides = Robolectric.buildActivity(StoreGuidesActivity.class).setup().get();
        // Row 3, the fourth guide, is only tapped once its view holder is bound. It is expected to
        // start StoreListActivity, which holds VehicleStoreFragment.
        Start.tap(FeatureHost.shown(() -> guides.guideList.findViewHolderForAdapterPosition(3) == null ? null
                : guides.guideList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rl)));
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, shadowOf(guides).getNextStartedActivity()).setup().get();
        VehicleStoreFragment cars = (VehicleStoreFragment) list.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The page sells once its cars and the wallet's balance are loaded.
        FeatureHost.waitFor(() -> cars.selectedProduct != null && "1500".equals(cars.discountPriceView.getText().toString()));
        Start.tap(FeatureHost.shown(() -> cars.buyButton));
        // The buy dialog is created by tapping buy, so its button is reached through a null check
        // until the dialog exists.
        Start.tap(FeatureHost.shown(() -> cars.buyProductDialog == null ? null : cars.buyProductDialog.buyView));
        // The purchase is complete when the success dialog shows and the page's text has gone from
        // 1500 to 500.
        FeatureHost.waitFor(() -> cars.buySuccessDialog != null && cars.buySuccessDialog.isShowing()
                && "500".equals(cars.discountPriceView.getText().toString()));
        assertEquals("500", cars.discountPriceView.getText().toString());
        Start.tap(FeatureHost.shown(() -> cars.buySuccessDialog.positiveButton));
        // Its "use it now" sends mall.useProduct in the background.
        FeatureHost.waitFor(() -> FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.getMyProduct", "type", 1)
                .getJSONObject("response_data").getJSONArray("products").getJSONObject(0).getInt("used") == 1);

        // The car list is opened for this uid directly, with the extras that CarsListActivity
        // reads.
        Intent carList = new Intent(RuntimeEnvironment.getApplication(), CarsListActivity.class)
                .putExtra("key_uid", uid).putExtra("key_nick", "me");
        CarsListActivity screen = Robolectric.buildActivity(CarsListActivity.class, carList).setup().get();
        CarListFragment shown = (CarListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The list has stopped loading: its next page's answer is in, and its end says so.
        FeatureHost.waitFor(() -> shown.adapter.getData().size() == 1 && FeatureHost.still(shown)
                && shown.recyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals(1, shown.adapter.getData().size());
        View car = shown.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The single row shows the car's name as the server gives it.
        assertEquals("Red racer", ((TextView) car.findViewById(R.id.tv_car_name)).getText().toString());
        // The list's end ("No more") takes a row of its own under the car, not the cell beside it.
        assertEquals(true, shown.recyclerView.findViewHolderForAdapterPosition(1).itemView.getTop() >= car.getBottom());
        // Opening the list leaves the car in use on the server.
        assertEquals(1, FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "mall.getMyProduct", "type", 1)
                .getJSONObject("response_data").getJSONArray("products").getJSONObject(0).getInt("used"));
    }
}
