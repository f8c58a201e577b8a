// Stand-in for the Facebook SDK (com.facebook), whose sign-in, sharing and app events need Facebook's app and servers:
// sign-in hands on the account that a test's own call consents with (LoginManager.consentAs), else it ends cancelled;
// sharing ends cancelled, app events are dropped, nothing is sent.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** A Graph API "me" request: it answers the id and name of the user whose token it carries, else an error and no object. */
public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The name that Graph's "me" answers a server asking with the token that a sign-in gave (null: no such token). */
    public static String nameOf(String token) {
        AccessToken accessToken = token == null ? null : AccessToken.issued.get(token);
        return accessToken == null ? null : accessToken.userName;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public static void executeBatchAsync(GraphRequest... requests) {
        Handler main = new Handler(Looper.getMainLooper());
        for (GraphRequest request : requests) {
            AccessToken token = request.token;
            if (request.callback != null && token != null && token.userId != null) {
                JSONObject me = new JSONObject();
                try {
                    me.put("id", token.userId).put("name", token.userName);
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                main.post(() -> request.callback.onCompleted(me, new GraphResponse(null)));
            } else if (request.callback != null) {
                main.post(() -> request.callback.onCompleted(null,
                        new GraphResponse(new FacebookRequestError("The Graph API cannot be reached from here"))));
            }
        }
    }
}
