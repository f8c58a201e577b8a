/*
 * Collects a feedback report: the user picks one of five categories, writes a message of up to 280
 * counted units, and posts it to the API. onCreate binds the views and a text watcher.
 * onCreateOptionsMenu builds the send button, which starts disabled. Radio clicks set typeSelected
 * and feedbackType, and both the watcher and refreshSendButton re-derive whether send is allowed.
 * Pressing send builds a parameter map and hands it to HttpsUtils with a FeedbackIdeaHandler,
 * which shows a progress dialog, then toasts the outcome and closes the screen on success.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FeedbackUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PkgUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.TopToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.ComposeHelpers;

public class FeedbackActivity extends BasicUmengReportActivity implements View.OnClickListener{

	public EditText ideaEditText;
	public RadioButton productSuggestRb;
	public RadioButton usedDoubtRb;
	public RadioButton programBugRb;
	public RadioButton musicErrorRb;
	public RadioButton payErrorRb;
	public TextView ideaLimitTv;
	public TextView musicLinkTv;
	public TextView helpCenterTv;
	public TextView sendTv;
	/**
	 * Set to true by the first category click and never reset here, so after that only
	 * feedbackType and the text decide whether send is enabled.
	 */
	public boolean typeSelected;
	/**
	 * The last count shown in the limit label, from StringUtil.getByteLength on the trimmed text,
	 * not the raw character count.
	 */
	public int wordCount;
	/**
	 * The category buttons that selectExclusiveRadio keeps mutually exclusive; a button missing
	 * from the layout is left out instead of stored as null.
	 */
	public ArrayList<RadioButton> radioButtons;
	public ActionMenuView actionMenuView;
	public View anchorView;
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ToolBarUtil.setBackButtonByRes(getToolbar(),this, R.string.feedback, navigationListener);
		actionMenuView = (ActionMenuView) findViewById(R.id.action);
		anchorView = findViewById(R.id.feedback_idea_sign_anchor_view);
		productSuggestRb = (RadioButton) findViewById(R.id.product_suggest_rb);
		productSuggestRb.setText(ArbChatApplication.getResString(R.string.feedback_type_product_suggest));
		usedDoubtRb = (RadioButton) findViewById(R.id.used_doubt_rb);
		usedDoubtRb.setText(ArbChatApplication.getResString(R.string.feedback_type_used_doubt));
		programBugRb = (RadioButton) findViewById(R.id.program_bug_rb);
		programBugRb.setText(ArbChatApplication.getResString(R.string.feedback_type_program_bug));
		musicErrorRb = (RadioButton) findViewById(R.id.music_error_rb);
		musicErrorRb.setText(ArbChatApplication.getResString(R.string.feedback_type_music_error));
		payErrorRb = (RadioButton) findViewById(R.id.pay_error_rb);
		payErrorRb.setText(ArbChatApplication.getResString(R.string.feedback_type_pay_error));
		ideaEditText = (EditText) findViewById(R.id.feedback_idea_et);
		ideaEditText.setHint(Utils.formatArgs (ArbChatApplication.getResString(R.string.hint_feedback_idea),ArbChatApplication.getResString(R.string.app_name)));
		ideaLimitTv = (TextView) findViewById(R.id.feedback_idea_limit_tv);
		musicLinkTv = (TextView) findViewById(R.id.feedback_music);
		// Wraps the link text in <u> tags so Html.fromHtml renders it underlined as a
		// clickable-looking link, followed by a question mark.
		Spanned msg = Html.fromHtml("<u>" + ArbChatApplication.getResString(R.string.feedback_music) + "</u>" + "? ");
		musicLinkTv.setText(msg);
		// Matches the empty field; the watcher rewrites this label on every edit.
		ideaLimitTv.setText("0/280");
		ideaEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					// Counts the trimmed text, so leading and trailing spaces never use up the 280
					// limit.
					wordCount = StringUtil.getByteLength(s.toString().trim());
					ideaLimitTv.setText(wordCount + "/280");
					boolean allRight = false;
					String idea = ideaEditText.getText().toString().trim();
					// Send is enabled only with a chosen category, non-empty trimmed text and a
					// count of at most 280. For example, a 300-unit message with a category chosen
					// disables send and shows the too-long notice above anchorView.
					if (typeSelected){
						if (!TextUtils.isEmpty(idea)) {
							if (feedbackType != null) {
								allRight = true;
								if (wordCount > 280) {
									allRight = false;
									TopToast.show(FeedbackActivity.this.getBaseContext(),anchorView, R.string.share_too_long);
								}
								sendTv.setEnabled(allRight);
							}
						}else {
							sendTv.setEnabled(false);
						}
					} else {
						sendTv.setEnabled(false);
					}
				} catch (Exception e)
				{
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		inputEditText = ideaEditText;
		productSuggestRb.setOnClickListener(this);
		usedDoubtRb.setOnClickListener(this);
		programBugRb.setOnClickListener(this);
		musicErrorRb.setOnClickListener(this);
		payErrorRb.setOnClickListener(this);
		musicLinkTv.setOnClickListener(this);

		helpCenterTv = (TextView) findViewById(R.id.help_center_tv);
		helpCenterTv.setText(ArbChatApplication.getResString(R.string.go_to_help_center));
		helpCenterTv.setOnClickListener(this);

		TextView tvSelectFbType = (TextView) findViewById(R.id.tv_select_feedback_type);
		tvSelectFbType.setText(ArbChatApplication.getResString(R.string.select_feedback_type));

		// Built in the same order as the buttons appear in the code.
		radioButtons = new ArrayList<>();
		if (productSuggestRb != null) {
			radioButtons.add(productSuggestRb);
		}
		if (usedDoubtRb != null) {
			radioButtons.add(usedDoubtRb);
		}
		if (programBugRb != null) {
			radioButtons.add(programBugRb);
		}
		if (musicErrorRb != null) {
			radioButtons.add(musicErrorRb);
		}
		if (payErrorRb != null) {
			radioButtons.add(payErrorRb);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates into the toolbar's ActionMenuView rather than the menu passed in, so the send
		// control lives in that view's menu.
		getMenuInflater().inflate(R.menu.menu_feed_back, actionMenuView.getMenu());
		View actionView = actionMenuView.getMenu().findItem(R.id.create_room).getActionView();
		// sendTv is assigned only here, so code that runs before the menu is created sees it as
		// null.
		sendTv = (TextView)actionView.findViewById(R.id.tv_create_room);
		sendTv.setText(ArbChatApplication.getResString(R.string.send));
		sendTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		// Starts disabled because no category has been chosen yet.
		sendTv.setEnabled(false);
		sendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String tag = ReportUtil.TAG;
				if(!NetUtil.isNetworkConnected()) {
					RCToast.showToast(ArbChatApplication.instance, null,null,
							ArbChatApplication.getResString(R.string.net_is_invalid_tip));
				}else{
					// The text and type are read when send is pressed, so edits made while a
					// request is running do not affect the report already built.
					String idea = ideaEditText.getText().toString().trim();
					FeedbackUtil.FeedbackType type = feedbackType;
					FeedbackIdeaHandler handler = new FeedbackIdeaHandler(FeedbackActivity.this);
					if (!NetUtil.isNetworkConnected()) {
						RCToast.showToast(ArbChatApplication.instance, null, null,
								ArbChatApplication.getResString(R.string.no_net));
					} else {
						// Besides the text, the report carries the user's uid and token, the
						// category value from FeedbackType.getTypeValue, the app version name and
						// the device's brand, model and OS release.
						HashMap<String, String> params = ComposeHelpers.hashMapOf("action", "feedback.report");
						params.put("uid", "" + ArbChatApplication.instance.getUid());
						params.put("token", ArbChatApplication.instance.getToken());
						params.put("type", FeedbackUtil.FeedbackType.getTypeValue(type));
						params.put("version", PkgUtil.getVersionName(ArbChatApplication.instance));
						params.put("brand", Build.BRAND);
						params.put("model", Build.MODEL);
						params.put("system", Build.VERSION.RELEASE);
						params.put("content", idea);
						// The request runs with FeedbackIdeaHandler as its listener, so the
						// progress dialog and the result toast come from the handler rather than
						// from this click.
						HttpsUtils.sendRequest(Constants.API_URL, "feedback.report", HttpsUtils.HttpMethod.POST, params, handler, 0, null);
					}
				}
				// Runs after either branch, so a click is tracked even when there is no network.
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		return true;
	}
	
	/**
	 * Compares by reference, so only the exact instance passed in stays checked and every other
	 * listed button is unchecked.
	 */
	public void selectExclusiveRadio(RadioButton rb){
		typeSelected = true;
		rb.setChecked(true);
		for(RadioButton compare : radioButtons){
			if(rb == compare) continue;
			compare.setChecked(false);
		}
	}
	
	
	/**
	 * Null until a category is clicked; a null value keeps send disabled in both enable checks.
	 */
	public FeedbackUtil.FeedbackType feedbackType;
	
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String tag = ReportUtil.TAG;
        switch (v.getId()) {
            // Each type's case checks its button and records the matching FeedbackType sent as
            // "type" in the request.
            case R.id.product_suggest_rb:
                selectExclusiveRadio(productSuggestRb);
                feedbackType = FeedbackUtil.FeedbackType.PRODUCT_SUGGEST;
                break;
            case R.id.used_doubt_rb:
                selectExclusiveRadio(usedDoubtRb);
                feedbackType = FeedbackUtil.FeedbackType.USED_DOUBT;
                break;
            case R.id.program_bug_rb:
                selectExclusiveRadio(programBugRb);
                feedbackType = FeedbackUtil.FeedbackType.PROGRAM_ERROR;
                break;
            case R.id.music_error_rb:
                selectExclusiveRadio(musicErrorRb);
                feedbackType = FeedbackUtil.FeedbackType.ACCOMPANY_ERROR;
                break;
            case R.id.pay_error_rb:
                selectExclusiveRadio(payErrorRb);
                feedbackType = FeedbackUtil.FeedbackType.PAY_EXCEPTION;
                break;
            // The music link opens the song form (singer, song name, lyrics); the help link opens
            // the help page, as Settings' help row does.
            case R.id.feedback_music:
                ActivityUtil.startActivitySafely(this, new Intent(this, UploadsTextActivity.class));
                break;
            case R.id.help_center_tv:
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", Constants.supportUrl);
                ActivityUtil.startActivitySafely(this, intent);
                break;
        }
        // Runs after every click, including the link clicks, so the button state follows the
        // latest category and text.
        refreshSendButton();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Applies the same rule as the text watcher. For example, with a category chosen and text "hi"
     * whose count is 2, send is enabled; with text "   ", the trimmed text is empty and send is
     * disabled.
     */
    private void refreshSendButton() {
        // A click that arrives before onCreateOptionsMenu has created sendTv does nothing here.
        if (sendTv == null) return;
        String idea = ideaEditText.getText().toString().trim();
        sendTv.setEnabled(typeSelected && feedbackType != null && !TextUtils.isEmpty(idea)
                && StringUtil.getByteLength(idea) <= 280);
    }

	/**
	 * Static, with only a WeakReference to the screen, so a pending request does not keep a closed
	 * activity alive.
	 */
	public static class FeedbackIdeaHandler implements HttpsUtils.OnHttpsProgressListener {
		public final WeakReference<FeedbackActivity> activityRef;
		public FeedbackIdeaHandler(FeedbackActivity activity){
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onStarted() {
			Activity activity = activityRef.get();
			// Skips the dialog when the activity is gone or closing, since there is no live window
			// to show it in.
			if(activity == null || activity.isFinishing()) return;
			RcProgressDialog.show(activity, ArbChatApplication.getResString(R.string.submiting), false);
		}

		@Override
		public void onProgress() {

		}

		@Override
		public void onResult(int code, Object data, int action, Object ext) {
			// The cast assumes the listener delivers the response body as a String.
			String result = (String) data;
			if (code == 200) { // 200 is OK
				// The dialog is dismissed before parsing, so a body that fails to parse leaves
				// only a printed stack trace and no toast.
				RcProgressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String error = JSONUtil.getResponseError(jsonObject);
					// An empty error from JSONUtil.getResponseError counts as success: the thanks
					// toast is shown and the screen is closed if it still exists.
					if (TextUtils.isEmpty(error)) {
						RCToast.showMessageRes(ArbChatApplication.instance, R.string.thx_feedback);
						FeedbackActivity activity = activityRef.get();
						if (activity != null) {
							activity.finish();
						}
					} else {
						// Any error text from the server gives the generic failure toast, and the
						// screen stays open so the user can resend.
						RCToast.showMessageRes(ArbChatApplication.instance, R.string.submit_feedback_fail);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A non-200 code gets the same failure toast as a server-reported error.
				RcProgressDialog.dismiss();
				RCToast.showMessageRes(ArbChatApplication.instance, R.string.submit_feedback_fail);
			}
		}
	}

	@Override 
	public void onDestroy(){
		super.onDestroy();
		// Closes a progress dialog that onStarted may have opened, in case the screen is destroyed
		// before onResult runs.
		RcProgressDialog.dismiss();
	}

    @Override
    public void onStop() {
        super.onStop();
        if (isFinishing()) {
            String tag = ReportUtil.TAG;
        }
    }

	@Override
	public void pauseReport() {
	}

	@Override
	public void resumeReport() {
		String tag = ReportUtil.TAG;
	}
}
