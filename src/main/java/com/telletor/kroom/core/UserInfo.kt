/*
 * Holds one user's profile as a data class and copies it into the KRoomUserInfo model. Most values
 * go into KRoomUserInfo's nested PropersBean, which each copy method creates first if it is
 * missing. There are three copy paths: a partial copy that keeps the target's uid, a full copy
 * into an existing object, and building a new object. BatchUserRes wraps a list of these records.
 */
package com.telletor.kroom.core

import androidx.annotation.Keep
import com.quavovo.hsing.model.KRoomUserInfo

@Keep
data class UserInfo(
    val actTitles: String?,
    val avatar: String?,
    val avatarFrame: String?,
    val chatBubble: String?,
    val couple_lv: Int,
    val couple_nick: String?,
    val couple_uid: Int,
    val familyLevel: Int,
    val familyTag: String?,
    val guildTag: String?,
    val guildTagUrl: String?,
    val medal: String?,
    val nick: String?,
    val noble_level: Int,
    val role: Int,
    val sex: Int,
    val symbol: Int,
    val uid: Int,
    val uidLevel: Int,
    val vipMedalImg: String?,
    val vipName: String?,
    val wealthLv: Int,
    val carFrame: String?,
    val carDiyJson: String?,
    val entryShow: String?,
    val rookieGiftId: Int,
    val isFans: Int,
) {

    // Copies only the fields shown when a user joins; the uid is left untouched.
    fun copyJonInfoToKRoomUserInfo(kRoomUserInfo: KRoomUserInfo) {
        // The PropersBean is created only when it is null, so on an existing bean every field not
        // written below keeps its earlier value.
        if (kRoomUserInfo.propers == null) {
            kRoomUserInfo.setPropers(KRoomUserInfo.PropersBean());
        }
        // Both name and nick receive nick, so a null nick clears both.
        kRoomUserInfo.setName(nick);
        kRoomUserInfo.setNick(nick);
        kRoomUserInfo.setRole(role);
        kRoomUserInfo.propers.rookieGiftId = rookieGiftId;
        // entryShow is written to wealthFrame, not to a field of the same name.
        kRoomUserInfo.propers.wealthFrame = entryShow;
        kRoomUserInfo.propers.carDiyJson = carDiyJson;
        kRoomUserInfo.propers.carFrame = carFrame;
        kRoomUserInfo.propers.setAvatar(avatar);
        kRoomUserInfo.propers.isFans = isFans;
        kRoomUserInfo.propers.couple_nick = couple_nick;
    }


    /**
     * Writes uid and most profile fields into an existing object and overwrites earlier values,
     * nulls included. rookieGiftId is not set here, but isFans is.
     */
    fun copyToKRoomUserInfo(kRoomUserInfo: KRoomUserInfo) {
        if (kRoomUserInfo.propers == null) {
            kRoomUserInfo.setPropers(KRoomUserInfo.PropersBean());
        }
        kRoomUserInfo.setUid(uid);
        kRoomUserInfo.setName(nick);
        kRoomUserInfo.setNick(nick);
        kRoomUserInfo.setRole(role);
        kRoomUserInfo.isSing();
        kRoomUserInfo.propers.wealthFrame = entryShow;
        kRoomUserInfo.propers.carDiyJson = carDiyJson;
        kRoomUserInfo.propers.carFrame = carFrame;
        kRoomUserInfo.propers.actTitles = actTitles;
        kRoomUserInfo.propers.setAvatar(avatar);
        kRoomUserInfo.propers.avatarFrame = avatarFrame;
        kRoomUserInfo.propers.setChatBubble(chatBubble);
        kRoomUserInfo.propers.couple_lv = couple_lv;
        kRoomUserInfo.propers.couple_nick = couple_nick;
        kRoomUserInfo.propers.couple_uid = couple_uid;
        kRoomUserInfo.propers.familyLevel = familyLevel;
        kRoomUserInfo.propers.familyTag = familyTag;
        kRoomUserInfo.propers.guildTag = guildTag;
        kRoomUserInfo.propers.guildTagUrl = guildTagUrl;
        kRoomUserInfo.propers.setMedal(medal);
        kRoomUserInfo.propers.setNoble_level(noble_level);
        kRoomUserInfo.propers.setSex(sex);
        kRoomUserInfo.propers.setSymbol(symbol);
        kRoomUserInfo.propers.uidLevel = uidLevel;
        kRoomUserInfo.propers.vipMedalImg = vipMedalImg;
        kRoomUserInfo.propers.vipName = vipName;
        kRoomUserInfo.propers.wealthLv = wealthLv;
        kRoomUserInfo.propers.isFans = isFans;
    }

    /**
     * Always starts from a new PropersBean, so no null check is needed. rookieGiftId is set here,
     * but isFans is not, so isFans keeps whatever the new bean starts with.
     */
    fun toKRoomUserInfo(): KRoomUserInfo {
        val info = KRoomUserInfo()
        info.setPropers(KRoomUserInfo.PropersBean());
        info.setUid(uid);
        info.setName(nick);
        info.setNick(nick);
        info.setRole(role);
        info.isSing();
        info.propers.rookieGiftId = rookieGiftId;
        info.propers.wealthFrame = entryShow;
        info.propers.carDiyJson = carDiyJson;
        info.propers.carFrame = carFrame;
        info.propers.actTitles = actTitles;
        info.propers.setAvatar(avatar);
        info.propers.avatarFrame = avatarFrame;
        info.propers.setChatBubble(chatBubble);
        info.propers.couple_lv = couple_lv;
        info.propers.couple_nick = couple_nick;
        info.propers.couple_uid = couple_uid;
        info.propers.familyLevel = familyLevel;
        info.propers.familyTag = familyTag;
        info.propers.guildTag = guildTag;
        info.propers.guildTagUrl = guildTagUrl;
        info.propers.setMedal(medal);
        info.propers.setNoble_level(noble_level);
        info.propers.setSex(sex);
        info.propers.setSymbol(symbol);
        info.propers.uidLevel = uidLevel;
        info.propers.vipMedalImg = vipMedalImg;
        info.propers.vipName = vipName;
        info.propers.wealthLv = wealthLv;

        return info
    }

    /**
     * The list is nullable, so callers must handle both a missing list and an empty one.
     */
    @Keep
    data class BatchUserRes(
        val list: List<UserInfo>?,
    )
}
