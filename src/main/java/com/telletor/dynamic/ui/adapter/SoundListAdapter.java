/*
 * Extends DynamicAdapter so that each holder it creates switches its DynamicItemView to the
 * compact layout and sets fromPage 1. Both calls run once at creation, after the base class builds
 * the holder, so rebinding keeps them.
 */
package com.telletor.dynamic.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.telletor.ar.R;
import com.telletor.dynamic.ui.view.DynamicItemView;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class SoundListAdapter extends DynamicAdapter {
    public SoundListAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateItemViewHolder(parent, viewType);
        DynamicItemView view = (DynamicItemView) baseViewHolder.findView(R.id.dynamicItem);
        view.showCompactLayout();
        view.setFromPage(1);
        return baseViewHolder;
    }
}
