/*
 * Shows room mode choices (`RoomModeItem.ConfBean`) as rows with a name, a remotely loaded icon
 * and a selected state. The selected state comes only from each bean's `isSelected` flag. The
 * adapter never changes that flag itself, so a caller must update the beans and rebind to move the
 * selection. Clicks report the item's current index in the data list to the base adapter's item
 * listener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.model.RoomModeItem;

public class RoomModeSelectAdapter extends BaseRecyAdapter {
    /**
     * The context is used only to build the `LayoutInflater` for rows.
     */
    public final Context context;

    public RoomModeSelectAdapter(Context context) {
        this.context = context;
    }

    @Override 
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.item_room_mode_select, parent, false);
        return new RoomModeSelectViewHolder(convertView);
    }
    
    @Override public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object data) {
        RoomModeItem.ConfBean dataBean = (RoomModeItem.ConfBean) data;
        RoomModeSelectViewHolder vh = (RoomModeSelectViewHolder) holder;
        vh.gameTypeText.setText(dataBean.getName());
        ImageLoader.getInstance().displayImage(dataBean.getUrl(), vh.gameTypeIcon);
        ImageView gameIconView = vh.gameTypeIcon;
        // Only `isSelected == 1` counts as selected, giving full opacity and a visible check icon.
        // Any other value, such as 0 or 2, gives 0.5 alpha with the check icon gone.
        float iconAlpha = dataBean.getIsSelected() == 1 ? 1.0f : 0.5f;
        gameIconView.setAlpha(iconAlpha);
        int selectVisibility = dataBean.getIsSelected() == 1 ? View.VISIBLE : View.GONE;
        vh.selectedIcon.setVisibility(selectVisibility);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View view) {
                if (getOnItemClickListener() != null) {
                    // The index is looked up when the click happens, so it follows the current
                    // list. For duplicate beans it is the first match, and -1 if the bean has
                    // since been removed.
                    getOnItemClickListener().onItemClick(RoomModeSelectAdapter.this, view, getData().indexOf(data));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public class RoomModeSelectViewHolder extends RecyclerView.ViewHolder {
        public final ImageView gameTypeIcon;
        public final TextView gameTypeText;
        public final ImageView selectedIcon;
        public RoomModeSelectViewHolder(View view) {
            super(view);
            this.gameTypeIcon = view.findViewById(R.id.iv_game_type);
            this.gameTypeText = view.findViewById(R.id.tv_game_type);
            LinearLayout linearLayout = view.findViewById(R.id.ll_room_type);
            this.selectedIcon = view.findViewById(R.id.iv_selected);
        }
    }
}
