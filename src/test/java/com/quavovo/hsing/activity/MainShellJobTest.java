/*
 * Robolectric tests that start MainActivity against the server that FeatureHost.begin brings up,
 * and check what its start does. A pending intent kept on the application opens a private chat.
 * The installed versionName decides whether the update dialog is optional or forced. A birthday
 * set to today brings up NobleBirthdayFragment, and the Party page fills its banner. Each test
 * seeds data through FeatureHost.signUp or FeatureHost.call, starts the screen with openMain and
 * then polls with FeatureHost.waitFor, because the results arrive asynchronously.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import apphost.Start;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.UpdateAppVersionDialogFragment;
import com.quavovo.hsing.fragment.NobleBirthdayFragment;
import com.quavovo.hsing.fragment.SquareFragment;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.views.banner.RExLoopRecyclerView;
import com.quavovo.hsing.utils.net.HttpUtil;
import com.telletor.FeatureHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** MainActivity's shell: a pending deep link opens its screen, the update check, the noble birthday greeting, the Party banners. */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobTest {

    @After
    public void end() {
        FeatureHost.end();
        // Nulled in the same way appVersion does after a version change, so the next test does not
        // start with a User-Agent built from this test's version name.
        HttpUtil.userAgent = null;
    }

    /** The installed app's version, as the package manager tells it; the requests' User-Agent carries it. */
    private static void appVersion(String name) {
        ArbChatApplication app = ArbChatApplication.instance;
        // This edits the shadow package manager's stored record, so later getPackageInfo calls in
        // the app report the new versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
        HttpUtil.userAgent = null;
    }

    /**
     * Searches only the activity's top-level fragments, unlike party below, which also descends
     * into child managers. It returns the first fragment of the type, or null.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static MainActivity openMain() throws InterruptedException {
        // setup() drives the activity through create, start and resume, so whatever the start
        // schedules has begun before the settles.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureHost.settle();
        FeatureHost.settle(); // the birthday check runs 3 s after the start
        return main;
    }

    @Test
    public void aPendingChatLinkOpensTheChatAnOlderAppIsOfferedTheUpdateAndABirthdayIsGreeted() throws Exception {
        FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        int friend = FeatureHost.signUp("friend@feature.test").getInt("uid");
        // LocalDate's ISO text is "yyyy-MM-dd", and substring(4) keeps "-MM-dd". The birthday
        // therefore falls on today's month and day in 1999, which is what triggers the greeting.
        FeatureHost.call(app.cachedToken, "action", "user.updateUInfo", "birthday", "1999" + LocalDate.now().toString().substring(4));
        // An older version than the installed one. The assertions below expect the optional update
        // for it: updateType 1 with the next-time button visible.
        appVersion("1.00.12");
        // The pending link that the start reads; its toUid query parameter must arrive as the
        // chat's opposite_uid extra.
        app.setGeTuiIntent(new Intent().setData(Uri.parse("app://chat?toUid=" + friend)));

        MainActivity main = openMain();
        // Waits until all three results have happened, whatever order they finish in, before any
        // assertion runs.
        FeatureHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && shown(main, UpdateAppVersionDialogFragment.class) != null && shown(main, NobleBirthdayFragment.class) != null);

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend, chat.getIntExtra("opposite_uid", 0));
        // The app drops the stored intent once handled, so a later start of MainActivity would not
        // open the chat again.
        assertNull(app.geTuiIntent);
        UpdateAppVersionDialogFragment update = shown(main, UpdateAppVersionDialogFragment.class);
        // 1 is the optional update; the last test expects 2 for a forced one.
        assertEquals(1, update.updateType);
        assertEquals("Private chat gifts and faster rooms", update.contentView.getText().toString());
        assertEquals(View.VISIBLE, update.nextTimeButton.getVisibility());
        assertNotNull(shown(main, NobleBirthdayFragment.class));
    }

    /** The Party page (SquareFragment) among the fragments that fragments and their children hold, or null. */
    private static SquareFragment party(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            // Depth-first: a fragment that is not the Party page has its child fragments searched,
            // because SquareFragment may sit inside another fragment's child manager.
            SquareFragment found = fragment instanceof SquareFragment ? (SquareFragment) fragment : party(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPartyBannerShowsAndItsTapOpensItsScreen() throws Exception {
        FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        MainActivity main = openMain();
        // Waits for the page to exist, for its banner to be on screen and for the looping list to
        // have bound at least one page.
        FeatureHost.waitFor(() -> party(main.getSupportFragmentManager()) != null
                && party(main.getSupportFragmentManager()).bannerView.isShown()
                && party(main.getSupportFragmentManager()).bannerView.recyclerView.getChildCount() > 0);
        SquareFragment square = party(main.getSupportFragmentManager());
        // The test server serves two banners.
        assertEquals(2, square.bannerAdapter.getListSize());
        // Drains every activity the start queued, so the next getNextStartedActivity returns only
        // what the banner tap opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened
        }

        // The banner in view is tapped: each opens the app's own screen that its link names.
        RExLoopRecyclerView pages = square.bannerView.recyclerView;
        // The adapter position of the page now in view; it picks both the banner's data and its
        // laid-out view.
        int shown = pages.getCurrentPosition();
        BannerInfo banner = square.bannerAdapter.getItem(shown);
        View page = pages.getLayoutManager().findViewByPosition(shown);
        // Each banner page fills the full height of the banner view.
        assertEquals(square.bannerView.getHeight(), page.getHeight());
        Start.tap(page);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The expected screen is chosen from the tapped banner's own link: an app_url containing
        // "topicDetails" opens TopicsDetailsActivity, and any other opens StoreGuidesActivity.
        assertEquals(banner.app_url.contains("topicDetails") ? TopicsDetailsActivity.class.getName() : StoreGuidesActivity.class.getName(),
                opened.getComponent().getClassName());
    }

    @Test
    public void theCurrentAppIsLeftAloneAndAnAppOlderThanAForcedReleaseMustUpdate() throws Exception {
        FeatureHost.begin();
        // Reports the version that is really installed, so the server has nothing newer to offer.
        appVersion(ArbChatApplication.instance.getPackageManager()
                .getPackageInfo(ArbChatApplication.instance.getPackageName(), 0).versionName);
        MainActivity current = openMain();
        assertNull(shown(current, UpdateAppVersionDialogFragment.class));
        // No birthday is set in this test, so no greeting is expected either.
        assertNull(shown(current, NobleBirthdayFragment.class));

        // Same FeatureHost session, with a second MainActivity started on an older version.
        appVersion("1.00.9");
        MainActivity older = openMain();
        FeatureHost.waitFor(() -> shown(older, UpdateAppVersionDialogFragment.class) != null);
        UpdateAppVersionDialogFragment update = shown(older, UpdateAppVersionDialogFragment.class);
        assertEquals(2, update.updateType);
        // A forced update cannot be dismissed, and it hides the next-time button that the optional
        // one shows.
        assertFalse(update.isCancelable());
        assertEquals(View.GONE, update.nextTimeButton.getVisibility());
        // Two notes appear here, one per line, where 1.00.12 got only the second. The older
        // version is shown the notes of more releases.
        assertEquals("New sign-in and account safety\nPrivate chat gifts and faster rooms", update.contentView.getText().toString());
    }
}
