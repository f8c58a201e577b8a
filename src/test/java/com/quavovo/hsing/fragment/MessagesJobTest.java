/*
 * Checks that a conversation stored before MainActivity starts appears in its Messages tab with
 * partner, body and time. After a session begins, the friend's nick is set on the server,
 * dispatching starts and the user logs in; once the IM side reports loggedIn, the friend's text
 * message is delivered to the user. The test waits until SessionDbHelper holds a session for the
 * friend, then builds MainActivity, taps bottom tab 2, and polls through the list helper until the
 * one row carries the nick "Dana".
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apphost.Start;

/** The Messages tab of a new start lists the conversations kept before, each with its partner and last message. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aConversationKeptBeforeAStartIsListedWithItsLastMessage() throws Exception {
        int me = FeatureHost.begin();
        JSONObject friend = FeatureHost.signUp("friend@messages.test");
        FeatureHost.call(friend.getString("token"), "action", "user.updateUInfo", "nick", "Dana");
        FeatureHost.applyArea();
        // Dispatching is started before the login and the incoming message.
        EventBus.getInstance().startDispatching();
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "");
        // The message is delivered only after the IM side reports that it is logged in.
        FeatureHost.waitFor(() -> ImUtil.getInstance().loggedIn);
        V2TIMMessageManager im = V2TIMManager.getMessageManager();
        // The sender is the friend's uid; the receiver is the signed-in user's uid, as a string.
        im.deliverFrom(friend.getString("uid"), im.createTextMessage("See you at the party"), String.valueOf(me), null);
        // The app keeps the conversation once the message is in.
        int from = friend.getInt("uid");
        // The list may be null while polling, so it is checked before the stream; a session counts
        // once its uid equals the friend's.
        FeatureHost.waitFor(() -> SessionDbHelper.getInstance(ArbChatApplication.instance).listSessions() != null
                && SessionDbHelper.getInstance(ArbChatApplication.instance).listSessions().stream().anyMatch(kept -> kept.uid == from));

        // Built only after the session is stored, so the tab's list comes from what was kept
        // before this start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.tap(((ViewGroup) main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id)).getChildAt(2));
        // Waits for both a single row and the friend's nick, since the row's count and its nick
        // are checked together.
        FeatureHost.waitFor(() -> list(main) != null && list(main).messageAdapter.getListSize() == 1
                && "Dana".equals(((SessionItem) list(main).messageAdapter.getItem(0)).nick));

        SessionItem row = (SessionItem) list(main).messageAdapter.getItem(0);
        assertEquals(friend.getInt("uid"), row.uid);
        assertEquals("See you at the party", row.mBody);
        // Only that a positive time was set is checked, not its value.
        assertEquals(true, row.mTime > 0);
    }

    /** The Messages page's conversation list (a page of MsgFragment's pager). */
    private static MsgListFragment list(MainActivity main) {
        // Searches the top-level fragments for an added MsgFragment, then its child pages for a
        // MsgListFragment with a view; null until one exists, which the polling above tolerates.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MsgFragment && fragment.isAdded()) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page instanceof MsgListFragment && page.getView() != null) {
                        return (MsgListFragment) page;
                    }
                }
            }
        }
        return null;
    }
}
