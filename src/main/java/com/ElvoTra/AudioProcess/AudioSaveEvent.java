/*
 * Listener for AudioSaveFileManage: onFrameWritten is called while finishing, and onFinished after
 * the output files are closed.
 */
package com.ElvoTra.AudioProcess;

public interface AudioSaveEvent {
	void onFinished();
	void onFrameWritten();
}
