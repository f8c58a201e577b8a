/*
 * Keeps the card's tilt in step with its slide during a swipe-out, using the drag formula
 * maxRotation·2·(x − originX)/parentWidth degrees.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;

class SwipeCardView$4 implements ValueAnimator.AnimatorUpdateListener {
	public final SwipeCardView cardView;

	public SwipeCardView$4(SwipeCardView cardView) {
		this.cardView = cardView;
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		float rot = cardView.getTopView().getX() - cardView.originX;
		float rotation = cardView.maxRotation * 2f * rot / cardView.parentWidth;
		cardView.getTopView().setRotation(rotation);
	}
}
