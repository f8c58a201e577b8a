package unnamed;

import android.os.Build;
import android.view.WindowManager;

/**
 * Lets a window draw into the display cutout on the short edges (Android 9 and later).
 */
public final class CutoutHelper {

    private CutoutHelper() {
    }

    public static void applyCutoutMode(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
