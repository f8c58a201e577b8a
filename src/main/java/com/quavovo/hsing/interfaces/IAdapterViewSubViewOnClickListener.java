/*
 * Callback for clicks on a sub-view inside an adapter item, or on the adapter itself.
 */
package com.quavovo.hsing.interfaces;

public interface IAdapterViewSubViewOnClickListener {
	void onSubViewClick(int action, int subViewId);

	void onAdapterClick();
}
