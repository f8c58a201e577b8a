/*
 * Routes many unrelated screens through one click listener: onClick switches on type and casts
 * owner and data to the objects that branch needs. Most branches pass a header-adjusted or raw
 * bindingAdapterPosition to an adapter's onItemClickListener. Others toggle a selection, open
 * confirm or lucky bag dialogs, send a family member removal request, toggle fan calling or open
 * the gift popup. Callers must pair type with a matching owner and data, because a mismatch fails
 * its cast with ClassCastException only when the view is clicked.
 */
package unnamed

import android.os.SystemClock
import android.view.View

import com.telletor.ar.R
import com.telletor.base.ui.fragment.HorizontalConFirmFragment
import com.telletor.cp.ui.adapter.RingAdapter
import com.telletor.dynamic.ui.adapter.PublishPhotoSelectAdapter
import com.telletor.family.contract.MemberViewModel
import com.telletor.family.contract.RemoveMemberCallback
import com.telletor.family.entity.MemberInfo
import com.telletor.family.ui.adapter.SelectUserAdapter
import com.telletor.family.ui.fragment.AdminFragment
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.core.KRoomJNI
import com.telletor.kroom.entity.FanCallConfInfo
import com.telletor.kroom.entity.LuckyBagInfo
import com.telletor.kroom.entity.UserTitleInfo
import com.telletor.kroom.ui.adapter.PkUserAdapter
import com.telletor.kroom.ui.adapter.UserTitleAdapter
import com.telletor.kroom.ui.fragment.CharmDialogFragment
import com.telletor.kroom.ui.fragment.GatherFragment
import com.telletor.kroom.ui.fragment.NewUserGiftFragment
import com.telletor.onlinematch.ui.adapter.TagAdapter
import com.telletor.onlinematch.ui.adapter.UnSelectTagAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.fragment.LuckyBagDialogFragment
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ButtonUtils
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.RCToast

import kotlin.jvm.internal.Ref

/** Shared click listener: [type] picks the handler, [owner] and [data] hold the values it works on. */
class GiftSubmitListener(
    val owner: Any?,
    val type: Int,
    val data: Any?
) : View.OnClickListener {

    /**
     * Shortcut for the type 5 listener: the row holder becomes data and the PkUserAdapter becomes
     * owner.
     */
    constructor(holder: BaseViewHolder, owner: PkUserAdapter) : this(type = 5, owner = owner, data = holder)

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val adapter = owner as RingAdapter
                val holder = data as BaseViewHolder
                // Subtracts headerLayoutCount so the listener gets an index into the data rather
                // than the adapter. For example, with one header, 3 from bindingAdapterPosition arrives as 2.
                // Type 1 passes bindingAdapterPosition unchanged.
                adapter.onItemClickListener?.onItemClick(adapter, v, holder.bindingAdapterPosition - adapter.headerLayoutCount)
            }
            1 -> {
                val adapter = owner as PublishPhotoSelectAdapter
                val holder = data as BaseViewHolder
                adapter.onItemClickListener?.onItemClick(adapter, v, holder.bindingAdapterPosition)
            }
            2 -> {
                val adapter = owner as SelectUserAdapter
                val holder = data as BaseViewHolder
                // Uses the same header offset as type 0, so SelectUserAdapter listeners also
                // receive a data index.
                adapter.onItemClickListener?.onItemClick(adapter, v, holder.bindingAdapterPosition - adapter.headerLayoutCount)
            }
            3 -> {
                val fragment = owner as AdminFragment
                val memberInfo = data as MemberInfo
                // isFastDoubleClick is keyed by the clicked view's id, and a click it reports as a
                // quick repeat opens no dialog.
                if (!ButtonUtils.isFastDoubleClick(v.id)) {
                    val fm = fragment.getFragmentManager()
                    // getFragmentManager returns null when the fragment is not attached, and then
                    // the click does nothing.
                    fm?.let { fragmentManager ->
                        val text = Utils.formatArgs(ArbChatApplication.getResString(R.string.family_dele_admin), memberInfo.nick)
                        // The confirm listener is given both the fragment and this member, and the
                        // cancel strategy is set as buttonConfigStrategy before show.
                        val listener = AdminFragment.ShowDeleConfirmListener(fragment, memberInfo)
                        val configStrategy = AdminFragment.ShowDeleCancelListener()
                        val dialog = HorizontalConFirmFragment()
                        dialog.listenter = listener
                        dialog.contentText = text
                        dialog.buttonConfigStrategy = configStrategy
                        dialog.show(fragmentManager, "confirm")
                    }
                }
            }
            4 -> {
                val viewModel = owner as MemberViewModel
                val memberInfo = data as MemberInfo
                val uid = memberInfo.uid
                // Loading is posted before the request goes out, and postValue allows this off the
                // main thread. RemoveMemberCallback gets the view model to handle the reply.
                viewModel.loadingEvent.postValue(true)
                val params = ApiUtils.createRequestMap("Action/Family.removeMember")
                params.put("uid", uid)
                HttpsUtils.getWithListener(params, RemoveMemberCallback(viewModel))
            }
            5 -> {
                val holder = data as BaseViewHolder
                val adapter = owner as PkUserAdapter
                val position = holder.bindingAdapterPosition
                val oldPosition = adapter.selectedPosition
                // Tapping the already selected row keeps selectedPosition and redraws that row
                // twice. For example, with selection 2, tapping row 4 sets selectedPosition to 4
                // and redraws rows 2 and 4. No header offset is applied here.
                if (position != oldPosition) {
                    adapter.selectedPosition = position
                }
                adapter.notifyItemChanged(oldPosition)
                adapter.notifyItemChanged(position)
            }
            6 -> {
                val adapter = owner as UserTitleAdapter
                val info = data as UserTitleInfo
                UserTitleAdapter.onTitleClick(adapter, info, v)
            }
            7 -> {
                val adapter = owner as CharmDialogFragment.Adapter
                val holder = data as BaseViewHolder
                adapter.onItemClickListener?.onItemClick(adapter, v, holder.bindingAdapterPosition - adapter.headerLayoutCount)
            }
            8 -> {
                val info = owner as FanCallConfInfo
                val fragment = data as GatherFragment
                // A status of 1 calls cancelCallFans and any other status calls startCallFans. A
                // null roomClient skips the call, and the dialog is dismissed in every case.
                if (info.status == 1) {
                    KRoomJNI.roomClient?.cancelCallFans()
                } else {
                    KRoomJNI.roomClient?.startCallFans()
                }
                fragment.dismissAllowingStateLoss()
            }
            9 -> {
                val userInfo = owner as KRoomUserInfo
                val fragment = data as NewUserGiftFragment
                KRoomPresenter.getInstance().showGiftPopup(userInfo.getUid(), -1)
                fragment.dismissAllowingStateLoss()
            }
            10 -> {
                // owner may be null here, and a null item takes the countdown and report path
                // below.
                val msgItem = owner as MsgItem?
                val luckyBagInfo = data as LuckyBagInfo
                if (ButtonUtils.checkFastDoubleClick(-1)) {
                    return
                }
                val hostActivity = KRoomPresenter.getInstance().hostActivity
                // Both paths need a BasicActivity host, and with any other host the click does
                // nothing.
                if (hostActivity is BasicActivity) {
                    if (msgItem != null && msgItem.isClick) {
                        val coin = luckyBagInfo.coins
                        // LuckyBagDialogFragment.instance acts as a single-open guard: it is set
                        // before show, so while it is non-null another click opens nothing. The
                        // activity must also report isActive.
                        if (LuckyBagDialogFragment.instance == null && hostActivity.isActive) {
                            val dialog = LuckyBagDialogFragment()
                            LuckyBagDialogFragment.instance = dialog
                            dialog.coin = coin
                            dialog.onlyWatchAd = true
                            dialog.show(hostActivity.supportFragmentManager, "")
                        }
                    } else {
                        // expireTime is compared with elapsedRealtime, so it must be on that
                        // boot-relative clock. While time remains, a toast shows and neither the
                        // report nor the dialog follows. For example, expireTime 50,000 ms against
                        // now 48,000 ms leaves 2,000 > 0.
                        if (luckyBagInfo.expireTime - SystemClock.elapsedRealtime() > 0L) {
                            RCToast.showMessageRes(ArbChatApplication.instance, R.string.lucky_bag_after_countdown_over)
                            return
                        }
                        // The click is reported, with activityType as bag_type, only after the
                        // countdown has ended and just before the bag opens.
                        val builder = SensorsReport.Builder("app_luckyBag_click")
                        builder.put("bag_type", luckyBagInfo.activityType.toString())
                        builder.build().track2()
                        LuckyBagDialogFragment.showLuckyBag(hostActivity, luckyBagInfo.coins, MultiplexedCallback(28), 0)
                    }
                }
            }
            11 -> {
                val adapter = owner as TagAdapter
                // Type 11 and the fallback get the holder inside a Ref.ObjectRef whose element is
                // read at click time, so by then element must hold a BaseViewHolder.
                val holder = data as Ref.ObjectRef<*>
                adapter.onItemClickListener?.onItemClick(adapter, v, (holder.element as BaseViewHolder).bindingAdapterPosition - adapter.headerLayoutCount)
            }
            else -> {
                // Any type other than 0 to 11 lands here and expects an UnSelectTagAdapter owner.
                val adapter = owner as UnSelectTagAdapter
                val holder = data as Ref.ObjectRef<*>
                adapter.onItemClickListener?.onItemClick(adapter, v, (holder.element as BaseViewHolder).bindingAdapterPosition - adapter.headerLayoutCount)
            }
        }
    }
}
