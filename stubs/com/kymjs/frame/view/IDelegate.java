// Stand-in for TheMVP (com.kymjs.frame), which no registry serves.
package com.kymjs.frame.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/** The view side of a presenter: builds the root view, finds its widgets and names its toolbar. */
public interface IDelegate {
    void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View getRootView();

    Toolbar getToolbar();

    void initWidget();
}
