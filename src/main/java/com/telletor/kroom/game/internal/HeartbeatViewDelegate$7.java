/*
 * Animation-play callback that ignores clicks and start events and routes an error into the same
 * path as normal completion.
 */
package com.telletor.kroom.game.internal;

import com.telletor.view.animplay.IPlayCallBack;

class HeartbeatViewDelegate$7 implements IPlayCallBack {
    @Override
    public final void onClick(String str) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete() {
        throw null;
    }

    @Override
    public final void onError() {
        // An error is handled exactly like a finished animation.
        onComplete();
    }
}
