/*
 * Popup that shares a moment or song with one user as a custom instant message. The constructor
 * inflates the layout, finds the song and moment views, wires the send and close buttons, and
 * pre-fills the comment with a tip string. The send path matches the room popup: when retryCount
 * is not 1 it schedules a relogin and defers the send to the next sticky EventBus event through
 * pendingSend. Otherwise sendShareMoment serializes shareMoment with the comment, and
 * ShareSongPopWindow$1 handles the result.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.views.RoundImageView;

import org.json.JSONObject;

public class ShareSongPopWindow extends BasePopupWindow implements View.OnClickListener,
        EventBus.EventSubscriber {
    public final View rootView;

    public RelativeLayout songLayout;
    public RoundImageView songAvatarView;
    public TextView userNameView;
    public ImageView closeButton;

    public TextView momentTextView;
    public LinearLayout picLayout;
    public TextView songTitleView;

    public RoundImageView momentAvatarView;
    public TextView momentNickView;
    public LinearLayout soundLayout;
    /** Holds the picture row and the sound row. */
    public LinearLayout mediaLayout;

    public EditText commentEdit;
    public ImageView sendButton;

    /**
     * The content to share. sendShareMoment writes the comment into it and sends nothing when it
     * is null.
     */
    public ShareMoment shareMoment;

    /**
     * Recipient id, sent as its decimal string; the callback reads it for the event and the
     * session row.
     */
    public int targetUserId;
    /**
     * Set when a send waits for a relogin, which stops dismiss from unsubscribing until onEvent
     * has sent.
     */
    public boolean pendingSend;

    /**
     * Unsubscribes on dismiss unless a send is pending; onEvent unsubscribes after that send.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        if (!pendingSend) {
            EventBus.getInstance().unsubscribe(this);
        }
    }

    public ShareSongPopWindow(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_share_song, null);
        setContentView(rootView);
        // Fixed width of 297 dp, converted to pixels.
        setWidth(ViewUtil.dp2px(297.0f));
        //song
        songLayout = rootView.findViewById(R.id.rl_song);
        songAvatarView = rootView.findViewById(R.id.riv_room_avatar);
        userNameView = rootView.findViewById(R.id.tv_user_name);
        closeButton = rootView.findViewById(R.id.iv_close);
        //moment
        RelativeLayout shareMomentLayout = rootView.findViewById(R.id.rl_room);

        momentTextView = rootView.findViewById(R.id.tvMomentText);
        picLayout = rootView.findViewById(R.id.ll_pic);
        songTitleView = rootView.findViewById(R.id.tvSongTitle);


        momentAvatarView = rootView.findViewById(R.id.riv_moment_avatar);
        momentNickView = rootView.findViewById(R.id.tv_moment_nick);
        soundLayout = rootView.findViewById(R.id.ll_sound_bg);
        mediaLayout = rootView.findViewById(R.id.ll_media);

        //comment
        commentEdit = rootView.findViewById(R.id.edit_activity_et);
        sendButton = rootView.findViewById(R.id.iv_send);

        // Enabled from the start, so a tap sends even when the pre-filled tip is left unchanged.
        sendButton.setEnabled(true);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // This is real text, not a hint, so an untouched field sends the tip string as the
        // comment.
        commentEdit.setText(ArbChatApplication.getResString(R.string.share_song_tip));
    }


    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send:{
                // Same deferral rule as the room popup: any retryCount other than 1 schedules a
                // relogin and leaves the send to onEvent.
                if(ArbChatApplication.instance.retryCount!=1){
                    LoginEventDispatcher.INSTANCE.scheduleRandomRelogin();
                    pendingSend = true;
                }else{
                    sendShareMoment();
                }

                // Runs after pendingSend is set, so the subscription survives the dismiss.
                dismiss();
            }
            break;
            case R.id.iv_close:{
                dismiss();
            }
            break;
        }
        // Click tracking runs for every view, including ids that match neither case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void sendShareMoment(){
        // There is no fallback here: an emptied field sends an empty comment, which the callback
        // stores as the share_moment string.
        String comment = commentEdit.getText().toString();
        if(shareMoment != null){
            // Changes shareMoment itself, so its shareText keeps this comment after the popup
            // closes.
            shareMoment.setShareText(comment);
            ShareSongPopWindow$1 callback = new ShareSongPopWindow$1(this, comment);
            try {
                JSONObject typeJson = new JSONObject();
                // The description holds the JSON with type 700. The payload is shareMoment
                // serialized by JsonParser, parsed back into a JSONObject and encoded as UTF-8.
                typeJson.put("type", 700);
                V2TIMMessage message = V2TIMManager.getMessageManager()
                        .createCustomMessage(new JSONObject(JsonParser.toJsonString(shareMoment)).toString().getBytes("utf-8"),
                                typeJson.toString(), null);
                // The result goes to callback. If serializing or encoding throws, nothing is sent
                // and no callback runs.
                V2TIMManager.getMessageManager().sendMessage(message, "" + targetUserId, null, 0, false, null, callback);
            } catch (Exception e) {
            }
        }
    }



    @Override
    public final void onEvent(EventBus.Event event) {
        // The event id is not checked, so any sticky event triggers the deferred send while
        // pendingSend is true.
        if(event.sticky){
            if(pendingSend){
                sendShareMoment();
                pendingSend = false;
                // Clearing pendingSend and unsubscribing stop a second sticky event from sending
                // again.
                EventBus.getInstance().unsubscribe(this);
            }
        }
    }
}
