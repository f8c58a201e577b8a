/*
 * Shows the about screen with the logo, app name, version label and an update-check row, and
 * starts the host ping screen on repeated logo taps. Tapping the update row shows a progress
 * dialog and sends a GET request with action app.checkAppVersion to the index URL. The callback
 * either fills and shows an UpdateAppVersionDialogFragment or shows a toast saying the version is
 * already the latest. The tap counter is shared between onClick and resetClickRunnable, and both
 * run on the main thread.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.base.ui.activity.PingHostActivity;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.UpdateAppVersionDialogFragment;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PkgUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class AboutContentActivity extends BasicActivity implements  View.OnClickListener {

    public ImageView logoImageView;
    public TextView versionTextView;
    /**
     * Compared with ==, so only the fifth tap starts the ping screen; a sixth or later tap in the
     * same window does nothing until the counter is reset.
     */
    private static final int MAX_CLICK_COUNT = 5;
    public int clickCount = 0;
    /**
     * Posted only on the first tap of a window, so the three-second window is measured from that
     * first tap, not from the latest one.
     */
    public final Runnable resetClickRunnable = () -> clickCount = 0;

    private void initView() {
        versionTextView = (TextView) findViewById(R.id.activity_about_hsing_version_tv);
        logoImageView = findViewById(R.id.activity_about_hsing_logo_iv);
        logoImageView.setOnClickListener(this);
        logoImageView.setImageBitmap(ImageUtil.decodeBitmapWithRetry(getResources(),
                R.drawable.logo_new_about, null ,null));
        // Fills the version name into the pattern, so a version name of 1.2.3 reads "Version
        // 1.2.3".
        versionTextView.setText(Utils.formatArgs("Version %s",
                PkgUtil.getAppVersionName(getApplicationContext())));
        ((TextView) findViewById(R.id.tv_app_name)).setText(ArbChatApplication.getResString(
                R.string.app_name));
        ((TextView) findViewById(R.id.activity_about_hsing_update_btn)).setText(
                ArbChatApplication.getResString(R.string.check_new_version));
        // The whole update row is the click target, and onClick routes it to checkUpdate.
        findViewById(R.id.rl_about_hsing_update).setOnClickListener(this);
    }

    private void checkUpdate() {
        // Hidden again as the first step of the response callback, and also in onDestroy in case
        // the screen closes while the request is pending.
        RcProgressDialog.showProgress(this);
        HashMap<String, Object> params = new HashMap<>();
        String action = "app.checkAppVersion";
        params.put("action", action);
        String url = Constants.indexUrl;
        // The callback casts the payload to String, so the request must deliver the raw JSON text.
        HttpsUtils.sendRequest(url, action, HttpsUtils.HttpMethod.GET, params, (code, data, subCode, subData) -> {
            String json = (String) data;
            RcProgressDialog.hideProgress();
            // For any other status code, the only visible effect is that the progress dialog goes
            // away.
            if (code == 200) {
                try {
                    JSONObject rootJson = new JSONObject(json);
                    // An unsuccessful envelope ends the check silently, with no dialog and no
                    // toast.
                    if (!JSONUtil.isSuccess(rootJson)) {
                        return;
                    }
                    JSONObject finalObject = JSONUtil.getData(rootJson);
                    // A result of 0 means no update; any other value is passed unchanged as the
                    // dialog's updateType.
                    int result = finalObject.optInt("result");
                    if (result != 0) {
                        UpdateAppVersionDialogFragment fragment = new UpdateAppVersionDialogFragment();
                        // Falls back to the Play Store listing for this package when the response
                        // has no jumpUrl.
                        String url1 = finalObject.optString("jumpUrl",
                                "https://play.google.com/store/apps/details?id=" + getPackageName());
                        fragment.updateType = result;
                        fragment.downloadUrl = url1;

                        // This inner try means a missing or malformed contents block only leaves
                        // the release notes unset, and the dialog is still shown.
                        try {
                            StringBuilder updateContent = new StringBuilder();
                            JSONObject contentJson = finalObject.getJSONObject("contents");
                            JSONArray contentArray = contentJson.getJSONArray("sublist");
                            // Puts a newline only between entries, so ["a","b"] becomes "a\nb"
                            // with no trailing break.
                            for (int i = 0; i < contentArray.length(); i++) {
                                if (updateContent.length() > 0) {
                                    updateContent.append("\n");
                                }
                                updateContent.append(contentArray.getString(i));
                            }
                            fragment.updateContent = updateContent.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fragment.show(getSupportFragmentManager(), "");

                    } else {
                        RCToast.showToast(this, null, null, ArbChatApplication
                                .getResString(R.string.current_version_is_latest));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_content);
        ToolBarUtil.setBackButton(getToolbar(), this, Utils.formatArgs(
                ArbChatApplication.getResString(R.string.about_hsing),
                ArbChatApplication.getResString(R.string.app_name)), navigationListener);
        initView();
    }

    @Override
    public final void onDestroy() {
        RcProgressDialog.hideProgress();
        super.onDestroy();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about_hsing_update:
                checkUpdate();
                break;
            case R.id.activity_about_hsing_logo_iv:
                // Five taps on the logo within three seconds open the host ping screen
                if (clickCount == 0) {
                    // Schedules the reset only when a new counting window starts; later taps in
                    // the same window just count.
                    logoImageView.postDelayed(resetClickRunnable, 3000);
                }
                clickCount++;
                // Tracing five quick taps: the counter goes 1 to 5 and the screen starts on the
                // fifth. The counter is not cleared here, only by the delayed runnable.
                if (clickCount == MAX_CLICK_COUNT) {
                    ActivityUtil.startActivitySafely(this,
                            new Intent(this, PingHostActivity.class));
                }
                break;
        }
        // Reports every click to the analytics helper, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
