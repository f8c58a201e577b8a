package com.quavovo.hsing.interfaces;

/** Told when the user cancels (the gift repeat-send countdown). */
public interface OnCancleListener {
    void onCancel();
}
