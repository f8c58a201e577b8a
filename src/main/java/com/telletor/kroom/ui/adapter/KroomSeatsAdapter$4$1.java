/*
 * Image load listener started by KroomSeatsAdapter$4 once a delayed face animation has finished
 * and its result image is shown. Both onStart and onLoaded schedule the holder's refreshRunnable
 * to clear the face. onLoaded also turns the loaded bitmap into an inline icon and adds a chat
 * message for the seat's user.
 */
package com.telletor.kroom.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.telletor.base.richmedia.span.RichImageSpan;
import com.telletor.image.LoadListener;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.core.RoomClient;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.ViewUtil;

class KroomSeatsAdapter$4$1 extends LoadListener<Bitmap> {

    public final KroomSeatsAdapter$4 callback;
    public final String executePath;

    public KroomSeatsAdapter$4$1(KroomSeatsAdapter$4 callback, String executePath) {
        this.callback = callback;
        this.executePath = executePath;
    }

    @Override
    public final void onStart() {
        KroomSeatsAdapter.RadioSeatsViewHolder holder = this.callback.holder;
        // Clears the face 1500 ms after loading begins. The post is tied to faceView, and
        // resetFaceAnim removes it, so a new face cancels a pending clear.
        holder.faceView.postDelayed(holder.refreshRunnable, 1500L);
    }

    @Override
    public final void onLoaded(Bitmap result) {
        KroomSeatsAdapter.RadioSeatsViewHolder holder = this.callback.holder;
        // Posted again here, so the 1500 ms delay restarts from the moment the image is ready.
        holder.faceView.postDelayed(holder.refreshRunnable, 1500L);
        // send message
        BitmapDrawable drawable = new BitmapDrawable(null, result.copy(result.getConfig(), true));
        int s = ViewUtil.inlineIconSize;
        drawable.setBounds(0, 0, s, s);
        // The span covers the whole path text, so the message displays only the image sized to
        // inlineIconSize.
        final SpannableString spannable = SpannableString.valueOf(this.executePath);
        spannable.setSpan(new RichImageSpan(drawable), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        KRoomUserInfo user = this.callback.itemHolder.user;
        // The holder may have been rebound to another user while the image loaded. The message is
        // added only if the seat still holds the uid the face was played for.
        if (user != null && user.getUid() == this.callback.uid) {
            KRoomUserInfo kRoomUserInfo;
            try {
                // Room client data is preferred. If the client is null or throws, the holder's
                // user is used instead.
                RoomClient roomClient = KRoomJNI.roomClient;
                if (roomClient != null) {
                    kRoomUserInfo = roomClient.getRoomUserInfo(this.callback.uid);
                } else {
                    kRoomUserInfo = null;
                }
            } catch (Exception e) {
                kRoomUserInfo = null;
            }
            KRoomCore.getInstance().addMessage(new MsgItem(kRoomUserInfo != null ? kRoomUserInfo : user, null, spannable, 13));
        }
    }
}
