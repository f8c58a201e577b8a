/*
 * Runs the confession screen for one chosen friend: the ring data, target uid and avatar arrive as
 * intent extras, a letter is prefilled from the server, and holding the accept button for three
 * seconds sends the proposal. Sending has two stages: a couple.onAskCouple request returns an ask
 * id, then an IM courting message is sent with this activity as its callback. onSuccess records
 * the session and opens the private chat, while onError resends through sendCourtingMessage while
 * remainTime allows. Once imMessage is set, a new long press skips the server request and resends
 * the IM message with the stored askId.
 */
package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.AskRes;
import com.quavovo.hsing.model.CpFriendInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements the IM send callback so that ImUtil.sendCourtingMessage can report onSuccess and
 * onError directly to this page.
 */
public class CourtingActivity extends BasicActivity implements V2TIMSendCallback {

    /**
     * Ring attributes read from the extras in onCreate and copied into both the onAskCouple JSON
     * body and every IM courting message.
     */
    public int charmValue;
    public int loveValue;
    public int ringFlash;
    public int targetUid;
    public int ringId;
    /**
     * Message returned by the last IM send; it is cleared only in onSuccess, so while it is
     * non-null the server ask has already succeeded.
     */
    public V2TIMMessage imMessage;
    public static final int defaultIndex = 0;
    public BaseDialog dialog;
    /**
     * Budget for sends made through sendCourtingMessage, which decrements it before each send;
     * onError resends only while it is above zero.
     */
    public int remainTime = 3;
    /**
     * Retries left for loadFriendInfo after a network failure. None is made once the page is
     * finishing.
     */
    public int friendInfoRetries = 3;

    public String ringUrl;
    public String avatarUrl;
    public RoundImageView avatarView;
    public ImageView ringImage;
    public TextView descView;
    public EditText textInput;
    public TextView textCountView;
    public String letterText;
    public ImageView acceptView;
    public SqSvgaImageView courtingSvga;
    /**
     * touchX/touchY are overwritten on every touch event, while downX/downY are fixed at
     * ACTION_DOWN, so longPressAction compares the latest position with the start.
     */
    public int touchX;
    public int touchY;
    public int downX;
    public int downY;
    /**
     * Ask id from a successful onAskCouple response, reused by every later IM resend.
     */
    public int askId;

    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final void onBackPressed() {
        // Back never leaves directly; only the dialog's exit button finishes the page.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courting);

        // These keys match the ones CpChooseActivity puts; a missing int extra reads as 0 and a
        // missing string as null.
        charmValue = getIntent().getIntExtra("extra_courting_charm_value", 0);
        loveValue = getIntent().getIntExtra("extra_courting_love_value", 0);
        ringFlash = getIntent().getIntExtra("extra_courting_ring_flash", 0);
        targetUid = getIntent().getIntExtra("extra_courting_uid", 0);
        ringId = getIntent().getIntExtra("extra_courting_ring_id", 0);
        ringUrl = getIntent().getStringExtra("extra_courting_ring_url");
        avatarUrl = getIntent().getStringExtra("extra_courting_avatar");

        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.confession, navigationListener);
        ToolBarUtil.setLightStyle(getToolbar());
        ToolBarUtil.setActionBarColor(this, Color.TRANSPARENT);

        SqSvgaImageView flashImageView = findViewById(R.id.iv_ring_flash);
        // Only a flash value of exactly 1 shows the flash animation view.
        flashImageView.setVisibility(ringFlash == 1 ? View.VISIBLE : View.GONE);
        courtingSvga = findViewById(R.id.svga_courting);
        // The courting animation plays once and only starts when the accept button is pressed.
        courtingSvga.setLoops(1);
        courtingSvga.setAutoPlay(false);
        courtingSvga.setFromAssets("svga/cp/agree_courting.svga");
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(ArbChatApplication.getResString(R.string.courting_title));
        avatarView = findViewById(R.id.riv_user_avater);
        ImageLoader.getInstance().displayImage(avatarUrl, avatarView);
        ringImage = findViewById(R.id.iv_ring);
        ImageLoader.getInstance().displayImage(ringUrl, ringImage);
        ImageView ringIconView = findViewById(R.id.iv_ring_icon);
        descView = findViewById(R.id.tv_des);
        textInput = findViewById(R.id.edt_text);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against the configured limit, for example "12/"
                // followed by that integer resource.
                textCountView.setText(s.length() + "/" + getResources().getInteger(R.integer.courting_text_count));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        textCountView = findViewById(R.id.tv_text_count);
        TextView acceptTextView = findViewById(R.id.tv_accept);
        acceptTextView.setText(ArbChatApplication.getResString(R.string.long_click_courting));
        acceptView = findViewById(R.id.iv_accept);
        acceptView.setOnTouchListener((v, event) -> {
            // With an empty trimmed letter the touch is not consumed, so no long press is
            // scheduled and no send can start.
            if (TextUtils.isEmpty(textInput.getText().toString().trim())) {
                RCToast.showToast(CourtingActivity.this, null, null, ArbChatApplication.getResString(R.string.no_fill_in));
                return false;
            } else {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = touchX;
                        downY = touchY;

                        // Schedules the send for 3000 ms later; it fires only if UP or CANCEL does
                        // not remove it first.
                        v.postDelayed(longPressAction, 3 * 1000);

                        v.setSelected(true);

                        courtingSvga.startAnimation();

                        String label = ReportUtil.SWISS_ID;
                        // Returning true on DOWN keeps the following MOVE, UP and CANCEL events
                        // coming to this listener, so the position stays current and the release
                        // can cancel the send.
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setSelected(false);
                        courtingSvga.stopAnimation();
                        // Releasing before three seconds cancels the pending send, so nothing is
                        // requested.
                        v.removeCallbacks(longPressAction);
                        break;
                }
                return false;
            }
        });

        // The exit dialog is built once and reused by onBackPressed.
        if (dialog == null) {
            dialog = new BaseDialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_exit_courting_page);
            ((TextView) dialog.findViewById(R.id.tv_think)).setText(ArbChatApplication.getResString(R.string.i_want_courting));
            ((TextView) dialog.findViewById(R.id.tv_think)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((TextView) dialog.findViewById(R.id.tv_exit)).setText(ArbChatApplication.getResString(R.string.not_courting));
            ((TextView) dialog.findViewById(R.id.tv_exit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ((TextView) dialog.findViewById(R.id.tv_exit_tip)).setText(ArbChatApplication.getResString(R.string.exit_courting_tip));
        }
        // Starts the prefill request; its progress dialog covers the page until the response
        // arrives.
        loadFriendInfo();

        String label = ReportUtil.SWISS_ID;
    }

    // Runs after a 3 s hold; sends only if the finger stayed within 100 px of where it went down
    public final Runnable longPressAction = () -> {
        // Example: down at (50, 50) and last event at (180, 60) gives deltaX 130, which is over
        // 100, so nothing is sent.
        int deltaX = Math.abs(touchX - downX);
        int deltaY = Math.abs(touchY - downY);
        if (deltaX > 100 || deltaY > 100) {
            // 滑动距离过大
        } else {
            acceptView.setSelected(false);
            // A retained message means the ask id already exists, so only the IM message is sent
            // again.
            if (imMessage != null) {
                sendCourtingMessage();
            } else {
                // Local copies are captured by the callback, so the IM message uses the same uid,
                // ring and text as the request.
                int uid = targetUid;
                int ringId1 = ringId;
                String content = textInput.getText().toString().trim();
                RcProgressDialog.show(CourtingActivity.this);
                HashMap<String, Object> requestParams = null;
                try {
                    JSONObject ringJson = new JSONObject();
                    ringJson.put("ringId", ringId1);
                    ringJson.put("ringUrl", ringUrl);
                    ringJson.put("flash", ringFlash);
                    ringJson.put("charmValue", charmValue);
                    ringJson.put("loveValue", loveValue);
                    ringJson.put("letterText", content);
                    String imMsgBody = ringJson.toString();
                    requestParams = ApiUtils.createRequestMap("couple.onAskCouple");
                    requestParams.put("target_uid", uid);
                    requestParams.put("ring_id", ringId1);
                    requestParams.put("content", content);
                    requestParams.put("imCPMsgBody", imMsgBody);
                } catch (Exception e) {
                    e.printStackTrace();
                    requestParams = null;
                }
                if (requestParams == null) {
                    RcProgressDialog.dismiss();
                } else {
                    HttpsUtils.postWithCallback(requestParams, new OnHttpsListener<BaseRes<AskRes>>() {
                        @Override
                        public void onFailure(int httpCode, String httpMsg, int requestCode, Object tag) {
                            RcProgressDialog.dismiss();
                            String errorMsg = ArbChatApplication.getResString(R.string.deal_error);
                            RCToast.showToast(CourtingActivity.this, null, null, errorMsg);
                        }

                        @Override
                        public void onResult(int httpCode, BaseRes<AskRes> result, int requestCode, Object tag) {
                            RcProgressDialog.dismiss();
                            // Both the envelope success flag and is_ok == 1 are required;
                            // otherwise only an error toast is shown and imMessage stays null.
                            if (result.isSuccess() && result.response_data.is_ok == 1) {
                                CourtingActivity.this.askId = result.response_data.ask_id;
                                // The progress dialog reopens for the IM stage and is closed by
                                // onSuccess or onError.
                                RcProgressDialog.show(CourtingActivity.this);
                                imMessage = ImUtil.getInstance().sendCourtingMessage(uid, result.response_data.ask_id, content, ringId1, ringFlash, charmValue, loveValue, ringUrl, CourtingActivity.this);
                            } else {
                                String errorMsg = ArbChatApplication.getResString(R.string.deal_error);
                                RCToast.showToast(CourtingActivity.this, null, null, errorMsg);
                            }
                        }
                    });
                }
            }
        }
    };

    public final void sendCourtingMessage() {
        // The decrement comes first, so from 3 the retries run at 2, 1 and 0, and onError then
        // stops.
        remainTime -= 1;
        RcProgressDialog.show(CourtingActivity.this);
        // Sends the current trimmed text with the stored askId, not necessarily the text that was
        // sent to the server.
        imMessage = ImUtil.getInstance().sendCourtingMessage(targetUid, askId, textInput.getText().toString().trim(), ringId, ringFlash, charmValue, loveValue, ringUrl, CourtingActivity.this);
    }


    @Override
    public final void onProgress(int progress) {

    }

    @Override
    public final void onSuccess(Object data) {
        // Clearing the message lets a later long press start again from the server request.
        imMessage = null;
        RcProgressDialog.dismiss();
        SessionItem sessionItem = new SessionItem();
        sessionItem.uid = targetUid;
        sessionItem.mTime = System.currentTimeMillis();
        sessionItem.mBody = ArbChatApplication.getResString(R.string.click_to_view_for_sender);
        // Uid 0, the default when the extra is missing, is not written to the session table.
        if (sessionItem.uid != 0) {
            SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(sessionItem, 0);
        }

        String label = ReportUtil.SWISS_ID;

        PrivateChatActivity.start(this, targetUid);
        finish();
    }

    @Override
    public final void onError(int code, String desc) {
        RcProgressDialog.dismiss();
        // Starting from 3, the first IM send made after the server ask does not decrement, so it
        // can be followed by three resends after errors before remainTime reaches 0.
        if (imMessage != null && remainTime > 0) {
            sendCourtingMessage();
        }
    }

    /**
     * Prefills the letter with server-provided text for the target. On a network failure the same
     * request is issued again, at most three times and only while the page is open.
     */
    public final void loadFriendInfo() {
        RcProgressDialog.show(this);

        int touid = targetUid;
        final HashMap<String, Object> requestParams = ApiUtils.createRequestMap("couple.getFriendInfo");
        requestParams.put("touid", touid);
        HttpsUtils.postWithCallback(requestParams, new OnHttpsListener<BaseRes<CpFriendInfo>>() {
            @Override
            public void onFailure(int httpCode, String httpMsg, int requestCode, Object tag) {
                RcProgressDialog.dismiss();
                if (friendInfoRetries-- > 0 && !isFinishing()) {
                    loadFriendInfo();
                }
            }

            @Override
            public void onResult(int httpCode, BaseRes<CpFriendInfo> result, int requestCode, Object tag) {
                RcProgressDialog.dismiss();
                // A successful response overwrites anything already typed, and setText fires the
                // watcher, which updates the counter.
                if (httpCode == 200 && result.isSuccess()) {
                    String content = result.response_data.getText();
                    CourtingActivity.this.letterText = content;
                    CourtingActivity.this.descView.setText(ArbChatApplication.getResString(R.string.courting_des));
                    textInput.setText(letterText);
                }
            }
        });
    }
}
