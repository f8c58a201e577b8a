package com.telletor.compose.kroom

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.telletor.kroom.entity.RoomVipInfo

internal class RewardItemContent(private val roomVipInfo: RoomVipInfo) {
    @Composable
    fun LazyItemScope.RewardItem() {
        // A null userData makes isSelf false, the same as any role other than 500.
        reward(isSelf = roomVipInfo.userData?.role == 500, roomVipInfo.awardIconData)
    }
}
