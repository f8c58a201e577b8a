/*
 * Lays out a party-activity screen as an outer list of two sections: position 0 holds a banner
 * section and every other position holds an activity list section. Nothing is bound per item. Each
 * holder's constructor sets up a nested RecyclerView and stores its view or adapter in the outer
 * fields bannerView, bannerAdapter and listAdapter, which other code can then fill.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;

import unnamed.ComposeUtilsKt;

public class PartyActivityAdapter extends BaseRecyAdapter {

    public View bannerView;
    public ActivityBannerAdatper bannerAdapter;
    public ActivityListAdapter listAdapter;

    /**
     * Both static accessors return the same mContext inherited from BaseRecyAdapter; the inner
     * holders use them to build their layout managers.
     */
    public static Context getBannerContext(PartyActivityAdapter adapter) {
        return adapter.mContext;
    }

    public static Context getListContext(PartyActivityAdapter adapter) {
        return adapter.mContext;
    }

    @Override
    public final int onGetItemViewType(int position) {
        // Each position is its own view type, so position 0 maps to the banner branch and any
        // other position maps to the list branch. RecyclerView keeps recycled holders per type, so
        // a holder is reused only at the position it was made for.
        return position;
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            final View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.item_party_banner, parent, false);
            holder = new PartyBannerViewHolder(itemView);
        } else {
            final View itemView = LayoutInflater.from(this.mContext).inflate(R.layout.item_party_list, parent, false);
            holder = new PartyListViewHolder(itemView);
        }
        return holder;
    }

    public class PartyBannerViewHolder extends RecyclerView.ViewHolder {
        public PartyBannerViewHolder(View itemView) {
            super(itemView);
            // Sets the outer bannerView field to the whole row view; the local variable of the
            // same name on the next line is the nested RecyclerView.
            bannerView = itemView;
            RecyclerView bannerView = (RecyclerView) ComposeUtilsKt.setTextAndFindView(
                    R.string.banner_text,
                    itemView.findViewById(R.id.tv_banner_text),
                    itemView, R.id.bannerView);
            // A LinearLayoutManager with no orientation argument is vertical.
            bannerView.setLayoutManager(new LinearLayoutManager(getBannerContext(PartyActivityAdapter.this)));
            // Every banner holder created replaces this field, so it points to the most recent
            // holder's adapter.
            bannerAdapter = new ActivityBannerAdatper();
            bannerView.setAdapter(bannerAdapter);
        }
    }

    public class PartyListViewHolder extends RecyclerView.ViewHolder {
        public PartyListViewHolder(View itemView) {
            super(itemView);
            RecyclerView listView = (RecyclerView) ComposeUtilsKt.setTextAndFindView(
                    R.string.activity_list_text,
                    itemView.findViewById(R.id.tv_activity_list_text),
                    itemView, R.id.rv_activity_list);
            // The activity list is a two-column grid; listAdapter is replaced each time a list
            // holder is created.
            listView.setLayoutManager(new GridLayoutManager(getListContext(PartyActivityAdapter.this), 2));
            listAdapter = new ActivityListAdapter();
            listView.setAdapter(listAdapter);
        }
    }
}
