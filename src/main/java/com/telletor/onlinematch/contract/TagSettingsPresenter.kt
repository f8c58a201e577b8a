/*
 * Holds the tag screen's label state in LiveData and sends requests to add or delete the user's
 * custom label. The custom label is the entry with label_type 0. GetLabelListCallback puts a
 * placeholder one at the head of labelList when the server list lacks one. The add and delete
 * callbacks edit that entry in place in the current list, then re-set the list and point
 * selectedLabel at the entry. Other callbacks fill userLabels or finish the view after an update.
 */
package com.telletor.onlinematch.contract

import androidx.lifecycle.MutableLiveData
import com.telletor.ar.R
import com.telletor.base.ui.BasePresenter
import com.telletor.base.ui.BaseView
import com.telletor.onlinematch.entity.LabelInfo
import com.telletor.onlinematch.entity.LabelInfoRes
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.LabelAddRes
import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener

class TagSettingsPresenter : BasePresenter<BaseView>() {

    /**
     * Callbacks mutate this list in place and re-set the same instance, so observers are notified
     * of the edit.
     */
    val labelList = MutableLiveData<MutableList<LabelInfo>>()

    /**
     * Replaced only when a user-labels reply contains a non-null user_label.
     */
    val userLabels = MutableLiveData<List<LabelInfo>>()

    /**
     * After an add or delete, this points at the custom (label_type 0) entry.
     */
    val selectedLabel = MutableLiveData<LabelInfo>()

    /** Saves the user's own label; AddSpecialLabelCallback puts it in the list's custom entry. */
    fun addSpecialLabel(label: String) {
        val params = ApiUtils.createRequestMap("userLabel.addSpecialLabel")
        params["label"] = label
        HttpsUtils.request(params, AddSpecialLabelCallback(this, label))
    }

    /** Deletes the user's own label (the custom entry's id); DelSpecialLabelCallback resets the entry. */
    fun delSpecialLabel() {
        val params = ApiUtils.createRequestMap("userLabel.delSpecialLabel")
        // Sends 0 when the list is not loaded or has no custom entry, and also after a delete,
        // because the delete callback resets the entry's id to 0.
        params["id"] = labelList.value?.firstOrNull { it.label_type == 0 }?.id ?: 0
        HttpsUtils.request(params, DelSpecialLabelCallback(this))
    }

    // 添加自定义标签回调
    class AddSpecialLabelCallback(private val presenter: TagSettingsPresenter, private val label: String) :
        OnHttpsListener<BaseRes<LabelAddRes>>() {
        override fun onResult(
            errno: Int,
            result: BaseRes<LabelAddRes>,
            index: Int,
            userdata: Any?
        ) {
            // The keyboard is hidden whether or not the server returned a usable id.
            presenter.view.hideKeyboard()

            val id = result.response_data?.id
            // Only a positive id counts as success; otherwise the list is left untouched.
            if (id != null && id > 0){
                val list = presenter.labelList.value
                if (list != null) {
                    // Reuses the existing custom entry; if there is none, a new one is appended at
                    // the end, not at the head as GetLabelListCallback places it.
                    var info = list.firstOrNull { info -> info.label_type == 0 }
                    if (info == null) {
                        info = LabelInfo()
                        list.add(info)
                    }

                    info.id = id
                    info.label_type = 0
                    info.label = label

                    // LiveData.setValue must run on the main thread, so this callback has to be
                    // delivered there.
                    presenter.labelList.setValue(list)
                    presenter.selectedLabel.setValue(info)
                }
            }
        }

        override fun onFailure(errno: Int, reason: String?, index: Int, userdata: Any?) {
            presenter.view.hideKeyboard()
        }
    }

    // 删除自定义标签回调
    class DelSpecialLabelCallback(private val presenter: TagSettingsPresenter) : OnHttpsListener<BaseRes<BaseOkRes>>() {

        override fun onResult(
            errno: Int,
            result: BaseRes<BaseOkRes>,
            index: Int,
            userdata: Any?
        ) {
            presenter.view.hideKeyboard()

            val isOk = result.response_data?.is_ok
            // Only is_ok == 1 resets the entry; any other reply just hides the keyboard.
            if (isOk != null && isOk == 1) {

                val list = presenter.labelList.value
                if (list != null) {
                    var info = list.firstOrNull { info -> info.label_type == 0}
                    if (info == null) {
                        info = LabelInfo()
                        list.add(info)
                    }

                    // Resets the entry to the same id 0 and "customize" text that
                    // GetLabelListCallback uses for its placeholder.
                    info.id = 0
                    info.label_type = 0
                    info.label = ArbChatApplication.getResString(R.string.customize)

                    presenter.labelList.setValue(list)
                    presenter.selectedLabel.setValue(info)
                }
            }
        }

        override fun onFailure(errno: Int, reason: String?, index: Int, userdata: Any?) {
            presenter.view.hideKeyboard()
        }
    }

    // 标签列表回调
    class GetLabelListCallback(private val presenter: TagSettingsPresenter) : OnHttpsListener<BaseRes<List<LabelInfo>>>() {

        override fun onResult(errno: Int, result: BaseRes<List<LabelInfo>>, index: Int, userdata: Any?) {
            val list = result.response_data
            if (list != null) {
                val newList = mutableListOf<LabelInfo>()

                //自定义标签
                var label = list.firstOrNull { info -> info.label_type == 0 }
                // Example: server [A(type 1), B(type 1)] gives [placeholder, A, B], while server
                // [A(type 1), C(type 0)] gives [A, C] in server order.
                if (label == null) {
                    label = LabelInfo()
                    label.id = 0
                    label.label_type = 0
                    label.label = ArbChatApplication.getResString(R.string.customize)
                    newList.add(label)
                }

                newList.addAll(list)

                // A fresh list instance replaces the old one, unlike the in-place edits of the add
                // and delete callbacks.
                presenter.labelList.setValue(newList)
            }
        }

        /**
         * On failure labelList keeps its previous value.
         */
        override fun onFailure(errno: Int, reason: String?, index: Int, userdata: Any?) {}
    }

    //用户标签回调
    class GetUserLabelsCallback(private val presenter: TagSettingsPresenter) : OnHttpsListener<BaseRes<LabelInfoRes>>() {
        override fun onResult(errno: Int, result: BaseRes<LabelInfoRes>, index: Int, userdata: Any?) {
            val labels = result.response_data?.user_label
            if (labels != null) {
                presenter.userLabels.setValue(labels)
            }
        }

        override fun onFailure(errno: Int, reason: String?, index: Int, userdata: Any?) {}
    }

    //修改自定义标签
    class UpdateLabelCallback(private val presenter: TagSettingsPresenter) : OnHttpsListener<BaseRes<BaseOkRes>>() {
        override fun onResult(
            errno: Int,
            result: BaseRes<BaseOkRes>,
            index: Int,
            userdata: Any?
        ) {
            presenter.view.hideKeyboard()

            // The view finishes only when resOk() is true; otherwise it stays open with the
            // keyboard hidden.
            if (result.response_data?.resOk() == true) {
                presenter.view.finish()
            }
        }

        override fun onFailure(errno: Int, reason: String?, index: Int, userdata: Any?) {
            presenter.view.hideKeyboard()
        }
    }
}
