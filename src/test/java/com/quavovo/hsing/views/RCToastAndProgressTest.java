/*
 * Drives RCToast and RcProgressDialog under Robolectric and reads the results back through
 * ShadowToast and the dialog's own views. The toast checks cover plain text, a string resource, a
 * known error code, an unknown error code, and a toast raised on a worker thread. The dialog check
 * shows the shared progress dialog over an activity and then dismisses it.
 */
package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.telletor.ar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Toasts (text, error codes, other threads) and the one waiting dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RCToastAndProgressTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsMessagesAndTheTextOfAnErrorCode() {
        RCToast.showToast(app, null, null, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        RCToast.showMessageRes(app, R.string.no_net);
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());

        RCToast.showError(app, 10004);
        assertEquals(app.getString(R.string.error_10004), ShadowToast.getTextOfLatestToast());
        // A code like 77, unlike 10004, is expected to fall back to the generic error string
        // followed by a space and the number.
        RCToast.showError(app, 77);
        assertEquals(app.getString(R.string.error) + " 77", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aToastFromAnotherThreadShowsOnTheMainThread() throws Exception {
        Thread worker = new Thread(() -> RCToast.showToast(app, null, null, "From the network"));
        worker.start();
        worker.join();
        // The worker has already finished at join, yet the toast is expected only after the main
        // looper idles, so the assertion relies on showToast handing its work to the main thread.
        ShadowLooper.idleMainLooper();
        assertEquals("From the network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWaitingDialogShowsOverAnActivityOnlyAndGoesAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = RcProgressDialog.showProgress(activity, "Saving", false);
        assertTrue(dialog.isShowing());
        assertEquals("Saving", dialog.loadingView.loadingText.getText().toString());

        RcProgressDialog.dismissProgress();
        assertFalse(dialog.isShowing());
        // Given the Application instead of an Activity, showLoading is expected to return null, so
        // no waiting dialog is made without an activity to show over.
        assertNull(RcProgressDialog.showLoading(app));
    }
}
