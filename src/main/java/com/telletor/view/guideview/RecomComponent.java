package com.telletor.view.guideview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telletor.ar.R;

/**
 * Hint over the first recommended accompaniment. Shown below the target, aligned at its start.
 */
public class RecomComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_component_tip, null);
        ((TextView) view.findViewById(R.id.tvGuideTip)).setText(R.string.guide_recom_song);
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
