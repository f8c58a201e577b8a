/*
 * Receives the response to the joinGuiderRoom request. Failure and success both dismiss the
 * fragment with state loss allowed, because the answer may arrive after the fragment's state has
 * been saved.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

class RecomRoomDialogFragment$6 extends OnHttpsListener<BaseRes<Object>> {
	public final RecomRoomDialogFragment fragment;
	
	public RecomRoomDialogFragment$6(RecomRoomDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(int code, String msg, int cmd, Object tag) {
		fragment.dismissAllowingStateLoss();
	}
	
	@Override
	public void onResult(int code, BaseRes<Object> res, int cmd, Object tag) {
		fragment.dismissAllowingStateLoss();
	}
}
