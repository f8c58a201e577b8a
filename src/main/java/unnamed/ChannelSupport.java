package unnamed;

import android.os.Build;

/**
 * Notification channels exist from Android 8 (O) on; callers check the version first.
 */
public final class ChannelSupport {

    private ChannelSupport() {
    }

    public static void ensureSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new IllegalStateException("Notification channels need Android 8 or later");
        }
    }
}
