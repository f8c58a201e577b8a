// Stand-in for Firebase Performance Monitoring (firebase-perf), which no registry serves: the connection is handed
// back as it is and no metric is recorded or sent.
package com.google.firebase.perf.network;

import java.io.IOException;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
