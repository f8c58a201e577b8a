/*
 * Handles taps on the recommended room's user list: it looks up the tapped user by position in the
 * adapter it was built with and opens that user's space screen.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.RoomGuider;

class RecomRoomDialogFragment$1 implements BaseRecyAdapter.OnItemClickListener {
	public final RecomRoomDialogFragment.Adapter adapter;
	
	public RecomRoomDialogFragment$1(RecomRoomDialogFragment.Adapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
		// This reads from the stored adapter, not from the adapter parameter;
		// RecomRoomDialogFragment registers this listener on that same adapter.
		RoomGuider.User item = this.adapter.getItem(position);
		UserSpaceActivity.openSpace(view.getContext(), item.getUid());
	}
}
