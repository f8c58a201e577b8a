/*
 * Serializable bundle of a type code, a text and an icon resource id, all public and set once
 * through the constructor.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class StoreGuide implements Serializable {

    public int type;
    public String text;

    public int iconResId;

    public StoreGuide(int type, String text, int iconResId) {
        this.type = type;
        this.text = text;
        this.iconResId = iconResId;
    }
}
