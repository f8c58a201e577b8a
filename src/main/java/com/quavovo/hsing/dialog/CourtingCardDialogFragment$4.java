/*
 * Callback for the card-opening animation. When the animation finishes, the card layout is
 * revealed and the animation view is hidden. Pause, repeat and step events are ignored.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.opensource.svgaplayer.SVGACallback;

class CourtingCardDialogFragment$4 implements SVGACallback {
    public final CourtingCardDialogFragment fragment;

    public CourtingCardDialogFragment$4(CourtingCardDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onPause() {

    }


    @Override
    public void onFinished() {
        fragment.cardLayout.setVisibility(View.VISIBLE);
        fragment.openCardSvga.setVisibility(View.GONE);
    }


    @Override
    public void onRepeat() {

    }


    @Override
    public void onStep(int frame, double percentage) {

    }
}
