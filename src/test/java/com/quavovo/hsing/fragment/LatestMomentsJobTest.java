/*
 * Checks that the Latest page of the Moments tab lists another user's moments newest first and
 * shows the author's age, for a viewer of the other sex. Through server calls the viewer is set to
 * sex 1 and the singer to sex 2 with a birthday 27 years back, then the singer uploads two songs
 * in order. The test opens bottom tab 1, taps the Latest label, takes page 2 of DynamicFragment's
 * fragments, waits for both items, and reads the age from the first card.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;


import apphost.Start;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The Moments tab's Latest page shows the newest moments of everyone, whatever the viewer's sex, with each author's age. */
@RunWith(RobolectricTestRunner.class)
public class LatestMomentsJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void anotherUsersNewestMomentLeadsTheLatestPage() throws Exception {
        FeatureHost.begin();
        String me = ArbChatApplication.instance.getToken();
        FeatureHost.call(me, "action", "user.updateUInfo", "sex", 1);
        // The app's own field is set as well, so the sex the app holds matches the one just saved
        // on the server.
        ArbChatApplication.instance.sex = 1;
        JSONObject singer = FeatureHost.signUp("singer@feature.test");
        FeatureHost.call(singer.getString("token"), "action", "user.updateUInfo", "sex", 2);
        // The birthday is exactly 27 years before today, so the age is 27 on whatever day the test
        // runs: it is the author's 27th birthday.
        FeatureHost.call(singer.getString("token"), "action", "user.updateUInfo", "birthday", LocalDate.now().minusYears(27).toString());
        FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "Older song");
        FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "Newest song");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id);
        Start.tap(FeatureHost.shown(() -> tabs.getChildAt(1)));
        DynamicFragment moments = (DynamicFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DynamicFragment).reduce((earlier, later) -> later).get();
        Start.tap(FeatureHost.shown(() -> FeatureHost.withText(moments.getView(), ArbChatApplication.getResString(R.string.latest))));
        LatestDynamicFragment latest = (LatestDynamicFragment) moments.fragments.get(2);
        FeatureHost.waitFor(() -> latest.adapter != null && latest.adapter.getListSize() == 2);
        assertEquals(2, latest.adapter.getListSize());
        assertEquals("Newest song", ((DynamicItem) latest.adapter.getItem(0)).getDesc());
        // The card shows the author's age, as the author's space does.
        int first = latest.adapter.getHeaderLayoutCount();
        FeatureHost.waitFor(() -> latest.recyclerView.findViewHolderForAdapterPosition(first) != null);
        TextView age = latest.recyclerView.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.tvUserSex);
        assertEquals("27", age.getText().toString());
        assertTrue("the age under the nick has a size", age.getHeight() > 0);
    }
}
