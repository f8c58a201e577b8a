/*
 * Reacts to the finished user-medal load: only while the activity's loading dialog exists and is
 * showing does it call hideKeyboard, and then a true value opens WearMedalDialogFragment tagged
 * "wear".
 */
package com.quavovo.hsing.activity;

import android.app.Dialog;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.quavovo.hsing.dialog.WearMedalDialogFragment;

class MedalsActivity$3 implements Observer<Boolean> {

	@Override
	public final void onChanged(Boolean openWearDialog) {
		Dialog loadingDialog = activity.loadingDialog;
		// A value delivered with no loading dialog showing does nothing, so no wear dialog opens.
		if (loadingDialog != null)
			if (loadingDialog.isShowing()) {
				activity.hideKeyboard();
				if (openWearDialog.booleanValue()) {
					WearMedalDialogFragment wearmedaldialogfragment = new WearMedalDialogFragment();
					FragmentManager fragmentmanager = activity.getSupportFragmentManager();
					wearmedaldialogfragment.show(fragmentmanager, "wear");
				}
			}
	}

	public final com.quavovo.hsing.activity.MedalsActivity activity;

	public MedalsActivity$3(com.quavovo.hsing.activity.MedalsActivity hostActivity) {
		super();
		activity = hostActivity;
	}
}
