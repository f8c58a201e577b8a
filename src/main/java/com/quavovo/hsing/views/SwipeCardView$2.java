/*
 * Runs on each frame of the snap-back animation. It shrinks the card beneath from its drag-time
 * scale toward 0.9 as the fraction goes from 0 to 1, and reports onScroll.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.view.View;

class SwipeCardView$2 implements ValueAnimator.AnimatorUpdateListener {
	public final SwipeCardView cardView;

	public SwipeCardView$2(SwipeCardView cardView) {
		this.cardView = cardView;
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		View secondItem = cardView.getSecondView();
		if (secondItem != null) {
			float progress = SwipeCardView.scrollProgressOf(cardView);
			// Example: progress 1 at fraction 0.5 gives 0.5·0.1 + 0.9 = 0.95.
			float width = Math.abs((1f - animation.getAnimatedFraction()) * progress) * 0.1f + 0.9f;
			secondItem.setScaleX(width);
			secondItem.setScaleY(width);
		}
		cardView.listener.onScroll();
	}
}
