/*
 * Play callback that playFaceAnimation sets on a seat's face view. When the face animation ends, a
 * face with delayEnabled is followed by its result image, which is shown in the view and also
 * loaded through ImageLoader with a KroomSeatsAdapter$4$1 listener. That listener schedules
 * cleanup and posts a chat message. Other faces are reset at once, and errors take the same path
 * as completion.
 */
package com.telletor.kroom.ui.adapter;

import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.view.animplay.IPlayCallBack;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceManager;

class KroomSeatsAdapter$4 implements IPlayCallBack {

    public final KroomSeatsAdapter adapter;
    public final KroomSeatsAdapter.RadioSeatsViewHolder holder;
    public final Face face;
    public final int position;
    /**
     * playFaceAnimation passes the same holder as both holder and itemHolder.
     */
    public final KroomSeatsAdapter.RadioSeatsViewHolder itemHolder;
    public final int uid;

    public KroomSeatsAdapter$4(KroomSeatsAdapter adapter, KroomSeatsAdapter.RadioSeatsViewHolder holder, Face face, int position, KroomSeatsAdapter.RadioSeatsViewHolder itemHolder, int uid) {
        this.adapter = adapter;
        this.holder = holder;
        this.face = face;
        this.position = position;
        this.itemHolder = itemHolder;
        this.uid = uid;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete() {
        // The callback is detached first, so playing the result image does not call this method
        // again.
        this.holder.faceView.setPlayCallBack(null);
        if (this.face.delayEnabled) {
            final String executePath = FaceManager.getResultImagePath(this.position, this.face.name, this.face.filter);
            this.holder.faceView.play(executePath, null);
            // The options (fade-in, rounding 50) are built on first use and then shared by every
            // seat through the adapter field.
            if (this.adapter.faceOptions == null) {
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.fadeIn = true;
                builder.rounding = 50;
                this.adapter.faceOptions = new ImageOptions(builder);
            }
            ImageLoader.getInstance().load(executePath, this.adapter.faceOptions, new KroomSeatsAdapter$4$1(this, executePath));
            return;
        }
        this.holder.resetFaceAnim();
    }

    @Override
    public final void onClick(String url) {
    }

    @Override
    public final void onError() {
        // A failed animation is finished the same way as a completed one, so the face never stays
        // stuck on screen.
        onComplete();
    }
}
