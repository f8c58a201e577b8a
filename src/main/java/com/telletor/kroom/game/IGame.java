package com.telletor.kroom.game;

import com.telletor.kroom.game.internal.IGameTypeView;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.ui.face.Face;

import io.agora.rtc2.IRtcEngineEventHandler;

/**
 * Contract for one room game, where T is the view it drives. Known types are DefCore 0, KTVCore 3
 * and HeartbeatCore 8.
 */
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
     * Takes the base view type, and each core casts it to its own view interface.
     */
    void bindView(IGameTypeView view);
}
