/*
 * Calls TagSettingsPresenter's network callbacks directly, with no server. GetLabelListCallback
 * publishes the label list to getLabelList only when the response carries data.
 * UpdateLabelCallback hides the keyboard on every answer, success or failure, and finishes the
 * attached view only when the server reports is_ok 1. ScreenView stands in for the screen and
 * records those two calls.
 */
package com.telletor.onlinematch.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavovo.hsing.utils.net.BaseOkRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.telletor.base.ui.BaseView;
import com.telletor.onlinematch.entity.LabelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Online-match tags: the label lists the settings screen shows, and saving the chosen labels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagSettingsPresenterTest {

    /** Records what the presenter asks of its screen. */
    static class ScreenView implements BaseView {
        /**
         * Set only by finish(), so it shows whether a save answer closed the screen.
         */
        boolean finished;
        /**
         * Counts hideKeyboard calls; each callback answer in the save test adds one.
         */
        int keyboardHidden;
        public void showTip(CharSequence tip) { }
        public void showErrorTip(String tip) { }
        public void showLoading() { }
        public void hideLoading2() { }
        public void showEmpty() { }
        public void finish() { finished = true; }
        public void hideKeyboard() { keyboardHidden++; }
        public void showNetworkError() { }
        public void showStatus(int status) { }
        public boolean isActive() { return true; }
        public boolean isLoadingShown() { return false; }
        public androidx.fragment.app.FragmentActivity getActivity() { return null; }
    }

    /**
     * Sets the fields directly. In these tests type 1 is a server label and type 0 is the user's
     * own.
     */
    private static LabelInfo label(int id, int type, String text) {
        LabelInfo info = new LabelInfo();
        info.id = id;
        info.label_type = type;
        info.label = text;
        return info;
    }

    @Test
    public void theServersLabelsAreShownAsTheyComeWhenTheyHoldTheCustomOne() {
        TagSettingsPresenter presenter = new TagSettingsPresenter();
        List<LabelInfo> labels = new ArrayList<>();
        labels.add(label(3, 1, "singer"));
        labels.add(label(9, 0, "mine"));
        BaseRes<List<LabelInfo>> res = new BaseRes<>();
        res.response_data = labels;

        // A bare BaseRes has no response_data, so nothing is published and the list stays null.
        new TagSettingsPresenter.GetLabelListCallback(presenter).onResult(200, new BaseRes<>(), 0, null);
        assertNull(presenter.getLabelList().getValue());

        new TagSettingsPresenter.GetLabelListCallback(presenter).onResult(200, res, 0, null);
        assertEquals(2, presenter.getLabelList().getValue().size());
        // assertSame shows that the response's own objects are passed on in their order, with no
        // copy or re-sort.
        assertSame(labels.get(1), presenter.getLabelList().getValue().get(1));
    }

    @Test
    public void savingClosesTheScreenOnlyWhenTheServerAccepts() {
        TagSettingsPresenter presenter = new TagSettingsPresenter();
        ScreenView view = new ScreenView();
        presenter.attachView(view);
        BaseRes<BaseOkRes> refused = new BaseRes<>();
        // response_data is present but is_ok is left unset, so the server counts as having
        // refused.
        refused.response_data = new BaseOkRes();

        new TagSettingsPresenter.UpdateLabelCallback(presenter).onResult(200, refused, 0, null);
        // A failure also hides the keyboard, which gives two hideKeyboard calls after these two
        // answers and no finish.
        new TagSettingsPresenter.UpdateLabelCallback(presenter).onFailure(500, "error", 0, null);
        assertFalse(view.finished);
        assertEquals(2, view.keyboardHidden);

        BaseRes<BaseOkRes> accepted = new BaseRes<>();
        accepted.response_data = new BaseOkRes();
        accepted.response_data.is_ok = 1;
        // is_ok 1 is the only answer in this test that closes the screen.
        new TagSettingsPresenter.UpdateLabelCallback(presenter).onResult(200, accepted, 0, null);
        assertTrue(view.finished);
    }
}
