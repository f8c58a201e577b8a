/*
 * Lists room users as possible gift recipients, with selectedUsers holding the chosen ones.
 * selectAll and addSelectedUser modify that list and redraw every row. Binding shows the avatar
 * and marks selection with a border and full opacity. It also picks one badge: an owner or admin
 * icon for users whose canHandle is true, otherwise a one-based seat number when a seat is set,
 * otherwise none.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GiftUserAdapter extends BaseRecyAdapter<KRoomUserInfo, BaseViewHolder> {

    /**
     * The 1dp border width is converted to pixels once, when the class is initialised.
     */
    public static final int borderWidth = ViewUtil.dp2px(1.0F);
    public final ArrayList<KRoomUserInfo> selectedUsers = new ArrayList<>();

    public final void selectAll() {
        selectedUsers.clear();
        // Replaces the selection with the current rows, so previously selected users not in the
        // data are dropped.
        selectedUsers.addAll(mData);
        notifyDataSetChanged();
    }

    public final void addSelectedUser(KRoomUserInfo user) {
        // Null and already-selected users are ignored, and rows are redrawn only when the list
        // actually grows.
        if (user != null && !selectedUsers.contains(user)) {
            selectedUsers.add(user);
            notifyDataSetChanged();
        }
    }

    @Override
    public final void onBindItemViewHolder(BaseViewHolder holder, KRoomUserInfo item) {
        CircleImageView civAvatar = (CircleImageView) holder.findView(R.id.ivUserAvatar);
        ImageLoader.getInstance().displayImage(item.getPropers().getAvatar(), civAvatar);
        boolean selected = selectedUsers.contains(item);
        // Both branches set the border and the alpha because holders are reused across users.
        if (selected) {
            civAvatar.setBorderWidth(borderWidth);
            holder.itemView.setAlpha(1.0f);
        } else {
            holder.itemView.setAlpha(0.6f);
            civAvatar.setBorderWidth(0);
        }
        if (item.canHandle()) {
            holder.setVisibility(R.id.tvPos, View.VISIBLE);
            // The text is cleared so that a seat number left on a reused holder does not show over
            // the owner or admin icon.
            holder.setText(R.id.tvPos, null);
            ImageLoader.getInstance().displayInto(holder.findView(R.id.tvPos),
                    item.isOwner() ? R.drawable.houseowner : R.drawable.room_admin);
        } else if (item.getPropers().getPos() >= 0) {
            holder.setVisibility(R.id.tvPos, View.VISIBLE);
            // Seats are zero-based, so pos 0 shows "1" and pos 7 shows "8"; a negative pos means
            // no seat badge.
            holder.setText(R.id.tvPos, String.valueOf(item.getPropers().getPos() + 1));
            ImageLoader.getInstance().displayInto(holder.findView(R.id.tvPos),
                    R.drawable.shape_circle_primary);
        } else {
            holder.setVisibility(R.id.tvPos, View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.kroom_recy_item_gift_user);
    }
}
