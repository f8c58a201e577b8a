/*
 * Converts dp sizes to pixels, reports screen, status-bar, navigation-bar and dialog sizes, and
 * tests whether a point falls inside a view. The methods without a Context read
 * Resources.getSystem() display metrics through metrics(). The Context overloads read that
 * context's resources, so the two paths agree only when their densities match. Each dp-based field
 * below is set once by a static initialiser, in textual order, so it keeps the density from when
 * the class loaded.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.telletor.ar.R;

/**
 * Screen sizes and dp to pixel conversion, from the system display metrics. The named sizes are
 * the app's fixed dp measures, converted once when the class loads; corner radii are floats, the
 * other sizes whole pixels.
 */
public class ViewUtil {

    /**
     * Fetched on every call rather than stored, so the methods see the current system metrics;
     * only the static fields keep an earlier value.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** dp to whole pixels, rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        // Math.round gives the nearest whole pixel, halves rounding up: at density 2.75, 1dp is
        // 2.75 and becomes 3, while 8dp is exactly 22.
        return Math.round(dp * metrics().density);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static float dpToPxF(float dp) {
        // No rounding, which suits radii and other float measures: 1dp at density 2.75 stays 2.75.
        return dp * metrics().density;
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    /**
     * Delegates to dip2px, which reads the context's density, so it matches dp2px(float) only when
     * that density equals the system one.
     */
    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) { return dip2px(context, dp); }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getPixelsValue(float dp) {
        // TypedValue.applyDimension with COMPLEX_UNIT_DIP multiplies by the same density, so this
        // gives the same result as dp2px(dp).
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    /** A size given in pixels of the 3x design, in this screen's pixels. */
    public static int scaleSize(int size) {
        // Divides by 3 after scaling, so at density 3 a size is unchanged and at density 2 a
        // design size of 30 becomes 20.
        return Math.round(size * metrics().density / 3f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Looks up the platform's status_bar_height dimen by name; getIdentifier returns 0 when it
        // is absent, and then 24dp is used instead.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dp2px(24);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dip2px(context, 24);
    }

    /** Height of the navigation bar at the bottom of the screen, 0 where there is none. */
    public static int getBottomInset(Context context) {
        Resources res = context.getResources();
        // Reads the platform navigation_bar_height dimen; 0 comes only when that dimen is not
        // found, not from checking whether the bar is currently shown.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Dialogs take the screen width less 40dp of margin on each side. */
    public static int getDialogWidth(Context context) {
        // 80dp is the two 40dp side margins together: a screen 1080 pixels wide at density 3 gives
        // 1080 - 240 = 840.
        return context.getResources().getDisplayMetrics().widthPixels - dip2px(context, 80);
    }

    /** Whether the window point (x, y) falls inside the view's bounds on screen. */
    public static boolean isTouchInView(View view, int x, int y) {
        // A view that is INVISIBLE or GONE never counts as hit, whatever its bounds.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        // The view's position is taken in its window, so x and y must be window coordinates too.
        view.getLocationInWindow(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        // Rect.contains includes the left and top edges but excludes the right and bottom ones,
        // and is false for a view of zero width or height: a view 100 pixels wide at x 50 covers
        // 50 to 149.
        return rect.contains(x, y);
    }

    public static boolean isPointInView(View view, int x, int y) {
        return isTouchInView(view, x, y);
    }

    /**
     * Read once when the class loads, so it keeps the width of that moment; getScreenWidth() gives
     * the current value, which can change on rotation.
     */
    public static final int screenWidth = getScreenWidth();

    /**
     * These three hold the same drawable id; giving one of them a different image means editing
     * its own line.
     */
    public static final int placeholderRes = R.drawable.default_diagram;
    public static final int altPlaceholderRes = R.drawable.default_diagram;
    public static final int defaultImageRes = R.drawable.default_diagram;

    // corner radii
    public static final float cornerRadius = dpToPxF(8);
    /**
     * The whole-pixel counterpart of cornerRadius, rounded by dp2px, for APIs that take an int
     * radius.
     */
    public static final int cornerRadiusPx = dp2px(8);
    public static final float defaultRadius = dpToPxF(6);
    /**
     * defaultRadius, DEFAULT_RADIUS and defaultCornerRadius are equal 6dp values held in separate
     * fields, so a change to one does not reach the others.
     */
    public static final float DEFAULT_RADIUS = dpToPxF(6);
    public static final float defaultCornerRadius = dpToPxF(6);
    public static final float smallCornerRadius = dpToPxF(4);
    public static final float largeCornerRadius = dpToPxF(16);
    public static final float tagCornerRadius = dpToPxF(4);
    public static final float labelCornerRadius = dpToPxF(4);
    public static final float buttonCornerRadius = dpToPxF(18);
    public static final float actionCornerRadius = dpToPxF(16);
    public static final float itemCornerRadius = dpToPxF(10);
    public static final float cardCornerRadius = dpToPxF(12);
    public static final float medalCornerRadius = dpToPxF(3);
    public static final float logoCornerRadius = dpToPxF(8);
    public static final float tipCornerRadius = dpToPxF(6);
    public static final float tipRadius = dpToPxF(6);
    public static final float timerCornerRadius = dpToPxF(10);
    public static final float gameTimeCornerRadius = dpToPxF(10);
    public static final float bannerRadius = dpToPxF(12);
    public static final float popupRadius = dpToPxF(8);
    public static final float POPUP_CORNER = dpToPxF(8);
    public static final float openButtonCornerRadius = dpToPxF(8);

    // strokes and borders
    public static final int strokeWidth = dp2px(1);
    /**
     * Rounded to whole pixels like the stroke above: 2dp at density 1.75 is 3.5, which becomes 4.
     */
    public static final int borderWidth = dp2px(2);
    public static final int bannerStroke = dp2px(1);
    public static final int dividerSize = dp2px(1);

    // icons and images
    public static final int iconSize = dp2px(16);
    public static final int smallIconSize = dp2px(12);
    public static final int inlineIconSize = dp2px(14);
    public static final int iconHeight = dp2px(16);
    public static final int goldIconSize = dp2px(14);
    public static final int giftShowIconSize = dp2px(20);
    public static final int emojiSize = dp2px(20);
    public static final int backActionIconSize = dp2px(24);
    public static final int seatIconSize = dp2px(20);
    public static final int identitySize = dp2px(16);
    /**
     * Square sizes use one value for width and height; the medal, label and guild tag sizes below
     * come as separate width and height pairs.
     */
    public static final int avatarSize = dp2px(40);
    public static final int nobleAvatarSize = dp2px(48);
    public static final int medalWidth = dp2px(40);
    public static final int medalHeight = dp2px(16);
    public static final int hotIconWidth = dp2px(12);
    public static final int hotIconHeight = dp2px(14);
    public static final int labelWidth = dp2px(36);
    public static final int labelHeight = dp2px(16);
    public static final int guildTagWidth = dp2px(44);
    public static final int guildTagHeight = dp2px(16);
    public static final int tabIconSize = dp2px(24);
    public static final int goldSpanWidth = dp2px(16);
    public static final int E = dp2px(16);

    // indicators
    public static final int indicatorSize = dp2px(4);
    public static final int indicatorWidth = dp2px(16);
    public static final int indicatorHeight = dp2px(3);
    /**
     * indicatorWidthPx and indicatorHeightPx hold the same pixel values as indicatorWidth and
     * indicatorHeight; the suffix does not mark a different unit.
     */
    public static final int indicatorWidthPx = dp2px(16);
    public static final int indicatorHeightPx = dp2px(3);
    public static final int indicatorMargin = dp2px(4);
    public static final int tabIndicatorWidth = dp2px(16);

    // margins, paddings and spacings
    public static final int defaultMargin = dp2px(16);
    public static final int DEFAULT_MARGIN = dp2px(16);
    public static final int smallMargin = dp2px(4);
    public static final int horizontalMargin = dp2px(16);
    public static final int verticalMargin = dp2px(8);
    public static final int nameMargin = dp2px(4);
    public static final int nobleNameMargin = dp2px(4);
    public static final int viewMarginEnd = dp2px(8);
    public static final int itemMarginStart = dp2px(12);
    public static final int itemMarginEnd = dp2px(12);
    public static final int queueMarginEnd = dp2px(8);
    public static final int levelMarginEnd = dp2px(4);
    public static final int wealthTopMargin = dp2px(4);
    public static final int seatAvatarTopMargin = dp2px(6);
    public static final int seatBgTopMargin = dp2px(2);
    public static final int mediumPadding = dp2px(8);
    public static final int topPadding = dp2px(8);
    public static final int bottomPadding = dp2px(16);
    public static final int textPaddingStart = dp2px(12);
    public static final int textPaddingEnd = dp2px(12);
    public static final int paddingStartPx = dp2px(12);
    public static final int paddingTopPx = dp2px(8);
    public static final int statusPaddingPx = dp2px(24);
    public static final int popupHorizontalPadding = dp2px(12);
    public static final int bubblePaddingLeft = dp2px(12);
    public static final int bubblePaddingTop = dp2px(6);
    public static final int bubblePaddingRight = dp2px(12);
    public static final int bubblePaddingBottom = dp2px(6);
    public static final int guildTagPaddingH = dp2px(4);
    public static final int guildTagPaddingV = dp2px(1);
    public static final int itemSpacing = dp2px(8);
    public static final int defaultSpacing = dp2px(8);
    public static final int multiItemSpacing = dp2px(6);
    public static final int pairItemSpacing = dp2px(12);
    public static final int medalSpacing = dp2px(4);
    public static final int giftSpacing = dp2px(6);
    public static final int titleSpacing = dp2px(6);
    public static final int avatarOverlap = dp2px(8);
    public static final int dp8 = dp2px(8);
    public static final int topOffset = dp2px(8);
    public static final int bottomOffset = dp2px(16);
    /**
     * At density 3 this offset is 180 pixels, fixed when the class loads.
     */
    public static final int popupTopOffset = dp2px(60);
    public static final int badgeVerticalOffset = dp2px(4);
    public static final int POPUP_MARGIN = dp2px(8);
    public static final int badgePaddingHorizontal = dp2px(4);
    public static final int k = dp2px(4);
    public static final int marqueePaddingEnd = dp2px(8);
    public static final int bossLabelDrawablePadding = dp2px(4);
    public static final int bossLabelTopMargin = dp2px(8);
    public static final int bossLabelMarginStart = dp2px(8);
    public static final int badgeMinWidth = dp2px(16);

    // element sizes
    public static final int itemHeight = dp2px(56);
    /**
     * Row heights; at density 2.75, itemHeight (56dp) is 154 pixels and this 40dp row is 110.
     */
    public static final int titleItemHeight = dp2px(40);
    public static final int progressHeight = dp2px(6);
    public static final int progressBottomMargin = dp2px(8);
    public static final int queueCountWidth = dp2px(24);
    public static final int seatCounterHeight = dp2px(14);
    public static final int triangleWidth = dp2px(12);
    public static final int triangleHeight = dp2px(6);
    public static final int thumbDefaultWidth = dp2px(20);
    public static final int callThumbWidth = dp2px(20);
    public static final int slideOffset = dp2px(40);
    public static final int callNumSlideOffset = dp2px(40);
    public static final int fadingEdgeLength = dp2px(20);
    public static final int medalListFadingEdgeLength = dp2px(20);
    /**
     * These text sizes are already pixels, so they must be applied with a pixel unit such as
     * TypedValue.COMPLEX_UNIT_PX; TextView.setTextSize(float) would read them as sp and scale them
     * a second time.
     */
    public static final int scoreTextSize = dp2px(16);
    public static final int pkScoreTextSize = dp2px(16);
}
