/*
 * A Runnable posted to the root layout that records its measured height after layout, so the
 * keyboard listener can restore that height later.
 */
package com.quavovo.hsing.dialog;

class RoomChatDialogFragment$4 implements Runnable {
	public final RoomChatDialogFragment fragment;
	
	public RoomChatDialogFragment$4(RoomChatDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.rootHeight = fragment.rootLayout.getMeasuredHeight();
	}
}
