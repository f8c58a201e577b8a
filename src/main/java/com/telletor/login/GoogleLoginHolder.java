/*
 * Wraps Google Sign-In through GoogleApiClient for a FragmentActivity, requesting email, profile
 * and an ID token for the app's web client id. signIn stores a listener and tries a silent
 * sign-in, handling the result at once when it is already available or later through a callback.
 * handleSignInResult reports success with the account id and ID token. On a null result or a
 * missing account it posts a JSON failure record with login_type 7 through ReportUtil and tells
 * the listener. Connection failures are only reported, never passed to the listener.
 */
package com.telletor.login;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginHolder implements GoogleApiClient.OnConnectionFailedListener {
    public final FragmentActivity activity;
    public final GoogleApiClient apiClient;
    public GoogleLoginListener listener;

    public GoogleLoginHolder(FragmentActivity activity) {
        this.activity = activity;

        GoogleSignInOptions signInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken(ArbChatApplication.getResString(R.string.default_web_client_id))
                .build();

        // enableAutoManage ties the client's connection to the activity's lifecycle and makes this
        // holder the listener for failed connections.
        apiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, GoogleLoginHolder.this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
    }

    /**
     * The listener field is replaced on each call, so only the latest caller hears the outcome,
     * even for a callback still pending from an earlier call.
     */
    public final void signIn(GoogleLoginListener listener){
        this.listener = listener;

        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(apiClient);
        // When the result is already available, the listener can be called before signIn returns.
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }


    }

    public final void handleSignInResult(GoogleSignInResult result) {
        if(result == null){
            if (listener != null){
                listener.onLoginFailed();
            }
            JSONObject postjsonObject = new JSONObject();
            try {
                postjsonObject.put("login_type", 7);
                postjsonObject.put("login_fail", "google login  GoogleSignInResult null" );
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonBodyString = postjsonObject.toString();
            ReportUtil.submitLog(Constants.reportSingleDataEnvUrl,"mufish",  "app_debug", jsonBodyString);
            return;
        }
        GoogleSignInAccount signInAccount = result.getSignInAccount();
        // On the null-account path, onAccountMissing is always followed by onLoginFailed.
        if (signInAccount != null) {
            String name = signInAccount.getDisplayName();
            String userId = signInAccount.getId();
            // Passed on as the listener's accessToken argument; it is requested by requestIdToken
            // in the constructor.
            String idToken = signInAccount.getIdToken();

            if (listener != null){
                listener.onLoginSuccess(userId, idToken);
            }
            // Only the display name and user id are logged, not the token.
            LogUtil.debug("GoogleLoginHolder", "username=" + name + ",userId=" + userId);
            return;
        } else {
            JSONObject postjsonObject = new JSONObject();
            try {
                postjsonObject.put("login_type", 7);
                postjsonObject.put("login_fail", "google login result=" + JsonParser.toJsonString(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonBodyString = postjsonObject.toString();
            ReportUtil.submitLog(Constants.reportSingleDataEnvUrl,"mufish",  "app_debug", jsonBodyString);

            if (listener != null){
                listener.onAccountMissing();
            }

            if (listener != null){
                listener.onLoginFailed();
            }
        }
    }


    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        JSONObject postjsonObject = new JSONObject();
        try {
            postjsonObject.put("login_type", 7);
            // Unlike the sign-in failure reports, this one adds resCode 400; a JSONException is
            // swallowed, and any keys already added are still sent.
            postjsonObject.put("resCode", "400");
            postjsonObject.put("login_fail", "google login  onConnectionFailed " + connectionResult.getErrorMessage());
        } catch (JSONException e) {

        }
        String jsonBodyString = postjsonObject.toString();
        ReportUtil.submitLog(Constants.reportSingleDataEnvUrl,"mufish",  "app_debug", jsonBodyString);

    }

    public interface GoogleLoginListener {

        void onAccountMissing();

        void onLoginSuccess(String userId, String accessToken);

        void onLoginFailed();
    }

}
