/*
 * Sets the user's default cover photo. run posts backPhoto.updateDefultPhoto with the cover File
 * under defult_path, SetDefaultCoverTask$1 forwards a 200 reply to SetPortraitRunnable, and that
 * runnable parses it, updates the cached profile and posts the shared -625 event. The event is
 * sticky, with the new path and the decoded cover bitmap, only when the server returns is_ok 1
 * with a non-empty default_path_temp.
 */
package com.quavovo.hsing.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class SetDefaultCoverTask implements Runnable {

    /**
     * A single -625 event per task; the listener and the runnable both set fields on it and post
     * it.
     */
    public final EventBus.Event event;
    public final File coverFile;

    public SetDefaultCoverTask(File coverFile) {
        this.coverFile = coverFile;
        event = new EventBus.Event(-625);
    }

    @Override
    public final void run() {
        HashMap map = new HashMap<>();
        map.put("uid", ArbChatApplication.instance.getUid());
        map.put("action", "backPhoto.updateDefultPhoto");
        map.put("token", ArbChatApplication.instance.getToken());
        // The File object itself goes into the map, not a path string.
        map.put("defult_path", coverFile);
        HttpsUtils.requestWithAction(Constants.indexUrl, "backPhoto.updateDefultPhoto",
                HttpsUtils.HttpMethod.POST, map, new SetDefaultCoverTask$1(this), 0, null);
    }

    public class SetPortraitRunnable implements Runnable {

        public final byte[] data;

        public SetPortraitRunnable(byte[] bytes) {
            data = bytes;
        }

        @Override
        public final void run() {
            // This constructor and getBytes in the listener both use the platform default charset,
            // which restores the reply text.
            String json = new String(data);
            // Resetting first means every path except full success posts a non-sticky event.
            event.sticky = false;
            NewUserInfo info = NewUserInfoUtil.getInstance().getMyUserInfo();
            try {
                JSONObject obj = new JSONObject(json);
                // Requires response_data to be an object whose is_ok equals 1. For example, is_ok
                // 0 or a missing response_data takes the else branch and puts the server's code
                // into payload4.
                if (obj.has("response_data") && obj.getJSONObject("response_data").has("is_ok")
                        && obj.getJSONObject("response_data").getInt("is_ok") == 1) {
                    // getJSONObject and getString throw when photo_list or default_path_temp is
                    // absent; the catch then leaves the event non-sticky and it is posted as it
                    // stands.
                    String default_path_temp = obj.getJSONObject("response_data").getJSONObject("photo_list").getString("default_path_temp");
                    // An empty path posts a non-sticky event with no payloads set.
                    if (!TextUtils.isEmpty(default_path_temp)) {
                        event.sticky = true;
                        // Creates the extra block when absent, so the new path can be stored even
                        // for a profile that had none.
                        if (info.uinfo_extra == null) {
                            info.uinfo_extra = new NewUserInfo.UinfoExtraBean();
                        }
                        info.uinfo_extra.default_path_temp = default_path_temp;
                        NewUserInfoUtil.getInstance().saveUserInfoAsync(info);
                        // decodeFile returns null when the file cannot be decoded, so payload3 can
                        // be null even on success.
                        Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                        event.payload3 = bitmap;
                        event.payload1 = default_path_temp;
                    }
                } else {
                    event.payload4 = JSONUtil.getResponseCode(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on every path through the try, so each reply handled here posts the event
            // once.
            EventBus.getInstance().post(event);
        }
    }
}
