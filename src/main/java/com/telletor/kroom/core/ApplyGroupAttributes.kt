/*
 * Copies room group attributes onto the client's room state. Each map entry whose key is
 * "roomInfo", "ownerInfo", "roomStatus" or "gameInfo" holds a JSON string. That string is parsed
 * and written into roomInfo, into the user cache or out to room event listeners, and any other key
 * is ignored. A bad value for one key is swallowed, so the remaining entries still apply. One
 * refreshView flag collects whether a visible change happened and is passed to callback once,
 * after every entry.
 */
package com.telletor.kroom.core

import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.model.KRoomUserInfo
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive
import org.json.JSONObject

suspend fun RoomClient.applyGroupAttributes(
    attributes: Map<String, String>,
    callback: (Boolean) -> Unit
) {
    // Set to true only when roomInfo or gameInfo parse, or when level_medal changes; ownerInfo
    // never sets it.
    var refreshView = false
    attributes.forEach { entry ->
        if ("roomInfo" == entry.key) {
            // Only the JSONObject constructor can throw here, since the opt getters return
            // defaults, so invalid JSON leaves roomInfo untouched and the error is dropped.
            try {
                val infoJson = JSONObject(entry.value)
                // optString returns "" for a missing key, so a field absent from the JSON clears
                // the stored value instead of keeping it.
                roomInfo.name = infoJson.optString("rname")
                roomInfo.propers.bulletin = infoJson.optString("bulletin")
                roomInfo.propers.talk_topic = infoJson.optString("talk_topic")
                roomInfo.propers.pic_url = infoJson.optString("pic_url")
                roomInfo.propers.themeUrl = infoJson.optString("themeUrl")
                roomInfo.propers.themeDiyJson =
                    infoJson.optString("themeDiyJson")
                refreshView = true
            } catch (t: Exception) {
            }
        }
        if ("ownerInfo" == entry.key) {
            try {
                val ownerJson = JSONObject(entry.value)
                // owner is overwritten even when the user is already cached; a missing uid gives
                // 0.
                roomInfo.owner = ownerJson.optInt("uid")
                // A cache entry is only created when none exists, so an already cached owner is
                // not refreshed with these fields.
                if (getRoomUserInfo(roomInfo.owner) == null) {
                    val userInfo = KRoomUserInfo()
                    userInfo.propers = KRoomUserInfo.PropersBean()
                    userInfo.uid = roomInfo.owner
                    userInfo.role = ownerJson.optInt("role")
                    userInfo.name = ownerJson.optString("nick")
                    userInfo.nick = userInfo.name
                    userInfo.propers.avatar =
                        ownerJson.optString("avatar")
                    userInfo.propers.actTitles = ownerJson.optString("actTitles")
                    userInfo.propers.medal =
                        ownerJson.optString("medal")
                    userInfo.needNetUpdated = true
                    cacheUserInfo(userInfo)
                }
            } catch (t: Exception) {
            }
        }
        if ("roomStatus" == entry.key) {
            try {
                val infoJson = JSONObject(entry.value)
                roomInfo.propers.mic_mode = infoJson.optInt("mic_mode")
                roomInfo.propers.passwd = infoJson.optString("passwd")
                val levelMedal = infoJson.optString("level_medal")
                // Only a differing level_medal asks for a refresh; mic_mode and passwd changes
                // alone do not.
                if (levelMedal != roomInfo.propers.level_medal) {
                    roomInfo.propers.level_medal = levelMedal
                    refreshView = true
                }
                // Listeners are notified only when the key is present, because optInt would
                // otherwise deliver 0.
                if (infoJson.has("text_config")) {
                    postResEvent {
                        val dispatch = PKRoomEventDispatch.getInstance()
                        val textConfig = infoJson.optInt("text_config")
                        JSONObject()
                        // notify every registered room event listener
                        for (event in dispatch.listeners) {
                            event.onPkFinished(textConfig)
                        }
                    }
                }
            } catch (t: Exception) {
            }
        }
        if ("gameInfo" == entry.key) {
            try {
                val infoJson = JSONObject(entry.value)
                roomInfo.propers.gametype = infoJson.optInt("game_type")
                roomInfo.propers.little_game_type = infoJson.optInt("little_game_type")
                refreshView = true
            } catch (t: Exception) {
            }
        }
    }
    // If the coroutine was cancelled, the callback is skipped even though the state changes above
    // were already applied.
    if (coroutineContext.isActive) callback(refreshView)
}
