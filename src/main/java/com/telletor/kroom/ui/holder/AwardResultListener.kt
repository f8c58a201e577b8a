/*
 * Handles the network reply to an award request made from one message row. The MsgItem passed as
 * the request data is marked clicked, its extra text is set to grabbed or not grabbed depending on
 * whether the award num is above zero, and the row at the constructor position is redrawn. When
 * num is positive, a new SuperTreasureResFragment carrying the AwardInfo replaces any dialog held
 * on the KRoomPresenter singleton. Otherwise a toast is shown.
 */
package com.telletor.kroom.ui.holder

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.telletor.ar.R
import com.telletor.kroom.KRoomPresenter
import com.telletor.kroom.entity.AwardInfo
import com.telletor.kroom.ui.adapter.KroomMsgAdapter
import com.telletor.kroom.ui.fragment.SuperTreasureResFragment
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.RCToast

class AwardResultListener(private val adapter: KroomMsgAdapter, private val position: Int) :
    OnHttpsListener<BaseRes<AwardInfo>>() {
    /**
     * Failures are ignored, so the item keeps isClick false and is not redrawn.
     */
    override fun onFailure(code: Int, msg: String?, flag: Int, data: Any?) {}
    override fun onResult(code: Int, o: BaseRes<AwardInfo>?, flag: Int, data: Any?) {
        val res : BaseRes<AwardInfo>? = o
        if (data is MsgItem) {
            val item = data
            // Only the first reply per item is processed, so a second reply for an already clicked
            // item does nothing, not even the toast.
            if (!item.isClick) {
                item.isClick = true
                val info : AwardInfo? = res?.response_data
                // A null response or null response_data counts as num 0, so a missing body shows
                // the not_grabbed text and then takes the toast branch.
                val num = info?.num ?: 0
                item.extra = ArbChatApplication.getResString(if (num > 0) R.string.grabbed else R.string.not_grabbed)
                // The row index comes from the constructor, not from the item, so this redraws
                // whatever row sits at that position.
                adapter.notifyItemChanged(position)
                if ((res?.response_data?.num ?: 0) > 0) {
                    val presenterImp : KRoomPresenter = KRoomPresenter.getInstance()
                    val info : AwardInfo? = if (res?.response_data != null) res.response_data else null
                    val activity: FragmentActivity = presenterImp.getHostActivity()
                    // When the presenter reports its activity invalid, no dialog is shown,
                    // although the row has already been updated.
                    if (!presenterImp.isActivityInvalid) {
                        // Any result dialog still held is dismissed and its reference cleared
                        // first, so at most one stays open. Dismissal allows state loss.
                        presenterImp.superTreasureFragment?.apply {
                            dismissAllowingStateLoss()
                            presenterImp.superTreasureFragment = null
                        }
                        val flag = SuperTreasureResFragment.DEFAULT_VALUE
                        val b = Bundle()
                        b.putParcelable("param_award", info)
                        presenterImp.superTreasureFragment = SuperTreasureResFragment().apply {
                            arguments = b
                        }
                        presenterImp.superTreasureFragment?.show(activity.supportFragmentManager, "res")
                    }
                } else {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.not_grab_the_super_treasure_chest)
                }
            }
        }
    }
}
