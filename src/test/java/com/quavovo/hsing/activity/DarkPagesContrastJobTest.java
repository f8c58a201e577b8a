/*
 * Checks, under native graphics on a 360x640 dp xhdpi screen, that chosen texts stand out from
 * what lies behind them by drawing a whole window into a bitmap and measuring pixels. Each test
 * opens with FeatureHost.begin, drives real activities with taps, and finds text by walking the
 * view tree (shownText, rowOf) or the Compose semantics tree (node). The background is the colour
 * that covers most of the text's box (mostCommon). Contrast against it is taken either from the
 * text colour composited on it or from the strongest pixel in the box, and must reach 4.5.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import apphost.Start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.core.graphics.ColorUtils;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.SignInFragment;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.TaskSignInFragment;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.compose.ComposeMainActivity;
import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;
import com.telletor.kroom.RoomControlsJobTest;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Under the start's native graphics: the rows that Main's four tabs list, the moment detail's
 * header and the language screen's rows are drawn in colours that read (contrast 4.5 or more) on what lies behind them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DarkPagesContrastJobTest {

    /**
     * JUnit runs this after each test, pass or fail, pairing it with the FeatureHost.begin each
     * test starts with.
     */
    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void theTabsRowsAndTheMomentsHeaderReadOnTheirPages() throws Exception {
        // begin returns the signed-in uid; it is compared below with the IM login user and filled
        // into the Me page's uid text.
        int me = FeatureHost.begin();
        FeatureHost.applyArea();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "");
        // Both the logged-in flag and the IM login user must match this uid before the second
        // account and its posts are set up.
        FeatureHost.waitFor(() -> ImUtil.getInstance().loggedIn && String.valueOf(me).equals(V2TIMManager.getInstance().getLoginUser()));
        String myToken = ArbChatApplication.instance.getToken();
        // A second account whose token sets up what the tabs will list: a nick, a room whose topic
        // the Party card shows, and a song post whose description the Moments cards show.
        JSONObject friend = FeatureHost.signUp("rami@contrast.test");
        String token = friend.getString("token");
        FeatureHost.call(token, "action", "user.updateUInfo", "nick", "Rami Haddad");
        FeatureHost.call(token, "action", "room.createRoomEx", "game_type", 0, "topic", "Rami's room");
        FeatureHost.call(token, "action", "bottle.uploadSong", "desc", "Evening song by the sea");
        // Subscriptions run both ways: the friend's to me is what the Messages tab's new-fans row
        // is looked for by, and mine to the friend is what the followed list below is expected to
        // rely on.
        FeatureHost.call(token, "action", "user.subcribe", "touid", me);
        FeatureHost.call(myToken, "action", "user.subcribe", "touid", friend.getInt("uid"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom bar's tab strip; children 1 to 3 are tapped below as Moments, Messages and
        // Me, and their icons are compared by index.
        ViewGroup tabs = main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id);
        // Party: the room's card in the hot list of its Party page.
        Start.tap(shown(main, "Party"));
        // rowOf climbs to the list item holding the topic, so the three ids are looked up inside
        // that one card and not elsewhere on screen.
        assertReadable(rowOf(main, "Rami's room"), R.id.tv_hot_room_name, R.id.tv_room_owner_nick, R.id.tv_room_users);

        // Moments: the recommended list's header and the moment's card, then the moment's own page.
        Start.tap(tabs.getChildAt(1));
        FeatureHost.settle();
        // The selected tab's icon is played to its end, the others' stepped to their start: it alone looks selected.
        Bitmap bar = draw(main.getWindow().getDecorView());
        // Tab 1 is selected, so it must differ from tab 0, while tabs 0 and 2, both unselected,
        // must draw the same colour.
        assertNotEquals(iconColour(bar, tabs, 0), iconColour(bar, tabs, 1));
        assertEquals(iconColour(bar, tabs, 0), iconColour(bar, tabs, 2));
        // Called only for its wait: the test fails here if the post never shows on the followed
        // list.
        rowOf(main, "Evening song by the sea"); // the tab opens on its followed list
        Start.tap(shown(main, main.getString(R.string.recommend)));
        FeatureHost.settle();
        View card = rowOf(main, "Evening song by the sea");
        // The header label is its own view, so it is checked as a single TextView rather than as
        // an id within a row.
        assertReadable(shown(main, main.getString(R.string.featured_topics)));
        assertReadable(card, R.id.nick, R.id.tvFold);
        Start.tap(shownText(main, "Evening song by the sea"));
        // The tap starts the detail page through the application; the recorded intent is taken off
        // the queue and used to build the page.
        Intent opened = shadowOf(ArbChatApplication.instance).getNextStartedActivity();
        DynamicDetailsActivity detail = Robolectric.buildActivity(DynamicDetailsActivity.class, opened).setup().get();
        // On the detail page the same text sits in the page's header rather than in a list card.
        View header = rowOf(detail, "Evening song by the sea");
        assertReadable(header, R.id.nick, R.id.tvFold);
        assertReadable(detail.findViewById(R.id.appBarLayout), R.id.tvCommentDesc);

        // Messages: the new-fans row.
        Start.tap(tabs.getChildAt(2));
        assertReadable(rowOf(main, main.getString(R.string.new_fans)), R.id.tv_nick, R.id.tv_body);

        // Me: my name, number and counts, and a menu row.
        Start.tap(tabs.getChildAt(3));
        // The uid string is filled with my uid (for uid 42, with "42"); getRootView widens the
        // search from that row to the whole window so all four ids are found.
        View info = rowOf(main, main.getString(R.string.uid, String.valueOf(me))).getRootView();
        assertReadable(info, R.id.nick_layout, R.id.fragment_me_id, R.id.tvFocusValue, R.id.tv_focus);
        assertReadable(info.findViewById(R.id.fragment_me_store), R.id.tv_me_item);
    }

    @Test
    public void theLanguageRowsReadOnTheirPage() throws Exception {
        FeatureHost.begin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Me tab, then its settings row; each new page is built from the intent the previous tap
        // started.
        Start.tap(((ViewGroup) main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id)).getChildAt(3));
        Start.tap(FeatureHost.shown(() -> main.findViewById(R.id.fragment_me_setting_ll)));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(ArbChatApplication.instance).getNextStartedActivity()).setup().get();
        Start.tap(settings.findViewById(R.id.llLanguage));
        ComposeMainActivity screen = Robolectric.buildActivity(ComposeMainActivity.class,
                shadowOf(ArbChatApplication.instance).getNextStartedActivity()).setup().get();
        // Both labels must be in the semantics tree before the window is drawn, else node would
        // return null when their bounds are read.
        FeatureHost.waitFor(() -> node(screen, "English") != null && node(screen, "Arabic") != null);
        FeatureHost.settle();

        Bitmap drawn = draw(screen.getWindow().getDecorView());
        for (String language : new String[]{"English", "Arabic"}) {
            // Window bounds are floats; the int casts truncate each edge, so 12.7 becomes 12.
            androidx.compose.ui.geometry.Rect bounds = node(screen, language).getBoundsInWindow();
            Rect area = new Rect((int) bounds.getLeft(), (int) bounds.getTop(), (int) bounds.getRight(), (int) bounds.getBottom());
            // mostCommon also clips area in place to the bitmap when they overlap, so the pixel
            // loop below stays inside the bitmap.
            int behind = mostCommon(drawn, area);
            // Starts at 1, the lowest possible ratio, and keeps the highest ratio of any pixel
            // against the background, so one glyph pixel with enough contrast passes; a black
            // pixel on white scores 21.
            double contrast = 1;
            for (int y = area.top; y < area.bottom; y++) {
                for (int x = area.left; x < area.right; x++) {
                    contrast = Math.max(contrast, ColorUtils.calculateContrast(drawn.getPixel(x, y) | 0xFF000000, behind));
                }
            }
            assertTrue(language + " contrast " + contrast, contrast >= 4.5);
        }
    }

    /** The weekly sign-in's title and button read on the popup's art. */
    @Test
    public void theSignInReadsOnItsArt() throws Exception {
        FeatureHost.begin();
        StoreGuidesActivity screen = Robolectric.buildActivity(StoreGuidesActivity.class).setup().get();
        // With true passed in, the sign-in popup is expected to open on this screen; the test
        // waits for its host fragment and for SignInFragment in the ffContent container.
        TaskSignInFragment.Companion.checkIsCheckin(screen, true);
        FeatureHost.waitFor(() -> TaskSignInFragment.Companion.getInstance() != null && TaskSignInFragment.Companion.getInstance()
                .getChildFragmentManager().findFragmentById(R.id.ffContent) instanceof SignInFragment);
        FeatureHost.settle();
        SignInFragment signIn = (SignInFragment) TaskSignInFragment.Companion.getInstance().getChildFragmentManager().findFragmentById(R.id.ffContent);
        // Both views come from the fragment's view binding and are checked as single TextViews.
        assertReadable(signIn.viewBinding.tvTitle);
        assertReadable(signIn.viewBinding.tvConfirm);
    }

    /** The shown view under the activity's window (or a row of a list) that holds this text, once it shows. */
    /** The text view on the activity's screen that shows this text, once it shows. */
    private static TextView shown(Activity activity, String text) throws Exception {
        // Polls shownText until a match exists, then runs the search once more for the result.
        FeatureHost.waitFor(() -> shownText(activity, text) != null);
        return shownText(activity, text);
    }

    /** The row of a list (or else the screen's content) that shows this text, once it shows. */
    private static View rowOf(Activity activity, String text) throws Exception {
        // Climbs from the text view and stops when the parent is a RecyclerView (the view is then
        // that list's item), the decor view (the window's content), or not a View (the top of the
        // tree).
        View row = shown(activity, text);
        while (row.getParent() instanceof View && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)
                && row.getParent() != activity.getWindow().getDecorView()) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static TextView shownText(Activity activity, String text) {
        return shownText(activity.getWindow().getDecorView(), text);
    }

    private static TextView shownText(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so INVISIBLE and GONE branches are
        // skipped without visiting their children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so spanned text matches the plain string;
        // getGlobalVisibleRect needs part of the view inside the window, which drops views laid
        // out off screen.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getGlobalVisibleRect(new Rect())) {
            return (TextView) view;
        }
        // Depth-first in child order: the first match wins, so with duplicate texts the earliest
        // one in the tree is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertReadable(View row, int... ids) {
        for (int id : ids) {
            // An id not found under row gives null, and the single-view check then fails with a
            // NullPointerException rather than an assertion message.
            assertReadable((TextView) row.findViewById(id));
        }
    }

    /** The text's colour against the colour that most of its area is drawn in, with the text itself. */
    private static void assertReadable(TextView text) {
        // Draws the whole window, because the background may come from any ancestor of the text.
        Bitmap drawn = draw(text.getRootView());
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // The total paddings include compound drawables, so the box is the text's own area: at
        // (10, 20), size 100x40, all paddings 8, it is (18, 28) to (102, 52).
        Rect area = new Rect(at[0] + text.getTotalPaddingLeft(), at[1] + text.getTotalPaddingTop(),
                at[0] + text.getWidth() - text.getTotalPaddingRight(), at[1] + text.getHeight() - text.getTotalPaddingBottom());
        int behind = mostCommon(drawn, area);
        // compositeColors lays a translucent text colour over the background before measuring; an
        // opaque colour is unchanged, and black on white gives 21.
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(text.getCurrentTextColor(), behind), behind);
        assertTrue("\"" + text.getText() + "\" contrast " + contrast, contrast >= 4.5);
    }

    /** The colour of a bottom tab's icon, drawn above the word in its middle. */
    private static int iconColour(Bitmap drawn, ViewGroup tabs, int tab) {
        // The tab's first child is taken as its icon.
        View icon = ((ViewGroup) tabs.getChildAt(tab)).getChildAt(0);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        // One pixel at the icon's horizontal centre, an eighth of its height down: a 48x48 icon at
        // (100, 1200) is sampled at (124, 1206).
        return drawn.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 8);
    }

    private static Bitmap draw(View root) {
        // ARGB_8888 keeps alpha for exact read-back; the root must already be laid out, since a
        // zero width or height makes createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        return drawn;
    }

    private static int mostCommon(Bitmap drawn, Rect area) {
        // Clips the caller's Rect in place to the overlap with the bitmap; a zero-size area leaves
        // nothing to count and the result stays opaque black.
        area.intersect(0, 0, drawn.getWidth(), drawn.getHeight());
        Map<Integer, Integer> counts = new HashMap<>();
        int most = 0xFF000000;
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                // Alpha is forced to full, so colours that differ only in alpha count as one.
                int pixel = drawn.getPixel(x, y) | 0xFF000000;
                // merge returns the pixel's new count, and the leader changes only when a colour
                // strictly passes it, so ties keep the earlier leader; for pixels A, B, B, A leads
                // at 1, B's first does not pass 1, and its second (2) does.
                if (counts.merge(pixel, 1, Integer::sum) > counts.getOrDefault(most, 0)) {
                    most = pixel;
                }
            }
        }
        return most;
    }

    private static SemanticsNode node(ComposeMainActivity screen, String text) {
        // composeRoot comes from another test class; a null root gives an empty list, so the
        // lookup returns null and waitFor keeps polling.
        RootForTest root = RoomControlsJobTest.composeRoot(screen.getWindow().getDecorView());
        List<SemanticsNode> nodes = root == null ? List.of()
                : androidx.compose.ui.semantics.SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true);
        for (SemanticsNode node : nodes) {
            List<androidx.compose.ui.text.AnnotatedString> texts =
                    androidx.compose.ui.semantics.SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            // A node matches when any of its text entries equals the string exactly; the first
            // match in list order is returned.
            if (texts != null && texts.stream().anyMatch(t -> t.getText().equals(text))) {
                return node;
            }
        }
        return null;
    }
}
