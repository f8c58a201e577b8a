/*
 * Single-method callback for reporting progress, carrying no progress value.
 */
package com.telletor.image;

public interface OnProgressListener {
    public void onProgress();
}
