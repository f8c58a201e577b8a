/*
 * Renders notice rows in a single layout whose actions depend on a showType fixed at construction.
 * In every row, the avatar, nick and relative time open the sender's space, and an end block opens
 * DynamicDetailsActivity for the notice's sc_usid. A preview chosen by window_type shows image,
 * song text or comment text. Type 1 adds private-message and reply actions, and replies are
 * forwarded through the public OnReplyListener. Types 2 and 4 hide the extra actions, while type 5
 * formats a gift message, wires a thank action and opens the gift ranking on row tap.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;
import com.telletor.dynamic.ui.activity.GiftRankingActivity;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.RoundImageView1;

import unnamed.ComposeUtilsKt;

public class NoticeMsgAdapter extends BaseRecyAdapter {
    /**
     * The activity passed to the constructor; it inflates rows and starts every target screen.
     */
    private final   Context context;
    /**
     * Selects the binding branch in onBindItemViewHolder, where only 1, 2, 4 and 5 are handled.
     * Because it never changes after construction, every row of one adapter takes the same branch.
     */
    private final   int showType;

    /**
     * Assigned by the owner to receive reply taps; while it is null, a reply tap only reaches the
     * analytics tracker.
     */
    public OnReplyListener replyListener;

    public NoticeMsgAdapter(FragmentActivity activity, int type) {
        this.context = activity;
        showType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new NoticeMsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notice_msg, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object data) {
        // data must be a Notice; any other type makes this cast throw.
        final Notice item = (Notice) data;
        final NoticeMsgViewHolder viewHolder = (NoticeMsgViewHolder) holder;
        ImageLoader.getInstance().displayImage(item.avatar, viewHolder.avatar);
        viewHolder.nickText.setText(item.nick);
        viewHolder.timeText.setText(DateUtil.formatRelativeDateTime(item.time));

        // A single listener is shared by avatar, time and nick, so all three open the same
        // sender's space.
        View.OnClickListener userSpaceListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSpaceActivity.openSpace(context, item.fromUid);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        viewHolder.avatar.setOnClickListener(userSpaceListener);
        viewHolder.timeText.setOnClickListener(userSpaceListener);
        viewHolder.nickText.setOnClickListener(userSpaceListener);
        // The end block passes the notice's sc_usid and the sender's uid to
        // DynamicDetailsActivity.start2.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DynamicDetailsActivity.start2(context, item.sc_usid, item.fromUid);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        viewHolder.endLayout.setOnClickListener(listener);
        // window_type picks exactly one visible preview. With 1, window_content is loaded through
        // ImageLoader into commentImage; with 2 it is shown as song text, and with 0 as comment
        // text. Any other value changes nothing, so a recycled holder keeps its previous preview.
        switch (item.window_type) {
            case 1:
                viewHolder.commentImage.setVisibility(View.VISIBLE);
                viewHolder.commentSong.setVisibility(View.GONE);
                viewHolder.commentText.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(item.window_content,viewHolder.commentImage);
                break;
            case 2:
                viewHolder.commentImage.setVisibility(View.GONE);
                viewHolder.commentSong.setVisibility(View.VISIBLE);
                viewHolder.commentText.setVisibility(View.GONE);
                viewHolder.commentSong.setText(item.window_content);
                break;
            case 0:
                viewHolder.commentImage.setVisibility(View.GONE);
                viewHolder.commentSong.setVisibility(View.GONE);
                viewHolder.commentText.setVisibility(View.VISIBLE);
                viewHolder.commentText.setText(item.window_content);
                break;
        }
        // For type 1, content_first is parsed as HTML and content_second is appended unparsed, so
        // any markup in the second part shows as literal text.
        if (showType == 1) {
            viewHolder.replyView.setVisibility(View.VISIBLE);
            viewHolder.sendMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivateChatActivity.start(context, item.fromUid);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            viewHolder.replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (replyListener != null) {
                        // Arguments are passed in OnReplyListener's order: sender uid, to_sc_id,
                        // nick, sc_usid.
                        replyListener.onReply(item.fromUid, item.to_sc_id, item.nick, item.sc_usid);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(Html.fromHtml(item.content_first));
            spannableStringBuilder.append(item.content_second);
            viewHolder.contentText.setText(spannableStringBuilder);

        }
        else if (showType == 2 || showType == 4) {
            viewHolder.thankView.setVisibility(View.GONE);
            viewHolder.sendMsgView.setVisibility(View.GONE);
            viewHolder.replyView.setVisibility(View.GONE);
            viewHolder.contentText.setText(item.content_first + item.content_second);

        } else if (showType == 5) {
            viewHolder.replyView.setVisibility(View.GONE);
            String nameAndNumber = item.gift_name + " x" + item.num;
            String contributionValue = item.charm + "";
            viewHolder.contentText.setText(Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.send_gift_msg), nameAndNumber, contributionValue)));
            viewHolder.thankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The thanks are sent by ImUtil to the notice's sender, naming the gift.
                    ImUtil.getInstance().sendGiftThanks(item.fromUid, item.gift_name);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Tapping the row opens GiftRankingActivity with sc_usid and item.toUid rather than
            // the sender's uid.
            View.OnClickListener listener1 = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GiftRankingActivity.Companion.start(context, item.sc_usid, item.toUid);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            };
            viewHolder.itemView.setOnClickListener(listener1);
        }


    }

    /**
     * Looks up every view of the notice row once, sets fixed labels and sets the starting
     * visibility of the private-message and thank views.
     */
    public class NoticeMsgViewHolder extends RecyclerView.ViewHolder {
        private final RoundImageView avatar;
        private final TextView nickText;
        private final TextView sendMsgView;
        private final TextView timeText;
        private final TextView thankView;
        private final TextView replyView;
        private final TextView contentText;
        private final TextView commentText;
        private final RoundImageView1 commentImage;
        private final TextView commentSong;
        private final RelativeLayout endLayout;

        public NoticeMsgViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundImageView) itemView.findViewById(R.id.riv_user_avatar);
            commentText = itemView.findViewById(R.id.tv_comment_text);
            commentImage = itemView.findViewById(R.id.iv_comment_image);
            commentSong = itemView.findViewById(R.id.tv_comment_song);
            endLayout = itemView.findViewById(R.id.rl_end);
            nickText = itemView.findViewById(R.id.tv_user_nick);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_text);
            sendMsgView = itemView.findViewById(R.id.tv_send_msg);
            // The private-message view starts hidden and receives its localized label once, here
            // at creation.
            sendMsgView.setVisibility(View.GONE);

            sendMsgView.setText(ArbChatApplication.getResString(R.string.private_message));


            replyView = itemView.findViewById(R.id.tv_reply);

            // The view returned by setTextAndFindView for R.id.tv_thank becomes thankView. It
            // starts hidden, and its text is then replaced with the thank string.
            thankView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.recovery, replyView, itemView, R.id.tv_thank);
            thankView.setVisibility(View.GONE);

            thankView.setText(ArbChatApplication.getResString(R.string.thank));
            LinearLayout llContent = itemView.findViewById(R.id.ll_content);

        }
    }

    /**
     * Callback for reply taps in type 1 rows. scId receives the notice's to_sc_id and scUsID its
     * sc_usid.
     */
    public interface OnReplyListener {
        void onReply(int userId, int scId, String nickName, int scUsID);
    }
}
