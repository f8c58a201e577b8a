/*
 * A dialog that invites the user into a recommended room. guideRoom must be set before
 * onViewCreated runs, because that is where its avatar, room id, topic and online users are shown;
 * the go-to-room handler reads it again on each click. The go-to-room button enters the room and
 * closes once the join request answers. The close button dismisses the dialog, and a runnable
 * posted in onViewCreated dismisses it with state loss allowed.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.model.RoomGuider;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.List;

import unnamed.ComposeUtilsKt;

public class RecomRoomDialogFragment extends BaseDialogFragment {
	
	public RoundImageView1 avatarView;
	public RecyclerView userList;
	public TextView ridView, topicView, userDescView, gotoRoomView;
	public ConstraintLayout infoLayout;
	public ImageView closeView;
	/**
	 * The room being recommended. When it is null the dialog shows only its fixed texts and the
	 * go-to-room button just dismisses.
	 */
	public RoomGuider.ListBean guideRoom;
	
	/**
	 * Binds each online user to an avatar image and a nickname. Every item view gets a
	 * top-to-bottom gradient from the pure_white_30 color to pure_white_0, with
	 * ViewUtil.itemCornerRadius as its radius.
	 */
	public static class Adapter extends BaseRecyAdapter<RoomGuider.User, BaseViewHolder> {
		@Override
		public void onBindItemViewHolder(BaseViewHolder holder, RoomGuider.User user) {
			BaseViewHolder h = holder;
			ImageLoader.getInstance().displayImage(user.getAvatar(), (ImageView) h.findView(R.id.ivAvatar));
			h.setText(R.id.tvName, user.getNick());
		}
		
		@Override
		public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			BaseViewHolder holder = new BaseViewHolder(parent, R.layout.main_recy_item_guide_goto_room);
			BGUtil.Companion.create(holder.findView(R.id.viewBg)).applyGradientBackground(
					new int[]{ArbChatApplication.getResColor(R.color.pure_white_30),
							ArbChatApplication.getResColor(R.color.pure_white_0)}, GradientDrawable.Orientation.TOP_BOTTOM, 0, ViewUtil.itemCornerRadius, 0, 0);
			return holder;
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Stretches the dialog window to full width and sizes its height to the content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_fragment_recom_room, container, false);
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// dismiss automatically after 30 seconds
		view.postDelayed(new RecomRoomDialogFragment$2(this), 30000);
		
		closeView = view.findViewById(R.id.ivClose);
		TextView tvTitle = view.findViewById(R.id.tvTitle);
		infoLayout = (ConstraintLayout) ComposeUtilsKt.setTextAndFindView(R.string.main_party_invitation, tvTitle, view, R.id.ctlInfo);
		ImageView ivRoomInfoBg = view.findViewById(R.id.ivRoomInfoBg);
		avatarView = view.findViewById(R.id.ivAvatar);
		avatarView.setBorderWidth(0.67f, Color.WHITE);
		topicView = view.findViewById(R.id.tvRoomTopic);
		ridView = view.findViewById(R.id.tvRoomRid);
		userDescView = view.findViewById(R.id.tvRoomUserDesc);
		userList = view.findViewById(R.id.recyUser);
		userList.addItemDecoration(new RecomRoomDialogFragment$3());
		gotoRoomView = view.findViewById(R.id.tvGotoRoom);
		// The button gradient runs from #F71CFF to #FA6AFF in reading direction, reversed to
		// right-to-left under RTL layouts, so it always starts at the leading edge.
		BGUtil.Companion.create(gotoRoomView)
				.applyGradientBackground(new int[]{Color.parseColor("#F71CFF"), Color.parseColor("#FA6AFF")},
						Utils.isRtlLayout() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT, 0, ViewUtil.buttonCornerRadius, 0, 0);
		userDescView.setText(ArbChatApplication.getResString(R.string.main_party_invitation_desc));
		gotoRoomView.setText(ArbChatApplication.getResString(R.string.go_to_room));
		
		// Both listeners are set before the guideRoom check, so the buttons work even when no room
		// was given.
		gotoRoomView.setOnClickListener(new RecomRoomDialogFragment$4(this));
		closeView.setOnClickListener(new RecomRoomDialogFragment$5(this));
		
		// The info background mirrors itself only in RTL layouts; if the layout has no background,
		// this step is skipped.
		Drawable roomInfoBg = infoLayout.getBackground();
		if (roomInfoBg != null) {
			roomInfoBg.setAutoMirrored(Utils.isRtlLayout());
		}
		
		// With no guideRoom, the avatar, room id and topic views keep their layout defaults.
		if (guideRoom != null) {
			ImageLoader.getInstance().displayImage(guideRoom.getAvatar(), avatarView);
			ridView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_id), guideRoom.getRid()));
			topicView.setText(guideRoom.getTopic());
			List<RoomGuider.User> userInfoList = guideRoom.getOnline_uids();
			// The list appears only for two or more users. With a null list, an empty one or a
			// single user, userDescView and userList keep the visibility the layout gives them.
			// For 3 users the decoration applies multi-item spacing; for 2 it applies pair
			// spacing.
			if (userInfoList != null && userInfoList.size() > 1) {
				userDescView.setVisibility(View.VISIBLE);
				userList.setVisibility(View.VISIBLE);
				userList.setLayoutManager(new WrapContentLinearLayoutManager(false));
				RecomRoomDialogFragment.Adapter adapter = new RecomRoomDialogFragment.Adapter();
				adapter.replaceData(userInfoList);
				// The click listener keeps this adapter so it can look up the tapped user by
				// position.
				adapter.setOnItemClickListener(new RecomRoomDialogFragment$1(adapter));
				userList.setAdapter(adapter);
			}
		}
	}
	
}
