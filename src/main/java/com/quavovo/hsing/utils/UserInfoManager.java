/*
 * Lazily created singleton that receives HTTPS request results. For request id 1 it turns the JSON
 * reply into a success flag and passes it to every registered ISetUserInfo listener; other ids are
 * ignored.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager implements HttpsUtils.OnHttpsRequestListener {

    public static UserInfoManager instance;
    public final ArrayList<ISetUserInfo> listeners = new ArrayList<>();

    /**
     * Double-checked locking: the class lock is taken only while no instance exists yet.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    public interface ISetUserInfo {
        void onUserInfoSet(boolean success);
    }

    @Override
    public final void onResult(int code, Object data, int id, Object tag) {
        // The cast runs before the id check, so data must be a String for every request id.
        String response = (String) data;
        // request id 1: user info change
        if (id == 1) {
            boolean success = false;
            // success stays false for a non-200 code, a JSON parse error, a failed status check or
            // a missing response_data key; otherwise it takes that key's boolean value.
            if (code == 200) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (JSONUtil.hasStatusWithoutCode(json) && json.has("response_data")) {
                        success = json.getBoolean("response_data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Listeners are told the result even on failure, with false.
            for (ISetUserInfo listener : listeners) {
                listener.onUserInfoSet(success);
            }
        }
    }
}
