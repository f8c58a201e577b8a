/*
 * Binds MoreSettingFragment.DropDownMenuItem rows into a settings list built on BaseRecyAdapter.
 * Each holder is created with a click listener on its set button that reports the row's data
 * position to the adapter's item click listener. Binding fills the icon, title, subtitle, a
 * red-dot hint, the set button and an optional tag label. Every view's state is written on each
 * bind, so reused holders never keep values from an earlier row.
 */
package com.telletor.kroom.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.ui.fragment.MoreSettingFragment;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class SettingAdapter extends BaseRecyAdapter<MoreSettingFragment.DropDownMenuItem, BaseViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int groupType) {
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_setting);
        holder.setOnClickListener2(R.id.tvSetting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    // The layout position includes header rows, so the header count is subtracted.
                    // With one header, the first data row sits at layout position 1 and is
                    // reported as 0.
                    getOnItemClickListener().onItemClick(SettingAdapter.this, v,
                            holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder vh, Object item) {
        BaseViewHolder holder = (BaseViewHolder) vh;
        MoreSettingFragment.DropDownMenuItem data = (MoreSettingFragment.DropDownMenuItem) item;

        ImageLoader.getInstance().displayImage(data.iconRes,
                (ImageView) holder.findView(R.id.ivAction));
        // A non-empty title string wins; a null or empty title falls back to the string resource
        // in titleRes.
        if (TextUtils.isEmpty(data.title)) {
            holder.setText2(R.id.tvTitle, ArbChatApplication.getResString(data.titleRes));
        } else {
            holder.setText2(R.id.tvTitle, data.title);
        }
        // The title color is reset on every bind so that any color set elsewhere does not carry
        // over to a reused holder.
        holder.setTextColor2(R.id.tvTitle, ArbChatApplication.getResColor(R.color.pure_white_50));
        holder.setText2(R.id.tvTileSub, data.subtitle);
        holder.setVisibility(R.id.dotTip, data.showDot ? View.VISIBLE : View.GONE);
        // The set button is shown only for checked items, and its label is always the same string
        // resource.
        holder.setVisibility(R.id.tvSetting, data.checked ? View.VISIBLE : View.GONE);
        holder.setTextRes(R.id.tvSetting, R.string.set);
        // A null or empty tag hides the label explicitly, so a reused holder does not keep the
        // previous row's tag text.
        if(TextUtils.isEmpty(data.tag)){
            holder.setVisibility(R.id.tv_lucky_price, View.GONE);
        }else {
            holder.setVisibility(R.id.tv_lucky_price, View.VISIBLE);
            holder.setText2(R.id.tv_lucky_price, data.tag);
        }
    }
}
