/*
 * Opens SongsOtherActivity with an intent that carries a DynamicItem with usid 42 under the extra
 * param_info. It waits for the fragment tagged song to have a view. It then checks that this
 * fragment's view model is a SongPresenter whose song has the same usid, which ties the list to
 * the moment in the intent.
 */
package com.telletor.dynamic.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quavovo.hsing.model.DynamicItem;
import com.telletor.FeatureHost;
import com.telletor.dynamic.contract.SongPresenter;
import com.telletor.dynamic.ui.activity.SongsOtherActivity;
import com.telletor.dynamic.ui.fragment.SongFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A moment's "sung by others" list (from its details) loads the choruses of the moment it was opened for. */
@RunWith(RobolectricTestRunner.class)
public class SongsOtherJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void theListIsThatOfTheMomentItWasOpenedFor() throws Exception {
        FeatureHost.begin();
        DynamicItem song = new DynamicItem();
        // The same usid is read back from the presenter at the end.
        song.usid = 42;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongsOtherActivity.class).putExtra("param_info", song);
        SongsOtherActivity screen = Robolectric.buildActivity(SongsOtherActivity.class, intent).setup().get();
        // The list is shown on the screen.
        FeatureHost.shown(() -> screen.getSupportFragmentManager().findFragmentByTag("song") == null ? null
                : screen.getSupportFragmentManager().findFragmentByTag("song").getView());

        SongFragment list = (SongFragment) screen.getSupportFragmentManager().findFragmentByTag("song");
        // The cast expects a SongPresenter; any other view model type fails the test with
        // ClassCastException.
        assertEquals(42, ((SongPresenter) list.getViewModel()).song.usid);
    }
}
