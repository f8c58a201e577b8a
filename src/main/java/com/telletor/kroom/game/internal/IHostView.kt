/*
 * Adds the host mode's seat operations to IGameTypeView: seat and user refreshes, mic list
 * updates, speaker volume, faces and gift animations, each for one uid.
 */
package com.telletor.kroom.game.internal

import com.quavovo.hsing.model.GiftBean
import com.quavovo.hsing.ui.face.Face
import io.agora.rtc2.IRtcEngineEventHandler

interface IHostView : IGameTypeView {
    fun refreshSeats2()
    fun refreshSeatUsers()
    fun updateAnchorMicList(seatList: MutableList<*>)
    fun onVolumeChanged(volumeInfo: IRtcEngineEventHandler.AudioVolumeInfo?)
    fun showFace(uid: Int, newFace: Face, showType: Int)

    fun playGiftAnimation(uid: Int, giftBean: GiftBean)
}
