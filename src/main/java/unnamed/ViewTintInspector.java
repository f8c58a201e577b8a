package unnamed;

import android.view.View;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import java.util.function.IntFunction;

/**
 * Static one-line wrappers that register tint, tint-mode and auto-size text properties with a
 * view-inspector PropertyMapper. They also create the companion's uninitialized-map exception and
 * opt a view out of forced dark. Each mapper method takes the attribute id from the caller and
 * returns the id the mapper assigns for later writes. Tints and tint modes are registered as
 * objects, auto-size sizes as ints, and the auto-size type as an enum.
 */
public abstract class ViewTintInspector {

    public static int mapButtonTint(PropertyMapper propertyMapper, int buttonTintId) {
        // Registered as an object because a tint is a ColorStateList rather than a primitive.
        return propertyMapper.mapObject("buttonTint", buttonTintId);
    }
    public static int mapButtonTintMode(PropertyMapper propertyMapper, int buttonTintModeId) {
        // Modes are PorterDuff.Mode objects, so they also use mapObject rather than an int
        // mapping.
        return propertyMapper.mapObject("buttonTintMode", buttonTintModeId);
    }
    public static int mapCheckMarkTint(PropertyMapper propertyMapper, int checkMarkTintId) {
        return propertyMapper.mapObject("checkMarkTint", checkMarkTintId);
    }
    public static int mapBackgroundTint(PropertyMapper propertyMapper, int backgroundTintId) {
        return propertyMapper.mapObject("backgroundTint", backgroundTintId);
    }
    public static int mapAutoSizeTextType(PropertyMapper propertyMapper, int autoSizeTextTypeId, IntFunction autoSizeTextTypeEnumToName) {
        // The IntFunction gives the display name for each auto-size type value, such as none or
        // uniform.
        return propertyMapper.mapIntEnum("autoSizeTextType", autoSizeTextTypeId, autoSizeTextTypeEnumToName);
    }
    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        // Inspection companions throw this when readProperties runs before mapProperties has
        // registered the property ids.
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    public static void noop2() {}

    public static void disableForceDark(View view) {
        // False stops the system from automatically darkening this view when force dark applies to
        // its window.
        view.setForceDarkAllowed(false);
    }

    public static int mapBackgroundTintMode(PropertyMapper propertyMapper, int backgroundTintModeId) {
        return propertyMapper.mapObject("backgroundTintMode", backgroundTintModeId);
    }
    public static int mapCheckMarkTintMode(PropertyMapper propertyMapper, int checkMarkTintModeId) {
        return propertyMapper.mapObject("checkMarkTintMode", checkMarkTintModeId);
    }
    public static int mapTint(PropertyMapper propertyMapper, int tintId) {
        return propertyMapper.mapObject("tint", tintId);
    }
    public static int mapTintMode(PropertyMapper propertyMapper, int tintModeId) {
        return propertyMapper.mapObject("tintMode", tintModeId);
    }
    public static int mapAutoSizeMaxTextSize(PropertyMapper propertyMapper, int autoSizeMaxTextSizeId) {
        // The maximum and minimum sizes and the step granularity below are all registered as plain
        // ints with caller-supplied ids.
        return propertyMapper.mapInt("autoSizeMaxTextSize", autoSizeMaxTextSizeId);
    }
    public static int mapAutoSizeMinTextSize(PropertyMapper propertyMapper, int autoSizeMinTextSizeId) {
        return propertyMapper.mapInt("autoSizeMinTextSize", autoSizeMinTextSizeId);
    }
    public static int mapAutoSizeStepGranularity(PropertyMapper propertyMapper, int autoSizeStepGranularityId) {
        return propertyMapper.mapInt("autoSizeStepGranularity", autoSizeStepGranularityId);
    }
    public static int mapDrawableTint(PropertyMapper propertyMapper, int drawableTintId) {
        // Drawable tints follow the same object mapping as the other tint properties.
        return propertyMapper.mapObject("drawableTint", drawableTintId);
    }
    public static int mapDrawableTintMode(PropertyMapper propertyMapper, int drawableTintModeId) {
        return propertyMapper.mapObject("drawableTintMode", drawableTintModeId);
    }
}
