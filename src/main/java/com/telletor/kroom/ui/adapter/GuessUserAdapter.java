/*
 * Renders the drawing game's guess messages. Each row shows the sender's avatar and shortened
 * name, the shortened guess text, and a check icon plus green background when subType is 20, or
 * red otherwise. The text and avatar fade according to the row's position and the list size. With
 * two rows the first is at 60%. With three or more, the first two are at 30% and 60%. All others
 * are opaque.
 */
package com.telletor.kroom.ui.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.Utils;

public class GuessUserAdapter extends BaseRecyAdapter<MsgItem, BaseViewHolder> {
    @Override
    public final void onBindItemViewHolder(BaseViewHolder holder, MsgItem item) {
        // This is the raw layout position, without subtracting headers; only the values 0 and 1
        // matter in the fading below.
        int position = holder.getLayoutPosition();
        KRoomUserInfo fromUser = item.fromUser;
        ImageView ivAvatar = (ImageView) holder.findView(R.id.ivAvatar);
        // With no sender, the avatar and name keep whatever a reused holder showed before.
        if (fromUser != null) {
            ImageLoader.getInstance().displayImage(item.fromUser.getPropers().getAvatar(), ivAvatar);
            String userName = fromUser.getName();
            // A name longer than 5 characters, such as "abcdefg", becomes "abcde..." followed by
            // the full-width colon; a shorter name gets only the colon.
            holder.setText(R.id.tvName,
                    !TextUtils.isEmpty(userName) && userName.length() > 5
                            ? Utils.format("%s...\uff1a", Utils.truncateChars(5, userName))
                            : Utils.format("%s\uff1a", userName));
        }
        // Guesses over 5 characters, like names, show their first 5 and "..."; shorter ones show whole.
        if (!TextUtils.isEmpty(item.content) && item.getContent().toString().trim().length() > 5) {
            // The length is measured after trimming, so "  hello world " (11 characters once
            // trimmed) shows as "hello...".
            holder.setText(R.id.tvResult, Utils.format("%s...", Utils.truncateChars(5, item.getContent().toString().trim())));
        } else {
            holder.setText(R.id.tvResult, Utils.format("%s", item.getContent().toString().trim()));
        }

        // 猜对了
        TextView tvResult = (TextView) holder.findView(R.id.tvResult);
        // The icon is cleared in the else branch because recycled rows may still carry the check
        // icon.
        if (item.getSubType() == 20) {
            tvResult.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.kroom_draw_result_correct, 0);
        } else {
            tvResult.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Example with a size of 4: row 0 gets the 30% background and alpha, row 1 gets 60%, rows
        // 2 and 3 are opaque. Only the result text and the avatar fade; the name does not.
        if (getListSize() == 1) {
            if (item.getSubType() == 20) {
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_r20);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_r20);
            }
            tvResult.setAlpha(1f);
            ivAvatar.setAlpha(1f);
        } else if (getListSize() == 2) {
            if (position == 0) {
                if (item.getSubType() == 20) {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_p60_r20);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_p60_r20);
                }
                tvResult.setAlpha(0.6f);
                ivAvatar.setAlpha(0.6f);
            } else {
                if (item.getSubType() == 20) {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_r20);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_r20);
                }
                tvResult.setAlpha(1f);
                ivAvatar.setAlpha(1f);
            }
        } else if (getListSize() >= 3) {
            if (position == 0) {
                if (item.getSubType() == 20) {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_p30_r20);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_p30_r20);
                }
                tvResult.setAlpha(0.3f);
                ivAvatar.setAlpha(0.3f);
            } else if (position == 1) {
                if (item.getSubType() == 20) {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_p60_r20);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_p60_r20);
                }
                tvResult.setAlpha(0.6f);
                ivAvatar.setAlpha(0.6f);
            } else {
                if (item.getSubType() == 20) {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_r20);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_r20);
                }
                tvResult.setAlpha(1f);
                ivAvatar.setAlpha(1f);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.kroom_draw_recy_item_draw_result);
    }
}
