package com.telletor.compose.kroom

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telletor.kroom.KRoomCore
import com.telletor.kroom.entity.MedalInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.BaseOkRes
import com.quavovo.hsing.utils.net.BaseRes
import com.quavovo.hsing.utils.net.HttpsUtils
import com.quavovo.hsing.utils.net.OnHttpsListener
import kotlinx.coroutines.launch

/**
 * The current room's membership medal: its name, a new name under review and the edits left.
 * medalInfo starts empty and is replaced by the server's once loaded.
 */
class MemberShipLabelViewModel : ViewModel() {
    val roomId = KRoomCore.getInstance().roomId
    val medalInfo = mutableStateOf<MedalInfo?>(MedalInfo())
    val showEditDialog = mutableStateOf(false)
    /** The new name typed into the edit dialog. */
    val nameText = mutableStateOf("")
    /** The characters a medal name may hold. */
    val allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 "

    init {
        viewModelScope.launch { loadMedalInfo() }
    }

    /** Sends the typed name for review; once accepted the dialog closes and the medal reloads. */
    fun editVipName() {
        val params = ApiUtils.createRequestMap("room.editVipName")
        params["rid"] = roomId
        params["vip_name"] = nameText.value
        HttpsUtils.postWithCallback(params, object : OnHttpsListener<BaseRes<BaseOkRes>>() {
            override fun onResult(code: Int, data: BaseRes<BaseOkRes>?, seqid: Int, tag: Any?) {
                if (data?.response_data?.resOk() == true) {
                    showEditDialog.value = false
                    nameText.value = ""
                    viewModelScope.launch { loadMedalInfo() }
                }
            }

            override fun onFailure(code: Int, msg: String?, seqid: Int, tag: Any?) {
            }
        })
    }
}
