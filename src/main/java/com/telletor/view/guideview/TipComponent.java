package com.telletor.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telletor.ar.R;

/**
 * A guide hint in guide_component_tip showing one string, below the target and aligned at its start; the record,
 * publish and accompaniment guides differ only in their text.
 */
abstract class TipComponent implements Component {
    private final int textRes;

    TipComponent(int textRes) {
        this.textRes = textRes;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_component_tip, null);
        ((TextView) view.findViewById(R.id.tvGuideTip)).setText(textRes);
        return view;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return FIT_START;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 8;
    }
}
