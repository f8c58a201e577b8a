package com.telletor.view.guideview;

import com.telletor.ar.R;

/** Hint over the first recommended accompaniment. */
public class RecomComponent extends TipComponent {
    public RecomComponent() {
        super(R.string.guide_recom_song);
    }
}
