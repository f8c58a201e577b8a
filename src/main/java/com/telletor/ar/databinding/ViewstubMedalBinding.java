/*
 * ViewBinding implementation with no bound views; getRoot always returns null.
 */
package com.telletor.ar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ViewstubMedalBinding implements ViewBinding {

    @Override
    public final View getRoot() {
        return null;
    }
}
