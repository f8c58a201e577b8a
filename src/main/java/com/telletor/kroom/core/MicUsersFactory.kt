/*
 * Singleton supplier returning a new, empty SparseArray of room users on every call.
 */
package com.telletor.kroom.core

import android.util.SparseArray
import com.quavovo.hsing.model.KRoomUserInfo

internal object MicUsersFactory : () -> SparseArray<KRoomUserInfo> {
    override fun invoke(): SparseArray<KRoomUserInfo> = SparseArray()
}
