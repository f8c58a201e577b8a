/*
 * Drives the nick editor, the family text editor and the bottom-sheet base on a bare
 * FragmentActivity, running with a plain Application as set by the class's config. Each test shows
 * one dialog fragment on the activity's support fragment manager, idles the main looper so the
 * dialog's view exists, then reads its views with requireView. The editor tests type with
 * Start.type, tap tv_confirm, and collect what the callback or listener gets in a list. The sheet
 * test reads only the dialog window's attributes.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telletor.ar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import apphost.Start;

/** The text editors of the profile and family screens, and the bottom-sheet base of the app's sheets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTextDialogsTest {

    /**
     * A fresh, fully set-up activity for each test, built in setUp; every dialog here is shown on
     * its fragment manager.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the dialog shows below
        // can commit on its fragment manager.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void nickEditorShowsTheCurrentNickAndHandsTheEditedOneToItsCallback() {
        List<String> confirmed = new ArrayList<>();
        EditNickAndSignDialogFragment editor = new EditNickAndSignDialogFragment();
        editor.title = "Edit nick";
        editor.content = "Nick";
        editor.currentText = "Rose";
        editor.maxLength = 10;
        // The method reference appends each confirmed text, so the assertion checks both how many
        // times it was called and what it got.
        editor.callBack = confirmed::add;
        editor.show(activity.getSupportFragmentManager(), "");
        // show() only queues a fragment transaction; idling the main looper runs it, otherwise
        // requireView() below would throw because the view does not exist yet.
        ShadowLooper.idleMainLooper();

        EditText input = editor.requireView().findViewById(R.id.et_content);
        assertEquals("Rose", input.getText().toString());
        assertEquals("Edit nick", ((TextView) editor.requireView().findViewById(R.id.tv_title)).getText().toString());
        // The counter reads length over limit: "Rose" is 4 characters against maxLength 10, giving
        // "4/10".
        assertEquals("4/10", ((TextView) editor.requireView().findViewById(R.id.tv_count)).getText().toString());

        // The padded text is 12 characters, past maxLength 10; the expected "Rosemary" holds
        // either way, because the callback gets the text without its outer spaces.
        Start.type(input, "  Rosemary  ");
        Start.tap(editor.requireView().findViewById(R.id.tv_confirm));
        assertEquals(List.of("Rosemary"), confirmed);
    }

    @Test
    public void nickEditorKeepsTextWithinMaxLength() {
        EditNickAndSignDialogFragment editor = new EditNickAndSignDialogFragment();
        // Only the limit is set; title, current text and callback stay at their defaults.
        editor.maxLength = 5;
        editor.show(activity.getSupportFragmentManager(), "");
        ShadowLooper.idleMainLooper();

        EditText input = editor.requireView().findViewById(R.id.et_content);
        Start.type(input, "abcdefgh");
        // Worked case: "abcdefgh" is 8 characters against a cap of 5, so only the first five,
        // "abcde", stay in the field.
        assertEquals("abcde", input.getText().toString());
    }

    @Test
    public void familyTextEditorSavesThroughItsListener() {
        List<String> saved = new ArrayList<>();
        EditFamilyTextDialogFragment editor = new EditFamilyTextDialogFragment();
        // The arguments go manager, title, current text, hint, max length, listener; the next two
        // assertions pin which string becomes the text and which the hint.
        editor.showDialog(activity.getSupportFragmentManager(), "Slogan", "Sing together", "Your slogan", 30, saved::add);
        ShadowLooper.idleMainLooper();

        EditText input = editor.requireView().findViewById(R.id.et_content);
        assertEquals("Sing together", input.getText().toString());
        assertEquals("Your slogan", input.getHint().toString());
        Start.type(input, "Sing every night");
        Start.tap(editor.requireView().findViewById(R.id.tv_confirm));
        assertEquals(List.of("Sing every night"), saved);
    }

    @Test
    public void bottomSheetSpansTheScreenWidthAtTheBottom() {
        BaseBottomDialogFrament sheet = new BaseBottomDialogFrament();
        sheet.show(activity.getSupportFragmentManager(), "");
        ShadowLooper.idleMainLooper();

        // getDialog() is null when no dialog was created, so this confirms that show() and the
        // idle above built one.
        assertNotNull(sheet.getDialog());
        WindowManager.LayoutParams lp = sheet.getDialog().getWindow().getAttributes();
        // Bottom gravity with a MATCH_PARENT width and a WRAP_CONTENT height is what makes the
        // sheet run edge to edge along the screen's foot.
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, lp.height);
        assertTrue(sheet.getDialog().isShowing());
    }
}
