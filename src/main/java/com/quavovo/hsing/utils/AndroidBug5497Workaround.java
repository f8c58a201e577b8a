/*
 * Keeps an activity's content view sized to the part of the window the soft keyboard leaves
 * visible. The constructor takes the first child of android.R.id.content and registers a global
 * layout listener. On each layout pass where the visible frame's bottom edge has moved, the
 * listener sets that child's layout height and requests a new layout.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// Resizes the content view when the soft keyboard changes the visible window frame.
public class AndroidBug5497Workaround {

    public final View contentView;
    /**
     * Starts at 0, so the first layout pass always runs the resize branch. The height seen on that
     * first pass is kept as originalHeight.
     */
    public int previousBottom;
    public final FrameLayout.LayoutParams contentLayoutParams;
    public int originalHeight;
    public boolean firstLayout = true;

    public AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout){
                    originalHeight = contentView.getHeight();
                    firstLayout = false;
                }
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int usableHeightNow = r.bottom;
                if (usableHeightNow != previousBottom) {
                    int usableHeightSansKeyboard = contentView.getRootView().getHeight();
                    int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                    // A gap larger than a fifth of the root height counts as the keyboard. With a
                    // 2000 px root and a visible bottom of 1200, the gap is 800 > 400, so the
                    // height becomes 1200. A bottom of 1900 leaves a gap of 100 and restores
                    // originalHeight.
                    if (heightDifference > (usableHeightSansKeyboard/5)) {
                        contentLayoutParams.height = usableHeightNow;
                        // keyboard probably just became visible
                    } else {
                        contentLayoutParams.height = originalHeight;
                        // keyboard probably just became hidden
                    }
                    contentView.requestLayout();
                    previousBottom = usableHeightNow;
                }
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
}
