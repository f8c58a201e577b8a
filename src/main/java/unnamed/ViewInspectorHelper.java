/*
 * Static one-line wrappers in three areas: Magnifier.Builder settings, PopupWindow flags and
 * notification builder options. They also register layout properties such as orientation, gravity,
 * weight sum and divider settings with a view-inspector PropertyMapper. Each mapper method
 * registers one named property and returns the integer id the mapper assigns. A caller must keep
 * that id to write the property's value later. No method holds state.
 */
package unnamed;

import android.app.Notification;
import android.view.View;
import android.view.inspector.PropertyMapper;
import android.widget.Magnifier;
import android.widget.PopupWindow;

import java.util.function.IntFunction;

public abstract class ViewInspectorHelper {

    public static void setMagnifierElevation(Magnifier.Builder builder, float elevation) {
        builder.setElevation(elevation);
    }

    public static void disableTouchModal(PopupWindow popupWindow) {
        // False makes the popup non-modal, so touches outside it go to the window behind.
        popupWindow.setTouchModal(false);
    }
    public static int mapMeasureWithLargestChild(PropertyMapper propertyMapper, int measureWithLargestChildId) {
        // The attribute id comes from the caller. mapGravity, mapOrientation and mapWeightSum
        // instead use the platform android.R.attr ids directly.
        return propertyMapper.mapBoolean("measureWithLargestChild", measureWithLargestChildId);
    }

    public static void setMagnifierInitialZoom(Magnifier.Builder builder, float initialZoom) {
        builder.setInitialZoom(initialZoom);
    }
    public static int mapGravity(PropertyMapper propertyMapper) {
        return propertyMapper.mapGravity("gravity", android.R.attr.gravity);
    }
    public static int mapDivider(PropertyMapper propertyMapper, int dividerId) {
        // Registered as an object because a divider is a drawable, not a primitive.
        return propertyMapper.mapObject("divider", dividerId);
    }
    public static int mapShowDividers(PropertyMapper propertyMapper, int showDividersId, IntFunction showDividersSet) {
        // The IntFunction turns a flag value into the set of flag names the inspector shows.
        return propertyMapper.mapIntFlag("showDividers", showDividersId, showDividersSet);
    }
    public static int mapOrientation(PropertyMapper propertyMapper, IntFunction orientationEnumToName) {
        // The IntFunction maps each enum int to its display name, such as horizontal or vertical.
        return propertyMapper.mapIntEnum("orientation", android.R.attr.orientation, orientationEnumToName);
    }
    public static Magnifier.Builder createMagnifierBuilder(View view) {
        return new Magnifier.Builder(view);
    }

    public static void noop() {}
    public static void setContextualActions(Notification.Action.Builder builder, boolean isContextual) {
        builder.setContextual(isContextual);
    }
    public static void clearBubbleMetadata(Notification.Builder builder) {
        // Null removes any bubble metadata set earlier on this builder.
        builder.setBubbleMetadata(null);
    }
    public static void setSystemContextualActionsAllowed(Notification.Builder builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }
    public static void setMagnifierCornerRadius(Magnifier.Builder builder, float cornerRadius) {
        builder.setCornerRadius(cornerRadius);
    }
    public static void setMagnifierSize(Magnifier.Builder builder, int width, int height) {
        // Width and height are given in pixels.
        builder.setSize(width, height);
    }
    public static void setMagnifierClippingEnabled(Magnifier.Builder builder, boolean enabled) {
        builder.setClippingEnabled(enabled);
    }
    public static void setClippedToScreen(PopupWindow popupWindow) {
        // Passing true keeps the popup inside the screen bounds when it is positioned.
        popupWindow.setIsClippedToScreen(true);
    }
    public static int mapWeightSum(PropertyMapper propertyMapper) {
        // Registered as a float, matching the attribute's fractional weight total.
        return propertyMapper.mapFloat("weightSum", android.R.attr.weightSum);
    }
    public static int mapDividerPadding(PropertyMapper propertyMapper, int dividerPaddingId) {
        // Padding is registered as a plain int with the caller's attribute id.
        return propertyMapper.mapInt("dividerPadding", dividerPaddingId);
    }
}
