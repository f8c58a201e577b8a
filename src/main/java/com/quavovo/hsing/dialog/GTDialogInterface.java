/*
 * Callback contract for RcDialog buttons, passing the dialog and the chosen option.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.RcDialog;

public interface GTDialogInterface {
	interface OnClickListener {
		public void onButtonClick(RcDialog dialog, int options);
	}
}
