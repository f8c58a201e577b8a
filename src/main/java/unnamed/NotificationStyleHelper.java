/*
 * Static one-line wrappers that create decorated notification styles, set options on notification
 * and action builders, and look up a key in a concurrent map; the no-argument methods do nothing.
 */
package unnamed;

import android.app.Notification;
import android.widget.RemoteViews;

import java.util.concurrent.ConcurrentHashMap;

public abstract class NotificationStyleHelper {

    public static void noop4() {}
    public static void noop5() {}

    public static Notification.DecoratedCustomViewStyle newDecoratedCustomViewStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }
    public static Notification.DecoratedMediaCustomViewStyle newDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static Object getOrDefaultNull(ConcurrentHashMap concurrentHashMap, Object key) {
        // ConcurrentHashMap never stores null values, so a null result means the key is absent. A
        // null key throws NullPointerException.
        return concurrentHashMap.getOrDefault(key, null);
    }

    public static void noop2() {}
    public static void setGeneratedRepliesAllowed(Notification.Action.Builder builder, boolean allowGeneratedReplies) {
        builder.setAllowGeneratedReplies(allowGeneratedReplies);
    }

    public static void clearRemoteInputHistory(Notification.Builder builder) {
        // Sets the remote input history to null, replacing any history set earlier on this
        // builder.
        builder.setRemoteInputHistory((CharSequence[]) null);
    }
    public static void setCustomContentView(Notification.Builder builder, RemoteViews customRemoteContent) {
        // The custom view replaces the builder's standard content layout.
        builder.setCustomContentView(customRemoteContent);
    }
}
