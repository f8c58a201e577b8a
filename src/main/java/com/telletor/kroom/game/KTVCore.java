/*
 * Implements the KTV game, type 3, whose getGameState always returns 0. Static fields hold mode
 * and volume settings shared by every instance. setRecordingVolume stores a level and applies it
 * to the RTC engine that RadioImpl.mode selects. onRoomUpdate reads the room's KTV mic model into
 * micModel. View work goes through KtvHandler on the main looper: bindView posts 100, unbindView
 * 101, setProgress 103 with the position in arg1, and setLoading 104 with the Boolean in obj.
 */
package com.telletor.kroom.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telletor.kroom.game.internal.IGameTypeView;
import com.telletor.kroom.game.internal.IKTVView;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.QttImpl;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.event.PKKTVEvent;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.ui.face.Face;

import io.agora.rtc2.IRtcEngineEventHandler;

public class KTVCore implements IGame<IKTVView>, PKKTVEvent {

    /**
     * clone returns a shallow field-by-field copy made by Object.clone. Implementing Cloneable
     * keeps that call from throwing.
     */
    public static final class SingState implements Cloneable {

        @Override
        public final Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static int mode = 0;

    /**
     * Set from the room's KTV mic model on each room update.
     */
    public int micModel;

    /**
     * Bound to the main looper, so view calls run on the UI thread whichever thread posts them.
     */
    private final KtvHandler handler = new KtvHandler(Looper.getMainLooper());

    /**
     * Shared by all instances. The value is kept even when no engine exists to apply it.
     */
    public static int recordingVolume = 100;
    public static int defaultVolume = 45;

    public static int lastMode = -1;

    /**
     * RadioImpl mode 0 selects the Agora engine; any other value selects the Qtt engine. With a
     * null engine the level is only stored. For example, setRecordingVolume(80) with mode 0 and a
     * live engine calls adjustRecordingSignalVolume(80) on it.
     */
    public static void setRecordingVolume(int recordingVolume) {
        KTVCore.recordingVolume = recordingVolume;
        RadioImpl agora = RadioImpl.getInstance();
        int volume = KTVCore.recordingVolume;
        if (agora.mode == 0) {
            AgoraImpl impl = AgoraImpl.getInstance();
            if (impl.engine != null) {
                impl.engine.adjustRecordingSignalVolume(volume);
            }
        } else {
            QttImpl impl = QttImpl.getInstance();
            if (impl.rtcEngine != null){
                impl.rtcEngine.adjustRecordingSignalVolume(volume);
            }
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo info) {
    }

    @Override
    public final void onFace(int group, Face face, int count) {
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void onGift(int position, GiftBean info) {
    }

    @Override
    public final void onRoomUpdate(KRoom room) {
        room.getKtv_admin_control();
        micModel = room.getKtv_mic_model();
        throw null;
    }

    @Override
    public final int getGameType() {
        return 3;
    }

    @Override
    public final int getGameState() {
        return 0;
    }

    @Override
    public final void setLoading(boolean isOwner) {
        // Message codes differ between games: loading is 104 here but 98 in DefCore, so a number
        // means different things in each handler.
        Message.obtain(handler, 104, isOwner).sendToTarget();
    }

    @Override
    public final void setProgress(int position) {
        Message message = Message.obtain(handler, 103);
        message.arg1 = position;
        message.sendToTarget();
    }

    public class KtvHandler extends Handler {
        KtvHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (100 == msg.what) {
                    IKTVView KTVView = (IKTVView) msg.obj;
                    throw null;
                }
                throw null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void bindView(IGameTypeView view) {
        // The cast runs on the caller's thread, so a view of another type fails here.
        Message.obtain(handler, 100, (IKTVView) view).sendToTarget();
    }

    @Override
    public final void destroy() {
        throw null;
    }

    @Override
    public final void unbindView() {
        Message.obtain(handler, 101).sendToTarget();
    }

    @Override
    public final void onResume() {
    }
}
