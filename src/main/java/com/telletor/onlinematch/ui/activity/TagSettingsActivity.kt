/*
 * Lets the user choose profile tags on a screen with two lists. The upper list holds the tags
 * already chosen, and the lower list holds every available tag. onCreate binds the views and texts
 * and creates both adapters, giving the lower adapter the upper one so its rows can show which
 * tags are chosen. It then observes two presenter values and sends requests for the user's own
 * tags and for the full tag list. Tapping the save text sends the chosen ids back in one update
 * request.
 */
package com.telletor.onlinematch.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.telletor.ar.R
import com.telletor.base.ui.BaseMVPActivity
import com.telletor.base.ui.IPresenter
import com.telletor.onlinematch.contract.TagSettingsPresenter.GetLabelListCallback
import com.telletor.onlinematch.contract.TagSettingsPresenter.GetUserLabelsCallback
import com.telletor.onlinematch.contract.TagSettingsPresenter
import com.telletor.onlinematch.contract.TagSettingsPresenter.UpdateLabelCallback
import com.telletor.onlinematch.ui.adapter.TagAdapter
import com.telletor.onlinematch.ui.adapter.UnSelectTagAdapter
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ToolBarUtil
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.views.WrapFlexboxLayoutManager
import unnamed.TagSettingsItemClickListener

class TagSettingsActivity : BaseMVPActivity<TagSettingsPresenter>(), View.OnClickListener {

    companion object {
        /**
         * Value of label_type that both adapters treat as the only kind of tag the user may add or
         * remove; tags of other types are shown but cannot be toggled.
         */
        const val DEFAULT_INDEX = 0
    }

    lateinit var tagTitle: TextView
    lateinit var tagSubTitle: TextView
    lateinit var addTips: TextView
    lateinit var selectRecycler: RecyclerView
    lateinit var addDesc1: TextView
    lateinit var addDesc2: TextView
    lateinit var unSelectRecycler: RecyclerView
    lateinit var saveText: TextView
    lateinit var selectedAdapter: TagAdapter //被选中的标签item列表Adapter
    lateinit var unSelectedAdapter: UnSelectTagAdapter //未被选中的标签item列表Adapter
    override fun resumeReport() {
        ReportUtil.appName
    }

    override fun createPresenter(): TagSettingsPresenter {
        return TagSettingsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_settings)

        val toolBar = findViewById<ActionMenuView>(R.id.action)
        tagTitle = findViewById<TextView>(R.id.tvTagTitle)
        tagSubTitle = findViewById<TextView>(R.id.tvTagSubTitle)
        addTips = findViewById<TextView>(R.id.tvAddTips)
        selectRecycler = findViewById<RecyclerView>(R.id.recyTagSelect)
        addDesc1 = findViewById<TextView>(R.id.tvAddDesc1)
        addDesc2 = findViewById<TextView>(R.id.tvAddDesc2)
        unSelectRecycler = findViewById<RecyclerView>(R.id.recyTagUnSelect)
        saveText = findViewById<TextView>(R.id.tvSave)

        ToolBarUtil.setBackButton(
            getToolbar(),
            this@TagSettingsActivity,
            "",
            navigationListener
        )
        tagTitle.text =
            ArbChatApplication.getResString(R.string.online_match_setting_tag_title)
        tagSubTitle.text =
            ArbChatApplication.getResString(R.string.online_match_setting_tag_sub_title)
        addTips.text = ArbChatApplication.getResString(R.string.online_match_add_tag_tips)
        addDesc1.text = ArbChatApplication.getResString(R.string.online_match_add_tag_title1)
        addDesc2.text = ArbChatApplication.getResString(R.string.online_match_add_tag_title2)
        saveText.text = ArbChatApplication.getResString(R.string.done)
        saveText.setOnClickListener(this)

        // The upper adapter must exist first because the lower one reads its data on every bind
        // and every handle tap, so both lists work on one shared chosen-tag list.
        selectedAdapter = TagAdapter()
        unSelectedAdapter = UnSelectTagAdapter(selectedAdapter)

        val selectManager = WrapFlexboxLayoutManager(this, FlexDirection.ROW)
        selectRecycler.layoutManager = selectManager
        selectRecycler.adapter = selectedAdapter
        // The two listeners differ only in their second argument, 0 here and 1 for the lower list,
        // so one listener type serves both lists.
        selectedAdapter.setOnItemClickListener(TagSettingsItemClickListener(this, 0))

        val unSelectManager = WrapFlexboxLayoutManager(this, FlexDirection.ROW)
        unSelectRecycler.layoutManager = unSelectManager
        unSelectRecycler.adapter = unSelectedAdapter
        unSelectedAdapter.setOnItemClickListener(TagSettingsItemClickListener(this, 1))

        // When the full list arrives, its first entry is pre-selected only if it is type 0, has a
        // non-zero id, is not already chosen and fewer than eight tags are already chosen.
        getPresenter().labelList.observe(this) {
            // If the user's own tags arrive after this list, their observer replaces the chosen
            // list and drops a tag pre-selected here; if they arrived earlier, the duplicate check
            // below compares against them.
            unSelectedAdapter.replaceData(it)
            if (it.size > 0 && it[0].label_type == 0 && it[0].id != 0 && selectedAdapter.listSize < 8 && selectedAdapter.data.none { label -> label.id == it[0].id }){ //添加第一个标签默认选中
                selectedAdapter.addData(it[0])
            }
        }
        getPresenter().userLabels.observe(this) {
            // Every lower row checks membership in the chosen list when it is bound, so replacing
            // that list means the lower list must be redrawn as well.
            selectedAdapter.replaceData(it)
            unSelectedAdapter.notifyDataSetChanged()
            // The hint shows only while nothing is chosen; for example, an empty reply leaves
            // listSize at 0 and makes the hint visible.
            addTips.visibility = if (selectedAdapter.listSize > 0) View.GONE else View.VISIBLE
        }

        // 获取用户标签
        val userLabelsPresenter = getPresenter()
        // The user's own tags are looked up by the current uid, passed as search_uid; the full
        // list request carries only its method name.
        val uid = ArbChatApplication.instance.uid
        val userLabelsParams = ApiUtils.createRequestMap("userLabel.getUserLabels")
        userLabelsParams["search_uid"] = uid
        HttpsUtils.request(userLabelsParams, GetUserLabelsCallback(userLabelsPresenter))
        val labelListPresenter = getPresenter()
        HttpsUtils.request(ApiUtils.createRequestMap("userLabel.getLabelList"), GetLabelListCallback(labelListPresenter))
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tvSave) { // 保存用户当前选择的标签
            // Joins the chosen ids in list order with commas and no trailing comma; for example,
            // ids 3, 7 and 12 give "3,7,12", and with no tags chosen the string stays empty.
            val sb = StringBuilder()
            for (label in selectedAdapter.data) {
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(label.id)
            }
            val presenter = getPresenter()
            val labelIds = sb.toString()
            presenter.view.showLoading()
            val params = ApiUtils.createRequestMap("userLabel.updateLabel")
            params["label_ids"] = labelIds
            HttpsUtils.request(params, UpdateLabelCallback(presenter))
            ReportUtil.appName
        }
    }

}
