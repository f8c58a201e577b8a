/*
 * Runs the two-step room join as a suspend call. When the client has no group id yet, an HTTP
 * joinRoom request fills the room info, RTC info, heartbeat timeout, cached current user and
 * finally the group id. On an HTTP error it dispatches a mapped tagged message and writes the
 * whole login report itself. If the step succeeds and the scope is still active, it registers the
 * client's SDK, group and message listeners and joins the IM group, passing logObj and startTime
 * to JoinImCallback, which completes the report.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.tencent.imsdk.v2.V2TIMManager
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.ApiResponse
import com.quavovo.hsing.utils.net.RetrofitClient
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import org.json.JSONObject

internal class JoinRoomRequest(
    private val client: RoomClient,
    private val rid: Int,
    private val passwd: String?,
) {
    suspend fun run(scope: CoroutineScope) {
        val startTime = Ref.LongRef()
        startTime.element = SystemClock.elapsedRealtime()
        val logObj = JSONObject()
        var success = true
        var httpErrorCode = 0

        // The HTTP join is only needed while no IM group is known yet
        val groupId = client.groupId
        if (groupId.isEmpty()) {
            val params = ApiUtils.createRequestMap("Action/RoomApi.joinRoom")
            params["rid"] = rid
            params["passwd"] = passwd ?: ""

            // The boolean passed to doRoomPostResponse is not used anywhere else here, so its
            // effect comes only from RetrofitClient.
            when (val result = RetrofitClient.doRoomPostResponse<JoinRoomRes>(true, params)) {
                is ApiResponse.Success -> {
                    val joinRes = result.data
                    val roomInfo = client.roomInfo
                    roomInfo.collect = joinRes.collect
                    roomInfo.roomId = rid

                    // heartbeat is multiplied by 1000, so 30 gives 30000 ms; 0 or any negative
                    // value falls back to 60000 ms.
                    client.timeoutMs = if (joinRes.heartbeat > 0L) joinRes.heartbeat * 1000 else 60_000L

                    if (!joinRes.systemMsg.isNullOrBlank()) {
                        roomInfo.propers.systemMsg = Utils.formatArgs(
                            ArbChatApplication.getResString(R.string.sys_msg),
                            joinRes.systemMsg!!
                        )
                    }

                    client.roomRTCInfo.channelName = joinRes.channelName ?: ""
                    client.roomRTCInfo.agoraKey = joinRes.agoraKey ?: ""
                    client.roomRTCInfo.audioModel = joinRes.audio_model ?: ""

                    joinRes.userInfo?.let {
                        val myInfo = it.toKRoomUserInfo()
                        myInfo.propers.popDialog = joinRes.popDialog
                        client.cacheUserInfo(myInfo)
                        client.currentUser = it.copy()
                    }

                    // groupId is set last. A non-blank value is what lets the IM join below run.
                    client.groupId = joinRes.groupId
                }

                is ApiResponse.Error -> {
                    httpErrorCode = result.errorCode
                    success = false
                    SensorsReport.Builder("app_enterRoom_fail").build().track2()
                    client.postResEvent {
                        PKRoomEventDispatch.getInstance().onTaggedMessage(
                            rid,
                            when (result.errorCode) {
                                // The HTTP error code maps to the tagged code: 30000 to 513, 34567
                                // to 0, and any other, such as 500, to 408.
                                30000 -> 513
                                34567 -> 0
                                else -> 408
                            },
                            result.error
                        )
                    }
                }
            }

            try {
                logObj.put("http", JSONObject().apply {
                    val cost = SystemClock.elapsedRealtime() - startTime.element
                    put("times", cost)
                    // The timeout flag is true only when the HTTP step took more than 10 seconds
                    // from startTime.
                    put("timeout", cost > 10_000L)
                    put("errorCode", httpErrorCode)
                })
                // On failure the report is finished here with a zeroed joinIm section, because no
                // IM join follows. On success JoinImCallback sends it instead.
                if (!success) {
                    logObj.put("joinIm", JSONObject().apply {
                        put("times", 0)
                        put("timeout", false)
                        put("errorCode", 0)
                    })
                    logObj.put("times", SystemClock.elapsedRealtime() - startTime.element)
                    logObj.put("joinSuccess", false)
                    logObj.put("rid", rid)
                    logObj.put("uid", ArbChatApplication.getInstance().uid)
                    ReportUtil.reportLog("sdk_login_report", logObj.toString())
                }
            } catch (e: Exception) {

            }
        }

        // A cancelled scope stops the flow before any listener is added. When a groupId already
        // existed, success is still true, so the flow goes straight to the IM join with no http
        // section in logObj.
        if (!success || !scope.isActive) {
            return
        }

        if (client.groupId.isNotBlank()) {
            val imStartTime = SystemClock.elapsedRealtime()
            // All three listeners are added before joinGroup is called.
            V2TIMManager.getInstance().addIMSDKListener(client.sdkListener)
            V2TIMManager.getInstance().addGroupListener(client.groupListener)
            V2TIMManager.getMessageManager().addAdvancedMsgListener(client.msgListener)
            V2TIMManager.getInstance().joinGroup(
                client.groupId,
                "",
                JoinImCallback(client, logObj, startTime, rid, imStartTime)
            )
        }
    }
}
