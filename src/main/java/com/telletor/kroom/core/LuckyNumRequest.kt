/*
 * Requests a lucky number for the current room and passes the outcome to every PKRoomEventDispatch
 * listener through onPkTeamUserChanged, inside roomClient.postResEvent. Success with a number
 * reports 200 and the integer, then sends that integer as a text message. An Error reports its
 * errorCode and 0.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.net.ApiResponse
import kotlinx.coroutines.supervisorScope

class LuckyNumRequest(
    private val roomClient: RoomClient
) {

    suspend operator fun invoke() {
        val params = ApiUtils.createRequestMap("Action/RoomApi.sendLuckyNum")
        // The room id is read from roomClient at call time.
        params["rid"] = roomClient.roomId

        val apiResponse = supervisorScope {
            sendLuckyNumPostResponse(true, params)
        }


        when (apiResponse) {
            is ApiResponse.Success -> {
                val respond: Map<*, *> = apiResponse.data
                val number = respond["number"]
                // A Success without a number key notifies no listener and sends no text.
                if (number != null) {
                    // The value may be a JSON number or a string; it is parsed as a float and then
                    // truncated, so 7.9 or "7.9" becomes 7.
                    val param = Utils.parseFloatSafe(number.toString()).toInt()
                    roomClient.postResEvent {
                        val dispatch = PKRoomEventDispatch.getInstance()
                        // Falls back to an empty KRoomUserInfo when there is no current user.
                        val userInfo = roomClient.currentUser?.toKRoomUserInfo() ?: KRoomUserInfo()
                        for (listener in dispatch.listeners) {
                            listener.onPkTeamUserChanged(
                                200,
                                param,
                                userInfo
                            )
                        }
                    }
                    // Sent after the listener event is posted, with the same integer as text.
                    roomClient.sendText(
                        0, param.toString(),
                        "7", null
                    )
                }
            }
            is ApiResponse.Error -> {
                // Errors only notify listeners; no text message is sent.
                roomClient.postResEvent {
                    val dispatch = PKRoomEventDispatch.getInstance()
                    val errorCode = apiResponse.errorCode
                    val userInfo = roomClient.currentUser?.toKRoomUserInfo() ?: KRoomUserInfo()
                    for (listener in dispatch.listeners) {
                        listener.onPkTeamUserChanged(
                            errorCode,
                            0,
                            userInfo
                        )
                    }
                }
            }
        }
    }
}
