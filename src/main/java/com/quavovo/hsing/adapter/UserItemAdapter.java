package com.quavovo.hsing.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.model.FriendsInfo;

import java.util.List;

/**
 * The friend list of the contacts page: avatar, nick (keyword, when set, marked) and sign of each
 * FriendsInfo of the list the page owns and changes, and a message button. A tap on the row or the
 * button goes to the listener's onSubViewClick with the view id and the position. While load more
 * is on, BaseRecyAdapter's footer asks the OnLoadMoreListener for the next page when shown, once
 * until finishLoadMore.
 */
public class UserItemAdapter extends BaseRecyAdapter<FriendsInfo, BaseViewHolder> {

    public final List users;
    public final IAdapterViewSubViewOnClickListener clickListener;
    public String keyword;

    @SuppressWarnings("unchecked")
    public UserItemAdapter(List users, IAdapterViewSubViewOnClickListener clickListener) {
        this.users = users;
        this.clickListener = clickListener;
        data = mData = users;
        setOnItemClickListener((adapter, view, position) -> clickListener.onSubViewClick(view.getId(), position));
    }

    /** The page asked for has come: with hasMore the next one is asked for when the footer shows again. */
    public void finishLoadMore(boolean hasMore) {
        setEnableLoadMore(hasMore);
        loadMoreComplete();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.item_user);
        holder.setOnClickListener(R.id.user_item_action, v -> {
            int position = holder.getBindingAdapterPosition();
            if (position >= 0 && position < users.size()) {
                clickListener.onSubViewClick(v.getId(), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder row, FriendsInfo user) {
        ImageLoader.getInstance().displayImage(user.getAvatar(), row.<ImageView>findView(R.id.user_item_avatar));
        row.<TextView>findView(R.id.user_item_nick).setText(SelectFocusFriendListAdapter.markKey(user.getNick(), keyword));
        row.setText(R.id.user_item_sign, user.getSign());
    }
}
