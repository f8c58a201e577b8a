/*
 * Generic single-field edit screen driven by a serialized EditParam taken from the intent.
 * onCreate reads the parameters, onCreateOptionsMenu builds the save action and the text field,
 * and every text change runs updateCounter, which keeps textLength, the counter text and the save
 * button's enabled state in step. Saving shows a progress dialog and calls the parameter's save
 * listener. The screen then waits on the EventBus for an event whose type equals mEventId, and
 * back presses ask for confirmation while modified is set.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.Serializable;

public class ModifyActivity extends BasicActivity implements EventBus.EventSubscriber {
    public MenuItem saveMenuItem;
    public ActionMenuView actionMenuView;
    public EditText editText;
    public TextView limitText;
    public EditParam editParam;
    /**
     * modified is set by the text watcher on any change and cleared by updateCounter when the text
     * matches the original again; allowEnter false makes the field single-line.
     */
    public boolean modified, allowEnter;
    /**
     * Trimmed character count of the current text, compared with mMinByteLength and mMaxLength by
     * both save paths.
     */
    public int textLength;
    public RcConfirmDialog quitConfirmDialog;
    /**
     * Lets the too-long toast appear only once per screen instance; updateCounter clears it after
     * the first toast.
     */
    public boolean showTooLongToast = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("extra_show_full_screen", false)) {
            setContentView(R.layout.activity_modify2);
        } else {
            setContentView(R.layout.activity_modify);
        }
        new AndroidBug5497Workaround(this);
        editParam = (EditParam) getIntent().getSerializableExtra("edit_param");
        allowEnter = getIntent().getBooleanExtra("extra_allow_enter", true);
        ToolBarUtil.setBackButton(getToolbar(), this, editParam.mTitle, navigationListener);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The views are found here rather than in onCreate, so editText, limitText and
        // saveMenuItem stay null until the options menu exists, and updateCounter depends on all
        // three.
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        getMenuInflater().inflate(R.menu.menu_edit_text, actionMenuView.getMenu());
        saveMenuItem = actionMenuView.getMenu().findItem(R.id.menu_edit_text);
        ((TextView) saveMenuItem.getActionView()).setText(ArbChatApplication.getResString(R.string.save));
        saveMenuItem.getActionView().setOnClickListener(new ModifyActivity$1(this));
        // Save starts disabled; updateCounter enables it only when the text differs from the
        // original and fits the bounds.
        saveMenuItem.setEnabled(false);
        editText = (EditText) findViewById(R.id.edit_activity_et);
        limitText = (TextView) findViewById(R.id.edit_activity_limit_tv);
        if (editParam.mMinLines != 0)
            editText.setMinLines(editParam.mMinLines);
        if (TextUtils.isEmpty(editParam.mHint)) {
            editParam.mHint = "";
        }
        editText.setHint(editParam.mHint);
        // Null or empty hint and content are replaced by an empty string, so the later setText
        // calls and equals comparisons against mContent get a non-null value.
        if (TextUtils.isEmpty(editParam.mContent)) {
            editParam.mContent = "";
        }
        editText.setText(editParam.mContent);
        if (!allowEnter) {
            editText.setSingleLine();
        }
        try {
            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            // 设置光标
        }
        // The counter runs once before the watcher is attached, because setText above reaches no
        // listener yet.
        updateCounter(editParam.mContent);
        editText.addTextChangedListener(new ModifyActivity$2(this, editText, editParam.mFilterSpace));
        inputEditText = editText;
        // Subscribes to the event type that the save result comes back under; onDestroy
        // unsubscribes.
        EventBus.getInstance().subscribe(this, editParam.mEventId);
        return true;
    }

    @Override
    public final void onDestroy() {
        EventBus.getInstance().unsubscribe(this);
        RcProgressDialog.dismissProgress();
        super.onDestroy();
    }

    /**
     * Recomputes the trimmed length and picks one of four states. Example with mMinByteLength 4
     * and mMaxLength 30: 2 characters show the not-enough text with ceil(4/2.0)=2 and disable
     * save; 33 characters show the over-limit text with 3; 10 characters that differ from the
     * original show 20 remaining and enable save; text equal to the original disables save and
     * clears modified.
     */
    public final void updateCounter(String s) {
        textLength = s.trim().length();
        if (textLength < editParam.mMinByteLength) {
            saveMenuItem.setEnabled(false);
            limitText.setTextColor(getResources().getColor(R.color.font_red));
            limitText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.not_enough_word),
                    (int) Math.ceil(editParam.mMinByteLength / 2.0)));
        } else if (textLength > editParam.mMaxLength) {
            saveMenuItem.setEnabled(false);
            limitText.setTextColor(getResources().getColor(R.color.font_red));
            limitText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.more_than_word),
                    (int) Math.ceil(textLength - editParam.mMaxLength)));
            if (showTooLongToast) {
                // The toast text is chosen by comparing the screen title with the nick string; any
                // other title gets the sign message.
                if (editParam.mTitle.equals(ArbChatApplication.getResString(R.string.nick))) {
                    RCToast.showToast(this, null, null, ArbChatApplication.getResString(R.string.nick_too_long));
                } else {
                    RCToast.showToast(this, null, null, ArbChatApplication.getResString(R.string.sign_too_long));
                }
                showTooLongToast = false;
            }
        } else if (!editText.getText().toString().equals(editParam.mContent)) {
            saveMenuItem.setEnabled(true);
            limitText.setTextColor(getResources().getColor(R.color.gray));
            limitText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.can_input_word),
                    (int) Math.ceil(editParam.mMaxLength - textLength)));
        } else {
            saveMenuItem.setEnabled(false);
            modified = false;
        }
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (event.type == editParam.mEventId) {
            RcProgressDialog.dismissProgress();
            // Three outcomes: an error flag reports failure, a sticky event reports success and
            // closes the screen, and a non-sticky event closes the screen only when the field
            // already equals mContent.
            if (event.showErrorToast()) {
                RCToast.showMessageRes(this, R.string.modify_fail_retry);
            } else {
                if (event.sticky) {
                    RCToast.showMessageRes(this, R.string.modify_success);
                    finish();
                } else {
                    if (editText.getText().toString().equals(editParam.mContent)) {
                        finish();
                    } else {
                        RCToast.showMessageRes(this, R.string.modify_fail_retry);
                    }
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.done_menu_id:
                if (textLength > editParam.mMaxLength || textLength < editParam.mMinByteLength) {
                    RCToast.showMessageRes(getApplicationContext(), R.string.char_number_illegal);
                } else {
                    String newContent = editText.getText().toString().trim();
                    if (editParam.mContent.equals(newContent)) {
                        finish();
                    } else {
                        if (!NetUtil.isNetworkConnected()) {
                            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                            return true;
                        }
                        RcProgressDialog.showProgress(this, ArbChatApplication.getResString(R.string.saving), false);
                        editParam.mOnSaveListener.onSave(newContent);
                    }
                }
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    /**
     * Serializable so it can be carried in an intent extra; subclasses override onSave, and the
     * base version does nothing.
     */
    public static class OnSaveListener implements Serializable {

        private static final long serialVersionUID = 3736112823683181450L;

        public int mEventId;

        public void onSave(String newContent) {
        }

    }

    @Override
    public final void onBackPressed() {
        // With unsaved changes a new confirm dialog is built on each press; confirm finishes
        // through ModifyActivity$3 and cancel only closes through ModifyActivity$4.
        if (modified) {
            quitConfirmDialog = new RcConfirmDialog(this);
            quitConfirmDialog.gravity = Gravity.CENTER;
            quitConfirmDialog.message = ArbChatApplication.getResString(R.string.quit_notify);
            quitConfirmDialog.confirmText = ArbChatApplication.getResString(R.string.confirm);
            quitConfirmDialog.confirmListener = new ModifyActivity$3(this);
            quitConfirmDialog.cancelText = ArbChatApplication.getResString(R.string.cancel);
            quitConfirmDialog.cancelListener = new ModifyActivity$4();
            if (!quitConfirmDialog.isShowing()) {
                quitConfirmDialog.show();
            }
        } else {
            finish();
        }
    }
}
