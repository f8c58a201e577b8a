/*
 * Runs one fixed step chosen by the int given to the constructor, so a single Runnable type can be
 * posted for many unrelated jobs. Values 0 to 15 each call one static method in the Facebook
 * app-events, in-app purchase, model, suggested-events or ANR code. Value 16 only reads a static
 * field of the alarm scheduler receiver, and 17 runs the decoder's stop cleanup. Any other value
 * looks up the top activity and posts an action to its UI thread. Instances share no state beyond
 * the selector, which is final.
 */
package unnamed;

import android.app.Activity;

import com.facebook.appevents.AnalyticsUserIDStore;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.aam.MetadataIndexer;
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2;
import com.facebook.appevents.iap.InAppPurchaseAutoLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.appevents.suggestedevents.SuggestedEventsManager;
import com.facebook.internal.instrument.anrreport.ANRDetector;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.agora.AccDecoder;
import com.quavovo.hsing.utils.ActivityUtil;

public final class AnalyticsTask implements Runnable {

    /**
     * Read once per run. Values 0 to 17 pick a fixed case, and every other value, negatives
     * included, falls to the default branch.
     */
    public final int kind;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AnalyticsUserIDStore.b();
                return;
            case 1:
                AppEventQueue.a();
                return;
            case 2:
                AppEventQueue.b();
                return;
            case 3:
                AppEventsLoggerImpl.Companion.a();
                return;
            case 4:
                UserDataStore.c();
                return;
            case 5:
                MetadataIndexer.a();
                return;
            case 6:
                InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2.a();
                return;
            case 7:
                InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2.b();
                return;
            case 8:
                InAppPurchaseAutoLogger.a();
                return;
            case 9:
                InAppPurchaseAutoLogger.b();
                return;
            case 10:
                ActivityLifecycleTracker.c();
                return;
            case 11:
                ModelManager.c();
                return;
            case 12:
                ModelManager.a();
                return;
            case 13:
                ModelManager.b();
                return;
            case 14:
                SuggestedEventsManager.a();
                return;
            case 15:
                ANRDetector.a();
                return;
            case 16:
                int i = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            case 17:
                AccDecoder.runStopCleanup();
                return;
            default:
                // Default case: the top activity is used only if it is a BasicActivity that
                // reports itself active. Otherwise, and also when there is no top activity at all,
                // the task ends without doing anything.
                Activity topActivity = ActivityUtil.getTopActivity();
                BasicActivity basicActivity = topActivity instanceof BasicActivity ? (BasicActivity) topActivity : null;
                if (basicActivity == null || !basicActivity.isActive()) {
                    return;
                }
                // The action gets the activity and the value 1, and runs on that activity's UI
                // thread even if this task was run on a worker.
                basicActivity.runOnUiThread(new ActionRunnable2(basicActivity, 1));
                return;
        }
    }

    /**
     * No range check is made here, so an unknown value quietly selects the default branch.
     */
    public AnalyticsTask(int i) {
        this.kind = i;
    }
}
