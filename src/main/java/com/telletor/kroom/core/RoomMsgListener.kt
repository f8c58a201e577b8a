/*
 * Receives room messages from the Tencent IM SDK, decodes the JSON in each message's custom
 * element and routes it by its numeric msgType to a handler. Each handler turns the payload into
 * user, gift, charm or seat objects and passes them to PKRoomEventDispatch listeners. All of this
 * work runs inside blocks handed to client.postResEvent. Snapshot-style types (charm lists, role
 * changes, seat lists) must first pass acceptIfNewer, which keeps the newest timestamp per msgType
 * so older snapshots are dropped. The seat-list path keeps per-list uid caches so it can compare
 * old and new seats, and gift handling keeps a list of timed magic gifts that is pruned as new
 * ones arrive.
 */
package com.telletor.kroom.core

import android.os.SystemClock
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.SparseLongArray
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMMessage
import com.telletor.kroom.entity.LuckyBagInfo
import com.telletor.kroom.entity.MagicGiftInfo
import com.telletor.kroom.entity.MicInfo
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.event.PKRoomDefEvent
import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.model.KRoomUserInfo
import com.telletor.kroom.entity.CharmInfo
import com.telletor.kroom.entity.KUTimingPKInfo
import com.quavovo.hsing.ui.face.Face
import com.quavovo.hsing.ui.face.FaceGroup
import com.quavovo.hsing.ui.face.FaceManager
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.gson.JsonParser
import java.util.Collections
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * Holds state that lives across messages: per-type timestamps, the two seat caches and the magic
 * gift list.
 */
class RoomMsgListener(val client: RoomClient) : V2TIMAdvancedMsgListener() {
    companion object {
        /**
         * Upper bound on how long micList suspends while a list with not-yet-refreshed users is
         * delivered early; shared by every instance.
         */
        var timeoutMs = 10000L
    }

    /**
     * Newest accepted timestamp keyed by msgType; a type never seen reads as 0, so its first
     * message with a timestamp of 0 or more is accepted.
     */
    val lastTimestamps = SparseLongArray()
    /**
     * Seat caches keyed by uid, one for the anchor list and one for the normal list, so previous
     * positions of one list never mix with the other.
     */
    private val anchorMicUsers: Lazy<SparseArray<KRoomUserInfo>> = lazy { SparseArray() }
    private val micUsers: Lazy<SparseArray<KRoomUserInfo>> = lazy { SparseArray() }
    /**
     * Timed magic gifts, created on the first magic gift; entries are added from onRoomGift and
     * removed in magicGiftRefresh.
     */
    private val magicGiftInfos: Lazy<MutableList<MagicGiftInfo>> = lazy {
        Collections.synchronizedList(mutableListOf())
    }

    /**
     * Messages without a "type" key in the description are read from the custom data bytes,
     * decoded as UTF-8 text. A missing msgType reads as 0 and matches no branch, so the message is
     * ignored, as is any unlisted type; invalid JSON throws from the JSONObject constructor.
     */
    override fun onRecvNewMessage(msg: V2TIMMessage) {
        client.postResEvent {
            // A message whose custom element's description names its type (chat texts, kinds 10000 and up) goes to
            // handleNewMessage.
            if (runCatching { JSONObject(msg.customElem.description).has("type") }.getOrDefault(false)) {
                return@postResEvent handleNewMessage(msg, this@RoomMsgListener)
            }
            val json = String(msg.customElem.data)
            val jObj = JSONObject(json)
            // Missing timestamps read as 0; only handlers that call acceptIfNewer use this value.
            val timestamp = jObj.optLong("timestamp")
            val msgType = jObj.optInt("msgType")
            when (msgType) {
                5 -> {
                    handleTextMessage(msgType, json)
                }

                12 -> {
                    onRoomGift(json)
                }

                19 -> {
                    handleLuckyBag(json)
                }

                300 -> {
                    onMicList(msgType, timestamp, json)
                }

                301 -> {
                    onAnchorMicList(msgType, timestamp, json)
                }

                302 -> {
                    handleUserInfoJson(json)
                }

                // Both types share a handler but keep separate acceptIfNewer entries, because the
                // key is msgType.
                500, 503 -> {
                    onGroupCharmInfo(msgType, timestamp, json)
                }

                501, 712 -> {
                    onUserCharmInfo(msgType, timestamp, json)
                }

                603 -> {
                    handleTopList(json)
                }

                700 -> {
                    handleStateJson(json)
                }

                701 -> {
                    handleRoundInfo(json)
                }

                710 -> {
                    handleContribute(json)
                }

                714 -> {
                    handleWealthMessage(json)
                }

                717 -> {
                    onTimingPKInfo(json)
                }

                // The three role-change types are also ordered independently of each other.
                20, 407, 713 -> {
                    handleRoleChange(msgType, timestamp, json)
                }

                1210 -> {
                    handleTransfer(json)
                }

                1211 -> {
                    handleUserMuted(json)
                }

                2 -> {
                    handleEmojiAction(json)
                }

                3 -> {
                    handleTextMessage(msgType, json)
                }

                715 -> {
                    handleEnergyBall(json)
                }
            }
        }
    }

    /**
     * Every parsed gift is reported to listeners first; magic gifts are then also cached with a
     * client-side expiry.
     */
    internal fun onRoomGift(json: String) {
        val gift = JsonParser.parseFromString(GiftBean::class.java, json)
        val jsonObject = JSONObject(json)
        // A missing or unparsable sender or recipient becomes an empty KRoomUserInfo, so listeners
        // always receive non-null users.
        val from = JsonParser.parseFromString(UserInfo::class.java, jsonObject.optString("fromUInfo"))?.toKRoomUserInfo() ?: KRoomUserInfo()
        val to = JsonParser.parseFromString(UserInfo::class.java, jsonObject.optString("toUInfo"))?.toKRoomUserInfo() ?: KRoomUserInfo()
        gift?.let {
            PKRoomEventDispatch.getInstance().listeners.forEach {
                it?.onPkGiftSent(gift, from, to)
            }
            // Magic gifts are cached until they expire
            when {
                // Only svga_type 2 with a positive svga_expire is cached; other gifts stop after
                // the listener call.
                gift.svga_type == 2 && gift.svga_expire > 0 -> {
                    val uid = to.uid
                    magicGiftInfos.let { lz ->
                        if (uid > 0) {
                            val info = MagicGiftInfo().apply {
                                this.gift = gift
                                this.from = from
                                this.to = to
                                surplus = gift.svga_expire
                                // svga_expire is in seconds; 30 received at elapsedRealtime
                                // 1,000,000 gives an expiry of 1,030,000 ms on the monotonic
                                // clock.
                                expire_date_client = surplus * 1000 + SystemClock.elapsedRealtime()
                            }
                            lz.value.add(info)
                            // The sweep runs right after the add, so it removes entries that have
                            // already expired by the time it runs.
                            client.coroutineScope.launch { magicGiftRefresh() }
                        } else if (!gift.uids.isNullOrBlank()) {
                            gift.uids.split(",").forEach {
                                // Items that do not parse to a positive id are skipped; the sweep
                                // is launched once after all entries are added.
                                val u = Utils.parseIntSafe(it)
                                if (u > 0) {
                                    val info = MagicGiftInfo().apply {
                                        this.gift = gift
                                        this.from = from
                                        this.to = KRoomUserInfo().apply { this.uid = u }
                                        surplus = gift.svga_expire
                                        expire_date_client = surplus * 1000 + SystemClock.elapsedRealtime()
                                    }
                                    lz.value.add(info)
                                }
                            }
                            client.coroutineScope.launch { magicGiftRefresh() }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a LuckyBagInfo from prizeType and bid and reports it with the sender to every
     * listener.
     */
    internal fun handleLuckyBag(json: String) {
        JSONObject(json).let {
            val luckyBagInfo = LuckyBagInfo(it.optInt("prizeType"), it.optInt("bid"))
            // surplus is seconds; 15 gives an expiry 15,000 ms after now, and a missing surplus
            // gives an expiry of now.
            luckyBagInfo.expireTime = SystemClock.elapsedRealtime() + it.optInt("surplus", 0) * 1000
            luckyBagInfo.activityType = it.optInt("subType")

            val userInfo =
                (JsonParser.parseFromString(UserInfo::class.java, it.optString("fromUinfo")) as UserInfo).toKRoomUserInfo()
            PKRoomEventDispatch.getInstance().listeners.forEach {
                it.onPkLuckyBag(userInfo, luckyBagInfo)
            }
        }
    }

    // Only handled when the current user is the target
    internal fun handleTransfer(json: String) {
        JSONObject(json).let {
            // With no current user, the message is dropped.
            client.currentUser?.also { currentUser ->
                if (currentUser.uid == it.optInt("to")) {
                    val user = KRoomUserInfo().apply {
                        propers = KRoomUserInfo.PropersBean().apply {
                            avatar = it.optString("fromAvatar")
                        }
                        uid = it.optInt("from")
                        name = it.optString("fromNick")
                        nick = name
                    }
                    // The sender is reported as joining at "pos", or at -1 when the field is
                    // missing.
                    PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev?.onPkUserJoined(it.optInt("pos", -1), it.optInt("micType"), user) }
                }
            }
        }
    }

    /**
     * Accepted lists of per-user charm values are passed on with the show flag and currency.
     */
    internal fun onUserCharmInfo(msgType: Int, timestamp: Long, json: String) {
        if (acceptIfNewer(msgType, timestamp)) {
            JSONObject(json).let {
                val userCharms = JsonParser.parseFromStringWithType<ArrayList<CharmInfo>>(it.optString("users"), object : TypeToken<ArrayList<CharmInfo>>() {}.type)
                // A "users" value that does not parse to a list is sent as an empty list.
                PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev.onPkResultList(it.optInt("show"), it.optString("currency"), (userCharms as? List<*>) ?: emptyList<Any>()) }
            }
        }
    }

    /**
     * Same as onUserCharmInfo, but for group charm values read from "groups".
     */
    internal fun onGroupCharmInfo(msgType: Int, timestamp: Long, json: String) {
        if (acceptIfNewer(msgType, timestamp)) {
            JSONObject(json).let {
                val groupCharms = JsonParser.parseFromStringWithType<ArrayList<CharmInfo>>(it.optString("groups"), object : TypeToken<ArrayList<CharmInfo>>() {}.type)
                PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev?.onPkRankList(it.optInt("show"), (groupCharms as? List<*>) ?: emptyList<Any>()) }
            }
        }
    }

    /**
     * Builds the announced user from uid, nick and avatar, and reports it with the resource and
     * content strings.
     */
    internal fun handleWealthMessage(json: String) {
        JSONObject(json).let {
            val user = KRoomUserInfo().apply {
                uid = it.optInt("uid")
                name = it.optString("nick")
                nick = name
                propers = KRoomUserInfo.PropersBean().apply {
                    avatar = it.optString("avatar")
                }
            }
            PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev.onPkWinnerUser(it.optString("resource"), user, it.optString("content")) }
        }
    }

    // Updates a cached room user, or caches a new one that still needs a network refresh
    internal fun handleUserInfoJson(json: String) {
        (JsonParser.parseFromString(UserInfo::class.java, json) as? UserInfo)?.also { u ->
            val info: KRoomUserInfo? = client.getRoomUserInfo(u.uid)?.also { ui ->
                u.copyJonInfoToKRoomUserInfo(ui)
            } ?: u.toKRoomUserInfo()?.also {
                // A new user is flagged so that later code knows its data comes only from this
                // message.
                it.needNetUpdated = true
                client.cacheUserInfo(it)
            }
            // Both updated and newly cached users are reported through onPkUserLeft; an unparsable
            // payload reports nothing.
            info?.also { ui -> PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev?.onPkUserLeft(ui) } }
        }
    }

    /**
     * Accepted role changes update the cached user's role and report the old and new values.
     */
    internal fun handleRoleChange(msgType: Int, timestamp: Long, json: String) {
        if (acceptIfNewer(msgType, timestamp)) {
            JSONObject(json).let {
                it.optInt("opUid")
                val uid = it.optInt("uid")
                val roleOld = it.optInt("roleOld")
                val roleNew = it.optInt("roleNew")
                // An unknown uid gets a placeholder named after the uid; its role field is left
                // unset.
                val info = client.getRoomUserInfo(uid)?.also { ui -> ui.role = roleNew } ?: KRoomUserInfo().apply {
                    this.uid = uid
                    this.name = uid.toString()
                    this.name = uid.toString()
                }
                PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev?.onRoleChanged(info, roleOld, roleNew) }
            }
        }
    }

    /**
     * Builds the top list from topList entries; a missing array gives an empty list, which is
     * still reported with userCnt.
     */
    internal fun handleTopList(json: String) {
        JSONObject(json).let { it ->
            val list = ArrayList<KRoomUserInfo>()
            it.optJSONArray("topList")?.also { arr ->
                for (i in 0 until arr.length()) {
                    val u = arr.optJSONObject(i)
                    val info = KRoomUserInfo().apply {
                        uid = u.optInt("uid")
                        nick = u.optString("nick")
                        name = nick
                        propers = KRoomUserInfo.PropersBean().apply {
                            avatar = u.optString("avatar")
                        }
                    }
                    list.add(info)
                }
            }
            PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev?.onPkGroupUsers(it.optInt("userCnt"), list) }
        }
    }

    // Looks up the face by id, in the given group or in all groups for "0"
    internal fun handleEmojiAction(json: String) {
        // Ids are matched against faceId across the face pages; the search stops at the first
        // match.
        val jObj = JSONObject(json)
        val emojiType = jObj.optInt("micEmojiType")
        val actionResult = jObj.optInt("actionresult")
        val groupId = jObj.optString("emojiGroupId", "0")
        var face: Face? = null
        // Iterates over a copied list of groups, not over FaceManager's own list.
        @Suppress("UNCHECKED_CAST")
        for (g in ArrayList(FaceManager.getFaceGroups() as List<FaceGroup>)) {
            // A missing emojiGroupId defaults to "0", which searches every group.
            if (groupId == "0" || g.groupId == groupId) {
                for (l in g.pages) {
                    for (f in l) {
                        if (emojiType == f.faceId) {
                            face = f
                            break
                        }
                    }
                    if (face != null) {
                        break
                    }
                }
                if (face != null) {
                    break
                }
            }
        }
        // An id with no matching face is dropped without notifying anyone.
        if (face == null) return

        val from = (JsonParser.parseFromString(UserInfo::class.java, jObj.optString("fromUinfo")) as UserInfo).toKRoomUserInfo()
        // The face is passed on as JSON text, with an empty target user and extras carrying
        // msgType "2" and the action result.
        PKRoomEventDispatch.getInstance().onUsersChanged(JsonParser.toJsonString(face), from, KRoomUserInfo(), JSONObject().apply {
            put("msgType", "2")
            put("actionresult", actionResult)
        })
    }

    // Skips messages addressed to another user
    internal fun handleTextMessage(msgType: Int, json: String) {
        JSONObject(json).let { it ->
            val toUid = it.optInt("toUid")
            // A toUid of 0 or a missing toUid counts as public: toUid 0 is shown to everyone,
            // while toUid 42 is shown only when the app user is 42.
            if (toUid > 0 && ArbChatApplication.instance.uid != toUid) return
            val info = (JsonParser.parseFromString(UserInfo::class.java, it.optString("fromUinfo")) as UserInfo).toKRoomUserInfo()
            // Extras carry the optional "users" value and the original msgType, 3 or 5, as a
            // string.
            PKRoomEventDispatch.getInstance().onUsersChanged(it.optString("text") ?: "", info, KRoomUserInfo(), JSONObject().apply {
                if (it.has("users")) put("users", it.optString("users"))
                put("msgType", msgType.toString())
            })
        }
    }

    // Leaves the room when the current user is the one concerned
    internal fun handleRoundInfo(json: String) {
        JSONObject(json).let { jObj ->
            val uid = jObj.optInt("uid")
            PKRoomEventDispatch.getInstance().listeners.forEach { it?.onPkRoundJson(uid, jObj) }
            // Listeners receive the round data before leaveRoom is called for the current user.
            if (uid == ArbChatApplication.instance.uid) client.leaveRoom()
        }
    }

    /**
     * Passes the hasEnergyBall flag, 0 when missing, to every listener's onPkCountdown.
     */
    internal fun handleEnergyBall(json: String) {
        val hasEnergyBall = JSONObject(json).optInt("hasEnergyBall")
        PKRoomEventDispatch.getInstance().listeners.forEach { it?.onPkCountdown(hasEnergyBall) }
    }

    /**
     * Builds contributor users from uid and avatar and passes them with the whole JSON object.
     */
    internal fun handleContribute(json: String) {
        JSONObject(json).let { it ->
            val list = ArrayList<KRoomUserInfo>()
            it.optJSONArray("contribute")?.also { arr ->
                for (i in 0 until arr.length()) {
                    val u = arr.optJSONObject(i)
                    val info = KRoomUserInfo().apply {
                        uid = u.optInt("uid")
                        propers = KRoomUserInfo.PropersBean().apply {
                            avatar = u.optString("avatar")
                        }
                    }
                    list.add(info)
                }
            }
            PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev?.onPkScoreJson(list, it) }
        }
    }

    /**
     * Passes the raw state JSON to every listener without reading any field.
     */
    internal fun handleStateJson(json: String) {
        val jObj = JSONObject(json)
        PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev.onPkStateJson(jObj) }
    }

    /**
     * Red and blue team lists are parsed separately and passed, with status, surplus and content,
     * to the tertiary listeners.
     */
    internal fun onTimingPKInfo(json: String) {
        JSONObject(json).let {
            val groupRed = JsonParser.parseFromStringWithType<ArrayList<KUTimingPKInfo>>(it.optString("groupRed"), object : TypeToken<ArrayList<KUTimingPKInfo>>() {}.type)
            val groupBlue = JsonParser.parseFromStringWithType<ArrayList<KUTimingPKInfo>>(it.optString("groupBlue"), object : TypeToken<ArrayList<KUTimingPKInfo>>() {}.type)
            // Each tertiary listener must implement PKRoomDefEvent, since the unchecked `as` cast
            // throws otherwise.
            PKRoomEventDispatch.getInstance().tertiaryListeners.forEach { ev ->
                (ev as PKRoomDefEvent).onPkRoomDefined(
                    it.optInt("status"), it.optInt("surplus"),
                    groupRed,
                    groupBlue,
                    it.optString("content")
                )
            }
        }
    }

    /**
     * The seat index is used both as the reported position and as the user's propers.pos.
     */
    internal fun handleUserMuted(json: String) {
        JSONObject(json).also {
            val position = it.optInt("pos")
            val user = KRoomUserInfo().apply {
                uid = it.optInt("uid")
                name = it.optString("nick")
                nick = name
                propers = KRoomUserInfo.PropersBean().apply {
                    pos = position
                    avatar = it.optString("avatar")
                }
            }
            val micType = it.optInt("micType")
            PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev.onPkUserMuted(position, user) }
        }
    }

    // Accepts a message only if it is not older than the last accepted one of its type
    internal fun acceptIfNewer(msgType: Int, timestamp: Long): Boolean {
        // Ties are accepted. With a stored value of 100, a timestamp of 100 is accepted, 99 is
        // rejected and 120 replaces the stored value. Each accepted call stores its timestamp
        // again, so later re-checks of the same message pass until a newer one of that type
        // arrives.
        return (timestamp >= lastTimestamps[msgType]).also {
            if (it) lastTimestamps.put(msgType, timestamp)
        }
    }

    /**
     * Rebuilds the seat list from "micList", refreshes userCache and reports it through callback.
     * The list may be delivered early while placeholder users exist, and it is always delivered
     * again at the end with any couple seat swaps.
     */
    private suspend fun micList(
        msgType: Int, timestamp: Long, json: String,
        userCache: SparseArray<KRoomUserInfo>, callback: (List<MicInfo>) -> Unit,
    ) {
        // Stale or unparsable lists leave the cache and client lists untouched.
        if (!acceptIfNewer(msgType, timestamp)) return
        val jsonArr = JSONObject(json).optJSONArray("micList") ?: return
        // Previous seat of every cached user
        val immersionTags = SparseIntArray()
        // Records each cached user's old seat, then clears that user's seat and mute fields, so
        // users absent from the new list end up with pos -1.
        for (i in 0 until userCache.size()) {
            val uid = userCache.keyAt(i)
            userCache.valueAt(i)!!.also {
                immersionTags.put(uid, it.propers?.pos ?: -1)
                it.propers?.pos = -1
                it.propers?.micMuteOp = 0
                it.propers?.mic_mute_op_admin = 0
                it.propers?.clientMicType = 0
            }
        }
        userCache.clear()
        val uids = StringBuffer()
        val micList = mutableListOf<MicInfo>()
        for (i in 0 until jsonArr.length()) {
            // A null entry still adds a default MicInfo, so list indices keep matching seat
            // indices.
            micList.add(MicInfo().also {
                val jObj = jsonArr.optJSONObject(i) ?: return@also
                // micIndex is read from "lock", not from the array index.
                it.micIndex = jObj.optInt("lock")
                val uid = jObj.optInt("uid")
                // An unknown positive uid gets a placeholder flagged for a network update; uid 0
                // or less means an empty seat with no user.
                it.userInfo = client.getRoomUserInfo(uid) ?: if (uid > 0) {
                    KRoomUserInfo().apply {
                        this.propers = KRoomUserInfo.PropersBean()
                        this.uid = uid
                        this.needNetUpdated = true
                    }
                } else null
                it.userInfo?.also { ui ->
                    ui.propers?.pos = i
                    ui.propers?.micMuteOp = jObj.optInt("mic_mute_op")
                    ui.propers?.mic_mute_op_admin = jObj.optInt("mic_mute_op_admin")
                    ui.propers?.clientMicType = if (msgType == 10300) 1 else 0
                    userCache.put(uid, ui)
                    // uids collects placeholder ids; only whether it is empty is used below.
                    if (ui.needNetUpdated) {
                        if (uids.isNotEmpty()) uids.append(",")
                        uids.append(uid)
                    }
                }
            })
        }
        if (uids.isNotEmpty()) {
            client.coroutineScope.run {
                // When placeholders exist, the list is delivered from a coroutine on
                // client.coroutineScope. This function resumes after that delivery or after
                // timeoutMs, whichever comes first.
                suspendCancellableCoroutine<Unit> { impl ->
                    launch {
                        // A newer list of the same type arriving in the meantime stops this early
                        // delivery.
                        if (acceptIfNewer(msgType, timestamp)) callback(micList)
                        if (impl.isActive) impl.resume(Unit)
                    }
                    launch {
                        delay(timeoutMs)
                        if (impl.isActive) impl.resume(Unit)
                    }
                }
            }
        }
        // Checked again so that a list overtaken during the wait is not reported a second time.
        if (acceptIfNewer(msgType, timestamp)) {
            val imSwapList = mutableListOf<Pair<Int, Int>>()
            // Swap detection needs a previous cache and exactly eight seats, laid out as a 4x2
            // grid with seats 0 to 3 on top and 4 to 7 below.
            if (immersionTags.size() > 0 && micList.size == 8) {
                val uList = mutableListOf<Int>()
                for (i in 0 until userCache.size()) {
                    val uid = userCache.keyAt(i)
                    userCache.valueAt(i).also {
                        val micIndex = it.propers?.pos ?: -1
                        // uList records handled seats, so a couple is checked only once, from
                        // whichever partner comes first.
                        if (micIndex >= 0 && !uList.contains(micIndex)) {
                            uList.add(micIndex)
                            val coupleUid = it.propers?.couple_uid ?: 0
                            // Only partners with couple_lv of 2 or more whose partner is also
                            // seated are checked; a partner without propers counts as seat 0.
                            if (coupleUid > 0 && (it.propers?.couple_lv ?: 0) >= 2) {
                                userCache[coupleUid]?.also { ci ->
                                    val cpIndex = ci.propers?.pos ?: 0
                                    uList.add(cpIndex)
                                    // Couple moved and now sits on neighbouring seats of the 4x2 grid
                                    if (micIndex != immersionTags.get(uid, -1) || cpIndex != immersionTags.get(coupleUid, -1)) {
                                        // Neighbours are horizontal (i and i±1 in the same row) or
                                        // vertical (i and i+4). Example: a couple moving from
                                        // seats 3 and 6 to seats 1 and 5 qualifies, because 1 and
                                        // 5 are vertical neighbours and both moved.
                                        if (micIndex == 0 && (cpIndex == 1 || cpIndex == 4) || micIndex == 1 && (cpIndex == 0 || cpIndex == 2 || cpIndex == 5)
                                            || micIndex == 2 && (cpIndex == 1 || cpIndex == 3 || cpIndex == 6) || micIndex == 3 && (cpIndex == 2 || cpIndex == 7)
                                            || micIndex == 4 && (cpIndex == 0 || cpIndex == 5) || micIndex == 5 && (cpIndex == 1 || cpIndex == 4 || cpIndex == 6)
                                            || micIndex == 6 && (cpIndex == 2 || cpIndex == 5 || cpIndex == 7) || micIndex == 7 && (cpIndex == 3 || cpIndex == 6)
                                        ) {
                                            // Pairs are stored smaller index first, so (5,1) and
                                            // (1,5) both become (1,5).
                                            if (micIndex > cpIndex) imSwapList.add(cpIndex to micIndex) else imSwapList.add(micIndex to cpIndex)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The list goes to callback before the seat-change events, so listeners read the new
            // seats.
            callback(micList)
            if (imSwapList.size > 0) {
                imSwapList.forEach {
                    // Each couple pair is reported to every listener through onPkSeatChanged.
                    PKRoomEventDispatch.getInstance().listeners.forEach { ev -> ev.onPkSeatChanged(it.first, it.second) }
                }
            }
        }
    }

    /**
     * Anchor seat lists use their own cache; the callback stores the list on the client only while
     * this message is still the newest of its type.
     */
    internal suspend fun onAnchorMicList(msgType: Int, timestamp: Long, json: String) {
        micList(msgType, timestamp, json, anchorMicUsers.value) { list ->
            if (acceptIfNewer(msgType, timestamp)) client.anchorMicList = list
        }
    }

    /**
     * Same as onAnchorMicList, but for the normal seat list and its cache.
     */
    internal suspend fun onMicList(msgType: Int, timestamp: Long, json: String) {
        micList(msgType, timestamp, json, micUsers.value) { list ->
            if (acceptIfNewer(msgType, timestamp)) client.micList = list
        }
    }

    // Drops magic gifts whose display time is over
    private fun magicGiftRefresh() {
        // Runs through postResEvent, the same path used for incoming messages.
        client.postResEvent {
            val now = SystemClock.elapsedRealtime()
            // An entry whose expiry equals the current elapsedRealtime counts as expired.
            magicGiftInfos.value.removeAll { it.expire_date_client <= now }
        }
    }
}
