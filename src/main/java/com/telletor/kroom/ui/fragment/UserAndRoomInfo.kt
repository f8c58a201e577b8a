package com.telletor.kroom.ui.fragment

import android.content.Context
import android.content.Intent
import com.telletor.kroom.KRoomCore
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.utils.ActivityUtil

/**
 * Who is looking and from which room, for the charm lists that open other users' profiles.
 */
class UserAndRoomInfo private constructor() {
    fun getUid(): Int = ArbChatApplication.instance.uid

    /** The room the profile is opened from. */
    fun getReportInfo(): String = KRoomCore.getInstance().roomId.toString()

    companion object {
        private val instance = UserAndRoomInfo()

        @JvmStatic
        fun getInstance(): UserAndRoomInfo = instance
    }
}

/**
 * Opens the profile (UserSpaceActivity) of uid; self tells whether it is the viewer's own one, and
 * reportInfo where it was opened from.
 */
fun toCastStar(context: Context, uid: Long, self: Boolean, reportInfo: String?) {
    val intent = Intent(context, UserSpaceActivity::class.java)
    intent.putExtra("key_uid", uid.toInt())
    ActivityUtil.startActivitySafely(context, intent)
}
