/*
 * Waits for a layout with non-zero width, pushes that size into the view's drawer, then
 * unregisters itself so it runs only once.
 */
package com.quavovo.hsing.views;

import android.view.ViewTreeObserver;

class LyricViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final LyricView view;

	public LyricViewLayoutListener(LyricView view) {
		this.view = view;
	}

	@Override
	public final void onGlobalLayout() {
		if (view.getWidth() == 0)
			return;

		if (view.updateDrawerSize()) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

}
