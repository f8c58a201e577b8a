/*
 * Resizes the chat dialog's root container when the keyboard changes. When the keyboard appears,
 * it shrinks the container to fit above it; when the keyboard hides, it restores the height that
 * RoomChatDialogFragment$4 recorded.
 */
package com.quavovo.hsing.dialog;

import android.widget.LinearLayout;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.ViewUtil;

class RoomChatDialogFragment$5 implements KeyboardUtil.KeyboardChangeListener {
	public final RoomChatDialogFragment fragment;
	
	public RoomChatDialogFragment$5(RoomChatDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onKeyboardHeightChanged(int keyboardHeight) {
		// The height left above the keyboard is the screen height minus the action bar top padding
		// minus the keyboard height, e.g. 2000 - 80 - 800 = 1120 px.
		int rootViewHeight = ViewUtil.getScreenHeight() - (int) ArbChatApplication.instance.getResources().getDimension(R.dimen.action_bar_padding_top) - keyboardHeight;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.rootLayout.getLayoutParams();
		// A further 49 dp is taken off; at 3x density that is 147 px, so 1120 becomes 973 px.
		lp.height = rootViewHeight - ViewUtil.dp2px(49f);
		fragment.rootLayout.setLayoutParams(lp);
	}
	
	@Override
	public void onKeyboardHidden() {
		// A zero height means the post-layout height was never recorded, so there is nothing to
		// restore.
		if (fragment.rootHeight == 0) {
			return;
		}
		// The layout params are reset only when the height actually differs, which avoids a
		// needless relayout.
		if (fragment.rootLayout.getMeasuredHeight() != fragment.rootHeight) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.rootLayout.getLayoutParams();
			lp.height = fragment.rootHeight;
			fragment.rootLayout.setLayoutParams(lp);
		}
	}
}
