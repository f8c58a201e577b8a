/*
 * Makes every scroll-state change of a NumberPicker count as a click on that picker.
 */
package com.quavovo.hsing.views;

import android.widget.NumberPicker;

class PerformClickOnScrollListener implements NumberPicker.OnScrollListener {
    @Override
    public final void onScrollStateChange(NumberPicker view, int scrollState) {
        view.performClick();
    }
}
