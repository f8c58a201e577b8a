/*
 * Resets the stack after a short drag once the card has slid back to its origin. It restores the
 * second card to full scale, clears the animating flag so touches are handled again, and zeroes
 * the drag position and touch-down point.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

class SwipeCardView$1 extends AnimatorListenerAdapter {
	public final SwipeCardView cardView;

	public SwipeCardView$1(SwipeCardView cardView) {
		this.cardView = cardView;
	}

	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		Log.d("ddddd", "onAnimationEnd: reset");
		View secondItem = cardView.getSecondView();
		if (secondItem != null) {
			secondItem.setScaleX(1.0f);
			secondItem.setScaleY(1.0f);
		}
		cardView.animating = false;
		// Zeroing cardX and cardY makes the next ACTION_DOWN read the card's position afresh from
		// the top view.
		cardView.cardX = 0f;
		cardView.cardY = 0f;
		cardView.touchDownX = 0f;
		cardView.touchDownY = 0f;
	}

	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		Log.d("ddddd", "onAnimationCancel: reset");
	}
}
