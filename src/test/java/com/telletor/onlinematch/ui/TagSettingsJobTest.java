package com.telletor.onlinematch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import apphost.Start;

import android.view.View;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.onlinematch.ui.activity.TagSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The match tags screen lists the server's labels, saves the chosen ones and shows them chosen next time. */
@RunWith(RobolectricTestRunner.class)
public class TagSettingsJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aChosenLabelIsSavedAndShownChosenNextTime() throws Exception {
        FeatureHost.begin();
        TagSettingsActivity screen = Robolectric.buildActivity(TagSettingsActivity.class).setup().get();
        // Both answers in: the user's own labels, when they come, replace the chosen list and a choice made before them.
        FeatureHost.waitFor(() -> screen.getPresenter().getUserLabels().getValue() != null
                && screen.unSelectedAdapter.getData().size() > 1 && screen.unSelectRecycler.findViewHolderForAdapterPosition(1) != null);
        assertEquals(0, screen.selectedAdapter.getData().size());
        String label = screen.unSelectedAdapter.getData().get(1).label;

        Start.tap(FeatureHost.shown(() -> screen.unSelectRecycler.findViewHolderForAdapterPosition(1).itemView));
        assertEquals(label, screen.selectedAdapter.getData().get(0).label);
        Start.tap(FeatureHost.shown(() -> screen.findViewById(R.id.tvSave)));
        FeatureHost.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());

        TagSettingsActivity again = Robolectric.buildActivity(TagSettingsActivity.class).setup().get();
        FeatureHost.waitFor(() -> again.getPresenter().getUserLabels().getValue() != null && again.getPresenter().getLabelList().getValue() != null);
        assertEquals(1, again.selectedAdapter.getData().size());
        assertEquals(label, again.selectedAdapter.getData().get(0).label);
    }

    /** The add handle of the user's own label (type 0) in the lower list chooses it, and its row then shows it chosen. */
    @Test
    public void theOwnLabelsAddHandleShowsItsRowChosen() throws Exception {
        TagSettingsActivity screen = chooseOwnLabelWithItsAddHandle();
        assertEquals("Karaoke", screen.selectedAdapter.getData().get(0).label);
        FeatureHost.waitFor(() -> screen.selectRecycler.findViewHolderForAdapterPosition(0) != null);
        assertTrue(FeatureHost.shown(() -> screen.unSelectRecycler.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tvName)).isSelected());
    }

    /** The remove handle of the user's own label in the upper list drops it, and its row in the lower list then shows it not chosen. */
    @Test
    public void theUpperListsRemoveHandleShowsTheLowerRowNotChosen() throws Exception {
        TagSettingsActivity screen = chooseOwnLabelWithItsAddHandle();
        Start.tap(FeatureHost.<View>shown(() -> screen.selectRecycler.findViewHolderForAdapterPosition(0) == null ? null
                : screen.selectRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivHander)));
        assertEquals(0, screen.selectedAdapter.getData().size());
        assertFalse(FeatureHost.shown(() -> screen.unSelectRecycler.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tvName)).isSelected());
    }

    /** Gives the user an own label (type 0), opens the screen and taps that label's add handle in the lower list. */
    private static TagSettingsActivity chooseOwnLabelWithItsAddHandle() throws Exception {
        FeatureHost.begin();
        FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "userLabel.addSpecialLabel", "label", "Karaoke");
        TagSettingsActivity screen = Robolectric.buildActivity(TagSettingsActivity.class).setup().get();
        FeatureHost.waitFor(() -> screen.getPresenter().getUserLabels().getValue() != null && screen.unSelectedAdapter.getData().size() == 7);
        assertEquals("Karaoke", screen.unSelectedAdapter.getData().get(6).label);
        screen.unSelectRecycler.scrollToPosition(6);
        Start.tap(FeatureHost.<View>shown(() -> screen.unSelectRecycler.findViewHolderForAdapterPosition(6) == null ? null
                : screen.unSelectRecycler.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.ivHander)));
        return screen;
    }
}
