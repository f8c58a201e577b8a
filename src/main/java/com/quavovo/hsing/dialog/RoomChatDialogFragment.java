/*
 * A bottom dialog for in-room messaging. A child fragment in flroot switches between the session
 * list and a private chat, and the header views change to match. onStart shows the list; picking a
 * session swaps in the chat, records chatUid, and loads the other user's info to decide whether
 * the follow button shows. EventBus events 3103 and 3203 for chatUid update that button and the
 * stored friend value. Keyboard changes resize flroot, and dismissListener is cleared after its
 * first call.
 */
package com.quavovo.hsing.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.fragment.RoomChatListFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;

import unnamed.ComposeUtilsKt;
import unnamed.UiHelpersKt;

public class RoomChatDialogFragment extends BaseBottomDialogFrament
		implements RoomChatListFragment.OnItemClickListener, EventBus.EventSubscriber {
	
	/**
	 * The uid of the open private chat. It is 0 until a session is picked, and it keeps its value
	 * after going back to the list.
	 */
	public int chatUid;
	/**
	 * The height of flroot, measured once after the first layout; it is 0 until then, and 0 stops
	 * the keyboard listener from restoring the height.
	 */
	public int rootHeight;
	public ImageView closeButton, backButton;
	public TextView msgListView, userNameView, followButton;
	/**
	 * Called with a null dialog argument and cleared right after, so one listener runs once even
	 * though both onDismiss and onDestroyView check it.
	 */
	public DialogInterface.OnDismissListener dismissListener;
	public FrameLayout rootLayout;
	/**
	 * Info about chatUid's user; follow events change its friend value in place.
	 */
	public NewUserInfo userInfo;
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Subscribes here and unsubscribes in onDestroyView, so events arrive only while the view
		// exists.
		EventBus.getInstance().subscribe(this, 3103, 3203);
		return inflater.inflate(R.layout.fragment_dialog_room_chat, container, false);
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootLayout = view.findViewById(R.id.flroot);
		followButton = view.findViewById(R.id.tv_follow);
		followButton.setText(ArbChatApplication.getResString(R.string.follow));
		followButton.setOnClickListener(new RoomChatDialogFragment$1(this));
		backButton = view.findViewById(R.id.iv_back);
		backButton.setOnClickListener(new RoomChatDialogFragment$2(this));
		msgListView = view.findViewById(R.id.tv_msg_list);
		userNameView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.msg_list, msgListView, view, R.id.tv_user_name);
		closeButton = view.findViewById(R.id.iv_close);
		closeButton.setOnClickListener(new RoomChatDialogFragment$3(this));
		// The read is posted so that it happens after the first layout pass; reading now would
		// give 0.
		rootLayout.post(new RoomChatDialogFragment$4(this));
		new KeyboardUtil(getActivity()).setKeyboardChangeListener(new RoomChatDialogFragment$5(this));
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(null);
			dismissListener = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getInstance().unsubscribe(this);
		if (dismissListener != null) {
			dismissListener.onDismiss(null);
			dismissListener = null;
		}
	}
	
	/**
	 * The list is rebuilt on every start, so coming back to the dialog shows the session list even
	 * if a chat was open before.
	 */
	@Override
	public void onStart() {
		super.onStart();
		showChatList();
	}
	
	public void showChatList() {
		RoomChatListFragment fragment = new RoomChatListFragment();
		fragment.itemClickListener = this;
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.flroot, fragment, null);
		// The list fragment is attached at once here, before the header views are updated;
		// onSessionClick commits without waiting.
		ft.commitNowAllowingStateLoss();
		followButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		closeButton.setVisibility(View.VISIBLE);
		userNameView.setVisibility(View.GONE);
		msgListView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onSessionClick(SessionItem sessionItem) {
		int uid = sessionItem.uid;
		String userName = sessionItem.nick;
		// The chat fragment receives the other user's uid under the key opposite_uid.
		Bundle args = UiHelpersKt.createIntBundle("opposite_uid", uid);
		PrivateChatFragment fragment = new PrivateChatFragment();
		fragment.setArguments(args);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.flroot, fragment, null);
		ft.commitAllowingStateLoss();
		closeButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		userNameView.setVisibility(View.VISIBLE);
		msgListView.setVisibility(View.GONE);
		chatUid = uid;
		// The returned info may be null. RoomChatDialogFragment$6 repeats the visibility test when
		// the load reports back.
		userInfo = NewUserInfoUtil.getInstance().loadUserInfo(uid, new RoomChatDialogFragment$6(this, uid), null, false, true);
		// This is the same rule as in RoomChatDialogFragment$6: the button is hidden for uid
		// 10000, missing info, a friend value of 1 or 2, or when this user is the current user's
		// cp partner.
		boolean isFriend = uid != 10000 && userInfo != null
				&& userInfo.getFriend() != 1 && userInfo.getFriend() != 2
				&& (userInfo.cp_info == null || userInfo.cp_info.cp_uid != ArbChatApplication.instance.getUid());
		followButton.setVisibility(isFriend ? View.VISIBLE : View.GONE);
		userNameView.setText(userName);
	}
	
	@Override
	public void onEvent(EventBus.Event event) {
		switch (event.type) {
			// unfollowed
			case 3203:
				// Events for any uid other than the open chat's are ignored.
				if ((int) event.payload2 != chatUid) {
					break;
				}
				// When showErrorToast returns true, the event is dropped without changing any
				// state.
				if (event.showErrorToast()) {
					break;
				}
				// Only events with sticky set change any state.
				if (event.sticky) {
					// The follow button comes back only on the chat screen, where the close button
					// is hidden, and only if it is hidden now.
					if (closeButton.getVisibility() == View.GONE && followButton.getVisibility() == View.GONE) {
						followButton.setVisibility(View.VISIBLE);
					}
					if (userInfo != null) {
						userInfo.setFriend(0);
					}
				}
				break;
			// followed
			case 3103:
				if ((int) event.payload2 != chatUid) {
					break;
				}
				if (event.showErrorToast()) {
					break;
				}
				if (event.sticky) {
					if (followButton.getVisibility() == View.VISIBLE) {
						followButton.setVisibility(View.GONE);
					}
					if (userInfo != null) {
						// Toggles the friend value: 1 becomes 2, and any other value, 0 included,
						// becomes 1.
						userInfo.setFriend(userInfo.getFriend() == 1 ? 2 : 1);
					}
				}
				break;
			default:
				break;
		}
	}
}
