package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.model.NewUserInfo;

import java.util.List;

/**
 * The friends to share with: avatar and nick (searchKey, when set, marked in the nick) of each
 * friend of the list the screen owns and changes. A tap on a row goes to onItemClick. While load
 * more is on, BaseRecyAdapter's footer asks the OnLoadMoreListener for the next page when shown.
 */
public class SelectFocusFriendListAdapter extends BaseRecyAdapter<NewUserInfo, BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public final List<NewUserInfo> friends;
    public OnItemClickListener onItemClickListener;
    public String searchKey;

    public SelectFocusFriendListAdapter(List<NewUserInfo> friends) {
        this.friends = friends;
        data = mData = friends;
        setOnItemClickListener((adapter, view, position) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, view);
            }
        });
    }

    /** Called when a page has come: enabled asks for the next one when the footer shows again. */
    public void setLoadMoreEnabled(boolean enabled) {
        setEnableLoadMore(enabled);
        loadMoreComplete();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.item_select_friend);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder row, NewUserInfo friend) {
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
