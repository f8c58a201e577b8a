/*
 * Runs a frame-by-frame animation through a Handler. A RequireNextFrame runnable, posted as
 * message 256, passes the current frame to the listener's onFrame. It reposts itself while running
 * is true and the listener reports more frames. The listener must be set before running is true.
 */
package com.quavovo.hsing.switchbutton;

import android.os.Handler;
import android.os.Message;

class AnimationController {

    public AnimationController() {}

    public static class AnimationHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Only code 256 carries a frame runnable; other message codes fall through and are
                // ignored.
                case 256:
                    if (msg.obj != null) {
                        ((Runnable) msg.obj).run();
                    }
                    return;
            }
        }
    }

    public class RequireNextFrame implements Runnable {
        @Override
        public final void run() {
            Message msg;
            // Setting running to false cancels the loop, because an already queued message then
            // does nothing.
            if (running) {
                // This runnable never changes frame, so onFrame receives whatever value the field
                // holds.
                listener.onFrame(frame);
                if (listener.hasNextFrame()) {
                    // Schedule the next frame in 16 ms
                    msg = handler.obtainMessage();
                    msg.what = 256;
                    // The same runnable is reposted, so one chain of messages carries the whole
                    // animation.
                    msg.obj = this;
                    handler.sendMessageDelayed(msg, 0x10);
                    return;
                }
                // running is cleared before onAnimationEnd, so the listener already sees the
                // animation as stopped.
                running = false;
                listener.onAnimationEnd();
            }
        }
    }

    public interface OnAnimateListener {
        public abstract void onAnimationEnd();
        public abstract void onAnimationStart();
        public abstract boolean hasNextFrame();
        public abstract void onFrame(int i);
    }

    public boolean running = false;
    public int frameStep = 7;
    public final AnimationHandler handler = new AnimationHandler();
    public OnAnimateListener listener;
    public int frame;

}
