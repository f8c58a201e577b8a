/*
 * Shows family member avatars in a list; tapping an avatar opens that member's user space. The
 * adapter is raw-typed, so each data object is cast to MemberSimple.ListBean and each holder to
 * FamilyUsersViewHolder at bind time.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.MemberSimple;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

public class FamilyUsersAdapter extends BaseRecyAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new FamilyUsersViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_family_users, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object data) {
        MemberSimple.ListBean bean = (MemberSimple.ListBean) data;
        FamilyUsersViewHolder familyUsersViewHolder = (FamilyUsersViewHolder) holder;
        ImageLoader.getInstance().displayImage(bean.getAvatar(), familyUsersViewHolder.avatar);

        // The uid string goes through parseIntSafe before being passed to openSpace; only the
        // avatar view, not the whole cell, takes the click.
        familyUsersViewHolder.avatar.setOnClickListener(v -> UserSpaceActivity.openSpace(mContext, Utils.parseIntSafe(bean.getUid())));
    }

    /**
     * Holds the single round avatar view from item_family_users.
     */
    public class FamilyUsersViewHolder extends RecyclerView.ViewHolder {

        public final RoundImageView avatar;

        public FamilyUsersViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.riv_user_avatar);
        }
    }

}
