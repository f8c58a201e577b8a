/*
 * Receives the user info that onSessionClick loads in the background. It stores the result on the
 * fragment and re-runs the same follow-button test that onSessionClick applied to the value it got
 * back at once.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;

class RoomChatDialogFragment$6 implements NewUserInfoUtil.OnGetUserInfoCallback {
	public final RoomChatDialogFragment fragment;
	public final int uid;
	
	public RoomChatDialogFragment$6(RoomChatDialogFragment fragment, int uid) {
		this.fragment = fragment;
		this.uid = uid;
	}
	
	@Override
	public void onUserInfoResult(boolean success, NewUserInfo userInfo) {
		// The result is stored even when success is false, so it may replace the earlier value
		// with null.
		this.fragment.userInfo = userInfo;
		// The follow button shows only when uid is not 10000, info is present, the friend value is
		// neither 1 nor 2, and the user is not the current user's cp partner. For example, friend
		// value 0 with no cp_info shows it.
		boolean isFriend = uid != 10000 && userInfo != null && userInfo.getFriend() != 1 && userInfo.getFriend() != 2 && (userInfo.cp_info == null || userInfo.cp_info.cp_uid != ArbChatApplication.instance.getUid());
		this.fragment.followButton.setVisibility(isFriend ? View.VISIBLE : View.GONE);
	}
}
