package com.quavovo.hsing.views.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list of pages without ends: after the last page comes the first again
 * (LoopLayoutManager). It snaps page by page and tells onPageListener of each page that settles.
 */
public class RExLoopRecyclerView extends RecyclerView {

    public RPagerSnapHelper.OnPageListener onPageListener;
    private int lastPosition;

    /** The BannerLayoutManager in its endless mode; reverseLayout makes the next page the one before. */
    public static class LoopLayoutManager extends BannerLayoutManager {
        public boolean reverseLayout;
    }

    public RExLoopRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LoopLayoutManager());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE) {
                    return;
                }
                int position = getCurrentPosition();
                if (position != lastPosition && onPageListener != null) {
                    onPageListener.onPageSelected(lastPosition, position);
                }
                lastPosition = position;
            }
        });
    }

    public void setOnPageListener(RPagerSnapHelper.OnPageListener onPageListener) {
        this.onPageListener = onPageListener;
    }

    /** The adapter position of the page nearest the middle, 0 with no page. */
    public int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        View page = layoutManager instanceof BannerLayoutManager
                ? ((BannerLayoutManager) layoutManager).snapHelper.findSnapView(layoutManager) : null;
        return page == null ? 0 : layoutManager.getPosition(page);
    }

    public void setCurScrollPosition(int position) {
        lastPosition = position;
        scrollToPosition(position);
    }
}
