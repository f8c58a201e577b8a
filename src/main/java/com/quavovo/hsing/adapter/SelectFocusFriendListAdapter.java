package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;

import java.util.List;

/**
 * The friends to share with: avatar and nick (searchKey, when set, marked in the nick) of each
 * friend of the list the screen owns and changes. A tap on a row goes to onItemClick. While load
 * more is on, a footer row at the end asks the OnLoadMoreListener for the next page when shown.
 */
public class SelectFocusFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private static final int TYPE_FRIEND = 0;
    private static final int TYPE_LOAD_MORE = 1;

    public final List<NewUserInfo> friends;
    public OnItemClickListener onItemClickListener;
    public String searchKey;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;

    public SelectFocusFriendListAdapter(List<NewUserInfo> friends) {
        this.friends = friends;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        setLoadMoreEnabled(true);
    }

    /** Called when a page has come: enabled asks for the next one when the footer shows again. */
    public void setLoadMoreEnabled(boolean enabled) {
        loading = false;
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    private boolean showsLoadMore() {
        return loadMoreEnabled && onLoadMoreListener != null && !friends.isEmpty();
    }

    @Override
    public int getItemCount() {
        return friends.size() + (showsLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < friends.size() ? TYPE_FRIEND : TYPE_LOAD_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FRIEND ? R.layout.item_select_friend : R.layout.item_list_load_more;
        RecyclerView.ViewHolder holder = new BaseViewHolder(parent, layout);
        if (viewType == TYPE_FRIEND) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (onItemClickListener != null && position >= 0 && position < friends.size()) {
                    onItemClickListener.onItemClick(position, v);
                }
            });
        }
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
        NewUserInfo friend = friends.get(position);
        BaseViewHolder row = (BaseViewHolder) holder;
        ImageLoader.getInstance().displayImage(friend.getAvatar(), row.<ImageView>findView(R.id.select_friend_avatar));
        row.<TextView>findView(R.id.select_friend_nick).setText(markKey(friend.getNick(), searchKey));
    }

    /** nick with each place where key stands, in any case, coloured. */
    static CharSequence markKey(String nick, String key) {
        if (nick == null || TextUtils.isEmpty(key)) {
            return nick;
        }
        SpannableString marked = new SpannableString(nick);
        String lower = nick.toLowerCase();
        String lowerKey = key.toLowerCase();
        for (int at = lower.indexOf(lowerKey); at >= 0; at = lower.indexOf(lowerKey, at + lowerKey.length())) {
            marked.setSpan(new ForegroundColorSpan(Color.parseColor("#7B4DFF")), at, at + lowerKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return marked;
    }
}
