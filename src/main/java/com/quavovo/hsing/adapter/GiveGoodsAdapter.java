/*
 * Binds a paged list of user entries into rows that show an avatar and a nickname next to a "give"
 * button. onCreateItemViewHolder inflates each row into a GiveGoodsViewHolder, which caches the
 * row's views and sets the button label once. bindItem then fills those views for each position
 * from getItem. A click on the button is passed to the adapter's item-click listener along with
 * the row position.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.GiveAwayUserList;
import com.quavovo.hsing.views.RoundImageView;

public class GiveGoodsAdapter extends BasicLoadMoreRecyclerAdapter {

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Both casts depend on this adapter's own holders and list entries being these types; any
        // other type would throw ClassCastException.
        GiveGoodsViewHolder viewHolder = (GiveGoodsViewHolder) holder;
        GiveAwayUserList.ListDTO giveAwayUserInfo = (GiveAwayUserList.ListDTO) getItem(position);
        ImageLoader.getInstance().displayImage(giveAwayUserInfo.getAvatar(), viewHolder.avatar);
        viewHolder.nick.setText(giveAwayUserInfo.getNick());

        // The lambda captures the position at bind time, and the listener is looked up on each
        // click, so clicks do nothing when no listener is set while tracking still runs.
        viewHolder.select.setOnClickListener(v -> {
            if (getOnItemClickListener() != null) getOnItemClickListener().onItemClick(GiveGoodsAdapter.this, v, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_give_goods, parent, false);
        return new GiveGoodsViewHolder(view);
    }

    public class GiveGoodsViewHolder extends  RecyclerView.ViewHolder {

        public final RoundImageView avatar;
        public final TextView nick;
        public final TextView select;

        public GiveGoodsViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.riv_user_avater);
            nick = itemView.findViewById(R.id.tv_nick);
            select = itemView.findViewById(R.id.tv_select);
            // The label is the same for every row, so it is set once at creation rather than on
            // each bind.
            select.setText(ArbChatApplication.getResString(R.string.give));
        }
    }
}
