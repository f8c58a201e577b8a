/*
 * Feeds ConjugalLovePresenter.onLoadSuccess pages ranked 1 to n, then idles the main looper so the
 * work the presenter posted has run before its LiveData is read. A first page, at start 0, splits
 * into the top three and the rest, and start moves on by the page size. A page for another start,
 * or an empty page, leaves start and the list unset and puts load state 0.
 */
package com.telletor.rank.contract.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telletor.rank.entity.ConjugalLoveRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The couples' ranking: the first page's top three go to the podium, the rest to the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConjugalLovePresenterTest {

    /**
     * Ranks run from 1 to size in order, so a rank also shows where the item sat in the page.
     */
    private static List<ConjugalLoveRes.ConjugalLove> page(int size) {
        List<ConjugalLoveRes.ConjugalLove> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ConjugalLoveRes.ConjugalLove item = new ConjugalLoveRes.ConjugalLove();
            item.rank = i + 1;
            list.add(item);
        }
        return list;
    }

    @Test
    public void firstPagePutsTheTopThreeOnThePodium() {
        ConjugalLovePresenter presenter = new ConjugalLovePresenter();
        presenter.onLoadSuccess(false, 0, page(10));
        // Runs everything queued on the main looper so the posted values have landed.
        shadowOf(Looper.getMainLooper()).idle();

        // start 0 plus a page of 10 gives 10.
        assertEquals(10, presenter.start);
        assertEquals(3, presenter.getTopThreeData().getValue().size());
        assertEquals(1, ((ConjugalLoveRes.ConjugalLove) presenter.getTopThreeData().getValue().get(0)).rank);
        // 10 items minus the 3 on the podium leaves 7, and the list starts at rank 4.
        assertEquals(7, presenter.mDatas.getValue().size());
        assertEquals(4, presenter.mDatas.getValue().get(0).rank);
    }

    @Test
    public void aStaleOrEmptyPageChangesNoRanking() {
        ConjugalLovePresenter presenter = new ConjugalLovePresenter();
        // The page is for start 20 while the presenter is at 0, so it is passed over.
        presenter.onLoadSuccess(false, 20, page(10));
        // A page at start 0 with no items adds no ranking.
        presenter.onLoadSuccess(false, 0, new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, presenter.start);
        assertNull(presenter.mDatas.getValue());
        // The first of the load state pair reads 0 after the empty page.
        assertEquals(Integer.valueOf(0), presenter.mLoadState.getValue().first);
    }
}
