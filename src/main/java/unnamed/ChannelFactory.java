package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.quavovo.hsing.ArbChatApplication;

/**
 * The app's notification channels (Android 8 and later): the default one for pushes, and one
 * named after the app under its package name.
 */
@TargetApi(Build.VERSION_CODES.O)
public final class ChannelFactory {

    public static final String DEFAULT_CHANNEL_ID = "default";

    private ChannelFactory() {
    }

    public static NotificationChannel createDefault() {
        return new NotificationChannel(DEFAULT_CHANNEL_ID, ArbChatApplication.instance.getApplicationInfo()
                .loadLabel(ArbChatApplication.instance.getPackageManager()), NotificationManager.IMPORTANCE_HIGH);
    }

    /** Pushes light, vibrate and show a badge. */
    public static void configure(NotificationChannel channel) {
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setShowBadge(true);
    }

    /** Shown on the lock screen. */
    public static void applyDefaults(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static NotificationChannel create(String id, String name) {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        configure(channel);
        applyDefaults(channel);
        return channel;
    }
}
