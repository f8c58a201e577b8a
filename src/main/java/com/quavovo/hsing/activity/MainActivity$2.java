package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;

/**
 * Start-up update check: asks the server whether a newer app version exists; MainActivity$10 reads
 * the answer and shows the update dialog.
 */
class MainActivity$2 implements Runnable {
    public final MainActivity activity;

    public MainActivity$2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        HttpsUtils.requestWithAction(Constants.indexUrl, "app.checkAppVersion", HttpsUtils.HttpMethod.GET,
                ApiUtils.createRequestMap("app.checkAppVersion"), new MainActivity$10(activity), 0, null);
    }
}
