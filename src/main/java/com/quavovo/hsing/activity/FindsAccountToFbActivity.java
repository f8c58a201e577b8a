/*
 * Shows the accounts registered from this device that can be linked to a Facebook login, and lets
 * the user bind that login to one of them or to a new account. onCreate reads the Facebook user id
 * and token from the intent, fetches the device's accounts with "login.getUsersByDevId", and lists
 * only entries whose fb2status is 0. Tapping an entry or the new-account text opens a
 * FbRcConfirmDialog, and its confirm button calls LoginLogoutUtil.loginWithFbBind with this
 * activity as the login listener. The outcome arrives in onLoginResult, which posts it to
 * MyHandler; the handler then opens the next screen or shows an error. onDestroy clears the
 * handler's activity reference so a late result is dropped.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.FindAccountToFbAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.FbAccountItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建或选择fb账号界面
 */
public class FindsAccountToFbActivity extends BasicActivity implements ILoginEvent {

    public RecyclerView recyclerView;
    public TextView newAccountView;
    public FindAccountToFbAdapter adapter;
    /**
     * Read from the "extra_fb_user_id" and "extra_fb_user_token" intent extras in onCreate; each
     * is null if the extra is absent, and both are passed unchanged to every bind call.
     */
    public String fbUserId;
    public String fbUserToken;
    /**
     * Page number sent as "page"; starts at 0 and goes up by one on every result, including
     * non-200 ones.
     */
    public int requestCount;
    /**
     * Created in onCreate on the main thread, so login results are handled on the main looper;
     * onDestroy sets it to null so onLoginResult stops posting.
     */
    public MyHandler loginHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finds_account_to_fb);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.bind_account, navigationListener);
        TextView textView = (TextView) findViewById(R.id.tv_bind_fb_tip);
        textView.setText(ArbChatApplication.getResString(R.string.bind_fb_tip));
         textView = (TextView) findViewById(R.id.tv_bind_tip);
        textView.setText(ArbChatApplication.getResString(R.string.bind_account_to_fb_tip));
        recyclerView = (RecyclerView) findViewById(R.id.rv_bind_fb_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager());
        adapter = new FindAccountToFbAdapter();
        adapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View v, int position) {
                FbAccountItem accountItem = FindsAccountToFbActivity.this.adapter.getItem(position);
                // Captured as final so the confirm listener below binds to the account that was
                // tapped, even if the list changes while the dialog is open.
                final int uid = accountItem.getUid();
                FbRcConfirmDialog dialog = new FbRcConfirmDialog(FindsAccountToFbActivity.this);
                dialog.init();
                String cancel = ArbChatApplication.getResString(R.string.cancel1);
                dialog.negativeText = cancel;
                dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                    }
                };
                String OK = ArbChatApplication.getResString(R.string.confirm);
                dialog.positiveText = OK;
                dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog dialog, int which) {
                        // The existing-account path passes the tapped uid with a final argument of
                        // 0; the new-account button passes uid 0 with 1.
                        LoginLogoutUtil.loginWithFbBind(FindsAccountToFbActivity.this, FindsAccountToFbActivity.this, fbUserId, fbUserToken, uid, 0);
                    }
                };
                dialog.show();
                String confirmText = ArbChatApplication.getResString(R.string.bind_account_confirm);
                // messageView is read only after show(); if it is null the dialog keeps whatever
                // text its layout has.
                TextView tv = dialog.messageView;
                if (tv != null) {
                    if (confirmText.contains("\n")) {
                        // insert a spacing image after every line break to separate paragraphs
                        confirmText = confirmText.replace("\n", "\n\r");
                        // The outer check guarantees a line break, so the first index is never -1
                        // and the list always has at least one entry.
                        int start = confirmText.indexOf("\n\r");
                        ArrayList<Integer> posiList = new ArrayList<>();
                        posiList.add(start);
                        while (start != -1) {
                            // Searching from start + 2 skips the pair just found, so each "\n\r"
                            // is recorded once.
                            start = confirmText.indexOf("\n\r",
                                    start + 2);
                            if (start != -1)
                                posiList.add(start);
                        }
                        float lineHeight = tv.getLineHeight();
                        SpannableString spannableString = new SpannableString(confirmText);
                        Drawable spacePg = ContextCompat.getDrawable(FindsAccountToFbActivity.this, R.drawable.paragraph_space);
                        float scale = getResources().getDisplayMetrics().density;
                        // The spacer is 1 px wide and lineHeight / 1.2 + 10 dp tall; with a 48 px
                        // line height and density 3 that is 40 + 30 = 70 px.
                        spacePg.setBounds(0, 0, 1, (int) ((lineHeight - 0 * scale) / 1.2 + 10 * scale));
                        for (int p : posiList) {
                            ImageSpan span = new ImageSpan(spacePg);
                            // The span covers index p + 1, which is the inserted '\r', so the
                            // spacer image replaces that character and the '\n' still breaks the
                            // line.
                            spannableString.setSpan(span, p + 1, p + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tv.setText(spannableString);
                    } else {
                        tv.setText(confirmText);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        newAccountView = (TextView) findViewById(R.id.tv_new_account);
        newAccountView.setText(ArbChatApplication.getResString(R.string.new_account));
        newAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FbRcConfirmDialog dialog = new FbRcConfirmDialog(FindsAccountToFbActivity.this);
                dialog.init();
                String message = ArbChatApplication.getResString(R.string.new_account_confirm);
                dialog.messageText = message;
                String cancel = ArbChatApplication.getResString(R.string.cancel1);
                dialog.negativeText = cancel;
                dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                    }
                };
                String OK = ArbChatApplication.getResString(R.string.confirm);
                dialog.positiveText = OK;
                dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog dialog, int which) {
                        LoginLogoutUtil.loginWithFbBind(FindsAccountToFbActivity.this, FindsAccountToFbActivity.this, fbUserId, fbUserToken, 0, 1);
                    }
                };
                dialog.show();
            }
        });
        fbUserId = getIntent().getStringExtra("extra_fb_user_id");
        fbUserToken = getIntent().getStringExtra("extra_fb_user_token");
        loginHandler = new MyHandler(this);
        HashMap params = ApiUtils.createRequestMap("login.getUsersByDevId");
        // requestCount is still 0 here, because this is the only place a request is sent.
        params.put("page", requestCount);
        String deviceId = DeviceUtil.getDeviceId(ArbChatApplication.instance);
        params.put("devId", deviceId);
        HttpsUtils.requestWithAction(Constants.indexUrl, "login.getUsersByDevId", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, Object response, int requestId, Object attachment) {
                String jsonStr = (String) response;
                requestCount = requestCount + 1;
                if (code == 200) {
                    try {
                        JSONObject jobj = new JSONObject(jsonStr);
                        // Responses that fail this check, and non-200 responses, leave the list
                        // empty without any message to the user.
                        if (JSONUtil.hasStatusWithoutCode(jobj)) {
                            JSONArray jsonArray = JSONUtil.getResponseDataArray(jobj);
                            List<FbAccountItem> fbAccountItems = new ArrayList<FbAccountItem>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FbAccountItem accountItem = (FbAccountItem) JsonParser.parseFromStringWithType(jsonArray.get(i).toString(), new TypeToken<FbAccountItem>() {

                                }.getType());
                                // Only accounts with fb2status 0 are offered for binding; all
                                // others are dropped from the page.
                                if (accountItem.getFb2status() == 0) {
                                    fbAccountItems.add(accountItem);
                                }

                            }
                            adapter.addData(fbAccountItems);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes this listener in case the activity is destroyed while a bind is still pending.
        LoginEventDispatcher.INSTANCE.removeListener(this);
        if (loginHandler != null) {
            if (loginHandler.activityRef != null) {
                // Clearing the reference makes handleMessage return early for any message that is
                // still queued.
                loginHandler.activityRef.clear();
            }
        }
        loginHandler = null;
    }

    @Override
    public final void onLoginResult(int result, int subResult,  String msg) {
        // Dismisses the progress dialog and unregisters first, even when the result will be
        // dropped because the activity is gone.
        RcProgressDialog.dismiss();
        LoginEventDispatcher.INSTANCE.removeListener(this);
        if (loginHandler == null)
            return;
        Message message = new Message();
        message.what = 1;
        message.arg1 = result;
        message.arg2 = subResult;
        // Removing earlier what = 1 messages keeps only the newest login result queued.
        loginHandler.removeMessages(1);
        loginHandler.sendMessage(message);
    }

    public final static int ZERO_ARG = 0;


    /**
     * Confirm dialog that uses the Facebook-specific layout and message view; callers set its
     * texts and listeners after init() and before show().
     */
    public static class FbRcConfirmDialog extends RcConfirmDialog {

        public FbRcConfirmDialog(FindsAccountToFbActivity activity) {
            super(activity);
        }

        @Override
        public final int getLayoutId() {
            return R.layout.fb_rc_dialog;
        }

        @Override
        public final View createContentView(ScrollView scrollView) {
            // Inflates with the scroll view as the parent only for layout params (attachToRoot is
            // false), so the base dialog adds the view itself.
            return getLayoutInflater().inflate(R.layout.fb_rc_dialog_text, scrollView, false);
        }
    }

    /**
     * Holds the activity only weakly, so a queued login result does not keep a destroyed activity
     * in memory.
     */
    public static class MyHandler extends Handler {
        public final WeakReference<FindsAccountToFbActivity> activityRef;
        public MyHandler(FindsAccountToFbActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            FindsAccountToFbActivity activity = activityRef.get();
            // Messages that arrive after the activity is cleared or is finishing are ignored.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // arg1 carries the login result and arg2 the sub-result; arg1 values other
                    // than 1 or 0 do nothing.
                    if (msg.arg1 == 1) {
                        int flags = ArbChatApplication.instance.loginType;
                        if (flags == 7) {
                            String appName = ReportUtil.appName;
                        } else if (flags == 8) {
                            String appName = ReportUtil.appName;
                        }
                        // If any of the three base-info flags is set the user goes to
                        // BindingCountryActivity; otherwise to MainActivity with
                        // "extra_is_show_ad" set.
                        boolean isBaseInfoSet = LoginedSPUtil.getInstance().isFbBaseInfoSet()
                                || LoginedSPUtil.getInstance().isPhoneBaseInfoSet()
                                || LoginedSPUtil.getInstance().isGoogleBaseInfoSet();
                        Intent intent;
                        if (isBaseInfoSet) {
                            intent = new Intent(activity, BindingCountryActivity.class);
                        } else {
                            intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("extra_is_show_ad", true);
                        }
                        ActivityUtil.startActivitySafely(activity, intent);
                        ArbChatApplication.enabled = true;
                        activity.finish();
                    } else if (msg.arg1 == 0) {
                        int subResult = msg.arg2;
                        // Sub-results 1002 and 1003 show the bind_fail text; any other code is
                        // passed to RCToast.showError.
                        if (subResult == 1002 || subResult == 1003) {
                            String toastMsg = ArbChatApplication.getResString(R.string.bind_fail);
                            RCToast.showToast(activity, null, null, toastMsg);
                        } else {
                            RCToast.showError(activity, subResult);
                        }
                    }
                    break;
                default:
                    throw new RuntimeException("eeee");
            }

        }
    }


}
