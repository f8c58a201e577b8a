/*
 * View click handler whose onClick always throws a NullPointerException.
 */
package com.quavovo.hsing.views;

import android.view.View;

class DateChooseDialogCancelListener implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		throw null;
	}
}
