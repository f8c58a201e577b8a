package apphost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.sun.net.httpserver.HttpServer;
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

import java.io.File;
import java.net.InetSocketAddress;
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

    @Test
    public void anAnswerThatIsNoJsonShowsTheFailView() throws Exception {
        // A server (or a proxy before it) that answers the list's request with a page that is no JSON.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] page = "<html>Bad gateway</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        broken.start();
        String api = Constants.API_URL;
        try {
            List<Start.Step> steps = new ArrayList<>(Start.registration().subList(0, 2));
            steps.add(new Start.Step("AccountLoginActivity", a -> {
                new File(FileUtil.downloadPath(), "country_list_new").delete();
                Constants.API_URL = "http://127.0.0.1:" + broken.getAddress().getPort() + "/index.php";
                Start.click(a, "country_and_zone_rlayout");
            }));
            steps.add(new Start.Step("CountryCodeAct", a -> {
                // No list came: the spinner goes and the fail view shows, where the spinner had stayed for good.
                FeatureHost.waitFor(() -> Start.view(a, "load_fail_view").getVisibility() == View.VISIBLE);
                assertNull(RcProgressDialog.dialog);
            }));
            new Start().run(steps);
        } finally {
            Constants.API_URL = api;
            broken.stop(0);
        }
    }
}
