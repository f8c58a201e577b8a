/*
 * Tests that the web pages opened from Me and Settings reach native screens through the page's JS
 * bridge. open taps a row, checks that a BaseWebViewActivity was started, builds it from that
 * intent and waits for its page URL. press fetches the HTML at that URL and extracts the argument
 * the page's button would pass, and bridge returns the object registered as "JSInterface", which
 * the test then calls directly. Each test checks the dialog or the activity that the call
 * produces.
 */
package com.quavovo.hsing.activity;

import static com.telletor.FeatureHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.TaskSignInFragment;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.view.SqWebView;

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
import appserver.TestNoble;

/**
 * The web pages that Me and Settings open are served, and their buttons reach the app's screens
 * through its JS bridge: the task page's sign-in, the noble page's store, the help page's feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MePagesJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /** Taps the row on the screen and opens the web screen that it starts; returns it once its page is loaded. */
    private static BaseWebViewActivity open(Activity from, int row) throws Exception {
        // Cleared so the intent read just below is the one the row tap started.
        shadowOf(ArbChatApplication.instance).clearNextStartedActivities();
        Start.tap(FeatureHost.shown(() -> from.findViewById(row)));
        Intent started = shadowOf(ArbChatApplication.instance).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started intents, so the web screen is built from the captured
        // intent.
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, started).setup().get();
        // The page URL is what press later downloads, so it must be set before open returns.
        waitFor(() -> web.webFragment != null && web.webFragment.webView != null && web.webFragment.webView.url != null);
        return web;
    }

    /** The argument of the page's first call of that bridge method, which the test makes as the page's button would. */
    private static String press(BaseWebViewActivity web, String method) throws Exception {
        String page;
        // The page is fetched again from its URL over HTTP, and its script calls are read from the
        // text rather than run.
        try (InputStream in = new URL(web.webFragment.webView.url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The group is the text between the parentheses without optional single quotes. For
        // example, JSInterface.sendJsData('abc') yields "abc" and JSInterface.goHomepage() yields
        // "". An argument containing ' or ) would be cut short, and only the first match is used.
        Matcher call = Pattern.compile("JSInterface\\." + method + "\\('?([^')]*)'?\\)").matcher(page);
        // The whole page becomes the failure message, which shows what was served when no call is
        // found.
        assertTrue(page, call.find());
        return call.group(1);
    }

    private static SqWebView.WebJSInterface bridge(BaseWebViewActivity web) {
        // Looks up the interface on the inner WebView's shadow, under the same name the page's
        // script uses.
        return (SqWebView.WebJSInterface) shadowOf(web.webFragment.webView.webView).getJavascriptInterface("JSInterface");
    }

    private static MainActivity meTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches straight to the Me tab (index 3) without tapping it.
        main.onTabClick(3);
        return main;
    }

    @Test
    public void theTaskPagesSignInButtonShowsTheSignInDialog() throws Exception {
        FeatureHost.begin();
        BaseWebViewActivity web = open(meTab(), R.id.fragment_me_task_ll);
        assertTrue(web.webFragment.webView.url.startsWith(FeatureHost.BASE + "/html/task/index.html?"));
        // Only checks that the page has the call; goHomepage takes no argument, so the result is
        // ignored.
        press(web, "goHomepage");
        bridge(web).goHomepage();
        // The sign-in dialog is reached through the fragment's companion instance; the wait needs
        // it created, attached to a dialog and showing.
        waitFor(() -> TaskSignInFragment.Companion.getInstance() != null
                && TaskSignInFragment.Companion.getInstance().getDialog() != null
                && TaskSignInFragment.Companion.getInstance().getDialog().isShowing());
    }

    @Test
    public void theNoblePagesStoreButtonOpensTheNobleStore() throws Exception {
        int uid = FeatureHost.begin();
        // Noble level 3 with 600 points, so the noble page has a level to show.
        TestNoble.set(uid, 3, 600);
        BaseWebViewActivity web = open(meTab(), R.id.fragment_me_noble);
        bridge(web).sendJsData(press(web, "sendJsData"));
        // Read from the web activity's own shadow, because the bridge starts the store from that
        // activity.
        Intent store = shadowOf(web).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), store.getComponent().getClassName());
        // 7 is the store type of the noble store.
        assertEquals(7, store.getIntExtra("store_type", 0));
    }

    @Test
    public void theHelpPagesContactButtonOpensFeedback() throws Exception {
        FeatureHost.begin();
        MainActivity main = meTab();
        shadowOf(ArbChatApplication.instance).clearNextStartedActivities();
        Start.tap(FeatureHost.shown(() -> main.findViewById(R.id.fragment_me_setting_ll)));
        // Settings is built from the intent its row tap started, and the help row is then opened
        // from it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(ArbChatApplication.instance).getNextStartedActivity()).setup().get();
        BaseWebViewActivity web = open(settings, R.id.activity_setting_help_layout);
        bridge(web).sendJsData(press(web, "sendJsData"));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
