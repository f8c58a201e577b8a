/*
 * Keeps one shared manager for square and room data. It sends requests through HttpsUtils with
 * itself as the listener and tags each with a request code. onResult then hands every response to
 * SquareManger$1 on the thread pool, which writes roomTypes, myRoomId and myRoomState and notifies
 * the callbacks registered here. A listener must be added with addCallback before a request
 * completes to hear its result.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

public class SquareManger implements HttpsUtils.OnHttpsRequestListener {
    public static SquareManger instance = null;
    public final ArrayList<ISquareCallback> callbacks = new ArrayList<>();
    /**
     * Created lazily, and the class lock is taken only while instance is still null.
     */
    public static SquareManger getInstance(){
        if(instance==null){
            synchronized (SquareManger.class){
                if(instance==null){
                    instance=new SquareManger();
                }
            }
        }
        return instance;
    }

    public interface ISquareCallback{
        public void onRecommendRoomsLoaded(boolean ok,ArrayList<HotRoomItem> rooms,int type,int start);
        public void onHotUsersLoaded();
        public void onMyRoomIdLoaded(int rid,boolean ok);
        public void onMyRoomsLoaded();
        public void onRoomTypesLoaded(ArrayList<RoomTypeItem> roomTypes,boolean ok);
        public void onRoomConfigLoaded();
        public void onHallOfFameLoaded();
        public void onCharmRanksLoaded(ArrayList<KTVCharmItem> charmItems);
    }
    /**获取推荐房间*/
    public final void loadRecommendRooms(int type, int start){
        HashMap params = ComposeHelpers.hashMapOf("action","room.getRecommendRoomV2");
        UiHelpersKt.putAppValue(ArbChatApplication.instance, params, "uid");
        params.put("token",ArbChatApplication.instance.getToken());
        params.put("type",type);
        params.put("start",start);
        Bundle extra = new Bundle();
        extra.putInt("type",type);
        extra.putInt("start",start);
        // Request code 1201 routes the reply to the recommended-rooms branch, and the Bundle
        // carries type and start back to onRecommendRoomsLoaded.
        HttpsUtils.requestWithAction(Constants.indexUrl,"room.getRecommendRoomV2",HttpsUtils.HttpMethod.GET,params,this,1201,extra);
    }

    /**获取我的房间*/
    public final void loadMyRoomList(){
        HashMap params = ComposeHelpers.hashMapOf("action","room.getMyRoomList");
        params.put("token",ArbChatApplication.instance.getToken());
        // Code 1303 routes the reply to the room-list branch, which needs no extra.
        HttpsUtils.requestWithAction(Constants.indexUrl,"room.getMyRoomList",HttpsUtils.HttpMethod.POST,params,this,1303,null);
    }

    /**
     * Stays -1 until a room request has been parsed. Code 1303 sets it to the number of own rooms,
     * and 1302 sets it to 1.
     */
    public int myRoomState = -1;
    public int myRoomId = -1;

    /**
     * While myRoomState is -1, a saved non-zero id overrides myRoomId. For example, a saved 57
     * returns 57, while a saved 0 leaves -1. After a list load, the in-memory id wins.
     */
    public final int getMyRoomId() {
        if(myRoomState==-1){
            int kTmpId = LoginedSPUtil.getInstance().getInt(0,"my_room_id");
            if(kTmpId!=0){
                myRoomId=kTmpId;
            }
        }
        return myRoomId;

    }

    public final void addCallback(ISquareCallback callback){
        // Duplicates are ignored, so a listener added twice is still notified once per result.
        if(!callbacks.contains(callback)){
            callbacks.add(callback);
        }
    }

    public final void removeCallback(ISquareCallback callback){
        if(callbacks!=null){
            callbacks.remove(callback);
        }

    }

    @Override
    public final void onResult(final int errorCode, final Object body, final int requestCode, final Object extra) {
        // The body is cast to String, so the listener must deliver text, and parsing moves to the
        // short-task pool.
        String bodyText = (String) body;
        ThreadPool.getInstance().executeShort(new SquareManger$1(this, requestCode, errorCode, bodyText, extra));
    }

    /**
     * Takes the url of the first three entries as the first, second and third image. For example,
     * two entries set only the first two urls, and null or empty input gives an item with none
     * set.
     */
    public static KTVCharmItem parseCharmItem(SquareManger manger, JSONArray ja) throws JSONException {
        KTVCharmItem item=new KTVCharmItem();
        if(ja!=null){
            if(ja.length()>0){
                item.firstImgUrl = ja.getJSONObject(0).getString("url");
            }
            if(ja.length()>1){
                item.secondImgUrl = ja.getJSONObject(1).getString("url");
            }
            if(ja.length()>2){
                item.thirdImgUrl = ja.getJSONObject(2).getString("url");
            }
        }
        return item;
    }

    /**
     * Filled in place by the 1101 branch and passed by reference to onRoomTypesLoaded.
     */
    public final ArrayList<RoomTypeItem> roomTypes = new ArrayList<RoomTypeItem>();
}
