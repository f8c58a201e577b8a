/*
 * Parses one HTTP response for the square manager on a pool thread and posts the outcome through
 * UIHandler as a SquareManger$1$N runnable, which fans it out to every registered callback. The
 * request code picks the branch: 1101 room types, 1201 recommended rooms, 1202 hot users, 1302 my
 * room id, 1303 my room list, 1304 room config, 1305 charm rankings and 1306 hall of fame. Only
 * 1101, 1302 and 1303 write shared manager state (roomTypes, myRoomId, myRoomState). Branches
 * other than 1305 and 1306 count a body as good only with HTTP 200 and an absent or empty
 * response_status error.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telletor.ar.R;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.HallOfFameBean;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captures the raw listener arguments so parsing can run later, away from the thread that
 * delivered the response.
 */
class SquareManger$1 implements Runnable {
    public final String body;
    public final Object extra;
    public final int requestCode;
    public final int errorCode;
    public final SquareManger manager;

    public SquareManger$1(final SquareManger manager, final int requestCode, final int errorCode, final String body, final Object extra) {
        this.manager = manager;
        this.requestCode = requestCode;
        this.errorCode = errorCode;
        this.body = body;
        this.extra = extra;
    }

    @Override
    public final void run() {
        final String body = this.body;
        final int errorCode = this.errorCode;
        final SquareManger manger = this.manager;
        switch (this.requestCode) {
            case 1101: {
                boolean requestOk = false;
                // Without HTTP 200, requestOk stays false, but the cache fallback below can still
                // turn the result into success.
                if (errorCode == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final JSONObject status = jsonObject.getJSONObject("response_status");
                        if (!status.has("error") || "".equals(status.getString("error"))) {
                            final ArrayList<RoomTypeItem> newRoomTypes = new ArrayList<>();
                            final JSONArray array = JSONUtil.getResponseDataArray(jsonObject);
                            final Gson gson = new Gson();
                            // A bad element ends the loop but keeps the items parsed before it.
                            // For example, if element 2 of 4 fails, elements 0 and 1 are kept and
                            // the request still counts as ok.
                            try {
                                for (int i = 0; i < array.length(); ++i) {
                                    newRoomTypes.add(gson.fromJson(array.getString(i), RoomTypeItem.class));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // An empty server list leaves the current roomTypes untouched yet
                            // still reports success. Only a non-empty list is cached and replaces
                            // the old entries.
                            if (newRoomTypes.size() > 0) {
                                // The whole raw array text is cached, so the fallback below
                                // rebuilds the list from that same JSON.
                                PublicSPUtil.getInstance().saveString("data_room_type_sp", array.toString());
                                // Clearing and refilling keeps the same list object, which
                                // callbacks receive directly through onRoomTypesLoaded.
                                manger.roomTypes.clear();
                                manger.roomTypes.addAll(newRoomTypes);
                                // the first room type's addresses are read but not kept
                                manger.roomTypes.get(0).getMgrIp();
                                manger.roomTypes.get(0).getMgrPort();
                                manger.roomTypes.get(0).getAudioIp();
                                manger.roomTypes.get(0).getAudioPort();
                                manger.roomTypes.get(0).getMgrConnType();
                            }
                            requestOk = true;
                        }
                    } catch (Exception ex) {
                        requestOk = false;
                    }
                }
                boolean ok = requestOk;
                // The cache is read only when no types are held at all. For example, a non-200
                // reply with an empty list and a cached array of 3 yields 3 types and ok true. If
                // types were loaded earlier, a failed request keeps them and reports false.
                if (manger.roomTypes.size() == 0) {
                    final String cached = PublicSPUtil.getInstance().getString("data_room_type_sp", "");
                    if (!TextUtils.isEmpty(cached)) {
                        // a cached list counts as success unless it fails to parse
                        ok = true;
                        try {
                            final JSONArray array = new JSONArray(cached);
                            final Gson gson = new Gson();
                            for (int i = 0; i < array.length(); ++i) {
                                manger.roomTypes.add(gson.fromJson(array.getString(i), RoomTypeItem.class));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ok = false;
                        }
                    }
                }
                // The runnable reads manger.roomTypes when it runs rather than taking a copy now.
                UIHandler.post(new SquareManger$1$1(this, ok));
                break;
            }
            case 1201: {
                // extra must be the Bundle built by loadRecommendRooms. Its type and start are
                // echoed back unchanged so listeners can match the page.
                final Bundle extraBundle = (Bundle) this.extra;
                final int type = extraBundle.getInt("type");
                final int start = extraBundle.getInt("start");
                final ArrayList<HotRoomItem> rooms = new ArrayList<>();
                // Unlike 1101, ok starts true and each failure path clears it: a non-200 code, a
                // non-empty error, or any parse exception. Rooms parsed before an exception still
                // reach the callback, with ok false.
                boolean ok = true;
                if (errorCode == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final JSONObject status = jsonObject.getJSONObject("response_status");
                        if (status.has("error") && !"".equals(status.getString("error"))) {
                            ok = false;
                        } else {
                            final JSONArray array = JSONUtil.getResponseDataArray(jsonObject);
                            final Gson gson = new Gson();
                            for (int i = 0; i < array.length(); ++i) {
                                rooms.add(gson.fromJson(array.getString(i), HotRoomItem.class));
                            }
                        }
                    } catch (Exception ex) {
                        ok = false;
                    }
                } else {
                    ok = false;
                }
                UIHandler.post(new SquareManger$1$2(this, ok, rooms, type, start));
                break;
            }
            case 1202: {
                boolean ok = false;
                final ArrayList<HotRoomItem> users = new ArrayList<HotRoomItem>();
                if (errorCode == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final JSONObject status = jsonObject.getJSONObject("response_status");
                        if (!status.has("error") || "".equals(status.getString("error"))) {
                            // Users sit under data.userlist. A missing key throws and leaves ok
                            // false.
                            final JSONArray jsonArray = JSONUtil.getResponseData(jsonObject).getJSONArray("userlist");
                            final Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                users.add(gson.fromJson(jsonArray.getString(i), HotRoomItem.class));
                            }
                            ok = true;
                        }
                    } catch (Exception ex) {
                        // ok stays false
                    }
                }
                UIHandler.post(new SquareManger$1$3(this, ok, users));
                break;
            }
            case 1302: {
                boolean ok = false;
                int rid = 0;
                if (errorCode == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final JSONObject status = jsonObject.getJSONObject("response_status");
                        boolean hasError = false;
                        if (status.has("error")) {
                            final String error = status.getString("error");
                            if (!"".equals(error)) {
                                // A non-empty server error is shown as a toast, and the id is then
                                // not parsed.
                                RCToast.showToast(ArbChatApplication.instance, null, null, error);
                                hasError = true;
                            }
                        }
                        if (!hasError) {
                            // rid arrives as a string, so a non-numeric value throws and is caught
                            // below, leaving rid 0 and ok false. On success, myRoomState becomes
                            // 1, so getMyRoomId stops reading the saved id.
                            final int parsedRid = Integer.parseInt(JSONUtil.getResponseData(jsonObject).getString("rid"));
                            manger.myRoomState = 1;
                            manger.myRoomId = parsedRid;
                            rid = parsedRid;
                            ok = true;
                        }
                    } catch (Exception ex) {
                        // ok and rid keep their defaults
                    }
                }
                UIHandler.post(new SquareManger$1$4(this, ok, rid));
                break;
            }
            case 1303: {
                boolean ok = true;
                // myRoomState is reset to 0 before parsing, so even a failed request moves it off
                // -1 and getMyRoomId no longer falls back to the saved id.
                manger.myRoomState = 0;
                final ArrayList<KRoom> myRooms = new ArrayList<KRoom>();
                final ArrayList<KRoom> managedRooms = new ArrayList<KRoom>();
                final ArrayList<KRoom> otherRooms = new ArrayList<KRoom>();
                if (errorCode == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final JSONObject status = jsonObject.getJSONObject("response_status");
                        if (status.has("error") && !"".equals(status.getString("error"))) {
                            ok = false;
                        } else {
                            final JSONArray roomList = JSONUtil.getResponseData(jsonObject).getJSONArray("roomlist");
                            for (int j = 0; j < roomList.length(); j++) {
                                final KRoom room = KRoom.parseToKRoom(roomList.getJSONObject(j));
                                // Roles 100 and 200 count as managed rooms, 500 as the user's own,
                                // and any other value as other rooms. For example, roles 500, 200,
                                // 500 give two own rooms and one managed room, with myRoomState 2
                                // and myRoomId taken from the first own room.
                                switch (room.getRole()) {
                                    case 100:
                                    case 200:
                                        managedRooms.add(room);
                                        break;
                                    case 500:
                                        myRooms.add(room);
                                        manger.myRoomState = myRooms.size();
                                        if (myRooms.size() > 0) {
                                            manger.myRoomId = myRooms.get(0).getRid();
                                            // Arguments go value first and key second, the same
                                            // order getInt uses in getMyRoomId.
                                            LoginedSPUtil.getInstance().saveInt(manger.myRoomId, "my_room_id");
                                        }
                                        break;
                                    default:
                                        otherRooms.add(room);
                                        break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ok = false;
                    }
                } else {
                    ok = false;
                }
                UIHandler.post(new SquareManger$1$5(this, ok, myRooms, managedRooms, otherRooms));
                break;
            }
            case 1304: {
                boolean ok = false;
                final ArrayList<RoomTypeItem> typeList = new ArrayList<RoomTypeItem>();
                final ArrayList<RoomCofig> topicList = new ArrayList<RoomCofig>();
                if (errorCode == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        final JSONObject status = jsonObject.getJSONObject("response_status");
                        if (!status.has("error") || "".equals(status.getString("error"))) {
                            // Both typelist and topic must be present under data. If topic is
                            // missing, the exception leaves ok false even though typeList may
                            // already be filled.
                            final JSONArray jsonArray = JSONUtil.getResponseData(jsonObject).getJSONArray("typelist");
                            final Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                typeList.add(gson.fromJson(jsonArray.get(i).toString(), RoomTypeItem.class));
                            }
                            final JSONArray jsonArray1 = JSONUtil.getResponseData(jsonObject).getJSONArray("topic");
                            for (int i = 0; i < jsonArray1.length(); ++i) {
                                topicList.add(gson.fromJson(jsonArray1.get(i).toString(), RoomCofig.class));
                            }
                            ok = true;
                        }
                    } catch (Exception ex) {
                        // ok stays false
                    }
                }
                UIHandler.post(new SquareManger$1$6(this, ok, typeList, topicList));
                break;
            }
            case 1305: {
                boolean ok = false;
                final ArrayList<KTVCharmItem> resultItems = new ArrayList<KTVCharmItem>();
                if (errorCode == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        // Success here rests on hasStatusWithoutCode rather than on the
                        // response_status error check the other branches use.
                        if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                            KTVCharmItem item;
                            // The four ranks are read in a fixed order (room, gift, charm, cp),
                            // each labelled from a string resource. A missing array throws, and
                            // the items added before it stay in the list.
                            item = SquareManger.parseCharmItem(manger, JSONUtil.getResponseData(jsonObject).getJSONArray("roomRank"));
                            item.charmName = ArbChatApplication.getResString(R.string.roomRank);
                            resultItems.add(item);
                            item = SquareManger.parseCharmItem(manger, JSONUtil.getResponseData(jsonObject).getJSONArray("giftRank"));
                            item.charmName = ArbChatApplication.getResString(R.string.giftRank);
                            resultItems.add(item);
                            item = SquareManger.parseCharmItem(manger, JSONUtil.getResponseData(jsonObject).getJSONArray("charmRank"));
                            item.charmName = ArbChatApplication.getResString(R.string.charmRank);
                            resultItems.add(item);
                            item = SquareManger.parseCharmItem(manger, JSONUtil.getResponseData(jsonObject).getJSONArray("cpRank"));
                            item.charmName = ArbChatApplication.getResString(R.string.cpRank);
                            resultItems.add(item);
                            ok = true;
                        }
                    } catch (Exception ex) {
                        // ok stays false
                    }
                }
                UIHandler.post(new SquareManger$1$8(this, ok, resultItems));
                break;
            }
            case 1306: {
                boolean ok = false;
                final ArrayList<Object> list = new ArrayList<Object>();
                if (errorCode == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                            final HallOfFameBean hallOfFameBean = JsonParser.parseFromString(HallOfFameBean.class, JSONUtil.getResponseData(jsonObject).toString());
                            // A null bean still counts as success, with an empty list.
                            if (hallOfFameBean != null) {
                                list.addAll(hallOfFameBean.getList());
                            }
                            ok = true;
                        }
                    } catch (Exception ex) {
                        // ok stays false
                    }
                }
                UIHandler.post(new SquareManger$1$7(this, ok, list));
                break;
            }
            // Unknown request codes post nothing, so no callback is notified.
            default:
                break;
        }
    }
}
