package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apphost.Start;

/** The contacts page's friend list, a page of 20 at a time, the next asked for when its footer shows. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFriendsFragmentTest {
    private ActivityController<FragmentActivity> screen;

    @After
    public void tearDown() {
        FeatureHost.end();
    }

    @Test
    public void friendListLoadsTheNextPageWhenItsFooterShowsAndStopsAfterAnEmptyPage() throws Exception {
        int me = FeatureHost.begin();
        String myToken = ArbChatApplication.instance.getToken();
        for (int i = 0; i < 21; i++) {
            JSONObject friend = FeatureHost.signUp("friend" + i + "@contacts.test");
            FeatureHost.call(friend.getString("token"), "action", "user.subcribe", "touid", me);
            FeatureHost.call(myToken, "action", "user.subcribe", "touid", friend.getInt("uid"));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactsFriendsFragment page = new ContactsFriendsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        FeatureHost.waitFor(() -> page.friendList.size() == 20);
        assertEquals(20, page.friendList.size());
        assertEquals("the footer row follows the first page", 21, page.adapter.getItemCount());

        RecyclerView list = page.listView;
        showFooter(list, page);
        FeatureHost.waitFor(() -> page.friendList.size() == 21);
        // The footer shown again asks for the page after the last friend, which is empty.
        FeatureHost.waitFor(() -> {
            showFooter(list, page);
            return page.adapter.getItemCount() == 21;
        });
        assertEquals(21, page.friendList.size());
        assertEquals("an empty page ends paging: no footer", 21, page.adapter.getItemCount());
        // The nick search stays in reach above the long list.
        Start.type(page.searchEditText, "friend1");
    }

    @Test
    public void aLetterTypedAndDeletedBeforeAnySearchLeavesTheFriendListShown() throws Exception {
        ContactsFriendsFragment page = friendsPage();
        Start.type(page.searchEditText, "f");
        Start.type(page.searchEditText, "");
        assertEquals(1, page.friendList.size());
        assertFalse("no no-friends note over the list", FeatureHost.shown(page.emptyView));
    }

    @Test
    public void aSearchAnsweredAfterThePageWentEndsQuietly() throws Exception {
        ContactsFriendsFragment page = friendsPage();
        Start.type(page.searchEditText, "friend");
        page.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The page goes (Back, or its pager lets it go) before the search's answer runs on the main thread.
        screen.get().getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        FeatureHost.settle();
    }

    @Test
    public void enterOnABlankSearchShowsNoLoadingOverlay() throws Exception {
        ContactsFriendsFragment page = friendsPage();
        Start.type(page.searchEditText, " ");
        page.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        FeatureHost.settle();
        assertFalse("no request, so no overlay over the list", FeatureHost.shown(page.loadingView));
    }

    /** The contacts page (on screen) of a user with one friend, once that friend is listed. */
    private ContactsFriendsFragment friendsPage() throws Exception {
        int me = FeatureHost.begin();
        JSONObject friend = FeatureHost.signUp("friend@contacts.test");
        FeatureHost.call(friend.getString("token"), "action", "user.subcribe", "touid", me);
        FeatureHost.call(ArbChatApplication.instance.getToken(), "action", "user.subcribe", "touid", friend.getInt("uid"));
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ContactsFriendsFragment page = new ContactsFriendsFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        FeatureHost.waitFor(() -> page.friendList.size() == 1);
        return page;
    }

    /** Scrolls the list to its last row, the footer while more pages may come. */
    private static void showFooter(RecyclerView list, ContactsFriendsFragment page) {
        list.scrollToPosition(page.adapter.getItemCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }
}
