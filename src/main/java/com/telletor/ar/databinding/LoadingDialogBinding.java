/*
 * Holds no view fields; its getRoot override returns null each call.
 */
package com.telletor.ar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LoadingDialogBinding implements ViewBinding {

    @Override
    public View getRoot() {
        return null;
    }
}
