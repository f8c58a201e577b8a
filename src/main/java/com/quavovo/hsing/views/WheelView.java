/*
 * A vertical picker built as a ScrollView holding a LinearLayout of single-line TextViews, with
 * offset blank rows added at both ends so the first and last real items can reach the centre row.
 * setItems builds the rows and sizes the view to offset*2+1 rows from the first row's measured
 * height. Each scroll recolours the centre row through refreshItemView. After a touch is released,
 * scrollerTask polls until scrolling stops, snaps to the nearest row and reports the item to the
 * listener. itemHeight stays 0 until setItems measures a row, and the scroll arithmetic divides by
 * it.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView
{

    /**
     * Subclass it and override onSelected; the default does nothing.
     */
    public static class OnWheelViewListener
    {
        public void onSelected(String selectedItem)
        {
        }
    }

    public Context            context;
    public LinearLayout       container;
    /**
     * Polling interval in milliseconds between scroll-position checks.
     */
    public final int          scrollDelay = 50;
    /**
     * Measured once from the first row ever built; later setItems calls reuse it.
     */
    public int                itemHeight  = 0;
    public ArrayList<String>  items;
    public OnWheelViewListener onWheelViewListener;
    public int                visibleCount;
    /**
     * Index into the padded items list, so it includes the leading blank rows.
     */
    public int                selectedIndex;
    public Runnable           scrollerTask;
    /**
     * Scroll position at the previous poll; an unchanged value means scrolling has stopped.
     */
    public int                initialY;

    public int selectedColor = Color.parseColor("#333333");
    public int normalColor   = Color.parseColor("#d1d0dc");



    /**
     * Also sets how many rows show above and below the centre; offset 1 shows three rows.
     */
    public int offset        = 1;                             // 偏移量（需要在最前面和最后面补全）

    public WheelView(Context context)
    {
        super(context);
        initView(context);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context)
    {
        this.context = context;

        selectedIndex = offset;
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // The container is the ScrollView's single child, so all rows scroll together.
        this.addView(container);

        // Waits until scrolling stops, then snaps to the nearest item
        scrollerTask = new Runnable() {

            public void run() {
                int newY = getScrollY();
                // Once stopped, finds the nearest row. With itemHeight 60, scrollY 130 (remainder
                // 10) snaps back to 120 and selects index 2+offset, while scrollY 160 (remainder
                // 40 > 30) snaps to 180 and selects 3+offset.
                if (initialY - newY == 0) {
                    final int remainder = initialY % itemHeight;
                    final int divided = initialY / itemHeight;

                    if (remainder == 0) {
                        selectedIndex = divided + offset;

                        notifySelected();
                    } else {
                        if (remainder > itemHeight / 2) {
                            WheelView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    WheelView.this.smoothScrollTo(0, initialY
                                            - remainder + itemHeight);
                                    selectedIndex = divided + offset + 1;

                                    notifySelected();
                                }
                            });
                        } else {
                            WheelView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    WheelView.this.smoothScrollTo(0, initialY - remainder);
                                    selectedIndex = divided + offset;

                                    notifySelected();
                                }
                            });
                        }
                    }
                } else {
                    initialY = getScrollY();
                    // Still moving: records the new position and polls again after scrollDelay.
                    WheelView.this.postDelayed(scrollerTask, scrollDelay);
                }
            }
        };
    }

    /**
     * Clamps selectedIndex into the padded list and reports that item, which can be a blank
     * padding string. A negative index becomes 0; an index at or past the end steps back by one
     * through recursion until it fits. Nothing is clamped when no listener is set.
     */
    public final void notifySelected() {
        synchronized (WheelView.class) {

            if (onWheelViewListener != null) {
                if (selectedIndex < items.size()) {

                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    onWheelViewListener.onSelected(items.get(selectedIndex));
                } else {
                    selectedIndex--;
                    notifySelected();
                }
            }
        }
    }

    public void setBackgroundDrawable(Drawable background)
    {

    }

    public List<String> getItems()
    {
        return items;
    }

    public void setItems(List<String> list)
    {
        // Works on a new list, so the blank padding is never added to the caller's list.
        items = new ArrayList<String>();
        items.clear();
        items.addAll(list);


        // Pads both ends; ["a","b"] with offset 1 becomes ["", "a", "b", ""].
        for (int i = 0; i < offset; i++)
        { // 前面和后面补全
            items.add(0, "");
            items.add("");
        }

        container.removeAllViews();

        visibleCount = offset * 2 + 1;
        for (String item : items)
        {
            TextView view = new TextView(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(params);
            view.setSingleLine(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            view.setText(item);
            view.setGravity(Gravity.CENTER);
            // 15 dp converted to pixels, rounded to the nearest integer.
            int padding = (int) (15 * context.getResources().getDisplayMetrics().density + 0.5f);
            view.setPadding(padding, padding, padding, padding);
            if (0 == itemHeight)
            {
                // Measures with unspecified width and a large AT_MOST height to get the row's
                // natural height.
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                itemHeight = view.getMeasuredHeight();
                container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight
                        * visibleCount));
                // The cast requires this view to have LinearLayout.LayoutParams; the height
                // becomes itemHeight*visibleCount, 180 for 60 px rows and offset 1.
                android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) getLayoutParams();
                this.setLayoutParams(new android.widget.LinearLayout.LayoutParams(lp.width, itemHeight
                        * visibleCount));

            }

            container.addView(view);
        }

        // Colours rows for scroll position 0, making the first real item the highlighted one.
        refreshItemView(0);
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        setBackgroundDrawable(null);
    }


    public final void refreshItemView(int y)
    {
        // Uses the same half-row rounding as scrollerTask; position indexes the container's
        // children, blank rows included.
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        int divided = y / itemHeight;

        if (remainder == 0) {
            position = divided + offset;
        } else {
            if (remainder > itemHeight / 2) {
                position = divided + offset + 1;
            }
        }

        int childSize = container.getChildCount();
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) container.getChildAt(i);
            if (null == itemView) {
                return;
            }
            if (position == i) {
                itemView.setTextColor(selectedColor);

            } else {
                itemView.setTextColor(normalColor);
            }
        }
    }

    @Override
    public void fling(int velocityY) {
        // Passes one third of the velocity, so flings travel a shorter distance.
        super.fling(velocityY / 3);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // Polling starts only on release; a fling that follows keeps changing scrollY, so the
            // poll keeps re-posting until it ends.
            case MotionEvent.ACTION_UP:
                initialY = getScrollY();
                this.postDelayed(scrollerTask, scrollDelay);
                break;
        }

        return super.onTouchEvent(ev);
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        // Shifts selectedIndex so the same real item stays selected; rows are padded only in
        // setItems, so the new offset shows on the next setItems call.
        selectedIndex += offset - this.offset;
        this.offset = offset;
    }

    public String getSeletedItem()
    {
        // Indexes the padded list with the padded index.
        return items.get(selectedIndex);
    }

    public int getSeletedIndex()
    {
        return selectedIndex - offset;
    }

    /**
     * Sets selectedIndex immediately and posts the scroll so it runs later on the UI thread, using
     * itemHeight as it is then; the listener is not notified.
     */
    public void setSeletion(final int position)
    {
        selectedIndex = position + offset;
        this.post(new Runnable() {
            @Override
            public void run() {
                WheelView.this.smoothScrollTo(0, position * itemHeight);
            }
        });

    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener)
    {
        this.onWheelViewListener = onWheelViewListener;
    }

    public OnWheelViewListener getOnWheelViewListener()
    {
        return onWheelViewListener;
    }

}
