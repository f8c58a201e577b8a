/*
 * Tests the Me tab's wallet in Robolectric against the FeatureHost test server. It seeds a coin
 * balance, opens the wallet web page and fetches the page's HTML directly. It then calls the
 * page's JS bridge as the page's script would. Products are loaded through the bridge before one
 * is ordered, and the balance is checked last to show that no payment was credited.
 */
package com.quavovo.hsing.activity;

import static com.telletor.FeatureHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.RcProgressDialog;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.base.ui.fragment.PaymentWebFragmet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import apphost.Start;
import appserver.TestWallet;

/** Me -> wallet shows the balance and the coin products; the page's calls load the products and order one, which Google Play never pays. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void theWalletPageListsTheProductsAndAnOrderIsPlacedButNeverPaid() throws Exception {
        int me = FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        // The balance of 250 is set on the server so the page's HTML can be checked for it.
        TestWallet.setCoins(me, 250);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 is the Me tab, which holds the wallet row.
        main.onTabClick(3);
        // Clears the starts made while MainActivity was set up, so the next started activity is
        // the wallet's.
        shadowOf(app).clearNextStartedActivities();
        Start.tap(FeatureHost.shown(() -> main.findViewById(R.id.fragment_me_wallet)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentsWebActivity.class.getName(), started.getComponent().getClassName());
        PaymentsWebActivity wallet = Robolectric.buildActivity(PaymentsWebActivity.class, started).setup().get();
        // The fragment and its web view are created asynchronously, so each must be non-null
        // before the url can be read.
        waitFor(() -> wallet.webFragment != null && wallet.webFragment.webView != null && wallet.webFragment.webView.url != null);
        String url = wallet.webFragment.webView.url;
        assertTrue(url, url.startsWith(FeatureHost.BASE + "/newpay/index.html?token=" + app.getToken() + "&uid=" + me));
        String page;
        // The page is fetched straight from the test server, since the WebView here neither
        // fetches nor renders it.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("250 coins") && page.contains("JSInterface.onPayProduct('coins_600')"));

        // A WebView runs no script here: the test makes the calls that the page makes on load and on a product's button.
        PaymentWebFragmet.WebJSInterface bridge = (PaymentWebFragmet.WebJSInterface) shadowOf(wallet.webFragment.webView.webView)
                .getJavascriptInterface("JSInterface");
        PaymentWebFragmet fragment = (PaymentWebFragmet) wallet.webFragment;
        bridge.onGetProductList();
        // Three product ids are expected, in this order, once the bridge asks for the list.
        waitFor(() -> fragment.paymentManager.getSkuIds().size() == 3);
        assertEquals(List.of("coins_600", "coins_3000", "coins_12000"), fragment.paymentManager.getSkuIds());
        // The list goes back to the page by loading a javascript: URL that calls
        // finishProductList.
        waitFor(() -> String.valueOf(shadowOf(wallet.webFragment.webView.webView).getLastLoadedUrl()).startsWith("javascript:finishProductList("));

        // A Google account is added before ordering, so the payment path has an account to use.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@feature.test", "com.google"));
        bridge.onPayProduct("coins_600");
        // The progress dialog shows at once on ordering, and the next line waits for it to close.
        assertTrue(RcProgressDialog.dialog != null);
        waitFor(() -> RcProgressDialog.dialog == null);
        String toast = ShadowToast.getTextOfLatestToast();
        // A null toast passes; an "Unknown action" toast fails the test.
        assertFalse(toast, toast != null && toast.contains("Unknown action"));
        // The balance stays at 250 because the order is never paid.
        assertEquals(250, TestWallet.coins(me));
    }
}
