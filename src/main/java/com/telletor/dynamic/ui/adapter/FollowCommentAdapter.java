/*
 * Shows a list of sub-comments as one-line CommentTextView rows, where a null entry in the data
 * stands for an expand row that shows a fixed prompt instead of a comment. onGetItemViewType maps
 * null to type 1 and every other item to type 0. onCreateItemViewHolder restyles type 1 rows once,
 * when they are created, and onBindItemViewHolder fills in the text on each bind. Taps on a
 * comment row go to the public clickListener field, which may be set or changed at any time.
 */
package com.telletor.dynamic.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.entity.SubCommentInfo;
import com.telletor.view.commend.Comment;
import com.telletor.view.commend.CommentTextView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class FollowCommentAdapter extends BaseRecyAdapter<SubCommentInfo, BaseViewHolder> {
    /**
     * May stay null. It is read when the tap happens, not when the row is bound, so setting it
     * after binding still takes effect.
     */
    public CommentAdapter.ClickListener clickListener;
    /**
     * Resolved once for each adapter instance, when it is constructed.
     */
    public String expansionText = ArbChatApplication.getResString(R.string.expansion_comment);

    /*********************************
     * Override 父类的方法
     **********************************/
    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        SubCommentInfo item1 = (SubCommentInfo) item;
        // Null items only reach rows of view type 1, so this plain setText lands on the restyled
        // expand row.
        if (item1 == null) {
            viewHolder.setText(R.id.tvComment, expansionText);
        } else {
            Comment cmt = new Comment();
            cmt.commendId = String.valueOf(item1.to_sc_id);
            cmt.content = item1.sc_content;
            // When cc_from_info is null, the author fields keep the defaults of a fresh Comment.
            if (item1.cc_from_info != null) {
                cmt.userId = String.valueOf(item1.cc_from_info.uid);
                cmt.userName = item1.cc_from_info.nick;
            }
            // type 1 is a reply to another user
            if (item1.type == 1) {
                if (item1.cc_to_info != null) {
                    cmt.targetuserId = String.valueOf(item1.cc_to_info.uid);
                    cmt.targetuserName = item1.cc_to_info.nick;
                }
            }
            CommentTextView view = viewHolder.findView(R.id.tvComment);
            view.setCommend(cmt);
            // A new listener replaces the previous one on each bind, so a recycled row always
            // reports its current comment.
            view.setClickLister(new CommentTextView.ClickLister() {
                @Override
                public void onCommentClick(String commentId, String userId, String parentComment) {
                    if (clickListener != null)
                        clickListener.onReplySubmit(commentId, userId, parentComment);
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.song_layout_sub_comment);
        if (viewType == 1) {
            TextView tvComment = holder.findView(R.id.tvComment);
            tvComment.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.expansion_comment, 0);
            holder.setTextColorRes(R.id.tvComment, R.color.color_9587f5);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvComment.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvComment.setGravity(Gravity.CENTER_VERTICAL);
            tvComment.setLayoutParams(layoutParams);
        }
        return holder;
    }

    @Override
    public final int onGetItemViewType(int position) {
        SubCommentInfo info = getItem(position);
        if (info == null)
            return 1;

        return 0;
    }

}
