/*
 * Wheel selection handler whose onSelected throws a NullPointerException for any item.
 */
package com.quavovo.hsing.views;

class DateChooseDialogDayListener extends WheelView.OnWheelViewListener {
	@Override
	public final void onSelected(String item) {
		throw null;
	}
}
