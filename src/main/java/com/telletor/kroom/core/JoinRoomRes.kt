package com.telletor.kroom.core

/**
 * response_data of Action/RoomApi.joinRoom, read by JoinRoomRequest.
 */
class JoinRoomRes {
    var collect: Int = 0
    var heartbeat: Long = 0L          // seconds between heartbeats
    var systemMsg: String? = null
    var channelName: String? = null
    var agoraKey: String? = null
    var audio_model: String? = null
    var userInfo: UserInfo? = null
    var popDialog: String? = null
    var groupId: String = ""
}
