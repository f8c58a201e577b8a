/*
 * Runs the login flow end to end against the app server that AppServer controls. phoneLogin
 * registers a number through the server's SMS check page and then logs in through the app. Each
 * test then acts on the server (ban, stop, serve) and waits for the app's reaction. The first test
 * follows a ban through the IM kick-out, the login screen with its ban dialog and a refused second
 * login. The second follows a login that cannot reach the server through the relogin timer to a
 * fresh token.
 */
package com.quavovo.hsing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.AccountLoginActivity;
import com.quavovo.hsing.dialog.UserBeBanDialog;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.tencent.imsdk.v2.V2TIMManager;
import com.telletor.FeatureHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apphost.Start;
import appserver.AppServer;

/**
 * The IM service's kick-out of a banned user, the ban at the next login, and the app's own relogin with its
 * session after a login that could not reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOutReloginJobTest {
    private ArbChatApplication app;

    @Before
    public void begin() throws Exception {
        app = (ArbChatApplication) RuntimeEnvironment.getApplication();
        FeatureHost.begin();
        FeatureHost.applyArea();
    }

    @After
    public void end() {
        // Cancels any relogin timer before FeatureHost.end, so a pending retry cannot fire into
        // the next test.
        LoginEventDispatcher.INSTANCE.cancelReloginTimer();
        FeatureHost.end();
    }

    /** A phone account signed up on the stand-in (its SMS check page vouches for the number), logged in through the app. */
    private int phoneLogin(String mobile) throws Exception {
        String page;
        // Fetches the check page for the number, with the country code +966 URL-encoded as %2B966.
        try (InputStream in = new URL(FeatureHost.BASE + "/html/mobiChecker/index.php?type=1&country=%2B966&mobile=" + mobile).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page carries the verification token as the argument of onGetTokenResult, and
        // register sends it as access_token.
        Matcher check = Pattern.compile("onGetTokenResult\\('(\\w+)'").matcher(page);
        assertTrue(check.find());
        // Registration sends the number as 966-number and login as +966-number; both send the
        // SHA-1 hex of the same password.
        FeatureHost.call("", "action", "register", "mobile", "966-" + mobile, "passwd", GameTalkEncrypt.sha1Hex("secret8"),
                "access_token", check.group(1));
        LoginLogoutUtil.login(null, null, 1, "+966-" + mobile, GameTalkEncrypt.sha1Hex("secret8"));
        // The login has answered, and logged the IM in as the user.
        FeatureHost.waitFor(() -> app.getUid() != 0 && String.valueOf(app.getUid()).equals(V2TIMManager.getInstance().getLoginUser()));
        return app.getUid();
    }

    @Test
    public void aBannedUserIsKickedOutToTheLoginScreenAndItsNextLoginIsRefused() throws Exception {
        int uid = phoneLogin("5558001");
        String token = app.getToken();
        assertEquals(String.valueOf(uid), V2TIMManager.getInstance().getLoginUser());

        // The ban reaches the app as an IM kick-out, and the wait ends once the app has started
        // AccountLoginActivity.
        AppServer.ban(uid, "Spam in rooms");
        FeatureHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && AccountLoginActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        // Takes the intent that peek only looked at and builds the real login screen from it, so
        // the ban dialog can show over that screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, next).setup().get();
        UserBeBanDialog kicked = (UserBeBanDialog) ShadowDialog.getLatestDialog();
        assertEquals("Spam in rooms", kicked.contentView.getText().toString());
        assertEquals(0, app.getUid());
        // The token from before the ban is now refused by the server with code 20000.
        assertEquals(20000, FeatureHost.call(token, "action", "user.getUserinfo").getJSONObject("response_status").getInt("code"));

        Start.tap(kicked.positiveButton);
        // This time the login screen is passed for the first two arguments, so the refusal can
        // show its own dialog over it.
        LoginLogoutUtil.login(login, login, 1, "+966-5558001", GameTalkEncrypt.sha1Hex("secret8"));
        // Waits for a ban dialog other than the first one, since getLatestDialog still returns
        // kicked until a new one shows.
        FeatureHost.waitFor(() -> ShadowDialog.getLatestDialog() != kicked && ShadowDialog.getLatestDialog() instanceof UserBeBanDialog);
        UserBeBanDialog refused = (UserBeBanDialog) ShadowDialog.getLatestDialog();
        assertNotEquals(kicked, refused);
        assertTrue(refused.isShowing());
        assertEquals("Spam in rooms", refused.contentView.getText().toString());
        // After a login refused for a ban, automatic relogin stays off.
        assertFalse(LoginEventDispatcher.INSTANCE.autoRelogin);
    }

    @Test
    public void aLoginThatCannotReachTheServerIsRetriedWithTheSession() throws Exception {
        int uid = phoneLogin("5558002");
        String token = app.getToken();
        // Keeps the server's port, so the server can come back at the same address the app already
        // uses.
        int port = URI.create(FeatureHost.BASE).getPort();

        // The app starts again (StartActivity's silent login) while its server can't be reached.
        LoginEventDispatcher.INSTANCE.loginStatus = LoginEventDispatcher.LoginStatus.kNoLogin;
        // With the server stopped the login cannot be answered, and that is what starts the
        // relogin timer awaited next.
        AppServer.stop();
        LoginLogoutUtil.login(null, null, 1, "+966-5558002", GameTalkEncrypt.sha1Hex("secret8"));
        FeatureHost.waitFor(() -> LoginEventDispatcher.INSTANCE.reloginTimer != null);
        assertNotNull(LoginEventDispatcher.INSTANCE.reloginTimer);
        // Serving again on the same port lets the timer's retry get through.
        AppServer.serve(port);
        FeatureHost.waitFor(() -> LoginEventDispatcher.INSTANCE.loginStatus == LoginEventDispatcher.LoginStatus.kLogined);

        assertEquals(LoginEventDispatcher.LoginStatus.kLogined, LoginEventDispatcher.INSTANCE.loginStatus);
        assertEquals(uid, app.getUid());
        // The retry logs in with the session and gets a new token for the same uid, which the
        // server then accepts.
        assertNotEquals(token, app.getToken());
        assertEquals(uid, FeatureHost.call(app.getToken(), "action", "user.getUserinfo").getJSONObject("response_data").getInt("uid"));
    }
}
