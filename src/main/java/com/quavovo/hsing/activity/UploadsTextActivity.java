/*
 * Collects a singer name, a song name and lyrics, keeps a live character counter under each field,
 * and enables the toolbar submit view only when all three trimmed fields hold text. Each field's
 * own watcher updates its counter and then calls the activity's onTextChanged, which recomputes
 * the enabled state for all fields at once. submitView exists only after onCreateOptionsMenu runs,
 * so that check does nothing until the menu is built. Tapping submit posts the trimmed fields with
 * the user token to the script upload action. A successful reply opens a dialog whose button
 * closes the activity, and any other outcome shows a generic failure toast.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONObject;

import java.util.HashMap;

import unnamed.ComposeHelpers;

/**
 * Implements TextWatcher itself so the three per-field watchers can hand the shared submit check
 * to one method; its own before/after callbacks are left empty.
 */
public class UploadsTextActivity extends BasicActivity implements View.OnClickListener, TextWatcher {
    public ActionMenuView actionMenuView;

    public EditText singerNameInput;
    public EditText songNameInput;
    public EditText lyricsInput;

    public TextView singerNameLabel;
    public TextView songNameLabel;
    public TextView lyricsLabel;

    public TextView singerNameCount;
    public TextView songNameCount;
    public TextView lyricsCount;

    public TextView submitView;
    /**
     * These are only defaults, because onCreate replaces both from integer resources before any
     * counter text is formatted.
     */
    public int songNameMaxCount = 15;
    public int lyricsMaxCount = 200;

    /**
     * Built on the first successful upload and kept, so later successes reuse the same dialog
     * instead of stacking new ones.
     */
    public BaseDialog uploadSuccessDialog;

    @Override
    public boolean isStatusBarLight() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploads_text);

        ToolBarUtil.setupToolbar(getToolbar(), this,
                ArbChatApplication.getResString(R.string.upload_my_text),
                getResources().getDrawable(R.drawable.black_icon_more_70), navigationListener);
        // Must be found here because onCreateOptionsMenu inflates the submit item into this view's
        // menu and would fail on null.
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        // Read before the counters below are formatted, so the initial "0/N" text shows the
        // resource limits rather than the field defaults.
        songNameMaxCount = getResources().getInteger(R.integer.song_name_count);
        lyricsMaxCount = getResources().getInteger(R.integer.song_lyrics_count);
        singerNameLabel = (TextView) findViewById(R.id.tv_singer_name);
        singerNameInput = (EditText) findViewById(R.id.edt_singer_name);
        singerNameCount = (TextView) findViewById(R.id.tv_singer_name_count);
        RelativeLayout singerNameLayout = (RelativeLayout) findViewById(R.id.rl_singer_name);

        songNameLabel = (TextView) findViewById(R.id.tv_song_name);
        songNameInput = (EditText) findViewById(R.id.edt_song_name);
        songNameCount=(TextView)findViewById(R.id.tv_song_name_count);
        RelativeLayout songNameLayout = (RelativeLayout) findViewById(R.id.rl_song_name);

        lyricsLabel = (TextView) findViewById(R.id.tv_song_lyrics1);
        lyricsInput = (EditText) findViewById(R.id.edt_song_lyrics1);
        lyricsCount = (TextView) findViewById(R.id.tv_song_lyrics1_count);
        RelativeLayout lyricsLayout = (RelativeLayout) findViewById(R.id.rl_song_lyrics1);

        songNameLabel.setText(ArbChatApplication.getResString(R.string.feedback_music_song_name));
        singerNameLabel.setText(ArbChatApplication.getResString(R.string.feedback_music_songer_name));
        lyricsLabel.setText(ArbChatApplication.getResString(R.string.lyrics));
        // Every counter starts at zero; the watchers below rewrite it on each edit.
        singerNameCount.setText(Utils.formatArgs("0/%s", songNameMaxCount));
        songNameCount.setText(Utils.formatArgs("0/%s", songNameMaxCount));
        lyricsCount.setText(Utils.formatArgs("0/%s", lyricsMaxCount));
        singerNameInput.setHint(ArbChatApplication.getResString(R.string.upload_singer_hint));
        songNameInput.setHint(ArbChatApplication.getResString(R.string.upload_song_hint));
        lyricsInput.setHint(ArbChatApplication.getResString(R.string.upload_lyrics1_hint));

        // Each field gets its own anonymous watcher so it knows which counter to update; only
        // onTextChanged does any work.
        singerNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (singerNameCount != null) {
                    // Shows the length of the whole current text, not of the change, against the
                    // limit; with a limit of 15, typing "Adele" gives "5/15".
                    singerNameCount.setText(Utils.formatArgs("%s/%s", s.length(), songNameMaxCount));
                }
                // Forwarding after the counter update means an edit in any single field re-checks
                // all three fields for the submit state.
                UploadsTextActivity.this.onTextChanged(s, start, before, count);
            }
        });

        songNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (songNameCount != null) {
                    songNameCount.setText(Utils.formatArgs("%s/%s", s.length(), songNameMaxCount));
                }
                UploadsTextActivity.this.onTextChanged(s, start, before, count);

            }
        });

        lyricsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (lyricsCount != null) {
                    lyricsCount.setText(Utils.formatArgs("%s/%s", s.length(), lyricsMaxCount));
                }
                UploadsTextActivity.this.onTextChanged(s, start, before, count);
            }
        });

        String appName = ReportUtil.appName;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into actionMenuView's own menu rather than the menu passed in, so the submit
        // item appears in the layout's action view; the passed menu is only handed to super.
        getMenuInflater().inflate(R.menu.menu_submit, actionMenuView.getMenu());
        // The clickable submit text sits inside the item's action view, so taps reach this
        // activity's onClick rather than an options-item callback.
        View menuView = actionMenuView.getMenu().findItem(R.id.menu_submit).getActionView();
        submitView = (TextView) menuView.findViewById(R.id.upload_text_finish);
        submitView.setText(ArbChatApplication.getResString(R.string.submit));
        // The click listener is attached here, so submit only works once the menu has been
        // created.
        submitView.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (submitView != null) {
            // Fields are trimmed before the emptiness test, so whitespace-only input counts as
            // empty; for example "   " in the song field keeps submit disabled even when the other
            // two are filled.
            boolean enabled = singerNameInput != null && !TextUtils.isEmpty(singerNameInput.getText().toString().trim())
                    && songNameInput != null && !TextUtils.isEmpty(songNameInput.getText().toString().trim())
                    && lyricsInput != null && !TextUtils.isEmpty(lyricsInput.getText().toString().trim());

            submitView.setEnabled(enabled);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // The loading dialog opened here is dismissed at the start of onResult, whatever the
        // response code.
        RcProgressDialog.showLoading(this);
        String singerName = singerNameInput.getText().toString().trim();
        String songName = songNameInput.getText().toString().trim();
        String lyrics = lyricsInput.getText().toString().trim();

        // The action name goes into the parameter map and is also passed separately to
        // requestWithAction below; type is fixed at 1 and the values are the trimmed field texts.
        HashMap<String, Object> params = ComposeHelpers.singletonMap("action", "bottle.uploadBottleScript");
        params.put("token", ArbChatApplication.instance.getToken());
        params.put("type", 1);
        params.put("artist", singerName);
        params.put("name", songName);
        params.put("lyric_first", lyrics);
        HttpsUtils.requestWithAction(Constants.indexUrl, "bottle.uploadBottleScript",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsProgressListener() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onResult(int code, Object payload, int post, Object extra) {
                        String responseContent = (String) payload;
                        RcProgressDialog.dismissLoading();
                        boolean successful = false;
                        // Success needs both an HTTP 200 and a JSON body for which
                        // getResponseError returns an empty string; a body that fails to parse is
                        // caught and leaves successful false.
                        if (code == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseContent);
                                String error = JSONUtil.getResponseError(jsonObject);
                                if (TextUtils.isEmpty(error)) {
                                    successful = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (successful) {
                            // The dialog and its texts and listener are set up only once, on the
                            // first success.
                            if (uploadSuccessDialog == null) {
                                if (uploadSuccessDialog == null) {
                                    uploadSuccessDialog = new BaseDialog(UploadsTextActivity.this, R.style.dialog);
                                    uploadSuccessDialog.setContentView(R.layout.dialog_upload_success_login);
                                    ((TextView) uploadSuccessDialog.findViewById(R.id.tv_think)).
                                            setText(ArbChatApplication.getResString(R.string.i_know));
                                    ((TextView) uploadSuccessDialog.findViewById(R.id.tv_think)).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The acknowledge button closes the whole activity, so
                                            // a successful upload ends this screen.
                                            finish();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                        }
                                    });
                                    ((TextView) uploadSuccessDialog.findViewById(R.id.tv_dilog_title))
                                            .setText(ArbChatApplication.getResString(R.string.already_submit));
                                    ((TextView) uploadSuccessDialog.findViewById(R.id.tv_dilog_text))
                                            .setText(ArbChatApplication.getResString(R.string.upload_text_success_tips));
                                }
                            }
                            // Guards against calling show again while the dialog from an earlier
                            // result is still on screen.
                            if (!uploadSuccessDialog.isShowing()) {
                                uploadSuccessDialog.show();
                            }
                        } else {
                            // Covers non-200 codes, parse failures and server error messages
                            // alike; the server's error text is not shown, only the generic
                            // failure string.
                            RCToast.showToast(UploadsTextActivity.this, null, null,
                                    ArbChatApplication.getResString(R.string.upload_fail));
                        }
                    }
                }, 0, null);

        String appName = ReportUtil.appName;
        // Reports the click to the analytics helper after the request has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
