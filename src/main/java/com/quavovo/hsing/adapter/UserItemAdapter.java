package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.FriendsInfo;

import java.util.List;

/**
 * The friend list of the contacts page: avatar, nick (keyword, when set, marked) and sign of each
 * FriendsInfo of the list the page owns and changes, and a message button. A tap on the row or the
 * button goes to the listener's onSubViewClick with the view id and the position. While load more
 * is on, a footer row at the end asks the OnLoadMoreListener for the next page when shown, once
 * until finishLoadMore.
 */
public class UserItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_USER = 0;
    private static final int TYPE_LOAD_MORE = 1;

    public final List users;
    public final IAdapterViewSubViewOnClickListener clickListener;
    public String keyword;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;

    public UserItemAdapter(List users, IAdapterViewSubViewOnClickListener clickListener) {
        this.users = users;
        this.clickListener = clickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setEnableLoadMore(boolean enabled) {
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    /** The page asked for has come: with hasMore the next one is asked for when the footer shows again. */
    public void finishLoadMore(boolean hasMore) {
        loading = false;
        loadMoreEnabled = hasMore;
        notifyDataSetChanged();
    }

    private boolean showsLoadMore() {
        return loadMoreEnabled && onLoadMoreListener != null && !users.isEmpty();
    }

    @Override
    public int getItemCount() {
        return users.size() + (showsLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < users.size() ? TYPE_USER : TYPE_LOAD_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new BaseViewHolder(parent, R.layout.item_list_load_more);
        }
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.item_user);
        View.OnClickListener click = v -> {
            int position = holder.getBindingAdapterPosition();
            if (clickListener != null && position >= 0 && position < users.size()) {
                clickListener.onSubViewClick(v.getId(), position);
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.setOnClickListener(R.id.user_item_action, click);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            if (!loading) {
                loading = true;
                holder.itemView.post(onLoadMoreListener::onLoadMore);
            }
            return;
        }
        FriendsInfo user = (FriendsInfo) users.get(position);
        BaseViewHolder row = (BaseViewHolder) holder;
        ImageLoader.getInstance().displayImage(user.getAvatar(), row.<ImageView>findView(R.id.user_item_avatar));
        row.<TextView>findView(R.id.user_item_nick).setText(SelectFocusFriendListAdapter.markKey(user.getNick(), keyword));
        row.setText(R.id.user_item_sign, user.getSign());
    }
}
