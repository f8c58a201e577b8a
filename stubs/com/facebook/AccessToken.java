// Stand-in for the Facebook SDK (com.facebook), whose sign-in, sharing and app events need Facebook's app and servers:
// sign-in and sharing end cancelled, app events are dropped, nothing is sent.
package com.facebook;

/** A signed-in user's token; no one signs in here, so there is never a current one. */
public final class AccessToken {
    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }
}
