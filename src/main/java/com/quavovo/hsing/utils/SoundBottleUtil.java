/*
 * Keeps the callback list and upload flag that song bottle work shares, and routes outcomes to the
 * registered OnSoundBottleCallback listeners. uploadSong hands a SoundBottleUtil$1 task to the
 * long-task pool, and its response goes to SoundBottleUtil$3. deleteSong sends a request with this
 * object as listener, and onResult maps each request code to one callback method. For every known
 * code, listeners are notified whatever the HTTP status and whether or not the server reported an
 * error.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.telletor.dynamic.entity.TopicInfo;
import com.telletor.record.entity.RecordMusicInfo;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ComposeHelpers;

/**
 * Process-wide singleton that sends bottle requests. The request code (requestCode in onResult) picks which
 * callback fires for each response.
 */
public class SoundBottleUtil implements HttpsUtils.OnHttpsRequestListener {
    /**
     * volatile, so the double-checked getInstance sees a fully built instance.
     */
    public static volatile SoundBottleUtil instance = null;
    /**
     * Kept free of duplicates by addCallback and notified in registration order.
     */
    public final ArrayList callbacks = new ArrayList();
    /**
     * Set while an upload is in flight, and also the lock that guards that check;
     * SoundBottleUtil$1 sets it and SoundBottleUtil$3 clears it.
     */
    public final AtomicBoolean uploading = new AtomicBoolean();

    public interface onCardRecordCallback {
    }

    public interface OnSoundBottleCallback {
        void onActionDone();

        void onDeleted(Object id);

        void onListLoaded();

        void onPublished(boolean success, DynamicItem dynamicItem);

        void onRefreshed();
    }

    public static SoundBottleUtil getInstance() {
        // Double-checked locking: the first check skips the lock once the instance exists, and the
        // second stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SoundBottleUtil.class) {
                if (instance == null) {
                    instance = new SoundBottleUtil();
                }
            }
        }
        return instance;
    }

    public final void addCallback(OnSoundBottleCallback onSoundBottleCallback) {
        // contains uses equals, so registering the same listener twice still yields one
        // notification per event.
        if (!this.callbacks.contains(onSoundBottleCallback)) {
            this.callbacks.add(onSoundBottleCallback);
        }
    }

    public final void removeCallback(OnSoundBottleCallback onSoundBottleCallback) {
        // Removes the first equal entry and does nothing when none is present.
        this.callbacks.remove(onSoundBottleCallback);
    }

    public final void deleteSong(int id) {
        // The action is placed in the map and is also passed separately to requestWithAction.
        HashMap map = ComposeHelpers.hashMapOf("action", "bottle.deleteSong");
        map.put("token", ArbChatApplication.instance.getToken());
        map.put("id", Integer.valueOf(id));
        String url = Constants.indexUrl;
        String action = "bottle.deleteSong";
        // Code 101 routes the response to the delete branch, and the id rides along as tag so
        // onDeleted receives it.
        HttpsUtils.requestWithAction(url, action, HttpsUtils.HttpMethod.POST, map, this, 101, Integer.valueOf(id));
    }

    /** musicInfo: the recorded song of a song moment (RecordActivity's take), null for none. */
    public final void uploadSong(RecordMusicInfo musicInfo, ArrayList photos, TopicInfo topic, String desc, boolean sensitive) {
        // Returns at once; the result arrives later through onPublished.
        ThreadPool.getInstance().executeLong(new SoundBottleUtil$1(this, sensitive, musicInfo, photos, desc, topic));
    }

    /**
     * resCode is the HTTP status, resData the body text, requestCode the request code and tag the
     * extra sent with the request.
     */
    @Override
    public final void onResult(int resCode, Object resData, int requestCode, Object tag) {
        String body = (String) resData;
        ArrayList callbacks = this.callbacks;
        switch (requestCode) {
            case 100:
                ArrayList items = new ArrayList();
                // Non-200 statuses skip parsing but still reach the listeners below.
                if (resCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A non-empty error field is shown to the user. JSON parse
                        // exceptions are swallowed.
                        if (!TextUtils.isEmpty(JSONUtil.getResponseError(jsonObject))) {
                            HttpsUtils.showErrorToast("", JSONUtil.getResponseCode(jsonObject), JSONUtil.getResponseError(jsonObject), true);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("response_data");
                            for (int index = 0; index < jsonArray.length(); index++) {
                                // Each element of the response_data array is parsed into a
                                // SoundBottleItem.
                                items.add(SoundBottleItem.pparseFromJson(jsonArray.getJSONObject(index)));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // onListLoaded fires for every code-100 response, whatever its status or parse
                // result.
                if (callbacks != null && callbacks.size() > 0) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((OnSoundBottleCallback) iterator.next()).onListLoaded();
                    }
                    return;
                }
                return;
            case 101:
                // Same error-toast handling as the list branch.
                if (resCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (!TextUtils.isEmpty(JSONUtil.getResponseError(jsonObject))) {
                            HttpsUtils.showErrorToast("", JSONUtil.getResponseCode(jsonObject), JSONUtil.getResponseError(jsonObject), true);
                        }
                    } catch (Exception e) {
                    }
                }
                // onDeleted receives the tag id whether or not the server reported an error.
                if (callbacks != null && callbacks.size() > 0) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((OnSoundBottleCallback) iterator.next()).onDeleted(tag);
                    }
                    return;
                }
                return;
            case 102:
                if (resCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (!TextUtils.isEmpty(JSONUtil.getResponseError(jsonObject))) {
                            HttpsUtils.showErrorToast("", JSONUtil.getResponseCode(jsonObject), JSONUtil.getResponseError(jsonObject), true);
                        }
                    } catch (Exception e) {
                    }
                }
                // onActionDone fires for every code-102 response.
                if (callbacks != null && callbacks.size() > 0) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((OnSoundBottleCallback) iterator.next()).onActionDone();
                    }
                    return;
                }
                return;
            case 104:
                if (resCode == 200) {
                    try {
                        // This branch shows no toast; onRefreshed fires below for any status.
                        TextUtils.isEmpty(JSONUtil.getResponseError(new JSONObject(body)));
                    } catch (Exception e) {
                    }
                }
                if (callbacks != null && callbacks.size() > 0) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((OnSoundBottleCallback) iterator.next()).onRefreshed();
                    }
                    return;
                }
                return;
            // Other request codes are ignored.
            default:
                return;
        }
    }
}
