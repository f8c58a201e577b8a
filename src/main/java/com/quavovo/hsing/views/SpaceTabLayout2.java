/*
 * Builds a horizontally scrolling strip of tabs from a TabAdapter's titles and keeps one of them
 * highlighted. setAdapter rebuilds every tab through getTabView, and both the tab class and the
 * sizing depend on style, so setStyle has to be called before setAdapter. A click goes through
 * tabClickHandler to selectTab, which updates each child's highlight and scrolls, and then the
 * OnTabClickListener is told the index. selectedIndex holds the selection; setAdapter keeps it in
 * range and reapplies it after layout.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.interfaces.TabAdapter;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * 標籤布局
 */
public class SpaceTabLayout2 extends RelativeLayout {

    /**
     * Chooses the tab class and layout: 4 gives fixed-width square tabs, 10 and 11 give padded
     * store tabs that do not auto-scroll, and any other value gives the default TabView.
     */
    public int style;

    public final HorizontalScrollView scrollView;

    /**
     * selectTab and setAdapter cast every child to TabView and its params to
     * LinearLayout.LayoutParams, so children should only be added by setAdapter.
     */
    public final LinearLayout tabContainer;

    /**
     * setAdapter pulls this back to the last tab when a new adapter has fewer items.
     */
    public int selectedIndex;

    public TabAdapter adapter;

    public OnTabClickListener tabClickListener;

    public SpaceTabLayout2(Context context) {
        this(context, null);
    }

    public SpaceTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();
        int tabHeight = resources.getDimensionPixelSize(R.dimen.tab_height);

        scrollView = new HorizontalScrollView(context);
        scrollView.setId(R.id.tab_layout_id);
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(scrollView, params);

        tabContainer = new LinearLayout(context);
        // The tab_height dimension and the 5dp padding apply to the default style only; styles 4,
        // 10 and 11 replace them with wrap-content and zero padding in setAdapter.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
        tabContainer.setPadding(ViewUtil.dp2px(5), ViewUtil.dp2px(5), ViewUtil.dp2px(5), ViewUtil.dp2px(5));
        scrollView.addView(tabContainer, layoutParams);
    }

    /**
     * 點擊監聽器,監聽使用者點的哪個分類
     */
    public interface OnTabClickListener {

        /**
         * 點擊標籤時呼叫
         *
         * @param index 被點擊的標的index
         */
        void onTabClick(int index);
    }

    // 点击item监听器
    public final OnClickListener tabClickHandler = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The cast holds because setAdapter attaches this handler only to views from
            // getTabView. The listener runs after the highlight moves and receives the child
            // index, not a mirrored position.
            TabView view = (TabView) v;
            int oldSelectedIndex = selectedIndex;
            int index = view.getIndex();
            selectTab(index);
            tabClickListener.onTabClick(index);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    // 用来选择标签
    public final void selectTab(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        int count = tabContainer.getChildCount();
        TabView selectedTab = null;
        // Every child is visited so the previous tab loses its highlight; an index outside
        // 0..count-1 leaves all tabs unselected and skips the scroll.
        for (int i = 0; i < count; i++) {
            TabView childTab = (TabView) tabContainer.getChildAt(i);
            boolean isSelected = (i == selectedIndex);
            childTab.setSelected(isSelected);
            if (isSelected) {
                childTab.setLineVisible(true);
                selectedTab = childTab;
            } else {
                childTab.setLineVisible(false);
            }
        }

        if (selectedTab != null) {
            // styles 10 and 11 do not scroll to the selected tab
            if (style != 11 && style != 10) {
                // Subtracting the start margin brings the gap before the tab to the viewport's
                // left edge: a tab at left 220px with a 24px margin scrolls to 196. Default tabs
                // have no margin, so they scroll to their plain left.
                int offset = selectedTab.getLeft() - ((LinearLayout.LayoutParams) selectedTab.getLayoutParams()).getMarginStart();
                scrollView.scrollTo(offset, 0);
            }
        }
    }

    /**
     * Returns a fresh view on each call; SquareTabView is an inner class, so it is created through
     * this layout instance.
     */
    public TabView getTabView() {
        switch (style) {
            case 4:
                return new SquareTabView(getContext());
            case 10:
                return new StoreGoodNumTabView(getContext());
            case 11:
                return new StoreGoodNumPageTabView(getContext());
            default:
                return new TabView(getContext());
        }
    }

    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        final LinearLayout tabContainer = this.tabContainer;
        TabAdapter adapterNoNull = this.adapter;
        // Old tabs are removed first, so a second call rebuilds the strip rather than appending to
        // it; a null title becomes an empty label.
        tabContainer.removeAllViews();
        int len = adapterNoNull.getCount();
        TabView tabView;
        CharSequence title;
        for (int i = 0; i < len; i++) {
            title = adapterNoNull.getPageTitle(i);
            if (title == null) {
                title = "";
            }
            tabView = getTabView();
            tabView.index = i;
            tabView.setFocusable(true);
            tabView.setOnClickListener(tabClickHandler);
            tabView.setText(title);
            // Each tab gets weight 1; below, style 4 overwrites the width, and styles 4, 10 and 11
            // overwrite the height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tabContainer.addView(tabView, params);
        }


        // Example: selectedIndex 5 with a three-item adapter becomes 2; an empty adapter leaves it
        // unchanged.
        if (len > 0 && selectedIndex >= len) {
            selectedIndex = len - 1;
        }

        if (style == 4
                || style == 10
                || style == 11) {
            // The compact styles let the strip shrink to the width of its tabs, with an 8dp gap
            // before every tab except the first and a fixed height of 26dp.
            scrollView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TabView tabView1 = (TabView) tabContainer.getChildAt(i);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView1.getLayoutParams();
                if (i > 0) {
                    layoutParams.setMarginStart(ViewUtil.dp2px(8));
                }
                if (style == 4) {
                    int screenWidth = ViewUtil.getScreenWidth() - ViewUtil.dp2px(26);
                    // Fits four tabs across the screen width less 26dp, after removing one 8dp gap
                    // per tab after the first. On a 360dp screen with three tabs, each is (334 −
                    // 16)/4 = 79.5dp, truncated in pixels.
                    layoutParams.width = (screenWidth - (ViewUtil.dp2px(4 * 2) * (tabContainer.getChildCount() - 1))) / 4;
                }
                layoutParams.height = ViewUtil.dp2px(26);
                tabView1.setLayoutParams(layoutParams);
            }

            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER_VERTICAL);
            tabContainer.setPadding(0, 0, 0, 0);
            tabContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }

        // 确保重新绘制布局
        requestLayout();

        post(new Runnable() {
            public void run() {
                // Running after layout means the getLeft values used by selectTab are set. In RTL
                // the index is mirrored here and again in setCurrentItem, so selectTab receives
                // selectedIndex itself, and the strip is then scrolled by the container's width
                // toward its far end.
                int position = selectedIndex;
                if (Utils.isRtlLayout()) {
                    position = SpaceTabLayout2.this.adapter.getCount() - 1 - position;
                }
                setCurrentItem(position);
                if (Utils.isRtlLayout()) {
                    scrollView.scrollTo(SpaceTabLayout2.this.tabContainer.getWidth(), 0);
                }
            }
        });
    }

    /**
     * Takes a logical position; in RTL it maps to child count − 1 − position, so position 1 of 5
     * tabs selects child 3.
     */
    public void setCurrentItem(int position) {
        if (Utils.isRtlLayout()) {
            position = adapter.getCount() - 1 - position;
        }
        selectTab(position);
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * The default tab has a centred label and a 7dp unread dot at its end edge, which starts
     * hidden. initViews runs inside this constructor, so subclass overrides build their views
     * before the subclass constructor body runs.
     */
    public static class TabView extends RelativeLayout {

        public TextView textView;

        public View unreadDot;

        public int index;

        public TabView(Context context) {
            super(context);

            initViews();
        }

        public void initViews() {
            textView = new TextView(getContext());
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);

            int spacing = getResources().getDimensionPixelSize(R.dimen._14px);

            textView.setCompoundDrawablePadding(spacing);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#8C8995"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            addView(textView, params);

            unreadDot = new View(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewUtil.dp2px(7), ViewUtil.dp2px(7));
            layoutParams.addRule(ALIGN_PARENT_END);
            layoutParams.setMarginEnd(ViewUtil.dp2px(13));
            layoutParams.setMargins(0, ViewUtil.dp2px(4), 0, 0);
            unreadDot.setBackgroundResource(R.drawable.shape_home_unread);
            addView(unreadDot, layoutParams);
            unreadDot.setVisibility(GONE);
        }

        public int getIndex() {
            return index;
        }

        public CharSequence getText() {
            return this.textView.getText();
        }

        public void setText(CharSequence text) {
            this.textView.setText(text);
        }

        /**
         * Despite the name, this marks selection by switching the text colour and the rounded
         * background; the background is cleared with resource 0 when the tab is deselected.
         */
        public void setLineVisible(boolean isSelected) {
            if (isSelected) {
                textView.setTextColor(getResources().getColor(R.color.primary_container));
                setBackgroundResource(R.drawable.shape_bg_white_p100_r90);
            } else {
                textView.setTextColor(getResources().getColor(R.color.on_primary_container));
                setBackgroundResource(0);
            }
        }
    }

    /**
     * Square style: the label fills the tab, and its selector colour and background follow the
     * label's selected state. No unread dot is created.
     */
    public class SquareTabView extends TabView {
        public SquareTabView(Context context) {
            super(context);
        }

        @Override
        public final void initViews() {
            textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.67f);
            textView.setTextColor(getResources().getColorStateList(R.color.selector_tab_square));
            textView.setBackgroundResource(R.drawable.selector_tab_square);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(textView, params);
        }

        @Override
        public final void setLineVisible(boolean isSelected) {
            textView.setSelected(isSelected);
        }
    }

    /**
     * Style 10 adds 25dp of side padding to the label the parent already built; selection turns
     * the label orange and bold.
     */
    public static class StoreGoodNumTabView extends TabView {
        public StoreGoodNumTabView(Context context) {
            super(context);
            this.textView.setIncludeFontPadding(false);
            this.textView.setPadding(ViewUtil.dp2px(25), 0, ViewUtil.dp2px(25), 0);
        }

        @Override
        public void setLineVisible(boolean visible) {
            if (visible) {
                this.textView.setTextColor(getResources().getColor(R.color.orange));
                // Bold comes from the style argument of setTypeface, applied to a normal variant
                // of the current typeface.
                this.textView.setTypeface(Typeface.create(this.textView.getTypeface(), Typeface.NORMAL), Typeface.BOLD);
            } else {
                this.textView.setTextColor(Color.parseColor("#8C8995"));
                this.textView.setTypeface(Typeface.create(this.textView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            }
        }
    }

    /**
     * Style 11 uses the same padded label as style 10, but selection shows white text on a filled
     * background.
     */
    public static class StoreGoodNumPageTabView extends TabView {
        public StoreGoodNumPageTabView(Context context) {
            super(context);
            this.textView.setIncludeFontPadding(false);
            this.textView.setPadding(ViewUtil.dp2px(25), 0, ViewUtil.dp2px(25), 0);
        }

        @Override
        public void setLineVisible(boolean visible) {
            if (visible) {
                this.textView.setTextColor(Color.parseColor("#FFFFFF"));
                setBackgroundResource(R.drawable.shape_square_tab_selected);
            } else {
                this.textView.setTextColor(Color.parseColor("#8C8995"));
                setBackgroundResource(0);
            }
        }
    }

    /**
     * The style is only stored; tabs that already exist keep their look until setAdapter runs
     * again.
     */
    public void setStyle(int style) {
        this.style = style;
    }
}
