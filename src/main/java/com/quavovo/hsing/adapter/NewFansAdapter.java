/*
 * Shows the list of users who followed the current user, in a load-more list. Each row gets the
 * sender's avatar, nick, relative time and a fixed "followed you" message, plus a follow button
 * styled by the item's is_follow flag. Tapping the button shows a progress dialog and calls follow
 * on the shared NewFocusFansUtil with the sender's uid. Tapping the rest of the row opens the
 * sender's space. The Context given at construction inflates rows and starts both actions.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

public class NewFansAdapter extends BasicLoadMoreRecyclerAdapter<Notice> {
    /**
     * Kept for the adapter's whole life and used to inflate rows, show the progress dialog and
     * open user spaces.
     */
    private final Context context;

    public NewFansAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new NoticeMsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_new_fans, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // When getItem returns null the method returns early, so the recycled holder keeps the
        // content and listeners from its last bind.
        final Notice item = getItem(position);
        if (item == null) return;
        final NoticeMsgViewHolder viewHolder = (NoticeMsgViewHolder) holder;
        ImageLoader.getInstance().displayImage(item.avatar, viewHolder.avatar);
        viewHolder.nickText.setText(item.nick);
        viewHolder.timeText.setText(DateUtil.formatRelativeDate(item.time));
        viewHolder.messageText.setText(ArbChatApplication.getResString(R.string.chat_follow_you));
        // When is_follow is false the button shows the follow label in white text on the buy-style
        // background; when it is true it shows the already-focus label in grey #D1D0DC on the
        // no-follow background. All three properties are set on each bind, so a recycled button
        // never keeps another row's style.
        viewHolder.followButton.setBackgroundResource(!item.is_follow ? R.drawable.shape_bg_store_buy : R.drawable.shape_no_follow);
        viewHolder.followButton.setTextColor(!item.is_follow ? Color.WHITE : Color.parseColor("#D1D0DC"));
        viewHolder.followButton.setText(ArbChatApplication.getResString(!item.is_follow ? R.string.follow : R.string.already_focus));
        // A new listener is attached on each bind and captures this row's item, so after rebinding
        // the follow call uses the uid of the newly bound notice.
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RcProgressDialog.show(context);
                NewFocusFansUtil.getInstance().follow(item.fromUid);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The whole row opens the sender's space. The follow button has its own click listener, so
        // a tap on it runs the follow action instead of this one.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSpaceActivity.openSpace(context, item.fromUid);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        viewHolder.itemView.setOnClickListener(listener);
    }

    /**
     * Finds the row's views once when the row is inflated, so bindItem only has to set data and
     * listeners.
     */
    public class NoticeMsgViewHolder extends RecyclerView.ViewHolder {
        private final RoundImageView avatar;
        private final TextView followButton;
        private final TextView nickText;
        private final TextView timeText;
        private final TextView messageText;

        public NoticeMsgViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundImageView) itemView.findViewById(R.id.riv_user_avatar);
            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
            nickText = itemView.findViewById(R.id.tv_user_nick);
            timeText = itemView.findViewById(R.id.tv_time);
            messageText = itemView.findViewById(R.id.tv_text);
            LinearLayout llContent = itemView.findViewById(R.id.ll_content);

        }
    }
}
