/*
 * When the first face animation on a seat completes, this callback detaches itself. If the face
 * has delayEnabled, it plays the face's result image on the same view, loads that image as a
 * bitmap and adds it to the room's messages as an image span. Otherwise it clears the seat's face
 * animation. onStart, onError and onClick do nothing.
 */
package com.telletor.kroom.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString

import com.telletor.base.richmedia.span.RichImageSpan
import com.telletor.image.ImageLoader
import com.telletor.image.LoadListener
import com.telletor.kroom.KRoomCore
import com.telletor.view.animplay.IPlayCallBack
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.ui.face.Face
import com.quavovo.hsing.ui.face.FaceManager
import com.quavovo.hsing.utils.ViewUtil

internal class RoomSeatFaceCallBack(private val seatView: RoomSeatView,
                                    private val face: Face,
                                    private val faceIndex: Int,
                                    private val userInfo: KRoomUserInfo) : IPlayCallBack {
    override fun onStart() {}
    override fun onComplete() {
        // The callback is removed before the second play call so that it is not left attached
        // while the result image plays.
        seatView.faceAnimView.setPlayCallBack(null)
        if (face.delayEnabled) {
            val filename = face.name
            val filter = face.filter
            // The result image path is built from the face index passed in and the face's name and
            // filter.
            val path = FaceManager.getResultImagePath(faceIndex, filename, filter)
            seatView.faceAnimView.play(path, null)
            ImageLoader.getInstance().load(path, RoomSeatView.AVATAR_OPTIONS,
                    object : LoadListener<Bitmap>() {
                        override fun onStart() {
                            // Queues the seat's hideFaceRunnable on faceAnimView 1500 ms after
                            // loading starts; onLoaded posts it again with the same delay.
                            seatView.faceAnimView.postDelayed(seatView.hideFaceRunnable, 1500L)
                        }

                        override fun onLoaded(bitmap: Bitmap) {
                            seatView.faceAnimView.postDelayed(seatView.hideFaceRunnable, 1500L)
                            // The bitmap is copied as mutable in its own config, and the drawable
                            // is bounded to an emojiSize square.
                            val drawable = BitmapDrawable(null, bitmap.copy(bitmap.config, true))
                            val size = ViewUtil.emojiSize
                            drawable.setBounds(0, 0, size, size)
                            // The span covers the whole path string, from 0 to its length.
                            val ss = SpannableString.valueOf(path)
                            ss.setSpan(RichImageSpan(drawable), 0, ss.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            // The message carries the seat's user info, null, the spannable and
                            // the type value 13, and is added to KRoomCore's message list.
                            val msgItem = MsgItem(userInfo,
                                    null, ss, 13)
                            KRoomCore.getInstance().addMessage(msgItem)
                        }
                    })
        } else {
            seatView.clearFaceAnim()
        }
    }

    override fun onError() {}
    override fun onClick(data: String) {}

}
