/*
 * Builds a three-page ViewPager and a SlidingTabScaleLayout bound to it inside a real activity
 * layout, then checks the link both ways. Tapping a tab turns the pager and reports a select or
 * reselect to the listener, and a pager change moves the selected tab. It ends by checking that
 * the selected title uses the larger of the two sizes given to setTextSizes, in scaled pixels.
 */
package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import apphost.Start;

import android.app.Activity;
import android.os.Looper;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The tab row and its pager follow each other; the selected title is the larger one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingTabScaleLayoutTest {

    @Test
    public void aTapTurnsThePagerAndAPageChangeMovesTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A minimal adapter: each page is an empty View added to and removed from the container.
        // isViewFromObject compares identity because instantiateItem returns the page itself as
        // the key.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        SlidingTabScaleLayout tabs = new SlidingTabScaleLayout(activity, null);
        List<String> told = new ArrayList<>();
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                told.add("select" + position);
            }

            @Override
            public void onTabReselect(int position) {
                told.add("reselect" + position);
            }
        });
        // The final assertions fix the argument order: 20 for the selected title and 14 for the
        // others.
        tabs.setTextSizes(20, 14);
        tabs.setSnapOnTabClick(true);
        tabs.setViewPager(pager, new String[]{"Friends", "Party", "Moments"});
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        // The tabs get a fixed 100 px height and the pager takes the remaining weight, so after
        // idling both are laid out with real sizes before any tap.
        screen.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        screen.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        Start.tap(tabs.getTitleView(2));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getCurrentTab());
        Start.tap(tabs.getTitleView(2));
        // A second tap on the already selected tab is reported as a reselect, not another select.
        assertEquals(List.of("select2", "reselect2"), told);

        // Passing false for smoothScroll makes the change immediate, so the tab row can be checked
        // right after.
        pager.setCurrentItem(1, false);
        assertEquals(1, tabs.getCurrentTab());
        // Sizes are in sp, so the expected pixels are sp times scaledDensity: 20 for tab 1, now
        // selected, and 14 for tab 2, now deselected.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(20 * density, tabs.getTitleView(1).getTextSize(), 0.01);
        assertEquals(14 * density, tabs.getTitleView(2).getTextSize(), 0.01);
    }
}
