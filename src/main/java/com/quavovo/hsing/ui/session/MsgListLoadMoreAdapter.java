/*
 * Adapts SessionItem rows to msg_list_item views for a RecyclerView. onCreateItemViewHolder
 * inflates a row and its ViewHolder looks up the child views once; onBindItemViewHolder then fills
 * those cached views for each item. remove(SessionItem) finds the item's position in getData() by
 * equals and hands it to the base class's index-based remove.
 */
package com.quavovo.hsing.ui.session;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.DateUtil;

/**
 * The conversation rows of the messages tab (msg_list_item): avatar, nick, last message, its time
 * and the unread count ("99+" above 99, hidden at 0).
 */
public class MsgListLoadMoreAdapter extends BaseRecyAdapter<SessionItem, MsgListLoadMoreAdapter.ViewHolder> {
    public final Context context;

    public MsgListLoadMoreAdapter(Context context) {
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;
        public final TextView nickView;
        public final TextView bodyView;
        public final TextView timeView;
        public final TextView unreadView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickView = itemView.findViewById(R.id.tv_nick);
            bodyView = itemView.findViewById(R.id.tv_body);
            timeView = itemView.findViewById(R.id.tv_time);
            unreadView = itemView.findViewById(R.id.tv_unread);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching to RecyclerView while still using the parent's layout
        // params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_list_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, SessionItem item) {
        ImageLoader.getInstance().displayImage(item.avatar, holder.avatarView);
        if (item.mType == SessionItem.IM_TYPE_NEW_FANS) {
            // The new-fans row (uid 0) opens the list that NewFansActivity titles so.
            holder.nickView.setText(R.string.new_fans);
        } else {
            // An empty or null nick falls back to the uid as text, so nick "" with uid 123 shows
            // "123".
            holder.nickView.setText(TextUtils.isEmpty(item.nick) ? String.valueOf(item.uid) : item.nick);
        }
        holder.bodyView.setText(item.mBody);
        // A time of 0 or less leaves the time blank instead of formatting the epoch.
        holder.timeView.setText(item.mTime > 0 ? DateUtil.formatRelativeDateTime(item.mTime) : "");
        // The text is set even when the count is 0; for example, 150 shows "99+" and 0 sets "0",
        // which the next line hides.
        holder.unreadView.setText(item.mUnReadNum > 99 ? "99+" : String.valueOf(item.mUnReadNum));
        holder.unreadView.setVisibility(item.mUnReadNum > 0 ? View.VISIBLE : View.GONE);
    }

    public final void remove(SessionItem item) {
        remove(getData().indexOf(item));
    }
}
