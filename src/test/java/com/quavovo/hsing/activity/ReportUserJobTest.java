/*
 * Runs the report flow end to end under Robolectric. It signs up a second user, opens that user's
 * space, taps the first row of its more menu and follows the started intent into the web activity.
 * It fetches the page over HTTP to read the form, then rebuilds the form's submission as a query
 * from the chosen reason and the hidden fields it finds. The server's recorded reports confirm the
 * target and reason, and the test calls the page's completion callback itself.
 */
package com.quavovo.hsing.activity;

import static com.telletor.FeatureHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.view.SqWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apphost.Start;
import appserver.AppServer;

/** Another user's space -> more -> report opens the report page; its form sends the reason, and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class ReportUserJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /**
     * Reads the whole answer as UTF-8 text; it GETs the URL the WebView was given, so the test can
     * read that page's HTML.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theReportPageSendsTheChosenReasonAboutThatUserAndCloses() throws Exception {
        FeatureHost.begin();
        int other = FeatureHost.signUp("other@report.test").getInt("uid");
        ArbChatApplication app = ArbChatApplication.instance;
        UserSpaceActivity.openSpace(app, other);
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        TextView uid = space.findViewById(R.id.tv_user_id2);
        // The id shows only once the space has loaded that user's profile, so the more menu is
        // used on the right user.
        waitFor(() -> uid.getText().toString().contains("" + other));

        Start.tap(FeatureHost.shown(() -> space.findViewById(R.id.iv_more)));
        // The more button opens a dialog; the test takes its list, whose first row leads to the
        // report page.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        Start.tap(FeatureHost.shown(() -> list.getChildAt(0)));
        waitFor(() -> !list.isShown()); // the row's click comes once it has shown pressed, and closes the menu
        Intent started = shadowOf(space).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), started.getComponent().getClassName());
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, started).setup().get();
        waitFor(() -> web.webFragment != null && web.webFragment.webView != null && web.webFragment.webView.url != null);
        String url = web.webFragment.webView.url;
        // The query must name the reported user and carry source=2; touid follows an '&', so it is
        // never the query's first field.
        assertTrue(url, url.startsWith(FeatureHost.BASE + "/html/report/index.html?") && url.contains("&touid=" + other + "&source=2"));
        String form = fetch(url);
        assertTrue(form, form.contains("value=\"Spam\""));

        // The user picks a reason and sends the form: the WebView loads the page again with the form's fields.
        StringBuilder sent = new StringBuilder(url.substring(0, url.indexOf('?'))).append("?reason=Spam&content=");
        // Each hidden input's name and value go into the query as a browser's GET submit would put
        // them, with the value URL-encoded; for example name="a" value="x y" adds &a=x+y.
        Matcher field = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form);
        while (field.find()) {
            sent.append('&').append(field.group(1)).append('=').append(URLEncoder.encode(field.group(2), StandardCharsets.UTF_8));
        }
        web.webFragment.webView.webView.loadUrl(sent.toString());
        // The answer to the submitted URL should hold the call to onReportComplete that the page
        // would run.
        String done = fetch(sent.toString());
        assertTrue(done, done.contains("JSInterface.onReportComplete()"));
        // The last recorded report is the newest, so it is the one this submission sent.
        Map<String, String> report = AppServer.reports().get(AppServer.reports().size() - 1);
        assertEquals(String.valueOf(other), report.get("touid"));
        assertEquals("Spam", report.get("reason"));

        // A WebView runs no script here: the test makes the call that the page's button makes.
        ((SqWebView.WebJSInterface) shadowOf(web.webFragment.webView.webView).getJavascriptInterface("JSInterface")).onReportComplete();
        // The callback finishes the activity, so isFinishing is true without any lifecycle step.
        assertTrue(web.isFinishing());
    }
}
