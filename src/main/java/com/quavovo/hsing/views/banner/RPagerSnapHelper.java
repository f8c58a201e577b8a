package com.quavovo.hsing.views.banner;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Snaps a list page by page; OnPageListener is told when another page settles.
 */
public class RPagerSnapHelper extends PagerSnapHelper {

    public interface OnPageListener {
        /** currentPosition is the adapter position of the page that now shows. */
        void onPageSelected(int oldPosition, int currentPosition);
    }
}
