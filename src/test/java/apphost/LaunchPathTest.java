package apphost;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.fragment.DynamicFragment;
import com.quavovo.hsing.fragment.MsgFragment;
import com.quavovo.hsing.fragment.NewMeFragment;
import com.quavovo.hsing.fragment.SquareListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/** The launch path (JOBS.md §1) as the start runs it, through the app's own screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchPathTest {

    @Before
    public void boot() throws Exception {
        AppServer.start(AppServer.PORT);
        Start.bootDevice(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * A phone account registered through the app reaches MainActivity and each of its four tabs opens; the next start,
     * with the account saved, logs in without the login screen and lands on MainActivity. (One test: the app keeps its
     * session in static state, which a second test in this sandbox would inherit.)
     */
    @Test
    public void registrationReachesEachTabThenTheNextStartLogsInSilently() throws Exception {
        List<Start.Step> steps = new ArrayList<>(Start.registration());
        steps.add(new Start.Step("MainActivity", a -> tabAfter(a, SquareListFragment.class, 1)));
        steps.add(new Start.Step("MainActivity", a -> tabAfter(a, DynamicFragment.class, 2)));
        steps.add(new Start.Step("MainActivity", a -> tabAfter(a, MsgFragment.class, 3)));
        steps.add(new Start.Step("MainActivity", a -> assertShown(a, NewMeFragment.class)));
        new Start().run(steps);
        new Start().run(Arrays.asList(new Start.Step("MainActivity", a -> assertShown(a, SquareListFragment.class))));
    }

    static void tabAfter(Activity activity, Class<? extends Fragment> shown, int next) {
        assertShown(activity, shown);
        Start.tab(activity, next);
    }

    static void assertShown(Activity activity, Class<? extends Fragment> type) {
        boolean found = false;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            found |= type.isInstance(fragment) && fragment.isVisible();
        }
        assertTrue(type.getSimpleName() + " shown", found);
    }
}
