/*
 * One-line static wrappers that create a LineBreakConfig builder and apply a config to a
 * StaticLayout builder; noop does nothing.
 */
package unnamed;

import android.graphics.text.LineBreakConfig;
import android.text.StaticLayout;

public abstract class LineBreakHelper {

    public static LineBreakConfig.Builder newLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static void noop() {}

    public static void applyLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig lineBreakConfig) {
        // Only layouts built from this builder after the call use the config.
        builder.setLineBreakConfig(lineBreakConfig);
    }
}
