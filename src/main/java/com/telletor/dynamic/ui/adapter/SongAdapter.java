/*
 * Same as DynamicAdapter, except that each newly created DynamicItemView gets fromPage 0. The view
 * is configured right after the base class builds the holder, so the value is set once and kept
 * across rebinds.
 */
package com.telletor.dynamic.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.telletor.ar.R;
import com.telletor.dynamic.ui.view.DynamicItemView;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class SongAdapter extends DynamicAdapter {
    public SongAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateItemViewHolder(parent, viewType);
        DynamicItemView view = (DynamicItemView) baseViewHolder.findView(R.id.dynamicItem);
        view.setFromPage(0);
        return baseViewHolder;
    }
}
