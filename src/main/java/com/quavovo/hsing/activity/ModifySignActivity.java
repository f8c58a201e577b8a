/*
 * Edit screen for the current user's sign. onCreate loads the stored sign into the field, and the
 * activity itself watches the text to keep signLength and the counter current. The save menu item
 * submits an EditInfoTask when the length is within 60. The result comes back on EventBus type
 * 401, where onEvent dismisses the progress dialog and, for a payload of 4, closes on a sticky
 * event or shows a network tip otherwise.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.task.EditInfoTask;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.TopToast;

public class ModifySignActivity extends BasicActivity implements EventBus.EventSubscriber, TextWatcher {


    /**
     * 编辑签名内容布局 1
     */
    public LinearLayout editContainer;

    /**
     * 签名输入框控件
     */
    public EditText signEdit;

    /**
     * 字数计数器
     */
    public TextView counterView;

    /**
     * Set from the loaded sign in onCreate and updated in onTextChanged.
     */
    public int signLength;

    public MenuItem saveMenuItem;

    public View anchorView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sign);

        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.sign, navigationListener);
        anchorView = findViewById(R.id.activity_edit_sign_anchor_view);
        editContainer = (LinearLayout) findViewById(R.id.activity_edit_sign_view_1);
        signEdit = (EditText) editContainer.findViewById(R.id.layout_edit_content_et);
        String signString = NewUserInfoUtil.getInstance().getMyUserInfo().sign;
        // An empty sign and the literal text "null" both leave the field empty; only a real sign
        // moves the cursor to its end.
        if (TextUtils.isEmpty(signString)) {
            signEdit.setText("");
        } else if (signString.equals("null")) {
            signEdit.setText("");
        } else {
            signEdit.setText(signString);
            signEdit.setSelection(signString.length());
        }
        counterView = (TextView) editContainer.findViewById(R.id.layout_edit_limit_tv);
        // Shows the count of the loaded sign. The watcher is added after setText, so later edits
        // update the count through onTextChanged.
        signLength = StringUtil.getByteLength(signEdit.getText().toString().trim());
        // The counter shows the byte length from StringUtil.getByteLength against the same fixed
        // limit of 60 that onOptionsItemSelected checks.
        counterView.setText(signLength + "/60");
        signEdit.addTextChangedListener(this);
        inputEditText = signEdit;
        // 401 is the event type onEvent waits for; onDestroy unsubscribes.
        EventBus.getInstance().subscribe(this, 401);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The save item uses done_menu_id, so onOptionsItemSelected routes it to the save branch.
        saveMenuItem = menu.add(0, R.id.done_menu_id, 0, ArbChatApplication.getResString(R.string.save));
        saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public final void onDestroy() {
        EventBus.getInstance().unsubscribe(this);
        RcProgressDialog.dismissProgress();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.done_menu_id:
                // Only the upper bound is checked here, so an empty sign passes and is submitted.
                if (signLength > 60) {
                    TopToast.show(this, anchorView, R.string.sign_too_long);
                } else {
                    RcProgressDialog.showProgress(this, null, false);
                    // The task gets the untrimmed field text, while the length check used the
                    // trimmed text; onEvent acts only on events whose payload1 is 4.
                    EditInfoTask task = new EditInfoTask(4, "sign", signEdit.getText().toString(), null);
                    task.submitUpdate();
                }
                // The save branch returns here after tracking the item, so the tracking below runs
                // only for home and other items.
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            default:
                break;
        }
        super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int befoe, int count) {
        // Recomputed from the trimmed text on every change, so leading and trailing spaces don't
        // count.
        signLength = StringUtil.getByteLength(s.toString().trim());
        counterView.setText(signLength + "/60");
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void onEvent(EventBus.Event event) {
        if (isFinishing()) {
            return;
        }
        if (event.type == 401) {
            RcProgressDialog.dismissProgress();
            // On an error event the progress dialog is closed, but no message is shown here.
            if (event.showErrorToast()) {
                return;
            }
            int what = (int) event.payload1;
            if (what == 4) {
                if (event.sticky) {
                    RCToast.showMessageRes(this, R.string.modify_success);
                    finish();
                } else {
                    RCToast.showMessageRes(this, R.string.net_is_invalid_tip);
                }
            }
        }
    }
}
