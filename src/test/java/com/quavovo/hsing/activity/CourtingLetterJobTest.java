/*
 * Drives the courting letter in Robolectric. FeatureHost.begin opens each test with a user who has
 * a friend, and CpChooseActivity lists that friend. Tapping the first row starts CourtingActivity,
 * whose intent is then built into a live activity. The first test checks the letter's character
 * counter. The second stops AppServer before the letter page is built and checks that the page is
 * left without letter text or a progress dialog.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telletor.FeatureHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apphost.Start;
import appserver.AppServer;

/** The courting letter's counter counts its letters against the letter's limit of 200, where the field stops. */
@RunWith(RobolectricTestRunner.class)
public class CourtingLetterJobTest {

    /**
     * Pairs with the FeatureHost.begin call that opens each test.
     */
    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void theLetterCounterReadsAgainst200AndTheLetterStopsThere() throws Exception {
        FeatureHost.begin();
        CoupleJobTest.friend("letter@feature.test");
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CpChooseActivity.class)
                .putExtra("extra_courting_ring_id", 301).putExtra("extra_courting_charm_value", 520);
        CpChooseActivity choose = Robolectric.buildActivity(CpChooseActivity.class, pick).setup().get();
        // The lambda returns null until the first row is bound, so the tap waits for the row to
        // exist.
        Start.tap(FeatureHost.shown(() -> choose.cpListView.findViewHolderForAdapterPosition(0) == null ? null
                : choose.cpListView.findViewHolderForAdapterPosition(0).itemView));
        CourtingActivity courting = Robolectric.buildActivity(CourtingActivity.class, shadowOf(choose).getNextStartedActivity())
                .setup().get();
        // Typing waits until letterText is set; the offline test shows it stays null when the
        // server is down.
        FeatureHost.waitFor(() -> courting.letterText != null);

        Start.type(courting.textInput, "Will you walk with me by the sea tonight?");
        // The sentence has 41 characters, so the counter reads 41 against the limit of 200.
        assertEquals("41/200", courting.textCountView.getText().toString());
        // The field stops at the letter's limit.
        Start.type(courting.textInput, "x".repeat(210));
        // Although 210 more characters are typed, the counter stops at the limit.
        assertEquals("200/200", courting.textCountView.getText().toString());
    }

    /** Offline, the page asks for the friend's info a few times, then stops asking and leaves the letter to the user. */
    @Test
    public void offlineTheFriendInfoIsAskedAFewTimesThenLeftToTheUser() throws Exception {
        FeatureHost.begin();
        CoupleJobTest.friend("offline@feature.test");
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CpChooseActivity.class).putExtra("extra_courting_ring_id", 301);
        CpChooseActivity choose = Robolectric.buildActivity(CpChooseActivity.class, pick).setup().get();
        Start.tap(FeatureHost.shown(() -> CoupleJobTest.row(choose.cpListView, 0)));
        // The intent is read before the server stops, so only the letter page's own requests go
        // unanswered.
        Intent letter = shadowOf(choose).getNextStartedActivity();
        AppServer.stop();
        CourtingActivity courting = Robolectric.buildActivity(CourtingActivity.class, letter).setup().get();
        // After FeatureHost reports its calls answered, the page must have given up, with no
        // letter text and no progress dialog left open.
        FeatureHost.waitFor(FeatureHost::answered);
        assertNull(courting.letterText);
        assertNull(com.quavovo.hsing.views.RcProgressDialog.dialog);
    }
}
