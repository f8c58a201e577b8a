/*
 * Click handler for the shield entry of a moment's more menu. It removes the menu's item from the
 * fragment's list adapter, closes the open guide if there is one, and then reports the click to
 * Sensors analytics.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.view.guideview.Guide;

class NewestTopicDynamicListFragment$1$1 implements View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
        component.fragment.adapter.remove(component.item);
        Guide guide = component.fragment.guide;
        if(guide != null)
        {
            guide.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final NewestTopicDynamicListFragment$1 component;

    public NewestTopicDynamicListFragment$1$1(NewestTopicDynamicListFragment$1 component)
    {
        this.component = component;
    }
}
