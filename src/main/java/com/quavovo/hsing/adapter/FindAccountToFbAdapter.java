/*
 * Shows a list of FbAccountItem accounts, each row with an avatar, a nickname, a uid line and a
 * bind button. The holder sets the avatar border and the button text once, when it is created.
 * bindItem fills in the fields that change from row to row. A tap on bind goes to the adapter's
 * inherited item click listener with the row position, and the tap is then reported to Sensors
 * analytics.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.FbAccountItem;
import com.quavovo.hsing.views.RoundImageView;

public class FindAccountToFbAdapter extends BasicLoadMoreRecyclerAdapter<FbAccountItem> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_find_account_to_fb, parent, false);
        return new FindAccountToFbViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        FindAccountToFbViewHolder holder = (FindAccountToFbViewHolder) viewHolder;
        FbAccountItem item = getItem(position);
        ImageLoader.getInstance().displayImageWithOptions(item.getAvatar(), holder.avatarView, ImageOptions.diagramOptions);
        holder.nickText.setText(item.getNick());
        // The uid is shown after a fixed "uid " prefix, so a uid of 42 is shown as "uid 42".
        holder.uidText.setText("uid "+ item.getUid());

        // The listener is set again on every bind because holders are recycled. The lambda keeps
        // the position passed to this call, so it reports the row as it was last bound.
        holder.bindButton.setOnClickListener(v -> {
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(FindAccountToFbAdapter.this, v, position);
            }
            // The click is tracked whether or not an item click listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);});

    }

    public class FindAccountToFbViewHolder extends RecyclerView.ViewHolder {
        public final RoundImageView avatarView;
        public final TextView nickText;
        public final TextView uidText;
        public final TextView bindButton;


        public FindAccountToFbViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.riv_user_avatar);
            // The border is set once per holder, so every row that reuses this holder keeps it
            // without rebinding.
            avatarView.setBorder(0.34f, Color.parseColor("#F0F0F0"));
            nickText = itemView.findViewById(R.id.tv_user_bind);
            uidText = itemView.findViewById(R.id.tv_user_uid);
            bindButton = itemView.findViewById(R.id.tv_bind);
            // The button label is set only here and never changes while binding, so every row
            // shows the same text.
            bindButton.setText(ArbChatApplication.getResString(R.string.bind));
        }
    }
}
