/*
 * Hides the chosen moment by removing it from the fragment's adapter, then closes the menu guide
 * and records the click; no request is sent here.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.view.guideview.Guide;

class ShieldClickListener implements View.OnClickListener {
    public final MoreMenuComponent guideComponent;

    public ShieldClickListener(MoreMenuComponent component) {
        this.guideComponent = component;
    }

    @Override
    public final void onClick(View view) {
        int defaultValue = FollowDynamicListFragment.DEFAULT_VALUE;
        guideComponent.fragment.adapter.remove(guideComponent.item);
        Guide guide = guideComponent.fragment.guide;
        if (guide != null) {
            guide.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
