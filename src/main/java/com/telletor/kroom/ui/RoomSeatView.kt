/*
 * Builds one room seat from the kroom_layout_room_seat layout and keeps it in step with the user
 * sitting there. bindSeat fills or clears the avatar, name, mic icon, charm counter, avatar frame
 * and yinbo animation, then stores the bound user in userInfo. playGift, playFaceAnim and the
 * frame's one-shot callback all check against that stored user later. onAudioVolume shows or hides
 * the yinbo animation from RTC volume reports, and the face methods play the face image and cancel
 * its delayed hideFaceRunnable. Counter text always starts from counterText, so setCounterIcon
 * must run before bindCharm for the icon prefix to appear.
 */
package com.telletor.kroom.ui

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.shimmer.ShimmerFrameLayout
import com.telletor.ar.R
import com.telletor.compat.UICompat
import com.telletor.image.ImageLoader
import com.telletor.image.ImageOptions
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.CharmInfo
import com.telletor.kroom.entity.MagicGiftInfo
import com.telletor.view.CenterAlignImageSpan
import com.telletor.view.SqSvgaImageView
import com.telletor.view.animplay.AnimPlayView
import com.telletor.view.animplay.IAnimPlayView.PlayDynamicInfo
import com.telletor.view.animplay.IAnimPlayView.ShowInfo
import com.telletor.view.animplay.IPlayCallBack
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.ui.face.Face
import com.quavovo.hsing.ui.face.FaceManager
import com.quavovo.hsing.ui.face.UriScheme
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import io.agora.rtc2.IRtcEngineEventHandler

import unnamed.RoomSeatClickListener
import unnamed.RoomSeatRunnable

/**
 * The LinearLayout only supplies the inflation context and layout params. The root is inflated
 * with attachToRoot false, so the caller must add rootView to a parent itself.
 */
class RoomSeatView(layout: LinearLayout, val seatIndex: Int /*座位索引*/) {
    var callback: ((RoomSeatView) -> Unit)? = null

    val rootView: View =
        LayoutInflater.from(layout.context).inflate(R.layout.kroom_layout_room_seat, layout, false)


    /**
     * Holds the user currently bound, or null for an empty seat. bindSeat compares it with the
     * incoming user and replaces it only at its very end.
     */
    var userInfo: KRoomUserInfo? = null


    val faceAnimView: AnimPlayView = rootView.findViewById(R.id.svgaFace)
    val seatBgAnimView: AnimPlayView = rootView.findViewById(R.id.animSeatBg)
    private val counterIcon: ImageView = rootView.findViewById(R.id.ivCounter)
    private val yinboSvgaView: SqSvgaImageView = rootView.findViewById(R.id.svgaYinbo)
    val avatarView: CircleImageView = rootView.findViewById(R.id.ivAvatar)
    private val micStatusView: ImageView = rootView.findViewById(R.id.ivMicStatu)
    private val nameView: TextView = rootView.findViewById(R.id.tvName)
    private val userAvatarAnimView: AnimPlayView = rootView.findViewById(R.id.aminUserAvater)
    val counterCountView: TextView = rootView.findViewById(R.id.tvCounterCount)
    /**
     * This is nullable because the layout may lack shimmerViewContainer; in that case
     * applyNobleLevel does nothing.
     */
    private val shimmerContainer: ShimmerFrameLayout? = rootView.findViewById(R.id.shimmerViewContainer)
    /**
     * Prefix for the charm counter text. It stays empty until setCounterIcon replaces it with an
     * icon span.
     */
    private var counterText = SpannableStringBuilder.valueOf("")
    private var charmImageOptions: ImageOptions? = null

    /**
     * These two RoomSeatRunnable instances differ only in the second argument, 0 or 1.
     * hideFaceRunnable is posted on faceAnimView with a 1500 ms delay and removed in
     * clearFaceAnim. hideYinboRunnable is removed in hideYinbo.
     */
    val hideFaceRunnable = RoomSeatRunnable(this, 0)
    private val hideYinboRunnable = RoomSeatRunnable(this, 1)
    val defaultPlayInfo: PlayDynamicInfo =
        PlayDynamicInfo(null, null, ShowInfo(null, "chair", false))
    /**
     * playSvga creates this the first time random is true and reuses it for every later frame
     * play. Each call resets its random flag, so a later non-random play sets it back to false.
     */
    private var dynamicInfo: PlayDynamicInfo? = null

    var counterBgDefault = R.drawable.shape_bg_white_a20_r20
    var counterBgLevel2 = R.drawable.shape_s_18d0fd_e_1e65ff_f_white_r20
    var counterBgLevel3 = R.drawable.kroom_counter_bg_top
    var hostSeatBg = R.drawable.kroom_seat_host
    var lockedSeatBg = R.drawable.kroom_seat_host_lock //加锁座位
    var birthdaySeatBg: Any = R.drawable.kroom_act_birthday_seat_bg

    init {
        // Turning off child clipping lets children drawn outside the seat's bounds stay visible.
        if (rootView is ViewGroup) {
            rootView.clipChildren = false
        }
        // A generated id gives each seat's root a distinct view id.
        rootView.id = View.generateViewId()
        //座位背景
        seatBgAnimView.play(birthdaySeatBg, defaultPlayInfo)
        yinboSvgaView.visibility = View.INVISIBLE
        //设置麦位
        bindSeat(null, KRoomCore.getInstance().seatMode)
        //麦位头像点击
        avatarView.setOnClickListener(RoomSeatClickListener(this, 0))
        //麦位贡献值点击
        counterCountView.setOnClickListener(RoomSeatClickListener(this, 1))
        //整个座位点击
        rootView.setOnClickListener(RoomSeatClickListener(this, 2))

    }


    /**
     * 设置麦位
     */
    fun bindSeat(userInfo: KRoomUserInfo?, seatMode: Int) {
        micStatusView.visibility = View.GONE
        // Only seat mode 1 shows the charm counter, and only in that mode does a bound user get
        // bindCharm.
        if (seatMode == 1) {
            counterCountView.visibility = View.VISIBLE
        } else {
            counterCountView.visibility = View.GONE
        }


        //绑定信息
        if (userInfo != null) {
            //绑定魅力值
            if (seatMode == 1) {
                // If the rank lookup yields null, bindCharm shows a counter of 0.
                bindCharm(KRoomCore.getInstance().charmRanks[userInfo.uid])
            }

            //设置头像
            ImageLoader.getInstance().displayImage(userInfo.propers.avatar, avatarView)
            //设置昵称
            nameView.setText(userInfo.nick, TextView.BufferType.SPANNABLE)
            //设置头像框
            bindAvatarFrame(userInfo)
            //设置昵称颜色
            applyNobleLevel(userInfo.propers.noble_level)
            val mute_op = userInfo.propers.micMuteOp
            // The admin flag wins over the user's own setting. mic_mute_op_admin 1 shows mike_ban;
            // otherwise micMuteOp 1 shows mike_close. Any other case makes the icon INVISIBLE,
            // which keeps its space.
            if (userInfo.propers.mic_mute_op_admin == 1) {
                micStatusView.visibility = View.VISIBLE
                micStatusView.setImageResource(R.drawable.mike_ban)
            } else if (mute_op == 1) {
                micStatusView.visibility = View.VISIBLE
                micStatusView.setImageResource(R.drawable.mike_close)
            } else {
                micStatusView.visibility = View.INVISIBLE
            }
            // Any non-zero micMuteOp hides the yinbo animation, not just the value 1 that shows an
            // icon.
            if (userInfo.propers.micMuteOp != 0) {
                //闭麦状态，隐藏音波
                hideYinbo()
            }
            //导入音波动画
            if (this.userInfo != null) {
                //用户变了
                if (this.userInfo!!.uid != userInfo.uid) {
                    // A different user in the same seat gets the yinbo asset reloaded for their
                    // sex, and the old user's face animation is cleared. The same uid keeps its
                    // face animation and reloads the asset only when sex changed.
                    hideYinbo()
                    loadYinboSvga(yinboSvgaView, userInfo.propers.sex)
                    clearFaceAnim()
                } else {
                    //性别变了
                    if (this.userInfo?.propers?.sex != userInfo.propers.sex) {
                        hideYinbo()
                        loadYinboSvga(yinboSvgaView, userInfo.propers.sex)
                    }
                }
            } else {
                // For the first user on an empty seat, leftovers are cleared before the yinbo
                // asset is loaded for that user's sex.
                hideYinbo()
                clearFaceAnim()
                loadYinboSvga(yinboSvgaView, userInfo.propers.sex)
            }
        } else {
            //清空麦位信息
            nameView.text = ""
            bindCharm(null)
            applyNobleLevel(0)
            // For an empty seat, isMicState(seatIndex, 1) picks the locked image over the host
            // image. The resource id goes to displayImage in place of an avatar path.
            val res = if (KRoomCore.getInstance().isMicState(seatIndex, 1)) {
                lockedSeatBg
            } else {
                hostSeatBg
            }
            ImageLoader.getInstance().displayImage(res, avatarView)

            //清空上麦表情
            clearFaceAnim()
            //清空音波信息
            hideYinbo()
            //清空头像框信息
            clearUserAvatarAnim()
        }
        // This is stored last so that the comparisons above still see the previous user.
        this.userInfo = userInfo
    }

    //绑定魅力值
    fun bindCharm(charmInfo: CharmInfo?) {
        // Each call copies counterText into a new builder, so text from earlier calls never piles
        // up. For example, charm 120 at level 3 gives three spaces, the prefix, " 120", then four
        // spaces.
        val builder = SpannableStringBuilder(counterText)
        if (charmInfo != null) {
            // The magic gift is read only for the icon decision further down.
            val mgi = KRoomCore.getInstance().getMagicGift(charmInfo.uid)
            builder.append(" ").append(charmInfo.charm.toString())
            // This sets the text for every level; level 3 sets it again after adding padding.
            counterCountView.text = builder
            when (charmInfo.level) {
                2 -> {
                    counterCountView.setBackgroundResource(counterBgLevel2)
                }
                3 -> {
                    builder.insert(0, "   ").append("    ")
                    counterCountView.text = builder
                    counterCountView.setBackgroundResource(counterBgLevel3)
                }
                else -> counterCountView.setBackgroundResource(counterBgDefault)
            }
            // The charm icon shows only when max is 1, url is non-empty and the user has no
            // available magic gift; otherwise it is GONE.
            if (charmInfo.max == 1 &&
                !TextUtils.isEmpty(charmInfo.url)
                && !MagicGiftInfo.checkMagicAvailable(mgi)
            ) {
                counterIcon.visibility = View.VISIBLE
                // The options are built once per seat, on first need. The memory cache is skipped
                // unless the layout is RTL.
                if (charmImageOptions == null) {
                    charmImageOptions = ImageOptions(ImageOptions.Builder().apply {
                        skipMemory = !Utils.isRtlLayout()
                    })
                }
                ImageLoader.getInstance()
                    .displayImageWithOptions(charmInfo.url, this.counterIcon, charmImageOptions!!)
            } else {
                counterIcon.visibility = View.GONE
            }
        } else {
            // Null charm info, whether from an empty seat or a missing rank, shows the prefix plus
            // " 0" on the default background.
            builder.append(" ").append("0")
            counterCountView.text = builder
            counterCountView.setBackgroundResource(counterBgDefault)
            counterIcon.visibility = View.GONE
        }
    }

    /**
     * The callback is dropped before clearing, so a one-shot frame callback from playSvga no
     * longer applies. This runs for empty seats, users without a frame and frame play errors.
     */
    private fun clearUserAvatarAnim() {
        userAvatarAnimView.setPlayCallBack(null)
        userAvatarAnimView.clear()
        userAvatarAnimView.visibility = View.GONE
    }

    /**
     * 绑定头像框
     */
    fun bindAvatarFrame(userInfo: KRoomUserInfo?) {
        // The frame choice goes in this order: sweetheart asset, then an available magic gift,
        // then the user's avatarFrame, else the frame is cleared. A wholeSeat gift plays once, and
        // its completion reruns this choice for the stored user.
        if (userInfo != null) {
            val avatarFrame = userInfo.propers.avatarFrame
            val mgi = KRoomCore.getInstance().getMagicGift(userInfo.uid)
            if (KRoomCore.getInstance().sweetheart.isSweetheart(userInfo.uid)) {
                val uri = UriScheme.ASSETS.wrap("svga/kroom/voice_sweetheart.svga")
                playSvga(-1, uri, false)
            } else if (MagicGiftInfo.checkMagicAvailable(mgi)) {
                //有魔法礼物
                playSvga(if (mgi!!.wholeSeat) 1 else -1, mgi.gift.svga_url, mgi.wholeSeat)
            } else if (TextUtils.isEmpty(avatarFrame)) {
                clearUserAvatarAnim()
            } else {
                playSvga(-1, avatarFrame, false)
            }
        } else {
            clearUserAvatarAnim()
        }

    }

    /***
     * 播放动画
     * @param loops 循环次数
     * @param path 路径
     * @param random 是否随机播放
     */
    private fun playSvga(loops: Int, path: String, random: Boolean) {
        // Only loops == 1 installs a callback: completion rebinds the frame for the current
        // userInfo, and an error clears it. Every other loop count, such as the -1 used for
        // looping frames, installs null.
        userAvatarAnimView.setPlayCallBack(if (loops == 1) object : IPlayCallBack {
            override fun onStart() {
            }

            override fun onComplete() {
                bindAvatarFrame(userInfo)
            }

            override fun onClick(data: String) {
            }

            override fun onError() {
                clearUserAvatarAnim()
            }
        } else null)
        if (random && dynamicInfo == null) {
            dynamicInfo = PlayDynamicInfo(null, null, ShowInfo(null, null, false))
        }
        // A non-random play before any random one still finds dynamicInfo null, so play receives
        // null.
        dynamicInfo?.showInfo?.random = random
        userAvatarAnimView.setLoops(loops)
        userAvatarAnimView.play(path, dynamicInfo)
    }

    fun playGift(userId: Int, giftBean: GiftBean, swoopAniView: SwoopAniView) {
        // The gift needs the avatar's measured size and screen position. If any of them is zero or
        // less, the method waits for one global layout pass and retries.
        val height = avatarView.measuredHeight
        val width = avatarView.measuredWidth
        val location = intArrayOf(0, 0)
        avatarView.getLocationOnScreen(location)
        if (width <= 0 || height <= 0
            || location[0] <= 0 || location[1] <= 0
        ) {
            avatarView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed first so it fires only once. The retry runs only if
                    // the seat still holds userId, and it may register again if layout is still
                    // not ready.
                    avatarView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    userInfo?.let {
                        if (it.uid == userId) {
                            playGift(userId, giftBean, swoopAniView)
                        }
                    }
                }
            })
        } else if (userInfo?.uid == userId) {
            // The swoop targets the avatar's screen x, y and width, and only when the bound uid
            // matches userId.
            swoopAniView.addSwoop(giftBean, location[0], location[1], width)
        }
    }

    /**
     * This runs when the seat empties or changes user and from the face callback. Removing the
     * queued hideFaceRunnable stops an old 1500 ms timer from running against a later face.
     */
    fun clearFaceAnim() {
        ImageLoader.getInstance().clear(faceAnimView)
        faceAnimView.removeCallbacks(hideFaceRunnable)
        faceAnimView.setPlayCallBack(null)
        faceAnimView.clearAnimation()
        faceAnimView.clear()
        faceAnimView.visibility = View.GONE
    }

    /**
     * The seat's part of a face that the room played over it: with delayEnabled the result image
     * shows for 1.5 s, as on the other rooms' seats; otherwise, or when the seat no longer holds
     * user, the face is cleared.
     */
    fun playFaceAnim(face: Face, pos: Int, user: KRoomUserInfo) {
        // Either condition clears the face. For example, a face without delayEnabled, or user uid
        // 5 while the seat holds uid 7 or nobody.
        if (!face.delayEnabled || userInfo?.uid != user.uid) {
            clearFaceAnim()
            return
        }
        faceAnimView.visibility = View.VISIBLE
        faceAnimView.play(FaceManager.getResultImagePath(pos, face.name, face.filter), null)
        // Removing before posting means repeated faces restart the 1500 ms delay instead of
        // queuing several runs.
        faceAnimView.removeCallbacks(hideFaceRunnable)
        faceAnimView.postDelayed(hideFaceRunnable, 1500L)
    }

    fun hideYinbo() {
        //隐藏音波动画
        yinboSvgaView.visibility = View.INVISIBLE
        yinboSvgaView.removeCallbacks(hideYinboRunnable)
        yinboSvgaView.stopPlay()
    }


    /**
     * There are three colour tiers: 7 and above, exactly 6, and everything else, including the 0
     * passed for an empty seat. Without a shimmer container, neither shimmer nor colour is
     * applied.
     */
    fun applyNobleLevel(level: Int) {
        shimmerContainer?.run {
            UICompat.applyShimmer(level, this)
            if (level >= 7) {
                nameView.setTextColor(ArbChatApplication.getResColor(R.color.color_eb196f))
            } else if (level == 6) {
                nameView.setTextColor(ArbChatApplication.getResColor(R.color.color_e23e00_90))
            } else {
                nameView.setTextColor(ArbChatApplication.getResColor(R.color.pure_white_60))
            }
        }
    }

    fun onAudioVolume(speaker: IRtcEngineEventHandler.AudioVolumeInfo?) {
        try {
            // The threshold is 28: a volume of 28 or more starts the animation only if it is
            // hidden or stopped, so repeated loud reports don't restart it. A null or quieter
            // report hides it only if it is not already INVISIBLE.
            if (speaker != null && speaker.volume >= 28) {
                if (yinboSvgaView.visibility != View.VISIBLE || !yinboSvgaView.isPlaying) {
                    yinboSvgaView.visibility = View.VISIBLE
                    yinboSvgaView.startPlay()
                }
            } else {
                if (yinboSvgaView.visibility != View.INVISIBLE) {
                    hideYinbo()
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged under the tag HostSeatView and not rethrown.
            LogUtil.errorWithThrowableNoMessage("HostSeatView", e)
        }
    }

    companion object {
        /**
         * These shared options use fade-in and rounding 50; RoomSeatFaceCallBack also uses them to
         * load the face result image.
         */
        @JvmField
        val AVATAR_OPTIONS = ImageOptions(
            ImageOptions.Builder().apply {
                this.fadeIn = true
                this.rounding = 50
            })


        //魅力值前的图标
        @JvmStatic
        fun setCounterIcon(holder: RoomSeatView, width: Int, height: Int) {
            // This replaces counterText with a one-character string whose whole length carries the
            // icon span, sized width by height. If the drawable is null, counterText stays as it
            // was.
            ArbChatApplication.instance.getDrawable(R.drawable.kroom_counter_icon)?.apply {
                setBounds(0, 0, width, height)
            }?.let {
                holder.counterText = SpannableStringBuilder.valueOf("x")
                holder.counterText.setSpan(
                    CenterAlignImageSpan(it, R.drawable.kroom_counter_icon.toString()),
                    0, holder.counterText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        @JvmStatic
        fun loadYinboSvga(lavYinbo: SqSvgaImageView, sex: Int) {
            // Sex 1 gets the hongyinbo asset, and any other value gets baiyinbo.
            if (sex == 1) {
                lavYinbo.setFromAssets("svga/yinbo/hongyinbo.svga")
            } else {
                lavYinbo.setFromAssets("svga/yinbo/baiyinbo.svga")
            }
        }

    }


}
