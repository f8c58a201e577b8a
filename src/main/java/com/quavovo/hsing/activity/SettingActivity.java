/*
 * Builds the settings screen and routes its taps. onCreate sets the layout and toolbar, sends
 * every row's clicks to onClick, fills the labels with localized strings and shows the works-cache
 * size. It also subscribes to three EventBus types and hides the privacy row for low noble levels.
 * Most rows open another screen. The clear-cache and logout rows open a confirm dialog that is
 * built once and reused; confirming shows a shared progress dialog and starts background work.
 * onEvent later dismisses that progress dialog, and onDestroy unsubscribes and closes whatever
 * dialogs are still open.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.compose.ComposeMainActivity;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

/**
 * 设置页面.
 * 
 */
public class SettingActivity extends BasicUmengReportActivity
		implements
			View.OnClickListener,
			CompoundButton.OnCheckedChangeListener ,
		EventBus.EventSubscriber{
	/**
	 * Kept as a field so onEvent can rewrite the size after a clear-cache result; onEvent
	 * null-checks it.
	 */
	public TextView cacheSizeTv;

	/**
	 * Both confirm dialogs are created lazily on the first tap of their row and reused after that;
	 * onDestroy dismisses and clears them.
	 */
	public RcConfirmDialog exitDialog;
	public RcConfirmDialog clearCacheDialog;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ToolBarUtil.setBackButtonByRes(getToolbar(),this, R.string.setting, navigationListener);
		findViewById(R.id.activity_setting_msg_notify_layout).setOnClickListener(this);
		findViewById(R.id.activity_setting_account_binding_layout).setOnClickListener(this);
		findViewById(R.id.activity_setting_about_layout).setOnClickListener(this);
		findViewById(R.id.activity_setting_feedback_layout).setOnClickListener(this);
		findViewById(R.id.activity_setting_help_layout).setOnClickListener(this);
		findViewById(R.id.activity_setting_clear_cache_layout).setOnClickListener(this);
		findViewById(R.id.activity_setting_privacy_policy_layout).setOnClickListener(this);
		findViewById(R.id.activity_setting_exit_tv).setOnClickListener(this);
		findViewById(R.id.activity_setting_black_layout).setOnClickListener(this);
		findViewById(R.id.activity_setting_privacy_layout).setOnClickListener(this);
        findViewById(R.id.llLanguage).setOnClickListener(this);

		// getCacheSize may return null, and then the label keeps its layout text.
		cacheSizeTv = (TextView) findViewById(R.id.activity_setting_cache_size_tv);
		String cacheSize = WorksPlayCache.getInstance().getCacheSize();
		if (cacheSize != null) {
			cacheSizeTv.setText(cacheSize);
		}


		TextView tvPrivacy=(TextView)findViewById(R.id.tv_privacy);
		tvPrivacy.setText(ArbChatApplication.getResString(R.string.privacy_opt));

		TextView tvMsgNotify=(TextView)findViewById(R.id.tv_msg_notify);
		tvMsgNotify.setText(ArbChatApplication.getResString(R.string.msg_notify));

		TextView tvAccountBinding=(TextView)findViewById(R.id.tv_account_binding);
		tvAccountBinding.setText(ArbChatApplication.getResString(R.string.account_binding));

		TextView tvAboutHsing=(TextView)findViewById(R.id.tv_about_hsing);
		// The about label is a format string filled with the app name, so the text follows
		// whatever app_name resolves to in the current locale.
		tvAboutHsing.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string
                .about_hsing), ArbChatApplication.getResString(R.string.app_name)));

		TextView tvFeedback=(TextView)findViewById(R.id.tv_feedback);
		tvFeedback.setText(ArbChatApplication.getResString(R.string.feedback));

		TextView tvHelpCenter=(TextView)findViewById(R.id.tv_help_center);
		tvHelpCenter.setText(ArbChatApplication.getResString(R.string.help_center));

		TextView tvBlackList=(TextView)findViewById(R.id.tv_black_list);
		tvBlackList.setText(ArbChatApplication.getResString(R.string.black_list));

		TextView tvClearWorksCache=(TextView)findViewById(R.id.tv_clear_works_cache);
		tvClearWorksCache.setText(ArbChatApplication.getResString(R.string.clear_works_cache));

		TextView tvPrivacyPolicy=(TextView)findViewById(R.id.tv_privacy_policy);
		tvPrivacyPolicy.setText(ArbChatApplication.getResString(R.string.privacy_policy));

		TextView tvLogout=(TextView)findViewById(R.id.activity_setting_exit_tv);
		tvLogout.setText(ArbChatApplication.getResString(R.string.logout));

		TextView tvLanguage=(TextView)findViewById(R.id.tvLanguage);
		tvLanguage.setText(ArbChatApplication.getResString(R.string.setting_language));

		// Registers for event types 208, 6733 and 4102, which onEvent switches on; the matching
		// unsubscribe in onDestroy must stay, or the bus would keep calling a destroyed activity.
		EventBus.getInstance().subscribe(this,208,
				6733,
				4102);

		NewUserInfo info= NewUserInfoUtil.getInstance().getMyUserInfo();
		// The privacy row only shows at noble_level 5 or above; for example, level 4 gives GONE
		// and level 5 gives VISIBLE.
		findViewById(R.id.activity_setting_privacy_layout).setVisibility(info.noble_level<5?View.GONE:View.VISIBLE);
	}

	@Override
	public final void onEvent(EventBus.Event event) {
		// Events that arrive while the activity is finishing are dropped, so no toast or view
		// update targets a closing screen.
		if (isFinishing()) {
			return;
		}
		String sCacheSize="";
		switch (event.type) {
			case 6733:
				// Every handled event type dismisses the shared progress dialog, whichever action
				// opened it.
				RcProgressDialog.dismissProgress();
                if (event.sticky && event.payload3 != null) {
                    ((Boolean) event.payload3).booleanValue();
                }
				break;
			// 清除缓存结果
			case 208:
				RcProgressDialog.dismissProgress();
				// For the clear-cache result, the event's sticky flag is read as success: true
				// shows cache_cleared, false shows clear_fail.
				if(event.sticky) {
					RCToast.showMessageRes(getApplicationContext(), R.string.cache_cleared);
				}else{
					RCToast.showMessageRes(getApplicationContext(), R.string.clear_fail);
				}
				// The size is read again after the attempt, so the label shows what is actually
				// left even when clearing failed.
				sCacheSize = WorksPlayCache.getInstance().getCacheSize();
				if (cacheSizeTv != null) {
					cacheSizeTv.setText(sCacheSize);
				}
				break;
			case 4102:
				RcProgressDialog.dismissProgress();
				break;

		}
	}
	@Override
	public final void onDestroy() {
		// Unsubscribing comes first so that no event handler runs while the dialogs below are
		// being torn down.
		EventBus.getInstance().unsubscribe(this);
		// Open dialogs are dismissed and their references dropped so they do not outlive the
		// activity's window.
		if(clearCacheDialog!=null){
			clearCacheDialog.dismiss();
		}
		clearCacheDialog=null;
		if(exitDialog!=null){
			exitDialog.dismiss();
		}
		exitDialog=null;
		// The progress dialog is shown through a static helper, so it is closed here in case a
		// logout or clear is still running.
		RcProgressDialog.dismissProgress();
		super.onDestroy();
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((Integer) buttonView.getTag()).intValue();
		// Checked-change taps are reported to the auto-tracking helper like clicks are.
		SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
	}

	@Override
	public final void pauseReport() {

	}

	@Override
	public final void resumeReport() {
		String appName = ReportUtil.appName;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Dispatches on the tapped view's id; an id with no case does nothing here and still
		// reaches the tracking call at the end.
		switch (v.getId()) {
			case R.id.activity_setting_msg_notify_layout: {
				ActivityUtil.startActivitySafely(SettingActivity.this, new Intent(
						SettingActivity.this, MessageSettingsActivity.class));
				String appName = ReportUtil.appName;
				break;
			}
			case R.id.activity_setting_account_binding_layout: {
				ActivityUtil.startActivitySafely(SettingActivity.this, new Intent(
						SettingActivity.this, AccountBindingActivity.class));
				String appName = ReportUtil.appName;
				break;
			}
			case R.id.activity_setting_about_layout: {
				ActivityUtil.startActivitySafely(SettingActivity.this, new Intent(
						SettingActivity.this, AboutContentActivity.class));
				String appName = ReportUtil.appName;
				break;
			}
			case R.id.activity_setting_feedback_layout: {
				ActivityUtil.startActivitySafely(SettingActivity.this, new Intent(
						SettingActivity.this, FeedbackActivity.class));
				String appName = ReportUtil.appName;
				break;
			}
			case R.id.activity_setting_help_layout:
				Intent intent = new Intent(SettingActivity.this, BaseWebViewActivity.class);
				// The help page opens in the shared web view, with the URL passed under the
				// "base_webview_url" extra.
				intent.putExtra("base_webview_url", Constants.supportUrl);
				ActivityUtil.startActivitySafely(SettingActivity.this, intent);
				break;
			case R.id.activity_setting_clear_cache_layout:
				// The dialog and its listeners are built only on the first tap; later taps reuse
				// the same instance.
				if(clearCacheDialog==null){
					clearCacheDialog=new RcConfirmDialog(this);
					clearCacheDialog.contentGravity = Gravity.CENTER;
					clearCacheDialog.content = ArbChatApplication.getResString(R.string.is_confirm_clear_works_cache);
					// 设置“否”和“是”按钮
					clearCacheDialog.negativeText = ArbChatApplication.getResString(R.string.no);
					clearCacheDialog.negativeListener =
							new GTDialogInterface.OnClickListener() {
								@Override
								public void onButtonClick(RcDialog dialog, int button) {
									dialog.cancel();
								}
							};
					clearCacheDialog.positiveText = ArbChatApplication.getResString(R.string.yes);
					clearCacheDialog.positiveListener =
							new GTDialogInterface.OnClickListener() {
								@Override
								public void onButtonClick(RcDialog dialog, int button) {
									// The confirm dialog is cancelled before the progress dialog
									// is shown; onEvent's 208 branch, marked as the clear-cache
									// result, dismisses the progress dialog and reports the
									// outcome.
									dialog.cancel();
									RcProgressDialog.showProgress(SettingActivity.this);
									WorksPlayCache.getInstance().clearCache();
								}
							};
				}
				// The isShowing check keeps repeated taps from stacking a second show on the open
				// dialog.
				if (!clearCacheDialog.isShowing()) {
					clearCacheDialog.show();
				}

				break;
			case R.id.activity_setting_privacy_policy_layout: {
				Intent privacy_intent = new Intent(SettingActivity.this, BaseWebViewActivity.class);
				// Unlike the help row, this web view also gets an explicit toolbar title through
				// "actionbar_title".
				privacy_intent.putExtra("actionbar_title", ArbChatApplication.getResString(R.string.privacy_policy));
				privacy_intent.putExtra("base_webview_url", Constants.serviceUrl);
				ActivityUtil.startActivitySafely(SettingActivity.this, privacy_intent);
				String appName = ReportUtil.appName;
				break;
			}
			case R.id.activity_setting_exit_tv: {

				// Set up the same way as the clear-cache dialog: built once, with "no" just
				// cancelling and "yes" starting the action.
				if(exitDialog==null){
					exitDialog=new RcConfirmDialog(this);
					exitDialog.contentGravity = Gravity.CENTER;
					exitDialog.content = ArbChatApplication.getResString(R.string.is_confirm_exit);
					// 设置“否”和“是”按钮
					exitDialog.negativeText = ArbChatApplication.getResString(R.string.no);
					exitDialog.negativeListener =
							new GTDialogInterface.OnClickListener() {
								@Override
								public void onButtonClick(RcDialog dialog, int button) {
									dialog.cancel();
								}
							};
					exitDialog.positiveText = ArbChatApplication.getResString(R.string.yes);
					exitDialog.positiveListener =
							new GTDialogInterface.OnClickListener() {
								@Override
								public void onButtonClick(RcDialog dialog, int button) {
									dialog.cancel();
									// The progress dialog stays up while logoutAsync runs; it is
									// closed only by an incoming event in onEvent or by onDestroy.
									RcProgressDialog.showProgress(SettingActivity.this);
									LoginLogoutUtil.logoutAsync();
								}
							};
				}
				if (!exitDialog.isShowing()) {
					exitDialog.show();
				}

				String appName = ReportUtil.appName;
				break;
			}
			case R.id.activity_setting_black_layout: {
				ActivityUtil.startActivitySafely(SettingActivity.this, new Intent(
						SettingActivity.this, BlackListActivity.class));
				String appName = ReportUtil.appName;
				break;
			}
			case R.id.activity_setting_privacy_layout:
				ActivityUtil.startActivitySafely(this, new Intent(SettingActivity.this,
						PrivacySettingsActivity.class));
				break;
            case R.id.llLanguage:
                // The language screen is opened by a route name through a static entry point, not
                // through an Intent built here.
                ComposeMainActivity.startWithRoute("language_setting");
                break;
		}

		// Runs after the switch for every click, so each tap is tracked once whichever branch ran.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}



}
