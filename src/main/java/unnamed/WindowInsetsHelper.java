/*
 * Static wrappers that set each kind of inset on a WindowInsets.Builder and create that builder.
 * They also set a view's transition visibility and add a font to a font family builder. Each call
 * only forwards its arguments and holds no state.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {

    public static void setSystemInsets(WindowInsets.Builder builder, Insets insets) {
        // Each inset setter replaces that inset type only; the others keep whatever the builder
        // already had.
        builder.setSystemWindowInsets(insets);
    }
    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }
    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static void setTransitionVisibility(int transitionVisibility, View view) {
        // Takes the visibility first and the view second; the value is one of View VISIBLE,
        // INVISIBLE or GONE.
        view.setTransitionVisibility(transitionVisibility);
    }
    public static void addFontToFamily(FontFamily.Builder builder, Font font) {
        // The platform builder throws IllegalArgumentException when a font with the same style is
        // already in the family.
        builder.addFont(font);
    }
    public static void setTappableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
