package apphost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.activity.AccountLoginActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/** The launch path as the start runs it, through the app's own screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchPathTest {

    /**
     * Prints an uncaught exception as the JVM does. Bugly, set up by StartActivity on the app's thread pool (maybe
     * after this test), hands each uncaught exception on to the handler it found and ends the process only when it
     * found none: with this one the tests that follow in this JVM go on.
     */
    private static final Thread.UncaughtExceptionHandler PRINT = (thread, e) -> {
        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
        e.printStackTrace();
    };

    @Before
    public void boot() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(PRINT);
        AppServer.start(AppServer.PORT);
        Start.bootDevice(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        AppServer.stop();
        Thread.setDefaultUncaughtExceptionHandler(PRINT);
    }

    /**
     * The launch path with data shown back, step by step (one method: the app keeps its session in static state, which
     * a second test in this sandbox would inherit). A phone account registered through the app reaches MainActivity,
     * each tab opens and the Me tab shows the typed nick; the room made from the Party tab shows on My rooms with the
     * topic it was made with; a second user's follow of the room's owner, found by the user search, shows as 1 follow and in the follow
     * list; the owner's typed login is refused with a wrong password and accepted with the right one, and shows 1 fan;
     * the next start, with the account saved, logs in without the login screen.
     */
    @Test
    public void eachStepOfThePathShowsWhatWasSent() throws Exception {
        String[] topic = new String[1];
        List<Start.Step> steps = new ArrayList<>(Start.registration());
        steps.add(new Start.Step("MainActivity", a -> tabAfter(a, SquareListFragment.class, 1)));
        steps.add(new Start.Step("MainActivity", a -> tabAfter(a, DynamicFragment.class, 2)));
        steps.add(new Start.Step("MainActivity", a -> tabAfter(a, MsgFragment.class, 3)));
        steps.add(new Start.Step("MainActivity", a -> {
            assertShown(a, NewMeFragment.class);
            assertEquals("Sami", text(a, "nick_layout"));
            Start.tab(a, 0);
        }));
        for (Start.Step step : Start.createRoom()) {
            steps.add(!step.screen.equals("RoomModeChooseActivity") ? step
                    : new Start.Step(step.screen, a -> {
                        step.action.act(a);
                        topic[0] = text(a, "edt_room_topic");
                    }));
        }
        steps.add(new Start.Step("MainActivity", a -> assertEquals(topic[0], text(a, "tv_hot_room_name"))));
        steps.addAll(Start.logout());
        steps.addAll(Start.signUp(Start.PHONE_B, Start.PASSWORD, "Lina", "ll_girl"));
        steps.addAll(Start.followRoomOwner().subList(0, Start.followRoomOwner().size() - 1));
        steps.add(new Start.Step("FansListActivity", a -> {
            assertEquals("Sami", text(a, "nick"));
            a.onBackPressed();
        }));
        steps.add(new Start.Step("MainActivity", a -> assertEquals("1", text(a, "tvFocusValue"))));
        steps.addAll(Start.logout());
        steps.addAll(Start.logIn(Start.PHONE, "wrong-" + Start.PASSWORD));
        steps.add(new Start.Step("AccountLoginActivity", a -> {
            assertEquals(1, ((AccountLoginActivity) a).failCount);
            assertNotNull(ShadowToast.getLatestToast());
        }));
        steps.addAll(Start.logIn(Start.PHONE, Start.PASSWORD));
        steps.add(new Start.Step("MainActivity", a -> Start.tab(a, 3)));
        steps.add(new Start.Step("MainActivity", a -> assertEquals("1", text(a, "tvFansValue"))));
        new Start().run(steps);
        new Start().run(Arrays.asList(new Start.Step("MainActivity", a -> assertShown(a, SquareListFragment.class))));
    }

    static String text(Activity activity, String id) {
        return ((TextView) Start.view(activity, id)).getText().toString();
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
