/*
 * A chat input bar that switches between a collapsed entry row (optLayout) and an editing row
 * (editLayout), with emoji and voice panels opened through two check boxes and a press-and-hold
 * voice gesture on soundIcon. initViews binds the child views and wires this object as their
 * click, touch, check and text listener, so every user action comes back through these overridden
 * methods. Text edits are length-checked against maxWords and rolled back to the snapshot taken in
 * beforeTextChanged. Panel changes, sends and layout shifts are reported to the optional
 * IChatInputCallback, and voice gesture states go to the optional OnVoiceTouchListener.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.interfaces.OnVoiceTouchListener;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.ViewUtil;

public class ChatInputLayout extends LinearLayout
	implements View.OnClickListener, View.OnTouchListener, EditItem.TextWatcher, CompoundButton.OnCheckedChangeListener
{
	private static final int INITIAL_ZERO = 0;

	/**
	 * editLayout and optLayout are shown one at a time: the entry click shows editLayout, and
	 * showEditMode shows optLayout again.
	 */
	public RelativeLayout editLayout;
	public LinearLayout optLayout;

	public ImageView  soundIcon;
	public CheckBox soundCheckBox;
	public TextView voiceHintText;

	public TextView sendEntranceText;
	public EditItem editItem;
	public ImageView actionButton;
	public ImageView emojiIcon;
	public CheckBox emojiCheckBox;

	public LinearLayout soundLayout;
	public EmojiLayout emojiLayout;

	public OnVoiceTouchListener voiceTouchListener;

	public IChatInputCallback chatCallback;

	/**
	 * Y position of the ACTION_DOWN on the voice icon; handleVoiceTouch measures upward movement
	 * from it and sets it to 0 on release.
	 */
	public float touchStartY;
	/**
	 * True while the finger is more than the 20dp threshold above its start, so
	 * onTouchStateChanged fires once per crossing rather than on every move.
	 */
	public boolean swipedUp;

	/**
	 * Upper bound on the weighted length computed in afterTextChanged, where wide characters count
	 * double.
	 */
	public int maxWords = 9000;
	public final int defaultActionType = 101;
	/**
	 * Selects what the action button does in onClick: 101 sends the text, 102 closes the emoji and
	 * voice panels.
	 */
	public int actionType = defaultActionType;

	public ChatInputLayout(Context context) {
		super(context);
		initViews();
	}

	/**
	 * No binding here; XML-inflated instances bind their views in onFinishInflate, once the
	 * children exist.
	 */
	public ChatInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void initViews() {
		voiceHintText = findViewById(R.id.tv_spy_speak_intouch);
		optLayout = findViewById(R.id.ll_opt);
		editLayout = findViewById(R.id.rl_edit);
		findViewById(R.id.ll_send_entrance).setOnClickListener(this);
		sendEntranceText = findViewById(R.id.tv_send_entrance);
		sendEntranceText.setText(ArbChatApplication.getResString(R.string.chat_room_input_tip));
		sendEntranceText.setOnClickListener(this);
		editItem = findViewById(R.id.chat_bottombar_edit);
		actionButton = findViewById(R.id.chat_bottombar_action);
		soundCheckBox = findViewById(R.id.chat_bottombar_sound_cb);
		emojiIcon = findViewById(R.id.chat_bottombar_emoji_iv);
		emojiCheckBox = findViewById(R.id.chat_bottombar_emoji_cb);
		emojiLayout = findViewById(R.id.chat_bottombar_emoji_layout);
		// The emoji panel writes into the same edit field that the text watcher below observes.
		emojiLayout.setEditText(editItem.getEditText());
		soundLayout = findViewById(R.id.chat_bottombar_sound_layout);
		soundIcon = findViewById(R.id.chat_sound_iv);
		actionButton.setOnClickListener(this);
		soundCheckBox.setOnCheckedChangeListener(this);
		emojiCheckBox.setOnCheckedChangeListener(this);
		emojiIcon.setOnClickListener(this);
		editItem.getEditText().setOnTouchListener(this);
		editItem.textWatcher = this;
		soundIcon.setOnTouchListener(this);
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
		// The button is enabled only when the text has non-whitespace content, whatever type is
		// set.
		actionButton.setEnabled(!editItem.getText().toString().trim().isEmpty());
	}

	public void setChatCallback(IChatInputCallback callback) {
		this.chatCallback = callback;
	}

	public void setMaxWords(int max) {
		this.maxWords = max;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// Both branches set 101, so typing leaves the action button in send mode; the call mainly
		// refreshes the enabled state.
		if (editable != null && editable.length() > INITIAL_ZERO) {
			setActionType(101);
		} else {
			setActionType(defaultActionType);
		}
		if (editable != null) {
			String content = editable.toString();
			int weightedLength = 0;
			if (!TextUtils.isEmpty(content)) {
				// characters below U+00FF count once, all others twice
				for (int index = 0; index < content.length(); index++) {
					if (content.charAt(index) < '\u00ff') {
						weightedLength++;
					} else {
						weightedLength += 2;
					}
				}
			}
			// Example with maxWords 3: "ab中" weighs 1+1+2=4, so the field is reset to previousText
			// and the cursor moved to its end.
			if (weightedLength > maxWords) {
				editItem.setText(EmojiUtil.expandEmojiTags(24,
						getContext(), previousText));
				if (previousText.length() > INITIAL_ZERO) {
					CharSequence currentText = editItem.getEditText().getText();
					if (currentText instanceof Spannable) {
						Selection.setSelection((Spannable) currentText, currentText.length());
					}
				}
				RCToast.showMessageRes(getContext(), R.string.input_too_long_basic);
			}
		}
	}

	/**
	 * Text as it stood before the current edit; afterTextChanged restores it when an edit goes
	 * over maxWords.
	 */
	public String previousText = "";
	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
		previousText = charSequence.toString();
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// do nothing
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The voice icon consumes every event (returns true); touches on the edit field return
		// false so the field still takes focus and moves its cursor.
		if (v == soundIcon) {
			Activity topActivity = ActivityUtil.getTopActivity();
			if (topActivity instanceof BasicActivity) {
				BasicActivity basicActivity = (BasicActivity) topActivity;
				// The gesture is processed only when this returns true for the top BasicActivity;
				// otherwise the event is consumed and nothing happens.
				if (basicActivity.requestRecordPermission(1002)) {
					Dialog dialog = basicActivity.loadingDialog;
					// The voice gesture is handled right away when confirmExitRoom returns true,
					// or from onConfirmed when that listener is invoked. Nothing is handled while
					// the activity's dialog is showing.
					if ((dialog == null || !dialog.isShowing()) && basicActivity.confirmExitRoom(new BasicActivity.PlayHandleListener() {
						@Override
						public void onConfirmed() {
							handleVoiceTouch(event);
						}
					})) {
						handleVoiceTouch(event);
					}
				}
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideEmojiPanel();
			hideSoundPanel();
			if (chatCallback != null) {
				chatCallback.onPanelsClosed();
			}
		}
		return false;
	}

	/**
	 * Maps the touch phases to listener calls: down selects the icon and shows the release-to-send
	 * hint, up or cancel restores the idle hint, and move reports crossings of the upward
	 * threshold.
	 */
	public final void handleVoiceTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			swipedUp = false;
			touchStartY = event.getY();
			if (voiceTouchListener != null) {
				voiceTouchListener.onTouchUp();
			}
			soundIcon.setSelected(true);
			voiceHintText.setTextColor(Color.parseColor("#8c8995"));
			voiceHintText.setText(ArbChatApplication.getResString(R.string.chat_touch_leave_sound_send));
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			touchStartY = 0;
			if (voiceTouchListener != null) {
				voiceTouchListener.onTouchDown();
			}
			soundIcon.setSelected(false);
			voiceHintText.setTextColor(Color.parseColor("#5c5b67"));
			voiceHintText.setText(ArbChatApplication.getResString(R.string.spy_speak_intouch));
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float currentY = event.getY();
			if (voiceTouchListener != null) {
				// touchStartY - currentY is positive when the finger moves up; swipedUp keeps each
				// crossing from reporting more than once.
				if (touchStartY - currentY > ViewUtil.dpToPx(20.0F) && !swipedUp) {
					swipedUp = true;
					voiceTouchListener.onTouchStateChanged(true);
				} else if (touchStartY - currentY <= ViewUtil.dpToPx(20.0F) && swipedUp) {
					swipedUp = false;
					voiceTouchListener.onTouchStateChanged(false);
				}
			}
		}
	}

	public void setOnVoiceTouchListener(OnVoiceTouchListener voiceListener) {
		this.voiceTouchListener = voiceListener;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_send_entrance:
			case R.id.tv_send_entrance:
			// All three entry views switch to the editing row and raise the keyboard; the emoji
			// icon also opens the emoji panel.
			case R.id.chat_bottombar_emoji_iv:
				hideEmojiPanel();
				hideSoundPanel();
				InputMethodUtils.showSoftInput2(editItem.getEditText());
				// Posted so the callbacks run on a later pass of the message queue, after the
				// keyboard request and the visibility changes below.
				editItem.post(new Runnable() {
					@Override
					public void run() {
						if (chatCallback != null) {
							chatCallback.onEditFocused();
							chatCallback.onLayoutChanged();
						}
					}
				});
				optLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				if (R.id.chat_bottombar_emoji_iv == v.getId()) {
					// Calls the handler directly with true instead of checking the box, so the
					// emoji branch hides the keyboard and shows the panel after its delay.
					onCheckedChanged(emojiCheckBox, true);
				}
				break;
			case R.id.chat_bottombar_action:
				switch (actionType) {
					case 102:
						hideEmojiPanel();
						hideSoundPanel();
						if (chatCallback != null) {
							chatCallback.onLayoutChanged();
						}
						break;
					case 101:
						// The text is read before the field is cleared, then showEditMode
						// collapses back to the entry row and hides the keyboard.
						final String content = editItem.getText();
						if (chatCallback != null) {
							chatCallback.onSendText(content);
						}
						editItem.setText("");
						showEditMode();
						break;
				}
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public final void showEditMode() {
		if (chatCallback != null) {
			chatCallback.onEditModeShown();
		}
		optLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		InputMethodUtils.hideSoftInput(editItem.getEditText());
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one panel hides the other. The emoji panel also hides the keyboard, and each
		// panel becomes visible 50 ms later inside a posted runnable.
		if (buttonView == emojiCheckBox) {
			if (isChecked) {
				hideSoundPanel();
				InputMethodUtils.hideSoftInput(editItem.getEditText());
				postDelayed(new Runnable() {
					@Override
					public void run() {
						emojiLayout.setVisibility(VISIBLE);
						if (chatCallback != null) {
							chatCallback.onEmojiPanelShown();
							chatCallback.onLayoutChanged();
						}
					}
				}, 50);
			} else {
				hideEmojiPanel();
			}
		} else if (buttonView == soundCheckBox) {
			if (isChecked) {
				// Already checked when reached from the listener, so this raises no second change
				// event.
				soundCheckBox.setChecked(true);
				hideEmojiPanel();
				postDelayed(new Runnable() {
					@Override
					public void run() {
						soundLayout.setVisibility(VISIBLE);
						if (chatCallback != null) {
							chatCallback.onVoicePanelShown();
							chatCallback.onLayoutChanged();
						}
					}
				}, 50);
			} else {
				hideSoundPanel();
			}
		}
		// Reached for either box whenever a panel is closed through its box.
		if (!isChecked && chatCallback != null) {
			chatCallback.onPanelsClosed();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
	}

	public final void hideEmojiPanel() {
		// If the box was checked, this re-enters onCheckedChanged with false once; that nested
		// call does not recurse, because the box is already unchecked.
		emojiCheckBox.setChecked(false);
		emojiLayout.setVisibility(View.GONE);
	}

	public final void hideSoundPanel() {
		soundCheckBox.setChecked(false);
		soundLayout.setVisibility(View.GONE);
	}

	/**
	 * Events raised by the bar; every call site checks chatCallback for null first, so no
	 * implementation is required.
	 */
	public interface IChatInputCallback {
		void onSendText(String content);
		void onEmojiPanelShown();
		void onVoicePanelShown();
		void onEditFocused();
		void onEditModeShown();
		void onPanelsClosed();
		void onLayoutChanged();
	}
}
