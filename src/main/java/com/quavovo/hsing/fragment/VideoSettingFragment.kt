/*
 * Shows a bottom dialog listing three video-call acceptance options and sends the chosen one to
 * the server. onViewCreated labels the buttons, wires clicks, preselects the option with id 2 and
 * loads the list into the nested Adapter, which keeps the current selection and highlights the
 * matching row. On confirm, onClick reads that selection, shows loading and posts a
 * "talk.setMatchConfig" request. Both result callbacks hide loading, and only a successful
 * response closes the dialog.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telletor.ar.R
import com.telletor.base.ui.BaseView
import com.telletor.base.ui.adapter.BaseRecyAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.adapter.BaseViewHolder
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import com.quavovo.hsing.views.WrapContentLinearLayoutManager
import unnamed.ClickRouter

class VideoSettingFragment : BaseBottomDialogFrament(), View.OnClickListener {

    /**
     * Views are looked up lazily through requireView(), so they must not be read before
     * onCreateView has returned a view, or requireView() throws IllegalStateException.
     */
    private val titleView by lazy { requireView().findViewById<TextView>(R.id.tvTitle) }
    private val cancelView by lazy { requireView().findViewById<TextView>(R.id.tvCancel) }
    private val confirmView by lazy { requireView().findViewById<TextView>(R.id.tvConfirm) }
    private val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    /**
     * The adapter owns both the rows and the current selection; confirm reads the selection from
     * here and not from any view state.
     */
    val adapter = Adapter()

    override fun isCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvCancel -> {
                dismissAllowingStateLoss()
            }
            R.id.tvConfirm -> {
                // With no selection, confirm does nothing; in practice onViewCreated always
                // presets one, so this only guards the null type.
                var selected = adapter.selected
                if (selected == null) return
                var activity = activity
                // Returns before showLoading when the fragment is detached, so no loading state is
                // left showing without a request behind it.
                if (activity == null) return
                (activity as? BaseView)?.showLoading()
                val map = HashMap<String, Any>()
                map["token"] = ArbChatApplication.getInstance().token
                map["uid"] = ArbChatApplication.getInstance().uid
                map["action"] = "talk.setMatchConfig"
                // "match" and "call" are always sent as 0, and only "video" carries the choice;
                // for example, picking the friends-only row sends video=1.
                map["match"] = DEFAULT_VALUE
                map["call"] = DEFAULT_VALUE
                map["video"] = selected.id
                HttpsUtils.postWithCallback(map, object : OnHttpsListener<BaseRes<Any>>() {
                    override fun onResult(requestId: Int, data: BaseRes<Any>?, code: Int, extra: Any?) {
                        // The activity is read again when the response arrives, because the
                        // fragment may have been detached meanwhile; in that case the safe call
                        // makes loading handling a no-op.
                        var activity = this@VideoSettingFragment.activity
                        (activity as? BaseView)?.hideLoading2()
                        // A failed or null response leaves the dialog open, so the user can pick
                        // again and retry.
                        if (data?.isSuccess() == true) {
                            // 编辑成功
                            dismissAllowingStateLoss()
                        }
                    }

                    // Failure only clears the loading state; no message is shown here.
                    override fun onFailure(requestId: Int, msg: String, code: Int, info: Any) {
                        var activity = this@VideoSettingFragment.activity
                        (activity as? BaseView)?.hideLoading2()
                    }
                })
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelView.text = ArbChatApplication.getResString(R.string.cancel)
        cancelView.setOnClickListener(this)
        confirmView.text = ArbChatApplication.getResString(R.string.confirm)
        confirmView.setOnClickListener(this)
        titleView.text = ArbChatApplication.getResString(R.string.accept_video)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = WrapContentLinearLayoutManager(recyclerView.context)
        adapter.setOnItemClickListener(ClickRouter(this, 0x13))
        // The preset is a new object, but binding compares ids, so it highlights the list row with
        // id 2 ("call_all") without being that exact instance.
        adapter.selected = SettingInfo(2, ArbChatApplication.getResString(R.string.call_all))
        adapter.notifyDataSetChanged()
        // Row order is 1, 2, 0, so positions do not equal ids: the last row (position 2) sends id
        // 0.
        adapter.replaceData(ArrayList<SettingInfo>().apply {
            add(SettingInfo(1, ArbChatApplication.getResString(R.string.call_only_friends)))
            add(SettingInfo(2, ArbChatApplication.getResString(R.string.call_all)))
            add(SettingInfo(0, ArbChatApplication.getResString(R.string.call_close)))
        })
    }

    class Adapter : BaseRecyAdapter<SettingInfo, BaseViewHolder>() {

        /**
         * Compared by id when binding; null highlights no row and makes confirm a no-op.
         */
        var selected: SettingInfo? = null

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, data: Any?) {
            holder as BaseViewHolder
            // A null item binds nothing, leaving the holder as it was.
            data as SettingInfo?
            data?.run {
                // an item is selected when its id matches the selected setting
                holder.setSelected(R.id.tvDesc, selected?.id == id)
                holder.setText(R.id.tvDesc, desc)
            }
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recy_item_video_setting, parent, false))
        }

    }

    /**
     * id is the value sent as "video"; desc is only the label shown in the row.
     */
    data class SettingInfo(val id: Int, val desc: String)

    companion object {
        /**
         * The value sent for the "match" and "call" fields.
         */
        private const val DEFAULT_VALUE = 0
    }
}
