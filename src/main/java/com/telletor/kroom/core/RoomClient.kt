/*
 * RoomClient holds the state of one room: its IM group id, room info, a bounded cache of user
 * info, the seat lists, and the three IM listeners it owns. Room actions such as granting a role,
 * kicking a user or calling fans are each wrapped as a suspending block and passed to sendReq.
 * Queued events go through an unlimited channel that one coroutine, started in init, runs in
 * order. doRoomPostResponse posts form fields with an encrypted token and streams the JSON body
 * into an ApiResponse. It records timing and codes on the request's HttpDnsInfo tag and shows a
 * toast for network or server errors.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import androidx.collection.LruCache
import com.telletor.ar.R
import com.telletor.api.apiService
import com.telletor.utils.EncryptUtils
import com.telletor.utils.UIHandler
import com.tencent.imsdk.v2.V2TIMManager
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.model.KRoomInfo
import com.quavovo.hsing.model.KRoomUserInfo
import com.telletor.kroom.entity.MicInfo
import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.utils.ApiUtils
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.gson.JsonParser
import com.quavovo.hsing.utils.net.ApiResponse
import com.quavovo.hsing.utils.net.HttpDnsInfo
import com.quavovo.hsing.utils.net.ResStatus
import com.quavovo.hsing.views.RCToast
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.channels.Channel
import okhttp3.Request
import retrofit2.HttpException

class RoomClient(
    val roomId: Int,
) {

    /**
     * Starts resumeAfterDelay in the room scope and, at the same time, asks the IM SDK for the
     * group's attributes with a null key list. The callback gets the continuation and this client,
     * so whichever path resumes first supplies the Boolean result.
     */
    suspend fun requestGroupAttributes(): Any? =
        suspendCancellableCoroutine<Boolean> { continuation ->
            coroutineScope.launch { resumeAfterDelay(continuation) }
            V2TIMManager.getGroupManager().getGroupAttributes(
                groupId, null,
                GroupAttributesCallback(continuation, this)
            )
        }

    /**
     * Created on first access; the init block touches it, so the scope exists as soon as the
     * client is constructed.
     */
    val scope by lazy { RoomCoroutineScope.invoke() }
    val coroutineScope: CoroutineScope get() = scope
    val roomRTCInfo by lazy(RoomRtcInfoInitializer)
    /**
     * A capacity of Int.MAX_VALUE behaves as an unlimited buffer, so senders never suspend waiting
     * for the consumer loop.
     */
    val eventChannel = Channel<suspend CoroutineScope.() -> Unit>(Int.MAX_VALUE)
    /**
     * Holds at most 200 users keyed by uid; putting a 201st evicts the least recently used entry.
     */
    val userInfoCache = LruCache<Int, KRoomUserInfo>(200)
    var isJoined = false
    var groupId: String = ""
    val roomInfo = KRoomInfo()
    var currentUser: UserInfo? = null
    /**
     * 60_000 ms is one minute.
     */
    var timeoutMs = 60_000L

    var job: Job? = null
    /** The seats from the room's IM group (msgType 300, 301): each list that RoomMsgListener takes goes to the room's seat listeners. */
    var micList: List<MicInfo> = emptyList()
        set(value) {
            field = value
            // Listener entries may be null, so each one is called only if present.
            PKRoomEventDispatch.getInstance().listeners.forEach { it?.onPkMicList(value) }
        }
    var anchorMicList: List<MicInfo> = emptyList()
        set(value) {
            field = value
            // The anchor seat list follows the same pattern but notifies onPkSeatList instead.
            PKRoomEventDispatch.getInstance().listeners.forEach { it?.onPkSeatList(value) }
        }

    val sdkListener = RoomClientSdkListener(this)
    val groupListener = RoomClientGroupListener(this)
    val msgListener = RoomMsgListener(this)

    /**
     * Kotlin runs this block after the property initializers above it, so eventChannel and
     * roomInfo already exist here.
     */
    init {
        roomInfo.propers = KRoomInfo.PropersBean()
        // Runs queued events one after another while the scope is active.
        scope.launch {
            while (isActive) {
                // Catching per block keeps the loop alive when one event throws. A cancelled
                // receive also lands here, after which isActive is false and the loop ends.
                try {
                    val block = eventChannel.receive()
                    block(this)
                } catch (e: Exception) {
                    LogUtil.errorWithThrowable("RoomClient", "sendEvent", e)
                }
            }
        }
    }

    fun isCurrentGroup(gid: String?): Boolean {
        // A blank groupId means no group is set, so even a blank gid never matches.
        return groupId.isNotBlank() && groupId == gid
    }

    /**
     * A cache miss returns null for other users. For the signed-in uid it falls back to
     * currentUser, converts it and caches it, so the next lookup hits the cache.
     */
    fun getRoomUserInfo(uid: Int): KRoomUserInfo? {
        var userInfo = userInfoCache[uid]
        if (userInfo == null) {
            if (uid == ArbChatApplication.instance.getUid()) {
                currentUser?.let { currentUser ->
                    userInfo = currentUser.toKRoomUserInfo()
                    userInfo?.let { this.cacheUserInfo(it) }
                }
            }
        }
        return userInfo
    }

    /**
     * Listeners are removed before quitting so no further IM callbacks reach this client; isJoined
     * turns false without waiting for the quit result.
     */
    fun leaveRoom(callback: (Boolean) -> Unit = LeaveRoomCallback) {
        V2TIMManager.getInstance().removeIMSDKListener(sdkListener)
        V2TIMManager.getInstance().removeGroupListener(groupListener)
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener)
        isJoined = false
        try {
            // Per-sender timestamps are dropped so a later join starts fresh; any error from
            // clearing is ignored.
            msgListener.lastTimestamps.clear()
        } catch (ignore: Throwable) {
        }
        V2TIMManager.getInstance().quitGroup(groupId, LeaveImGroupCallback(callback))
    }

    fun cacheUserInfo(userInfo: KRoomUserInfo) {
        // Guarantees callers reading propers from the cache never get null.
        if (userInfo.propers == null) {
            userInfo.propers = KRoomUserInfo.PropersBean()
        }
        userInfoCache.put(userInfo.uid, userInfo)
    }

    fun postResEvent(callback: suspend CoroutineScope.() -> Unit) = sendResEvent(callback)

    fun sendText(tempUid: Int, msg: String, msgType: String, list: MutableList<Any?>?) {
        sendTextReq(tempUid, msgType, msg, list)
    }

    /**
     * Each action below hands a suspending request to sendReq and returns whatever sendReq
     * returns.
     */
    fun addAnim(uid: Int) = sendReq { addAnimRequest(uid) }

    fun delAnim(uid: Int) = sendReq { sendDelAnim(uid) }

    fun kickUser(uid: Int) = sendReq { kickUserRequest(uid) }

    fun getDynamicKey() = sendReq { sendDynamicKeyRequest() }

    fun sendLuckyNum() = sendReq { LuckyNumRequest(this@RoomClient).invoke() }

    fun stopTimingPKGroup() = sendReq { sendStopTimingPkGroup() }

    fun switchGame(littleGameType: Int) = sendReq { sendSwitchGameReq(littleGameType) }

    fun startCallFans() = sendReq { sendStartCallFans() }

    fun cancelCallFans() = sendReq { cancelCallFansSendReq() }

    private suspend fun addAnimRequest(uid: Int) {
        val params = ApiUtils.createRequestMap("room.addRole")
        params["rid"] = roomId
        params["fromUserId"] = uid
        params["type"] = "admin"
        // The ApiResponse is discarded; failures are reported only through logging, reporting and
        // toasts inside doRoomPostResponse.
        supervisorScope { doRoomPostResponse(encrypt = true, params = params) }
    }

    // Posts the signed request and reads response_status / response_data from the body.
    private suspend fun doRoomPostResponse(encrypt: Boolean, params: Map<String, Any?>): ApiResponse<Any> {
        var request: Request? = null
        var httpDnsInfo: HttpDnsInfo? = null
        return try {
            val map = LinkedHashMap<String, Any>()
            // The action goes into the form in plain text, while the full params map is encrypted
            // into ver_token.
            val action = params["action"]
            action?.let { map["action"] = it }
            map["ver_key"] = "com.telletor.ar"
            map["ver_token"] = EncryptUtils.encryptParams(params)
            val call = apiService().postForm(map)
            request = call.request()
            // The HttpDnsInfo tag on the request collects metrics for this call; encrypt records
            // how the request was sent.
            httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
            httpDnsInfo?.encrypt = encrypt
            // execute blocks the calling thread until the response arrives.
            val response = call.execute()
            val r: ApiResponse<Any> = if (response.isSuccessful) {
                val body = response.body()

                // use closes the body even if JSON parsing throws.
                body.use { body1 ->
                    var code = -1
                    var message = ""
                    var data: Any? = null
                    val jr = JsonParser.gson.newJsonReader(body1?.charStream())
                    jr.beginObject()
                    while (jr.hasNext()) {
                        val name = jr.nextName()
                        if ("response_status" == name) {
                            val resStatus = JsonParser.gson.getAdapter(ResStatus::class.java).read(jr)
                            if (resStatus != null) {
                                code = resStatus.code
                                message = resStatus.error
                            }
                        } else if ("response_data" == name) {
                            data = JsonParser.gson.getAdapter(Any::class.java).read(jr)
                        } else {
                            // Unknown keys are skipped, so key order in the body does not matter.
                            jr.skipValue()
                        }
                    }
                    jr.endObject()
                    httpDnsInfo?.rescode = code
                    // Code 0 is success; a missing response_data becomes a new plain Any so
                    // Success never carries null.
                    if (code == 0) {
                        if (data == null) {
                            ApiResponse.Success(Any::class.java.newInstance())
                        } else {
                            ApiResponse.Success(data)
                        }
                    } else {
                        httpDnsInfo?.errmsg = message
                        ApiResponse.Error(code, message)
                    }
                }
            } else {
                // A non-2xx status records the HTTP code and message, but the caller receives a
                // generic error string.
                val e = HttpException(response)
                httpDnsInfo?.httpcode = e.code()
                httpDnsInfo?.httpmsg = e.message()
                ApiResponse.Error(e.code(), ArbChatApplication.getResString(R.string.join_room_service_net_error))
            }
            // Duration is elapsed time since timeStart, e.g. a start of 1000 and a current reading
            // of 1350 give 350 ms.
            httpDnsInfo?.let { it.duration = SystemClock.elapsedRealtime() - it.timeStart }
            ReportUtil.onHttpDnsInfo(httpDnsInfo)
            val result: ApiResponse<Any> = r
            // A toast appears only for server code 34567 or an HTTP failure; other error codes are
            // just returned.
            if ((httpDnsInfo?.rescode == 34567) || !response.isSuccessful) UIHandler.post {
                RCToast.showToast(
                    ArbChatApplication.instance,
                    null,
                    null,
                    if (response.isSuccessful) httpDnsInfo?.errmsg else ArbChatApplication.getResString(R.string.join_room_service_net_error)
                )
            }
            result
        } catch (e: Throwable) {
            LogUtil.errorWithThrowableNoMessage("RetrofitClient", e)
            // If the failure happened before the call was built, request is null, so nothing is
            // reported or shown, yet the -1 error is still returned.
            httpDnsInfo = request?.tag(HttpDnsInfo::class.java)
            httpDnsInfo?.let {
                it.httpmsg = e.message
                it.rescode = -1
                it.duration = SystemClock.elapsedRealtime() - it.timeStart
                ReportUtil.onHttpDnsInfo(it)
                UIHandler.post {
                    RCToast.showToast(
                        ArbChatApplication.instance,
                        null,
                        null,
                        ArbChatApplication.getResString(R.string.no_net)
                    )
                }
            }
            ApiResponse.Error(-1, ArbChatApplication.getResString(R.string.no_net))
        }
    }
}
