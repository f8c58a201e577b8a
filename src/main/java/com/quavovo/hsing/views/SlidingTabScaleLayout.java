/*
 * Keeps a row of TextView tabs in a LinearLayout inside a horizontal scroll view and ties it to a
 * ViewPager. setViewPager builds one tab per title and listens for page changes. A click on
 * another tab (through selectTab) and a page change both end in setCurrentTab, which calls
 * updateTabs. updateTabs restyles every tab, scrolls the selected one toward the centre and
 * redraws, and onDraw paints the indicator under it. The styling setters store their value and
 * call updateTabs or invalidate, so they apply at once.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A scrolling row of title tabs over a ViewPager: the selected title is drawn larger (its text
 * size against the others') and in its own colour, with an indicator bar under it. A tap turns
 * the pager (at once with snapOnTabClick, else with a slide); a page change moves the selection.
 */
public class SlidingTabScaleLayout extends HorizontalScrollView {

    /**
     * The only child of the scroll view; each tab is one TextView in it, and tab indexes are child
     * indexes.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    /**
     * Sizes in sp, set on the tabs by updateTabs.
     */
    private float selectedTextSize = 16;
    private float unselectedTextSize = 14;
    private int textSelectColor = Color.WHITE;
    private int textUnselectColor = Color.LTGRAY;
    /**
     * One colour paints the bar solid; two or more run as a gradient.
     */
    private int[] indicatorColors = {Color.WHITE};
    /**
     * False makes a tab click slide the pager; true jumps to the page.
     */
    private boolean snapOnTabClick;

    public SlidingTabScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to at least the view's width when the tabs are too few to fill
        // it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the indicator needs it.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        tabsContainer.removeAllViews();
        // 12 dp of side padding, for example 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            // A final copy so that each click lambda keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> onTabClick(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // the pager's own position: a right-to-left pager hands its listeners the mirrored one
                setCurrentTab(viewPager.getCurrentItem());
            }
        });
        // Clamps to the last tab; for example, pager item 5 with 3 titles gives 2, and no titles
        // gives 0.
        currentTab = Math.min(viewPager.getCurrentItem(), Math.max(0, titles.length - 1));
        updateTabs();
    }

    public void setupWithTitles(ViewPager viewPager, String[] titles) {
        setViewPager(viewPager, titles);
    }

    public void setupWithViewPager(ViewPager viewPager, String[] titles) {
        setViewPager(viewPager, titles);
    }

    private void onTabClick(int position) {
        // A tap on the selected tab only reports a reselect; the page stays.
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        // Selecting before the listener runs means getCurrentTab already returns the new tab
        // inside the callback.
        selectTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    /** Selects the tab and turns the pager to its page. */
    public void selectTab(int position) {
        setCurrentTab(position);
        // Skips the call when the pager is already on that page; otherwise the page change also
        // calls setCurrentTab.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, !snapOnTabClick);
        }
    }

    public void setCurrentTab(int currentTab) {
        // There is no range check: an index with no tab leaves every tab unselected and draws no
        // indicator.
        this.currentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public TextView getTitleView(int tab) {
        // Returns null for an index with no tab.
        return (TextView) tabsContainer.getChildAt(tab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Text sizes in sp of the selected and of the other titles. */
    public void setTextSizes(float selectedTextSize, float unselectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        this.unselectedTextSize = unselectedTextSize;
        updateTabs();
    }

    public void setTabTextSize(float selectedTextSize, float unselectedTextSize) {
        setTextSizes(selectedTextSize, unselectedTextSize);
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabs();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabs();
    }

    public void setIndicatorColor(int indicatorColor) {
        setIndicatorColors(new int[]{indicatorColor});
    }

    /** Several colours run as a gradient along the indicator. */
    public void setIndicatorColors(int[] indicatorColors) {
        // Only redraws, since the tabs themselves do not use the indicator colours.
        this.indicatorColors = indicatorColors;
        invalidate();
    }

    public void setSnapOnTabClick(boolean snapOnTabClick) {
        // Read only at the next tab click.
        this.snapOnTabClick = snapOnTabClick;
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? textSelectColor : textUnselectColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : unselectedTextSize);
        }
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // Centres the tab: for example, left 600, tab width 200 and view width 1000 scroll to
            // 600 - 400 = 200; the scroll is clamped at 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // A fixed 16 dp bar, centred under the tab.
        float width = 16 * density;
        float left = tab.getLeft() + (tab.getWidth() - width) / 2;
        // The bar is 3 dp tall and ends 2 dp above the view's bottom edge.
        float bottom = getHeight() - 2 * density;
        if (indicatorColors.length > 1) {
            // A new gradient is built on each draw, because it spans the bar's current position.
            indicatorPaint.setShader(new LinearGradient(left, 0, left + width, 0, indicatorColors, null, Shader.TileMode.CLAMP));
        } else {
            indicatorPaint.setShader(null);
            // An empty colour array falls back to white.
            indicatorPaint.setColor(indicatorColors.length == 1 ? indicatorColors[0] : Color.WHITE);
        }
        // The 1.5 dp corner radius is half the bar's height, which rounds its ends.
        canvas.drawRoundRect(left, bottom - 3 * density, left + width, bottom, 1.5F * density, 1.5F * density, indicatorPaint);
    }
}
