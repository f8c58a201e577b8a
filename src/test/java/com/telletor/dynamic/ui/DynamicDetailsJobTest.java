/*
 * Posts a song as a second user through the test host, then opens its details page as the
 * signed-in user. It types and sends a comment through the comment popup and reads the comment
 * list back from the server. The steps must go in order: the page's moment loads before the input
 * is tapped, and the popup's view exists before the text is typed. The final check queries the
 * server, not the screen, so it shows the comment was stored.
 */
package com.telletor.dynamic.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import apphost.Start;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A comment written on a moment's details page is kept under that moment. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailsJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aCommentFromTheDetailsPageIsKept() throws Exception {
        // The begin call returns the signed-in user's uid, which is later compared with the
        // comment's author.
        int me = FeatureHost.begin();
        JSONObject singer = FeatureHost.signUp("singer@feature.test");
        // The uploaded song's id is the moment's usid, used both by the page and by the comment
        // list query.
        int usid = FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "Evening song")
                .getJSONObject("response_data").getInt("id");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity.class)
                .putExtra("usid", usid).putExtra("uid", singer.getInt("uid"));
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, intent).setup().get();
        // The comment input opens on the moment once its details are loaded.
        FeatureHost.waitFor(() -> details.presenter.dynamicItem.getValue() != null);
        Start.tap(FeatureHost.shown(() -> details.findViewById(R.id.tvCommentDesc)));
        // The supplier yields null while the popup or its view is missing, so the field is looked
        // up only after both exist.
        Start.type(FeatureHost.shown(() -> details.getCommentPopup() == null || details.getCommentPopup().getView() == null ? null
                : details.getCommentPopup().getView().findViewById(R.id.editComment)), "Lovely voice");
        CommentInputPopup input = details.getCommentPopup();
        Start.tap(FeatureHost.shown(() -> input.getView().findViewById(R.id.ivSend)));
        // The send completes asynchronously, so the server's list is polled until it holds exactly
        // one comment.
        FeatureHost.waitFor(() -> FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "comment.bottleCommentList", "usid", usid)
                .getJSONArray("response_data").length() == 1);

        JSONArray comments = FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "comment.bottleCommentList", "usid", usid)
                .getJSONArray("response_data");
        assertEquals(1, comments.length());
        assertEquals("Lovely voice", comments.getJSONObject(0).getString("sc_content"));
        // The server returns the comment's text in sc_content and its author under from_info.uid.
        assertEquals(me, comments.getJSONObject(0).getJSONObject("from_info").getInt("uid"));
    }
}
