// Stand-in for the image selector library (com.donkingliang.imageselector), which no registry serves.
package com.donkingliang.imageselector.entry;

import java.io.Serializable;
import java.util.ArrayList;

/** What the selector is asked for: how many images, whether only a new photo, which camera, and the crop wished. */
public class RequestConfig implements Serializable {
    public boolean isCrop;
    public float cropRatio = 1f;
    public boolean onlyTakePhoto;
    public int facing;
    public boolean isSingle;
    public boolean canPreview = true;
    public int maxSelectCount;
    public ArrayList<String> selected;
}
