/*
 * Works like the other DynamicAdapter subclasses, but the fromPage value given to each new
 * DynamicItemView comes from the constructor instead of being fixed, so each instance can pass a
 * different value.
 */
package com.telletor.dynamic.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.telletor.ar.R;
import com.telletor.dynamic.ui.view.DynamicItemView;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class SoundListRankAdapter extends DynamicAdapter {
    /**
     * Final, so every holder this instance creates gets the same value.
     */
    public final int fromPage;

    public SoundListRankAdapter(FragmentActivity activity,int page) {
        super(activity);
        fromPage = page;
    }

    @Override
    public final BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateItemViewHolder(parent, viewType);
        DynamicItemView view = (DynamicItemView) baseViewHolder.findView(R.id.dynamicItem);
        view.setFromPage(fromPage);
        return baseViewHolder;
    }
}
