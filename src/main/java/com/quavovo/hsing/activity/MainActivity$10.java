/*
 * Handles the raw reply of a version-check request and, when an update is offered, shows the
 * update dialog on the activity. The body is only parsed when the HTTP code is 200 and JSONUtil
 * accepts its status. The response data's "result" field becomes the dialog's update type, and 0
 * means no update. The download URL comes from "jumpUrl", or else a store page URL built from this
 * app's package name. The "contents.sublist" strings, joined with newlines, become the dialog
 * text. A JSON error in that list is logged and the dialog is still shown without text, while a
 * JSON error anywhere earlier is logged and nothing is shown.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.UpdateAppVersionDialogFragment;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class MainActivity$10 implements HttpsUtils.OnHttpsRequestListener {
    public final MainActivity activity;

    public MainActivity$10(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, Object response, int requestId, Object tag) {
        // The cast assumes the listener's response is the body string.
        String body = (String) response;
        MainActivity activity = this.activity;

        if (code == 200) {

            try {
                JSONObject json = new JSONObject(body);
                if (JSONUtil.hasStatusWithoutCode(json)) {
                    json = JSONUtil.getResponseData(json);
                    int resultType = json.optInt("result");
                    // Any nonzero result, not only 1, opens the dialog, and the value is passed
                    // through unchanged as updateType.
                    if (resultType != 0) {
                        UpdateAppVersionDialogFragment fragment = new UpdateAppVersionDialogFragment();
                        String url = json.optString("jumpUrl", "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        fragment.updateType = resultType;
                        fragment.downloadUrl = url;

                        try {
                            JSONObject contents = json.getJSONObject("contents");
                            JSONArray sublist = contents.getJSONArray("sublist");
                            StringBuilder builder = new StringBuilder();
                            for (int index = 0; index < sublist.length(); ++index) {
                                // A newline goes before every entry except the first, so ["a","b"]
                                // gives "a\nb" with no trailing newline.
                                if (builder.length() > 0) {
                                    builder.append("\n");
                                }

                                builder.append(sublist.getString(index));
                            }

                            fragment.updateContent = builder.toString();
                        } catch (Exception e) {
                            LogUtil.errorWithThrowableNoMessage("MainActivity", e);
                        }

                        // This runs after the inner try, so a missing or malformed "contents" only
                        // leaves updateContent unset.
                        fragment.show(activity.getSupportFragmentManager(), "");
                    }
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowableNoMessage("MainActivity", e);
            }

        }
    }
}
