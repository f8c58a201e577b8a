package com.telletor.dynamic.ui;

import static com.telletor.FeatureHost.waitFor;
import static com.telletor.FeatureHost.withText;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 31: a comment written on a moment's page is kept whole, shows in the page's comment list, and can be liked there. */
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

        DynamicDetailsActivity.start2(app, usid, singer.getInt("uid"));
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The comment input opens on the moment once its details are loaded.
        FeatureHost.waitFor(() -> details.presenter.dynamicItem.getValue() != null);
        details.findViewById(R.id.tvCommentDesc).performClick();
        FeatureHost.waitFor(() -> details.getCommentPopup() != null && details.getCommentPopup().getView() != null);
        CommentInputPopup input = details.getCommentPopup();
        ((EditText) input.getView().findViewById(R.id.editComment)).setText(COMMENT);
        input.getView().findViewById(R.id.ivSend).performClick();

        View[] row = new View[1];
        waitFor(() -> {
            View text = withText(details.findViewById(R.id.viewPager), COMMENT);
            row[0] = text == null ? null : rowOf(text);
            return row[0] != null && row[0].getHeight() > 0 && row[0].isShown();
        });
        row[0].findViewById(R.id.llLike).performClick();
        waitFor(() -> FeatureHost.call(app.getToken(), "action", "comment.bottleCommentList", "usid", usid)
                .getJSONArray("response_data").getJSONObject(0).getInt("is_praise") == 1);
    }

    static View rowOf(View v) {
        while (v.getParent() instanceof View && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
