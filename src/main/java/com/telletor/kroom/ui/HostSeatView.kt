/*
 * Binds one seat of the host row to its occupant. setUser decides what to reset when the occupant
 * changes, then setUserInfo draws the avatar, name and mic icon, and in seat mode 1 the charm
 * counter from KRoomCore.charmRanks. onVolume shows and hides the voice wave, while showFace plays
 * a face animation that is later removed with hideFaceRunnable. Clicks on the avatar, the charm
 * counter and the whole seat go to HostSeatClickListener with codes 0, 1 and 2. release and clear
 * stop the animations or empty the display.
 */
package com.telletor.kroom.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telletor.ar.R
import com.telletor.image.ImageLoader
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.CharmInfo
import com.telletor.view.SqSvgaImageView
import com.telletor.view.animplay.AnimPlayView
import com.telletor.view.animplay.IPlayCallBack
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.ui.face.Face
import io.agora.rtc2.IRtcEngineEventHandler
import unnamed.HostSeatClickListener
import unnamed.HostSeatRunnable

/**
 * One seat of the host row (seat 0 the owner, seat 1 the boss): the seat layout inflated
 * unattached into seatRow, with the occupant's avatar, name, mic state, charm, face and voice wave.
 */
class HostSeatView(seatRow: LinearLayout, val seatIndex: Int) {
    /**
     * Inflated against seatRow for its layout params but not attached, so the caller must add view
     * to the row.
     */
    val view: View = LayoutInflater.from(seatRow.context).inflate(R.layout.kroom_layout_room_seat, seatRow, false)
    val seatContainer: View get() = view
    var user: KRoomUserInfo? = null
    val userInfo: KRoomUserInfo? get() = user
    val micView: ImageView = view.findViewById(R.id.ivMicStatu)
    private val faceAnimView: AnimPlayView = view.findViewById(R.id.svgaFace)
    private val yinboSvgaView: SqSvgaImageView = view.findViewById(R.id.svgaYinbo)
    private val avatarView: ImageView = view.findViewById(R.id.ivAvatar)
    private val nameView: TextView = view.findViewById(R.id.tvName)
    private val counterCountView: TextView = view.findViewById(R.id.tvCounterCount)
    /**
     * Kept as fields so that clearFaceAnim and hideYinbo can remove these same instances from the
     * views' queues.
     */
    private val hideFaceRunnable = HostSeatRunnable(this, 0)
    private val hideYinboRunnable = HostSeatRunnable(this, 1)

    init {
        (view as? ViewGroup)?.clipChildren = false
        // Seats inflated from the same layout would otherwise share one id; this gives each seat
        // its own.
        view.id = View.generateViewId()
        yinboSvgaView.visibility = View.INVISIBLE
        avatarView.setOnClickListener(HostSeatClickListener(this, 0))
        counterCountView.setOnClickListener(HostSeatClickListener(this, 1))
        view.setOnClickListener(HostSeatClickListener(this, 2))
        // Starts as an empty seat in the room's current seat mode.
        setUser(null, KRoomCore.getInstance().seatMode)
    }

    fun setUser(userInfo: KRoomUserInfo?, seatMode: Int) {
        counterCountView.visibility = if (seatMode == 1) View.VISIBLE else View.GONE
        // Compared before user is replaced. Any change of occupant, including the seat emptying,
        // stops the old face and voice wave; a null seat set to null changes nothing.
        if (userInfo?.uid != user?.uid) {
            clearFaceAnim()
            hideYinbo()
        }
        // The wave svga is loaded again only when the sex differs from the previous occupant's.
        if (userInfo != null && user?.propers?.sex != userInfo.propers?.sex) {
            RoomSeatView.loadYinboSvga(yinboSvgaView, userInfo.propers.sex)
        }
        user = userInfo
        setUserInfo(userInfo)
        // Outside mode 1 the counter is hidden and its text is not updated.
        if (seatMode == 1) showCharm(userInfo?.let { KRoomCore.getInstance().charmRanks[it.uid] })
    }

    /** Shows the occupant's avatar, name and mic state; an empty seat shows the host or lock image. */
    fun setUserInfo(userInfo: KRoomUserInfo?) {
        if (userInfo == null) {
            nameView.text = ""
            micView.visibility = View.INVISIBLE
            val res = if (KRoomCore.getInstance().isMicState(seatIndex, 1)) R.drawable.kroom_seat_host_lock else R.drawable.kroom_seat_host
            ImageLoader.getInstance().displayImage(res, avatarView)
            return
        }
        ImageLoader.getInstance().displayImage(userInfo.propers.avatar, avatarView)
        nameView.text = userInfo.nick
        when {
            // An admin ban shows before a self mute.
            userInfo.propers.mic_mute_op_admin == 1 -> micView.setImageResource(R.drawable.mike_ban)
            userInfo.propers.micMuteOp == 1 -> micView.setImageResource(R.drawable.mike_close)
            else -> {
                // The early return leaves a running voice wave alone; only a muted seat hides it
                // below.
                micView.visibility = View.INVISIBLE
                return
            }
        }
        micView.visibility = View.VISIBLE
        hideYinbo()
    }

    /** charmInfo is the seat user's CharmInfo from KRoomCore.charmRanks, or null (shows 0). */
    fun showCharm(charmInfo: Any?) {
        counterCountView.text = ((charmInfo as? CharmInfo)?.charm ?: 0).toString()
    }

    /** Volume 28 or more counts as speaking and shows the voice wave. */
    fun onVolume(speaker: IRtcEngineEventHandler.AudioVolumeInfo?) {
        // For example, volume 30 shows the wave and a later 10 hides it.
        if (speaker != null && speaker.volume >= 28) {
            // Starts the wave only when it is hidden or stopped, so repeated loud reports do not
            // restart it.
            if (yinboSvgaView.visibility != View.VISIBLE || !yinboSvgaView.isPlaying) {
                yinboSvgaView.visibility = View.VISIBLE
                yinboSvgaView.startPlay()
            }
        } else if (yinboSvgaView.visibility != View.INVISIBLE) {
            hideYinbo()
        }
    }

    /** Plays the face's action for showType (the first action when there is no such one), then hides it. */
    fun showFace(uid: Int, face: Face, showType: Int) {
        // Ignores faces for another uid, such as one that arrives after the occupant changed.
        if (user?.uid != uid) return
        val urls = face.actionUrls ?: return
        // When showType is out of range the first action is used; an empty list gives null and
        // nothing plays.
        val url = urls.getOrNull(showType) ?: urls.firstOrNull()
        if (url.isNullOrEmpty()) return
        // Removes the previous face and its pending hide before the new one starts.
        clearFaceAnim()
        faceAnimView.visibility = View.VISIBLE
        faceAnimView.setPlayCallBack(object : IPlayCallBack {
            override fun onStart() {}
            override fun onComplete() {
                // The face stays 1.5 s after it ends; clearFaceAnim cancels this if a new face or
                // occupant comes first.
                faceAnimView.postDelayed(hideFaceRunnable, 1500L)
            }
            override fun onClick(data: String) {}
            override fun onError() = clearFaceAnim()
        })
        faceAnimView.play(url, null)
    }

    fun playGift(giftBean: GiftBean, swoopAniView: SwoopAniView) {
        val location = intArrayOf(0, 0)
        avatarView.getLocationOnScreen(location)
        // Gives the avatar's screen position and measured width as the swoop's target.
        swoopAniView.addSwoop(giftBean, location[0], location[1], avatarView.measuredWidth)
    }

    fun clearFaceAnim() {
        faceAnimView.removeCallbacks(hideFaceRunnable)
        // Detaching the callback keeps the old play from posting a hide.
        faceAnimView.setPlayCallBack(null)
        faceAnimView.clear()
        faceAnimView.visibility = View.GONE
    }

    fun hideYinbo() {
        yinboSvgaView.visibility = View.INVISIBLE
        yinboSvgaView.removeCallbacks(hideYinboRunnable)
        yinboSvgaView.stopPlay()
    }

    /** Stops the seat's animations. */
    fun release() {
        clearFaceAnim()
        hideYinbo()
    }

    /** Shows the seat empty. */
    fun clear() {
        // user is not reset, so the next setUser still compares against the old occupant.
        setUserInfo(null)
        showCharm(null)
    }
}
