package apphost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.telletor.FeatureHost;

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

/** The login screen's country list shows each country's dialling code, and the one picked goes back to the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CountryCodeJobTest {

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
    public void theCountryListShowsDiallingCodes() throws Exception {
        List<Start.Step> steps = new ArrayList<>(Start.registration().subList(0, 3));
        steps.add(new Start.Step("CountryCodeAct", a -> {
            // The rows show once the server's list is in; the first is the stand-in's first country, Saudi Arabia.
            FeatureHost.shown(() -> ((ViewGroup) Start.view(a, "listview")).getChildAt(0));
            assertEquals("+966", LaunchPathTest.text(a, "country_code_tv"));
            // The page asks the server for the list once: no request follows its answer, where each answer had asked again.
            java.util.concurrent.ThreadPoolExecutor requests = com.quavovo.hsing.task.ThreadPool.getInstance().longExecutor;
            FeatureHost.settle();
            long sent = requests.getCompletedTaskCount();
            FeatureHost.settle();
            assertEquals(sent, requests.getCompletedTaskCount());
            // The title bar stands above the rows, and a row's name reads on the white page.
            assertTrue(Start.view(a, "real_tool_bar").getBottom() <= Start.view(a, "listview").getTop());
            assertTrue(ColorUtils.calculateContrast(((TextView) Start.view(a, "country_name_tv")).getCurrentTextColor(), Color.WHITE) >= 4.5);
            Start.clickRow(a, "listview", 0, "item_country_total_layout");
        }));
        steps.add(new Start.Step("AccountLoginActivity", a -> {
            assertEquals("+966", LaunchPathTest.text(a, "country_code_tv"));
            assertTrue(ColorUtils.calculateContrast(((TextView) Start.view(a, "tv_zone")).getCurrentTextColor(), Color.WHITE) >= 4.5);
        }));
        new Start().run(steps);
    }
}
