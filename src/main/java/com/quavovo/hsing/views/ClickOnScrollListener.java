/*
 * Calls performClick on the NumberPicker each time its scroll state changes, whatever the new
 * state.
 */
package com.quavovo.hsing.views;

import android.widget.NumberPicker;

class ClickOnScrollListener implements NumberPicker.OnScrollListener {
    public ClickOnScrollListener() {
    }

    @Override
    public final void onScrollStateChange(NumberPicker view, int scrollState) {
        view.performClick();
    }
}
