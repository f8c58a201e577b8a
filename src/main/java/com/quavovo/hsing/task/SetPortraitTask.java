/*
 * Uploads the avatar file and reports the outcome through EventBus as event 104. run sends a POST
 * with uid, token and the file to the index URL. On status 200 the reply body goes as bytes to
 * SetPortraitRunnable on the short executor; any other status posts the event with netInvalid set.
 * SetPortraitRunnable parses the reply, stores the new avatar URL in the cached user info,
 * attaches the decoded local bitmap and the URL, deletes the local file and posts the event. The
 * task and its runnable fill in one shared event object in place.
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
import java.util.Map;

import org.json.JSONObject;

public class SetPortraitTask implements Runnable{    //上传照片接口

    /**
     * Shared by the network callback and SetPortraitRunnable; its flags and payloads are written
     * in place before each post.
     */
    public final EventBus.Event event;
    public final File file;

    public SetPortraitTask(File file) {
        event = new EventBus.Event(104);
        this.file = file;
    }

    @Override
    public final void run() {
        HashMap<String, Object> params = new HashMap();
        params.put("uid", ArbChatApplication.instance.getUid());
        params.put("action", "user.uploadAvatar");
        params.put("token", ArbChatApplication.instance.getToken());
        // A one-element array so the anonymous listener can read the path later. It holds the
        // file's absolute path, set before the request is sent.
        final String[] path = {""};
        File file = this.file;
        path[0] = file.getAbsolutePath();
        params.put("photo", file);
        // The callback only branches on the status code. Parsing, the user-info save and the
        // bitmap decode run on the short executor instead.
        HttpsUtils.requestWithAction(Constants.indexUrl, "user.uploadAvatar", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public final void onStarted() {
            }

            @Override
            public final void onResult(int code, Object object, int retCode, Object retMsg) {
                String content = (String) object;
                if (code == 200) {
                    String filePath = path[0];
                    // getBytes uses the platform default charset, and SetPortraitRunnable turns
                    // the bytes back into text with new String(data) in that same charset.
                    ThreadPool.getInstance().executeShort(new SetPortraitRunnable(filePath, content.getBytes()));
                } else {
                    // A non-200 status reports netInvalid with no payloads and leaves the local
                    // file in place.
                    event.netInvalid = true;
                    EventBus.getInstance().post(event);
                }
            }

            @Override
            public final void onProgress() {
            }
        }, 0, null);


    }

    /**
     * An inner class, so it writes to the outer task's event and decodes the outer task's file. It
     * receives the raw reply bytes and the path to delete.
     */
    public class SetPortraitRunnable implements Runnable {

        public final String filePath;
        public final byte[] data;

        public SetPortraitRunnable(String filePath, byte[] data) {
            this.filePath = filePath;
            this.data = data;
        }
        @Override
        public final void run() {
            String filePath = this.filePath;
            String content = new String(data);
            // Reset to false and set true only when the reply carries a non-empty avatar, so
            // sticky marks a successful upload.
            event.sticky = false;
            NewUserInfo userInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A reply without "response_data" leaves the avatar unchanged and stores the value
                // from JSONUtil.getResponseCode in payload4. For example, {"response_data":"u"}
                // sets payload1 to "u" instead.
                if (jsonObject.has("response_data")) {
                    String avatar = jsonObject.getString("response_data");
                    // An empty avatar string leaves sticky false and no payloads set, but the
                    // event is still posted below.
                    if (!TextUtils.isEmpty(avatar)) {
                        event.sticky = true;
                        userInfo.avatar = avatar;
                        // userInfo is the object returned by getMyUserInfo, changed in place
                        // before the asynchronous save.
                        NewUserInfoUtil.getInstance().saveUserInfoAsync(userInfo);
                        Bitmap bm;
                        // Decodes from the outer file field, which names the same file as
                        // filePath. This must run before the delete below.
                        bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                        event.payload3 = bm;
                        event.payload1 = avatar;
                    }
                } else {
                    event.payload4 = JSONUtil.getResponseCode(jsonObject);
                }

                // The file is deleted after any parsed reply. A JSON parse failure jumps to the
                // catch and the file stays.
                if (!TextUtils.isEmpty(filePath)) {
                    new File(filePath).delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted after success, a server error code or a parse failure alike.
            EventBus.getInstance().post(event);
        }
    }
}
