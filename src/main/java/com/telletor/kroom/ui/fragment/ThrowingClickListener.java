package com.telletor.kroom.ui.fragment;

import android.view.View;

class ThrowingClickListener implements View.OnClickListener {
    /** The listener that each click is handed on to. */
    final View.OnClickListener clickListener;

    ThrowingClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        clickListener.onClick(v);
    }
}
