/*
 * Shows song-type options as rows with an image, title, subtitle and a check mark that is visible
 * only for the selected item. Callers fill the public items list. A tap anywhere on a row reports
 * the item's type to clickListener. The adapter does not change selection flags itself, so the
 * listener must update items and refresh.
 */
package com.telletor.kroom.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.ArrayList;

public class RoomSongTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public RoomSongTypeClickListener clickListener;
	public final ArrayList<RoomTypeItem> items = new ArrayList<>();

	@Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the application instance as context, not the parent's, so rows take the
		// application's theme rather than the hosting screen's.
		View itemView = LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.item_room_song_type, parent, false);
		return new RoomSongTypeViewHolder(itemView);
	}

	@Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final RoomTypeItem item = items.get(position);
		// The listener sits on the whole row and is replaced at every bind, so it always refers to
		// the item currently bound.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String appName = ReportUtil.appName;
				if (null != clickListener) {
					clickListener.onTypeClick(item.getType());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		ImageLoader.getInstance().displayImage(item.getImage(), ((RoomSongTypeViewHolder)holder).fastMatchIcon);
		((RoomSongTypeViewHolder)holder).summaryView.setText(item.getSub_title());
		((RoomSongTypeViewHolder)holder).titleView.setText(item.getTitle());
		((RoomSongTypeViewHolder)holder).selectIcon.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);

	}

	@Override
    public final int getItemCount() {
		return items.size();
	}

	public interface RoomSongTypeClickListener {
		void onTypeClick(int type);

	}

	/**
	 * Caches the four child views once per holder so binding avoids repeated lookups.
	 */
	public class RoomSongTypeViewHolder extends RecyclerView.ViewHolder {
		public final TextView titleView;
		public final TextView summaryView;
		public final ImageView fastMatchIcon;
		public final ImageView selectIcon;
		public RoomSongTypeViewHolder( View matchTypeView) {
			super(matchTypeView);
			titleView = matchTypeView.findViewById(R.id.tv_match_type);
			summaryView = matchTypeView.findViewById(R.id.tv_match_summary);
			fastMatchIcon = matchTypeView.findViewById(R.id.iv_fast_match);
			selectIcon = matchTypeView.findViewById(R.id.ivSelect);
		}
	}

}
