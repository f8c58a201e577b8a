/*
 * The fan call sheet. It first reads KRoomCore.fanCallConf to fill the count text and the action
 * button, then lists the fans who came, loaded a page at a time. selectUser sends the paged
 * request. Page 1 replaces the adapter data and later pages append to it, and currentPage moves to
 * the page after the last one loaded.
 */
package com.telletor.kroom.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.CallFansListRes
import com.telletor.kroom.ui.adapter.GatherAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import unnamed.ClickRouter
import unnamed.GiftSubmitListener

/**
 * The fan call sheet: how many fans came of the goal, the users who came (a tap opens their card,
 * ClickRouter 14), and the button that starts or cancels the call (GiftSubmitListener 8).
 */
class GatherFragment : BaseBottomDialogFrament() {
    val userAdapter = GatherAdapter()
    /**
     * The next page to request. It starts at 1 and advances only after a page loads.
     */
    var currentPage = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.kroom_fragment_gather, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val conf = KRoomCore.getInstance().fanCallConf
        view.findViewById<TextView>(R.id.tvFansCount).text =
            Utils.formatArgs(ArbChatApplication.getResString(R.string.kroom_gather_fans_count), conf.fansCnt, conf.goalNum)
        view.findViewById<TextView>(R.id.tvAction).apply {
            // Status 1 shows the cancel text, otherwise the start text.
            text = ArbChatApplication.getResString(if (conf.status == 1) R.string.kroom_gather_cancel else R.string.kroom_gather_start)
            // The listener gets the config read here; this text is not changed here after the
            // sheet opens.
            setOnClickListener(GiftSubmitListener(conf, 8, this@GatherFragment))
        }
        view.findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = WrapContentLinearLayoutManager()
            adapter = userAdapter
        }
        userAdapter.setOnItemClickListener(ClickRouter(this, 14))
        // If the view is created again on the same instance, this loads currentPage, which appends
        // when it is above 1.
        selectUser(currentPage)
    }

    /** Loads one page of the users who came through the fan call and appends it. */
    fun selectUser(page: Int) {
        val params = ApiUtils.createRequestMap("Action/RoomApi.getCallFansList")
        params["rid"] = KRoomCore.getInstance().roomId
        params["page"] = page
        HttpsUtils.postWithCallback(params, object : OnHttpsListener<BaseRes<CallFansListRes>>() {
            override fun onResult(code: Int, res: BaseRes<CallFansListRes>?, requestId: Int, extra: Any?) {
                // A missing response or list leaves the adapter and currentPage as they were.
                val users = res?.response_data?.list ?: return
                // Checked after the response arrives, so a sheet that has closed is not updated.
                if (!isActive) return
                // Page 1 replaces the data, so loading it again does not show users twice.
                if (page == 1) userAdapter.replaceData(users) else userAdapter.addData(users)
                // Failures never reach this line, so a failed page stays the next one to request.
                currentPage = page + 1
            }

            // Failures show nothing and change nothing.
            override fun onFailure(code: Int, message: String?, requestId: Int, extra: Any?) {}
        })
    }
}
