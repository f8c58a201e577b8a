/*
 * Callback run when a list needs its next page of data loaded.
 */
package com.quavovo.hsing.interfaces;

public interface OnLoadMoreListener {

	public void onLoadMore();
	
}
