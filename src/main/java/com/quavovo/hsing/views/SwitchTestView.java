/*
 * Flips the static switchOn flag after a three-stroke touch pattern, then shows a short toast
 * naming the new state. The first stroke must start in the top-right quarter and end in the
 * bottom-left, which sets startedTop. The second runs from the top-left to the bottom-right and
 * sets startedBottom. The third starts in the top half and must pass through the top-left,
 * bottom-left, bottom-right and top-right quarters in that order before release. Returning false
 * from ACTION_DOWN ends the gesture, so its moves and release are never seen.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.quavovo.hsing.ArbChatApplication;

public class SwitchTestView extends View {

	public boolean startedTop, startedBottom;
	public int gestureStep;

	public SwitchTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchTestView(Context context) {
		super(context);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only accept touches that fit the current stage of the gesture
				if (startedBottom) {
					gestureStep = 0;
					// A third stroke starting in the bottom half abandons the whole pattern.
					if (y > getHeight() / 2) {
						startedBottom = false;
						startedTop = false;
						return false;
					}
				} else if (startedTop) {
					if (y > getHeight() / 2 || x > getWidth() / 2) {
						startedTop = false;
						return false;
					}
				} else if (y > getHeight() / 2 || x < getWidth() / 2) {
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Tracks a circular gesture through the four quadrants
				if (startedBottom) {
					if (y < getHeight() / 2 && x < getWidth() / 2) {
						if (gestureStep == 0) gestureStep = 1;
					} else if (y > getHeight() / 2 && x < getWidth() / 2) {
						if (gestureStep == 1) gestureStep = 2;
					} else if (y > getHeight() / 2 && x > getWidth() / 2) {
						if (gestureStep == 2) gestureStep = 3;
					} else if (y < getHeight() / 2 && x > getWidth() / 2) {
						if (gestureStep == 3) gestureStep = 4;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Closes the circular gesture which toggles the switch
				if (startedBottom) {
					// Releasing before all four quarters are reached leaves startedBottom set, so
					// the third stroke can be tried again.
					if (gestureStep == 4) {
						startedBottom = false;
						startedTop = false;
						gestureStep = 0;
						switchOn = !switchOn;
						Toast.makeText(ArbChatApplication.instance, (switchOn ? "open" : "close"), Toast.LENGTH_SHORT).show();
					}
				} else if (startedTop) {
					if (y > getHeight() / 2 && x > getWidth() / 2) {
						startedBottom = true;
					}
				} else if (y > getHeight() / 2 && x < getWidth() / 2) {
					startedTop = true;
				}
				break;
		}

    	return true;
    }

	public static boolean switchOn = false;
}
