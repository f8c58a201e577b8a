/*
 * Runs a phone-number login screen. The user picks a country zone and enters a number, and a
 * "next" step asks the server whether that mobile exists; the answer reveals either the password
 * field with a login button or a register path. Before any network action, an area configuration
 * is resolved through EnvConfig.getAreaConfig, and the current envAction object serves as a token
 * so that only the latest request's callback runs. Login outcomes reach onLoginResult, which posts
 * them as message 1 to MyHandler; the handler then moves to the next screen or shows failure UI.
 * The register and forgot-password flows open a web page with request code 99, and
 * onActivityResult passes its phone, token and code to the activity chosen by requestType.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.facebook.CallbackManager;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.base.ui.BottomItemFragment;
import com.telletor.base.ui.activity.PingHostActivity;
import com.telletor.config.EnvConfig;
import com.telletor.config.EnvConfigInfo;
import com.telletor.config.GlobalSpUtil;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.mvp.CountryCodeAct;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.UserBeBanDialog;
import com.quavovo.hsing.encrypt.GameTalkEncrypt;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KeyboardUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.LimitedTextWatcher;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.popwindow.NoSimTipPopWindow;
import com.quavovo.hsing.views.popwindow.RegisterTipPopWindow;

import unnamed.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ILoginEvent to receive login outcomes, View.OnClickListener for the protocol link
 * only, and OnAreaConfigCallBack to receive area configuration results.
 */
public class AccountLoginActivity extends BasicUmengReportActivity implements ILoginEvent, View.OnClickListener, EnvConfig.OnAreaConfigCallBack {

    public TextInputEditText phoneInput;
    public TextInputEditText passwordInput;
    public Button deletePhoneButton;
    public Button deletePasswordButton;
    public Button hidePasswordButton;
    /**
     * True while the password is shown as plain text; only the hidePasswordButton click flips it,
     * together with the field's input type.
     */
    public boolean passwordVisible;
    public TextView protocolView;
    public RelativeLayout countryZoneLayout;
    public TextView loginButton;
    public TextView registerView;
    public TextView countryNameView, countryCodeView,countryHintView ;
    /**
     * Dial code without the plus sign, where 0 means no zone chosen yet. It is persisted under
     * "countrycode" and read by getFullPhoneNumber and by the web URLs.
     */
    public int countryCode;
    public ImageView logoView;
    //点击 logo 5次，打开 PingHostActivity。
    public int logoClickCount =0;

    /**
     * Passed as the flag argument of the login.checkMobile request; the static block assigns it 0.
     */
    public static final int DEFAULT_FLAG;
    static{
         DEFAULT_FLAG=0;
    }

    public RelativeLayout passwordLayout;
    /**
     * Trimmed length of the phone text, kept by the phone watcher; the login button is enabled
     * only when this and passwordLength are both above zero.
     */
    public int phoneLength;
    /**
     * Trimmed length of the password text, kept by the password watcher.
     */
    public int passwordLength;
    public TextView nextStepView;
    /**
     * Makes onResume read the launch intent's status extra only once, so returning from another
     * screen does not repeat the prompt.
     */
    public boolean firstResume = true;
    /**
     * Receives every activity result that is neither request 99 nor the country picker's (1, 2)
     * pair.
     */
    public CallbackManager callbackManager;

    /**
     * Counts 401 failures for this activity's lifetime and is never reset in this code. Once it
     * reaches 5, any later failure that is not a no-SIM, register or ban case shows the
     * find-password dialog instead of a toast.
     */
    public int failCount;
    /**
     * 1 means the register flow and 2 the reset-password flow; onActivityResult uses it to pick
     * the activity that follows the request-99 web page.
     */
    public int requestType;

    public AccountLoginActivity(){
       ForegroundColorSpan fcs=new ForegroundColorSpan(Color.parseColor("#D1D0DC"));
       ForegroundColorSpan fcs2=new ForegroundColorSpan(Color.parseColor("#8C8995"));
    }
    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep it
     * reachable; onDestroy also clears the reference, which makes later messages return early.
     */
    public static class MyHandler extends Handler {

        public final WeakReference activityRef;

        public MyHandler(AccountLoginActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            // A cleared reference or a finishing activity drops the message, so nothing navigates
            // or shows dialogs after the screen is gone.
            final AccountLoginActivity act = (AccountLoginActivity) activityRef.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            // Only what == 1 is handled; any other value reaches the default branch and throws.
            switch (msg.what) {
                case 1:
                    // arg1 carries the login sub type from onLoginResult: 1 is handled as success
                    // and 0 as failure, and other values do nothing.
                    final int subType = msg.arg1;
                    if (subType == 1) { // 成功
                        Intent intent;
                        // After a successful login, BindingCountryActivity opens when
                        // isPhoneBaseInfoSet is true; otherwise MainActivity opens with the ad
                        // extra set.
                        if(LoginedSPUtil.getInstance().isPhoneBaseInfoSet()){
                             intent = new Intent(act, BindingCountryActivity.class);
                        }else {
                             intent = new Intent(act, MainActivity.class);
                             intent.putExtra("extra_is_show_ad", true);
                        }

                        ActivityUtil.startActivitySafely(act,intent);
                        RcProgressDialog.dismissProgress();
                        // Restores the flag that the login button click set to false before
                        // starting the attempt.
                        ArbChatApplication.enabled = true;
                        act.finish();
                    } else if (subType == 0) {
                        // 失败
                        final int reason = msg.arg2;
                        Object obj = msg.obj;
                        RcProgressDialog.dismissProgress();
                        // 200001 shows the no-SIM tip and 410 shows the register tip, both
                        // centered on the decor view; neither case touches failCount.
                        if (reason == 200001) {
                            act.noSimTipWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }else if (reason == 410) {
                            String appName = ReportUtil.appName;
                            act.registerTipWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }else {
                            // A 4003 with a non-empty message opens the ban dialog and returns,
                            // skipping the failure counting below.
                            if (reason == 4003 && obj != null && obj instanceof String) {
                                String s = (String) obj;
                                if (!TextUtils.isEmpty(s)) {
                                    UserBeBanDialog dlg = new UserBeBanDialog(act, s);
                                    dlg.show();
                                    return;
                                }
                            }
                            // Only 401 increments the counter. Example: four 401 results show four
                            // toasts, and the fifth 401 raises failCount to 5 and shows the dialog
                            // instead.
                            if (reason == 401) {
                                act.failCount++;
                            }
                            if (act.failCount >= 5) {
                                // The dialog is built once and kept in findPasswordDialog; later
                                // failures reuse it and show it only if it is not already visible.
                                if (act.findPasswordDialog == null) {
                                    RcConfirmDialog dialog = new RcConfirmDialog(act);
                                    act.findPasswordDialog = dialog;
                                    dialog.gravity = Gravity.CENTER;
                                    dialog.description =
                                            ArbChatApplication.getResString(R.string.find_pwd_dialog_tip);
                                    dialog.positiveText = ArbChatApplication.getResString(R.string.forget_pwd);
                                    dialog.positiveListener =
                                            new GTDialogInterface.OnClickListener() {
                                                @Override
                                                public void onButtonClick(RcDialog dialog, int which) {
                                                    dialog.cancel();
                                                    // Setting requestType to 2 makes the request-99
                                                    // result open ResetPasswordActivity.
                                                    act.requestType = 2;
                                                    Intent i = new Intent(act,
                                                            BaseWebViewActivity.class);
                                                    // Appends type=2, the country as "+" plus the code,
                                                    // and the raw phone text. Example: code 60 and text
                                                    // "12345" add "&type=2&country=+60&mobile=12345".
                                                    i.putExtra("base_webview_url",
                                                            Constants.mobiCheckerUrl + "&type=2&country=+" + act.countryCode +
                                                                    "&mobile=" + act.phoneInput.getText().toString());
                                                    // Request code 99 sends the web page's result into
                                                    // the first branch of onActivityResult.
                                                    act.startActivityForResult(i, 99);
                                                }
                                            };
                                    dialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
                                    dialog.negativeListener =
                                            new GTDialogInterface.OnClickListener() {
                                                @Override
                                                public void onButtonClick(RcDialog dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            };
                                }
                                if (!act.findPasswordDialog.isShowing()) {
                                    act.findPasswordDialog.show();
                                }
                            }
                            else {
                                // Every remaining failure shows an error toast chosen from the
                                // reason code.
                                RCToast.showError(act, reason);
                            }
                        }
                    }
                    break;

                default:
                    throw new RuntimeException("eeee");
            }
        }
    }
    /**
     * Its listener is set in onCreate to the same register handler used by registerView.
     */
    public RegisterTipPopWindow registerTipWindow;
    public NoSimTipPopWindow noSimTipWindow;
    /**
     * Created lazily by MyHandler after repeated failures and cancelled in onDestroy if it is
     * showing.
     */
    public RcConfirmDialog findPasswordDialog;
    /**
     * Built once in onCreate and shown by onBackPressed in place of leaving directly.
     */
    public BaseDialog exitDialog;

    /**
     * The most recent area-config request. onAreaConfig compares the returned tag against this
     * object, so assigning a new action makes results for the old one be ignored.
     */
    public EnvAction envAction;
    /**
     * The area configuration chosen from the latest successful fetch; ensureEnvConfig treats null
     * or an unavailable config as not ready.
     */
    public EnvConfigInfo envInfo;

    /**
     * Callback for one area-config request: success is true once a config is chosen and saved, and
     * false when the fetch failed.
     */
    public interface EnvAction {

        void onEnvChecked(boolean success);

    }

    // 区域配置不可用时重新拉取，并返回 false
    public final boolean ensureEnvConfig() {
        // Gate for the country picker, register and forgot-password actions. When it returns false
        // the caller skips its action, and because the action installed here does nothing, the
        // user must tap again once the config has arrived.
        boolean isPassed = envInfo != null && envInfo.isAvailable();
        if (!isPassed) {
            // Shows the error status and a loading state, then refetches without login params. The
            // new action replaces any pending one, so an older login or next-step request stops
            // receiving results.
            showStatus(R.string.error_10008);

            envAction = new EnvAction() {

                @Override
                public void onEnvChecked(boolean success) {

                }
            };

            showLoading();
            EnvConfig.getAreaConfig(this, false, null, envAction);
        }
        return isPassed;
    }

    // 只处理当前 envAction 对应的结果；有多个区域配置时让用户选择
    @Override
    public final void onAreaConfig(boolean success, List list, final Object tag) {
        // The tag must be the very same object as the current envAction; results for replaced
        // actions, or results arriving while the activity is inactive, are dropped.
        if (envAction == tag && isActive()) {
            hideKeyboard();
            if (success) {
                // With more than one config the user picks from a bottom sheet. The selection
                // callback checks the tag again, because another request may have replaced
                // envAction while the sheet was open.
                if (list.size() > 1) {
                    BottomItemFragment fragment = BottomItemFragment.Companion.newInstance(list,
                            new BottomItemFragment.OnItemListener<EnvConfigInfo>() {
                                @Override
                                public void onItemSelected(EnvConfigInfo info) {
                                    if (envAction == tag) {
                                        envInfo = info;
                                        EnvConfig.saveEnvConfig(info);
                                        EnvAction action = envAction;
                                        if (action != null) {
                                            action.onEnvChecked(true);
                                        }
                                    }
                                }
                            });
                    // Not cancelable, so the pending action waits for a choice instead of being
                    // left unresolved by dismissing the sheet.
                    fragment.setCancelable(false);
                    if (isActive()) {
                        fragment.show(getSupportFragmentManager(), "env");
                    }
                } else {
                    if (envAction != tag) {
                        return;
                    }
                    // A single config is adopted and saved without asking the user.
                    envInfo = (EnvConfigInfo) list.get(0);
                    EnvConfig.saveEnvConfig(envInfo);
                    EnvAction action = envAction;
                    if (action != null) {
                        action.onEnvChecked(true);
                    }
                }
            } else {
                // A failed fetch reports false to the matching action; for example, the login and
                // next-step actions then show error_10008.
                EnvAction action = envAction;
                if (action != tag) {
                    return;
                }
                if (action != null) {
                    action.onEnvChecked(false);
                }
            }
        }
    }

    public ActionMenuView menuView;

    @Override
    public final void onCreate(Bundle savedInSatanceState) {
        super.onCreate(savedInSatanceState);
        // Created before any login can start, so onLoginResult always has a handler bound to this
        // activity's main looper.
        loginHandler = new MyHandler(this);
        setContentView(R.layout.activity_account_login);
        new AndroidBug5497Workaround(this);

        ToolBarUtil.setupToolbar(getToolbar(), this, "",
                getResources().getDrawable(R.drawable.black_icon_more_70), navigationListener);
        ToolBarUtil.setActionBarColor(this, Color.TRANSPARENT);
        // 0 when no zone has been saved; the block below uses 0 to decide between showing the hint
        // and showing the saved code and name.
        countryCode=  GlobalSpUtil.getInstance().getInt(0, "countrycode");
        menuView = (ActionMenuView)findViewById(R.id.action);
        logoView= (ImageView) findViewById(R.id.ivLogo);
        passwordLayout = (RelativeLayout) findViewById(R.id.ll_password);
        countryZoneLayout = (RelativeLayout) findViewById(R.id.country_and_zone_rlayout);
        countryNameView = (TextView) findViewById(R.id.country_name_tv);
        countryCodeView = (TextView) findViewById(R.id.country_code_tv);
        countryHintView = (TextView) findViewById(R.id.country_hint_tv);
        countryHintView.setText(ArbChatApplication.getResString(R.string.please_select_country_zone));

        TextView helloView =findViewById(R.id.tv_hi);
        String hi = Utils.formatArgs(ArbChatApplication.getResString(R.string.hi),
                ArbChatApplication.getResString(R.string.app_name));
          helloView.setText(hi);
        TextView phoneLoginView = (TextView) findViewById(R.id.tv_phone_login);
          phoneLoginView.setText(ArbChatApplication.getResString(R.string.phone_login));

        TextView zoneView = findViewById(R.id.tv_zone);
        zoneView.setText(ArbChatApplication.getResString(R.string.zone_code));
        TextInputLayout inputLayout= findViewById(R.id.textinputlayout);
        inputLayout.setHint(ArbChatApplication.getResString(R.string.phone_number));
        phoneInput = (TextInputEditText) findViewById(R.id.activity_account_login_phone_number);

        TextInputLayout passwordInputLayout = findViewById(R.id.textinputlayout_password);
        passwordInputLayout.setHint(ArbChatApplication.getResString(R.string.password));

        passwordInput = (TextInputEditText) findViewById(R.id.activity_account_login_password);
        // Gives the password field the same typeface as the phone field.
        passwordInput.setTypeface(phoneInput.getTypeface());

        deletePhoneButton = (Button) findViewById(R.id.activity_account_login_btn_delete_phone_number);
        deletePasswordButton = (Button) findViewById(R.id.activity_account_login_btn_delete_password);
        hidePasswordButton = (Button) findViewById(R.id.hide_password);
        loginButton = (TextView) findViewById(R.id.activity_account_login_btn_login);
        loginButton.setText(ArbChatApplication.getResString(R.string.login));
        registerView = (TextView) findViewById(R.id.activity_account_login_register_tv);
        registerView.setText(ArbChatApplication.getResString(R.string.now_register));
        registerView.setEnabled(true);

        protocolView = (TextView) findViewById(R.id.user_protocol_tv);
        String app = ArbChatApplication.getResString(R.string.app);
        String protocolText = Utils.formatArgs(ArbChatApplication.getResString(R.string.user_protocol), app);
        protocolView.setText(Html.fromHtml(protocolText));
        nextStepView = (TextView) findViewById(R.id.tv_next);
        nextStepView.setText(ArbChatApplication.getResString(R.string.next_step1));
        registerTipWindow = new RegisterTipPopWindow(this);
        noSimTipWindow = new NoSimTipPopWindow(this);

        // With a saved code, the text becomes the formatted code and the name comes from the cache
        // key "country_Name_<code>". For example, code 65 reads "country_Name_65" and falls back
        // to an empty name.
        if (countryCode ==0) {
            countryHintView.setVisibility(View.VISIBLE);
        } else {
            countryHintView.setVisibility(View.GONE);
            String countryName=GlobalSpUtil.getInstance().getString("country_Name_" + countryCode, "");
            countryCodeView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.country_code_s), countryCode));
            countryNameView.setText(countryName);

        }

        // The exit button opens GuidesActivity and finishes this screen; the "think" button only
        // dismisses the dialog.
        if (exitDialog == null) {
            exitDialog = new BaseDialog(this, R.style.dialog);
            exitDialog.setContentView(R.layout.dialog_exit_login_page);
            ((TextView) exitDialog.findViewById(R.id.tv_exit)).setText(ArbChatApplication.getResString(R.string.exit_logint));
            ((TextView) exitDialog.findViewById(R.id.tv_exit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    Intent intent = new Intent(AccountLoginActivity.this, GuidesActivity.class);
                    ActivityUtil.startActivitySafely(AccountLoginActivity.this, intent);
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ((TextView) exitDialog.findViewById(R.id.tv_think)).setText(ArbChatApplication.getResString(R.string.think));
            ((TextView) exitDialog.findViewById(R.id.tv_think)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ((TextView) exitDialog.findViewById(R.id.tv_exit_tip)).setText(ArbChatApplication.getResString(R.string.exit_login_tip));
        }
        // Hides the protocol link while the keyboard is up and shows it again when the keyboard is
        // hidden.
        KeyboardUtil keyboardUtil = new KeyboardUtil(this);
        keyboardUtil.setKeyboardChangeListener(new KeyboardUtil.KeyboardChangeListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                protocolView.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                protocolView.setVisibility(View.VISIBLE);
            }
        });

        Intent intent = getIntent();
        String prePhone = intent.getStringExtra("phone_num");
        // The default zone comes from a string resource parsed as an int; it is used only when the
        // caller passes "phone_num" without "phone_code".
        int regZoneCode = intent.getIntExtra("phone_code",Integer.parseInt(ArbChatApplication.getResString(R.string.default_zone_code)));
        HashMap params;
        // A prefilled number skips the existence check: the zone is saved, the next-step view is
        // hidden, and the password field and login button are shown directly.
        if (prePhone != null) {
            countryHintView.setVisibility(View.GONE);
            countryCode=regZoneCode;
            GlobalSpUtil.getInstance().saveInt(countryCode, "countrycode");
            String countryName=GlobalSpUtil.getInstance().getString("country_Name_" + countryCode, "");
            countryCodeView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.country_code_s), countryCode));
            // Without a cached name, eight known codes map to name resources; any other code
            // leaves the name view unchanged.
            if(Utils.isBlank(countryName)){
                switch (regZoneCode) {
                    case 1:
                        countryNameView.setText(ArbChatApplication.getResString(R.string.US));
                        break;
                    case 60:
                        countryNameView.setText(ArbChatApplication.getResString(R.string.MY));
                        break;
                    case 65:
                        countryNameView.setText(ArbChatApplication.getResString(R.string.SG));
                        break;
                    case 84:
                        countryNameView.setText(ArbChatApplication.getResString(R.string.VN));
                        break;
                    case 852:
                        countryNameView.setText(ArbChatApplication.getResString(R.string.HK));
                        break;
                    case 853:
                        countryNameView.setText(ArbChatApplication.getResString(R.string.MO));
                        break;
                    case 886:
                        countryNameView.setText(ArbChatApplication.getResString(R.string.TW));
                        break;
                    case 86:
                        countryNameView.setText(ArbChatApplication.getResString(R.string.CN));
                        break;
                }
            }else{
                countryNameView.setText(countryName);
            }

            phoneInput.setText(prePhone);
            // Assigned by hand because the phone text watcher is attached later in onCreate, so
            // this setText does not update phoneLength.
            phoneLength = phoneInput.length();
            nextStepView.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            registerView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            // These params are passed to the initial area-config fetch at the end of onCreate.
            params = EnvConfig.buildLoginParams(1, getFullPhoneNumber(), "");
        } else {
            // Without a prefilled number, the last saved account, if any, supplies the local part
            // of the phone number.
            GTAccount account = GlobalSpUtil.getInstance().getLatestAccount();

            if (account!= null) {
                countryCode= GlobalSpUtil.getInstance().getInt(0, "countrycode");
                LogUtil.info("AccountLoginActivity", "try to login " + account.toString());
                // Only numbers starting with "+" are restored. "+60-12345" splits on "-" and shows
                // "12345". Without a dash, the length of "+" plus the saved code is cut off: code
                // 60 and "+6012345" give "12345".
                if (account.number!=null && account.number.startsWith("+")) {
                    if(account.number.contains("-")){
                        String[] parts = account.number.split("-");
                        phoneInput.setText(parts[1]);
                    }else {
                        String phoneNumber=account.number;
                        if(phoneNumber.startsWith("%2b")){
                            phoneNumber=  phoneNumber.replace("%2b", "+");
                        }
                        if(!TextUtils.isEmpty(phoneNumber)){
                            phoneNumber=phoneNumber.substring(("+" + countryCode).length());
                            phoneInput.setText(phoneNumber);

                        }

                    }
                    passwordInput.setText("");
                    // Computed here for the same reason as above: the watcher is not attached yet.
                    // phoneFocused is still false at this point, since its focus listener is also
                    // attached later.
                    phoneLength = phoneInput.getText().toString().length();
                    if (phoneLength > 0) {
                        if (phoneFocused) {
                            deletePhoneButton.setVisibility(View.VISIBLE);
                        }
                        nextStepView.setEnabled(true);
                    } else {
                        deletePhoneButton.setVisibility(View.GONE);
                        nextStepView.setEnabled(false);
                    }
                    if (phoneInput.isFocused()) {
                        phoneInput.clearFocus();
                    }
                } else {
                    if (passwordInput.isFocused()) {
                        passwordInput.clearFocus();
                    }
                }
            } else {
                if (passwordInput.isFocused()) {
                    passwordInput.clearFocus();
                }
            }
            // No params are sent with the initial fetch in this case.
            params = null;
        }

        countryZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when a usable area config is present; its result returns
                // with request code 1.
                if (ensureEnvConfig()) {
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_phoneLogin_click");
                    builder.put("phoneLogin_event", "区号选择");
                    builder.build().track2();
                    AccountLoginActivity.this.startActivityForResult(new
                            Intent(AccountLoginActivity.this,
                            CountryCodeAct.class), 1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Login starts by fetching the area config with login params. The real work runs in the
        // action's callback, which fires only if this action is still the current one.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.report("app_phoneLogin_click", "phoneLogin_event", "登录");

                // This local shadows the countryCode field. The check uses the code view's text,
                // which is what the user sees, not the numeric field.
                String countryCode =AccountLoginActivity.this.countryCodeView.getText().toString().trim();
                if (TextUtils.isEmpty(countryCode)) {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.please_select_country_zone);
                } else {
                    // Cleared here and set back to true only by the success branch of MyHandler.
                    ArbChatApplication.enabled = false;
                    envAction = new EnvAction() {

                        @Override
                        public void onEnvChecked(boolean success) {
                            if (success) {
                                String phoneNumber = getFullPhoneNumber();
                                // The password is trimmed and then SHA-1 hex-encoded before
                                // sending, so " abc " and "abc" produce the same hash.
                                String phonePwd =GameTalkEncrypt.sha1Hex(passwordInput.getText().toString().trim());
                                if (NetUtil.isNetworkConnected()) {
                                    // This activity is passed in and implements ILoginEvent; the
                                    // outcome is expected to come back through onLoginResult.
                                    LoginLogoutUtil.login(AccountLoginActivity.this, AccountLoginActivity.this,
                                            1, phoneNumber, phonePwd);
                                } else {
                                 RCToast.showMessageRes(ArbChatApplication.instance,R.string.net_is_invalid_tip);
                                }
                            } else {
                                showStatus(R.string.error_10008);
                            }
                        }
                    };

                    showLoading();

                    EnvConfig.getAreaConfig(AccountLoginActivity.this, true, EnvConfig.buildLoginParams(1, getFullPhoneNumber(), ""), envAction);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Next step resolves the area config first, then asks the server whether the full number
        // is registered, and uses the answer to switch the screen into login or register mode.
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.report("app_phoneLogin_click", "phoneLogin_event", "下一步");
                String countryCode =AccountLoginActivity.this.countryCodeView.getText().toString().trim();
                if (TextUtils.isEmpty(countryCode)) {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.please_select_country_zone);
                } else {
                    envAction = new EnvAction() {

                        @Override
                        public void onEnvChecked(boolean success) {
                            if (success) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                                }
                                RcProgressDialog.showProgress(AccountLoginActivity.this, ArbChatApplication.getResString(R.string.wait_a_moment), true);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("action", "login.checkMobile");
                                map.put("mobile", getFullPhoneNumber());
                                // The request carries the action name, the full number formatted
                                // as "+code-local", and the device id.
                                map.put("deviceId", DeviceUtil.getDeviceId(ArbChatApplication.instance));
                                HttpsUtils.requestWithAction(Constants.indexUrl, "login.checkMobile", HttpsUtils.HttpMethod.POST, map, new HttpsUtils.OnHttpsRequestListener() {

                                    @Override
                                    public void onResult(int resultCode, Object httpResult, int param, Object tag) {
                                        String result = (String) httpResult;
                                        RcProgressDialog.dismissProgress();
                                        // Anything other than HTTP 200 with an accepted status
                                        // shows the no_net toast, and the next-step view stays
                                        // visible so the user can retry.
                                        if (resultCode == 200) {
                                            try {
                                                JSONObject json = new JSONObject(result);
                                                if (JSONUtil.hasStatusWithoutCode(json)) {
                                                    JSONObject data = JSONUtil.getResponseData(json);
                                                    // A missing "exist" key makes getBoolean throw
                                                    // JSONException, which lands in the catch below with
                                                    // the same toast.
                                                    boolean exist = data.getBoolean("exist");
                                                    // A registered number reveals the password field and
                                                    // the login button.
                                                    if (exist) {    // 登录
                                                        loginButton.setVisibility(View.VISIBLE);
                                                        passwordLayout.setVisibility(View.VISIBLE);
                                                    } else {  // 注册

                                                        // An unknown number reveals the register link and
                                                        // shows the register tip window.
                                                        registerView.setVisibility(View.VISIBLE);
                                                        registerTipWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                                    }
                                                    // Hidden in both the login and register cases,
                                                    // because the number has been checked.
                                                    nextStepView.setVisibility(View.GONE);
                                                } else {
                                                    RCToast.showToast(AccountLoginActivity.this, null, null, ArbChatApplication.getResString(R.string.no_net));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                RCToast.showToast(AccountLoginActivity.this, null, null, ArbChatApplication.getResString(R.string.no_net));
                                            }
                                        } else {
                                            RCToast.showToast(AccountLoginActivity.this, null, null, ArbChatApplication.getResString(R.string.no_net));
                                        }
                                    }
                                }, DEFAULT_FLAG, null);
                            } else {
                                showStatus(R.string.error_10008);
                            }
                        }
                    };
                    showLoading();

                    EnvConfig.getAreaConfig(AccountLoginActivity.this, true, EnvConfig.buildLoginParams(1, getFullPhoneNumber(), ""), envAction);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
       // Shared by registerView and the register tip window. It sets requestType to 1 and opens
       // the web checker with type=1, so its request-99 result goes to RegisterActivity2.
       View.OnClickListener registerClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ensureEnvConfig()) {
                    EventReporter.report("app_unregisteredPopup_click", "unregisteredPopup_event", "马上注册");
                    requestType = 1;
                    Intent i = new Intent(AccountLoginActivity.this,
                            BaseWebViewActivity.class);
                    String url = Constants.mobiCheckerUrl + "&type=1&country=+" + countryCode + "&mobile=" + phoneInput.getText().toString();
                    i.putExtra("base_webview_url", url);
                    AccountLoginActivity.this.startActivityForResult(i, 99);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        registerTipWindow.listener = registerClickListener;
        registerView.setOnClickListener(registerClickListener);

        noSimTipWindow.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              noSimTipWindow.dismiss();
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // Keeps the login button and the phone-stage views in step with the phone text.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trimmed, so a number made only of spaces counts as empty.
                phoneLength = s.toString().trim().length();
                if (phoneLength > 0 && passwordLength > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
                /**
                 * 在未注册用户弹窗中修改手机号时，隐藏注册按钮，切换回登录或下一步显示
                 */
                if (registerView.getVisibility() == View.VISIBLE) {
                    // The existence check belonged to the earlier number, so an edit hides the
                    // register link and falls back to the login button or the next-step view,
                    // depending on which stage was reached.
                    registerView.setVisibility(View.GONE);
                    if (passwordLayout.getVisibility() == View.VISIBLE) {
                        loginButton.setVisibility(View.VISIBLE);
                    } else {
                        nextStepView.setVisibility(View.VISIBLE);
                    }
                }
                if (phoneLength > 0) {
                    // Reported on every change that leaves non-empty text, so each keystroke sends
                    // an event.
                    EventReporter.report("app_phoneLogin_click", "phoneLogin_event", "输入手机号框");
                    if (phoneInput.isFocused()) {
                        deletePhoneButton.setVisibility(View.VISIBLE);
                    }
                    nextStepView.setEnabled(true);
                } else {
                    // Emptying the number returns the screen to the next-step stage and hides the
                    // password, register and login views.
                    deletePhoneButton.setVisibility(View.GONE);
                    nextStepView.setEnabled(false);

                    nextStepView.setVisibility(View.VISIBLE);

                    passwordLayout.setVisibility(View.GONE);
                    registerView.setVisibility(View.GONE);
                    loginButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Kept in a field so that the text watcher shows the delete button only while the
                // phone field has focus.
                phoneFocused = hasFocus;
                if (hasFocus) {
                    int length = phoneInput.getText().toString().length();
                    if (length > 0) {
                        deletePhoneButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    deletePhoneButton.setVisibility(View.GONE);
                }

            }
        });

        // The watcher receives the password field and true in its constructor; its own
        // afterTextChanged still runs through the super call below.
        passwordInput.addTextChangedListener(new LimitedTextWatcher(passwordInput, true) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                passwordLength = s.toString().trim().length();
                if (phoneLength > 0 && passwordLength > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }

                if (passwordLength > 0) {
                    EventReporter.report("app_phoneLogin_click", "phoneLogin_event", "输入密码框");
                    // Selected marks the delete button as armed; its click handler clears the text
                    // only while it is selected.
                    if (passwordFocused) {
                        deletePasswordButton.setSelected(true);
                        deletePasswordButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    deletePasswordButton.setVisibility(View.GONE);
                    deletePasswordButton.setSelected(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });



        // Clearing the text triggers the phone watcher, which resets the screen to the next-step
        // stage before focus returns to the phone field.
        deletePhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountLoginActivity.this.phoneInput.setText("");
                if (AccountLoginActivity.this.passwordInput.isFocused()) {
                    AccountLoginActivity.this.passwordInput.clearFocus();
                }
                AccountLoginActivity.this.phoneInput.requestFocus();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The show/hide toggle and the delete button are visible only while the password field has
        // focus.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordFocused = hasFocus;
                if (passwordFocused) {
                    hidePasswordButton.setVisibility(View.VISIBLE);
                    int length = passwordInput.getText().toString().length();
                    if (length > 0) {
                        deletePasswordButton.setVisibility(View.VISIBLE);
                        deletePasswordButton.setSelected(true);
                    } else {
                        deletePasswordButton.setVisibility(View.GONE);
                        deletePasswordButton.setSelected(false);
                    }
                } else {
                    deletePasswordButton.setVisibility(View.GONE);
                    hidePasswordButton.setVisibility(View.GONE);
                }
            }
        });
        hidePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching between password and visible-password input types masks or reveals the
                // text; activated and selected mirror the state for the button's drawable.
                if (passwordVisible) {
                    hidePasswordButton.setActivated(false);
                    hidePasswordButton.setSelected(false);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                } else {
                    hidePasswordButton.setActivated(true);
                    hidePasswordButton.setSelected(true);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        deletePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when armed, meaning the password had text while focused; otherwise the
                // click is only tracked.
                if (v.isSelected()) {

                    passwordInput.setText("");
                    if (phoneInput.isFocused()) {
                        phoneInput.clearFocus();
                    }
                    passwordInput.requestFocus();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        protocolView.setOnClickListener(this);

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click schedules a reset after 3000 ms. Example: five clicks within
                // those 3 seconds bring the count to 5 and open PingHostActivity once. The reset
                // later sets the count back to 0, and clicks beyond five before that do not reopen
                // the activity.
                if(logoClickCount==0){
                    logoView.postDelayed(resetClickRunnable,3000);
                }
               logoClickCount++;
               if(logoClickCount==5) {
                   Intent intent = new Intent(AccountLoginActivity.this, PingHostActivity.class);
                   ActivityUtil.startActivitySafely(AccountLoginActivity.this, intent);
               }
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Receives the remaining activity results in onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        // An empty action, so the initial fetch only stores or lets the user choose envInfo.
        // params hold the prefilled number when one was given, and null otherwise.
        envAction = new EnvAction() {

            @Override
            public void onEnvChecked(boolean success) {

            }
        };

        showLoading();

        EnvConfig.getAreaConfig(this, false, params, envAction);

    }

    /**
     * Run 3000 ms after the first logo click to restart the five-click count.
     */
    public final Runnable resetClickRunnable=new Runnable() {
        @Override
        public void run() {
            logoClickCount=0;
        }
    };
    /**
     * Joins "+", the code, "-", and the trimmed local number. Example: code 86 and " 12345 " give
     * "+86-12345".
     */
    public final String getFullPhoneNumber() {
        return "+" + countryCode + "-" + phoneInput.getText().toString().trim();
    }

    @Override
    public final void resumeReport() {
    }
    @Override
    public final void pauseReport() {
        String pauseName= ReportUtil.appName;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web checker's extras are copied into the next screen's intent. If data is null, the
        // NullPointerException is caught and this screen stays open.
        if (requestCode == 99) {
            try {
                Intent intent = new Intent();
                intent.putExtra("phone_num", data.getStringExtra("phone_num"));
                intent.putExtra("token", data.getStringExtra("token"));
                intent.putExtra("code", data.getStringExtra("code"));
                // requestType chooses the target: 1 opens RegisterActivity2 and 2 opens
                // ResetPasswordActivity. This screen finishes only after startActivity returns
                // normally.
                if (requestType == 1) {
                    intent.setClass(AccountLoginActivity.this, RegisterActivity2.class);
                }
                if (requestType == 2) {
                    intent.setClass(AccountLoginActivity.this, ResetPasswordActivity.class);
                }
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == 2) {
            Country country = (Country) data.getSerializableExtra("country");
            if (country == null) {
                return;
            }
            // A new non-zero code is saved, and the flow goes back to the next-step stage, because
            // earlier checks were for the old code.
            if (country.mobileCode != 0) {
                countryHintView.setVisibility(View.GONE);
                countryCode = country.mobileCode;
                GlobalSpUtil.getInstance().saveInt(countryCode, "countrycode");
                countryCodeView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.country_code_s), country.mobileCode));
                nextStepView.setEnabled(!TextUtils.isEmpty(phoneInput.getText().toString().trim()));
                nextStepView.setVisibility(View.VISIBLE);
                deletePhoneButton.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                registerView.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
            }
            // The name is cached under the code that is current after the update above, so later
            // launches can show it without the picker.
            if(!TextUtils.isEmpty(country.name)) {
                countryNameView.setText(country.name);
                GlobalSpUtil.getInstance().saveString("country_Name_" + countryCode, country.name);
            }

        } else {
            // Any other result dismisses the progress dialog and goes to the CallbackManager.
            RcProgressDialog.dismissProgress();
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back never leaves directly; it shows the exit dialog unless that dialog is already
        // showing or the activity is finishing.
        if (!exitDialog.isShowing() && !isFinishing()) {
            exitDialog.show();
        }
    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the toolbar's ActionMenuView instead of the menu passed in, then wires the
        // forgot-password action view.
        getMenuInflater().inflate(R.menu.menu_login,menuView.getMenu());
        MenuItem forgetPwdItem= menuView.getMenu().findItem(R.id.menu_login);
        View actionView=forgetPwdItem.getActionView();
        TextView willDelView=(TextView) actionView.findViewById(R.id.tv_forgot_password);
        willDelView.setText( ArbChatApplication.getResString(R.string.forget_pwd));
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gated like the other web flows; requestType 2 with type=2 in the URL routes the
                // request-99 result to ResetPasswordActivity.
                if (ensureEnvConfig()) {
                    EventReporter.report("app_phoneLogin_click", "phoneLogin_event", "忘记密码");
                    requestType = 2;
                    Intent i = new Intent(AccountLoginActivity.this,
                            BaseWebViewActivity.class);
                    String url = Constants.mobiCheckerUrl + "&type=2&country=+" + countryCode + "&mobile=" + phoneInput.getText().toString();
                    i.putExtra("base_webview_url", url);
                    AccountLoginActivity.this.startActivityForResult(i, 99);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    public MyHandler loginHandler;

    public boolean phoneFocused, passwordFocused;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Attached only to protocolView, so every call opens the privacy page in a web view in a
        // new task.
        Intent i = new Intent(AccountLoginActivity.this,
                BaseWebViewActivity.class);
        i.putExtra("actionbar_title", Utils.formatArgs(ArbChatApplication.getResString(R.string.privacy_title),
                ArbChatApplication.getResString(R.string.app_name)));
        String url = Constants.privacyUrl;
        i.putExtra("base_webview_url", url);
        i.putExtra("isJump2FirstPage", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        String pauseName= ReportUtil.appName;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public final void onDestroy() {
        // Unregisters from login events, so no outcome arrives after destruction.
        LoginEventDispatcher.INSTANCE.removeListener(this);
        RcProgressDialog.dismissProgress();
        if (loginHandler != null) {
            // Clearing the weak reference makes any already-queued message return early in
            // handleMessage.
            if (loginHandler.activityRef!= null) {
                loginHandler.activityRef.clear();
            }
            loginHandler = null;
        }
        if (findPasswordDialog != null && findPasswordDialog.isShowing()) {
            findPasswordDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On first resume the launch intent's status is read: 3 shows the forced-logout toast, and
        // 4 shows the ban dialog with "extra_reason".
        if (firstResume) {
            Intent intent = getIntent();
            if (intent != null) {
                int status = intent.getIntExtra("extra_statu", 0);
                switch (status) {
                    case 3:
                        RCToast.showMessageRes(this, R.string.forced_logout_prompt);
                        LogUtil.info("TEST", "EXIT_KROOM accountlogin");
                        break;
                    case 4:
                        String reason = intent.getStringExtra("extra_reason");
                        UserBeBanDialog dlg = new UserBeBanDialog(this, reason);
                        dlg.show();
                        break;
                }
            }
        }
        firstResume = false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes hide the soft keyboard from the focused view's
        // window.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void onLoginResult(int subType, int reason, String obj) {
        LogUtil.info("AccountLoginActivity", "login res: sub_type=" + subType + ",reason=" + reason);
        // Unregisters after the first outcome, so one login attempt delivers a single result here.
        LoginEventDispatcher.INSTANCE.removeListener(this);
        if (loginHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = subType;
            msg.arg2 = reason;
            msg.obj = obj;
            // Removes any pending what-1 message first, so only the newest outcome is handled.
            loginHandler.removeMessages(1);
            loginHandler.sendMessage(msg);
        }
    }
}
