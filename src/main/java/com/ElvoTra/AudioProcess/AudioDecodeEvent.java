/*
 * A callback with one no-argument method, onEvent, that a listener implements to be notified.
 */
package com.ElvoTra.AudioProcess;

public interface AudioDecodeEvent {
	void onEvent();
}
