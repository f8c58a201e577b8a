/*
 * Routes a click to one of many screen-, dialog- or chat-row actions, chosen by the integer tag
 * fixed at construction and applied to the target object, which each branch casts to the type it
 * expects. A tag paired with the wrong target type fails with ClassCastException only when the
 * view is clicked. Every branch, including each early return, ends by passing the clicked view to
 * SensorsDataAutoTrackHelper.trackViewOnClick, so each click is recorded once whatever path runs.
 * The chat-row branches set the message item's isClick flag as they act, and each of them checks
 * that flag first, so a second tap on the same row does not collect the room or send the gift
 * again. Any tag not listed falls to the new-user-gift holder branch.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telletor.account.GuardsActivity
import com.telletor.account.viewmodel.GuardsViewModel
import com.telletor.ar.R
import com.telletor.cp.ui.fragment.BirthdayFragment
import com.telletor.cp.ui.fragment.CPNoTFragment
import com.telletor.entity.GuardianRes
import com.telletor.family.contract.ManageViewModel
import com.telletor.family.entity.MemberInfo
import com.telletor.family.ui.fragment.AdminFragment
import com.telletor.family.ui.fragment.DelMemberFragment
import com.telletor.family.ui.fragment.MemberSelectContentFragment
import com.telletor.gift.ui.fragment.GiftAtlasPreviewFragment
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.entity.MsgConfigItemInfo
import com.telletor.kroom.ui.Lucky777Control
import com.telletor.kroom.ui.LuckyBagControl
import com.telletor.kroom.ui.RoomBirthdayView
import com.telletor.kroom.ui.TurntableControl
import com.telletor.kroom.ui.activity.RoomMemberCenterActivity
import com.telletor.kroom.ui.dialog.RoomMemberSettingDialog
import com.telletor.kroom.ui.fragment.CharmDialogFragment
import com.telletor.kroom.ui.fragment.HeartbeatPlayResFragment
import com.telletor.kroom.ui.fragment.Mode21Fragment
import com.telletor.kroom.ui.fragment.ModeDrawFragment
import com.telletor.kroom.ui.fragment.ModeRadioFragment
import com.telletor.kroom.ui.fragment.ModeSingFragment
import com.telletor.kroom.ui.fragment.NewUserGiftFragment
import com.telletor.kroom.ui.fragment.SuperTreasureResFragment
import com.telletor.kroom.ui.holder.CollectHolder
import com.telletor.kroom.ui.holder.CollectOwerHolder
import com.telletor.kroom.ui.holder.ConfigMsgHolder
import com.telletor.kroom.ui.holder.FollowUserHolder
import com.telletor.kroom.ui.holder.MembershipHolder
import com.telletor.kroom.ui.holder.NewUserGiftHolder
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.MainActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.fragment.BaseDialogFragment
import com.quavovo.hsing.fragment.LuckyBagDialogFragment
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.utils.ButtonUtils
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.views.RCToast

/**
 * Shared click listener: [tag] selects which handler runs against [target].
 */
class ClickDispatcher(
    @JvmField val target: Any,
    @JvmField val tag: Int,
) : View.OnClickListener {
    /**
     * Reads only the constructor's tag and target, so one listener instance always performs the
     * same action; the clicked view supplies the context for launches and the object handed to
     * tracking.
     */
    override fun onClick(v: View) {
        when (tag) {
            2 -> {
                val p = target as GuardsActivity
                // The guardian data is read from the activity's view model at click time, so a
                // null LiveData value or an unloaded response simply skips the jump.
                val data = (p.viewModel as GuardsViewModel).guardianData?.value as GuardianRes?
                if (data != null && data.angelUid > 0 && data.list != null && data.list.isNotEmpty()) {
                    UserSpaceActivity.openSpace(p, data.list[0].uid)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            3 -> {
                val p = target as BirthdayFragment
                // The dialog is dismissed first, and the launch uses the clicked view's context
                // rather than the fragment's.
                p.dismissAllowingStateLoss()
                val intent = Intent(v.context, BaseWebViewActivity::class.java)
                intent.putExtra("base_webview_url", Constants.cpAnniversaryUrl)
                ActivityUtil.startActivitySafely(v.context, intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            4 -> {
                val p = target as CPNoTFragment
                // Both extras are set on the intent that starts MainActivity; the fragment's host
                // activity is both the intent's context and the starting context.
                val intent = Intent(p.activity, MainActivity::class.java)
                    .putExtra("jump", 0)
                    .putExtra("child_jump", 1)
                ActivityUtil.startActivitySafely(p.activity, intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            5 -> {
                // Here the target is a data object rather than a screen, so the view's own context
                // opens that member's user space.
                val p = target as MemberInfo
                UserSpaceActivity.openSpace(v.context, p.uid)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            6 -> {
                val p = target as AdminFragment
                val role = (p.viewModel as ManageViewModel).myRole.value
                // Only role 1 shows the unlock toast; a null role or any other value only records
                // the click.
                if (role != null && role == 1) {
                    p.showStatus(R.string.family_admin_unlock_toast)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            7 -> {
                val p = target as DelMemberFragment
                p.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            8 -> {
                val p = target as MemberSelectContentFragment
                p.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            9 -> {
                val p = target as GiftAtlasPreviewFragment
                p.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            10 -> {
                val p = target as Lucky777Control
                // The info's name field is used as the web URL, so no info or no name opens
                // nothing; the ratio falls back to 0.0f if info is gone by the second read.
                val url = p.info?.name
                if (url != null) {
                    val args = Bundle()
                    args.putFloat("height_width_ration", p.info?.ratio ?: 0.0f)
                    args.putString("base_webview_url", url)
                    KRoomPresenter.getInstance().showWebDialog(args)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            11 -> {
                val p = target as LuckyBagControl
                // A click that lands too soon after the last one is dropped, but it is still
                // tracked before returning.
                if (ButtonUtils.checkFastDoubleClick(-1)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                val info = p.info
                if (info != null) {
                    // expireTime is measured on the boot-based clock; e.g. expireTime 120000 with
                    // elapsedRealtime 100000 leaves 20000 ms, so the wait toast shows and the
                    // dialog stays closed, while a difference of 0 or less opens it.
                    if (info.expireTime - SystemClock.elapsedRealtime() > 0) {
                        EventReporter.report("app_luckyBag_icon_click", "countdown", "是")
                        RCToast.showMessageRes(
                            ArbChatApplication.instance,
                            R.string.lucky_bag_after_countdown_over
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    EventReporter.report("app_luckyBag_icon_click", "countdown", "否")
                    val activity = p.activity
                    // The lucky bag dialog is shown only while the owning activity is active.
                    if (activity.isActive()) {
                        LuckyBagDialogFragment.showDialog(activity, info.coins, null, 1)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            12 -> {
                val p = target as RoomBirthdayView
                // Selection flips on each click: selected hides the top layout and unselected
                // shows it; the following line copies that visibility so the more-info layout
                // always matches.
                v.isSelected = !v.isSelected
                val top = if (v.isSelected) {
                    EventReporter.report("app_birthdayRoom_click", "button", "公屏缩略")
                    View.GONE
                } else {
                    EventReporter.report("app_birthdayRoom_click", "button", "顶部展开")
                    View.VISIBLE
                }
                p.topLayout.visibility = top
                p.topMoreInfoLayout.visibility = p.topLayout.visibility
                // Removing the pending auto-hide runnable stops a scheduled hide from undoing the
                // state the user just chose.
                p.rootView.removeCallbacks(p.autoHideCallRunnable)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            13 -> {
                val p = target as TurntableControl
                // Works like the lucky-777 branch, but the height/width ratio comes from the
                // turntable's probability field.
                val url = p.turntableInfo?.name
                if (url != null) {
                    val args = Bundle()
                    args.putFloat("height_width_ration", p.turntableInfo?.probability ?: 0.0f)
                    args.putString("base_webview_url", url)
                    KRoomPresenter.getInstance().showWebDialog(args)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            14 -> {
                val p = target as RoomMemberCenterActivity
                val fragmentManager = p.supportFragmentManager
                val roomId = p.roomId
                // A new settings dialog is built on every click and carries the activity's room
                // id; its tag is read before show, when a fresh fragment has none.
                val dialog = RoomMemberSettingDialog()
                dialog.roomId = roomId
                dialog.show(fragmentManager, dialog.tag)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            15 -> {
                val f = target as CharmDialogFragment.CharmFragment
                // Opens the card for the view model's targetUid, then closes the enclosing dialog
                // when the parent fragment is a BaseDialogFragment.
                KRoomPresenter.getInstance()
                    .showUserInfoCard((f.viewModel as CharmDialogFragment.CharmVModle).targetUid)
                val p = f.parentFragment
                if (p is BaseDialogFragment) {
                    p.dismissAllowingStateLoss()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            16 -> {
                val p = target as HeartbeatPlayResFragment
                // The dismiss listener is cleared before dismissing, so only the cancel listener
                // hears about this close, and it receives the dialog.
                p.dismissListener = null
                p.cancelListener?.onCancel(p.dialog)
                p.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            17 -> {
                val p = target as Mode21Fragment
                // The charm calculator config is sent only when that row is visible and its toggle
                // is selected.
                if (p.rlCalulator.visibility == View.VISIBLE && p.ivCalulator.isSelected) {
                    KRoomJNI.setRoomCharmConfig(1, "")
                }
                val manager = KRoomManager.getInstance()
                // Throws NullPointerException when no room info is loaded.
                val roomId = KRoomJNI.getRoomInfo()!!.roomId
                // The chip value is sent only while the bet toggle is selected, otherwise 0; e.g.
                // chips 500 with the toggle on sends 500.
                val settingType = if (p.ivGameConfigBet.isSelected) p.chips else 0
                manager.updateZhuma(roomId, settingType, true)
                p.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            18 -> {
                val p = target as ModeDrawFragment
                // A guessType of -1 means nothing was chosen, so the click changes nothing and the
                // dialog stays open; otherwise the charm config is set to 0 before the guess type
                // is sent.
                if (p.guessType != -1) {
                    KRoomJNI.setRoomCharmConfig(0, "")
                    KRoomManager.getInstance()
                        .updateGuessType(KRoomJNI.getRoomInfo()!!.roomId, p.guessType, true)
                    p.dismissAllowingStateLoss()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            19 -> {
                val p = target as ModeRadioFragment
                if (p.rlCalulator.visibility == View.VISIBLE && p.ivCalulator.isSelected) {
                    KRoomJNI.setRoomCharmConfig(1, "")
                }
                // Switches the room to game 0 through a safe call, so it is skipped when no room
                // client exists; the dialog closes either way.
                KRoomJNI.roomClient?.switchGame(0)
                p.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            20 -> {
                val p = target as ModeSingFragment
                val adapter = p.songTypeAdapter
                var index = 0
                val size = adapter.items.size
                // Finds the first selected song type, stores its type in selectedType, applies the
                // charm config, dismisses and returns; the size is read once before the loop
                // starts.
                while (index < size) {
                    if (p.songTypeAdapter.items[index].isSelect) {
                        p.selectedType = p.songTypeAdapter.items[index].type
                        val room = KRoomJNI.getRoomInfo()
                        room?.propers?.gametype
                        if (p.rlCalulator.visibility == View.VISIBLE && p.ivCalulator.isSelected) {
                            KRoomJNI.setRoomCharmConfig(1, "")
                        }
                        p.dismissAllowingStateLoss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    index++
                }
                // Reached only when no item is selected: a toast asks for a choice and the dialog
                // stays open.
                RCToast.showToast(
                    ArbChatApplication.instance,
                    null,
                    null,
                    ArbChatApplication.getResString(R.string.no_select_song_type)
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            21 -> {
                val p = target as NewUserGiftFragment
                p.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            22 -> {
                val p = target as SuperTreasureResFragment
                p.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            23 -> {
                val p = target as CollectHolder
                // A null message item also passes this check, so the room is still collected,
                // though no flag can be set on it.
                if (p.msgItem?.isClick != true) {
                    p.msgItem?.isClick = true
                    // The row is re-bound so it shows its clicked state at once.
                    p.adapter?.notifyItemChanged(p.position())
                    KRoomManager.getInstance().collectRoom(KRoomCore.getInstance().roomId)
                    val builder = SensorsReport.Builder("app_chatBoard_click")
                    builder.put("systemnotice_type", "收藏按钮")
                    builder.build().track2()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            24 -> {
                val p = target as CollectOwerHolder
                val item = p.msgItem
                if (item != null) {
                    // The thanks toast appears on every click that has an item, while the gift and
                    // report happen only on the first.
                    RCToast.showMessageRes(
                        ArbChatApplication.instance,
                        R.string.thank_you_success
                    )
                    if (!item.isClick) {
                        // Extra must be a map; "from" defaults to "0", and giftId is parsed with
                        // parseIntSafe from "0" when absent, then sent as gift kind 5.
                        val map = item.extra as? Map<*, *>
                        if (map != null) {
                            KRoomJNI.sendGift(
                                (map["from"] as String? ?: "0"),
                                Utils.parseIntSafe(map["giftId"] as String? ?: "0"),
                                5, 1, 0, 0, 0, null
                            )
                        }
                        val builder = SensorsReport.Builder("app_chatBoard_click")
                        builder.put("systemnotice_type", "房主感谢收藏")
                        builder.build().track2()
                        item.isClick = true
                        // After the click, tvContent drops its weighted width for wrap content, so
                        // the row lays out in its clicked form.
                        val lp = p.findView<View>(R.id.tvContent)?.layoutParams as? LinearLayout.LayoutParams
                        if (lp != null) {
                            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            lp.weight = 0f
                            p.findView<View>(R.id.tvContent)?.layoutParams = lp
                            p.adapter?.notifyItemChanged(p.position())
                        }
                        p.adapter?.notifyItemChanged(p.position())
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            25 -> {
                val p = target as ConfigMsgHolder
                val data = p.msgItem?.extra as? MsgConfigItemInfo
                if (data != null) {
                    // An app jump takes precedence over a web URL; when both are blank only the
                    // report and tracking run.
                    if (!Utils.isBlank(data.jumpApp)) {
                        ActivityUtil.startJumpActivity(v.context, data.jumpApp, null)
                    } else if (!Utils.isBlank(data.jumpUrl)) {
                        val args = Bundle()
                        args.putFloat("height_width_ration", data.ratio)
                        args.putString("base_webview_url", data.jumpUrl)
                        KRoomPresenter.getInstance().showWebDialog(args)
                    }
                    putAndTrack(
                        SensorsReport.Builder("app_chatBoard_click"),
                        "notice_type",
                        data.source
                    )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            26 -> {
                val p = target as FollowUserHolder
                val item = p.msgItem
                // Extra must hold an Int gift id; the flag is set before sending, and gift kind 6
                // goes to the message's fromUser.
                if (item != null && !item.isClick && item.extra is Int) {
                    item.isClick = true
                    KRoomJNI.sendGift(
                        item.fromUser.uid.toString(),
                        item.extra as Int,
                        6, 1, 0, 0, 0, null
                    )
                    val builder = SensorsReport.Builder("app_chatBoard_click")
                    builder.put("systemnotice_type", "感谢关注")
                    builder.build().track2()
                    val lp = p.findView<View>(R.id.tvContent)?.layoutParams as? LinearLayout.LayoutParams
                    if (lp != null) {
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        lp.weight = 0f
                        p.findView<View>(R.id.tvContent)?.layoutParams = lp
                        p.bindingAdapter?.notifyItemChanged(p.layoutPosition)
                    }
                    p.bindingAdapter?.notifyItemChanged(p.layoutPosition)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            27 -> {
                val p = target as MembershipHolder
                val item = p.msgItem
                if (item != null) {
                    // Opens the member center for the current room with the role of toUser, which
                    // defaults to 0, and the source "manage".
                    RoomMemberCenterActivity.start(
                        KRoomCore.getInstance().getRoomId(),
                        item.toUser?.role ?: 0,
                        "manage"
                    )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            else -> {
                val p = target as NewUserGiftHolder
                // Any other tag reaches here; a positive rookieGiftId can only be read through a
                // non-null toUser, so the uid string sent with gift kind 4 comes from a real user.
                if (p.msgItem?.isClick != true && (p.msgItem?.toUser?.propers?.rookieGiftId ?: 0) > 0) {
                    p.msgItem?.isClick = true
                    KRoomJNI.sendGift(
                        p.msgItem?.toUser?.uid.toString(),
                        p.msgItem?.toUser?.propers?.rookieGiftId ?: 0,
                        4, 1, 0, 0, 0, null
                    )
                    EventReporter.report(
                        "app_chatBoard_click",
                        "systemnotice_type",
                        "房主鼓励新用户"
                    )
                    RCToast.showMessageRes(
                        ArbChatApplication.instance,
                        R.string.kroom_encourage_success
                    )
                    // The same layout switch as the other chat rows, so tvContent shows its
                    // clicked width once the gift has been sent.
                    val lp = p.findView<View>(R.id.tvContent)?.layoutParams as? LinearLayout.LayoutParams
                    if (lp != null) {
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        lp.weight = 0f
                        p.findView<View>(R.id.tvContent)?.layoutParams = lp
                        p.bindingAdapter?.notifyItemChanged(p.layoutPosition)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
