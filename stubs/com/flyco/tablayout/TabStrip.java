// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: the row of tabs that its layouts share.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/** A row of title tabs; a tap selects one (or reselects the current one) and tells the listener. */
abstract class TabStrip extends LinearLayout {
    private final Paint paint = new Paint();
    private int currentTab;
    /** The marker under the current tab; unset, it takes that tab's text colour, which reads on the strip's page. */
    private Integer indicatorColor;
    private int intervalColor = Color.TRANSPARENT;
    private OnTabSelectListener listener;

    TabStrip(Context context, AttributeSet attrs) {
        // The attrs reach only LinearLayout, so the tab layouts' own XML styling attributes are
        // not read here, unlike the library.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    /** Replaces the tabs with one per title, the icons (or 0) shown above the titles. */
    void setTabs(CharSequence[] titles, int[] selectedIcons, int[] unselectedIcons) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(new int[]{icon(selectedIcons, i), icon(unselectedIcons, i)});
            tab.setOnClickListener(v -> {
                if (position == currentTab) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= titles.length) currentTab = 0;
        updateTabs();
    }

    private static int icon(int[] icons, int index) {
        return icons != null && index < icons.length ? icons[index] : 0;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            int[] icons = (int[]) tab.getTag();
            tab.setSelected(i == currentTab);
            tab.setTypeface(Typeface.defaultFromStyle(i == currentTab ? Typeface.BOLD : Typeface.NORMAL));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, i == currentTab ? icons[0] : icons[1], 0, 0);
        }
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return getChildCount();
    }

    public TextView getTitleView(int tab) {
        return (TextView) getChildAt(tab);
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIntervalColor(int intervalColor) {
        this.intervalColor = intervalColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(intervalColor);
        for (int i = 1; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            canvas.drawRect(tab.getLeft() - 1, tab.getTop() + tab.getHeight() / 4f, tab.getLeft(), tab.getBottom() - tab.getHeight() / 4f, paint);
        }
        View current = getChildAt(currentTab);
        if (current != null) {
            paint.setColor(indicatorColor != null ? indicatorColor : ((TextView) current).getCurrentTextColor());
            // The indicator is a fixed 4 pixels high, and there is no setter for its height,
            // whereas the library lets it be set.
            canvas.drawRect(current.getLeft(), getHeight() - 4, current.getRight(), getHeight(), paint);
        }
    }
}
