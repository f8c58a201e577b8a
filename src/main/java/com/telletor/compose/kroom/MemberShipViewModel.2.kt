/*
 * Holds the membership sheet's state for one room. It loads the room's VIP info when created and
 * works out a JoinType for the current user from it. fetchRoomVipInfo stores the result in
 * roomVipInfo and then calls refreshJoinStatus. That call either publishes a JoinType to
 * mutableJoinStatus, which the UI reads through joinStatus, or starts loading tasks for members.
 * joinMember(type) handles a button press according to the current JoinType. The parameterless
 * joinMember posts the join request through postRoomVip, which parses the response stream by hand,
 * reports network timing and shows toasts on failure.
 */
package com.telletor.compose.kroom

import android.os.SystemClock
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telletor.ar.R
import com.telletor.api.apiService
import com.telletor.kroom.entity.MebershipTaskList
import com.telletor.kroom.entity.RoomVipInfo
import com.telletor.utils.UIHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.ApiResponse
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.utils.net.ResStatus
import com.quavovo.hsing.utils.net.RetrofitClient
import com.quavovo.hsing.views.RCToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * roomId is sent as "rid" in every request built here.
 */
class MemberShipViewModel(internal val roomId: Int) : ViewModel() {

    /**
     * Compose state that starts from a default RoomVipInfo; only a successful fetch replaces it.
     */
    internal val roomVipInfo = mutableStateOf(RoomVipInfo())

    internal val mutableJoinStatus by lazy {
        // Starts at JOIN, so the UI shows the join state until a fetch succeeds with user data.
        MutableStateFlow(JoinType.JOIN)
    }
    val joinStatus by lazy {
        // The identity map exposes the state flow as a read-only Flow; collectors still receive
        // the current value first.
        mutableJoinStatus.map {
            it
        }
    }

    internal val taskList = mutableStateOf(MebershipTaskList())

    init {
        // The fetch starts as soon as the view model is created, so roomId must be valid at
        // construction.
        loadRoomVipInfo()
    }

    /**
     * Each call launches a separate fetch in viewModelScope, so overlapping calls may finish in
     * any order and the last one to succeed wins.
     */
    internal fun loadRoomVipInfo() {
        viewModelScope.launch {
            fetchRoomVipInfo()
        }
    }

    /** The room's and the user's membership; the join button and the task list follow it. */
    private suspend fun fetchRoomVipInfo() {
        val params = ApiUtils.createRequestMap("room.getRoomVipInfo")
        params["rid"] = roomId
        val result = supervisorScope { requestRoomVip(false, params) }
        // Any result other than Success leaves roomVipInfo and the join status unchanged.
        if (result is ApiResponse.Success) {
            roomVipInfo.value = result.data
            refreshJoinStatus()
        }
    }

    fun refreshJoinStatus() {
        // Without userData nothing changes: neither the join status nor the tasks are touched.
        roomVipInfo.value?.userData?.let { userData ->
            if (!KRoomUserInfo.isMember(userData.role)) {
                var joinType: JoinType = JoinType.JOIN
                // A pending application takes priority over both the full check and the join
                // policy.
                if (userData.isApplying == 1) {
                    joinType = JoinType.APPLYING
                } else {
                    val isFull: Boolean =
                        roomVipInfo.value?.roomData?.vipNumIsLimitMax == 1

                    joinType = if (isFull) {
                        JoinType.FULL
                    } else {
                        // 1 maps to JOIN, 2 to APPLY and 3 to BLOCK; null falls back to 1 and
                        // unknown values give JOIN. Example: isApplying 0, vipNumIsLimitMax 0 and
                        // joinVipType 2 give APPLY.
                        when (roomVipInfo.value?.roomData?.joinVipType ?: 1) {
                            1 -> {
                                JoinType.JOIN
                            }
                            2 -> {
                                JoinType.APPLY
                            }
                            3 -> {
                                JoinType.BLOCK
                            }
                            else -> {
                                JoinType.JOIN
                            }
                        }
                    }
                }
                mutableJoinStatus.value = joinType
            } else {
                // Members get no new join status; the flow keeps its last value and task loading
                // starts instead.
                viewModelScope.launch {
                    loadTask()
                }
            }
        }

    }

    /**
     * The join button: cancels a pending application, joins a room that lets the user in (the sheet then shows the
     * member), or applies.
     */
    fun joinMember(type: JoinType) {
        // FULL and BLOCK do nothing. Any type not listed, APPLY included, goes to the
        // parameterless joinMember.
        when (type) {
            JoinType.APPLYING -> viewModelScope.launch { joinMemberRequest() }
            JoinType.FULL, JoinType.BLOCK -> Unit
            JoinType.JOIN -> viewModelScope.launch { runJoinMember() }
            else -> joinMember()
        }
    }

    fun quitRoomVip() {
        viewModelScope.launch { quitRoomVip(this@MemberShipViewModel) }
    }

    /**
     * Sends room.joinRoomVip. On success only the status changes to APPLYING, and the returned
     * RoomVipInfo is not stored. On failure the status stays as it was, and any toast comes from
     * postRoomVip.
     */
    fun joinMember() {
        viewModelScope.launch {
            val reqMap = ApiUtils.createRequestMap("room.joinRoomVip").apply {
                this["rid"] = roomId
            }
            val result = RetrofitClient.postRoomVip(reqMap)
            if (result is ApiResponse.Success) {
                mutableJoinStatus.value = JoinType.APPLYING
            }
        }
    }

    // Runs the request on the IO dispatcher, reports the HTTP DNS info and toasts on failure.
    private suspend fun RetrofitClient.postRoomVip(map: Map<String, Any>): ApiResponse<RoomVipInfo> = supervisorScope {
        // The outer catch turns anything that escapes the IO block into the same no_net error,
        // without a toast.
        try {
            withContext(Dispatchers.IO) {
                var httpDnsInfo: HttpDnsInfo? = null
                try {
                    val apiResponse: ApiResponse<RoomVipInfo>
                    val call = apiService().postForm(map)
                    val request = call.request()
                    // The HttpDnsInfo tag may be absent. Every later write is null-checked, so
                    // reporting and some toasts happen only when the tag is present.
                    httpDnsInfo = request.tag(HttpDnsInfo::class.java)
                    if (httpDnsInfo != null) {
                        httpDnsInfo.encrypt = false
                    }
                    // execute is synchronous, which is why this block runs on Dispatchers.IO.
                    val response = call.execute()

                    // A non-2xx status becomes an Error with the HTTP code and a generic network
                    // error text; the body is not read.
                    apiResponse = if (!response.isSuccessful) {
                        val e = HttpException(response)
                        httpDnsInfo?.let {
                            it.httpcode = e.code()
                            it.httpmsg = e.message()
                        }
                        ApiResponse.Error(
                            e.code(),
                            ArbChatApplication.getResString(R.string.join_room_service_net_error)
                        )
                    } else {
                        // resCode stays -1 when the body has no response_status, so such a
                        // response becomes Error(-1, "").
                        var resCode = -1
                        var resErrorMsg = ""
                        var charmInfo: RoomVipInfo? = null
                        response.body().use { responseBody ->
                            val ja = JsonParser.gson
                            val reader = ja.newJsonReader(responseBody?.charStream())
                            // The top-level object is streamed field by field. Only
                            // response_status and response_data are parsed and other fields are
                            // skipped, so field order does not matter.
                            reader.beginObject()
                            while (reader.hasNext()) {
                                val name = reader.nextName()
                                if (name == "response_status") {
                                    val rst: ResStatus? =
                                        ja.getAdapter<ResStatus>(ResStatus::class.java).read(reader)
                                    if (rst != null) {
                                        resCode = rst.code
                                        resErrorMsg = rst.error
                                    }
                                } else if (name == "response_data") {
                                    charmInfo =
                                        ja.getAdapter<RoomVipInfo>(RoomVipInfo::class.java).read(reader)
                                } else {
                                    reader.skipValue()
                                }
                            }
                            reader.endObject()
                        }
                        httpDnsInfo?.rescode = resCode
                        if (resCode != 0) {
                            httpDnsInfo?.errmsg = resErrorMsg
                            ApiResponse.Error(resCode, resErrorMsg)
                        } else {
                            // A zero code with no response_data still succeeds, with a RoomVipInfo
                            // created by reflection.
                            ApiResponse.Success(
                                charmInfo ?: RoomVipInfo::class.java.newInstance()
                            )
                        }
                    }

                    val endTime = SystemClock.elapsedRealtime()
                    httpDnsInfo?.let {
                        // Duration is measured from the timeStart already stored in the tag; for
                        // example, timeStart 1000 and end 1350 give 350.
                        it.duration = endTime - it.timeStart
                    }
                    ReportUtil.onHttpDnsInfo(httpDnsInfo)
                    // A toast appears only when the HTTP status failed (network error text) or
                    // rescode is 34567 (the server's errmsg). Other non-zero codes return their
                    // Error without a toast. With no tag the left check is true, so a 2xx response
                    // never toasts. Both branches return the same apiResponse.
                    if (httpDnsInfo?.rescode != 34567 && response.isSuccessful) {
                        apiResponse
                    } else {
                        // UIHandler.post moves the toast off the IO thread.
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.getInstance(),
                                null,
                                null,
                                if (response.isSuccessful) httpDnsInfo?.errmsg else ArbChatApplication.getResString(R.string.join_room_service_net_error)
                            )
                        }
                        apiResponse
                    }
                } catch (t: Throwable) {
                    // Catches failures from both execute and parsing. The tag gets rescode -1 and
                    // a duration, and the no_net toast is shown only when the tag exists.
                    LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
                    httpDnsInfo?.let {
                        it.httpmsg = t.message
                        it.rescode = -1
                        it.duration = SystemClock.elapsedRealtime() - it.timeStart
                        ReportUtil.onHttpDnsInfo(it)
                        UIHandler.post {
                            RCToast.showToast(
                                ArbChatApplication.getInstance(),
                                null,
                                null,
                                ArbChatApplication.getResString(R.string.no_net)
                            )
                        }
                    }
                    ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
                }
            }
        } catch (t: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", t)
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }

}
