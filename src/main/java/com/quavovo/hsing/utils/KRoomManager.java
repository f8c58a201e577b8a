/*
 * Singleton hub for room requests. Most request methods build a parameter map with an action, rid
 * and token, then send it through HttpsUtils with a request code and a tag. onResult switches on
 * that code to interpret the reply, and the tag comes back as extra, so each case casts it to what
 * its sender passed (room id, offset, password, topic). Outcomes go three ways: IRoomCallback
 * listeners held in callbacks, EventBus events with negative ids, or toasts. activityGames caches
 * the game list and collectedRooms holds room ids.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import com.google.gson.Gson;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;
import unnamed.ComposeUtilsKt;

public class KRoomManager implements HttpsUtils.OnHttpsRequestListener {

    public static KRoomManager instance;
    /**
     * Creates the manager on first use. The lock is taken only while instance is still null, and
     * the second null check stops two threads that both saw null from building two instances.
     */
    public static KRoomManager getInstance() {
        if (instance == null) {
            synchronized (KRoomManager.class) {
                if (instance == null) {
                    instance = new KRoomManager();
                }
            }
        }

        return instance;
    }

    /**
     * Static and fire-and-forget: the listener KRoomManager$1 ignores both result and failure, so
     * callers get no confirmation. game_type is always 2 and type goes to little_game_type.
     */
    public static void updateLittleGameType(int rId,int type){
        HashMap<String, Object> hashMap = ApiUtils.createRequestMap("room.updateRoomInfo");
        hashMap.put("rid", rId);
        hashMap.put("game_type",2);
        hashMap.put("little_game_type",type);
        HttpsUtils.postWithCallback(hashMap, new KRoomManager$1());
    }



    /**
     * Listener for room fetch (1012), member list (1021) and room-empty (1025) replies. onResult
     * calls all three for every entry in callbacks.
     */
    public interface IRoomCallback {
        void onRoomFetched(boolean result, KRoom room, int stateChecked);
        void onUsersLoaded();
        void onRoomEmptyResult(int rid, boolean toExit);
    }

    /**
     * Raw list of IRoomCallback listeners, called in list order by cases 1012, 1021 and 1025.
     * onResult casts each element, so anything else added here throws ClassCastException there.
     */
    public final ArrayList callbacks = new ArrayList();

    /**
     * Receiver for the activity-game list; it is given the shared activityGames cache rather than
     * a copy.
     */
    public interface IActivityGames {
        void onActivityGamesLoaded(ArrayList games);
    }

    /**
     * Cache of the activity-game list. KRoomManager$3 replaces its contents on a reply, and
     * loadActivityGames serves it without a request once it holds anything.
     */
    public final ArrayList activityGames = new ArrayList();

    /**
     * Dispatches a reply by requestid. type is the HTTP status code, jsonObject is the body, and
     * extra is the tag the request was sent with. success starts at 1 and cases clear it on
     * failure.
     */
    @Override
    public final void onResult(final int type, final Object jsonObject, final int requestid, final Object extra) {
        // The body must arrive as a String; any other type throws ClassCastException before the
        // switch.
        String json = (String)jsonObject;
        int success = 1;
        KRoom room = null;
        switch (requestid) {
            // Room fetch. success survives only a 200 reply with an empty response error whose
            // data Gson maps to KRoom. Any other path gives a null room; for example, a 500 status
            // calls onRoomFetched(false, null, extra) on every listener. extra is unboxed as the
            // Integer state value.
            case 1012: {
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        // A non-empty response error means the server refused, even with status
                        // 200.
                        if (!TextUtils.isEmpty(JSONUtil.getResponseError(jSONObject))) {
                            success = 0;
                        } else {
                            JSONObject jSONObject1 = JSONUtil.getResponseData(jSONObject);
                            Gson gson = new Gson();
                            String data = jSONObject1.toString();
                            room = gson.fromJson(data, KRoom.class);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        success = 0;
                    }
                } else {
                    success = 0;
                }
                // Listeners are notified even on failure, so they must handle a null room.
                for (int i = 0; i < callbacks.size(); ++i) {
                    ((IRoomCallback)callbacks.get(i)).onRoomFetched(success != 0, room, (Integer)extra);
                }
                break;
            }
            // collectRoom result, event -502. sticky marks success by status check, netInvalid a
            // non-200 reply, and payload5 holds the room id. A JSON parse error leaves both flags
            // false.
            case 1013: {
                EventBus.Event event = new EventBus.Event(-502);
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (JSONUtil.hasStatusWithoutCode(jSONObject)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }
                event.payload5 = extra;
                EventBus.getInstance().post(event);
                break;
            }
            // uncollectRoom result, event -503, handled the same way as 1013.
            case 1014: {
                EventBus.Event event = new EventBus.Event(-503);
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (JSONUtil.hasStatusWithoutCode(jSONObject)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }
                event.payload5 = extra;
                EventBus.getInstance().post(event);
                break;
            }
            // User list to event -504. loaded takes success only after every entry parses. An
            // exception on the fourth of five users leaves sticky false, while payload1 still
            // holds the three users parsed before it.
            case 1016: {
                EventBus.Event event = new EventBus.Event(-504);
                ArrayList users = new ArrayList();
                int loaded = 0;
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(jSONObject))) {
                            JSONArray jSONArray = JSONUtil.getResponseDataArray(jSONObject);
                            int i = 0;
                            while (i < jSONArray.length()) {
                                NewUserInfo userInfo = NewUserInfo.parseFromJson(jSONArray.getJSONObject(i));
                                users.add(userInfo);
                                i += 1;
                            }
                        } else {
                            success = 0;
                        }
                        loaded = success;
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                // A non-200 reply sends an empty list with sticky false. netInvalid is never set
                // here, so listeners cannot tell a network failure from a server error.
                event.sticky = loaded != 0;
                event.payload1 = users;
                event.payload2 = extra;
                EventBus.getInstance().post(event);
                break;
            }
            // Reply to updateZhuma, posted as -506 with the same flag rules as 1013. payload5 is
            // null because updateZhuma sends no tag.
            case 1017: {
                EventBus.Event event = new EventBus.Event(-506);
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (JSONUtil.hasStatusWithoutCode(jSONObject)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }
                event.payload5 = extra;
                EventBus.getInstance().post(event);
                break;
            }
            // Event -509, with the same flag rules as 1013 and extra as payload5.
            case 1018: {
                EventBus.Event event = new EventBus.Event(-509);
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (JSONUtil.hasStatusWithoutCode(jSONObject)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }
                event.payload5 = extra;
                EventBus.getInstance().post(event);
                break;
            }
            // Event -507, with the same flag rules as 1013.
            case 1019: {
                EventBus.Event event = new EventBus.Event(-507);
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (JSONUtil.hasStatusWithoutCode(jSONObject)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }
                event.payload5 = extra;
                EventBus.getInstance().post(event);
                break;
            }
            // Reply to the upload run by uploadRoomImage, posted as -510. Its request passes a
            // null tag, so payload5 is null.
            case 1020: {
                EventBus.Event event = new EventBus.Event(-510);
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (JSONUtil.hasStatusWithoutCode(jSONObject)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }
                event.payload5 = extra;
                EventBus.getInstance().post(event);
                break;
            }
            // Member list reply. Every listener gets onUsersLoaded, which takes no arguments,
            // whatever the status or parse outcome. A missing users or usernum key only raises a
            // JSONException that the catch absorbs.
            case 1021: {
                ArrayList users = new ArrayList();
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(jSONObject))) {
                            JSONObject jSONObject1 = JSONUtil.getResponseData(jSONObject);
                            JSONArray jSONArray = jSONObject1.getJSONArray("users");
                            jSONObject1.getInt("usernum");
                            int i = 0;
                            while (i < jSONArray.length()) {
                                NewUserInfo userInfo = NewUserInfo.parseFromJson(jSONArray.getJSONObject(i));
                                users.add(userInfo);
                                i += 1;
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                int i = 0;
                while (i < callbacks.size()) {
                    IRoomCallback roomCallback = (IRoomCallback)callbacks.get(i);
                    ((Integer)extra).intValue();
                    roomCallback.onUsersLoaded();
                    ++i;
                }
                break;
            }
            // Blacklist page from getBlackList, posted as -512 under the same rules as 1016;
            // payload2 carries the start offset.
            case 1022: {
                EventBus.Event event = new EventBus.Event(-512);
                ArrayList users = new ArrayList();
                int loaded = 0;
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(jSONObject))) {
                            JSONArray jSONArray = JSONUtil.getResponseDataArray(jSONObject);
                            int i = 0;
                            while (i < jSONArray.length()) {
                                NewUserInfo userInfo = NewUserInfo.parseFromJson(jSONArray.getJSONObject(i));
                                users.add(userInfo);
                                i += 1;
                            }
                        } else {
                            success = 0;
                        }
                        loaded = success;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                event.sticky = loaded != 0;
                event.payload1 = users;
                event.payload2 = extra;
                EventBus.getInstance().post(event);
                break;
            }
            // Reply to updatePassword, whose tag is the new password. Nothing shows unless the
            // status is 200 and the status check passes. Then a non-empty password gives the lock
            // tip with the password filled in, while null or an empty string gives the unlock tip.
            case 1023: {
                try {
                    // A JSONException from parsing the body skips the toast entirely.
                    if (type == 200 && JSONUtil.hasStatusWithoutCode(new JSONObject(json))) {
                        if (!TextUtils.isEmpty((String)extra)) {
                            Toast toast = new Toast(ArbChatApplication.instance);
                            LayoutInflater layoutInflater = LayoutInflater.from(ArbChatApplication.instance);
                            View view = layoutInflater.inflate(R.layout.taost_room_lock, null);
                            TextView textView = (TextView)(view.findViewById(R.id.tv_lock_tip));
                            textView.setSelected(true);
                            textView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_set_lock_tip), (String) extra));
                            toast.setView(view);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            Toast toast = new Toast(ArbChatApplication.instance);
                            View view = LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.taost_room_lock, null);
                            TextView textView = (TextView)(view.findViewById(R.id.tv_lock_tip));
                            textView.setText(ArbChatApplication.getResString(R.string.room_un_lock_tip));
                            toast.setView(view);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Reply to updateTalkTopic. The save_success toast appears for any 200 status, before
            // the body is checked, while sticky still follows the status check. payload5 is the
            // topic.
            case 1024: {
                EventBus.Event event = new EventBus.Event(-532);
                if (type == 200) {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.save_success);
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (JSONUtil.hasStatusWithoutCode(jSONObject)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }
                event.payload5 = extra;
                EventBus.getInstance().post(event);
                break;
            }
            // Room-empty reply. success is reset to 0, so only a 200 reply with no response error
            // reports true. rid is unboxed from extra before the status is examined, and each
            // listener gets onRoomEmptyResult(rid, success).
            case 1025: {
                success = 0;
                int rid = (Integer)extra;
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(jSONObject))) {
                            success = 1;
                        } else {
                            success = 0;
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < callbacks.size(); ++i) {
                    ((IRoomCallback)callbacks.get(i)).onRoomEmptyResult(rid, success != 0);
                }
                break;
            }
            // Reply to updateMicMode. The body is parsed, but no callback or event follows,
            // whatever the result.
            case 1026: {
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        TextUtils.isEmpty(JSONUtil.getResponseError(jSONObject));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Reply to updateGuessType, posted as -605 with the same flag rules as 1013 and a null
            // payload5.
            case 1027: {
                EventBus.Event event = new EventBus.Event(-605);
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (JSONUtil.hasStatusWithoutCode(jSONObject)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }
                event.payload5 = extra;
                EventBus.getInstance().post(event);
                break;
            }
            // Event -609, with the same flag rules as 1013.
            case 1030: {
                EventBus.Event event = new EventBus.Event(-609);
                if (type == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(json);
                        if (JSONUtil.hasStatusWithoutCode(jSONObject)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.netInvalid = true;
                }
                event.payload5 = extra;
                EventBus.getInstance().post(event);
                break;
            }

            // Codes without a case land here and are ignored, including 1029 from updateKtvMicMode
            // and 1031 from updateGameTool.
            default: {
                break;
            }
        }
    }

    /**
     * Same action as collectRoom, but it passes 0 with the op key where collectRoom puts 1. rid is
     * the tag, so case 1014 posts it back as payload5 of -503.
     */
    public final void uncollectRoom(int rid) {
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.collectRoom");
        ComposeUtilsKt.putIntPair(rid, hashMap, "rid", 0, "op");
        hashMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.collectRoom", HttpsUtils.HttpMethod.GET, hashMap, this, 1014, rid);
    }

    /**
     * Asks the server only while the cache is empty. An empty game list from the server keeps it
     * empty, so the next call requests again. Otherwise the callback runs at once on the caller's
     * thread with the cached list.
     */
    public final void loadActivityGames(IActivityGames callback) {
        if (activityGames.isEmpty()) {
            HttpsUtils.postWithCallback(ApiUtils.createRequestMap("room.getActivityGames"), new KRoomManager$3(this, callback));
        } else {
            callback.onActivityGamesLoaded(activityGames);
        }
    }

    /**
     * rid is the room id and start the list offset. The offset comes back as extra with 1022.
     */
    public final void getBlackList(int rid, int start) {
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.getBlackList");
        ComposeUtilsKt.putIntPair(rid, hashMap, "rid", start, "start");
        hashMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.getBlackList", HttpsUtils.HttpMethod.GET, hashMap, this, 1022, start);
    }

    /**
     * little_game_type is 1 when littleGame is true, else 0. game_type is always 2. The reply is 1017.
     */
    public final void updateZhuma(int rid, int zhuma, boolean littleGame) {
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.updateRoomInfo");
        hashMap.put("rid", Integer.valueOf(rid));
        hashMap.put("game_type", 2);
        hashMap.put("little_game_type", littleGame ? 1 : 0);
        hashMap.put("zhuma", zhuma);
        hashMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, hashMap, this, 1017, null);
    }

    /**
     * little_game_type is 2 when littleGame is true, else 0. The reply is 1027.
     */
    public final void updateGuessType(int rid, int guessType, boolean littleGame) {
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.updateRoomInfo");
        hashMap.put("rid", Integer.valueOf(rid));
        hashMap.put("little_game_type", littleGame ? 2 : 0);
        hashMap.put("game_type", 2);
        hashMap.put("guess_type", guessType);
        hashMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, hashMap, this, 1027, null);
    }

    /**
     * Request code 1029 has no case in onResult, so the reply is dropped.
     */
    public final void updateKtvMicMode(int rid, int micMode) {
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.updateRoomInfo");
        ComposeUtilsKt.putIntPair(rid, hashMap, "rid", micMode, "ktv_mic_model");
        hashMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, hashMap, this, 1029, null);
    }

    /**
     * Unlike updateZhuma and updateGuessType, this takes little_game_type as given. The reply code
     * 1031 has no case in onResult and is dropped.
     */
    public final void updateGameTool(int rid, int littleGameType, int gameToolId) {
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.updateRoomInfo");
        hashMap.put("rid", Integer.valueOf(rid));
        hashMap.put("little_game_type", littleGameType);
        hashMap.put("game_type", 2);
        hashMap.put("game_tool_id", gameToolId);
        hashMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, hashMap, this, 1031, null);
    }

    /**
     * rid is boxed to Integer; adding an id already present leaves the set unchanged.
     */
    public final void addCollect(int rid) { collectedRooms.add(rid); }

    /**
     * Set.remove takes an Object, so rid is boxed and matched by value; removing an absent id does
     * nothing.
     */
    public final void removeCollect(int rid) { collectedRooms.remove(rid); }

    /** The rooms whose collect the server confirmed (KRoomCore.setCollected after -502/-503, which ask it nothing more). */
    public final java.util.Set<Integer> collectedRooms = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /**
     * op 1 marks a collect. rid is the tag, returned in payload5 of the -502 event.
     */
    public final void collectRoom(int rid) {
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.collectRoom");
        hashMap.put("rid", Integer.valueOf(rid));
        hashMap.put("token", ArbChatApplication.instance.getToken());
        hashMap.put("op", 1);
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.collectRoom", HttpsUtils.HttpMethod.GET, hashMap, this, 1013, rid);
    }

    public final void updateMicMode(int rid, int micMode) {
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.updateRoomInfo");
        ComposeUtilsKt.putIntPair(rid, hashMap, "rid", micMode, "mic_mode");
        hashMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, hashMap, this, 1026, micMode);
    }

    /**
     * password is also the tag, which case 1023 uses to pick the lock or unlock toast. Passing an
     * empty string produces the unlock tip.
     */
    public final void updatePassword(int rid, String password) {
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.updateRoomInfo");
        hashMap.put("rid", Integer.valueOf(rid));
        hashMap.put("passwd", password);
        hashMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, hashMap, this, 1023, password);
    }

    /**
     * Returns at once. Compression, copying and the upload run on the thread pool, and completion
     * arrives later as event -510.
     */
    public final void uploadRoomImage(int rid, File file) {
        ThreadPool.getInstance().executeShort(new KRoomManager$2(this, file, rid));
    }

    /**
     * topic is the tag, returned as payload5 of the -532 event.
     */
    public final void updateTalkTopic(int rid, String topic) {
        HashMap<String, Object> hashMap = ComposeHelpers.singletonMap("action", "room.updateRoomInfo");
        hashMap.put("rid", Integer.valueOf(rid));
        hashMap.put("talk_topic", topic);
        hashMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, hashMap, this, 1024, topic);
    }
}
