/*
 * Drives Settings → account binding with Robolectric against the FeatureHost server. The first
 * test binds a Facebook account, using the consent that LoginManager.consentAs fakes, and then
 * binds a phone. For the phone it fetches the web SMS-check page itself and passes that page's
 * token to the web screen's JSInterface by reflection. It then sets a password and logs in again,
 * once by phone and once by Facebook, expecting the same uid both times. The second test makes
 * another account own the Facebook id and the phone number first, and expects the app to refuse
 * both. FeatureHost.begin and end bracket each test.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apphost.Start;

/** Binding a Facebook account and a phone to the signed-in account, from Settings → account binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingJobTest {
    private ArbChatApplication app;

    @Before
    public void begin() throws Exception {
        // The application Robolectric built is cast to ArbChatApplication, which gives access to
        // the signed-in uid and token.
        app = (ArbChatApplication) RuntimeEnvironment.getApplication();
        FeatureHost.begin();
    }

    @After
    public void end() {
        // Clears the faked Facebook consent, so a later test gets none unless it sets its own.
        LoginManager.consentAs(null, null);
        FeatureHost.end();
    }

    /**
     * getNextStartedActivity takes the oldest intent the app started and removes it from
     * Robolectric's queue, so each call looks at the next screen. If nothing was started, next is
     * null and the test fails with a NullPointerException. The activity is built from that same
     * intent and taken through setup.
     */
    private <T extends Activity> ActivityController<T> openNext(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    private ActivityController<AccountBindingActivity> openBinding() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapping the account binding row makes Settings start AccountBindingActivity, and
        // openNext checks that this is what happened.
        Start.tap(settings.findViewById(R.id.activity_setting_account_binding_layout));
        return openNext(AccountBindingActivity.class);
    }

    /** The SMS check page at url, as the user fills it: the token, number and country it hands to JSInterface.onGetTokenResult. */
    private static Matcher smsCheck(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole page is read as UTF-8 text, because the regex needs its script source.
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // All three arguments must be single-quoted runs of word characters. For example,
            // onGetTokenResult('abc123','5557001','966') gives group 1 = abc123, group 2 = 5557001
            // and group 3 = 966.
            Matcher call = Pattern.compile("JSInterface\\.onGetTokenResult\\('(\\w+)','(\\w+)','(\\w+)'\\)").matcher(page);
            // The page is the assertion message, so a page without the call is printed when the
            // test fails.
            assertTrue(page, call.find());
            // The matcher is returned after a successful find, so callers can read group(1) to
            // group(3) straight away.
            return call;
        }
    }

    /** The web screen's SMS check, with the number typed in: its token is handed to the app's JSInterface. */
    private static void checkPhone(Activity web, String country, String mobile) throws Exception {
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        // The number is added to the URL the web view last loaded, with the '+' encoded as %2B.
        // For example, country 966 adds "&country=%2B966&mobile=5557001". The page's script is
        // never run in the web view.
        Matcher call = smsCheck(shadowOf(view).getLastLoadedUrl() + "&country=%2B" + country + "&mobile=" + mobile);
        Object jsInterface = shadowOf(view).getJavascriptInterface("JSInterface");
        Method method = jsInterface.getClass().getMethod("onGetTokenResult", String.class, String.class, String.class);
        // The found arguments are passed to the registered interface object in the order they
        // appear in the page, just as the page's call would pass them.
        method.invoke(jsInterface, call.group(1), call.group(2), call.group(3));
    }

    /**
     * Searches depth first in child order and returns the root itself if it matches. It returns
     * null if no view of that type is anywhere in the tree.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the phone row's bind button and passes the SMS check; returns the password screen the app opens. */
    private BindingPhoneActivity2 phoneChecked(AccountBindingActivity binding, String mobile) throws Exception {
        // Tapping the phone row's bind button starts BaseWebViewActivity, and its intent is taken
        // from the queue on the next line.
        Start.tap(binding.findViewById(R.id.activity_account_binding_mobile_btn));
        Intent webIntent = shadowOf(app).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(BaseWebViewActivity.class, webIntent).setup().get();
        checkPhone(web, "966", mobile);
        // The web screen's result code and intent are passed back to the binding screen against
        // the intent that started the web screen, as onActivityResult would deliver them.
        shadowOf(binding).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        return openNext(BindingPhoneActivity2.class).get();
    }

    @Test
    public void facebookAndPhoneAreBoundAndBothLogIntoTheAccount() throws Exception {
        // The uid signed in before binding; both later logins must come back to it.
        int uid = app.getUid();
        ActivityController<AccountBindingActivity> screen = openBinding();
        AccountBindingActivity binding = screen.get();
        LoginManager.consentAs("fb-7001", "Nadia");
        Start.tap(FeatureHost.shown(() -> binding.facebookBindButton));
        FeatureHost.waitFor(() -> "Nadia".equals(binding.facebookStatusTextView.getText().toString()));
        assertEquals("Nadia", binding.facebookStatusTextView.getText().toString());
        // The bind button is expected to be disabled once the account is bound.
        assertFalse(binding.facebookBindButton.isEnabled());

        BindingPhoneActivity2 password = phoneChecked(binding, "5557001");
        Start.type((TextView) password.findViewById(R.id.activity_register2_et), "secret7");
        Start.tap(password.finishButton);
        // The password screen finishes only after the bind is accepted.
        FeatureHost.waitFor(password::isFinishing);
        assertTrue(password.isFinishing());
        // Pausing and resuming the binding screen is expected to refresh its phone status with the
        // new number.
        screen.pause().resume();
        assertEquals("5557001", binding.mobileStatusTextView.getText().toString());

        LoginLogoutUtil.logout2();
        // Login type 1 takes the country and number joined as "+966-5557001", and the password as
        // its SHA-1 hex.
        LoginLogoutUtil.login(null, null, 1, "+966-5557001", GameTalkEncrypt.sha1Hex("secret7"));
        FeatureHost.waitFor(() -> app.getUid() == uid);
        assertEquals(uid, app.getUid());
        // After a new login the binding screen still shows the bound Facebook account, from the login's answer.
        assertEquals("Nadia", openBinding().get().facebookStatusTextView.getText().toString());
        LoginLogoutUtil.logout2();
        // Login type 8 takes the Facebook id that was bound above.
        LoginLogoutUtil.login(null, null, 8, "fb-7001", "token");
        FeatureHost.waitFor(() -> app.getUid() == uid);
        assertEquals(uid, app.getUid());
    }

    /** A Facebook account that another user has bound, and a phone that has an account, are refused. */
    @Test
    public void aFacebookAccountOrPhoneThatBelongsToAnotherUserIsRefused() throws Exception {
        // A second account, created on the server only, binds fb-7002 before this user tries to.
        String other = FeatureHost.signUp("other@feature.test").getString("token");
        FeatureHost.call(other, "action", "bind", "fb_id", "fb-7002", "fb_token", "t");
        // Signed in as the app signs in: the login's answer names the Facebook account bound to the user (none here).
        String token = app.getToken();
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "");
        FeatureHost.waitFor(() -> !token.equals(app.getToken()));
        AccountBindingActivity binding = openBinding().get();
        LoginManager.consentAs("fb-7002", "Nadia");
        Start.tap(FeatureHost.shown(() -> binding.facebookBindButton));
        FeatureHost.waitFor(() -> app.getString(R.string.this_facebook_had_binded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.this_facebook_had_binded), ShadowToast.getTextOfLatestToast());
        // The refused bind leaves the button enabled.
        assertTrue(binding.facebookBindButton.isEnabled());

        // The check page is fetched for 5557002 without any screen, only to get a token (group 1)
        // for the other account's registration.
        String check = smsCheck(FeatureHost.BASE + "/html/mobiChecker/index.php?type=1&country=%2B966&mobile=5557002").group(1);
        // The number now belongs to the other account, so the app's bind must meet an existing
        // account.
        FeatureHost.call(other, "action", "register", "mobile", "966-5557002", "passwd", "x", "access_token", check);
        BindingPhoneActivity2 password = phoneChecked(binding, "5557002");
        Start.type((TextView) password.findViewById(R.id.activity_register2_et), "secret7");
        Start.tap(password.finishButton);
        // The app is expected to show isBindDialog instead of finishing the password screen.
        FeatureHost.waitFor(() -> password.isBindDialog != null && password.isBindDialog.isShowing());
        assertTrue(password.isBindDialog.isShowing());
        assertFalse(password.isFinishing());
    }
}
