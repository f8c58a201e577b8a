/*
 * Checks PublishPhotoSelectAdapter's counts and view types with no screen, under a plain
 * Application instead of the app's own application class. With three photos the adapter reports
 * four items, the last being a null item of type 1. With nine it reports nine items, the last
 * still a photo of type 0.
 */
package com.telletor.dynamic.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.quavovo.hsing.utils.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Publishing a moment: the photo strip ends with an "add" cell until nine photos are picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishPhotoSelectAdapterTest {

    private static ArrayList<PhotoInfo> photos(int count) {
        ArrayList<PhotoInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each path differs by index; the second constructor argument is left null.
            list.add(new PhotoInfo("/sdcard/p" + i + ".jpg", null));
        }
        return list;
    }

    @Test
    public void theAddCellFollowsThePhotosUntilTheNinth() {
        PublishPhotoSelectAdapter adapter = new PublishPhotoSelectAdapter();
        ArrayList<PhotoInfo> three = photos(3);
        adapter.setPhotos(three);
        assertEquals(3, adapter.getPhotoCount());
        // Three photos plus the add cell.
        assertEquals(4, adapter.getItemCount());
        assertSame(three.get(2), adapter.getItem(2));
        assertNull(adapter.getItem(3));
        // Type 1 is the add cell; type 0 is a photo, as the nine-photo case below shows.
        assertEquals(1, adapter.onGetItemViewType(3));

        adapter.setPhotos(photos(9));
        // Nine photos fill the strip, so there is no add cell and the item count equals the photo
        // count.
        assertEquals(9, adapter.getItemCount());
        assertEquals(0, adapter.onGetItemViewType(8));
    }
}
