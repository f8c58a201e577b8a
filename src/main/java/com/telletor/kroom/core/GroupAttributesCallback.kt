/*
 * Receives the group attribute query for a caller that is suspended on a Boolean continuation. On
 * success with a non-null map, it launches applyGroupAttributes on the client's scope and hands it
 * a completion callback. On error the caller is also resumed with true, so joining goes ahead even
 * when the attributes could not be read.
 */
package com.telletor.kroom.core

import com.tencent.imsdk.v2.V2TIMValueCallback
import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.gson.JsonParser
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

class GroupAttributesCallback(private val continuation: CancellableContinuation<Boolean>, private val client: RoomClient) : V2TIMValueCallback<Map<String?, String?>> {
    override fun onSuccess(map: Map<String?, String?>?) {
        //收到获取群属性回调
        LogUtil.debug("RoomClient", "getGroupAttributes map=${JsonParser.toJsonString(map)}")
        if (map != null) {
            // If the waiter is still suspended, it is resumed with true. Otherwise the updated
            // roomInfo goes to every PK room listener.
            val callback: (Boolean) -> Unit = {
                if (continuation.isActive) {
                    if (continuation !is CancellableContinuation) {
                        throw Exception("Must use suspendCancellableCoroutine instead of suspendCoroutine")
                    }
                    try {
                        if (continuation.isActive) {
                            continuation.resume(true)
                        }
                    } catch (e: Throwable) {
                        //忽略异常
                    }
                } else {
                    // This branch runs once the waiter has already been resumed or cancelled, so
                    // later attribute updates still reach the listeners.
                    PKRoomEventDispatch.getInstance().listeners.forEach {
                        it?.onRoomInfoUpdated(client.roomInfo)
                    }
                }
            }
            client.coroutineScope.launch {
                client.applyGroupAttributes(map as Map<String, String>, callback)
            }
        }
    }

    override fun onError(code: Int, msg: String?) {
        LogUtil.debug("RoomClient", "getGroupAttributes code:$code, msg:$msg")
        if (continuation.isActive) {
            //直接认为获取群属性成功了
            if (continuation !is CancellableContinuation) {
                throw Exception("Must use suspendCancellableCoroutine instead of suspendCoroutine")
            }
            // isActive is checked again and the resume is wrapped in a try, so a resume that has
            // already happened elsewhere is silently ignored.
            try {
                if (continuation.isActive) {
                    continuation.resume(true)
                }
            } catch (e: Throwable) {
                //忽略异常
            }
        }
    }
}
