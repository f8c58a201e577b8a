/*
 * Single-button confirm dialog showing the given content text, with the label from
 * R.string.i_know. Its listener only closes the dialog. The window and content views come from two
 * ban layouts.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.RcConfirmDialog;

public class UserBeBanDialog extends RcConfirmDialog {

	public UserBeBanDialog(Context context, String content) {
		super(context);
		this.content = content;
		// The constructor fills the inherited fields directly (content, singleButton, okText,
		// okListener) rather than taking them as parameters.
		singleButton = true;
		String okBarText = ArbChatApplication.getResString(R.string.i_know);
		UserBeBanDialog$2 okListener = new UserBeBanDialog$2();
		this.okText = okBarText;
		this.okListener = okListener;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.ban_rc_dialog;
	}

	@Override
	public final View createContentView(ScrollView rootView) {
		return getLayoutInflater().inflate(R.layout.ban_rc_dialog_text, rootView, false);
	}
}
