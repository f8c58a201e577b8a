package apphost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telletor.FeatureHost;
import com.telletor.ar.R;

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

/** A phone account whose password holds # & + % is registered through the app, its profile completed, and logs in again with it; a reset password keeps its commas. */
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
        List<Start.Step> signUp = new ArrayList<>(Start.signUp(Start.PHONE, password, "Mira", "ll_girl"));
        // The chosen country and the chosen gender look chosen.
        signUp.add(5, new Start.Step("BindingCountryActivity", a -> {
            ViewGroup rows = (ViewGroup) Start.view(a, "rv_select_country");
            FeatureHost.shown(() -> rows.getChildAt(1));
            assertNotEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_country)).getCurrentTextColor(),
                    ((TextView) rows.getChildAt(1).findViewById(R.id.tv_country)).getCurrentTextColor());
        }));
        signUp.add(8, new Start.Step("CompleteBasicInformationActivity", a -> assertNotEquals(
                ((TextView) Start.view(a, "tv_gender_girl")).getCurrentTextColor(), ((TextView) Start.view(a, "tv_gender_boy")).getCurrentTextColor())));
        steps.addAll(signUp);
        steps.addAll(Start.logout());
        // A password pasted with a space loses the space alone.
        steps.add(new Start.Step("AccountLoginActivity", a -> {
            Start.type(a, "activity_account_login_password", "Rose #7");
            assertEquals("Rose#7", ((TextView) Start.view(a, "activity_account_login_password")).getText().toString());
        }));
        // The login page shows the account that logged out: its password is all that the user types.
        steps.addAll(Start.logIn(Start.PHONE, password).subList(1, 2));
        steps.add(new Start.Step("MainActivity", a -> Start.tab(a, 3)));
        new Start().run(steps);
    }

    @Test
    public void aResetPasswordKeepsTheCommasTheUserTyped() throws Exception {
        List<Start.Step> steps = new ArrayList<>(Start.registration());
        steps.addAll(Start.logout());
        steps.addAll(Start.logIn(Start.PHONE, "").subList(0, 1));
        steps.add(new Start.Step("AccountLoginActivity", a -> Start.click(a, "tv_forgot_password")));
        steps.add(new Start.Step("BaseWebViewActivity", Start::playPage));
        // The space is dropped as the user types; the commas stay in the new password.
        steps.add(new Start.Step("ResetPasswordActivity", a -> {
            Start.type(a, "activity_register2_et", "Rose, 7x,+");
            Start.click(a, "activity_register2_finish");
        }));
        steps.addAll(Start.logout());
        steps.addAll(Start.logIn(Start.PHONE, "Rose,7x,+").subList(1, 2));
        steps.add(new Start.Step("MainActivity", a -> Start.tab(a, 3)));
        new Start().run(steps);
    }
}
