/*
 * Shows full sub-comment rows with avatar, nickname, time, like count and text.
 * onCreateItemViewHolder builds the layout and attaches click handlers once per holder, and those
 * handlers look up the current item by position when a tap happens. onBindItemViewHolder fills the
 * fields from the SubCommentInfo on each bind. A reply, meaning type 1 with a target user, is
 * drawn through CommentTextView with the target set; any other item is drawn as plain text.
 */
package com.telletor.dynamic.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.entity.SubCommentInfo;
import com.telletor.image.ImageLoader;
import com.telletor.view.commend.Comment;
import com.telletor.view.commend.CommentTextView;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;

import java.util.Date;

public class SubCommentAdapter extends BaseRecyAdapter<SubCommentInfo, BaseViewHolder> {

    /*********************************
     * Override 父类的方法
     **********************************/
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        SubCommentInfo item1 = (SubCommentInfo) item;
        ImageView ivAvatar = viewHolder.findView(R.id.ivAvatar);
        // sc_time is in seconds and is turned into milliseconds for Date, so 1,700 becomes
        // 1,700,000. The long literal makes the product a long.
        long timeMillions = item1.sc_time * 1000l;
        viewHolder.setText(R.id.tvTime, DateUtil.dotDateFormat.format(new Date(timeMillions)));
        TextView tvLike = viewHolder.findView(R.id.tvLike);
        tvLike.setText(Utils.formatCountPlus(item1.sc_praise, 999));
        // The like text and the like icon are both marked selected only when is_praise is exactly
        // 1.
        viewHolder.setSelected(R.id.tvLike, item1.is_praise == 1);
        viewHolder.setSelected(R.id.ivLike, item1.is_praise == 1);
        // Avatar and nickname are set only when the author info is present.
        if (item1.cc_from_info != null) {
            ImageLoader.getInstance().displayImage(item1.cc_from_info.avatar, ivAvatar);
            viewHolder.setText(R.id.tvUserNick, item1.cc_from_info.nick);
        }
        // type 1 is a reply to another user
        if (item1.type == 1 && item1.cc_to_info != null) {
            CommentTextView view = viewHolder.findView(R.id.tvComment);
            Comment comment = new Comment();
            comment.content = item1.sc_content;
            comment.commendId = String.valueOf(item1.to_sc_id);
            comment.targetuserId = String.valueOf(item1.cc_to_info.uid);
            comment.targetuserName = item1.cc_to_info.nick;
            view.setCommend(comment);
        } else {
            viewHolder.setText(R.id.tvComment, item1.sc_content);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.song_recy_item_sub_comment);
        BorderRoundImageView ivAvatar = holder.findView(R.id.ivAvatar);
        ivAvatar.setmBorder(0);
        // A tap on the like area only reports the tap to the analytics helper.
        holder.setOnClickListener(R.id.llLike, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        holder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracting the header count turns the adapter position into a data index; with
                // one header, a tap on adapter position 3 reads item 2. Reading the position at
                // tap time keeps the lookup right after items move.
                int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
                SubCommentInfo item = getItem(position);
                if (item != null && item.cc_from_info != null) {
                    // The uid is narrowed to int for openSpace.
                    UserSpaceActivity.openSpace(view.getContext(), (int) item.cc_from_info.uid);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        CommentTextView tvComment = holder.findView(R.id.tvComment);
        tvComment.setClickLister(new CommentTextView.ClickLister() {
            @Override
            public void onCommentClick(String commentId, String userId, String parentComment) {

            }
        });
        return holder;
    }

    public interface ClickListener {

    }
}
