/*
 * A popup that dismisses itself on any click and reports the clicked view to Sensors analytics.
 * showAtLocation and dismiss catch any Exception and log its message instead of throwing.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

public class SquareDropDownMenu extends BasePopupWindow implements View.OnClickListener {

    protected SquareDropDownMenu() {
        super(null);
    }

    public static class DropDownMenuItem {
    }

    public interface OnMenuClickListener {
    }

    @Override
    public final void onClick(View v) {
        dismiss();
        // Each clicked view must carry an Integer tag; any other tag makes the cast or the
        // unboxing throw.
        int position = (int) v.getTag();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }
}
