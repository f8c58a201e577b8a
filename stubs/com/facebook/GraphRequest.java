// Stand-in for the Facebook SDK (com.facebook), whose sign-in, sharing and app events need Facebook's app and servers:
// sign-in and sharing end cancelled, app events are dropped, nothing is sent.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** A Graph API request; it cannot reach Facebook here, so it completes with an error and no object. */
public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public static void executeBatchAsync(GraphRequest... requests) {
        Handler main = new Handler(Looper.getMainLooper());
        for (GraphRequest request : requests) {
            if (request.callback != null) {
                main.post(() -> request.callback.onCompleted(null,
                        new GraphResponse(new FacebookRequestError("The Graph API cannot be reached from here"))));
            }
        }
    }
}
