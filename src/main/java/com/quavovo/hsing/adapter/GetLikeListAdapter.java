/*
 * Lists users who liked the current user. Each row shows the liker's avatar and nickname, a fixed
 * "like you" label, and the like time as a relative date. Items are cast from the raw data list to
 * PraiseMeItem.LikeItem. Tapping a row starts UserSpaceActivity for that liker.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.PraiseMeItem;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.views.RoundImageView;

public class GetLikeListAdapter extends BasicLoadMoreRecyclerAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_get_like, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The adapter is raw, so every entry in getData() must be a LikeItem or this cast throws.
        PraiseMeItem.LikeItem item = (PraiseMeItem.LikeItem) getData().get(position);
        ImageLoader.getInstance().displayImage(item.avatar, holder.avatarView);
        holder.likeText.setText(ArbChatApplication.getResString(R.string.like_you));
        holder.nickText.setText(item.nick);
        // ctime is a string of seconds, turned into milliseconds: "120" becomes 120000. A value
        // that is not a number throws NumberFormatException.
        String time = DateUtil.formatRelativeDate(Long.parseLong(item.ctime) * 1000);
        holder.timeText.setText(time);

        holder.itemView.setOnClickListener(v -> {
            // The activity gets the liker's uid under the "key_uid" extra and is started from the
            // adapter's inherited context.
            Intent intent = new Intent(mContext, UserSpaceActivity.class);
            intent.putExtra("key_uid", item.uid);
            mContext.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final com.quavovo.hsing.views.RoundImageView avatarView;
        public final TextView nickText;
        public final TextView likeText;
        public final TextView timeText;
        /**
         * rootView holds the same view passed to super, so it is the holder's itemView.
         */
        public final View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            avatarView = view.findViewById(R.id.riv_user_avater);
            nickText = view.findViewById(R.id.tv_user_nick);
            likeText = view.findViewById(R.id.tv_like_you);
            timeText = view.findViewById(R.id.tv_time);
        }
    }
}
