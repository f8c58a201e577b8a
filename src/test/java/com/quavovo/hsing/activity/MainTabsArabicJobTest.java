/*
 * Switches the app to Arabic and starts MainActivity, then taps three of its bottom tabs in turn.
 * For each tab it checks that the tab's fragment becomes user-visible and that the shared rl_bg
 * view takes that tab's background color. The two fields capture EnvConfig.locale and the JVM
 * default Locale when the test instance is created, and the @After hook restores both before
 * ending FeatureHost, so no later test runs in Arabic.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.LocalUtil;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.config.EnvConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import apphost.Start;

/** In Arabic (right to left) each of Main's tabs opens its own page, on its own background. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsArabicJobTest {
    /**
     * JUnit creates a new instance for each test, so these snapshots are taken before that test
     * changes the language.
     */
    private final String language = EnvConfig.locale;
    private final Locale locale = Locale.getDefault();

    @After
    public void end() {
        EnvConfig.locale = language;
        Locale.setDefault(locale);
        FeatureHost.end();
    }

    @Test
    public void eachTabOpensItsOwnPageInArabic() throws Exception {
        FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        // Arabic as the language switch leaves it: saved, and applied to the app as each screen resumes.
        EnvConfig.locale = "ar";
        // The app's current locale is passed along with "ar" as the language to change to.
        LocalUtil.changeLanguage(app, "ar", LocalUtil.getAppLocale());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id);

        // Each pair holds a tab index and the color that tab must set. Tapping tab 3 first and
        // then 0 and 2 checks the background both changing to main_me_bg_color and changing back.
        int[][] tabAndBackground = {{3, R.color.main_me_bg_color}, {0, R.color.main_bg_color}, {2, R.color.main_bg_color}};
        for (int[] pair : tabAndBackground) {
            Start.tap(tabs.getChildAt(pair[0]));
            // The same index selects the tapped tab view and its fragment in main.fragments, so
            // tab order and fragment order must match.
            FeatureHost.waitFor(() -> ((Fragment) main.fragments.get(pair[0])).getUserVisibleHint());
            assertTrue("tab " + pair[0], ((Fragment) main.fragments.get(pair[0])).getUserVisibleHint());
            // The cast assumes rl_bg's background is a plain ColorDrawable; any other drawable
            // fails the test with a ClassCastException.
            assertEquals("tab " + pair[0], main.getColor(pair[1]),
                    ((ColorDrawable) main.findViewById(R.id.rl_bg).getBackground()).getColor());
        }
    }
}
