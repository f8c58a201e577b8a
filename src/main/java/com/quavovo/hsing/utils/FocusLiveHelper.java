/*
 * Handles the response to a live-list request. It stores the size of the "live" array in the
 * static liveCount, sets liveLoaded, and posts an EventBus event with id -10. The event carries
 * the count in payload3 and, in payload4, whether this response loaded it. The event is posted on
 * every result, including failures. After a failure, payload3 repeats the previous liveCount and
 * payload4 is false.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusLiveHelper implements HttpsUtils.OnHttpsRequestListener {
    /**
     * Both fields are static, so every instance and caller shares the last loaded count and flag.
     */
    public static int liveCount = 0;
    public static boolean liveLoaded = false;

    @Override
    public void onResult(int code, Object body, int id, Object args) {
        String response = (String) body;
        boolean loaded = false;
        if (code == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                    JSONObject returnObj = JSONUtil.getResponseData(jsonObject);
                    if (returnObj.has("live")) {
                        JSONArray array = returnObj.getJSONArray("live");
                        // For a "live" array of 3 entries, liveCount becomes 3 and loaded becomes
                        // true.
                        liveCount = array.length();
                        liveLoaded = true;
                        loaded = liveLoaded;
                        if (liveCount > 0) {
                            List<Integer> liveUserIds = new ArrayList<>();
                            loaded = liveLoaded;
                            JSONObject obj = array.getJSONObject(0);
                            // If the first entry has no integer "uid", the JSONException is caught
                            // here. liveCount and loaded have already been set by then, so the
                            // event still reports the new count.
                            int uid = obj.getInt("uid");
                            liveUserIds.add(uid);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after the parsing attempt whatever its outcome, so listeners hear about failures as
        // well.
        EventBus.Event event = new EventBus.Event(-10);
        event.payload3 = liveCount;
        event.payload4 = loaded;

        EventBus.getInstance().post(event);
    }
}
