/*
 * View click listener with a no-argument constructor and a single click handler.
 */
package com.telletor.kroom.game.internal;

import android.view.View;

class KTVViewDelegate$1 implements View.OnClickListener {
    KTVViewDelegate$1() {
    }

    @Override
    public final void onClick(View view) {
        throw null;
    }
}
