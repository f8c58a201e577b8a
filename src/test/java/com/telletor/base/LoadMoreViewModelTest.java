/*
 * Tests the two paging base view models through minimal subclasses whose loadDatas only records
 * the start value it is handed. Replies are fed by calling onLoadSuccess and onLoadFail directly,
 * and the results are read from the mDatas and mLoadState LiveData. The item model counts its
 * start by items received, while the page model counts pages from 1.
 */
package com.telletor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.core.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Paging of the load-more lists: offsets, appending, late replies and the end of the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreViewModelTest {

    static class ItemsModel extends BaseLoadMoreViewModel<String> {
        final List<Integer> asked = new ArrayList<>();

        /**
         * Recording startPage exposes the offset that the base's loadDatas(boolean) computed
         * before calling this.
         */
        @Override
        public void loadDatas(boolean isRefresh, int startPage) {
            asked.add(startPage);
        }
    }

    static class PagesModel extends BaseLoadMorePageViewModel<String> {
        final List<Integer> asked = new ArrayList<>();

        @Override
        public void loadDatas(boolean isRefresh, int startPage) {
            asked.add(startPage);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void itemOffsetsAdvanceByItemsAndLoadMoreAppends() {
        ItemsModel model = new ItemsModel();
        model.loadDatas(false);
        model.onLoadSuccess(false, 0, Arrays.asList("a", "b"));
        idle();
        // loadDatas(true) loads more: after two items the next offset is 2. The reply for offset 2
        // appends "c", which moves start to 3.
        model.loadDatas(true);
        model.onLoadSuccess(true, 2, Arrays.asList("c"));
        idle();
        assertEquals(Arrays.asList(0, 2), model.asked);
        assertEquals(Arrays.asList("a", "b", "c"), model.mDatas.getValue());
        assertEquals(3, model.start);
    }

    @Test
    public void aReplyForAnotherOffsetIsDropped() {
        ItemsModel model = new ItemsModel();
        model.onLoadSuccess(false, 0, Arrays.asList("a", "b"));
        idle();
        // With start now at 2, replies tagged with offset 0 for a load-more are dropped, so
        // neither the data nor the load state changes.
        model.onLoadSuccess(true, 0, Arrays.asList("late"));
        model.onLoadFail(true, 0, 0, "late");
        idle();
        assertEquals(Arrays.asList("a", "b"), model.mDatas.getValue());
        assertNull(model.mLoadState.getValue());
    }

    @Test
    public void emptyPagesAndFailuresReportTheirState() {
        ItemsModel model = new ItemsModel();
        model.onLoadSuccess(true, 0, new ArrayList<>());
        idle();
        // An empty page is reported as state 1 with empty text; a failed refresh reports state -1
        // with its message.
        assertEquals(new Pair<>(1, ""), model.mLoadState.getValue());
        model.onLoadFail(false, 0, 0, "no net");
        idle();
        assertEquals(new Pair<>(-1, "no net"), model.mLoadState.getValue());
    }

    @Test
    public void pagedListsCountPagesFromOne() {
        PagesModel model = new PagesModel();
        model.loadDatas(false);
        model.onLoadSuccess(false, 1, Arrays.asList("a", "b"));
        model.loadDatas(true);
        model.onLoadSuccess(true, 2, Arrays.asList("c"));
        // A refresh restarts at page 1, and its reply replaces the list instead of appending to
        // it, leaving only "x".
        model.loadDatas(false);
        model.onLoadSuccess(false, 1, Arrays.asList("x"));
        assertEquals(Arrays.asList(1, 2, 1), model.asked);
        assertEquals(Arrays.asList("x"), model.mDatas.getValue());
    }
}
