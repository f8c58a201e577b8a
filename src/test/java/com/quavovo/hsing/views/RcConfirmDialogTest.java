/*
 * Exercises RcConfirmDialog and XButtonConfirmDialog the way callers configure them: by assigning
 * public fields or through setters. Several field names fill the same slot, such as message and
 * content, positive and ok, or negative and cancel. Each test shows the dialog, idles the main
 * looper, and taps buttons with Start.tap. Listener calls are recorded in one list as a name plus
 * the which value received, so each assertion checks both which listener ran and which button
 * constant it got.
 */
package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.dialog.GTDialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apphost.Start;

/** The confirm dialog as its callers fill it: the fields shown, each button calling its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RcConfirmDialogTest {

    private Activity activity;
    /**
     * Entries join a listener name to its which argument, e.g. "positive-1", since
     * DialogInterface.BUTTON_POSITIVE is -1 (BUTTON_NEGATIVE is -2).
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private GTDialogInterface.OnClickListener record(String name) {
        return (dialog, which) -> calls.add(name + which);
    }

    @Test
    public void positiveAndNegativeButtonsCallTheirListenersAndClose() {
        RcConfirmDialog dialog = new RcConfirmDialog(activity);
        dialog.message = "Leave the room?";
        dialog.positiveText = "Leave";
        dialog.positiveListener = record("positive");
        dialog.negativeText = "Stay";
        dialog.negativeListener = record("negative");
        dialog.show();
        // Idling the main looper for 100 ms of its clock lets whatever show posts run before the
        // views are read or tapped.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals("Leave the room?", dialog.messageView.getText().toString());
        assertEquals("Leave", dialog.positiveButton.getText().toString());
        assertEquals("Stay", dialog.negativeButton.getText().toString());
        Start.tap(dialog.positiveButton);
        assertEquals(List.of("positive" + DialogInterface.BUTTON_POSITIVE), calls);
        assertFalse(dialog.isShowing());

        // Showing the same instance again keeps its listeners, so the negative tap becomes the
        // second recorded call, at index 1.
        dialog.show();

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Start.tap(dialog.negativeButton);
        assertEquals("negative" + DialogInterface.BUTTON_NEGATIVE, calls.get(1));
    }

    @Test
    public void otherNamesOfTheButtonsWorkAndASingleButtonDialogHidesTheNegative() {
        RcConfirmDialog dialog = new RcConfirmDialog(activity);
        dialog.content = "Banned";
        dialog.okText = "I know";
        dialog.okListener = record("ok");
        dialog.cancelText = "Cancel";
        // With singleButton set and ok text present, only the positive button remains; the
        // negative is expected GONE even though cancelText is set.
        dialog.singleButton = true;
        dialog.show();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals("Banned", dialog.contentView.getText().toString());
        assertEquals(View.GONE, dialog.negativeButton.getVisibility());
        Start.tap(dialog.positiveButton);
        assertEquals(List.of("ok" + DialogInterface.BUTTON_POSITIVE), calls);

        RcConfirmDialog onlyCancel = new RcConfirmDialog(activity);
        onlyCancel.cancelText = "I know";
        onlyCancel.cancelListener = record("cancel");
        // With only cancel text and a cancel listener, the single button is the negative one, and
        // the positive is the one hidden.
        onlyCancel.singleButton = true;
        onlyCancel.show();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, onlyCancel.positiveButton.getVisibility());
        Start.tap(onlyCancel.negativeButton);
        // Index 1, because "ok-1" from the first dialog in this test is already at index 0.
        assertEquals("cancel" + DialogInterface.BUTTON_NEGATIVE, calls.get(1));
    }

    @Test
    public void withoutAutoDismissTheListenerDecidesAndAReusedDialogShowsItsNewFields() {
        RcConfirmDialog dialog = new RcConfirmDialog(activity);
        // With autoDismiss off, the positive tap runs the listener but leaves the dialog open, so
        // closing is up to the listener or caller.
        dialog.autoDismiss = false;
        dialog.message = "first";
        dialog.positiveListener = record("positive");
        dialog.show();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Start.tap(dialog.positiveButton);
        assertTrue(dialog.isShowing());

        // Dismissing and showing again with a new message checks that fields are applied on each
        // show, not only the first.
        dialog.dismiss();
        dialog.message = "second";
        dialog.show();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("second", dialog.messageView.getText().toString());
    }

    @Test
    public void setterFormAndConfirmClickListenerReachTheButton() {
        RcConfirmDialog dialog = new RcConfirmDialog(activity);
        List<View> clicked = new ArrayList<>();
        dialog.setTip("Turn notices on");
        // setConfirmClickListener takes a plain View listener; collecting the clicked view lets
        // the assertion check that it is the positive button itself.
        dialog.setConfirmClickListener(clicked::add);
        dialog.addNegativeButton("Later", record("later"));
        dialog.show();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals("Turn notices on", dialog.messageView.getText().toString());
        Start.tap(dialog.positiveButton);
        assertSame(dialog.positiveButton, clicked.get(0));
    }

    @Test
    public void theActivityPausingCancelsTheDialogUnlessTurnedOff() {
        // Both dialogs sit over one FragmentActivity, so a single pause tests the default
        // (canceled) and canceledOnPause = false (kept) side by side.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        RcConfirmDialog dialog = new RcConfirmDialog(host.get());
        dialog.show();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RcConfirmDialog kept = new RcConfirmDialog(host.get());
        kept.canceledOnPause = false;
        kept.show();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        host.pause();
        assertFalse(dialog.isShowing());
        assertTrue(kept.isShowing());
    }

    @Test
    public void aDialogMadeNotCancelableStaysOnBack() {
        RcConfirmDialog dialog = new RcConfirmDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // onBackPressed is called directly on the dialog; after setCancelable(false) it is
        // expected to stay showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theXButtonDialogClosesOnItsCloseButton() {
        XButtonConfirmDialog dialog = new XButtonConfirmDialog(activity);
        dialog.message = "Remove this user?";
        dialog.show();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The close control is looked up by its rc_dialog_close id within the dialog's own views.
        Start.tap(dialog.findViewById(com.telletor.ar.R.id.rc_dialog_close));
        assertFalse(dialog.isShowing());
    }
}
