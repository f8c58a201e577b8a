/*
 * Bundles a bitmap with its resources, its width and height read once at construction, and two
 * mutable div lists; NinePatchRes.NineRequet2 fills the lists and uses the sizes as fallback divs.
 */
package com.telletor.utils.nine;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class NinePatchBuilder {
    public final Bitmap bitmap;
    public final int height;
    public final Resources resources;
    public final int width;
    public final ArrayList xDivs = new ArrayList();
    public final ArrayList yDivs = new ArrayList();

    public NinePatchBuilder( Resources resources, Bitmap bitmap ) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.bitmap = bitmap;
        this.resources = resources;
    }
}
