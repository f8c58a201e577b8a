/*
 * Bridges room actions to a single shared RoomClient and also runs two local audio jobs. Every
 * room action first reads the current client and returns silently if there is none. Otherwise it
 * launches the request in that client's own coroutine scope, so the caller never waits for the
 * network. joinRoom creates or replaces the client, and leaveRoom cancels and clears it; calls
 * made in between act on that room. The audio helpers run on background threads: one reads the
 * length of a locally stored beat file, and the other writes a silent MP3 once.
 */
package com.telletor.kroom.core

import JNI.pack.AudioJNI
import com.telletor.kroom.KtvSongListManager
import com.telletor.utils.BgHandler
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.KRoomInfo
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.task.ThreadPool
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.FileUtil
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.Utils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Ktv房间Native方法对外暴露类
 */
object KRoomJNI {

    @JvmField
    var roomClient: RoomClient? = null

    @JvmStatic
    fun blockade(seat: Int, flag: Int) {
        // Copying the field into a local fixes the client, so the launched request still targets
        // this client if the field is reassigned meanwhile.
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            roomClient.blockadeSendReq(seat, flag)
        }
    }

    @JvmStatic
    fun disableMic(seat: Int) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            roomClient.sendDisableMicRequest(seat, 1, 1)
        }
    }

    @JvmStatic
    fun divideGroup(groupNum: Int) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            roomClient.divideGroupSendReq(groupNum)
        }
    }

    @JvmStatic
    fun startTimingPKGroup(
        timeLength: Int,
        redGroup: List<KRoomUserInfo>,
        blueGroup: List<KRoomUserInfo>,
        theme: String?
    ) {
        // The uid strings are built before the client check, so they are made even when no room is
        // joined.
        val redGroupStr = redGroup.joinUidList()
        val blueGroupStr = blueGroup.joinUidList()

        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            sendTimingPkGroupReq(
                roomClient, timeLength, redGroupStr, blueGroupStr, theme
            )
        }

    }

    @JvmStatic
    fun getRoomInfo(): KRoomInfo? {
        // Yields null both when no client exists and when reading roomInfo throws.
        return try {
            roomClient?.roomInfo
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun List<KRoomUserInfo>.joinUidList(): String {
        // A comma goes in only once the buffer holds text, so uids 3 and 7 become "3,7" and an
        // empty list gives "".
        val sb = StringBuffer()
        this.forEach {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(it.uid)
        }
        return sb.toString()
    }

    @JvmStatic
    fun inviteJoinMic(seat: Int, uid: Int, flag: Int) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            roomClient.sendInviteJoinMic(seat, uid, flag)
        }
    }

    @JvmStatic
    fun joinMic(seat: Int, uid: Int, type: Int, port: Int) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            // The room id comes from the client rather than the caller, and the seat is passed
            // last.
            joinMicSend(roomClient.roomId, uid, type, port, seat)
        }
    }

    @JvmStatic
    fun joinRoom(roomId: Int, psd: String?) {
        try {
            // If the current client serves the same room, it is reused and the join request is
            // sent again. If it serves room 5 and roomId is 8, the old client leaves room 5, its
            // scope is cancelled and a client for room 8 takes its place.
            if (roomClient == null) {
                roomClient = RoomClient(roomId)
            }
            val roomClient = roomClient ?: return
            if (roomClient.roomId != roomId) {
                //释放房间
                try {
                    roomClient.leaveRoom()
                    roomClient.coroutineScope.cancel()
                    KRoomJNI.roomClient = null
                } catch (e: Exception) {
                    // A failure while releasing the old room is only logged; the replacement
                    // client is still created.
                    LogUtil.errorWithThrowableNoMessage("KRoomJNI", e)
                }
                KRoomJNI.roomClient = RoomClient(roomId)
            }
            // Reads the field again, because the local above still points at the client that was
            // just released.
            val joinClient = KRoomJNI.roomClient ?: return
            joinClient.coroutineScope.launch {
                // The request runs inside the launched coroutine's scope, so cancelling the
                // client's scope also stops the join.
                JoinRoomRequest(joinClient, roomId, psd).run(this)
            }
        } catch (e: Exception) {

            LogUtil.errorWithThrowableNoMessage("KRoomJNI", e)
        }


    }

    @JvmStatic
    fun playLocalSong(sid: Int, playFromSDCard: Int) {
        // Only values of zero or below start any work; a positive value does nothing. The lookup
        // runs as a short task on the thread pool.
        if (playFromSDCard <= 0) {
            ThreadPool.getInstance().executeShort(Runnable {
                var fileP: File? = null
                try {
                    fileP = KtvSongListManager.findMp3File(sid)
                    if (fileP == null || !fileP.exists()) {
                        return@Runnable
                    }

                    //获取歌曲时长
                    AudioJNI.readBeatFileDuration(
                        ArbChatApplication.instance,
                        fileP.absolutePath
                    )
                    return@Runnable
                } catch (ignored: java.lang.Exception) {

                }
                if (fileP != null) {
                    val kbps = fileP.length() * 8 / 114688
                }

            })
        }
    }

    //生成当前无伴奏音乐
    @JvmStatic
    fun createSilentAudioFile() {
        BgHandler.postNow(Runnable {
            //生成当前无伴奏音乐
            val file = File(Constants.unaccompaniedSoundPath)
            // The file is generated only once; if it already exists, nothing is done.
            if (file.exists()) return@Runnable
            val lameId = AudioJNI.newLameEncoder(44100, 2)
            var fileOutputStream: FileOutputStream? = null  //流对象
            var outputStream: BufferedOutputStream? = null

            try {
                file.parentFile.mkdirs()
                // Opened in append mode, but the existence check above means the file starts out
                // empty.
                fileOutputStream = FileOutputStream(file, true)
                outputStream = BufferedOutputStream(fileOutputStream)
                var frameSize: Long = 0
                var pcm: ByteArray
                var mp3: ByteArray
                // 44100 × 2 × 2 × 60 × 5 = 52,920,000 bytes of PCM. Each pass consumes 4096 bytes,
                // so the loop runs 12,920 times, and the final pass overshoots by 320 bytes.
                frameSize = 44100L * 2 * 2 * 60 * 5        // 大约它的声音时长是5分钟  44100是采样率 2：双声道  2：每个声音样本占2个字节
                while (frameSize > 0) {
                    // New arrays start zero-filled, so every block sent to the encoder is silence.
                    pcm = ByteArray(4096)
                    mp3 = ByteArray(4096)
                    val encodedSize = AudioJNI.encodeLame(lameId, pcm, mp3)
                    frameSize -= pcm.size
                    // Only the encodedSize bytes the encoder reports are written from the
                    // 4096-byte output buffer.
                    outputStream.write(mp3, 0, encodedSize)
                }

                outputStream.flush()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // Deleting the partial file lets the existence check allow a later call to try
                // again.
                file.delete()
            } finally {
                // Runs on success and on failure, so the native encoder and both streams are
                // always released.
                AudioJNI.freeLameEncoder(lameId) //释放lame编码器
                FileUtil.closeable(fileOutputStream, outputStream)
            }
        })
    }


    @JvmStatic
    fun sendFromUidMessage(fromUid: Int, fromType: Int) {
        if (ArbChatApplication.instance.uid != fromUid) {
            Utils.formatArgs(
                "{\"fromUid\":\"%s\",\"fromType\":\"%s\"}",
                ArbChatApplication.instance.uid,
                fromType
            )
        }
    }

    @JvmStatic
    fun leaveRoom(roomId: Int) {
        try {
            val roomClient = roomClient

            // A roomId that does not match the current client is ignored, so a late leave for an
            // old room cannot drop the new one.
            if (roomClient != null && roomClient.roomId == roomId) {
                roomClient.leaveRoom()
                // Cancelling after leaveRoom stops any requests still pending in this client's
                // scope. Clearing the field turns later room calls into no-ops.
                roomClient.coroutineScope.cancel()
                KRoomJNI.roomClient = null
            }
        } catch (e: Exception) {
            LogUtil.errorWithThrowableNoMessage("KRoomJNI", e)

        }
    }

    @JvmStatic
    fun lockMic(session: Int, seat: Int, flag: Int) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            roomClient.lockMicRequest(session, seat, flag)
        }
    }

    @JvmStatic
    fun mute(uid: Int, flag: Int) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            sendMuteRequest(roomClient, uid, flag)
        }
    }

    @JvmStatic
    fun notifyUserInfoUpdate() {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            // Unlike most requests, this one receives the launched coroutine's scope.
            roomClient.sendNotifyUpdateUInfoReq(this)
        }
    }

    @JvmStatic
    fun quitMic(seat: Int, uid: Int, flag: Int) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            // The seat is moved to the last argument here.
            roomClient.quitMicSendReq(uid, flag, seat)
        }
    }

    @JvmStatic
    fun sendGift(
        tos: String,
        giftId: Int,
        from: Int,
        to: Int,
        type: Int,
        count: Int,
        effect: Int,
        isFromSplit: Map<String, *>?
    ) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            roomClient.sendGiftRequest(
                tos, giftId, from, to, type, count, effect, isFromSplit
            )
        }
    }

    @JvmStatic
    fun setRoomCharmConfig(type: Int, config: String?) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            // The second argument is always 1; only the type and config come from the caller.
            roomClient.sendSetRoomCharmConfig(type, 1, config)
        }
    }

    @JvmStatic
    fun setTextConfig(flag: Int) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            roomClient.sendSetTextConfig(flag)
        }
    }

    @JvmStatic
    fun switchPos(from: Int, to: Int) {
        val roomClient = roomClient ?: return
        roomClient.coroutineScope.launch {
            roomClient.sendSwitchMic(from, to)
        }
    }

}
