/*
 * Implements the game with type 8 and receives the dispatcher's heartbeat events. It keeps a list
 * of link flags for seat pairs, which getRoomLinkList exposes. View calls become messages for
 * HeartbeatHandler: setLoading posts 98 with the Boolean in obj, setProgress posts 99 with the
 * position in arg1, bindView posts 100 with the view, and unbindView posts 102. destroy removes
 * the instance from the dispatcher's heartbeatListeners.
 */
package com.telletor.kroom.game;

import android.os.Handler;
import android.os.Message;

import com.telletor.kroom.game.internal.IGameTypeView;
import com.telletor.kroom.game.internal.IHeartbeatView;
import com.quavovo.hsing.event.PKHeartbeatEvent;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.ui.face.Face;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 心动游戏
 */
public class HeartbeatCore implements IGame<IHeartbeatView>, PKHeartbeatEvent {

    public static class StatusInfo {
    }

    /**
     * One entry per pair of seats (seats 2k and 2k+1 read entry k); 1 marks a linked pair.
     */
    public final List<Integer> roomLinkList = new ArrayList<>();

    /**
     * Uses the no-argument Handler constructor, so it takes the looper of the thread that
     * constructs HeartbeatCore. That thread must have a looper, or construction throws.
     */
    private final HeartbeatHandler handler = new HeartbeatHandler();

    /**
     * Returns the live list rather than a copy, so callers see changes in place and can make them.
     */
    public final List<Integer> getRoomLinkList() {
        return roomLinkList;
    }

    @Override
    public final void onStart() {
        throw null;
    }

    @Override
    public final void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo info) {
        throw null;
    }

    @Override
    public final void onFace(int group, Face face, int count) {
        throw null;
    }

    @Override
    public final void onEnd() {
        throw null;
    }

    @Override
    public final void onGift(int position, GiftBean info) {
        throw null;
    }

    /**
     * Room updates are ignored by this game.
     */
    @Override
    public final void onRoomUpdate(KRoom roomInfo) {

    }

    @Override
    public final int getGameType() {
        return 8;
    }

    @Override
    public final int getGameState() {
        throw null;
    }

    @Override
    public final void setLoading(boolean isOwner) {
        // isOwner is boxed into obj.
        Message.obtain(handler, 98, isOwner).sendToTarget();
    }

    public class HeartbeatHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (100 == msg.what) {
                    IHeartbeatView heartbeatView = (IHeartbeatView) msg.obj;
                    throw null;
                }
                throw null;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void bindView(IGameTypeView view) {
        // The cast runs on the caller's thread, so a view of another type fails here.
        Message.obtain(handler, 100, (IHeartbeatView) view).sendToTarget();
    }

    @Override
    public final void setProgress(int position) {
        Message message = Message.obtain(handler, 99);
        message.arg1 = position;
        message.sendToTarget();
    }

    @Override
    public final void destroy() {
        PKRoomEventDispatch.getInstance().heartbeatListeners.remove(this);
        Message.obtain(null, 101);
        throw null;
    }

    @Override
    public final void unbindView() {
        Message.obtain(handler, 102).sendToTarget();
    }

    @Override
    public final void onResume() {
        throw null;
    }
}
