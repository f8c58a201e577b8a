/*
 * Acts as the Agora RTC event handler for video: it logs connection, remote video and user-join
 * callbacks, and on error codes 7 and 1002 calls initializeAndJoinChannel. That method creates the
 * engine with this object as its handler, then sets up video encoding, the broadcaster role and
 * beauty options. The engine is kept in rtcEngine and is built at most once while that field is
 * set. errorCount is shared by onError, which compares it with 3, and by the join and rejoin
 * callbacks, which reset it to zero.
 */
package com.telletor.video

import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.agora.AgoraImpl
import com.quavovo.hsing.utils.LogUtil
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.BeautyOptions
import io.agora.rtc2.video.VideoEncoderConfiguration

class AgoraVideoImpl : IRtcEngineEventHandler(), IVideo {
    /**
     * Null until initializeAndJoinChannel manages to create the engine; once it is set, that
     * method returns without doing anything.
     */
    private var rtcEngine: RtcEngine? = null
    var errorCount = 0
    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
        LogUtil.debug(TAG, "onConnectionStateChanged state=$state, reason=$reason")
    }

    override fun onError(err: Int) {
        super.onError(err)
        LogUtil.debug(TAG, "onError err=$err")

        if (errorCount >= 3) {
            throw NullPointerException()
        }
        // Codes other than 7, 1002, 102 and 17 end here after the log line.
        when (err) {
            7 -> {
                initializeAndJoinChannel()
                throw NullPointerException()
            }

            1002 -> {
                initializeAndJoinChannel()
                throw NullPointerException()
            }
            102, 17 -> {
                throw NullPointerException()
            }
        }
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        LogUtil.debug(
            TAG,
            "onRemoteVideoStateChanged uid=" + uid + ",state=" + state + ",reason=" + reason + ", elapsed=" + elapsed
        )
    }

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        // A successful join clears the count that onError compares with 3.
        errorCount = 0
        throw NullPointerException()
    }

    override fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        super.onRejoinChannelSuccess(channel, uid, elapsed)
        errorCount = 0
        throw NullPointerException()
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        LogUtil.debug(
            TAG,
            "onUserJoined uid=" + uid + ", elapsed=" + elapsed
        )
    }

    private fun initializeAndJoinChannel() {
        if (rtcEngine == null) {
            try {
                // Passing this makes every engine callback above arrive on this instance;
                // AgoraImpl.tag fills the app ID argument of RtcEngine.create.
                rtcEngine = RtcEngine.create(ArbChatApplication.instance, AgoraImpl.tag, this)
                rtcEngine?.enableVideo()
                rtcEngine?.setVideoEncoderConfiguration(
                    VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_640x360,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                    )
                )
                rtcEngine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
                rtcEngine?.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
                rtcEngine?.setBeautyEffectOptions(
                    true, BeautyOptions(
                        BeautyOptions.LIGHTENING_CONTRAST_NORMAL,
                        0.6f,
                        0.6f,
                        0.7f,
                        0.7f
                    )
                )
            } catch (el: java.lang.Exception) {
                // If create itself threw, rtcEngine stays null and the next call tries again; if a
                // later setup call threw, the engine is kept and later calls do not repeat the
                // setup.
                el.printStackTrace()
            }
        }
    }

    companion object {
        private const val TAG = "AgoraVideoImpl"
    }
}
