/*
 * Finishes a swipe-out when the off-screen animation ends. It zeroes the drag position, drops the
 * selected view and tells the listener which side the card left by, and only then clears the
 * animating flag.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

class SwipeCardView$3 extends AnimatorListenerAdapter {
   public final SwipeCardView cardView;
   public final boolean isLeft;

   public SwipeCardView$3(final SwipeCardView cardView, final boolean isLeft) {
      this.cardView = cardView;
      this.isLeft = isLeft;
   }

   public void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      Log.d("ddddd", "onAnimationEnd: onSelected");
      cardView.cardX = 0f;
      cardView.cardY = 0f;
      // With selectedView null, the next data-changed layout rebuilds every card instead of
      // keeping a held one.
      cardView.selectedView = null;
      if (isLeft) {
         cardView.listener.onSwipeLeft();
      } else {
         cardView.listener.onSwipeRight();
      }
      cardView.animating = false;
   }

   public void onAnimationCancel(Animator animation) {
      super.onAnimationCancel(animation);
      Log.d("ddddd", "onAnimationCancel: onSelected");
   }

}
