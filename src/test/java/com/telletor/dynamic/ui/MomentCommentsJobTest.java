package com.telletor.dynamic.ui;

import static com.telletor.FeatureHost.still;
import static com.telletor.FeatureHost.waitFor;
import static org.junit.Assert.assertEquals;
import static com.telletor.FeatureHost.withText;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import apphost.Start;

import com.google.android.material.appbar.AppBarLayout;
import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;
import com.telletor.dynamic.ui.fragment.CommentFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A comment written on a moment's page is kept whole, shows in the page's comment list, and can be liked there. */
@RunWith(RobolectricTestRunner.class)
public class MomentCommentsJobTest {
    static final String COMMENT = "Your voice carries all the way across the water";

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aLongCommentShowsInTheListAndIsLiked() throws Exception {
        FeatureHost.begin();
        JSONObject singer = FeatureHost.signUp("river@comments.test");
        int usid = FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "Evening song")
                .getJSONObject("response_data").getInt("id");
        ArbChatApplication app = ArbChatApplication.instance;

        DynamicDetailsActivity details = open(usid, singer.getInt("uid"));
        comment(details, COMMENT);

        View[] row = new View[1];
        waitFor(() -> {
            View text = withText(details.findViewById(R.id.viewPager), COMMENT);
            row[0] = text == null ? null : rowOf(text);
            return row[0] != null && row[0].getHeight() > 0 && row[0].isShown();
        });
        // The user swipes the moment up: the comments stay under the tabs.
        ((AppBarLayout) details.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        // Its like is tapped once the list has stopped loading, on the row that shows the comment then.
        CommentFragment list = (CommentFragment) details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentFragment).findFirst().get();
        Start.tap(FeatureHost.shown(() -> {
            View text = still(list) ? withText(details.findViewById(R.id.viewPager), COMMENT) : null;
            return text == null ? null : rowOf(text).findViewById(R.id.llLike);
        }));
        waitFor(() -> FeatureHost.call(app.getToken(), "action", "comment.bottleCommentList", "usid", usid)
                .getJSONArray("response_data").getJSONObject(0).getInt("is_praise") == 1);
    }

    /**
     * A second comment is put on top of the first, which the list already holds: the list shows the two once each
     * (its paging went on past the first comment, so the footer asks for no page again), and one after a delete.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's screen, on which the list's footer is laid out
    public void twoCommentsShowAsTwoRowsAndOneAfterADelete() throws Exception {
        FeatureHost.begin();
        JSONObject singer = FeatureHost.signUp("lake@comments.test");
        int usid = FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "Night song")
                .getJSONObject("response_data").getInt("id");
        DynamicDetailsActivity details = open(usid, singer.getInt("uid"));
        CommentFragment list = (CommentFragment) details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentFragment).findFirst().get();
        comment(details, "First words");
        waitFor(() -> withText(details.findViewById(R.id.viewPager), "First words") != null && still(list));
        comment(details, "Second words");
        waitFor(() -> withText(details.findViewById(R.id.viewPager), "Second words") != null && still(list));
        assertEquals(2, list.adapter.getData().size());

        Start.tap(rowOf(withText(list.recyclerView, "Second words")));
        Start.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_positive));
        waitFor(() -> withText(list.recyclerView, "Second words") == null && still(list));
        assertEquals(1, list.adapter.getData().size());
    }

    /** The moment's page as a tap on the moment opens it, once its details are loaded. */
    static DynamicDetailsActivity open(int usid, int singer) throws Exception {
        ArbChatApplication app = ArbChatApplication.instance;
        DynamicDetailsActivity.start2(app, usid, singer);
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        FeatureHost.waitFor(() -> details.presenter.dynamicItem.getValue() != null);
        return details;
    }

    /** Writes a comment in the page's comment input and sends it. */
    static void comment(DynamicDetailsActivity details, String text) throws Exception {
        Start.tap(details.findViewById(R.id.tvCommentDesc));
        FeatureHost.waitFor(() -> details.getCommentPopup() != null && details.getCommentPopup().getView() != null);
        CommentInputPopup input = details.getCommentPopup();
        Start.type(input.getView().findViewById(R.id.editComment), text);
        Start.tap(input.getView().findViewById(R.id.ivSend));
    }

    static View rowOf(View v) {
        while (v.getParent() instanceof View && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
