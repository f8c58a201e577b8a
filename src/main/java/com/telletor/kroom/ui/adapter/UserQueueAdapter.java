/*
 * Shows queued users as a row of avatars in which every avatar after the first overlaps the one
 * before it. The list is raw-typed and each element is cast to KRoomUserInfo when it is used.
 * Tapping an avatar asks the KRoomPresenter singleton to open that user's info card. The view
 * holder caches the avatar view and its margin params so that binding can change the start margin
 * on each pass.
 */
package com.telletor.kroom.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView;

import java.util.List;

/**
 * 队列item
 */
public class UserQueueAdapter extends RecyclerView.Adapter<UserQueueAdapter.UserQueueViewHolder> {
    public final Context context;
    public final List userList;
    // Avatars after the first one overlap the previous avatar
    public static final int negativeMargin = - ViewUtil.avatarOverlap;

    public UserQueueAdapter(Context context, List userList) {
        this.context = context;
        this.userList = userList;
    }


    @Override
    public UserQueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_queue,parent,false);
        return new UserQueueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserQueueViewHolder holder, final int position) {
        if(getItemCount() > 1) {
            // The margin is rewritten on every bind because holders are reused. With three users,
            // positions 1 and 2 get -avatarOverlap and position 0 gets 0; a single user always
            // gets 0.
            holder.avatarParams.setMarginStart(holder.getLayoutPosition() > 0 ? negativeMargin : 0);
        } else {
            holder.avatarParams.setMarginStart(0);
        }
        // The params object is changed in place, so it has to be set again for the new margin to
        // take effect.
        holder.avatarView.setLayoutParams(holder.avatarParams);

        // A null user or null propers skips the image load entirely.
        if (userList.get(position)!=null&&((KRoomUserInfo) userList.get(position)).getPropers()!=null){
            ImageLoader.getInstance().displayImage(((KRoomUserInfo) userList.get(position)).getPropers().getAvatar(), holder.avatarView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position captured at bind time. Checking it against the
                // current size stops get from throwing if the list has shrunk since the row was
                // bound.
                int count = userList.size();
                if(count > position){
                    KRoomPresenter.getInstance().showUserInfoCard(((KRoomUserInfo)userList.get(position)).getUid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public class UserQueueViewHolder extends RecyclerView.ViewHolder{
        public final RoundImageView avatarView;
        public final ViewGroup.MarginLayoutParams avatarParams;

        public UserQueueViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.riv_user_avater);
            // The params are cached once per holder; the cast requires the avatar's parent layout
            // to provide MarginLayoutParams.
            avatarParams = (ViewGroup.MarginLayoutParams)avatarView.getLayoutParams();
        }

    }

}
