// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A parsed SVGA movie: its view box, frame rate, frame count, the images it carries by key and its sprites. */
public class SVGAVideoEntity {
    public boolean antiAlias = true;
    public double videoWidth;
    public double videoHeight;
    public int FPS = 15;
    public int frames;
    public final Map<String, Bitmap> images = new HashMap<>();
    public final List<Sprite> sprites = new ArrayList<>();

    /** An image that each frame shows with its alpha inside its layout (x, y, width, height in the view box). */
    public static class Sprite {
        public String imageKey;
        public final List<float[]> frames = new ArrayList<>();
    }
}
