/*
 * Seeds a FamilyMonentViewModel's mDatas with moments, then drives its callbacks directly: like
 * and unlike results, publish notices sent through SoundBottleUtil's callback list, and a
 * deletion. The moments are plain DynamicItem objects, and the tests check that those same objects
 * are changed in place, inserted or removed. The deletion test idles the main looper after
 * onDeleted before it reads the list.
 */
package com.telletor.dynamic.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.SoundBottleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A moments feed: new moments from the publisher, likes and deletions of the moments it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyMonentViewModelTest {

    /**
     * Only usid and uid are set, and the like and delete calls below pick a moment by those
     * values.
     */
    private static DynamicItem moment(int usid, int uid) {
        DynamicItem item = new DynamicItem();
        item.usid = usid;
        item.uid = uid;
        return item;
    }

    private static FamilyMonentViewModel feedOf(DynamicItem... items) {
        FamilyMonentViewModel model = new FamilyMonentViewModel();
        List<DynamicItem> list = new ArrayList<>();
        for (DynamicItem item : items) {
            list.add(item);
        }
        // The model's live list is replaced with the seeded moments before any callback runs.
        model.mDatas.setValue(list);
        return model;
    }

    @Test
    public void aConfirmedLikeMarksTheMomentLikedAndAFailedOneChangesNothing() {
        DynamicItem first = moment(1, 10);
        DynamicItem second = moment(2, 20);
        FamilyMonentViewModel model = feedOf(first, second);

        // A like whose result is false leaves itemChanged unset and like_flag at 0.
        model.onBottleLiked(2, 20, false);
        assertNull(model.itemChanged.getValue());
        assertEquals(0, second.like_flag);

        model.onBottleLiked(2, 20, true);
        // A confirmed like sets both like_flag and isLike on the same object and reports that
        // object through itemChanged; the first moment is untouched.
        assertSame(second, model.itemChanged.getValue());
        assertEquals(1, second.like_flag);
        assertEquals(1, second.isLike);
        assertEquals(0, first.like_flag);

        // A confirmed unlike clears like_flag again.
        model.onBottleUnliked(2, 20, true);
        assertEquals(0, second.like_flag);
    }

    @Test
    public void aMomentJustPublishedTopsTheFeedAndAFailedOneDoesNot() {
        DynamicItem old = moment(1, 10);
        FamilyMonentViewModel model = feedOf(old);
        DynamicItem posted = moment(2, 10);

        // The publisher tells every registered feed, as SoundBottleUtil does when the upload ends.
        for (Object callback : SoundBottleUtil.getInstance().callbacks) {
            ((SoundBottleUtil.OnSoundBottleCallback) callback).onPublished(false, null);
        }
        // A failed publish with a null item leaves the one-moment list as it was.
        assertEquals(1, model.mDatas.getValue().size());

        for (Object callback : SoundBottleUtil.getInstance().callbacks) {
            ((SoundBottleUtil.OnSoundBottleCallback) callback).onPublished(true, posted);
        }
        // The published moment goes in at index 0, pushing the older one to index 1.
        assertSame(posted, model.mDatas.getValue().get(0));
        assertSame(old, model.mDatas.getValue().get(1));
    }

    @Test
    public void aDeletedMomentLeavesTheFeed() {
        DynamicItem first = moment(1, 10);
        DynamicItem second = moment(2, 20);
        FamilyMonentViewModel model = feedOf(first, second);

        model.onDeleted(1);
        // The removal is read only after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, model.mDatas.getValue().size());
        assertSame(second, model.mDatas.getValue().get(0));
    }
}
