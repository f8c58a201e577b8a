package apphost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telletor.FeatureHost;
import com.telletor.kroom.LocalMusicManager;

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
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/** From the start: a song checked on local music, reached from the room's BGM sheet, shows on the play list that comes back, and plays from its row; local music's Add waits for a ticked song, also after select-all. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomBgmJobTest {

    @Before
    public void boot() throws Exception {
        AppServer.start(AppServer.PORT);
        Application app = RuntimeEnvironment.getApplication();
        Start.bootDevice(app);
        // the device's one song, as its media store lists it
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Evening Breeze");
        song.put(MediaStore.Audio.Media.DURATION, 95000L);
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "evening_breeze.mp3");
        song.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO");
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    /** The colour that a drawable draws at its centre. */
    private static int drawn(Drawable drawable) {
        Bitmap drawn = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    @Test
    public void aSongAddedFromTheSheetShowsOnThePlayListAndPlays() throws Exception {
        List<Start.Step> steps = new ArrayList<>(Start.registration());
        steps.addAll(Start.createRoom().subList(0, 3));
        // The room's layout is inflated off the main thread: a user taps a seat once the seats show.
        steps.add(new Start.Step("KRoomWrapperActivity", a -> FeatureHost.shown(() -> a.findViewById(com.telletor.ar.R.id.briv_user_avater))));
        steps.addAll(Start.createRoom().subList(3, 5));
        steps.add(new Start.Step("KRoomWrapperActivity", a -> Start.click(a, "iv_room_more")));
        steps.add(new Start.Step("KRoomWrapperActivity", a -> Start.clickInDialog("Kroom bgm")));
        steps.add(new Start.Step("KRoomWrapperActivity", a -> Start.clickInDialog("tvAdd")));
        steps.add(new Start.Step("AddBgmActivity", a -> {
            // "Add to play list" is off until a song is ticked, and looks it
            TextView add = (TextView) Start.view(a, "tvAdd");
            assertFalse(add.isEnabled());
            int offColour = add.getCurrentTextColor();
            // and the row's tick looks ticked once tapped
            TextView row = FeatureHost.shown(() -> ((ViewGroup) Start.view(a, "recyclerview")).getChildAt(0) == null ? null
                    : ((ViewGroup) Start.view(a, "recyclerview")).getChildAt(0).findViewById(com.telletor.ar.R.id.checkView));
            int unticked = drawn(row.getCompoundDrawablesRelative()[0]);
            Start.clickRow(a, "recyclerview", 0, "checkView");
            assertTrue(add.isEnabled());
            assertNotEquals(offColour, add.getCurrentTextColor());
            assertNotEquals(unticked, drawn(row.getCompoundDrawablesRelative()[0]));
            // with all ticked too, one tap on the row unticks it, and Add waits again
            Start.click(a, "checkView");
            Start.clickRow(a, "recyclerview", 0, "checkView");
            assertFalse(add.isEnabled());
            Start.clickRow(a, "recyclerview", 0, "checkView");
            Start.click(a, "tvAdd");
        }));
        steps.add(new Start.Step("PlayBgmActivity", a -> {
            ViewGroup row = FeatureHost.shown(() -> (ViewGroup) ((ViewGroup) Start.view(a, "recyclerview")).getChildAt(0));
            assertEquals("Evening Breeze", ((TextView) row.getChildAt(0)).getText().toString());
            Start.clickRow(a, "recyclerview", 0, "checkView");
            assertTrue(LocalMusicManager.instance.isPlaying());
            assertEquals("Evening Breeze", LocalMusicManager.instance.currentMusic.name);
            a.onBackPressed();
        }));
        steps.addAll(Start.createRoom().subList(5, 7));
        new Start().run(steps);
    }
}
