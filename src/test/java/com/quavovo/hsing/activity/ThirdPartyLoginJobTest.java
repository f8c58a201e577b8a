package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.FindAccountToFbAdapter;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apphost.Start;
import appserver.AppServer;

/**
 * Facebook and Google login from the guide screen (Guides → rl_fb / Google), the user's consent given as the
 * sign-in service's screen would, against the server stand-in at app_env_url (GuidesActivity asks it for the area first).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginJobTest {
    private ArbChatApplication app;
    /** The account choosers opened, closed after each test (the app finds an open one in its activity stack). */
    private final List<ActivityController<FindsAccountToFbActivity>> choosers = new ArrayList<>();

    @Before
    public void boot() throws Exception {
        FeatureHost.BASE = "http://127.0.0.1:" + AppServer.start(AppServer.PORT);
        app = (ArbChatApplication) RuntimeEnvironment.getApplication();
        Start.bootDevice(app);
        ArbChatApplication.launchCount = 1;
    }

    @After
    public void stop() {
        choosers.forEach(controller -> controller.pause().stop().destroy());
        LoginManager.consentAs(null, null);
        AppServer.stop();
    }

    /** Taps the guide screen's Facebook button as the given Facebook user; returns the screen the app opens next. */
    private Intent facebookLogin(String facebookId, String name) throws Exception {
        LoginManager.consentAs(facebookId, name);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens opened before
        }
        GuidesActivity guides = Robolectric.buildActivity(GuidesActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Start.tap(guides.findViewById(R.id.rl_fb));
        FeatureHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private int sessionUid() throws Exception {
        JSONObject me = FeatureHost.call(app.getToken(), "action", "user.getUserinfo");
        return me.getJSONObject("response_data").getInt("uid");
    }

    @Test
    public void aNewFacebookUserLogsInAndTheNextLoginFindsTheSameAccount() throws Exception {
        Intent next = facebookLogin("fb-2001", "Layla");
        // A new account completes its profile first.
        assertEquals(BindingCountryActivity.class.getName(), next.getComponent().getClassName());
        int uid = app.getUid();
        assertEquals(uid, sessionUid());
        assertEquals(8, app.loginType);

        LoginLogoutUtil.logout2();
        facebookLogin("fb-2001", "Layla");
        assertEquals(uid, sessionUid());
    }

    /** The chooser that a new Facebook account gets on this device (code 1001), its one row bound on confirm. */
    private FindsAccountToFbActivity chooseDeviceAccount(String facebookId, int deviceAccount, Runnable beforeConfirm) throws Exception {
        Intent chooser = facebookLogin(facebookId, "Omar");
        assertEquals(FindsAccountToFbActivity.class.getName(), chooser.getComponent().getClassName());
        ActivityController<FindsAccountToFbActivity> controller = Robolectric.buildActivity(FindsAccountToFbActivity.class, chooser).setup();
        choosers.add(controller);
        FindsAccountToFbActivity screen = controller.get();
        FeatureHost.waitFor(() -> screen.adapter.getItemCount() == 1);
        RecyclerView list = screen.findViewById(R.id.rv_bind_fb_list);
        FeatureHost.waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, screen.adapter.getItemCount());
        FindAccountToFbAdapter.FindAccountToFbViewHolder row = (FindAccountToFbAdapter.FindAccountToFbViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("uid " + deviceAccount, row.uidText.getText().toString());
        Start.tap(row.bindButton);
        beforeConfirm.run();
        Start.tap(FeatureHost.shown(() -> ShadowDialog.getLatestDialog() instanceof RcConfirmDialog
                ? ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton : null));
        // The bind's answer either finishes the chooser or shows its refusal.
        FeatureHost.waitFor(() -> screen.isFinishing() || app.getString(R.string.bind_fail).equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    /** This device's Google account, logged in and out again through the app: its uid and session token. */
    private String[] deviceAccount() throws Exception {
        LoginLogoutUtil.login(null, null, 7, "g-3001", "google-token");
        FeatureHost.waitFor(() -> JSONUtil.hasStatusWithoutCode(FeatureHost.call(app.getToken(), "action", "user.getUserinfo")));
        String[] account = {String.valueOf(app.getUid()), app.getToken()};
        LoginLogoutUtil.logout2();
        return account;
    }

    /**
     * A Facebook account new to a device that has another account is asked which account it joins (code 1001,
     * FindsAccountToFbActivity); once that account has a Facebook account, it is no longer offered.
     */
    @Test
    public void aNewFacebookAccountJoinsTheDevicesAccountItsUserChooses() throws Exception {
        int deviceAccount = Integer.parseInt(deviceAccount()[0]);
        FindsAccountToFbActivity screen = chooseDeviceAccount("fb-3001", deviceAccount, () -> { });
        assertTrue(screen.isFinishing());
        assertEquals(deviceAccount, sessionUid());

        // The device's only account has a Facebook account now: another new one makes its own account.
        LoginLogoutUtil.logout2();
        Intent next = facebookLogin("fb-3002", "Sara");
        assertEquals(BindingCountryActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals(deviceAccount, sessionUid());
    }

    /** The chosen account got a Facebook account elsewhere before the user confirmed: the bind is refused (1002). */
    @Test
    public void aChosenAccountThatGotAFacebookAccountMeanwhileIsRefused() throws Exception {
        String[] device = deviceAccount();
        FindsAccountToFbActivity screen = chooseDeviceAccount("fb-3003", Integer.parseInt(device[0]), () -> {
            try {
                FeatureHost.call(device[1], "action", "bind", "fb_id", "fb-3004", "fb_token", "t");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.bind_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Google: the screen of Google's sign-in ends first without an account (the login fails with its message), then
     * with the account the user chose, which logs in (login.call type 7) and makes the account.
     */
    @Test
    public void aGoogleAccountChosenInGooglesScreenLogsIn() throws Exception {
        GuidesActivity guides = Robolectric.buildActivity(GuidesActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Start.tap(guides.findViewById(R.id.activity_guide_login_google));
        Intent signIn = shadowOf(guides).getNextStartedActivityForResult().intent;
        shadowOf(guides).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.login_failed_by_google), ShadowToast.getTextOfLatestToast());

        Start.tap(guides.findViewById(R.id.activity_guide_login_google));
        signIn = shadowOf(guides).getNextStartedActivityForResult().intent;
        // The account as Google's sign-in screen hands it back (the library's own factory; the id token is Google's).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-5001", "google-id-token", "rana@example.com", "Rana",
                "Rana", null, null, Long.MAX_VALUE / 1000, "g-5001", new HashSet<>());
        shadowOf(guides).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount", account));
        // The next screen is started over Google's once the login has answered.
        FeatureHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && BindingCountryActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals(BindingCountryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getUid(), sessionUid());
        assertEquals(7, app.loginType);
    }
}
