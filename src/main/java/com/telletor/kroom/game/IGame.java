/*
 * Defines what the room expects from each game. This covers lifecycle calls, room, volume, gift
 * and face events, type and state queries, and binding a view whose type each game fixes through
 * T. Default methods add aliases: getType, getMode, getRoomType and getActType return getGameType,
 * and getState returns getGameState. init, detach, onVolume and onGiftReceived forward to
 * onRoomUpdate, unbindView, onAudioVolume and onGift. The little-game type and tool id are read
 * from the room info held by KRoomJNI. The room-change hooks do nothing by default.
 */
package com.telletor.kroom.game;

import com.quavovo.hsing.model.KRoomInfo;
import com.telletor.kroom.core.KRoomJNI;

import com.telletor.kroom.game.internal.IGameTypeView;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.ui.face.Face;

import io.agora.rtc2.IRtcEngineEventHandler;

public interface IGame<T extends IGameTypeView> {

    void onStart();

    void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo info);

    void onEnd();

    void onGift(int position, GiftBean info);

    void onFace(int group, Face face, int count);

    void onRoomUpdate(KRoom roomInfo);

    int getGameType();

    /**
     * 获取游戏的状态
     */
    int getGameState();

    void setLoading(boolean isOwner);

    void setProgress(int position);

    void destroy();

    void unbindView();

    void onResume();

    /**
     * Implementations cast the view to their own view type.
     */
    void bindView(IGameTypeView view);

    /** The game type, under the other names the room reads it by (10 is the birthday activity). */
    default int getType() {
        return getGameType();
    }

    default int getMode() {
        return getGameType();
    }

    default int getRoomType() {
        return getGameType();
    }

    default int getActType() {
        return getGameType();
    }

    default int getState() {
        return getGameState();
    }

    /** The room's little game and its tool, 0 without a room. */
    default int getLittleGameType() {
        KRoomInfo info = KRoomJNI.getRoomInfo();
        // Returns 0 both when there is no room info and when it has no propers.
        return info == null || info.getPropers() == null ? 0 : info.getPropers().getLittle_game_type();
    }

    default int getGameToolId() {
        KRoomInfo info = KRoomJNI.getRoomInfo();
        return info == null || info.getPropers() == null ? 0 : info.getPropers().getGame_tool_id();
    }

    default void init(KRoom room) {
        onRoomUpdate(room);
    }

    default void detach() {
        unbindView();
    }

    default void onVolume(IRtcEngineEventHandler.AudioVolumeInfo info) {
        onAudioVolume(info);
    }

    /**
     * uid is passed on as onGift's position argument.
     */
    default void onGiftReceived(int uid, GiftBean gift) {
        onGift(uid, gift);
    }

    /** Room changes a game may follow; the games here need none of them. */
    default void onSelfMicChanged(boolean onMic) {
    }

    default void onRoleChanged(int role) {
    }

    default void onMicListUpdated() {
    }

    default void onMagicGiftsUpdated() {
    }

    default void onCharmUpdated() {
    }
}
