// Stand-in for the Facebook SDK (com.facebook), whose sign-in, sharing and app events need Facebook's app and servers:
// sign-in hands on the account that a test's own call consents with (LoginManager.consentAs), else it ends cancelled;
// sharing ends cancelled, app events are dropped, nothing is sent.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

/**
 * Facebook sign-in. There is no Facebook app here: the account that the user would consent with in Facebook's screen
 * is the one a test's own call names (consentAs); with none, the sign-in ends cancelled.
 */
public final class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static String consentingId, consentingName;
    private FacebookCallback<LoginResult> callback;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The Facebook user who consents at the next sign-ins (null: the user cancels). Only a test calls this. */
    public static void consentAs(String userId, String name) {
        consentingId = userId;
        consentingName = name;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> c = callback;
        if (c == null) {
            return;
        }
        if (consentingId == null) {
            new Handler(Looper.getMainLooper()).post(c::onCancel);
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), consentingId, consentingName);
        AccessToken.setCurrentAccessToken(token);
        new Handler(Looper.getMainLooper()).post(() -> c.onSuccess(new LoginResult(token)));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
