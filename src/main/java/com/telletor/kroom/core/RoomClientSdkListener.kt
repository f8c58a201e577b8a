/*
 * Runs a timeout while a joined room is reconnecting. onConnecting starts exitByTimeOut in the
 * client's scope and stores the job, and onConnectSuccess cancels and clears it. Failures are only
 * logged.
 */
package com.telletor.kroom.core

import com.tencent.imsdk.v2.V2TIMSDKListener
import com.quavovo.hsing.utils.LogUtil
import kotlinx.coroutines.launch

class RoomClientSdkListener(private val roomClient: RoomClient): V2TIMSDKListener() {

    override fun onConnectFailed(code: Int, error: String?) {
        super.onConnectFailed(code, error)
        LogUtil.debug("RoomClient","onConnectFailed code=$code, error=$error")
    }

    override fun onConnectSuccess() {
        super.onConnectSuccess()
        roomClient.job?.cancel()
        roomClient.job = null
        LogUtil.debug("RoomClient","onConnectSuccess")
    }

    override fun onConnecting() {
        super.onConnecting()
        // The null check stops repeated onConnecting calls from starting a second timeout job.
        if(roomClient.isJoined && roomClient.job == null){
            roomClient.job = roomClient.coroutineScope.launch {
                roomClient.exitByTimeOut()
            }
        }
        LogUtil.debug("RoomClient","onConnecting")
    }
}
