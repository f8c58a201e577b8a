/*
 * Shows draw-mode themes as selectable text chips, backed by the public items list that callers
 * fill before notifying the adapter. Selection lives in each item's isSelect flag. Binding copies
 * that flag to the view's selected state and picks white text when selected, orange otherwise. A
 * tap reports only the item's type to clickListener; the adapter never changes selection itself,
 * so the listener must update the items and refresh.
 */
package com.telletor.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.RoomModeDrawItem;

import java.util.ArrayList;

public class RoomModeDrawAdapter extends RecyclerView.Adapter {
	public RoomGuessTypeClickListener clickListener;
	/**
	 * Public and mutable; getItemCount reads its size directly, so any change must be followed by
	 * a notify call.
	 */
	public final ArrayList<RoomModeDrawItem> items = new ArrayList<>();

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mode_draw, parent, false);
		return new ModeDrawViewHolder(itemView);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final RoomModeDrawItem item = items.get(position);
		ModeDrawViewHolder modeDrawViewHolder = (ModeDrawViewHolder) viewHolder;
		modeDrawViewHolder.themeView.setText(item.getName());
		boolean isSelect = item.isSelect();
		modeDrawViewHolder.themeView.setSelected(isSelect);
		// The color comes from the selected state set just above, so text color and selection
		// always agree.
		modeDrawViewHolder.themeView.setTextColor(ArbChatApplication.getResColor(modeDrawViewHolder.themeView.isSelected() ? R.color.pure_white : R.color.orange));
		modeDrawViewHolder.themeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					// item is captured at bind time, so the reported type is that of the item last
					// bound to this holder.
					clickListener.onTypeClick(item.getType());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	@Override
    public final int getItemCount() {
		return items.size();
	}

	public interface RoomGuessTypeClickListener {
		void onTypeClick(int type);

	}

	/**
	 * Non-static inner holder that looks up the theme text view once per created row.
	 */
	public class ModeDrawViewHolder extends RecyclerView.ViewHolder {
		public final TextView themeView;
		public ModeDrawViewHolder( View modeDrawView) {
			super(modeDrawView);
			themeView = modeDrawView.findViewById(R.id.tv_mode_draw_theme);

		}
	}

}
