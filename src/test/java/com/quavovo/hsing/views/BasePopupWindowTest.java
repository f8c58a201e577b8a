/*
 * Shows BasePopupWindow over a Robolectric activity and reads the alpha of the activity's window:
 * 0.6 while a dimming popup shows and 1 once it is dismissed. A second popup with dimBehind set to
 * false leaves the alpha at 1. The test also records the order in which the two dismiss listeners
 * are called.
 */
package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.widget.TextView;

import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A popup dims its activity while it shows, unless told not to, and tells both dismiss listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePopupWindowTest {

    @Test
    public void dimsWhileShowingAndTellsTheListenersWhenClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> told = new ArrayList<>();
        BasePopupWindow popup = new BasePopupWindow(activity);
        popup.setContentView(new TextView(activity));
        // Both listener fields are set, and the expected order on dismiss is onDismissListener
        // first, then dismissListener.
        popup.onDismissListener = () -> told.add("onDismissListener");
        popup.dismissListener = () -> told.add("dismissListener");
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertEquals(0.6F, activity.getWindow().getAttributes().alpha, 0.001);

        popup.dismiss();
        // Dismissing puts the window's alpha back to 1.
        assertEquals(1F, activity.getWindow().getAttributes().alpha, 0.001);
        assertEquals(List.of("onDismissListener", "dismissListener"), told);

        BasePopupWindow plain = new BasePopupWindow(activity);
        plain.setContentView(new TextView(activity));
        // Cleared before the popup is shown, so the window keeps an alpha of 1 while it shows.
        plain.dimBehind = false;
        plain.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertEquals(1F, activity.getWindow().getAttributes().alpha, 0.001);
    }
}
