package com.telletor.kroom.core

/** RoomClient.roomRTCInfo 的 lazy 初始化体。 */
internal object RoomRtcInfoInitializer : () -> RoomRTCInfo {
    /**
     * Builds a new RoomRTCInfo on every invoke and keeps no state.
     */
    override fun invoke(): RoomRTCInfo = RoomRTCInfo()
}
