/*
 * Callback for press, release and cancel-state changes of a voice touch.
 */
package com.quavovo.hsing.interfaces;

public interface OnVoiceTouchListener {
	public void onTouchDown() ;
	public void onTouchUp();
	public void onTouchStateChanged(boolean isCancel);
}
