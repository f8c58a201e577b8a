/*
 * A Runnable that dismisses its fragment with state loss allowed, so it can still run after the
 * fragment's state is saved.
 */
package com.quavovo.hsing.dialog;

class RecomRoomDialogFragment$2 implements Runnable {
	public final RecomRoomDialogFragment fragment;
	
	public RecomRoomDialogFragment$2(RecomRoomDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.dismissAllowingStateLoss();
	}
}
