/*
 * Shows country parties as rows with a name and an icon. An item counts as selected when its
 * default flag equals 1, which sets the selected state on both the row container and the name
 * text, so any state-dependent styling of either follows it. Items arrive as Object and are cast
 * to CountryParty.ListBean.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.model.CountryParty;

/**
 * 国家党选党adapter
 */
public class CountryPartySelectAdapter extends BaseRecyAdapter {

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_country_party, parent, false);
        return new CountryPartyViewHolder(v);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        CountryParty.ListBean listBean = (CountryParty.ListBean) item;

        CountryPartyViewHolder countryPartyViewHolder = (CountryPartyViewHolder) holder;
        countryPartyViewHolder.nameText.setText(listBean.getName());

        // A flag of 1 selects the row, and any other value clears it; setting it on every bind
        // matters because recycled holders keep their earlier state.
        boolean selected = listBean.getDefaultX() == 1;
        countryPartyViewHolder.selectLayout.setSelected(selected);
        boolean active = listBean.getDefaultX() == 1;
        countryPartyViewHolder.nameText.setSelected(active);

        ImageLoader.getInstance().displayImage(listBean.getIcon(),countryPartyViewHolder.iconImage);
    }

    /**
     * Looks up the three views once per holder, so binding only sets values.
     */
    public class CountryPartyViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout selectLayout;
        public final TextView nameText;
        public final ImageView iconImage;

        public CountryPartyViewHolder(View itemView) {
            super(itemView);
            this.selectLayout = (LinearLayout) itemView.findViewById(R.id.ll_country_select);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_country);
            this.iconImage = (ImageView) itemView.findViewById(R.id.iv_country);
        }
    }
}
