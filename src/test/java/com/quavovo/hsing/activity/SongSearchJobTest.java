package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telletor.dynamic.ui.activity.SingersListActivity;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Lyrics a user uploads from the song pages can be found by song search, and open on the song's page. */
@RunWith(RobolectricTestRunner.class)
public class SongSearchJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void uploadedLyricsAreFoundBySearch() throws Exception {
        FeatureHost.begin();
        UploadsTextActivity upload = upload("Desert Rose", "Nadia", "Under the moon the sand is singing");
        assertTrue(upload.uploadSuccessDialog.isShowing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchForSongsActivity.class).putExtra("extra_key_words", "desert");
        SearchForSongsActivity search = Robolectric.buildActivity(SearchForSongsActivity.class, intent).setup().get();
        FeatureHost.waitFor(() -> search.adapter.getData().size() == 1 && !search.adapter.isLoading()
                && search.resultList.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, search.adapter.getData().size());
        assertEquals("Nadia", search.adapter.getData().get(0).getArtist());

        // The found song's page: its lyrics from the song list.
        apphost.Start.tap(search.resultList.findViewHolderForAdapterPosition(0).itemView);
        Intent opened = shadowOf(search).getNextStartedActivity();
        SingersListActivity song = Robolectric.buildActivity(SingersListActivity.class, opened).setup().get();
        FeatureHost.waitFor(() -> "Under the moon the sand is singing".equals(((TextView) song.findViewById(R.id.tv_lyrics)).getText().toString()));
        assertEquals("Under the moon the sand is singing", ((TextView) song.findViewById(R.id.tv_lyrics)).getText().toString());
    }

    /** The same song and singer a second time is refused, and the screen shows why. */
    @Test
    public void theSameSongTwiceIsRefused() throws Exception {
        FeatureHost.begin();
        upload("Desert Rose", "Nadia", "Under the moon the sand is singing");
        UploadsTextActivity again = upload("desert rose", "NADIA", "Other words");
        assertTrue(again.uploadSuccessDialog == null || !again.uploadSuccessDialog.isShowing());
        // The screen's own failure toast is posted before the server's reason, from the request's thread: the wait for a
        // toast can end between the two.
        FeatureHost.waitFor(() -> ShadowToast.showedToast("This song is already there"));
    }

    private static UploadsTextActivity upload(String song, String singer, String lyrics) throws Exception {
        UploadsTextActivity screen = Robolectric.buildActivity(UploadsTextActivity.class).setup().get();
        apphost.Start.type(screen.findViewById(R.id.edt_song_name), song);
        apphost.Start.type(screen.findViewById(R.id.edt_singer_name), singer);
        apphost.Start.type(screen.findViewById(R.id.edt_song_lyrics1), lyrics);
        int toasts = ShadowToast.shownToastCount();
        apphost.Start.tap(screen.submitView);
        // The server's answer: the success dialog, or a toast that says why not.
        FeatureHost.waitFor(() -> screen.uploadSuccessDialog != null && screen.uploadSuccessDialog.isShowing()
                || ShadowToast.shownToastCount() > toasts);
        return screen;
    }
}
