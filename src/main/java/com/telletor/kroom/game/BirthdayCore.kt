/*
 * Posts the IGame callbacks it handles (bind, unbind, gift and progress) as Message objects to a
 * Handler on the main looper, so their handling runs on the main thread whatever thread calls
 * them. It reports a fixed game type of 10 and game state 0, and takes no action on room updates
 * or loading changes. The handler wraps all message handling in one try block that logs any
 * exception instead of letting it escape the looper.
 */
package com.telletor.kroom.game

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.telletor.kroom.game.internal.IGameTypeView
import com.telletor.kroom.game.internal.IHostView
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.ui.face.Face
import com.quavovo.hsing.utils.LogUtil
import io.agora.rtc2.IRtcEngineEventHandler.AudioVolumeInfo

/**
 * 生日会
 */
class BirthdayCore : IGame<IHostView> {

    /**
     * Every message this class sends targets this handler, so messages are handled one at a time
     * on the main thread, in posting order.
     */
    private val mH = H()

    override fun destroy() {
        throw NullPointerException()
    }

    override fun onFace(who: Int, face: Face?, idx: Int) {
        throw NullPointerException()
    }

    override fun onStart() {
        throw NullPointerException()
    }

    override fun onAudioVolume(info: AudioVolumeInfo?) {
        throw NullPointerException()
    }

    override fun onEnd() {
        throw NullPointerException()
    }

    override fun bindView(view: IGameTypeView?) {
        // A null view passes the cast as null; a non-null view of another type fails the cast
        // here, on the caller's thread, before anything is queued.
        val obj = view as IHostView?
        val m = Message.obtain(mH, MSG_BIND, obj)
        m.sendToTarget()
    }

    override fun onRoomUpdate(room: KRoom?) {
        // do nothing
    }

    override fun onResume() {
        throw NullPointerException()
    }

    override fun onGift(s: Int, gift: GiftBean?) {
        val m = Message.obtain(mH, MSG_STAKE)
        // The int rides in arg1 and the gift in obj, so the pooled Message carries both without
        // another object.
        m.arg1 = s
        m.obj = gift
        m.sendToTarget()
    }

    override fun unbindView() {
        val m = Message.obtain(mH, MSG_UNBIND)
        m.sendToTarget()
    }

    override fun getGameType(): Int {
        return 10
    }

    override fun getGameState(): Int {
        return 0
    }

    override fun setLoading(loading: Boolean) {
        // do nothing
    }

    override fun setProgress(progress: Int) {
        val m = Message.obtain(mH, MSG_PROGRESS)
        m.arg1 = progress
        m.sendToTarget()
    }

    inner class H : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Catching Exception here keeps a failure in one message from crashing the main
            // looper; it is logged and the next message is handled normally.
            try {
                val what = msg.what
                if (MSG_BIND != what) {
                    throw NullPointerException()
                }
                val obj = msg.obj
                val view = if (obj is IHostView) obj else null
                throw NullPointerException()
            } catch (e: Exception) {
                LogUtil.errorWithThrowableNoMessage("HostCore", e)
            }
        }
    }

    /**
     * Codes share their values with the matching HostCore codes.
     */
    companion object {
        private const val MSG_BIND = 100

        private const val MSG_STAKE = 112

        private const val MSG_UNBIND = 102

        private const val MSG_PROGRESS = 99
    }
}
