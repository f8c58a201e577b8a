// Stand-in for the Facebook SDK (com.facebook), whose sign-in, sharing and app events need Facebook's app and servers:
// sign-in hands on the account that a test's own call consents with (LoginManager.consentAs), else it ends cancelled;
// sharing ends cancelled, app events are dropped, nothing is sent.
package com.facebook.appevents;

import android.app.Application;

/** App events are dropped here: nothing is logged or sent. */
public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
