package com.telletor.view.guideview;

import com.telletor.ar.R;

/** Hint over the record button on the first recording. */
public class SingGuideComponent extends TipComponent {
    public SingGuideComponent() {
        super(R.string.guide_sing_record);
    }
}
