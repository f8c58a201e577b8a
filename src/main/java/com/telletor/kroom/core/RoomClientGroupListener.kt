/*
 * Relays IM group callbacks to the room client, acting only on events whose group ID matches
 * roomClient.groupId. Attribute changes, kicks and leaves run inside roomClient.coroutineScope,
 * while dismissal and recycling are posted through postResEvent. Each case is handed to an action
 * object built with the client. A leaving member is also broadcast to the PK room event listeners.
 */
package com.telletor.kroom.core

import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.quavovo.hsing.event.PKRoomEventDispatch
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.Utils
import com.quavovo.hsing.utils.gson.JsonParser
import kotlinx.coroutines.launch

class RoomClientGroupListener(private val roomClient: RoomClient): V2TIMGroupListener() {

    override fun onGroupAttributeChanged(groupID: String, groupAttributeMap: MutableMap<String, String>) {
        // A blank client groupId is rejected first, so a blank incoming ID can never count as a
        // match here.
        if(!Utils.isBlank(roomClient.groupId) && roomClient.groupId == groupID){
            LogUtil.debug("RoomClient","onGroupAttributeChanged: ${JsonParser.toJsonString(groupAttributeMap)}")
            // A new callback is made for each change and passed to applyGroupAttributes with the
            // whole attribute map.
            val callBack = GroupAttributeChangedCallback(roomClient)
            roomClient.coroutineScope.launch {
                roomClient.applyGroupAttributes(groupAttributeMap, callBack)
            }
        }
    }

    override fun onGroupDismissed(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
        super.onGroupDismissed(groupID, opUser)
        // Kotlin == is null-safe, so a null groupID passes only when the client's groupId is also
        // null.
        if(roomClient.groupId == groupID ){
            roomClient.postResEvent { GroupDismissedAction(roomClient).invoke() }
        }
    }

    override fun onGroupRecycled(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
        super.onGroupRecycled(groupID, opUser)
        if(roomClient.groupId == groupID ) {
            roomClient.postResEvent { GroupRecycledAction(roomClient).invoke() }
        }
    }

    override fun onMemberKicked(groupID: String?, opUser: V2TIMGroupMemberInfo?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
        super.onMemberKicked(groupID, opUser, memberList)
        if(roomClient.groupId == groupID){
            roomClient.coroutineScope.launch {
                MemberKickedAction(memberList, roomClient).invoke()
            }
        }
    }

    override fun onMemberLeave(groupID: String?, member: V2TIMGroupMemberInfo?) {
        super.onMemberLeave(groupID, member)
        if(roomClient.groupId == groupID){
            roomClient.coroutineScope.launch {
                MemberLeaveAction(roomClient, member).invoke()
            }
        }
        // Notify every registered PK room event of the leaving member's id (0 if unknown)
        if(roomClient.groupId == groupID) roomClient.postResEvent {
            val dispatch = PKRoomEventDispatch.getInstance()
            // The user ID string is parsed as a decimal Int, so "1234" gives uid 1234; a missing
            // member or user ID gives 0.
            val userId = member?.userID?.toInt()?:0
            for (event in dispatch.listeners) {
                // Null entries in the listener list are skipped, and each listener gets its own
                // KRoomUserInfo instance.
                event?.onPkUserLeft(KRoomUserInfo().apply { uid = userId })
            }
        }
    }
}
