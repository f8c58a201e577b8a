package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.utils.ViewUtil;

import unnamed.UiHelpersKt;

/**
 * Bottom bar of equal-width tabs. Each tab has an SVGA icon and an unread badge.
 */
public class BottomTab extends RelativeLayout {

    public final LinearLayout tabLayout;
    public int selectedIndex;
    public TabAdapter adapter;
    public OnTabClickListener tabClickListener;

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.height_140px);

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setId(R.id.tab_layout_id);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tabHeight);
        addView(tabLayout, lp);
        setClipChildren(false);

    }


    public void setOnTabClickListener(OnTabClickListener listener){
        this.tabClickListener = listener;
    }

    /**
     * The adapter must be set first. This resets the old icon and stores the index only; the click
     * listener starts the new icon.
     */
    public void setCurrentItem(int to){
        adapter.onTabSelected();
        View oldTabView = tabLayout.getChildAt(selectedIndex);
        if(oldTabView != null && oldTabView instanceof TabView){
            ((TabView) oldTabView).setIconSelected(false);
        }
        selectedIndex = to;
    }

    public int getSelectedTabIndex(){
        return selectedIndex;
    }

    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        tabLayout.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            adapter.getTitle(i);
            String iconAssets = adapter.getIconAsset(i);
            TabView tabView = new TabView(getContext());
            tabView.index = i;
            tabView.setFocusable(true);
            tabView.setOnClickListener(clickListener);
            tabView.setAnim(iconAssets);
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tabLayout.addView(tabView, lp);
        }
        requestLayout();
    }

    // Updates the badge of the third tab: a count above zero, a dot below zero, hidden at zero
    public void updateBadge(final int badge){
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Assumes at least three tabs, and that the third is a TabView.
                TabView tabView2 = (TabView) tabLayout.getChildAt(2);
                TextView badgeView = tabView2.badgeView;
                if(badge > 0){
                    badgeView.setText(badge > 99 ? "99+" : UiHelpersKt.concatIntString(badge, ""));
                    // The text is updated anyway, but the count is not shown while the third tab
                    // is selected.
                    if(2 != selectedIndex){
                        badgeView.setVisibility(View.VISIBLE);
                    }
                }else if(badge < 0){

                    // A negative value shows a 10.67dp dot pinned to the icon's top end instead of
                    // a count.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewUtil.dp2px(10.67f), ViewUtil.dp2px(10.67f));
                    lp.addRule(RelativeLayout.ALIGN_END, R.id.tab_layout_icon_id);
                    lp.addRule(RelativeLayout.ALIGN_TOP, R.id.tab_layout_icon_id);
                    lp.setMargins(0, ViewUtil.dp2px(23.67f), ViewUtil.dp2px(19.67f), 0);
                    badgeView.setLayoutParams(lp);
                    badgeView.setVisibility(View.VISIBLE);
                }else{
                    badgeView.setText("");
                    // INVISIBLE keeps the badge's space in the layout.
                    badgeView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public class TabView extends RelativeLayout {

        public final SqSvgaImageView iconView;
        public int index;
        public final TextView badgeView;

        public int getIndex() {
            return index;
        }

        public void setIconSelected(boolean selected){
            if(selected){
                this.iconView.startAnimation();
            }else{
                this.iconView.stepToPercentage(0.0,false);
            }
        }

        /**
         * Plays once without autoplay and keeps the last frame. When loading ends, only the
         * selected tab plays, and the others reset to frame 0. This way an icon that loads late
         * still shows the right state.
         */
        public void setAnim(String path){
            iconView.setFromAssets(path);
            iconView.setLoops(1);
            iconView.setAutoPlay(false);
            iconView.setClearsAfterStop(false);
            iconView.setLoadFileCallBack(new SqSvgaImageView.LoadFileCallBack() {
                @Override
                public void onComplete() {
                    if(tabLayout != null){
                        int childCount = tabLayout.getChildCount();
                        // Skips the update while the selected index is beyond the tabs added so
                        // far.
                        if(childCount > selectedIndex){
                            View selectedView = tabLayout.getChildAt(selectedIndex);
                            setIconSelected(selectedView == TabView.this);
                        }
                    }
                }
            });
        }

        public TabView(Context context) {
            super(context);

            iconView = new SqSvgaImageView(getContext());
            iconView.setId(R.id.tab_layout_icon_id);
            int iconSize = ViewUtil.tabIconSize;
            RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(iconView, iconLp);



            badgeView = new TextView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewUtil.dp2px(18.67f));
            lp.addRule(RelativeLayout.ALIGN_END, R.id.tab_layout_icon_id);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.setMarginEnd(-ViewUtil.E);
            lp.setMargins(0, ViewUtil.k, 0, 0);

            badgeView.setIncludeFontPadding(false);
            badgeView.setMinWidth(ViewUtil.badgeMinWidth);
            badgeView.setBackgroundResource(R.drawable.shape_home_unread);
            int p = ViewUtil.badgePaddingHorizontal;
            badgeView.setPadding(p, 0, p, 0);
            badgeView.setVisibility(INVISIBLE);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.34f);
            badgeView.setTextColor(Color.WHITE);

            addView(badgeView, lp);
        }
    }

    public final View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            // Tapping the selected tab again is only tracked. The click listener must be set
            // before the first tab change.
            if(selectedIndex != tabView.getIndex()){
                int index = tabView.getIndex();
                setCurrentItem(index);
                tabView.setIconSelected(true);
                tabClickListener.onTabClick(index);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public static interface TabAdapter {
        String getTitle(int index);

        String getIconAsset(int index);

        void onTabSelected();

        int getCount();
    }

    public interface OnTabClickListener{
        void onTabClick(int index);
    }

}
