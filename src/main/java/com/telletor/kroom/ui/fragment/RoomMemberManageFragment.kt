/*
 * Shows a list of room members whose join requests can be approved or rejected, and keeps that
 * list in step with the results. A row's toggle reaches onStateChanged, which sends "pass" or
 * "fail" for that uid through the presenter. The presenter's pass and reject live data each emit a
 * uid; the fragment then removes the matching row and shows a toast. Both paths use the roomId
 * that getViewModel reads from the arguments.
 */
package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.telletor.ar.R
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment
import com.telletor.kroom.RoomMemberManagePresenter
import com.telletor.kroom.entity.RoomMemberItem
import com.telletor.kroom.ui.adapter.RoomMemberManageAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.views.RCToast

class RoomMemberManageFragment : BaseViewModelLoadMoreFragment<RoomMemberItem, RoomMemberManagePresenter>(), RoomMemberManageAdapter.RoomMemberManageCallback {

    companion object {}

    /**
     * Set from the "extra_rid" argument in getViewModel and again in onViewCreated; onStateChanged
     * sends it with every audit request.
     */
    private var roomId: Int = 0

    override fun createAdapter(): RoomMemberManageAdapter {
        return RoomMemberManageAdapter().apply {
            callback = this@RoomMemberManageFragment
        }
    }

    override fun getViewModel(): RoomMemberManagePresenter {
        // The !! throws if the fragment has no arguments bundle; a bundle without "extra_rid"
        // gives 0 instead.
        roomId = arguments?.getInt("extra_rid")!!
        val viewModel = RoomMemberManagePresenter(roomId)
        viewModel.passLiveData?.observe(this, Observer<Int?> {
            var item: RoomMemberItem? = null
            // Scans every row and keeps the last one whose uid matches; a null uid matches
            // nothing, so no row is removed, yet the toast below still appears.
            for (member in mAdapter.data) {
                if (it != null && member.uid == it) {
                    item = member
                }
            }
            item?.let { mAdapter.remove(it) }
            RCToast.showToast(activity, null, null, ArbChatApplication.getResString(R.string.passed))
        })

        viewModel.rejectLiveData?.observe(this, Observer<Int?> {
            var item: RoomMemberItem? = null
            // Same matching as the pass observer, so a rejected uid leaves the list the same way
            // an approved one does.
            for (member in mAdapter.data) {
                if (it != null && member.uid == it) {
                    item = member
                }
            }
            item?.let { mAdapter.remove(it) }
            RCToast.showToast(activity, null, null, ArbChatApplication.getResString(R.string.rejected_receiveer))
        })
        return viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_room_member_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        roomId = arguments?.getInt("extra_rid")!!
        val role = arguments?.getInt("extra_role")!!
    }


    /**
     * A true state maps to "pass" and false to "fail", e.g. (42, false) sends auditJoinVip(roomId,
     * "fail", 42).
     */
    override fun onStateChanged(uid: Int, state: Boolean) {
        viewModel.auditJoinVip(roomId, if (state) "pass" else "fail", uid)
    }

}
