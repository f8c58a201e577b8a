package com.telletor.view.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view that a {@link Guide} shows beside its highlighted target.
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

    View getView(LayoutInflater inflater);

    int getAnchor();

    /** Offsets in dp, added after the component is placed. */
    int getXOffset();

    int getYOffset();

    int getFitPosition();
}
