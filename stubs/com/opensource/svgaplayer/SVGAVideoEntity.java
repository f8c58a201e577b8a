// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** A parsed SVGA movie: its view box, frame rate, frame count and the images it carries by key. */
public class SVGAVideoEntity {
    public boolean antiAlias = true;
    public double videoWidth;
    public double videoHeight;
    public int FPS = 15;
    public int frames;
    public final Map<String, Bitmap> images = new HashMap<>();
}
