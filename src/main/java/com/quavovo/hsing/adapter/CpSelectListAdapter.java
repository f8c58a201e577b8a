/*
 * Lists users from a NotCPUserRes response for selection, showing avatar, nickname, sex icon and a
 * select button. It builds on the load-more base, so the positions reaching bindItem are already
 * header-adjusted data indices. Tapping select forwards the adapter, the tapped view and that
 * index to the item-click listener registered on the parent, then reports the click to the Sensors
 * analytics helper.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.cp.entity.NotCPUserRes;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.RoundImageView;

public class CpSelectListAdapter extends BasicLoadMoreRecyclerAdapter {

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View ret = LayoutInflater.from(mContext).inflate(R.layout.item_cp_select_list, parent, false);
        return new CpSelectListViewHolder(ret);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder view, int position) {
        CpSelectListViewHolder cpSelectListViewHolder= (CpSelectListViewHolder) view;
        // Reads getData directly with the header-adjusted position, so with one header, layout
        // position 4 reads item 3.
        NotCPUserRes.UserInfo userInfos= (NotCPUserRes.UserInfo) getData().get(position);
        String avatar=userInfos.avatar;
        String nick=userInfos.nick;
        int sex= userInfos.sex;
        ImageLoader.getInstance().displayImage(avatar,cpSelectListViewHolder.avatarView);
        // A sex value of 1 selects the icon, and every other value shows its unselected state.
        boolean maleValide = sex==1;
        cpSelectListViewHolder.sexIcon.setSelected(maleValide);
        cpSelectListViewHolder.nickText.setText(nick);
        // The position is captured at bind time, and the listener is replaced on every bind, so a
        // recycled holder reports the row it currently shows.
        cpSelectListViewHolder.selectText.setOnClickListener(view1 -> {
            if(getOnItemClickListener()!=null){
                getOnItemClickListener().onItemClick(CpSelectListAdapter.this,view1,position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });

    }

    public class CpSelectListViewHolder extends RecyclerView.ViewHolder {
        public final RoundImageView avatarView;
        public final TextView nickText;
        public final ImageView sexIcon;
        public final TextView selectText;

        public CpSelectListViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundImageView) itemView.findViewById(R.id.riv_user_avater);
            nickText = (TextView) itemView.findViewById(R.id.tv_nick);
            sexIcon=(ImageView) itemView.findViewById(R.id.iv_user_sex);
            selectText=(TextView) itemView.findViewById(R.id.tv_select);
            selectText.setText(ArbChatApplication.getResString(R.string.select));
        }
    }
}
