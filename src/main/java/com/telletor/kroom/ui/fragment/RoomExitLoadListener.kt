/*
 * Handles the quitRoomList reply for one RoomExitFragment and updates that fragment's list and
 * placeholder views. Both callbacks do nothing when fragment.isActive is false, and otherwise stop
 * the refresh spinner first.
 */
package com.telletor.kroom.ui.fragment

import com.telletor.kroom.entity.ExitRoomRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.OnHttpsListener

class RoomExitLoadListener(private val fragment: RoomExitFragment) :
    OnHttpsListener<BaseRes<ExitRoomRes>>() {
    override fun onFailure(code: Int, message: String?, requestCode: Int, extra: Any?) {
        if (!fragment.isActive) {
            return
        }
        fragment.refreshLayout.isRefreshing = false
        val adapter = fragment.adapter
        val noDataView = fragment.noDataView
        // An error message appears only when the list is empty, so rows from an earlier load stay
        // visible after a failed refresh.
        if (adapter.listSize <= 0) {
            noDataView.hide()
            fragment.loadingView.hide()
            noDataView.showWithIconAndText(0, message)
        }
    }

    override fun onResult(code: Int, data: BaseRes<ExitRoomRes>?, requestCode: Int, extra: Any?) {
        val response = data
        if (!fragment.isActive) {
            return
        }
        fragment.refreshLayout.isRefreshing = false
        val adapter = fragment.adapter
        val noDataView = fragment.noDataView
        // A null response or null list keeps the previous rows. The empty state then depends only
        // on the adapter size, so an earlier non-empty list hides the no-data view.
        if (response != null) {
            val roomList = response.response_data?.list
            if (roomList != null) {
                adapter.replaceData(roomList)
            }
        }
        if (adapter.listSize > 0) {
            noDataView.hide()
            fragment.loadingView.hide()
        } else {
            noDataView.showNoData()
        }
    }

}
