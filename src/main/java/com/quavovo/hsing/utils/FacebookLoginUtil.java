/*
 * Wraps the Facebook SDK login. The constructor sets audience and login behavior on the SDK's
 * shared LoginManager and registers a callback on the caller's CallbackManager. On success, and
 * also on cancel, fetchUserInfo sends a Graph "me" request for FACEBOOK_FIELDS and hands the id,
 * name and token string to userListener. Errors and failed fetches are reported through
 * ReportUtil.submitLog with login_type 8 and shown as a toast. userListener must be set before the
 * callback fires, or the user info is stored in userJson but not delivered.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.telletor.ar.R;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginUtil {

    public LoginManager loginManager;

    public JSONObject userJson;
    public FacebookUserListener userListener;
    public final ArrayList<String> permissions = new ArrayList<>();
    /**
     * Joined, this is "id,name,email,timezone,picture,first_name,gender,age_range", the Graph
     * fields requested for the user.
     */
    public static final String FACEBOOK_FIELDS = TextUtils.join(",",
            new String[]{"id", "name", "email", "timezone", "picture", "first_name", "gender", "age_range"});


    public FacebookLoginUtil(CallbackManager callbackManager) {
        permissions.add("public_profile");
        permissions.add("email");
        permissions.add("user_gender");

        if (loginManager == null) {
            // LoginManager.getInstance() returns the SDK's shared manager, so the audience and
            // behavior set below apply to every user of it.
            loginManager = LoginManager.getInstance();
        }

        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                String appName = ReportUtil.appName;
                // Cancel still tries the current access token. If an earlier session left a token,
                // the user info arrives as if login succeeded; if not, fetchUserInfo shows the
                // failure toast.
                fetchUserInfo(FacebookLoginUtil.this, AccessToken.getCurrentAccessToken());

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("login_type", 8);
                    jsonObject.put("login_fail", "onCancel");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                ReportUtil.submitLog(Constants.reportSingleDataEnvUrl, "mufish", "app_debug", jsonObject.toString());
            }

            @Override
            public void onError(FacebookException error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("login_type", 8);
                    jsonObject.put("login_fail", error.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (error instanceof FacebookAuthorizationException) {
                    // After an authorization error, any remaining token is logged out so the next
                    // attempt starts without a stale session.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                ReportUtil.submitLog(Constants.reportSingleDataEnvUrl, "mufish", "app_debug", jsonObject.toString());
                // The toast is posted through UIHandler rather than shown directly from the SDK
                // callback.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RCToast.showMessageRes(ArbChatApplication.instance, R.string.login_failed_by_facebook);
                    }
                });
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                fetchUserInfo(FacebookLoginUtil.this, loginResult.getAccessToken());
            }
        });
    }

    /**
     * fetch facebook user info
     *
     * @param util  the login helper that receives the user info
     * @param token access token
     */
    public static void fetchUserInfo(final FacebookLoginUtil util, final AccessToken token) {
        // A null token shows the failure toast immediately, without a Graph request or a report.
        if (token == null) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.login_failed_by_facebook);
            return;
        }

        GraphRequest graphRequest = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // The raw result is kept on util before the null check, so a failed fetch also
                // clears any earlier userJson.
                util.userJson = object;
                if (util.userJson == null) {
                    // With both object and response null, the failure is silent: no report and no
                    // toast.
                    if (null != response) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("login_type", 8);
                            // Uses the Graph error message when one exists, and otherwise the
                            // fixed text "fb fetchUser error".
                            jsonObject.put("login_fail", response.getError() != null ? response.getError().getErrorMessage() : "fb fetchUser error");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        ReportUtil.submitLog(Constants.reportSingleDataEnvUrl, "mufish", "app_debug", jsonObject.toString());
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                RCToast.showMessageRes(ArbChatApplication.instance, R.string.login_failed_by_facebook);
                            }
                        });
                    }
                } else {
                    String userID = object.optString("id");
                    String name = util.userJson.optString("name");
                    // The token string comes from the token passed in, not from the Graph result.
                    String fbToken = token.getToken();
                    if (util.userListener != null) {
                        util.userListener.onUserInfo(userID, name, fbToken);
                    }
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("fields", FACEBOOK_FIELDS);
        graphRequest.setParameters(bundle);
        // executeBatchAsync returns at once; onCompleted runs later when the Graph response
        // arrives.
        GraphRequest.executeBatchAsync(graphRequest);
    }

    public interface FacebookUserListener {
        void onUserInfo(String uid, String name, String token);
    }
}
