/*
 * Activity for editing a room's topic text. onCreate reads the game types, the layout choice, the
 * line-break flag and an EditParam from the intent. onCreateOptionsMenu then finds the views and
 * wires the save action, the random-topic view and the text watcher, so those fields are set only
 * there. Each text change runs updateLimitState, which enables save only for changed text within
 * the limits. Saving shows a progress dialog and calls the EditParam's save listener, then waits
 * for an EventBus event carrying the EditParam's event id to close or report failure.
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

/**
 * 房间话题编辑 activity
 */
public class RoomTopicsModifyActivity extends BasicActivity implements EventBus.EventSubscriber {

    public static final int DEFAULT_VALUE = 0;
    public EditText editText;
    public TextView limitText;
    /**
     * Read by onBackPressed: while true, leaving asks for confirmation.
     */
    public boolean modified;
    public EditParam editParam;
    /**
     * Trimmed character count of the latest text, set by updateLimitState and read by both save
     * paths.
     */
    public int textLength;
    /**
     * Limits the too-long toast to one showing per activity; nothing sets it back to true.
     */
    public boolean showLengthWarning = true;
    public MenuItem saveMenuItem;
    /**
     * From extra_allow_enter, default true; false makes the edit field single-line.
     */
    public boolean allowEnter;
    public RcConfirmDialog confirmDialog;
    public ActionMenuView actionMenuView;
    /**
     * Sent with the random-topic request; 0 when the intent extra is missing.
     */
    public int gameType;
    public int littleGameType;
    public TextView randomTopicView;

    /**
     * Recomputes the save button and the limit hint from the trimmed length, in three cases: too
     * short, too long, or within limits.
     */
    public final void updateLimitState(String text) {
        textLength = text.trim().length();
        if (textLength < editParam.mMinByteLength) {
            saveMenuItem.setEnabled(false);
            limitText.setTextColor(getResources().getColor(R.color.font_red));
            // The shown count is half the minimum rounded up; with mMinByteLength 5 it is
            // ceil(2.5) = 3.
            limitText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.not_enough_word),
                    (int) Math.ceil(editParam.mMinByteLength / 2.0)));
        } else if (textLength > editParam.mMaxLength) {
            saveMenuItem.setEnabled(false);
            limitText.setTextColor(getResources().getColor(R.color.font_red));
            // Shows the excess count; length 35 with limit 30 shows 5.
            limitText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.more_than_word),
                    (int) Math.ceil(textLength - editParam.mMaxLength)));
            if (showLengthWarning) {
                // The toast text is chosen by comparing the edit title with the nick string.
                if (editParam.mTitle.equals(ArbChatApplication.getResString(R.string.nick))) {
                    RCToast.showToast(this,
                            null, null, ArbChatApplication.getResString(R.string.nick_too_long));
                } else {
                    RCToast.showToast(this,
                            null, null, ArbChatApplication.getResString(R.string.sign_too_long));
                }
                showLengthWarning = false;
            }
        } else {
            // This compares the untrimmed text with the original. A match disables save and clears
            // modified, and the limit hint keeps its previous text and color.
            if (editText.getText().toString().equals(editParam.mContent)) {
                saveMenuItem.setEnabled(false);
                modified = false;
            } else {
                saveMenuItem.setEnabled(true);
                limitText.setTextColor(getResources().getColor(R.color.gray));
                // Shows the remaining count; limit 30 and length 12 shows 18.
                limitText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.can_input_word),
                        (int) Math.ceil(editParam.mMaxLength - textLength)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, a dialog asks for confirmation; confirm finishes through
        // RoomTopicsModifyActivity$5, and cancel only closes the dialog.
        if (modified) {
            confirmDialog = new RcConfirmDialog(RoomTopicsModifyActivity.this);
            confirmDialog.messageGravity = Gravity.CENTER;
            confirmDialog.message = ArbChatApplication.getResString(R.string.quit_notify);
            confirmDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
            confirmDialog.positiveListener = new RoomTopicsModifyActivity$5(this);
            confirmDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
            confirmDialog.negativeListener = new RoomTopicsModifyActivity$6();
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameType = getIntent().getIntExtra("extra_room_game_type", 0);
        littleGameType = getIntent().getIntExtra("extra_room_little_game_type", 0);
        // The chosen layout must hold the views that onCreateOptionsMenu looks up, since their
        // results are used without null checks.
        if (getIntent().getBooleanExtra("extra_show_full_screen", false)) {
            setContentView(R.layout.activity_room_topics_modify);
        } else {
            setContentView(R.layout.activity_modify);
        }
        new AndroidBug5497Workaround(this);
        // edit_param must be present: it is used right away for the toolbar title and later by
        // every handler.
        editParam = (EditParam) getIntent().getSerializableExtra("edit_param");
        //决定是否能换行
        allowEnter = getIntent().getBooleanExtra("extra_allow_enter", true);
        ToolBarUtil.setBackButton(getToolbar(), this, editParam.mTitle, navigationListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items are inflated into the layout's ActionMenuView rather than the menu passed in.
        actionMenuView = findViewById(R.id.action);
        getMenuInflater().inflate(R.menu.menu_edit_text, actionMenuView.getMenu());

        saveMenuItem = actionMenuView.getMenu().findItem(R.id.menu_edit_text);
        ((TextView) saveMenuItem.getActionView()).setText(ArbChatApplication.getResString(R.string.save));
        saveMenuItem.getActionView().setOnClickListener(new RoomTopicsModifyActivity$1(this));
        // Save starts disabled; updateLimitState enables it only for changed text within the
        // limits.
        saveMenuItem.setEnabled(false);
        // 随机话题
        randomTopicView = findViewById(R.id.tv_random_room_topic);
        randomTopicView.setText(ArbChatApplication.getResString(R.string.random));
        randomTopicView.setOnClickListener(new RoomTopicsModifyActivity$3(this));
        editText = findViewById(R.id.edit_activity_et);
        limitText = findViewById(R.id.edit_activity_limit_tv);

        if (editParam.mMinLines != 0) {
            editText.setMinLines(editParam.mMinLines);
        }
        // A null or empty hint or content becomes an empty string, so the later equals and length
        // calls work on a non-null value.
        if (TextUtils.isEmpty(editParam.mHint)) {
            editParam.mHint = "";
        }
        editText.setHint(editParam.mHint);

        if (TextUtils.isEmpty(editParam.mContent)) {
            editParam.mContent = "";
        }
        editText.setText(editParam.mContent);

        if (!allowEnter) {
            editText.setSingleLine();
        }
        // Puts the cursor after the original content.
        editText.setSelection(editParam.mContent.length());
        updateLimitState(editParam.mContent);

        // The watcher is added only after the initial setText, so loading the original content
        // does not set modified.
        editText.addTextChangedListener(new RoomTopicsModifyActivity$4(this, editText, editParam.mFilterSpace));
        inputEditText = editText;
        // Listens for save results under the EditParam's event id; onDestroy unsubscribes.
        EventBus.getInstance().subscribe(this, editParam.mEventId);
        return true;
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unsubscribe(this);
        // Closes a progress dialog still open from a pending save or random-topic request.
        RcProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        } else if (id == R.id.done_menu_id) {
            if (textLength <= editParam.mMaxLength) {
                if (textLength < editParam.mMinByteLength) {
                    RCToast.showMessageRes(getApplicationContext(), R.string.char_number_illegal);
                } else {
                    String trimmedText = editText.getText().toString().trim();
                    if (editParam.mContent.equals(trimmedText)) {
                        finish();
                    } else {
                        if (!NetUtil.isNetworkConnected()) {
                            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                            return true;
                        }
                        RcProgressDialog.showWithMessage(this, ArbChatApplication.getResString(R.string.saving), false);
                        editParam.mOnSaveListener.onSave(trimmedText);
                    }
                }
            } else {
                RCToast.showMessageRes(getApplicationContext(), R.string.char_number_illegal);
            }
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        // Other items go to the base class but are still reported as handled.
        super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Events that arrive while the activity is closing or destroyed are ignored.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (event.type == editParam.mEventId) {
            RcProgressDialog.dismiss();
            if (event.showErrorToast()) {
                RCToast.showMessageRes(RoomTopicsModifyActivity.this, R.string.modify_fail_retry);
            } else {
                // A sticky event counts as success and closes the screen with a toast. Otherwise
                // the screen closes silently if the text still equals the original content, and
                // reports failure if not.
                if (event.sticky) {
                    RCToast.showMessageRes(RoomTopicsModifyActivity.this, R.string.modify_success);
                    finish();
                } else if (editText.getText().toString().equals(editParam.mContent)) {
                    finish();
                } else {
                    RCToast.showMessageRes(RoomTopicsModifyActivity.this, R.string.modify_fail_retry);
                }
            }
        }
    }

}
