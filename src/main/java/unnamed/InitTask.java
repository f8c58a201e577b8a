/*
 * Runs one of three static Facebook setup calls, each given the same context, app id and a second
 * string. Kind 0 calls the on-device processing manager, kind 1 the gatekeepers manager, and any
 * other value the app settings manager.
 */
package unnamed;

import android.content.Context;

import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager;
import com.facebook.internal.FetchedAppGateKeepersManager;
import com.facebook.internal.FetchedAppSettingsManager;

public final class InitTask implements Runnable {
    public final int kind;

    public InitTask(int kind, Context context, String appId, String dataProcessingOptions) {
        this.kind = kind;
        this.context = context;
        this.appId = appId;
        // The fourth argument lands in accessToken, which every branch passes as the third
        // argument.
        this.accessToken = dataProcessingOptions;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        String dataProcessingOptions = this.accessToken;
        String appId = this.appId;
        switch (this.kind) {
            case 0:
                OnDeviceProcessingManager.a(context, appId, dataProcessingOptions);
                return;
            case 1:
                FetchedAppGateKeepersManager.b(context, appId, dataProcessingOptions);
                return;
            default:
                FetchedAppSettingsManager.a(context, appId, dataProcessingOptions);
                return;
        }
    }
    public final Context context;
    public final String accessToken;
    public final String appId;

    /**
     * This form fixes kind at 1, so the task always runs the gatekeepers branch.
     */
    public InitTask(Context context, String applicationId, String accessToken) {
        this.kind = 1;
        this.appId = applicationId;
        this.context = context;
        this.accessToken = accessToken;
    }
}
