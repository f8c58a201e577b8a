/*
 * Holds a room's audio and RTC settings as a value object that compares, hashes and prints by all
 * three fields.
 */
package com.telletor.kroom.core

class RoomRTCInfo{
    var audioModel: String = "qtt"         //房间类型
    var agoraKey: String = ""            //声网服务鉴权
    var channelName: String = ""        //房间名称（声网使用）

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is RoomRTCInfo) return false
        if( audioModel != other.audioModel) return false
        if (agoraKey != other.agoraKey) return false
        if (channelName != other.channelName) return false
        return true
    }

    /**
     * Combines the same three fields that equals compares, using a multiplier of 31, so equal
     * instances hash alike.
     */
    override fun hashCode(): Int {
        var result = audioModel.hashCode()
        result = 31 * result + agoraKey.hashCode()
        result = 31 * result + channelName.hashCode()
        return result
    }

    override fun toString(): String {
        return buildString {
            // The printed label is audio_model, while the property is named audioModel.
            append("RoomRTCInfo(audio_model=")
            append(audioModel)
            append(", agoraKey=")
            append(agoraKey)
            append(", channelName=")
            append(channelName)
            append(')')
        }
    }

}
