/*
 * Filters and routes one incoming custom IM message for the current room. It parses the custom
 * element's description as JSON. It accepts the message only if it matches the client's room ID
 * (sender "9999") or the client's current group, then reads a numeric type. For types 10000 and
 * above it reads the extension JSON to report late delivery and to get a sequence number, which
 * must pass listener.acceptIfNewer before dispatch. The UTF-8 payload then goes, by type, to a
 * RoomMsgListener handler, the client's user cache or the PKRoomEventDispatch singleton. Any
 * exception along the way is logged and the message is dropped.
 */
package com.telletor.kroom.core

import com.tencent.imsdk.v2.V2TIMMessage
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.gson.JsonParser
import org.json.JSONObject

/**
 * Being suspend, this must run in a coroutine. The listener supplies both the client used for room
 * and group filtering and the handlers used for dispatch.
 */
internal suspend fun handleNewMessage(msg: V2TIMMessage, listener: RoomMsgListener) {
    try {
        // Messages without a custom element are ignored silently, before any logging.
        val elem = msg.customElem ?: return
        val description = elem.description
        // A description that is not valid JSON throws here and ends in the outer catch, so the
        // message is dropped with an error log.
        val json = JSONObject(description)
        val isSystemMsg = "9999" == msg.sender
        if (isSystemMsg) {
            val roomId = listener.client.roomId
            // optInt yields 0 when "rid" is missing or not numeric, so such a message passes only
            // when the client's roomId is also 0.
            if (roomId != json.optInt("rid")) return
        } else {
            if (Utils.isBlank(msg.groupID)) return
            // Non-system messages need a non-blank group ID that the client reports as its current
            // group; anything else is dropped.
            if (!listener.client.isCurrentGroup(msg.groupID)) return
        }
        // A missing type becomes -1, skips the extension block and lands in the else branch, where
        // it is only logged.
        val type = json.optInt("type", -1)
        var seq = 0L
        if (type >= 10000) {
            // An extension that is not valid JSON gives null, which leaves seq at 0 and skips the
            // late-delivery report.
            val ext = try {
                JSONObject(String(elem.extension, charset = Charsets.UTF_8))
            } catch (_: Exception) {
                null
            }
            if (ext != null) {
                // Holds the last failure from building or sending the report, or from reading the
                // timestamp, so it is logged once below without stopping dispatch.
                var ex: Exception? = null
                try {
                    // Report messages that arrived later than the allowed delay
                    val timeout = ext.optLong("MsgTimeStamp")
                    val clientT = System.currentTimeMillis()
                    // Example: MsgTimeStamp 1000 and a clock of 1500 give 500 ms, reported only if
                    // that exceeds RoomMsgListener.timeoutMs. A missing MsgTimeStamp reads as 0,
                    // so the duration becomes the full clock value.
                    val duration = clientT - timeout
                    if (duration > RoomMsgListener.timeoutMs) {
                        try {
                            val jLog = JSONObject()
                            jLog.put("type", type)
                            jLog.put("rid", listener.client.roomId)
                            jLog.put("uid", ArbChatApplication.getInstance().uid)
                            jLog.put("MsgTimeStamp", timeout)
                            jLog.put("ClientTimeStamp", clientT)
                            jLog.put("times", duration)
                            ReportUtil.reportLog("im_time_out", jLog.toString())
                        } catch (e: Exception) {
                            ex = e
                        }
                    }
                } catch (e: Exception) {
                    ex = e
                }
                try {
                    // Logging and reading seq share one try, so if logging throws, seq falls back
                    // to 0 and the ordering gate is skipped.
                    if (null != ex) LogUtil.errorWithThrowable(RoomMsgListener::class.java.simpleName, "MsgTimeStamp", ex)
                    // A missing "Seq" reads as 0, which skips the acceptIfNewer gate below.
                    seq = ext.optLong("Seq")
                } catch (e: Exception) {
                    seq = 0L
                }
            }
        }
        // With a positive seq, a message the listener does not accept as newer for its type is
        // dropped before its payload is decoded.
        if (seq > 0 && !listener.acceptIfNewer(type, seq)) return
        // The payload is the custom element's raw data decoded as UTF-8; each branch either parses
        // it as JSON or passes it on as text.
        val data = String(elem.data, charset = Charsets.UTF_8)
        when (type) {
            // These types all go to handleTextMessage, and the type is passed so the listener can tell
            // them apart.
            0, 1, 3, 4, 5, 6, 7 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onUserText type=$type data=$data")
                listener.handleTextMessage(type, data)
            }

            2 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "parseFace type=$type data=$data")
                listener.handleEmojiAction(data)
            }

            10200 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "parseJoInUser type=$type data=$data")
                listener.handleUserInfoJson(data)
            }

            10201 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "UserInfo type=$type data=$data")
                val userInfo = JsonParser.parseFromString(UserInfo::class.java, data)
                if (userInfo != null) {
                    // If the user is already cached, that object is marked as not needing a
                    // network update and updated in place; otherwise a new entry is cached. A
                    // payload that parses to null is ignored.
                    val kUserInfo: KRoomUserInfo? = listener.client.getRoomUserInfo(userInfo.uid)
                    if (kUserInfo != null) {
                        kUserInfo.needNetUpdated = false
                        userInfo.copyToKRoomUserInfo(kUserInfo)
                    } else listener.client.cacheUserInfo(userInfo.toKRoomUserInfo())
                }
            }

            10401 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onApplyToMic, type=$type data=$data")
                listener.handleUserMuted(data)
            }

            10403 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onInviteJoinMic, type=$type data=$data")
                listener.handleTransfer(data)
            }

            10405 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onMicList, type=$type data=$data seq=$seq")
                // acceptIfNewer is asked again here with the same type and seq; when seq is 0 this
                // is the only check.
                if (listener.acceptIfNewer(type, seq)) {
                    listener.onMicList(type, seq, data)
                }
            }

            10300 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onAnchorMicList type=$type data=$data")
                // Same second acceptIfNewer check as the 10405 branch, with the same type and seq.
                if (listener.acceptIfNewer(type, seq)) {
                    listener.onAnchorMicList(type, seq, data)
                }
            }

            10400 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onApplyToMicNum type=$type data=$data")
                val jsonObject = JSONObject(data)
                // A missing reqNum is forwarded as 0.
                val reqNum = jsonObject.optInt("reqNum")
                PKRoomEventDispatch.getInstance().onStatusCode(reqNum)
            }

            10500 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onUserCharmInfo type=$type data=$data")
                // Here seq is only passed through, with no second acceptIfNewer call; only the
                // gate above applies, and only when seq is positive.
                listener.onUserCharmInfo(type, seq, data)
            }

            10501 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onGroupCharmInfo type=$type data=$data")
                listener.onGroupCharmInfo(type, seq, data)
            }

            10600 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onRoomGift type=$type data=$data")
                listener.onRoomGift(data)
            }

            10700 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onKickUser type=$type data=$data")
                listener.handleRoundInfo(data)
            }

            10800 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onUserRoleChange type=$type data=$data")
                listener.handleRoleChange(type, seq, data)
            }

            10900 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onTimingPKInfo type=$type data=$data")
                if (listener.acceptIfNewer(type, seq)) {
                    listener.onTimingPKInfo(data)
                }
            }

            11000 -> {
                LogUtil.debug(
                    RoomMsgListener::class.java.simpleName,
                    "onCallFans type=$type data=$data  userid=${msg.userID}"
                )
                // The parsed payload goes to the dispatcher together with the type.
                val `object` = JSONObject(data)
                PKRoomEventDispatch.getInstance().onDataWithCode(type, `object`)
            }

            11100 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onTextConfig type=$type data=$data")
                val eventDispatch = PKRoomEventDispatch.getInstance()
                // Validates the payload; its content is not used
                JSONObject(data)
                // Every registered PK room listener is notified directly with the same fixed
                // argument, instead of through a dispatcher method.
                for (pkRoomEvent in eventDispatch.listeners) {
                    pkRoomEvent.onPkFinished(2)
                }
            }

            11200 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onEnergyBall type=$type data=$data")
                listener.handleEnergyBall(data)
            }

            11300 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onGlobalHorn type=$type data=$data")
                listener.handleWealthMessage(data)
            }

            11400 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onLuckyBag type=$type data=$data")
                listener.handleLuckyBag(data)
            }

            11401 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onLuckyBagNum type=$type data=$data")
                listener.handleStateJson(data)
            }

            11402 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onLucky777 type=$type data=$data")
                PKRoomEventDispatch.getInstance().onUpdateReceived(JSONObject(data))
            }

            11403 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onTurntable type=$type data=$data")
                PKRoomEventDispatch.getInstance().onRoomUpdated(JSONObject(data))
            }

            11900 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onActiveStatus type=$type data=$data")
                PKRoomEventDispatch.getInstance().onResultReceived(JSONObject(data))
            }

            11901 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onActiveSendGiftNotice type=$type data=$data")
                PKRoomEventDispatch.getInstance().onStateChanged(JSONObject(data))
            }

            11902 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onSuperTreasure type=$type data=$data")
                // actId is read as a string here, while the 11903 branch reads it as an int.
                PKRoomEventDispatch.getInstance().onWarningText(JSONObject(data).optString("actId"))
            }

            11903 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onActStart type=$type data=$data")
                val `object` = JSONObject(data)
                // Missing actId or themeType fields are passed as 0.
                PKRoomEventDispatch.getInstance().onPairChanged(`object`.optInt("actId"), `object`.optInt("themeType"))
            }

            11700 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onMsgCommon type=$type data=$data")
                PKRoomEventDispatch.getInstance().onEventReceived(JSONObject(data))
            }

            11601 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onRoomVipMsg type=$type data=$data")
                PKRoomEventDispatch.getInstance().onErrorText(JSONObject(data).optString("msg"))
            }

            11600 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onRoomVipApply type=$type data=$data")
                PKRoomEventDispatch.getInstance().onNoticeShown(JSONObject(data).optString("msg"))
            }

            11501 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onFollowUser type=$type data=$data")
                PKRoomEventDispatch.getInstance().onInfoReceived(JSONObject(data))
            }

            11500 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onRoomCollect type=$type data=$data")
                PKRoomEventDispatch.getInstance().onSnapshotReceived(JSONObject(data))
            }

            12000 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onRoomRank type=$type data=$data")
                listener.handleContribute(data)
            }

            12001 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onUserList type=$type data=$data")
                listener.handleTopList(data)
            }

            13000 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onSystemMsg type=$type data=$data")
                val object13000 = JSONObject(data)
                // This local msg shadows the function's message parameter for the rest of the
                // branch.
                val msg = object13000.optString("msg")
                PKRoomEventDispatch.getInstance().onTextReceived(msg)
            }

            11800, 11801, 11802, 11803, 11804 -> {
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "onTopBanner type=$type data=$data")
                // The five types share one dispatcher call, and the receiver tells them apart by
                // the type argument.
                PKRoomEventDispatch.getInstance().onIndexedJson(type, JSONObject(data))
            }

            else -> {
                // Unknown types, including the -1 used when type is missing, are logged and
                // otherwise dropped.
                LogUtil.debug(RoomMsgListener::class.java.simpleName, "客户端没定义, type=$type data=$data")
            }
        }
    } catch (e: Exception) {
        // Failures from any step are logged here rather than thrown to the caller, for example a
        // payload that is not JSON in a branch that parses it.
        LogUtil.errorWithThrowable(RoomMsgListener::class.java.simpleName, RoomMsgListener::class.java.simpleName, e)
    }
}
