/*
 * Heartbeat loop for a joined room. Each cycle waits timeoutMs, then posts an encrypted heartbeat
 * carrying the room id. On error 30002 it leaves the room inside postResEvent, suspending until
 * the leave callback resumes it. The loop stops once the client is no longer joined or the scope
 * is cancelled.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun CoroutineScope.startHeartbeatSendReq(client: RoomClient) {
    if (!client.isJoined) return
    while (isActive && client.isJoined) {
        // The delay comes first, so the first heartbeat goes out one full timeoutMs after the
        // start.
        delay(client.timeoutMs)
        val paramsMap = ApiUtils.createRequestMap("Action/RoomApi.heartbeat")
        paramsMap["rid"] = client.roomId
        supervisorScope {
            // Network failures arrive as Error values, not exceptions, so any error code other
            // than 30002 just lets the loop go on.
            val result = startCallFansPostResponse(true, paramsMap)
            if (result is ApiResponse.Error) {
                val error = result as? ApiResponse.Error
                // On error 30002 leave the room and report the failed connection
                if (error != null && error.errorCode == 30002) {
                    if (client.isJoined) {
                        client.postResEvent {
                            suspendCancellableCoroutine<Boolean> { continuation ->
                                client.leaveRoom(StartHeartbeatResumeCallback(continuation))
                            }
                        }
                    }
                }
            }
        }
        if (!client.isJoined) break
        if (!isActive) break
    }
}
