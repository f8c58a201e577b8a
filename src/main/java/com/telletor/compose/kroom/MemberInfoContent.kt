/*
 * Holds VIP info, a role and a callback, and forwards all three unchanged to MemberInfo when
 * invoked as composable content.
 */
package com.telletor.compose.kroom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.telletor.kroom.entity.RoomVipInfo

private class MemberInfoContent(
    private val roomVipInfo: RoomVipInfo,
    private val role: Int,
    private val onMoreClick: (Boolean) -> Unit
) : Function2<Composer?, Int, Unit> {

    @Composable
    override fun invoke(composer: Composer?, changed: Int) {
        MemberInfo(roomVipInfo, role, onMoreClick)
    }
}
