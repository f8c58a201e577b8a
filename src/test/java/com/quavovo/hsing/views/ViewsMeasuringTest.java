/*
 * Measures RatioImageView directly with hand-built MeasureSpecs and calls the static helpers
 * Utility.getDaysInMonth and PhotoCropView.keepUnderFrame with fixed inputs, checking each result
 * against worked values.
 */
package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The measuring rules of the custom views, and the date rule of the pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsMeasuringTest {

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void aRatioImageFollowsItsWidthOnlyWithARatio() {
        RatioImageView image = new RatioImageView(RuntimeEnvironment.getApplication(), null);
        image.setHeightRatio(0.5F);
        // Ratio 0.5 with an exact width of 300 gives a height of 300 × 0.5 = 150, within the
        // AT_MOST bound of 1000.
        image.measure(exactly(300), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(150, image.getMeasuredHeight());

        // A ratio of 0 turns the rule off, so the exact height spec of 40 stands.
        image.setHeightRatio(0);
        image.measure(exactly(300), exactly(40));
        assertEquals(40, image.getMeasuredHeight());
    }

    @Test
    public void daysInMonthKnowLeapYears() {
        // The month parses with or without a leading zero ("2024-2", "2023-02"), and 2024 is a
        // leap year, hence 29.
        assertEquals(29, Utility.getDaysInMonth("2024-2"));
        assertEquals(28, Utility.getDaysInMonth("2023-02"));
        assertEquals(31, Utility.getDaysInMonth("2023-12"));
    }

    @Test
    public void theCropPictureStaysUnderTheWholeFrame() {
        // Frame 100..300, picture 400 wide: its offset stays within -100..100.
        assertEquals(100F, PhotoCropView.keepUnderFrame(150, 400, 100, 300), 0);
        // -180 lies below the lower bound and is clamped to -100; 20 lies inside the range and
        // comes back unchanged.
        assertEquals(-100F, PhotoCropView.keepUnderFrame(-180, 400, 100, 300), 0);
        assertEquals(20F, PhotoCropView.keepUnderFrame(20, 400, 100, 300), 0);
    }
}
