package apphost;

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
import java.util.List;

import appserver.AppServer;

/** Jobs 3 and 4: a phone account whose password holds # & + % is registered through the app and logs in again with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PasswordJobTest {

    @Before
    public void boot() throws Exception {
        AppServer.start(AppServer.PORT);
        Start.bootDevice(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void aPasswordWithSignsRegistersAndLogsInAgain() throws Exception {
        String password = "Rose#7&x+%";
        List<Start.Step> steps = new ArrayList<>(Start.registration().subList(0, 4));
        steps.addAll(Start.signUp(Start.PHONE, password, "Mira", "ll_girl"));
        steps.addAll(Start.logout());
        steps.addAll(Start.logIn(Start.PHONE, password));
        steps.add(new Start.Step("MainActivity", a -> Start.tab(a, 3)));
        new Start().run(steps);
    }
}
