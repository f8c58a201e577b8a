package com.telletor.kroom.ui.fragment;

import android.view.View;

class ThrowingClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        View.OnClickListener clickListener = null;
        clickListener.onClick(v);
    }
}
