// Stand-in for the Facebook SDK (com.facebook), whose sign-in, sharing and app events need Facebook's app and servers:
// sign-in hands on the account that a test's own call consents with (LoginManager.consentAs), else it ends cancelled;
// sharing ends cancelled, app events are dropped, nothing is sent.
package com.facebook;

/** A signed-in user's token: the one of the last sign-in, until logOut. */
public final class AccessToken {
    private static AccessToken current;
    /** Every token signed in with, by its string: what Graph knows when a server asks it about a token. */
    static final java.util.Map<String, AccessToken> issued = new java.util.concurrent.ConcurrentHashMap<>();
    private final String token;
    /** The Facebook user the token is for, as Graph's "me" answers them. */
    final String userId, userName;

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        issued.put(token, this);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }
}
