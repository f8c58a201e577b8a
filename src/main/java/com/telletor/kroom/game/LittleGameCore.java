/*
 * Drives the room's little game. gameType and toolId are taken from room updates; getGameType
 * returns the game type and getGameState returns the tool id. Static gameTools and toolTypes are
 * shared by every instance. They are filled by fetchToolsTask, which counts each run, requests the
 * config only while gameTools is empty, and is rescheduled by LittleGameCore$1 when a request
 * fails. View work goes through LittleGameHandler on the main looper: 100 binds, 101 unbinds, 103
 * sends progress and 104 resets for loading.
 */
package com.telletor.kroom.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.game.internal.IGameTypeView;
import com.telletor.kroom.game.internal.ILittleGameView;
import com.quavovo.hsing.event.PKRoomGameToolsEvent;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.HttpsUtils;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class LittleGameCore implements IGame<ILittleGameView>, PKRoomGameToolsEvent {

    /**
     * Raw shared lists; a successful fetch replaces their whole contents.
     */
    public static final ArrayList gameTools = new ArrayList<>();
    public static final ArrayList toolTypes = new ArrayList<>();
    /**
     * Counts every run of fetchToolsTask, including runs that send no request, and chooses the
     * retry delay in LittleGameCore$1.
     */
    public static int retryCount = 0;

    public static final Runnable fetchToolsTask = new Runnable() {
        @Override
        public final void run() {
            retryCount++;
            // Skips the request once tools are loaded, so a late retry costs nothing.
            if (gameTools.isEmpty()){
                int roomId = KRoomCore.getInstance().getRoomId();
                HashMap<String, Object> map = ApiUtils.createRequestMap("room.getGameToolConf");
                map.put("roomId", roomId);
                HttpsUtils.postWithCallback(map, new LittleGameCore$1());
            }

        }
    };

    /**
     * Both fields are set to -1 by destroy.
     */
    public int gameType;
    public int toolId;
    private final LittleGameHandler handler = new LittleGameHandler();
    public ILittleGameView littleGameView;

    /**
     * True only for types 4 through 7: 5 gives true, 3 and 8 give false.
     */
    public static boolean isSpecialGameType(int gameType) {
        return (gameType == 4
                || gameType == 5
                || gameType == 6
                || gameType == 7);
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
    public final void onRoomUpdate(KRoom roomInfo) {
        int newType = roomInfo.getLittle_game_type();
        int subToolId = roomInfo.getGame_tool_id();
        // Acts only on a change of either value. Type 3 with tool 12 repeated does nothing; tool
        // 12 changing to 13 updates both fields.
        if (newType != gameType || toolId != subToolId) {
            gameType = newType;
            toolId = subToolId;
            synchronized (this) {
                throw null;
            }
        }
    }

    @Override
    public final int getGameType() {
        return gameType;
    }

    @Override
    public final int getGameState() {
        return toolId;
    }

    @Override
    public final void setLoading(boolean isOwner) {
        // The Boolean rides in obj, but the handler does not read it.
        Message.obtain(handler, 104, isOwner).sendToTarget();
    }

    @Override
    public final void setProgress(int position) {
        Message message = Message.obtain(handler, 103);
        message.arg1 = position;
        message.sendToTarget();
    }

    public class LittleGameHandler extends Handler {
        LittleGameHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // As in DefCore: 100 binds the view, and every message is dropped while none is bound.
                if (100 == msg.what) {
                    littleGameView = (ILittleGameView) msg.obj;
                }
                ILittleGameView littleGameView = LittleGameCore.this.littleGameView;
                if (littleGameView == null) return;
                switch (msg.what) {
                    // bind
                    case 100:
                        littleGameView.start3();
                        break;
                    // unbind
                    case 101:
                        littleGameView.stop();
                        LittleGameCore.this.littleGameView = null;
                        break;
                    // progress (setProgress)
                    case 103:
                        littleGameView.refreshAdminState(msg.arg1);
                        break;
                    // loading (setLoading)
                    case 104:
                        littleGameView.reset();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void bindView(IGameTypeView view) {
        // The cast runs on the caller's thread, so a view of another type fails here.
        Message.obtain(handler, 100, (ILittleGameView) view).sendToTarget();
    }

    @Override
    public final void destroy() {
        gameType = -1;
        toolId = -1;
        throw null;
    }

    @Override
    public final void unbindView() {
        // Code 101 stops the view and clears the reference; later messages are dropped until a new
        // bind.
        Message.obtain(handler, 101).sendToTarget();
    }

    @Override
    public final void onResume() {
    }

}
