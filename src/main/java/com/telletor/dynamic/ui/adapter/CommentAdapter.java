/*
 * Binds comment rows, each showing the author, time, text, like count and animation, presence
 * icons, and a nested list of replies run by a per-row FollowCommentAdapter. Click handlers are
 * attached once when a holder is created. At click time they resolve their CommentInfo from the
 * holder's position minus the header count, so they stay correct after rebinding. The shared
 * clickListener receives like and expand events and is handed to each nested adapter on bind. A
 * null entry appended to a reply list stands for an "expand more" row.
 */
package com.telletor.dynamic.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.entity.CommentInfo;
import com.telletor.dynamic.entity.SubCommentInfo;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseRecyAdapter<CommentInfo, BaseViewHolder> {

    /**
     * May be null; every click path here checks it before calling.
     */
    public ClickListener clickListener;


    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(parent);
        RecyclerView followCommentRecy = holder.findView(R.id.llConment);
        // Stops the inner reply list from scrolling on its own inside the outer list.
        followCommentRecy.setNestedScrollingEnabled(false);
        BaseRecyAdapter followCommentAdapter = holder.followAdapter;
        followCommentRecy.setAdapter(followCommentAdapter);
        followCommentRecy.setLayoutManager(new WrapContentLinearLayoutManager());
        BorderRoundImageView ivAvatar = holder.findView(R.id.ivAvatar);
        ivAvatar.setmBorder(0);
        SqSvgaImageView ivLike = holder.findView(R.id.ivLike);
        // Frame 0 is the un-liked pose; onBind moves it to the item's real state.
        setupLikeAnimation(0, false, ivLike);
        // Only the null expand row reacts. Taps on real replies are ignored here.
        followCommentAdapter.setOnItemClickListener((adapter, view, position) -> {
            SubCommentInfo comment = (SubCommentInfo) followCommentAdapter.getItem(position);
            // The trailing null entry is the "expand" row
            if (comment == null) {
                ClickListener listener = clickListener;
                if (listener != null) {
                    listener.onMoreClick(getItem(holder.getBindingAdapterPosition() - getHeaderLayoutCount()));
                }
            }
        });

        holder.setOnClickListener(R.id.llLike, view -> {
            ClickListener listener = clickListener;
            if (listener != null) {
                listener.onLikeClick(getItem(holder.getLayoutPosition() - getHeaderLayoutCount()));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        holder.setOnClickListener(R.id.ivAvatar, view -> {
            CommentInfo item = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
            // A user inside a room is taken into that room, with an analytics event carrying a
            // fixed entrance label. Otherwise that user's space page opens. Without from_info, the
            // tap only tracks.
            if (item.from_info != null) {
                if (item.from_info.in_room != 0) {
                    final KRoom room = new KRoom();
                    room.setRid(item.from_info.in_room + "");
                    KRoomCore.getInstance().enterRoom((int) item.from_info.uid, room);
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                    builder.put("room_entrance", "\u5728\u623f\u7528\u6237\u5934\u50cf");
                    builder.put("room_order", "");
                    builder.build().track2();
                } else if (item.from_info != null) {
                    UserSpaceActivity.openSpace(view.getContext(), (int) item.from_info.uid);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        return holder;
    }

    /**
     * Prepares the like SVGA on ivLike. If an SVGADrawable is already loaded and no restart is
     * asked for, it jumps straight to likeStartFrame. Otherwise it loads the asset, and the
     * load-complete callback makes the same jump. With likeAnimRestart true, the animation plays
     * from the start, and the finish callback parks it on frame 100. For example, a liked comment
     * passes 100 and false, so it shows the end pose without playing.
     */
    public static void setupLikeAnimation(int likeStartFrame, boolean likeAnimRestart, SqSvgaImageView ivLike) {
        ivLike.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // After a full play, the view holds frame 100, the same frame used for
                // already-liked comments.
                ivLike.stepToFrame(100, false);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });

        ivLike.setLoadFileCallBack(new SqSvgaImageView.LoadFileCallBack() {
            @Override
            public void onComplete() {
                // Covers the case where the asset is still loading when the start frame is
                // requested.
                if (!likeAnimRestart)
                    ivLike.stepToFrame(likeStartFrame, false);
            }
        });
        if (ivLike.getDrawable() != null && ivLike.getDrawable() instanceof SVGADrawable) {
            if (!likeAnimRestart)
                ivLike.stepToFrame(likeStartFrame, false);
        } else {
            ivLike.setFromAssets("svga/dynamic/moment_like.svga");
        }
        if (likeAnimRestart) {
            ivLike.startAnimation();
        }
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object data) {
        CommentInfo item = (CommentInfo) data;
        ImageView avatarIv = ((BaseViewHolder)holder).findView(R.id.ivAvatar);
        ((BaseViewHolder)holder).setText(R.id.tvTime, DateUtil.formatRelativeDateTime(item.sc_time * 1000L));
        ((BaseViewHolder)holder).setText(R.id.tvComment, item.sc_content);
        TextView tvLikeNum = ((BaseViewHolder)holder).findView(R.id.tvLike);
        // Zero or negative counts show "0". Larger counts go to formatCountPlus with 999 as its
        // limit.
        tvLikeNum.setText((item.sc_praise ) <= 0 ? "0" : Utils.formatCountPlus((item.sc_praise), 999));
        Holder holder1 = (Holder) holder;
        // Both icons are reset first because holders are recycled. Otherwise the previous
        // comment's status would stay visible.
        holder1.inRoomIcon.setVisibility(View.GONE);
        holder1.onLineIcon.setVisibility(View.GONE);
        if (item.from_info != null) {
            // The in-room icon wins. The online icon is considered only when in_room is 0, and it
            // shows when online[0] equals 0.
            if (item.from_info.in_room != 0) {
                holder1.inRoomIcon.setVisibility(View.VISIBLE);
            } else {
                if (item.from_info.online != null) {
                    holder1.onLineIcon.setVisibility(item.from_info.online[0] == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
        // is_praise 1 starts at frame 100, the liked pose; any other value starts at frame 0.
        int likeStartFrame = item.is_praise == 1 ? 100 : 0;
        setupLikeAnimation(likeStartFrame, false, ((BaseViewHolder)holder).findView(R.id.ivLike));
        ((BaseViewHolder)holder).setSelected(R.id.tvLike, item.is_praise == 1);
        ((BaseViewHolder)holder).setSelected(R.id.ivLike, item.is_praise == 1);
        if (item.from_info != null) {
            ImageLoader.getInstance().displayImage(item.from_info.avatar, avatarIv);
            ((BaseViewHolder)holder).setText(R.id.tvUserNick, item.from_info.nick);
        }

        RecyclerView commentRecy = ((BaseViewHolder)holder).findView(R.id.llConment);
        List<SubCommentInfo> ccList = item.ccList;
        FollowCommentAdapter followCommentAdapter = holder1.followAdapter;
        if (ccList != null && ccList.size() > 0) {
            commentRecy.setVisibility(View.VISIBLE);
            // Works on a copy, so appending the null expand row leaves item.ccList unchanged.
            List<SubCommentInfo> list = new ArrayList<>(ccList);
            // The expand row is added only when the total count exceeds the replies listed.
            if (item.sc_comments > list.size()) {

                String expansion = ArbChatApplication.getResString(R.string.expansion_comment);
                // With three or fewer replies listed, show how many are still hidden
                if (list.size() <= 3) {
                    String commentNumber = ArbChatApplication.getResString(R.string.expansion_comment_num);
                    expansion = Utils.formatArgs(commentNumber, item.sc_comments - list.size());
                }
                list.add(null);
                followCommentAdapter.expansionText = expansion;
            }
            followCommentAdapter.replaceData(list);
            // Hands the outer listener to the nested adapter so reply rows can report through it.
            followCommentAdapter.clickListener = clickListener;
        } else {
            commentRecy.setVisibility(View.GONE);
            // Clears the recycled nested adapter so an earlier comment's replies do not reappear.
            followCommentAdapter.clearItems();
        }
    }

    /**
     * onLikeClick and onMoreClick are fired from a row's like button and expand row.
     */
    public interface ClickListener {
        void onLikeClick(CommentInfo item);

        void onMoreClick(CommentInfo item);

        void onReplySubmit(String replyId, String id, String reply);
    }

    /**
     * Inflates song_recy_item_comment and looks up the two presence icons once. Each holder gets
     * its own FollowCommentAdapter, which lives as long as the holder.
     */
    public static class Holder extends BaseViewHolder {

        public final FollowCommentAdapter followAdapter;
        public final ImageView onLineIcon;
        public final ImageView inRoomIcon;


        public Holder(ViewGroup parent) {
            super(parent, R.layout.song_recy_item_comment);
            this.followAdapter = new FollowCommentAdapter();
            onLineIcon = itemView.findViewById(R.id.tv_on_line);
            inRoomIcon = itemView.findViewById(R.id.iv_in_the_room);
        }
    }
}
