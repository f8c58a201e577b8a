package com.telletor.ar.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 Class to Bind party wave layout file.
 */
public final class PartyWaveBinding implements ViewBinding {

    /**
     * The class has no fields or constructor, so it carries no view references.
     */
    @Override
    public View getRoot() {
        return null;
    }
}
