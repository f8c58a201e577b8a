/*
 * A View.OnClickListener with no fields and no constructor arguments.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

class RingPreviewDialogFragment$2 implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		throw null;
	}
}
