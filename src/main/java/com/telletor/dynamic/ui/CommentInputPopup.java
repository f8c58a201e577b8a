/*
 * Shows a bottom dialog where the user types a comment or a reply, tied to a CommentAction that
 * carries the target uid, reply id and nick. bindAction sets the hint and clears the text, and
 * onViewCreated calls it again so an action set before the view existed still takes effect. Typing
 * enables the send button and caps the length; tapping send stores the text in the action, hands
 * it to OnSendListener and closes the dialog. Show and dismiss events are forwarded to
 * OnWindwosChangeListener, and hiding the keyboard after it has appeared also closes the dialog.
 */
package com.telletor.dynamic.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;

/**
 * 评论输入框
 */
public class CommentInputPopup extends BaseBottomDialogFrament implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;

    public EditText editText;
    public ImageView sendButton;
    public CommentAction commentAction;
    public OnSendListener sendListener;
    public OnWindwosChangeListener windowsChangeListener;
    /**
     * Read once per instance from the song_comment integer resource through the application
     * instance, which must already exist when the popup is constructed.
     */
    public final int maxLength = ArbChatApplication.instance.getResources().getInteger(R.integer.song_comment);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.editComment);
        sendButton = view.findViewById(R.id.ivSend);
        LinearLayout lLayout = view.findViewById(R.id.llSend);

        bindAction(commentAction);
        // With no action, the popup dismisses itself as soon as its view is created.
        if (commentAction == null) {
            dismiss();
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(!TextUtils.isEmpty(s));
                // Text reaching maxLength is cut back to maxLength - 1 characters: with maxLength
                // 100, the 100th character is deleted (range 99 to 100) and the toast reports 99.
                // The delete fires afterTextChanged again, but the shorter length skips this
                // branch, so it does not loop.
                if (s.length() >= maxLength) {
                    s.delete(maxLength - 1, s.length());
                    RCToast.showToast(ArbChatApplication.instance, null, null,
                            Utils.formatArgs(ArbChatApplication.getResString(R.string.max_input_mum), (maxLength - 1)));
                    String appName = ReportUtil.appName;
                }
            }
        });
        InputMethodUtils.showSoftInputDelayed(200, editText);
        sendButton.setOnClickListener(this);
        KeyboardUtil lKeyboardUtil = new KeyboardUtil(getActivity());
        lKeyboardUtil.setKeyboardChangeListener(new KeyboardUtil.KeyboardChangeListener() {
            // Set on the first height change so that a hidden event arriving before the keyboard
            // has ever shown does not close the popup.
            boolean keyboardShown = false;

            @Override
            public void onKeyboardHeightChanged(int height) {
                keyboardShown = true;
            }

            @Override
            public void onKeyboardHidden() {
                if (keyboardShown) {
                    CommentInputPopup.this.dismiss();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.song_popup_comment_input, null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (windowsChangeListener != null) {
            windowsChangeListener.onDismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (windowsChangeListener != null) {
                    windowsChangeListener.onShow();
                }
            }
        });
        return dialog;
    }

    public void bindAction(CommentAction action) {
        this.commentAction = action;
        if (getView() != null && editText != null && action != null) {
            // A positive replyId marks a reply. Replying to someone else gives a hint of the
            // recovery string, '@', then the nick; replying to one's own uid falls back to the
            // plain comment tip.
            if (action.replyId > 0) {
                long uid = ArbChatApplication.instance.getUid();
                if (action.uid != uid) {
                    editText.setHint(Utils.formatArgs("%s@%s", ArbChatApplication.getResString(R.string.recovery), action.nick));
                } else {
                    editText.setHint(ArbChatApplication.getResString(R.string.song_input_comment_tips));
                }
            } else {
                editText.setHint(ArbChatApplication.getResString(R.string.song_input_comment_tips));
            }

            // Clears any earlier draft each time a new action is bound.
            editText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        Editable text = editText.getText();
        if (!TextUtils.isEmpty(text) && commentAction != null) {
            // The text is stored on the CommentAction object itself, and the dialog closes only
            // when a send listener is set; otherwise the tap leaves it open.
            commentAction.content = text.toString();
            if (sendListener != null) {
                sendListener.onSend(commentAction);
                dismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class CommentAction {
        public final long uid;
        public final long replyId;
        public final String nick;
        public String content;

        public CommentAction(long uid, long replyId, String nick) {
            this.uid = uid;
            this.replyId = replyId;
            this.nick = nick;
        }
    }

    public interface OnSendListener {
        void onSend(CommentAction commentAction);
    }

    public interface OnWindwosChangeListener {
        void onShow();

        void onDismiss();
    }
}
