/*
 * Changes one field of the current user's profile. submitUpdate posts user.updateUInfo, and
 * EditInfoTask$1 queues an EditInfoRunnable with the reply. That runnable either posts the 401
 * event directly or reloads the profile through NewUserInfoUtil, leaving
 * EditInfoTask$EditInfoRunnable$1 to finish and post it. Every step sets fields on the same event
 * object.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;

public class EditInfoTask {

    /**
     * Event 401 is created once per task with payload1 = updateType. Later steps set sticky,
     * netInvalid, payload3 and payload4 on this same object.
     */
    public final EventBus.Event event;
    public final int updateType;
    public final String fieldName;
    public final Object value;
    public final Object extra;

    public EditInfoTask(int updateType, String fieldName, Object value, String fileName) {
        this.updateType = updateType;
        this.fieldName = fieldName;
        this.value = value;
        this.extra = fileName;
        event = new EventBus.Event(401);
        event.sticky = false;
        event.payload1 = updateType;
    }

    public final void submitUpdate() {
        HashMap map = ComposeHelpers.singletonMap("action", "user.updateUInfo");
        // Concatenating with "" turns the values into strings; a null token is sent as the text
        // "null".
        map.put("uid", ArbChatApplication.instance.getUid() + "");
        map.put("token", ArbChatApplication.instance.getToken() + "");
        // value must be non-null, since toString on null throws before any request is sent.
        String vb = value.toString();
        map.put(fieldName, vb);
        HttpsUtils.requestWithAction(Constants.indexUrl, "user.updateUInfo",
                HttpsUtils.HttpMethod.POST, map, new EditInfoTask$1(this), 0, null);
    }


    /**
     * An inner class, so it reads and posts the enclosing task's event; owner exposes that task to
     * the profile callback.
     */
    public class EditInfoRunnable implements Runnable {

        public final String json;

        // Outer task, reachable from the profile callback
        public final EditInfoTask owner = EditInfoTask.this;

        public EditInfoRunnable(String json) {
            this.json = json;
        }

        @Override
        public final void run() {
            // Resetting here makes every post from this runnable non-sticky; only the profile
            // callback sets sticky back to true.
            event.sticky = false;
            try {
                JSONObject obj = new JSONObject(json);
                // A false response_data posts the event non-sticky; a missing or non-boolean one
                // throws and posts the event non-sticky.
                if (obj.getBoolean("response_data")) {
                    // On true nothing is posted here; the callback posts the event once the
                    // profile has loaded.
                    NewUserInfoUtil.getInstance().requestMyUserInfo(new EditInfoTask$EditInfoRunnable$1(this));
                } else {
                    EventBus.getInstance().post(event);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                EventBus.getInstance().post(event);
            }
        }
    }
}
