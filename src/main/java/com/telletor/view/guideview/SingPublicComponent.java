package com.telletor.view.guideview;

import com.telletor.ar.R;

/** Hint over the publish button on the first song. */
public class SingPublicComponent extends TipComponent {
    public SingPublicComponent() {
        super(R.string.guide_sing_public);
    }
}
