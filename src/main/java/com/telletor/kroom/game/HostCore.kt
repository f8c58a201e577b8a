/*
 * Turns each IGame callback into a Message for the inner handler H on the main looper, which holds
 * the bound IHostView and forwards each message to it on the UI thread. A bind message must be
 * handled first: it stores the view, calls start3 and pushes a snapshot of the room's mic users.
 * Until then, or after an unbind or destroy clears the view, every other message is dropped.
 * Start, end and resume are posted only when none of that kind is already pending, and bind,
 * unbind, destroy and resume cancel queued seat refreshes.
 */
package com.telletor.kroom.game

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.game.internal.IGameTypeView
import com.telletor.kroom.game.internal.IHostView
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.ui.face.Face
import com.quavovo.hsing.utils.LogUtil
import io.agora.rtc2.IRtcEngineEventHandler.AudioVolumeInfo

/**
 * 主持相关逻辑算法管理
 */
open class HostCore : IGame<IHostView> {
    /**
     * H sets this on a bind (a null or non-IHostView object clears it) and clears it on unbind or
     * destroy; while it is null H drops every other message.
     */
    @JvmField
    var hostView: IHostView? = null

    @JvmField
    val handler: H

    /**
     * Built on the main looper, so handleMessage and every view call it makes run on the UI thread
     * no matter which thread posts.
     */
    init {
        handler = H(Looper.getMainLooper())
    }

    override fun destroy() {
        val h = handler
        // Removing every pending message first, a queued bind included, discards work queued
        // before destroy; the destroy message then runs 100 ms later and stops and forgets the
        // view if one is still bound.
        h.removeCallbacksAndMessages(null)
        val m = Message.obtain(h, MSG_DESTROY)
        h.sendMessageDelayed(m, 100)
    }

    override fun onFace(who: Int, face: Face?, idx: Int) {
        // who rides in arg1, idx in arg2 and the face in obj; a null face makes the handler's cast
        // throw, which is logged, so showFace is not called.
        handler.obtainMessage(MSG_FACE, who, idx, face).sendToTarget()
    }

    override fun onStart() {
        // Posting only when no MSG_LATE is pending merges a burst of start calls into one seat
        // refresh; the zero delay still defers it to the main looper.
        if (!handler.hasMessages(MSG_LATE)) {
            handler.sendMessageDelayed(Message.obtain(handler, MSG_LATE), 0)
        }
    }

    override fun onAudioVolume(info: AudioVolumeInfo?) {
        // Both codes reach the same branch in H; a null info goes out as MSG_VOLUME_MP and the
        // view then receives null in onVolumeChanged.
        if (info == null) {
            handler.obtainMessage(MSG_VOLUME_MP, info).sendToTarget()
        } else {
            handler.obtainMessage(MSG_VOLUME, info).sendToTarget()
        }
    }

    override fun onEnd() {
        // Repeated end calls while one MSG_REFRESH_SEAT is pending add nothing; the handler
        // answers it with refreshSeatUsers.
        if (!handler.hasMessages(MSG_REFRESH_SEAT)) {
            handler.sendMessageDelayed(Message.obtain(handler, MSG_REFRESH_SEAT), 0)
        }
    }

    override fun bindView(view: IGameTypeView?) {
        val h = handler
        val obj = view as IHostView?
        val m = Message.obtain(h, MSG_BIND, obj)
        m.sendToTarget()
    }

    override fun onRoomUpdate(room: KRoom?) {

    }

    override fun onResume() {
        // Skipped while a resume is pending; the handler then drops queued seat refreshes and
        // pushes a fresh mic list.
        if (!handler.hasMessages(MSG_RESUME)) {
            handler.sendMessageDelayed(Message.obtain(handler, MSG_RESUME), 0)
        }
    }

    override fun onGift(s: Int, gift: GiftBean?) {
        val m = Message.obtain(handler, MSG_STAKE)
        m.arg1 = s
        m.obj = gift
        m.sendToTarget()
    }

    override fun unbindView() {
        val m = Message.obtain(handler, MSG_UNBIND)
        m.sendToTarget()
    }

    override fun getGameType(): Int {
        return 9
    }

    override fun getGameState(): Int {
        return 0
    }

    override fun setLoading(loading: Boolean) {
        // do nothing
    }

    override fun setProgress(progress: Int) {
        // The value travels in arg1 and the handler passes it to refreshAdminState, where it is
        // read as a role.
        val m: Message = Message.obtain(handler, MSG_PROGRESS)
        m.arg1 = progress
        m.sendToTarget()
    }

    inner class H(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                val what = msg.what
                // A bind stores its object before the null check below, so binding null clears the
                // view and the bind returns without calling start3.
                if (MSG_BIND == what) {
                    val obj = msg.obj
                    hostView = if (obj is IHostView) obj else null
                }
                // Any message handled while no view is bound returns here and is lost; it is not
                // requeued.
                val view = hostView ?: return
                when (what) {
                    MSG_BIND -> {
                        view.start3()
                        // 去掉定时刷新消息
                        removeMessages(MSG_RESUME)
                        // 去掉刷新麦位头像消息
                        removeMessages(MSG_LATE)
                        // Queued seat refreshes are dropped too, since the full mic list sent
                        // below replaces them.
                        removeMessages(MSG_REFRESH_SEAT)
                        if (null != hostView) {
                            // The mic list is copied into a new ArrayList, so the view holds a
                            // snapshot that later changes to the core's list do not alter.
                            hostView!!.updateAnchorMicList(ArrayList(KRoomCore.getInstance().micUserList))
                        }
                    }
                    MSG_LATE -> view.refreshSeats2() // 刷新麦位头像操作
                    MSG_MP -> {
                        val `val` = msg.obj as Boolean
                        view.reset()
                    }
                    MSG_PROGRESS -> view.refreshAdminState(msg.arg1)
                    // Unbind and destroy both stop the view, forget it and clear the queued
                    // refreshes. Other messages handled before the next bind are dropped; a bind
                    // queued after this unbind stays and binds its view.
                    MSG_UNBIND, MSG_DESTROY -> {
                        view.stop()
                        hostView = null
                        removeMessages(MSG_RESUME)
                        removeMessages(MSG_LATE)
                        removeMessages(MSG_REFRESH_SEAT)
                    }

                    // Resume repeats what bind does after start3: it cancels queued seat refreshes
                    // and sends a fresh mic list snapshot.
                    MSG_RESUME -> {
                        // 去掉刷新麦位头像消息
                        removeMessages(MSG_LATE)
                        removeMessages(MSG_REFRESH_SEAT)
                        if (null != hostView) {
                            hostView!!.updateAnchorMicList(ArrayList(KRoomCore.getInstance().micUserList))
                        }
                    }
                    MSG_ROOM_INFO -> {
                        val room = msg.obj as KRoom
                    }
                    MSG_REFRESH_SEAT -> view.refreshSeatUsers()
                    MSG_VOLUME, MSG_VOLUME_MP -> {
                        // Anything in obj that is not an AudioVolumeInfo, null included, reaches
                        // the view as null, so MSG_VOLUME_MP always delivers null.
                        var info: AudioVolumeInfo? = null
                        val obj = msg.obj
                        if (obj is AudioVolumeInfo) {
                            info = obj
                        }
                        view.onVolumeChanged(info)
                    }
                    MSG_FACE -> {
                        val who = msg.arg1
                        val face: Face = msg.obj as Face
                        val idx = msg.arg2
                        view.showFace(who, face, idx)
                    }
                    // arg1 carries the int from onGift; a null gift fails the cast and is logged
                    // without playing anything.
                    MSG_STAKE -> view.playGiftAnimation(msg.arg1, msg.obj as GiftBean)
                    else -> {
                    }
                }
            } catch (e: Exception) {
                // Exceptions from any branch, casts included, end here: they are logged, the
                // message is dropped and the looper keeps running.
                LogUtil.errorWithThrowableNoMessage("HostCore", e)
            }
        }
    }

    /**
     * Codes are distinct, so hasMessages and removeMessages by code touch just one kind of
     * message.
     */
    companion object {
        private const val MSG_BIND = 100

        private const val MSG_MP = 98

        private const val MSG_DESTROY = 101

        private const val MSG_LATE = 106

        private const val MSG_VOLUME = 108
        private const val MSG_VOLUME_MP = 109
        private const val MSG_REFRESH_SEAT = 110
        private const val MSG_FACE = 111
        private const val MSG_STAKE = 112

        private const val MSG_UNBIND = 102

        private const val MSG_RESUME = 103

        private const val MSG_ROOM_INFO = 97

        private const val MSG_PROGRESS = 99
    }
}
