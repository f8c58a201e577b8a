/*
 * Reuses DynamicAdapter's rows unchanged, except that each newly created DynamicItemView gets
 * fromPage 3. The value is set once per holder at creation, so rebinding a recycled holder keeps
 * it.
 */
package com.telletor.dynamic.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.telletor.ar.R;
import com.telletor.dynamic.ui.view.DynamicItemView;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class LastWeekAdapter extends DynamicAdapter {
    public LastWeekAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateItemViewHolder(parent, viewType);
        DynamicItemView view = (DynamicItemView) baseViewHolder.findView(R.id.dynamicItem);
        view.setFromPage(3);
        return baseViewHolder;
    }
}
