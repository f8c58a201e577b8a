/*
 * Tracks a timed PK round between a red team and a blue team and shows it on a bound IDefView.
 * Each instance registers with the dispatcher's tertiaryListeners when built. Its onPkRoomDefined
 * events fill the shared status while a round runs. An ended round produces a separate result
 * snapshot and a chat message naming the winner. All view work is posted to DefHandler on the main
 * looper, which drops messages while no view is bound. bindView, unbindView and destroy post the
 * bind and unbind codes. destroy also deregisters the instance and delays its unbind by 100 ms.
 */
package com.telletor.kroom.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.entity.KUTimingPKInfo;
import com.telletor.kroom.game.internal.IDefView;
import com.telletor.kroom.game.internal.IGameTypeView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.PKRoomDefEvent;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.ui.face.Face;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class DefCore implements IGame<IDefView>, PKRoomDefEvent {
    /**
     * Created before the listener is registered, so it already exists when the first event
     * arrives.
     */
    public final Handler handler;

    public IDefView defView;
    public PkStatusInfo status;

    public DefCore() {
        handler = new DefHandler(Looper.getMainLooper());

        // Adds this instance to the dispatcher once; destroy removes it again.
        ArrayList defListeners = PKRoomEventDispatch.getInstance().tertiaryListeners;
        if (!defListeners.contains(this)) {
            defListeners.add(this);
        }
    }

    /**
     * Snapshot of one PK round: state, end time on the elapsedRealtime clock, each team's members
     * with their summed charm, and the status text.
     */
    public static class PkStatusInfo {
        /**
         * 0、1：进行中；2：已结束
         */
        public int state;
        public long endTime;
        public int redCharm;
        public int blueCharm;
        public final ArrayList<KUTimingPKInfo> redMembers;
        public final ArrayList<KUTimingPKInfo> blueMembers;
        public String statusText;

        public PkStatusInfo() {
            // 3 is outside the 0–2 range the Javadoc lists, so a new object counts as neither
            // running nor ended, and getGameState returns 0 for it.
            state = 3;
            endTime = 0L;
            redCharm = 0;
            blueCharm = 0;
            redMembers = new ArrayList<>();
            blueMembers = new ArrayList<>();
        }
    }

    /**
     * Overwrites every field of info from one event. Each team's charm is the sum of its members'
     * charm; for example, red members with 120 and 80 give redCharm 200.
     */
    public static void fillStatus(PkStatusInfo info,
                                  int state, int seconds,
                                  List<KUTimingPKInfo> redTeam, List<KUTimingPKInfo> blueTeam,
                                  String text) {
        info.state = state;
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        // seconds * 1000 is int arithmetic and wraps for values above 2147483 seconds.
        info.endTime = SystemClock.elapsedRealtime() + seconds * 1000;
        // The member lists are final, so they are cleared and refilled rather than replaced. A
        // null team leaves that side empty with charm 0.
        info.redMembers.clear();
        info.redCharm = 0;
        if (redTeam != null) {
            info.redMembers.addAll(redTeam);
            for (KUTimingPKInfo member : redTeam) {
                info.redCharm += member.charm;
            }
        }
        info.blueMembers.clear();
        info.blueCharm = 0;
        if (blueTeam != null) {
            info.blueMembers.addAll(blueTeam);
            for (KUTimingPKInfo member : blueTeam) {
                info.blueCharm += member.charm;
            }
        }
        info.statusText = text;
    }

    /**
     * @param timingState   状态
     * @param timing_second 剩余时长（秒）
     * @param redTeam       红队
     * @param blueTeam      蓝队
     * @param statusText    状态文字
     */
    @Override
    public final void onPkRoomDefined(int timingState, int timing_second,
                                      List redTeam, List blueTeam,
                                      String statusText) {
        Handler handler = this.handler;
        // States 0 and 1 update the shared status in place, creating it on first use. The view
        // hears of the change only through the refresh posted at the end.
        if (timingState == 0 || timingState == 1) {
            if (status == null) {
                status = new PkStatusInfo();
            }
            fillStatus(status, timingState, timing_second, redTeam, blueTeam, statusText);
        } else {
            if (timingState == 2) {
                // A fresh object rather than status, so later events do not change the result
                // handed to the view and the chat message.
                PkStatusInfo info = new PkStatusInfo();
                fillStatus(info, timingState, timing_second, redTeam, blueTeam, statusText);
                // Posted before the refresh at the end, so on the main looper the view receives
                // the result before resetPk.
                Message.obtain(handler, 105, info).sendToTarget();
                KRoomUserInfo from = new KRoomUserInfo(), to = new KRoomUserInfo();
                String text;
                // The higher summed charm wins: red 200 against blue 150 picks the red text, and
                // equal sums pick the tie text.
                if (info.redCharm > info.blueCharm) {
                    text = ArbChatApplication.getResString(R.string.pk_time_res_red);
                } else if (info.blueCharm > info.redCharm) {
                    text = ArbChatApplication.getResString(R.string.pk_time_res_blue);
                } else {
                    text = ArbChatApplication.getResString(R.string.pk_time_res_tie);
                }
                // Message type 35, carrying the result snapshot as extra; from and to are empty
                // user objects.
                MsgItem msgItem = new MsgItem(from, to, text, 35);
                msgItem.extra = info;
                KRoomCore.getInstance().addMessage(msgItem);
            }
            // Every state other than 0 or 1, including 2, clears status, so getGameState falls
            // back to 0.
            status = null;
        }
        // Coalesces refreshes: when one is already queued, no second one is added.
        if (!handler.hasMessages(104)){
            handler.sendMessageDelayed(Message.obtain(handler, 104), 0L);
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
    public final void onRoomUpdate(KRoom roomInfo) {
    }

    @Override
    public final int getGameType() {
        return 0;
    }

    @Override
    public final int getGameState() {
        // Returns 1 only while status exists and is in state 0 or 1.
        return status != null
                && (status.state == 0 || status.state == 1)
                ? 1 : 0;
    }

    @Override
    public final void setLoading(boolean isOwner) {
    }

    /**
     * Runs on the main looper and is the only place the view is called. Codes: 98 loading, 99
     * progress, 100 bind, 101 and 102 unbind, 104 refresh, 105 result.
     */
    public class DefHandler extends Handler {

        public DefHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The bind stores its view before the null check, so the bind itself gets through.
                // Any other message that arrives with no bound view is dropped.
                if (100 == msg.what) {
                    defView = (IDefView) msg.obj;
                }
                IDefView defView = DefCore.this.defView;
                if (defView == null) return;
                switch (msg.what) {
                    // 加载
                    case 98:
                        ((Boolean) msg.obj).booleanValue();
                        // msg.obj must be a Boolean. A null or any other object throws, the catch
                        // swallows it, and reset is skipped.
                        defView.reset();
                        break;
                    // 进度
                    case 99: {
                        // arg1 carries the position passed to setProgress.
                        defView.refreshAdminState(msg.arg1);
                        break;
                    }
                    // 销毁 / 解绑
                    case 101:
                    case 102:
                        defView.stop();
                        DefCore.this.defView = null;
                        // Clears queued refreshes and results so none reach a view that is no
                        // longer bound. A bind queued after this unbind stays and binds its view.
                        removeMessages(104);
                        removeMessages(105);
                        break;
                    // 绑定
                    case 100:
                        // The view is started and then refreshed from the current PK state
                        // straight away.
                        defView.start3();
                        defView.resetPk();
                        break;
                    // pk结果
                    case 105:
                        // obj is the snapshot built in onPkRoomDefined when the round ended.
                        defView.updatePkStatus((PkStatusInfo) msg.obj);
                        break;
                    // 刷新pk状态
                    case 104:
                        defView.resetPk();
                        break;
                }
            } catch (Exception e) {
                // Catches exceptions from view calls so that one failing message does not
                // propagate out of the main-thread handler.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void bindView(IGameTypeView view) {
        // The cast runs on the caller's thread, so a view of another type throws here rather than
        // inside the handler.
        Message.obtain(handler, 100, (IDefView) view).sendToTarget();
    }

    @Override
    public final void setProgress(int position) {
        // Code 99, with the position in arg1.
        Message message = Message.obtain(handler, 99);
        message.arg1 = position;
        message.sendToTarget();
    }

    @Override
    public final void destroy() {
        // Deregisters at once so no further events arrive. The unbind runs about 100 ms later,
        // after any messages already queued ahead of it.
        PKRoomEventDispatch.getInstance().tertiaryListeners.remove(this);
        Message message = Message.obtain(handler, 101);
        handler.sendMessageDelayed(message, 100L);
    }

    @Override
    public final void unbindView() {
        // Code 102 is handled like 101: the view is stopped and pending refreshes and results are
        // dropped.
        Message.obtain(handler, 102).sendToTarget();
    }

    @Override
    public final void onResume() {
    }
}
