/*
 * Click handler for the task-complete notice. It opens BaseWebViewActivity on the URL in
 * Constants.taskUrl, passed under the extra key base_webview_url, then reports the click to the
 * Sensors Data auto-track helper.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.utils.Constants;

import java.util.Objects;

class TaskCompleteNoticeActivity$1 implements View.OnClickListener {

    /**
     * Hosting activity, used as the Context that launches the web page.
     */
    public final TaskCompleteNoticeActivity activity;

    @Override
    public final void onClick(View v) {
        Context context = this.activity;
        Intent intent = new Intent(Objects.requireNonNull(context), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", Constants.taskUrl);
        context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public TaskCompleteNoticeActivity$1(TaskCompleteNoticeActivity activity) {
        this.activity = activity;
    }
}
