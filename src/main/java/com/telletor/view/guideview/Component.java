package com.telletor.view.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view that a {@link Guide} shows beside its highlighted target. Some implementations name the
 * methods in full, others by letter (d view, a anchor, b x offset, c y offset, e fit position);
 * each form answers through the other.
 */
public interface Component {

    /** Beside the target: left, above, right, below, or over it. */
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;
    /** Along the target's side: aligned at its start, at its end, or centred. */
    int FIT_START = 16;
    int FIT_END = 32;
    int FIT_CENTER = 48;

    default View getView(LayoutInflater inflater) {
        return d(inflater);
    }

    default View d(LayoutInflater inflater) {
        return getView(inflater);
    }

    default int getAnchor() {
        return a();
    }

    default int a() {
        return getAnchor();
    }

    /** Offsets in dp, added after the component is placed. */
    default int getXOffset() {
        return b();
    }

    default int b() {
        return getXOffset();
    }

    default int getYOffset() {
        return c();
    }

    default int c() {
        return getYOffset();
    }

    default int getFitPosition() {
        return e();
    }

    default int e() {
        return getFitPosition();
    }
}
