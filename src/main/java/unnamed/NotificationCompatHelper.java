/*
 * Static wrappers that each forward to one platform call. They create media-session remote user
 * info or a display cutout, and they set a semantic action or add a person on notification
 * builders. The two no-argument methods do nothing.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;
import android.graphics.Rect;
import android.media.session.MediaSessionManager;
import android.view.DisplayCutout;

import java.util.List;

public abstract class NotificationCompatHelper {

    public static void noop() {}
    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
    public static DisplayCutout newDisplayCutout(Rect safeInsets, List boundingRects) {
        return new DisplayCutout(safeInsets, boundingRects);
    }


    public static void noop2() {}
    public static void setSemanticActionType(Notification.Action.Builder builder, int semanticAction) {
        // The int is passed on unchanged and is meant to be one of the Notification.Action
        // SEMANTIC_ACTION constants.
        builder.setSemanticAction(semanticAction);
    }
    public static void addPersonToNotification(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }
}
