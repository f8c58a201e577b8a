/*
 * Drives the on-screen side of a live voice room: KRoomCore and KRoomPresenter call the IKoomView
 * and presenter-callback methods here, and most of them are forwarded to the current GameView,
 * while the fragment itself plays the room-wide overlays (SVGA gifts, drawn gifts, vehicle
 * entries, top banners, horns) and opens the presenter's dialogs. onViewCreated resets the
 * presenter singleton, registers this fragment as its callback, subscribes to EventBus and
 * attaches to the core. setGame then inflates the room layout asynchronously and swaps in a new
 * GameView whenever the needed layout changes. Overlay views are inflated from ViewStubs on first
 * use, and most dialogs are kept in presenter fields so that a new request dismisses the old one
 * first. onDestroyView and releaseResources2 undo this: they detach from the core, release the
 * overlays and cancel queued follow-guide runnables.
 */
package com.telletor.kroom.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.asynclayoutinflater.view.AsyncLayoutInflater

import com.telletor.anima.SvgaRes
import com.telletor.ar.R
import com.telletor.base.ait.AitUser
import com.telletor.base.ui.fragment.HorizontalConFirmFragment
import com.telletor.gift.SvgaGift
import com.telletor.gift.SvgaGiftInfo
import com.telletor.image.ImageLoader
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.entity.FanCallConfInfo
import com.telletor.kroom.entity.XiaoyinStatus
import com.telletor.kroom.game.IGame
import com.telletor.kroom.ui.ActNoStartTipsComponent
import com.telletor.kroom.ui.DrawGiftLoadListener
import com.telletor.kroom.ui.DrawGiftPlayControl
import com.telletor.kroom.ui.FollowComponent
import com.telletor.kroom.ui.GameView
import com.telletor.kroom.ui.IKoomView
import com.telletor.kroom.ui.KRoomRadioView
import com.telletor.kroom.ui.RoomBirthdayView
import com.telletor.kroom.ui.SwoopAniView
import com.telletor.kroom.ui.TopHornView
import com.telletor.kroom.ui.XiaoyinDivineView
import com.telletor.kroom.ui.dialog.ReConnectDialog
import com.telletor.kroom.ui.view.GiftBanner
import com.telletor.kroom.ui.view.VehicleView
import com.telletor.utils.BgHandler
import com.telletor.utils.UIHandler
import com.telletor.view.animplay.AnimPlayView
import com.telletor.view.animplay.IAnimPlayView
import com.telletor.view.guideview.Guide
import com.telletor.view.guideview.GuideBuilder
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.KRoomInformationActivity
import com.quavovo.hsing.dialog.CollectionRoomDialog
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.views.RcDialog
import androidx.fragment.app.FragmentActivity
import com.quavovo.hsing.dialog.FollowTipsDialogFragment
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.model.NewUserInfo
import com.quavovo.hsing.ui.face.Face
import com.quavovo.hsing.ui.face.FaceDialogFragment
import com.quavovo.hsing.ui.face.FaceLayout
import com.quavovo.hsing.ui.face.FaceManager
import com.quavovo.hsing.ui.gift.GiftPopWindow
import com.quavovo.hsing.ui.gift.GiftSendInfo
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.DateUtil
import com.quavovo.hsing.utils.KRoomHandler
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.utils.KeyboardUtil
import com.quavovo.hsing.utils.LimitArrayList
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.LoginedSPUtil
import com.quavovo.hsing.utils.NewUserInfoUtil
import com.quavovo.hsing.utils.PublicSPUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast
import com.quavovo.hsing.views.popwindow.RoomBulletinPop

import io.agora.rtc2.IRtcEngineEventHandler

import java.lang.ref.WeakReference
import java.util.Objects
import java.util.concurrent.ThreadLocalRandom

import org.json.JSONObject

import unnamed.DrawGiftPlayRunnable
import unnamed.createIntBundle

/**
 * Registered both as the core's view and as the presenter's callback in onViewCreated. gameView is
 * null until the first asynchronous inflation in setGame finishes, so most forwarding overrides
 * use ?. and quietly drop calls that arrive before then.
 */
class KRoomFragment : BasicFragment(), IKoomView, KeyboardUtil.KeyboardChangeListener, KRoomPresenter.IKRoomPresenterCallback, FaceLayout.OnFaceClickListener, EventBus.EventSubscriber {
    /**
     * Replaced in setGame's inflate callback whenever the needed layout changes; the old instance
     * is destroyed first.
     */
    var gameView: GameView? = null
    /**
     * Assigned in onViewCreated; methods that can run before that check ::presenter.isInitialized.
     */
    lateinit var presenter: KRoomPresenter
    lateinit var rootView: View
    lateinit var fragmentContainer: RelativeLayout
    lateinit var bgAnimView: AnimPlayView
    /**
     * Created lazily by initGiftViews together with divineView, which it receives; null until the
     * first gift or reward needs it.
     */
    var svgaGift: SvgaGift? = null
    var vehicleView: VehicleView? = null
    var giftBanner: GiftBanner? = null
    var topHornView: TopHornView? = null
    /**
     * Pending or showing follow-owner guide, scheduled by onKickedOut; releaseResources2 and
     * onDestroyView cancel it and close its guide.
     */
    var followHomeOwnerRunnable: FollowOwnRunnable? = null
    /**
     * Pending or showing follow-recipient guide, scheduled from showGiftAnimation at most once per
     * calendar day.
     */
    var followOtherUserRunnable: FollowOwnRunnable? = null
    /**
     * Last gift-send description received with event -622; refreshRoom resends it through the gift
     * pop window.
     */
    var giftSendInfo: GiftSendInfo? = null
    var divineView: XiaoyinDivineView? = null
    var drawGiftPlayControl: DrawGiftPlayControl? = null
    var asyncInflater: AsyncLayoutInflater? = null
    var guide: Guide? = null
    val core: KRoomCore = KRoomCore.getInstance()
    /**
     * Either a drawable Int or a URL String, holding whatever updateRoomBackground last played, so
     * that a repeated request for the same background does not restart the animation.
     */
    var lastBgRes: Any? = null
    /**
     * Layout most recently requested by setGame, and -1 before the first call; the inflate
     * callback compares against it to drop stale results.
     */
    var layoutRes: Int = -1

    /**
     * The message string is passed to the core as the room password for the join.
     */
    override fun onMessage(message: String) {
        core.joinRoomWithPwd(message)
    }

    override fun onGameReset() {
        gameView?.onGameReset()
    }

    override fun showEnterAnimation() {
        // view is null before onCreateView and after onDestroyView, and is passed on to the
        // presenter as it stands.
        var v = view
        presenter.showSharePopup(v)
    }

    /**
     * Full teardown in a fixed order: the core leaves the room before the presenter and the game
     * view are destroyed, KRoomHandler is re-enabled, event 6603 is posted to other EventBus
     * subscribers, and the host is finished last.
     */
    fun closeRoom() {
        core.leaveRoom()
        presenter.onDestroy()
        gameView?.destroy()
        KRoomHandler.getInstance()
        KRoomHandler.enabled = true
        EventBus.getInstance().post(EventBus.Event(6603))
        finish()
    }

    override fun onUserEntered(info: KRoomUserInfo?) {
        gameView?.onUserEntered(info)
    }

    override fun onClosed() {
        // When core.view is non-null its destroy() is called; the Elvis branch calls leaveRoom
        // directly only when core.view is null.
        core.view?.destroy() ?: core.leaveRoom()
    }

    /**
     * Collapses the room's top panels, the top bar and its more-info row, as a tap on the birthday
     * room's collapse button does.
     */
    fun moveTopPannelsUp() {
        gameView?.run {
            topLayout.visibility = View.GONE
            topMoreInfoLayout.visibility = View.GONE
        }
    }

    /**
     * Synchronized so that concurrent callers build a single SvgaGift/divineView pair; the null
     * check is on svgaGift alone, and the activity cast throws if the host is not a BasicActivity.
     */
    @Synchronized
    fun initGiftViews() {
        if (svgaGift == null) {
            divineView = XiaoyinDivineView(activity as BasicActivity)
            svgaGift = SvgaGift(activity as BasicActivity, divineView)
        }
    }

    /**
     * Chooses between two sources. For game type 10 it reads siteUrl from the native room info,
     * falling back to the bundled birthday drawable when the URL is blank; for other games it
     * plays the room's theme URL, or the core's default background when there is none. lastBgRes
     * short-circuits repeats: if theme "a" is playing and "a" arrives again, the method returns
     * without calling play.
     */
    fun updateRoomBackground(room: KRoom?) {
        val gameType = KRoomCore.getInstance().game.getGameType()
        if (gameType == 10) {
            // Any exception in this branch, including a null room info hitting !!, is swallowed
            // and leaves the current background unchanged.
            try {
                val roomInfo = KRoomJNI.getRoomInfo()
                val site = roomInfo!!.propers.siteUrl
                var res = lastBgRes
                if (Utils.isBlank(site)) {
                    // The is-Int check is needed because lastBgRes may hold a URL String from an
                    // earlier branch.
                    if (res is Int && res == R.drawable.kroom_act_birthday_site) return
                    bgAnimView.play(R.drawable.kroom_act_birthday_site, null)
                    lastBgRes = R.drawable.kroom_act_birthday_site
                } else {
                    if (Objects.equals(site, res)) return
                    bgAnimView.play(site, null)
                    lastBgRes = site
                }
            } catch (ignored: Exception) {
            }
            // Game type 10 never reaches the theme logic, so room may be null only for that game
            // type.
            return
        }
        // For other game types room must be non-null, or !! throws.
        val themeUrl = room!!.getThemeUrl()
        var res = lastBgRes
        if (!TextUtils.isEmpty(themeUrl)) {
            if (Objects.equals(themeUrl, res)) return
            // Here lastBgRes is recorded before play, whereas the site branch records it after
            // play.
            lastBgRes = themeUrl
            var dynamicInfo: IAnimPlayView.PlayDynamicInfo? = null
            val info = room.clientSvgaDynamics
            // The room's dynamic pair maps first/second straight into PlayDynamicInfo; without it
            // the theme plays with no substitutions.
            if (info != null) dynamicInfo = IAnimPlayView.PlayDynamicInfo(info.first, info.second)
            bgAnimView.play(themeUrl, dynamicInfo)
        } else {
            val defaultBg = KRoomCore.getInstance().roomBackground
            if (res is Int && res == defaultBg) return
            lastBgRes = defaultBg
            bgAnimView.play(defaultBg, null)
        }
    }

    /**
     * The height value is ignored: any keyboard height change shows the input bar and hides the
     * expanded input layout, but only when the game view has both.
     */
    override fun onKeyboardHeightChanged(height: Int) {
        gameView?.apply {
            if (inputBar != null && inputLayout != null) {
                inputBar.visibility = View.VISIBLE
                inputLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Resets overlays and dialogs without destroying the fragment. The presenter check covers
     * calls made before onViewCreated.
     */
    @Synchronized
    fun releaseResources2() {
        if (::presenter.isInitialized) presenter.dismissAll()
        // Detaches from the core first so that no core callback lands while the views are being
        // reset.
        core.detachView(this)
        gameView?.reset2()
        drawGiftPlayControl?.run { contentView?.post(DrawGiftPlayRunnable(this, 0)) }
        svgaGift?.release()
        vehicleView?.reset()
        giftBanner?.reset()
        topHornView?.release()
        // Clearing the showing flag and the queued bundles lets the next showRewardTip start from
        // an empty queue.
        divineView?.run {
            showing.set(false)
            pendingBundles.clear()
        }
        // Cancelling removes a follow guide that was posted but has not run yet; dismissGuide
        // closes one already on screen.
        followHomeOwnerRunnable?.run {
            UIHandler.cancel(this)
            dismissGuide()
        }
        followOtherUserRunnable?.run {
            UIHandler.cancel(this)
            dismissGuide()
        }
        // Reattaches only when a game view exists to receive core updates.
        if (gameView != null) KRoomCore.getInstance().attachView(this)
    }

    override fun showMessage(item: MsgItem?) {
        gameView?.showMessage(item)
    }

    override fun onExited() {
        presenter.onDestroy()
        gameView?.destroy()
        finish()
    }

    override fun onSeatSelected(seatPos: Int) {
        gameView?.onSeatSelected(seatPos)
    }

    /**
     * Despite its name, opens the room rank dialog on tab 1. Any existing rank dialog is dismissed
     * and a fresh one is built, so repeated calls never stack dialogs; with no host activity the
     * field stays null and ?.show does nothing.
     */
    override fun hideLoading() {
        val e = presenter
        if (e.isActivityInvalid()) return
        e.roomRankFragment?.run {
            dismissAllowingStateLoss()
            e.roomRankFragment = null
        }
        if (e.hostActivity != null && e.roomRankFragment == null) {
            val fragment = RoomRankDialogFragment()
            e.roomRankFragment = fragment
            fragment.arguments = createIntBundle("tab", 1)
        }
        e.roomRankFragment?.show((e.getHostActivity() as AppCompatActivity).supportFragmentManager, "")
    }

    override fun onRoomClosed() {
        gameView?.onRoomClosed()
    }

    override fun refreshSeats() {
        gameView?.refreshSeats()
    }

    override fun showFanCall(info: FanCallConfInfo) {
        gameView?.showFanCall(info)
    }

    override fun dismissDialogs() {
        gameView?.dismissDialogs()
    }

    /**
     * Opens InvitedToMicFragment for the given user, replacing any one already showing; seatPos
     * goes under "pos" and seatCount under "type".
     */
    override fun onSeatUserChanged(seatPos: Int, seatCount: Int, user: KRoomUserInfo) {
        val e = presenter
        // The host activity is read before the validity check and used afterwards for the fragment
        // manager.
        val activity = e.getHostActivity()
        if (e.isActivityInvalid()) return
        e.invitedToMicFragment?.run {
            dismissAllowingStateLoss()
            e.invitedToMicFragment = null
        }
        val args = Bundle()
        args.putSerializable("userInfo", user)
        args.putInt("pos", seatPos)
        args.putInt("type", seatCount)
        val fragment = InvitedToMicFragment()
        fragment.arguments = args
        e.invitedToMicFragment = fragment
        fragment.show(activity.supportFragmentManager, "invited")
    }

    /**
     * Delegates to the presenter's exit dialog.
     */
    override fun showGuide() = presenter.showExitDialog()

    override fun onPlayStarted() {
        gameView?.onPlayStarted()
    }

    override fun showHornInput() {
        gameView?.showHornInput()
    }

    /**
     * Queues a reward notice in divineView. initGiftViews runs first so that divineView exists,
     * and the "hide_room_anim_opt" setting suppresses the notice entirely.
     */
    override fun showRewardTip(dvid: Long, status: Int, surplus: Long) {
        initGiftViews()
        if (LoginedSPUtil.getInstance().getBoolean("hide_room_anim_opt", false)) return
        divineView?.run {
            // This return leaves showRewardTip itself, not only the run block, when the divine
            // view's activity is no longer active.
            if (!this.activity.isActive()) return
            val bundle = Bundle()
            bundle.putInt("param_status", status)
            bundle.putLong("param_dvid", dvid)
            bundle.putLong("param_surplus", surplus)
            pendingBundles.offer(bundle)
            // showNext is called on every offer, and the view's showing flag is what keeps bundles
            // from overlapping.
            showNext()
        }
    }

    override fun showAtUser(user: AitUser, type: Int) {
        gameView?.showAtUser(user, type)
    }

    /**
     * Handles a gift in stages: an optional follow prompt for the sender, a lucky-box opening that
     * defers everything else, a drawn-gift overlay, the SVGA effect, the game view's own
     * animation, and a new-user dialog for the recipient. The lucky box and svga_type 4 re-enter
     * this method from their finish callbacks, after clearing the flag or URL that sent them
     * there, so the second pass runs the remaining stages.
     */
    override fun showGiftAnimation(count: Int, gift: GiftBean, from: KRoomUserInfo, to: KRoomUserInfo?) {
        val uid = from.getUid()
        val self = uid == ArbChatApplication.getInstance().getUid();
        // Only the local user's own gifts to a real recipient (uid above 0) can trigger the
        // follow-recipient guide.
        if (self && (to?.getUid() ?: 0) > 0) {
            // The preference read/write and the user-info request run on the background handler;
            // the runnable is later posted back to the UI thread.
            BgHandler.postNow {
                val toUid = to!!.getUid()
                val sp = LoginedSPUtil.getInstance();
                val key = "kroom_follow_other_user"
                val oldValue = sp.getString(key, "");
                val newValue = DateUtil.formatDate(System.currentTimeMillis());
                // The stored value is a formatted date, so the check passes once per day: with
                // "yesterday" stored, the first gift today stores today and continues, and later
                // gifts today compare equal and skip.
                val needCheckUserInfo = newValue != oldValue;
                if (needCheckUserInfo) sp.saveString(key, newValue);
                if (needCheckUserInfo) {
                    // Any earlier follow guide is cancelled and closed before a new lookup can
                    // replace its user.
                    if (followOtherUserRunnable != null) {
                        followOtherUserRunnable!!.dismissGuide()
                        UIHandler.cancel(followOtherUserRunnable);
                    }
                    NewUserInfoUtil.getInstance().refreshUserInfo(toUid, object : NewUserInfoUtil.OnGetUserInfoCallback {
                        override fun onUserInfoResult(success: Boolean, userInfo: NewUserInfo?) {
                            // The friend-state test mirrors onKickedOut; the prompt appears only
                            // when the fragment is still active by the time the callback arrives.
                            if (success && userInfo != null && (userInfo.getFriend() <= 0 || userInfo.getFriend() == 3) && isActive()) {
                                if (followOtherUserRunnable == null) {
                                    followOtherUserRunnable = FollowOwnRunnable();
                                    // A weak reference, so a queued runnable does not keep a
                                    // destroyed fragment alive.
                                    followOtherUserRunnable!!.fragmentRef = WeakReference(this@KRoomFragment);
                                }
                                followOtherUserRunnable!!.userInfo = userInfo;
                                followOtherUserRunnable!!.tipText = ArbChatApplication.getResString(R.string.kroom_follow_other_user_tips);
                                UIHandler.post(followOtherUserRunnable);
                            }
                        }
                    }, toUid)
                }
            }
        }

        //拆开的幸运宝箱
        if (gift.lucky_box == 1 && self) {
            // Type 1 and the bundled lucky_gift.svga play the box opening, with the gift's image
            // injected under the "gift" key.
            val info = SvgaGiftInfo()
            info.type = 1
            info.path = "svga/kroom/lucky_gift.svga"
            info.extras = hashMapOf("gift" to IAnimPlayView.ImageInfo(gift.url))

            //拆开的幸运宝箱播放完成后再播放奖励
            info.callBack = object : SvgaGiftInfo.OnSvgaCallBack {
                override fun onFinish() {
                    // Clearing lucky_box before re-entering keeps the second pass from queuing the
                    // box animation again.
                    gift.lucky_box = 0
                    showGiftAnimation(count, gift, from, to)
                }
            }

            initGiftViews()
            svgaGift?.enqueue(info)
            // Returning here postpones the drawn gift, the SVGA effect and the game view's
            // animation until the box finishes.
            return
        }

        // The sender always sees their own gift; other users' gifts follow the
        // "hide_gift_anim_opt" setting.
        val enableGiftAnim = self || !LoginedSPUtil.getInstance().getBoolean("hide_gift_anim_opt", false);
        if (enableGiftAnim && !Utils.isBlank(gift.drawXY) && gift.drawRatio > 0) {
            // The draw controller is created only while the fragment is active, so the block below
            // is skipped when it is still null.
            if (drawGiftPlayControl == null && isActive()) {
                drawGiftPlayControl = DrawGiftPlayControl((requireActivity()))
            }
            drawGiftPlayControl?.takeIf { !Utils.isBlank(gift.drawXY) && gift.drawRatio > 0 }?.apply {
                val imageLoader = ImageLoader.getInstance()
                // DrawGiftLoadListener receives the loaded gift image together with the controller
                // that will draw it.
                imageLoader.load(gift.url, imageOptions, DrawGiftLoadListener(gift, this))
            }
        }


        if (!Utils.isBlank(gift.resource_url) && enableGiftAnim) {
            val info = SvgaGiftInfo()
            //礼物效果
            val info2 = gift.clientSvgaDynamics
            // Dynamic parameters and extras come from the gift's pair: second becomes
            // dynamicParams and first becomes extras.
            if (info2 != null) {
                info.dynamicParams = info2.second
                info.extras = info2.first
            }
            initGiftViews()
            // svga_type 4 queues count copies of the same URL and returns, so the game view
            // animation and dispatchGift wait for onFinish; for count 3 there are three
            // waitForDownload calls sharing one info.
            if (gift.svga_type == 4) {
                info.callBack = object : SvgaGiftInfo.OnSvgaCallBack {
                    override fun onFinish() {
                        // The URL is cleared so that the re-entered call skips this whole SVGA
                        // branch.
                        gift.resource_url = ""
                        showGiftAnimation(count, gift, from, to)
                        KRoomCore.getInstance().dispatchGift(gift)
                    }
                }
                var url = gift.resource_url
                // The URL is cleared before queuing as well; the local url keeps the download
                // address.
                gift.resource_url = ""
                repeat(count) {
                    svgaGift?.waitForDownload(url, info)
                }
                return

            } else if (gift.source == 3) {
                rootView.postDelayed({
                    svgaGift?.waitForDownload(gift.resource_url, info)
                }, 1500)

            } else {
                repeat(count) {
                    svgaGift?.waitForDownload(gift.resource_url, info)
                }
            }
        }
        gameView?.showGiftAnimation(count, gift, from, to)
        // source 4 opens the new-user gift dialog only on the recipient's device; count is handed
        // over as sourceId.
        if (gift.source == 4 && to != null && to.getUid() == ArbChatApplication.getInstance().getUid() && isActive()) {
            val bundle = Bundle()
            val dialog = NewUserGiftFragment().also {
                it.arguments = bundle
                it.giftBean = gift
                it.sourceId = count
                it.userInfo = from
            }
            // fragmentManager!! requires the fragment to still be attached, which isActive is
            // checked for just above.
            dialog.show(fragmentManager!!, "new_user_gift")
        }
    }

    override fun updateSeatCount(type: Int) {
        gameView?.updateSeatCount(type)
    }

    /**
     * Despite its name, schedules the follow-owner guide: any pending one is cancelled, and when
     * the room has an owner other than the local user, the owner's info is fetched and the guide
     * is posted 60000 ms (one minute) later if they are not yet followed.
     */
    override fun onKickedOut() {
        //关注房主弹窗
        followHomeOwnerRunnable?.run {
            dismissGuide()
            UIHandler.cancel(followHomeOwnerRunnable);
        }

        val info = KRoomJNI.getRoomInfo()
        if (info != null && info.owner != ArbChatApplication.getInstance().getUid()) {
            NewUserInfoUtil.getInstance().refreshUserInfo(info.owner, object : NewUserInfoUtil.OnGetUserInfoCallback {
                override fun onUserInfoResult(success: Boolean, userInfo: NewUserInfo?) {
                    // The uid comparison discards a callback carrying a different user's info.
                    if (success && userInfo != null && userInfo.getUid() == info.owner && (userInfo.getFriend() <= 0 || userInfo.getFriend() == 3) && isActive()) {
                        if (followHomeOwnerRunnable == null) {
                            followHomeOwnerRunnable = FollowOwnRunnable();
                            followHomeOwnerRunnable?.fragmentRef = WeakReference(this@KRoomFragment);
                        }
                        followHomeOwnerRunnable?.userInfo = userInfo;
                        followHomeOwnerRunnable?.tipText = ArbChatApplication.getResString(R.string.follow_home_owner_tips);
                        UIHandler.postDelayed(followHomeOwnerRunnable, 60000);
                    }
                }
            }, info.owner)
        }
    }

    override fun updateRankList(uid: Int, type: Int, rankInfoList: List<*>, silver: Int) {
        gameView?.updateRankList(uid, type, rankInfoList, silver)
    }

    override fun showSeatView(seatPos: Int, seatView: View) {
        gameView?.showSeatView(seatPos, seatView)
    }

    /**
     * Updates the background first, then picks the birthday layout for game type 10 and the radio
     * layout otherwise. If that layout was already requested, the game is only handed to the
     * existing view, so while its first inflation is still pending gameView is null and this call
     * is dropped.
     */
    override fun setGame(game: IGame<*>) {
        updateRoomBackground(KRoomCore.getInstance().ensureRoom());
        val neededLayoutRes = if (game.getGameType() == 10)
            R.layout.kroom_radio_birthday_layout
        else
            R.layout.kroom_radio_layout
        if (layoutRes == neededLayoutRes) {
            gameView?.setGame(game)
        } else {
            if (asyncInflater == null) {
                asyncInflater = AsyncLayoutInflater(fragmentContainer.context)
            }
            // Recorded before inflation starts, so a later setGame with another layout makes this
            // result stale.
            layoutRes = neededLayoutRes;
            asyncInflater!!.inflate(neededLayoutRes, fragmentContainer, object : AsyncLayoutInflater.OnInflateFinishedListener {
                override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
                    // A stale result is dropped: if the birthday layout is requested and the radio
                    // layout follows before the first inflation finishes, the birthday view
                    // arrives with resid != layoutRes and is ignored.
                    if (resid == layoutRes && isActive()) {
                        val gameView: GameView
                        if (resid == R.layout.kroom_radio_birthday_layout) {
                            gameView = RoomBirthdayView(this@KRoomFragment)
                        } else {
                            gameView = KRoomRadioView(this@KRoomFragment)
                        }
                        this@KRoomFragment.gameView?.let {
                            // The gift pop window reloads its tabs when the game view is swapped.
                            KRoomPresenter.getInstance().giftPopWindow?.apply {
                                loadTabs(true)
                            }
                            it.destroy()
                            this@KRoomFragment.gameView = null

                        }
                        // Index 1 places the inflated layout right after the container's first
                        // child.
                        fragmentContainer.addView(view, 1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        gameView.attachView(view as ViewGroup)
                        this@KRoomFragment.gameView = gameView
                        // The core is asked to refresh the view only after the new gameView is
                        // assigned, so the refresh reaches the new instance.
                        KRoomCore.getInstance().refreshView()
                        // The vehicle overlay is re-anchored to the new layout's seat list.
                        vehicleView?.setDependView(view.findViewById<View>(R.id.rv_seats))
                    }
                }
            })
        }
    }

    /**
     * Despite its name, opens the collect-room dialog next to the collect icon, and only while
     * that icon is visible. The dialog is placed at the icon's screen position shifted left by 48
     * dp: an icon at x=300 px with dpToPx(48f)=96 gives lp.x=204.
     */
    override fun onRoomLoadFailed() {
        val ivRoomCollect = requireView().findViewById<View>(R.id.iv_room_collect) ?: return
        if (ivRoomCollect.visibility == View.VISIBLE) {
            val location = IntArray(2)
            ivRoomCollect.getLocationOnScreen(location)
            // The label lets the validity check below leave only this block.
            run offsetComputing@{
                val e = presenter
                val dialog: CollectionRoomDialog
                val leftPadding = ViewUtil.dpToPx(48f)
                val x = location[0] - leftPadding
                val y = location[1]
                val activity = e.getHostActivity()
                if (e.isActivityInvalid()) return@offsetComputing
                // An earlier collection dialog is dismissed before it is replaced.
                if (e.collectionDialog != null) {
                    e.collectionDialog.dismiss()
                    e.collectionDialog = null
                }
                dialog = CollectionRoomDialog(activity)
                e.collectionDialog = dialog
                // The dialog is shown before it is positioned; if the window changes fail, it
                // stays visible at its default spot.
                dialog.show()
                try {
                    // Get the dialog's window attributes
                    val lp = dialog.window!!.attributes
                    // Set the position (x, y) in pixels
                    lp.x = x
                    lp.y = y
                    // Apply the gravity to the top-left corner for precise positioning
                    dialog.window!!.setGravity(Gravity.TOP or Gravity.START)
                    // Apply the modified attributes back to the window
                    dialog.window!!.attributes = lp
                    // Make the background of the dialog transparent
                    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent);
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Despite its name, opens the room password dialog; error is passed as "param_fail", and the
     * presenter is the dialog's password listener. An existing dialog is always dismissed and
     * rebuilt, so the field is null whenever the check at the creation step runs.
     */
    override fun setProgressVisible(error: Boolean) {
        presenter.let {
            if (it.isActivityInvalid()) return
            it.passwordDialog?.run {
                dismissAllowingStateLoss()
                it.passwordDialog = null
            }
            if (it.passwordDialog == null) {
                val bundle = Bundle()
                bundle.putBoolean("param_fail", error)
                val dialog = KRoomPassWordDialog()
                dialog.arguments = bundle
                it.passwordDialog = dialog
                dialog.passwordListener = it;
            }
            it.passwordDialog?.show((it.getHostActivity() as AppCompatActivity).supportFragmentManager, "")
        }
    }

    override fun updateMicUsers(users: Array<KRoomUserInfo?>, userPosMap: IntArray, vol: Int, talkers: SparseArray<*>) {
        gameView?.updateMicUsers(users, userPosMap, vol, talkers)
    }

    /**
     * Continuous gifts go through enqueue. Others go to download-then-play when the path is an
     * HTTP URL, or straight onto the pending queue followed by playNext for local assets.
     */
    override fun playSvgaGift(info: SvgaGiftInfo, continuous: Boolean) {
        initGiftViews()
        if (continuous) {
            svgaGift?.enqueue(info)
        } else {
            svgaGift?.let {
                val path = info.path
                if (Utils.isHttpUrl(path)) {
                    it.waitForDownload(path, info)
                } else {
                    it.pendingQueue.offer(info)
                    it.playNext()
                }
            }
        }
    }

    override fun updateXiaoyinStatus(status: XiaoyinStatus) {
        gameView?.updateXiaoyinStatus(status)
    }

    override fun hideEmojiPanel() {
        gameView?.hideEmojiPanel()
    }

    /**
     * Code 0 is treated as success: a kick clears the gift pop window's tab caches, and nothing
     * reaches the game view. Other codes are forwarded; 30001 opens the wallet check with argument
     * 2, and any other code shows siliver as a tip. With no game view, nonzero codes are ignored.
     */
    override fun showNotice(code: Int, siliver: String, kick: Boolean) {
        if (code == 0) {
            if (kick) {
                presenter.giftPopWindow?.clearTabCaches()
            }
            return
        }
        gameView?.run {
            showNotice(code, siliver, kick)
            if (code == 30001) {
                KRoomPresenter.getInstance().showWalletCheck(2)
            } else {
                this@KRoomFragment.showTip(siliver)
            }
        }
    }

    override fun updateSeatState(type: Int, seatPos: Int) {
        gameView?.updateSeatState(type, seatPos)
    }

    /**
     * Ends the continuous-gift animator, then opens the gift popup with total and -1. Unlike most
     * overrides this needs gameView to be non-null.
     */
    override fun setOnlineCount(total: Int) {
        gameView!!.continuousGiftView.animator?.end()
        presenter.showGiftPopup(total, -1)
    }

    override fun getSwoopView(): SwoopAniView? = gameView?.swoopAniView

    override fun destroy() {
        closeRoom()
    }

    override fun getKoomView(): IKoomView? = this

    override fun getActivity2(): FragmentActivity? = activity

    /** A confirm dialog button that runs one action. */
    interface ConfirmAction : GTDialogInterface.OnClickListener {
        fun doAction()

        /**
         * Every button index passed as options runs the same doAction.
         */
        override fun onButtonClick(dialog: RcDialog?, options: Int) = doAction()
    }

    /**
     * Plays a user's entry vehicle. The overlay is inflated from the vsVehicle stub on first use,
     * and the "hide_car_anim_opt" setting hides other users' vehicles but never the local user's
     * own.
     */
    override fun playVehicleAnimation(info: VehicleView.SvgaInfo?) {
        if (info == null) return
        if (vehicleView == null) {
            rootView.findViewById<ViewStub>(R.id.vsVehicle)?.also {
                vehicleView = it.inflate().findViewById<VehicleView>(R.id.vehicleView)
                vehicleView?.setDependView(rootView.findViewById<View>(R.id.rv_seats))
            }
        }
        if (vehicleView != null && LoginedSPUtil.getInstance().getBoolean("hide_car_anim_opt", false) && info.uid != ArbChatApplication.getInstance().getUid()) return
        // If the stub is missing from the layout, vehicleView stays null and !! throws.
        val vv = vehicleView!!
        val playTimes = vv.playTimes
        try {
            val last = playTimes[info.uid]
            // Throttles each uid to one play per 300*1000 ms (five minutes): with a play at
            // elapsed 100000, a call at 250000 is skipped, and one at 400001 plays and stores the
            // new time.
            if (SystemClock.elapsedRealtime() - last < 300 * 1000L) return
            playTimes.put(info.uid, SystemClock.elapsedRealtime())
        } catch (ignored: Exception) {
        }
        vv.loadResources(info)
        vv.pendingQueue.offer(info)
        vv.playNext()
    }

    override fun setChatEnabled(enabled: Boolean) {
        // The collect button asks the server, as the chat's collect card does; -502/-503 then record it.
        if (enabled) KRoomManager.getInstance().collectRoom(core.roomId) else KRoomManager.getInstance().uncollectRoom(core.roomId)
    }

    /**
     * Delegates to the presenter's apply-for-mic dialog with the same three values.
     */
    override fun showSeatAnimation(pos: Int, seatType: Int, allow: Int) {
        presenter.showApplyMicDialog(pos, seatType, allow)
    }

    /**
     * info is used as the activity id; 0 or below does nothing. A confirm dialog offers to start
     * the activity: confirm sends a request to "Action/RoomAct.startAct" with the room id and that
     * id, and cancel may point the owner at the activity notice. An earlier confirm dialog is
     * dismissed before the new one is shown.
     */
    override fun updateCountdown(info: Int, type: Int) {
        if (info <= 0) return
        val presenter = presenter
        val text = ArbChatApplication.getResString(R.string.kroom_act_mode_open)
        val listenter = object : HorizontalConFirmFragment.Listenter {
            override fun onConfirm() {
                val rid = KRoomCore.getInstance().getRoomId()
                val actId = info.toString()
                val map = ApiUtils.createRequestMap("Action/RoomAct.startAct")
                map["rid"] = rid
                map["actId"] = actId
                HttpsUtils.getWithListener(map, object : OnHttpsListener<BaseRes<Objects?>>() {
                    // After the request returns, the room web page is reloaded through its
                    // refreshHomePage JavaScript function, but only if both this fragment and the
                    // presenter's web fragment are still active.
                    override fun onResult(result: Int, info: BaseRes<Objects?>?, statusCode: Int, type: Any?) {
                        if (isActive()) {
                            val fragment = presenter.webFragment
                            if (fragment != null && fragment.isActive()) {
                                fragment.webFragment?.apply {
                                    webView?.takeIf { it.webView != null }?.loadUrlLater("javascript:refreshHomePage()")
                                }
                            }
                        }
                    }

                    override fun onFailure(result: Int, info: String?, statusCode: Int, type: Any?) {
                        // A failure takes the same refresh path as a success, with a null body.
                        if (isActive()) onResult(result, null, statusCode, type)
                    }
                })
            }

            override fun onCancel() {
                val fragment = this@KRoomFragment
                try {
                    val roomInfo = KRoomCore.getCurrentUserInfo()
                    // Only the room owner gets the cancel hint.
                    if (roomInfo?.isOwner ?: false) {
                        val sp = PublicSPUtil.getInstance()
                        val key = "room_act_no_start"
                        val noStart = sp.getBoolean(key, true)
                        // The flag is cleared before the view lookup, so the hint is attempted at
                        // most once even if ivTopActNotice cannot be found.
                        sp.saveBoolean(key, false)
                        if (noStart) fragment.let { notNullFragment ->
                            val builder = GuideBuilder()
                            val view = notNullFragment.requireView().findViewById<View>(R.id.ivTopActNotice)
                            if (view != null) {
                                builder.setTargetView(view).setHighlightStyle(0).setAutoDismiss(true)
                                    .setOutsideTouchable(true)
                                    .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                                        override fun onShown() {}
                                        override fun onDismiss() {
                                            notNullFragment.guide = null
                                        }
                                    }).addComponent(ActNoStartTipsComponent());
                                val guide = builder.createGuide();
                                val activity = notNullFragment.activity
                                if (notNullFragment.isActive()) {
                                    guide.show(activity)
                                    notNullFragment.guide = guide
                                }
                                // The hint closes after 5000 ms unless the user dismissed it
                                // first, in which case onDismiss has already cleared guide.
                                notNullFragment.rootView.postDelayed({
                                    notNullFragment.guide?.dismiss()
                                }, 5000)
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
        val buttonStrategy = object : HorizontalConFirmFragment.ButtonConfigStrategy {
            override fun configureButtons(negativeButton: TextView, positiveButton: TextView) {
                negativeButton.text = ArbChatApplication.getResString(R.string.hold_on)
                positiveButton.text = ArbChatApplication.getResString(R.string.start)
            }
        }
        // The activity is fetched before the validity check; the check returns early when the
        // presenter reports it invalid.
        val activity = presenter.getHostActivity()
        if (presenter.isActivityInvalid()) return
        presenter.horizontalConfirmFragment?.run {
            dismiss()
            presenter.horizontalConfirmFragment = null
        }
        val fragmentManager = activity.supportFragmentManager
        presenter.horizontalConfirmFragment = HorizontalConFirmFragment().also {
            it.listenter = listenter
            it.contentText = text
            it.buttonConfigStrategy = buttonStrategy
            it.show(fragmentManager, "confirm")
        }
    }

    override fun showFaceEffect(uid: Int, face: Face, delay: Int) {
        gameView?.showFaceEffect(uid, face, delay)
    }

    /**
     * Queues a horn message. The overlay is inflated from vsHorn on first use, and a null key
     * means nothing is shown.
     */
    override fun showHorn(info: TopHornView.HornInfo?) {
        if (info == null) return
        if (topHornView == null) {
            rootView.findViewById<ViewStub>(R.id.vsHorn)?.also {
                val viewById = it.inflate().findViewById<View>(R.id.topHornView)
                if (viewById != null) topHornView = TopHornView(viewById)
            }
        }
        // If the stub or its view is missing, topHornView stays null and !! throws.
        topHornView!!.run {
            var url = info.key
            url?.apply {
                val path = toString()
                // HTTP keys group messages under their path until SvgaRes has loaded or downloaded
                // the file, with the horn view as its listener; other keys are queued and shown at
                // once.
                if (Utils.isHttpUrl(path)) {
                    var list: MutableList<TopHornView.HornInfo>? = messagesByKey[path]
                    if (list == null) {
                        list = ArrayList()
                        messagesByKey[path] = list
                    }
                    list.add(info)
                    SvgaRes.instance.loadOrDownload(path, this@run)
                } else {
                    queue.offer(info)
                    showNextHorn()
                }
            }

        }
    }

    /**
     * Unlike the other dialogs, the reconnect dialog is built once and reused: message and
     * buttonText are only read when it is first created, and later calls just show it again if it
     * is not already added.
     */
    override fun showAlert(message: String, buttonText: String) {
        val presenter = presenter
        val callback = presenter.callback
        if (presenter.isActivityInvalid()) return
        if (presenter.reConnectDialog == null && presenter.getHostActivity() != null && !presenter.getHostActivity().isFinishing) {
            val bundle = Bundle()
            bundle.putString("tipText", message)
            bundle.putString("backText", buttonText)
            val dialog = ReConnectDialog()
            dialog.callback = callback
            dialog.arguments = bundle
            presenter.reConnectDialog = dialog
        }
        if (!presenter.reConnectDialog!!.isAdded) presenter.reConnectDialog!!.show((presenter.getHostActivity() as AppCompatActivity).supportFragmentManager, "")
    }

    /**
     * The notice text goes to the presenter's tip dialog.
     */
    override fun showAnnouncement(notice: String) {
        presenter.showTipDialog(notice)
    }

    override fun onSeatLeft(seatCount: Int) {
        gameView?.onSeatLeft(seatCount)
    }

    override fun updateChatList(data: LimitArrayList<*>?, reset: Boolean) {
        gameView?.updateChatList(data, reset)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.activity_music_room, container, false)
        return rootView
    }

    /**
     * Teardown order: unsubscribe from EventBus and detach from the core first, so no callbacks
     * land on views that are being released; then release the overlays, the presenter and the
     * follow runnables, and destroy the game view before super.
     */
    override fun onDestroyView() {
        EventBus.getInstance().unsubscribe(this)
        core.detachView(this)
        svgaGift?.release()
        vehicleView?.reset()
        topHornView?.release()
        if (::presenter.isInitialized) presenter.onDestroy()
        followHomeOwnerRunnable?.let {
            UIHandler.cancel(it)
            it.dismissGuide()
        }
        followOtherUserRunnable?.let {
            UIHandler.cancel(it)
            it.dismissGuide()
        }
        gameView?.destroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Skipped entirely until a game view exists, so messages stay queued in the core until
        // then.
        gameView?.run {
            // Messages the core queued while the screen was away are delivered under the core's
            // lock and then cleared, so each one is sent once.
            synchronized(core) {
                for (it in core.pendingMessages) {
                    (it as Message).sendToTarget()
                }
                core.pendingMessages.clear()
            }
            // Inside run this resolves to the game view's onResume, not the fragment's.
            onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        gameView?.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KeyboardUtil(activity).setKeyboardChangeListener(this)

        // Clearing the singleton under its class lock makes getInstance build a fresh presenter
        // for this view instead of reusing one tied to an earlier fragment.
        synchronized(KRoomPresenter::class.java) {
            KRoomPresenter.instance = null
        }
        presenter = KRoomPresenter.getInstance()
        presenter.callback = this
        LogUtil.error("KRoomPresenter:", "setCallback");
        // These four types are exactly the ones onEvent handles.
        EventBus.getInstance().subscribe(this, -622, 3203, 3103, -530)
        fragmentContainer = view.findViewById(R.id.fragmentContainer)
        bgAnimView = requireView().findViewById(R.id.svgaRoomBg)
        // Attached last, once the presenter, container and background view are ready for core
        // callbacks.
        core.attachView(this)
    }

    /**
     * Despite its name, opens MoreSettingFragment after dismissing any earlier one; nothing is
     * shown when the host activity is null.
     */
    override fun dismissPanel() {
        val presenter = presenter
        val activity = presenter.getHostActivity() as AppCompatActivity?
        if (presenter.isActivityInvalid()) return
        if (!presenter.isActivityInvalid()) {
            presenter.moreSettingFragment?.run {
                presenter.moreSettingFragment.dismiss()
            }
            presenter.moreSettingFragment = null
        }
        if (null != activity) {
            presenter.moreSettingFragment = MoreSettingFragment()
            presenter.moreSettingFragment.show(activity.supportFragmentManager, "more")
        }
    }

    override fun updateGiftCount(count: Int) {
        gameView?.updateGiftCount(count)
    }

    /**
     * Opens the presenter's user card for the given uid.
     */
    override fun showUserCard(info: KRoomUserInfo) {
        ReportUtil.appName
        if (::presenter.isInitialized) presenter.showUserInfoCard(info.getUid())
    }

    override fun updateVolume(volumeInfo: IRtcEngineEventHandler.AudioVolumeInfo?) {
        gameView?.updateVolume(volumeInfo)
    }

    override fun updateUserList(totalCount: Int, users: SparseArray<*>, reset: Boolean) {
        gameView?.updateUserList(totalCount, users, reset)
    }

    override fun setMuted(muted: Boolean) {
        gameView?.setMuted(muted)
    }

    /**
     * Despite its name, opens the face panel. An existing panel is dismissed and its pending
     * enableFaceTask is removed from the face layout so it cannot fire on a dead view. A new panel
     * is built with face_type 0 and with this fragment as click listener, so onFaceClick receives
     * selections.
     */
    override fun onRoomReady() {
        val presenter = presenter
        if (presenter.isActivityInvalid()) return
        presenter.faceDialogFragment?.run {
            presenter.faceDialogFragment.dismissAllowingStateLoss()
            val fragment = presenter.faceDialogFragment as FaceDialogFragment?
            val faceLayout = fragment?.faceLayout ?: null
            faceLayout?.removeCallbacks(fragment!!.enableFaceTask)
            presenter.faceDialogFragment = null
        }
        if (presenter.faceDialogFragment == null) {
            var cfgVersion: Int = FaceManager.retryCount
            cfgVersion = 0
            presenter.faceDialogFragment = FaceDialogFragment().also {
                val bundle = Bundle()
                bundle.putInt("face_type", cfgVersion)
                it.arguments = bundle
                it.faceClickListener = this
            }
        }
        presenter.faceDialogFragment.show((presenter.getHostActivity() as AppCompatActivity).supportFragmentManager, "")
    }

    /**
     * Resends the last gift described by event -622. A batch to more than one user is a single
     * sendGiftToUsers call; otherwise there is one sendGift per user, so a batch with one user
     * takes the loop with a single call. Any missing piece (presenter, info, window, users) makes
     * this a no-op.
     */
    override fun refreshRoom() {
        if (!::presenter.isInitialized) return
        val presenter = presenter
        val giftInfo = giftSendInfo ?: return
        val window: GiftPopWindow = presenter.giftPopWindow ?: return
        val users = giftInfo.users
        if (users.isEmpty()) return
        if (giftInfo.batch && giftInfo.users.size > 1) {
            window.sendGiftToUsers(users, giftInfo.gift, giftInfo.count, giftInfo.params)
        } else {
            for (user in users) {
                window.sendGift(user, giftInfo.gift, null, giftInfo.count, giftInfo.params)
            }
        }
    }

    override fun setSeatLocked(type: Int, locked: Boolean) {
        if (::presenter.isInitialized) presenter.showSeatMenu(type, locked)
    }

    /**
     * Queues a top banner. The overlay is inflated from vsTopBanner on first use, and a null info
     * or animUrl shows nothing.
     */
    override fun showTopBanner(info: GiftBanner.TopBannerInfo?) {
        if (giftBanner == null) {
            rootView.findViewById<ViewStub>(R.id.vsTopBanner)?.let {
                giftBanner = it.inflate().findViewById<GiftBanner>(R.id.giftBanner)
            }
        }
        // If the stub is missing, giftBanner stays null and !! throws.
        giftBanner!!.run {
            // The banner is locked while its pending-download map and its queue are changed.
            synchronized(this) {
                var url = info?.animUrl
                url?.apply {
                    var path = toString()
                    if (Utils.isHttpUrl(path)) {
                        var list: MutableList<GiftBanner.TopBannerInfo?>? = pendingDownloads[path]
                        if (list == null) {
                            list = ArrayList()
                            pendingDownloads[path] = list
                        }
                        list.add(info)
                        SvgaRes.instance.loadOrDownload(path, this@run)
                    } else {
                        pendingQueue.offer(info)
                        showNext()
                    }
                }
            }
        }
    }

    override fun setLocked(locked: Boolean) {
        gameView?.setLocked(locked)
    }

    /**
     * The background is refreshed even when no game view exists yet.
     */
    override fun setRoomInfo(room: KRoom) {
        gameView?.setRoomInfo(room)
        updateRoomBackground(room)
    }

    override fun clearMessages() {
        gameView?.clearMessages()
    }

    /**
     * Sends the chosen mic emoji to the room and plays it locally. When delayEnabled is set and
     * positionRandom is above 0, the delay is a random value in [0, positionRandom), so
     * positionRandom 3 gives 0, 1 or 2. The same delay goes into the JSON and into the local
     * effect, so the sender and the others see the same outcome. Always reports the click as
     * handled.
     */
    override fun onFaceClick(groupId: String?, faceInfo: Face?): Boolean {
        val data = JSONObject()
        var delay = 0
        try {
            data.put("micEmojiType", faceInfo!!.faceId)
            data.put("emojiGroupId", groupId)
            if (faceInfo.delayEnabled && faceInfo.positionRandom > 0) {
                delay = ThreadLocalRandom.current().nextInt(faceInfo.positionRandom)
            }
            data.put("actionresult", delay)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The JSON is serialized and sent on the background handler; the local effect below does
        // not wait for it.
        BgHandler.postNow {
            val finalText = data.toString()
            KRoomJNI.roomClient?.sendText(0, finalText, "2", null)
        }
        gameView?.apply {
            showFaceEffect(ArbChatApplication.getInstance().getUid(), faceInfo!!, delay)
            KRoomCore.getInstance().game.onFace(ArbChatApplication.getInstance().getUid(), faceInfo, delay)
        }
        return true
    }

    override fun onEvent(e: EventBus.Event) {
        when (e.type) {
            -530 -> {
                // Share reports: for "miyou" the target id comes from payload1; otherwise payload5
                // is the channel name and the id is 0. The last argument is 0 for sticky events
                // and 1 otherwise.
                if (e.payload5.equals("miyou")) {
                    ReportUtil.reportShare(core.getRoomId(), 1, e.payload1 as Int, 0, "miyou", if (e.sticky) 0 else 1);
                } else {
                    ReportUtil.reportShare(core.getRoomId(), 1, 0, 0, e.payload5 as String, if (e.sticky) 0 else 1);
                }
            }

            // When showErrorToast returns true, nothing else happens; a sticky event shows the
            // success toast.
            3103 -> if (e.showErrorToast()) {
            } else if (e.sticky) {
                RCToast.showMessageRes(activity, R.string.focus_success)
                val uid = e.payload2 as Int
                var userInfo: NewUserInfo? = NewUserInfoUtil.getInstance().getCachedUserInfo(uid)
                // The follow tips dialog appears only once per install flag, only for a cached
                // user whose friend state is not 3, and only while the host activity is in the
                // foreground.
                if (userInfo != null && userInfo.getFriend() != 3) {
                    presenter.let { presenter ->
                        if (userInfo != null) {
                            //关注弹框
                            val name = userInfo.nick
                            val needFollow = PublicSPUtil.getInstance().getBoolean("key_first_follow", true);
                            if (needFollow && (presenter.getHostActivity() as BasicActivity).isForeground) {
                                PublicSPUtil.getInstance().saveBoolean("key_first_follow", false);
                                FollowTipsDialogFragment().showTips((presenter.getHostActivity() as BasicActivity).supportFragmentManager, name);
                            }
                        }
                    }
                }
            }

            -622 -> {
                // The stored info is what refreshRoom resends; the progress animation runs only
                // when it is non-null and a game view exists.
                giftSendInfo = e.payload5 as GiftSendInfo?
                gameView?.run {
                    giftSendInfo?.let { continuousGiftView.animateProgress() }
                }
            }

            // Same pattern as 3103, with the cancel-follow toast.
            3203 -> if (e.showErrorToast()) {
            } else if (e.sticky) {
                RCToast.showMessageRes(activity, R.string.cancel_focus_success)
            }

            else -> {}
        }
    }

    override fun onRoomChanged() {
        core.rejoinRoom()
    }

    /**
     * Despite its name, opens the room rank dialog on tab 0, replacing any one already showing,
     * like hideLoading does for tab 1.
     */
    override fun onPaused() {
        val presenter = presenter

        if (presenter.isActivityInvalid()) return
        presenter.roomRankFragment?.run {
            presenter.roomRankFragment.dismissAllowingStateLoss()
            presenter.roomRankFragment = null
        }
        if (presenter.getHostActivity() != null && presenter.roomRankFragment == null) {
            presenter.roomRankFragment = RoomRankDialogFragment().also { it.arguments = createIntBundle("tab", 0) }
        }
        presenter.roomRankFragment?.show((presenter.getHostActivity() as AppCompatActivity).supportFragmentManager, "")
    }

    /**
     * Opens the room information screen for the current room, and does nothing when the core has
     * no room.
     */
    override fun showEmptyView() {
        val room = core.ensureRoom()
        if (room != null) {
            activity!!.startActivity(Intent(activity, KRoomInformationActivity::class.java).also { it.putExtra("extra_room_id", room.rid) })
        }
    }

    override fun updateRoomData(room: KRoom, statusList: ArrayList<*>?, mode: Int) {
        gameView?.updateRoomData(room, statusList, mode)
    }

    override fun updateSeatList(type: Int, statusList: ArrayList<*>?) {
        gameView?.updateSeatList(type, statusList)
    }

    /**
     * Shows the room bulletin below parentView. The popup is created once per presenter, and an
     * empty bulletin shows the no_bulletin text. Its y is parentView's screen top plus its
     * measured height plus 15 dp: a top of 200 px, a height of 120 px and 15 dp = 45 px give y =
     * 365.
     */
    override fun addOverlayView(parentView: View?) {
        val room = core.ensureRoom()
        if (room != null) {
            val presenter = presenter
            val bulletin = room.bulletin
            if (presenter.getHostActivity() != null && presenter.bulletinPopWindow == null) {
                presenter.bulletinPopWindow = RoomBulletinPop(presenter.getHostActivity())
            }
            // The popup exists only if a host activity was available on the first call; otherwise
            // !! throws.
            presenter.bulletinPopWindow!!.apply {
                try {
                    bulletinText.text = if (TextUtils.isEmpty(bulletin)) ArbChatApplication.getResString(R.string.no_bulletin) else bulletin
                    val location = IntArray(2)
                    parentView!!.apply {
                        getLocationOnScreen(location)
                        val y = location[1] + measuredHeight + ViewUtil.dpToPx(15f)
                        presenter.bulletinPopWindow.showAtLocation(ActivityUtil.getTopActivity().window.decorView, Gravity.TOP, 0, y)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onKeyboardHidden() {
        gameView?.resetInputState()
    }

    override fun attachView(rootView: ViewGroup) {
        gameView?.attachView(rootView)
    }

    /**
     * Shows a follow prompt anchored on rlBottom for userInfo with tipText. Both callers set those
     * two fields and fragmentRef before posting it, and the runnable is reused for later prompts.
     */
    class FollowOwnRunnable : Runnable {
        var fragmentRef: WeakReference<KRoomFragment>? = null
        var userInfo: NewUserInfo? = null
        var tipText: String? = null
        /**
         * Shared with FollowComponent so that either side can close the same guide; it is null
         * while nothing is showing.
         */
        var guide: Guide? = null

        /**
         * Setting it to null after dismiss makes a second call a no-op.
         */
        fun dismissGuide() {
            guide?.run {
                dismiss()
                guide = null
            }
        }

        override fun run() {
            val fragment = fragmentRef?.get() ?: return
            // The weak reference may already be cleared, or the fragment no longer active, by the
            // time a delayed post runs.
            if (!fragment.isActive() || userInfo == null) return
            val builder = GuideBuilder()
            val view = fragment.requireView().findViewById<View>(R.id.rlBottom)
            if (view == null) return
            builder.setTargetView(view).setHighlightStyle(0).setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {}
                override fun onDismiss() {
                    guide = null
                }
            })
            val component = FollowComponent(userInfo!!, tipText!!)
            builder.addComponent(component).setEnterAnimationId(R.anim.show_from_bottom_in)
                .setExitAnimationId(R.anim.show_from_bottom_out)
                .setAutoDismiss(true)
            // The guide is created even when the checks below prevent it from being shown, and it
            // then stays referenced until the next dismissGuide.
            component.guide = builder.createGuide()
            guide = component.guide
            // Shown only when the fragment is active, visible and resumed, so a prompt that fires
            // while the room is in the background is not displayed.
            if (fragment.isActive() && fragment.isVisible && fragment.isResumed) {
                component.guide?.show(fragment.activity)
                ReportUtil.appName
                // the guide closes itself after 11 seconds
                UIHandler.postDelayed({
                    dismissGuide()
                }, 11000)
            }
        }
    }
}
