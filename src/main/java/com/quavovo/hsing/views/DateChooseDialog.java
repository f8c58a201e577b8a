/*
 * A Dialog whose show and dismiss act only while an owner activity is set and that activity is
 * neither destroyed nor finishing. Otherwise both calls return without doing anything. Exceptions
 * thrown by the super calls are logged under the tag "BaseDialog" and not rethrown.
 */
package com.quavovo.hsing.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.quavovo.hsing.utils.LogUtil;

public class DateChooseDialog extends Dialog {
	protected DateChooseDialog(Context context) {
		super(context);
	}

	@Override
	public final void dismiss() {
		if (getOwnerActivity() == null || getOwnerActivity().isDestroyed() || getOwnerActivity().isFinishing()) {
			return;
		}
			try {
				super.dismiss();
			} catch (Exception e) {
				LogUtil.info("BaseDialog", e.getMessage());
			}

	}

	@Override
	public final void show() {
		if (getOwnerActivity() == null || getOwnerActivity().isDestroyed() || getOwnerActivity().isFinishing()) {
			return;
		}
			try {
				super.show();
			} catch (Exception e) {
				LogUtil.info("BaseDialog", e.getMessage());
			}
	}

	public interface OnDateChooseDialogListener {

	}

	@SuppressLint("NewApi")
	public static class Builder {

	}

}
