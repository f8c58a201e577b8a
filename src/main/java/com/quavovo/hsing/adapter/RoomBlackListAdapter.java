/*
 * Load-more adapter for a room's blacklist. The constructor loads the given users and reads the
 * current room user's role once. Binding shows each user's avatar and nick, wires a remove button
 * to the room blockade call and a row tap to the user's space, and shows that button only for two
 * role values. Every row uses the single view type 0.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.RoundImageView;

import java.util.ArrayList;

public class RoomBlackListAdapter extends BasicLoadMoreRecyclerAdapter {
    public final Context context;

    /**
     * Role of the current room user, read once in the constructor. It keeps 10 if that read
     * throws, and later role changes are not seen by this adapter.
     */
    public int role = 10;

    public RoomBlackListAdapter(Context context, ArrayList<NewUserInfo> oriDatas) {
        this.context = context;
        // The data is set before the role lookup, so the list is filled even when that lookup
        // fails.
        setNewData(oriDatas);
        try {
            KRoomCore.getInstance().getClass();
            role = KRoomCore.getCurrentUserInfo().getRole();
        } catch (Exception e) {
            // role keeps its default when no room user is available
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_black_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final int onGetItemViewType(int position) {
        return 0;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        NewUserInfo info = (NewUserInfo) getItem(position);
        // A null item leaves the row as it was, including any views and listeners from an earlier
        // bind.
        if (info != null) {
            ImageLoader.getInstance().displayImage(info.getAvatar(), myHolder.icon);
            myHolder.name.setText(info.nick);
            RoomBlackListAdapter$1 deleteListener = new RoomBlackListAdapter$1(info);
            myHolder.deleteButton.setOnClickListener(deleteListener);
            RoomBlackListAdapter$2 itemListener = new RoomBlackListAdapter$2(this, info);
            myHolder.itemView.setOnClickListener(itemListener);
            // Only roles 500 and 200 see the remove button. Any other value, including the default
            // 10, hides it with GONE so that it takes no space.
            if (role == 500 || role == 200) {
                myHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                myHolder.deleteButton.setVisibility(View.GONE);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final RoundImageView icon;
        public final TextView name;
        public final TextView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_black_list_icon);
            name = itemView.findViewById(R.id.item_black_list_name);
            deleteButton = itemView.findViewById(R.id.item_black_list_del);
            // The button label is set once, when the holder is created, rather than on each bind.
            deleteButton.setText(ArbChatApplication.getResString(R.string.unblack));
        }
    }
}
