/*
 * Callback that reports record state changes as an int and the end of a recording.
 */
package com.quavovo.hsing.interfaces;

public interface OnRecordBtCallback {
	public void onRecordStateChanged(int recordState);

	public void onRecordFinished();
}
