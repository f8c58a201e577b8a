package com.telletor.dynamic.ui;

import static com.telletor.FeatureHost.waitFor;
import static com.telletor.FeatureHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import apphost.Start;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.fragment.MySoundFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** On one's own space, the "Dynamic" tab (the tab view that a touch on its title reaches) switches the pager
 *  to my sounds (MySoundFragment), shown with a size of its own below the space's header. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceDynamicTabJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void dynamicTabShowsMySounds() throws Exception {
        int me = FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        UserSpaceActivity.openSpace(app, me);
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        View tab = (View) FeatureHost.shown(() -> withText(space.findViewById(R.id.tabLayout), ArbChatApplication.getResString(R.string.dynamic))).getParent();
        assertNotNull(tab);
        // The user swipes the header up: the tabs stay at the top of the page.
        ((AppBarLayout) space.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        Start.tap(FeatureHost.shown(() -> tab));
        ViewPager2 pager = space.findViewById(R.id.viewPager);
        waitFor(() -> {
            for (Fragment f : space.getSupportFragmentManager().getFragments()) {
                if (f instanceof MySoundFragment && f.isResumed() && f.getView() != null && f.getView().isShown()
                        && f.getView().getWidth() > 0 && f.getView().getHeight() > 0) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, space.findViewById(R.id.fab_publish_dynamic).getVisibility());
    }
}
