/*
 * Handles the result of joining the IM group for a room: a join marks the client joined, starts
 * the heartbeat in the client's coroutine scope and posts an event block that loads group
 * attributes, tells every room listener and shows any system message or bulletin. A failure clears
 * the group id and dispatches tagged message 502, except code 10013, which is treated as joined.
 * Both paths then add IM timing to the shared logObj, which may already hold an http section from
 * JoinRoomRequest, and send it as sdk_login_report.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import com.tencent.imsdk.v2.V2TIMCallback
import com.telletor.ar.R
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.SensorsReport
import com.quavovo.hsing.utils.Utils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import org.json.JSONObject

class JoinImCallback(
    val client: RoomClient,
    val logObj: JSONObject,
    val startTime: Ref.LongRef,
    val rid: Int,
    val imStartTime: Long
) : V2TIMCallback {

    override fun onSuccess() {
        client.isJoined = true
        client.coroutineScope.launch {
            startHeartbeatSendReq(client)
        }
        client.postResEvent {
            client.requestGroupAttributes()
            for (event in PKRoomEventDispatch.getInstance().listeners) {
                event?.onRoomJoined(rid)
            }
            // The system message was already formatted with the sys_msg string by JoinRoomRequest
            // and is shown as it is.
            if (!client.roomInfo.propers.systemMsg.isNullOrBlank()) {
                PKRoomEventDispatch.getInstance()
                    .onTextReceived(client.roomInfo.propers.systemMsg)
            }
            if (!client.roomInfo.propers.bulletin.isNullOrBlank()) {
                // The bulletin is prefixed with the announcement label via "%1$s:%2$s", so label
                // "Notice" with bulletin "Hi" gives "Notice:Hi".
                PKRoomEventDispatch.getInstance().onTextReceived(
                    Utils.formatArgs(
                        "%1\$s:%2\$s",
                        ArbChatApplication.getResString(R.string.room_announcement),
                        client.roomInfo.propers.bulletin
                    )
                )
            }
        }
        // Any exception while building or sending the report is discarded, so logging cannot
        // disturb the join handling above.
        try {
            logObj.put("joinIm", JSONObject().apply {
                put("times", SystemClock.elapsedRealtime() - imStartTime)
                put("timeout", false)
                put("errorCode", 0)
            })
            // Total time counts from startTime, set before the HTTP step in JoinRoomRequest, so it
            // includes that step when it ran.
            logObj.put("times", SystemClock.elapsedRealtime() - startTime.element)
            logObj.put("joinSuccess", true)
            logObj.put("rid", rid)
            logObj.put("uid", ArbChatApplication.getInstance().uid)
            ReportUtil.reportLog("sdk_login_report", logObj.toString())
        } catch (e: Exception) {
        }
    }

    override fun onError(code: Int, desc: String?) {
        LogUtil.debug("RoomClient", "joinGroup code:$code, msg:$desc")
        // Code 10013 takes the same joined path as onSuccess, with heartbeat, attributes and
        // onRoomJoined, but without the system message and bulletin text.
        if (code == 10013) {
            client.isJoined = true
            client.coroutineScope.launch {
                startHeartbeatSendReq(client)
            }
            client.postResEvent {
                client.requestGroupAttributes()
                for (event in PKRoomEventDispatch.getInstance().listeners) {
                    event?.onRoomJoined(rid)
                }
            }
        } else {
            // An empty groupId makes the next JoinRoomRequest.run repeat the HTTP join before
            // trying the IM group again.
            client.groupId = ""
            client.postResEvent {
                PKRoomEventDispatch.getInstance()
                    .onTaggedMessage(rid, 502, "")
            }
            SensorsReport.Builder("app_enterRoom_fail")
                .build()
                .track2()
        }
        try {
            logObj.put("joinIm", JSONObject().apply {
                put("times", SystemClock.elapsedRealtime() - imStartTime)
                put("timeout", false)
                put("errorCode", code)
            })
            logObj.put("times", SystemClock.elapsedRealtime() - startTime.element)
            // For code 10013 this reports true; on the other codes it reports whatever isJoined
            // already held.
            logObj.put("joinSuccess", client.isJoined)
            logObj.put("rid", rid)
            logObj.put("uid", ArbChatApplication.getInstance().uid)
            ReportUtil.reportLog("sdk_login_report", logObj.toString())
        } catch (e: Exception) {
        }
    }

}
