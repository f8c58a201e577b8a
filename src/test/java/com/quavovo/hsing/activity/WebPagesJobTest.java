/*
 * Checks that the Me tab's gift records row opens the gift records web page for the signed-in
 * user, using the FeatureHost test server. A friend sends me a gift first. The page's HTML is then
 * fetched directly to find the gift and the sender's chat call. That call is made on the JS bridge
 * to check that it opens a private chat with the sender. The webView helper finds the web view
 * wherever the layout nests it.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.view.SqWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apphost.Start;
import appserver.TestWallet;

/** A Me row opens its web page with the user's token and id filled in; the page's JS bridge calls reach the app. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /**
     * Depth-first search for the first WebView in a view tree; it returns null when there is none,
     * for example before the page's layout is inflated.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop condition also guards the cast: a view that is not a ViewGroup runs zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theGiftRecordsPageListsWhoSentWhatAndItsButtonOpensAChatWithTheSender() throws Exception {
        int me = FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        JSONObject friend = FeatureHost.signUp("friend@web.test");
        // The friend gets 50 coins so the gift below can be paid for.
        TestWallet.setCoins(friend.getInt("uid"), 50);
        // Sends two of gift 1 to me; the page is expected to list them as "Rose x 2".
        FeatureHost.call(friend.getString("token"), "action", "gift.sendPrivateGift", "touid", me, "gid", 1, "num", 2);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id);
        // The fourth tab, index 3, is the Me tab.
        Start.tap(tabs.getChildAt(3));
        shadowOf(app).clearNextStartedActivities();
        Start.tap(FeatureHost.shown(() -> main.findViewById(R.id.fragment_me_reward_record)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), started.getComponent().getClassName());
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, started).setup().get();
        // Waits until the web view exists and has loaded a URL, since both appear only after the
        // activity sets up its content.
        FeatureHost.waitFor(() -> webView(web.getWindow().getDecorView()) != null
                && shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl() != null);

        WebView view = webView(web.getWindow().getDecorView());
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(FeatureHost.BASE + "/html/giftRecords/index.html?token=" + app.getToken() + "&uid=" + me));
        // The URL must carry no fragment part after its query.
        assertFalse(url, url.contains("#"));
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("Rose x 2"));

        // A WebView runs no script here: the test makes the call that the page's button makes.
        Matcher call = Pattern.compile("JSInterface\\.chat\\((\\d+)\\)").matcher(page);
        assertTrue(page, call.find());
        ((SqWebView.WebJSInterface) shadowOf(view).getJavascriptInterface("JSInterface")).chat(Integer.parseInt(call.group(1)));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must open with the gift's sender; a missing extra reads as 0 and fails.
        assertEquals(friend.getInt("uid"), chat.getIntExtra("opposite_uid", 0));
    }
}
