/*
 * Adapter for VIP privilege rows. Each row shows a privilege's text and an icon. The icon comes
 * from a local resource when one is set, and otherwise from the bean's icon value, loaded through
 * the shared ImageLoader singleton.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.model.TaskSign;

public class RenewVipAdapter extends BaseRecyAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new RenewVipViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_renew_vip, parent, false));
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object itemData) {
        RenewVipViewHolder myHolder = (RenewVipViewHolder) holder;
        // Items must be PrivilegeDescriptionBean instances, or the cast throws.
        TaskSign.UserVipBean.PrivilegeDescriptionBean item = (TaskSign.UserVipBean.PrivilegeDescriptionBean) itemData;
        // A nonzero resource id takes priority. An id of 0 means no local resource is set, so the
        // icon value from the bean is loaded instead.
        if (item.getIconRes() != 0) {
            ImageLoader.getInstance().displayImage(item.getIconRes(), myHolder.icon);
        } else {
            ImageLoader.getInstance().displayImage(item.getIcon(), myHolder.icon);
        }
        myHolder.text.setText(item.getText());
    }

    public class RenewVipViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView text;

        public RenewVipViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_vip);
            text = itemView.findViewById(R.id.tv_vip);
        }

    }
}
