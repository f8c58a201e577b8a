/*
 * Declares the callbacks a room's game screen receives. They cover game reset and start, seat,
 * mic-queue and seat-state updates, room info and lock, online users and rank lists, chat and
 * single messages, gift and face effects, speaker volume, user entry and seat leaving, fan calls,
 * and stop, resume and destroy. It is a contract only and defines no behaviour. IKoomView extends
 * it, so any room view implementation must also handle every method here. Collections are passed
 * as raw ArrayList, List and SparseArray, so element types are fixed by callers and implementers,
 * not by this interface.
 */
package com.telletor.kroom.ui;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.telletor.base.ait.AitUser;
import com.telletor.kroom.entity.FanCallConfInfo;
import com.telletor.kroom.entity.XiaoyinStatus;
import com.telletor.kroom.game.IGame;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.utils.LimitArrayList;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public interface IGameView {
    /**
     * 初始化游戏
     */
    void onGameReset();

    /**
     * 开始游戏
     */
    void onPlayStarted();

    /** Opens the chat input in horn (whole-app broadcast) mode. */
    void showHornInput();

    void setGame(IGame game);

    /**
     * 关掉所有dialog/popupwindow 等
     */
    void dismissDialogs();

    void updateSeatList(int type, ArrayList kroomSeats);

    /**
     * 排麦
     */
    void updateMicUsers(KRoomUserInfo[] users, int[] uids, int startIndex, SparseArray kroomSeats);

    /**
     * 房间
     */
    void setRoomInfo(KRoom kroom);

    /**
     * 房间锁
     */
    void setLocked(boolean isLocked);

    void updateXiaoyinStatus(XiaoyinStatus yellowPop);

    void updateRoomData(KRoom kroom, ArrayList rewardArrayList, int count);

    void updateRankList(int type, int gid, List vgd, int uid);

    /**
     * 房间在线用户
     */
    void updateUserList(int type, SparseArray userList, boolean clean);

    /**
     * 新消息
     */
    void updateChatList(LimitArrayList limitArrayList, boolean append);

    void showMessage(MsgItem msg);

    void updateSeatCount(int sceneMic);

    void showSeatView(int index, View view);

    void showNotice(int seatIndex, String tip, boolean visible);

    /**
     * 隐藏emoji
     */
    void hideEmojiPanel();

    void clearMessages();

    void onSeatSelected(int seatIndex);

    /**
     * 设置静音
     */
    void setMuted(boolean isMuted);

    void updateVolume(IRtcEngineEventHandler.AudioVolumeInfo info);

    void showGiftAnimation(int itemId, GiftBean giftBean, KRoomUserInfo from, KRoomUserInfo to);

    void updateSeatState(int index, int seatState);

    void onUserEntered(KRoomUserInfo data);

    void onSeatLeft(int index);

    /**
     * Fan call
     */
    void showFanCall(FanCallConfInfo fanCallInfo);

    SwoopAniView getSwoopView();

    void attachView(ViewGroup container);

    void updateGiftCount(int onlineCount);

    void onRoomClosed();

    void refreshSeats();

    void showFaceEffect(int seatIndex, Face face, int roleIndex);

    void showAtUser(AitUser user, int start);

    void onStop();

    void onResume();

    void destroy();
}
