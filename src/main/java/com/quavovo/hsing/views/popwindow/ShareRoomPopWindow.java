/*
 * Popup that shares a room with one user as a custom instant message. The constructor inflates the
 * layout and wires the send button, the cancel button and the length counter. room and
 * targetUserId are public fields that are read at send time and are not set here. Tapping send
 * either sends at once or, when the app's retryCount is not 1, schedules a relogin and sets
 * pendingSend so that the next sticky EventBus event triggers the send. sendRoom passes the
 * message result to ShareRoomPopWindow$2, which starts the follow-up text message chain.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView;

import org.json.JSONObject;

public class ShareRoomPopWindow extends BasePopupWindow implements View.OnClickListener,
        EventBus.EventSubscriber {
    public final View rootView;
    public TextView roomTypeText;
    public TextView shareToText;
    public RoundImageView roomAvatarView;
    public TextView roomNameView;
    public TextView roomIdView;

    public EditText commentEdit;
    public TextView limitText;
    public TextView sendButton,cancelButton;
    /**
     * The room to share; when it is null, sendRoom builds and sends nothing.
     */
    public KRoom room;


    /**
     * Recipient user id. It is sent as its decimal string, so 123 becomes "123", and the callbacks
     * read it for the event and the session row.
     */
    public int targetUserId;
    /**
     * True from a send tap that needed a relogin until the sticky event that performs the deferred
     * send; while it is true, dismiss keeps the EventBus subscription.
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

    public ShareRoomPopWindow(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_share_room, null);
        setContentView(rootView);
        // Fixed width of 270 dp, converted to pixels.
        setWidth(ViewUtil.dp2px(270.0f));
        roomTypeText = rootView.findViewById(R.id.tv_room_type);
        shareToText = rootView.findViewById(R.id.tv_share_to);

        RelativeLayout roomLayout = rootView.findViewById(R.id.rl_room);
        roomAvatarView = rootView.findViewById(R.id.riv_room_avatar);
        roomNameView = rootView.findViewById(R.id.tv_room_name);
        roomIdView = rootView.findViewById(R.id.tv_room_id);

        LinearLayout shareArea = rootView.findViewById(R.id.ll_edit_share_text);
        commentEdit = rootView.findViewById(R.id.edit_activity_et);
        // The hint also serves as the default comment: sendRoom sends the hint when the field is
        // empty.
        commentEdit.setHint(ArbChatApplication.getResString(R.string.share_room_hint));
        limitText = rootView.findViewById(R.id.edit_activity_limit_tv);
        sendButton = rootView.findViewById(R.id.tv_send);
        sendButton.setText(ArbChatApplication.getResString(R.string.send));
        sendButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        cancelButton.setText(ArbChatApplication.getResString(R.string.cancel));
        cancelButton.setOnClickListener(this);

        commentEdit.addTextChangedListener(new ShareRoomPopWindow$1(this));
    }




    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send: {
                // Any retryCount other than 1 defers the send: a relogin is scheduled, and
                // pendingSend lets onEvent send later.
                if(ArbChatApplication.instance.retryCount!=1){
                    LoginEventDispatcher.INSTANCE.scheduleRandomRelogin();
                    pendingSend = true;
                }else{
                    sendRoom();
                }
                // Runs after pendingSend is set, so dismiss sees the flag and keeps the
                // subscription.
                dismiss();
            }
            break;
            case R.id.tv_cancel: {
                dismiss();
            }
            break;
        }
        // Click tracking runs for every view, including ids that match neither case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void sendRoom(){
        String comment = "";
        // An empty field falls back to the hint text set in the constructor.
        if(TextUtils.isEmpty(commentEdit.getText().toString())){
            comment = commentEdit.getHint().toString();
        }else{
            comment = commentEdit.getText().toString();
        }

        if(room != null){
            // Starts from the room's game type. The checks below replace it for little game types
            // 1, 2, 3 and 8, with 3, 4, 5 and 6. For example, little game type 2 gives roomType 4
            // whatever the game type, and any other little game type keeps the game type.
            int roomType = room.getGame_type();
            //小游戏房间按小游戏类型使用单独的房间类型
            if(room.getLittle_game_type() == 1){
                roomType = 3;
            }
            if(room.getLittle_game_type() == 2){
                roomType = 4;
            }
            if(room.getLittle_game_type() == 3){
                roomType = 5;
            }
            if(room.getLittle_game_type()==8){
                roomType = 6;
            }
            // The callback gets the same comment that goes into the JSON, so the follow-up text
            // matches the shared card.
            ShareRoomPopWindow$2 callback = new ShareRoomPopWindow$2(this, comment);
            try {
                // The description string carries only the JSON holding type 105. The room fields
                // travel as the UTF-8 bytes of roomJson.
                JSONObject typeJson = new JSONObject();
                typeJson.put("type", 105);
                JSONObject roomJson = new JSONObject();
                roomJson.put("roomName", room.getRname());
                roomJson.put("roomAvater", room.getPic_url());
                roomJson.put("comment", comment);
                roomJson.put("roomId", room.getRid());
                roomJson.put("roomType", roomType);
                V2TIMMessage message = V2TIMManager.getMessageManager()
                        .createCustomMessage(roomJson.toString().getBytes("utf-8"), typeJson.toString(), null);
                // The result reaches callback asynchronously. If building or encoding the message
                // throws, nothing is sent and no callback runs.
                V2TIMManager.getMessageManager().sendMessage(message, "" + targetUserId, null, 0, false, null, callback);
            } catch (Exception e) {
            }
        }
    }




    @Override
    public final void onEvent(EventBus.Event event) {
        // The event id and payload are not checked, so the first sticky event that arrives while
        // pendingSend is true triggers the send.
        if(event.sticky){
            if(pendingSend){
                sendRoom();
                pendingSend = false;
                // Clearing pendingSend and unsubscribing after the send keep later sticky events
                // from sending again.
                EventBus.getInstance().unsubscribe(this);
            }
        }
    }
}
