/*
 * Builds the publish screen and checks that its submit view stays disabled until text is typed
 * into the content field. It then submits and waits for the activity to finish. Last, it asks the
 * server for moment.recomV3 and expects the typed text on the first moment. The final check reads
 * the server's feed rather than a screen, so it shows what the submit actually stored.
 */
package com.telletor.dynamic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import apphost.Start;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Publishing a text moment from the publish screen; it then tops the recommended feed. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDynamicJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aTextMomentIsPublishedAndReachesTheFeed() throws Exception {
        FeatureHost.begin();
        ReleaseDynamicActivity screen = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        View submit = FeatureHost.shown(() -> screen.findViewById(R.id.tvSubmit));
        // With empty content, submit starts disabled; typing is what enables it.
        assertFalse(submit.isEnabled());

        Start.type(FeatureHost.shown(screen::getContentEdit), "First song of the day");
        assertTrue(submit.isEnabled());
        Start.tap(submit);
        // Finishing is the screen's sign that the publish went through, so the feed is only asked
        // after it.
        FeatureHost.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());

        JSONObject feed = FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "moment.recomV3");
        // The feed's moments sit under response_data.users; index 0 is the top of the feed.
        JSONArray moments = feed.getJSONObject("response_data").getJSONArray("users");
        assertEquals("First song of the day", moments.getJSONObject(0).getString("desc"));
    }
}
