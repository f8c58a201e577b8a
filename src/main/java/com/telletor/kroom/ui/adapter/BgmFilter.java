package com.telletor.kroom.ui.adapter;

import android.widget.Filter;

import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.entity.BgmMusicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters a music list by name, ignoring case; a blank text shows the whole list. The first
 * filtering keeps the unfiltered list in originalValues, and the adapter drops it when its data is
 * replaced.
 */
public class BgmFilter extends Filter {
    public final BaseRecyAdapter<BgmMusicInfo, ?> adapter;
    public List<BgmMusicInfo> originalValues;

    public BgmFilter(BaseRecyAdapter<BgmMusicInfo, ?> adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<BgmMusicInfo> all;
        synchronized (this) {
            if (originalValues == null) {
                originalValues = new ArrayList<>(adapter.getData());
            }
            all = new ArrayList<>(originalValues);
        }
        String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<BgmMusicInfo> values = new ArrayList<>();
        for (BgmMusicInfo info : all) {
            if (text.isEmpty() || (info.name != null && info.name.toLowerCase(Locale.ROOT).contains(text))) {
                values.add(info);
            }
        }
        FilterResults results = new FilterResults();
        results.values = values;
        results.count = values.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.getData().clear();
        adapter.getData().addAll((List<BgmMusicInfo>) results.values);
        adapter.notifyDataSetChanged();
    }
}
