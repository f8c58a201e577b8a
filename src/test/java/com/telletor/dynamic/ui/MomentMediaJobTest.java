/*
 * Posts moments through ReleaseDynamicActivity in two ways and checks the outcome on the test
 * host's server. One test writes a small JPEG, grants the image-read permission, taps the photo
 * button and returns the picker's result as an activity result. The other hands a RecordMusicInfo
 * to the screen through its intent. Each test taps submit and waits for the screen to finish. It
 * then reads the newest moment, or the user's songs, from the server.
 */
package com.telletor.dynamic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;

import apphost.Start;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;
import com.telletor.record.entity.RecordMusicInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A moment carries a photo picked from the gallery, or the song that the record screen hands over. */
@RunWith(RobolectricTestRunner.class)
public class MomentMediaJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    /**
     * Asks the server for the recommended moments and returns the first user entry, which the
     * photo test reads as the moment just posted.
     */
    private static JSONObject newestMoment() throws Exception {
        return FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "moment.recomV3")
                .getJSONObject("response_data").getJSONArray("users").getJSONObject(0);
    }

    @Test
    public void aPickedPhotoIsPostedWithTheMoment() throws Exception {
        FeatureHost.begin();
        File photo = File.createTempFile("beach", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap, compressed to JPEG at quality 90, gives a real image file on disk
            // for the screen to use.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Grants the image-read permission to the application before the screen is built and its
        // photo button is tapped.
        shadowOf(ArbChatApplication.instance).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ReleaseDynamicActivity screen = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        // The photo button is looked up within the emoji button's parent, that is, in the same
        // bar.
        Start.tap(FeatureHost.shown(() -> ((ViewGroup) screen.findViewById(R.id.ivEmoji).getParent()).findViewById(R.id.ivPhoto))); // the bar's photo button
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // No picker runs; its answer is returned as RESULT_OK with the photo's path listed under
        // select_result.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(photo.getPath()))));
        // Waits until the screen holds exactly one photo and the strip's first cell is bound.
        FeatureHost.waitFor(() -> screen.getPhotos().size() == 1 && screen.recyclerview.findViewHolderForAdapterPosition(0) != null);
        Rect seen = new Rect(); // the picked photo shows first in the strip, beside the add cell
        assertTrue(FeatureHost.shown(() -> screen.recyclerview.findViewHolderForAdapterPosition(0).itemView).getGlobalVisibleRect(seen) && seen.width() > 0);
        Start.tap(screen.findViewById(R.id.tvSubmit));
        // The upload completes asynchronously, and the screen's finishing marks its end.
        FeatureHost.waitFor(screen::isFinishing);

        // The newest moment carries exactly the one picked photo.
        assertEquals(1, newestMoment().getJSONArray("photo").length());
    }

    @Test
    public void theRecordedSongIsPostedWithTheMoment() throws Exception {
        FeatureHost.begin();
        File take = File.createTempFile("take", ".mp3");
        // The file only needs to exist with a few bytes; its content is not checked here.
        Files.write(take.toPath(), new byte[]{1, 2, 3, 4});
        RecordMusicInfo music = new RecordMusicInfo();
        music.songId = 12;
        music.name = "Evening";
        music.recordPath = take.getPath();
        // The songId of 12 is what the server must later report as music_id.
        music.duration = 31;
        Intent handed = new Intent(ArbChatApplication.instance, ReleaseDynamicActivity.class).putExtra("music_info", music);
        ReleaseDynamicActivity screen = Robolectric.buildActivity(ReleaseDynamicActivity.class, handed).setup().get();
        Start.tap(FeatureHost.shown(() -> screen.findViewById(R.id.tvSubmit)));
        FeatureHost.waitFor(screen::isFinishing);

        // The screen finishes with RESULT_OK once the post has gone through.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject song = FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "bottle.getUserCensorSongs")
                .getJSONArray("response_data").getJSONObject(0);
        // The user's first censor song carries the songId that was handed over in the intent.
        assertEquals(12, song.getInt("music_id"));
    }
}
