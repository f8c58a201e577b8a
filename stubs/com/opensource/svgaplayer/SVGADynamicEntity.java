// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Images that replace the movie's own ones by key, and the keys that answer taps. */
public class SVGADynamicEntity {
    public final Map<String, Bitmap> dynamicImage = new LinkedHashMap<>();
    public final Set<String> clickKeys = new LinkedHashSet<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public void setClickArea(String clickKey) {
        clickKeys.add(clickKey);
    }
}
