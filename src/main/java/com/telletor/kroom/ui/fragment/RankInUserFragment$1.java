/*
 * Click listener that closes the popup tip it was built with and then reports the click to the
 * analytics helper; RankInUserFragment attaches it to the tip's text view.
 */
package com.telletor.kroom.ui.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

class RankInUserFragment$1 implements View.OnClickListener {

    public final BasePopupWindow popupWindow;

    public RankInUserFragment$1(BasePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        popupWindow.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
