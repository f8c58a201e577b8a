/*
 * Opens a bottom dialog that fills 65% of the screen height and lists game tools in a
 * RecyclerView. onCreateView inflates the layout and fills the lateinit view fields, which
 * onViewCreated then relies on, so those two calls must run in that order. onViewCreated sets the
 * title and attaches an adapter whose item clicks go to a ClickRouter with code 13. It then posts
 * a "room.getRoomToolConfig" request, and the conf list from the response fills the adapter.
 */
package com.telletor.kroom.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telletor.ar.R
import com.telletor.kroom.entity.RoomModelResInfo
import com.telletor.kroom.ui.adapter.GameToolsAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.fragment.BaseBottomDialogFrament
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ViewUtil
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.WrapContentLinearLayoutManager

import unnamed.ClickRouter

class GameToolsFragment : BaseBottomDialogFrament() {

    /**
     * Accessing any of these before onCreateView or onViewCreated assigns them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    lateinit var titleView: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: GameToolsAdapter

    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // If the window is null, the height is left at the base class value.
        dialog.window?.let { window ->
            val attributes = window.attributes
            // Dialog takes 65% of the screen height
            attributes.height = (ViewUtil.getScreenHeight() * 0.65).toInt()
            // Reassigning the attributes object is what applies the new height. For example, a
            // 2000px screen gives 1300, and toInt drops any fraction.
            window.attributes = attributes
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.kroom_fragment_game_tools, container, false)
        titleView = rootView.findViewById(R.id.tvTitle)
        recyclerView = rootView.findViewById(R.id.recyclerview)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView.text = ArbChatApplication.getResString(R.string.interactive_game)
        adapter = GameToolsAdapter().apply {
            // Inside apply, plain this would be the adapter, so the qualified this passes the
            // fragment to ClickRouter.
            setOnItemClickListener(ClickRouter(this@GameToolsFragment, 13))
        }
        recyclerView.layoutManager = WrapContentLinearLayoutManager()
        recyclerView.adapter = adapter
        val map = ApiUtils.createRequestMap("room.getRoomToolConfig")
        HttpsUtils.postWithCallback(map, object : OnHttpsListener<BaseRes<RoomModelResInfo>>() {
            override fun onResult(status: Int, data: BaseRes<RoomModelResInfo>?, requestCode: Int, extra: Any?) {
                (data as? BaseRes<RoomModelResInfo>)?.response_data?.let {
                    it.conf?.let {
                        // Here it is the conf list, which shadows the outer response_data.
                        adapter.replaceData(it)
                    }
                }
            }

            override fun onFailure(status: Int, message: String?, requestCode: Int, extra: Any?) {
            }
        })
    }

}
