/*
 * Lists blocked users as rows with avatar, nickname and an unblock button, built on the load-more
 * base so rows are bound by data index. Tapping unblock asks NewFocusFansUtil to remove the user's
 * uid from the blacklist, and tapping the row opens UserSpaceActivity for that uid. Each click is
 * also reported to the Sensors analytics helper.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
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
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

public class BlackListAdapter extends BasicLoadMoreRecyclerAdapter {

    public final Context context;

    /**
     * The given list goes straight to setNewData; its items are expected to be NewUserInfo, which
     * bindItem casts to.
     */
    public BlackListAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        setNewData(arrayList);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View ret = LayoutInflater.from(context).inflate(R.layout.item_black_list, parent, false);
        return new ViewHolder(ret);
    }

    @Override
    public final int onGetItemViewType(int position) {
        // A single row type is used for every position.
        return 0;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder view, int position) {
        ViewHolder holder = (ViewHolder) view;
        // A null item leaves the row showing whatever the recycled holder last displayed.
        NewUserInfo data = (NewUserInfo) getItem(position);
        if (data != null) {
            ImageLoader.getInstance().displayImage(data.getAvatar(), holder.iconView);
            holder.nameText.setText(data.nick);
            // Listeners are set fresh on every bind, so a recycled holder acts on the user it
            // currently shows, captured in data.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewFocusFansUtil.getInstance().removeFromBlackList(data.getUid());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // start user info page
                    Intent userInfoIntent = new Intent(context, UserSpaceActivity.class);
                    // The uid is a string here; parseInt expects decimal integer text and throws
                    // NumberFormatException otherwise.
                    userInfoIntent.putExtra("key_uid", Integer.parseInt(data.uid));
                    ActivityUtil.startActivitySafely(context, userInfoIntent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final RoundImageView iconView;
        public final TextView nameText;
        public final TextView deleteText;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (RoundImageView) itemView.findViewById(R.id.item_black_list_icon);
            nameText = (TextView) itemView.findViewById(R.id.item_black_list_name);
            deleteText = (TextView) itemView.findViewById(R.id.item_black_list_del);
            // The button label is set once per holder because it is the same for every row.
            deleteText.setText(ArbChatApplication.getResString(R.string.unblack));
        }
    }
}
