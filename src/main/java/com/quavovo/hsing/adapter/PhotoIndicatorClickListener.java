package com.quavovo.hsing.adapter;

import android.view.View;

class PhotoIndicatorClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        throw null;
    }
}
