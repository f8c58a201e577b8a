/*
 * Global layout listener nested under LittleGameViewDelegate, called by ViewTreeObserver after
 * each layout pass.
 */
package com.telletor.kroom.game.internal;

import android.view.ViewTreeObserver;

class LittleGameViewDelegate$1 implements ViewTreeObserver.OnGlobalLayoutListener {
   @Override
   public final void onGlobalLayout() {
      throw null;
   }
}
