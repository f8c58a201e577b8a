package com.telletor.view.guideview;

import com.telletor.ar.R;

/** Hint over the publish button on the first chorus. */
public class ChorusPublicComponent extends TipComponent {
    public ChorusPublicComponent() {
        super(R.string.guide_chorus_public);
    }
}
