/*
 * Binds lucky-box entries to rows that show an image, a name and an optional label.
 * onCreateItemViewHolder styles the label once per holder: it sets the text and a red background,
 * and the two rounded corners swap sides with layout direction. onBindItemViewHolder then picks
 * the image source for each item. It also decides whether the label shows, using both the item and
 * the magicTaskStatus held by KRoomCore.
 */
package com.telletor.kroom.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.entity.LuckyBoxInfo;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * 房间-活动中心-游玩列表
 */
public class ActivityPlayAdapter extends BaseRecyAdapter<LuckyBoxInfo, BaseViewHolder> {
    /**
     * Evaluated once per adapter instance, so a layout-direction change after construction does
     * not re-shape labels already created.
     */
    public final boolean isRtl = Utils.isRtlLayout();

    @Override
    public final void onBindItemViewHolder(BaseViewHolder holder, LuckyBoxInfo item) {
        // A non-null clientImageRes takes priority over the image URL, which is used only as the
        // fallback.
        if (item.clientImageRes != null) {
            ImageLoader.getInstance().displayImage(item.clientImageRes, (ImageView) holder.findView(R.id.ivAction));
        } else {
            ImageLoader.getInstance().displayImage(item.image, (ImageView) holder.findView(R.id.ivAction));
        }
        // The label needs both conditions: clientLable equal to Integer.MIN_VALUE and
        // magicTaskStatus equal to 1. The else branch must hide it explicitly because holders are
        // reused and may still be visible from an earlier item.
        if (item.clientLable == Integer.MIN_VALUE && KRoomCore.getInstance().magicTaskStatus == 1) {
            holder.setVisibility(R.id.tvLabel, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tvLabel, View.GONE);
        }
        holder.setText(R.id.tvName, item.name);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_activity_play);
        holder.setText(R.id.tvLabel, ArbChatApplication.getResString(R.string.receive));
        final float radius = ViewUtil.cornerRadius;
        BGUtil bgUtil = BGUtil.Companion.create(holder.findView(R.id.tvLabel));
        bgUtil.applySolidBackground(ArbChatApplication.getResColor(R.color.color_ff6669), 0.0F, 0, 0);
        // Only the last two radii depend on direction. With radius r, left-to-right gives (r, r,
        // r, 0) and right-to-left gives (r, r, 0, r).
        bgUtil.setCornerRadii(radius, radius, isRtl ? 0.0F : radius, isRtl ? radius : 0.0F);
        return holder;
    }
}
