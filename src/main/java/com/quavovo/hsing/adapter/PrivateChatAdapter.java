/*
 * Renders a one-to-one chat as RecyclerView rows of IM V2TIMMessage objects. Each row's layout
 * comes from the message's element type or, for custom messages, from the integer "type" in the
 * custom element's description JSON. onCreateItemViewHolder inflates the layout for that code, and
 * bindItem adds the time header and bottom margin before passing the row to bindSelfMessage or
 * bindOppositeMessage, depending on who sent it. Per-device UI state is stored on the messages:
 * local custom data holds a voice read marker "1" or an HTML tip, and local custom int holds
 * answer states for invite, check-in, courting, disconnect and follow cards. Voice playback runs
 * through one PlayerManager and the shared fields playingPosition, playingFilePath and
 * autoPlayPending, so finishing an incoming voice can chain to the next unread one.
 */
package com.quavovo.hsing.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.quavovo.hsing.utils.InputMethodUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageLoadingListener;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.telletor.kroom.KRoomCore;
import com.telletor.utils.nine.NinePatchRes;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.MomentDetailActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.ImGiftItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.utils.ActivityNavi;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.RadioRoomHelper;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpCallback;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ComposeUtilsKt;

/**
 * The adapter is itself the click, long-click and player listener for the rows it binds. onClick
 * and onLongClick therefore switch on view ids and read the row position from the view tag stored
 * during binding. getItem, getListSize, remove, clearItems and getRecyclerView come from
 * BasicLoadMoreRecyclerAdapter, and they all use the same row index that bindItem receives.
 */
public class PrivateChatAdapter extends BasicLoadMoreRecyclerAdapter implements View.OnClickListener, View.OnLongClickListener, PlayerManager.OnPlayerListener {
    /**
     * 不支持的自定义消息
     */
    private static final int    LAYOUT_SYSMSG           = 204;
    /**
     * 文本
     */
    private static final int    LAYOUT_TEXT             = 1;
    /**
     * 图片
     */
    private static final int    LAYOUT_IMAGE            = 3;
    /**
     * 语音
     */
    private static final int    LAYOUT_SOUND            = 4;
    /**
     * 自定义消息(房间邀请)
     */
    private static final int    LAYOUT_ROOM_INVITE      = 24;
    /**
     * 赠送礼物
     */
    private static final int    LAYOUT_GIFT             = 22;
    /**
     * 关注提示
     */
    private static final int    LAYOUT_FOLLOW_TIP       = 23;
    /**
     * 开启消息提醒
     */
    private static final int    LAYOUT_OPEN_NOTICE      = 34;
    /**
     * 动态分享
     */
    private static final int    LAYOUT_SHARE_MOMENT     = 32;
    /**
     * 系统文本消息
     */
    private static final int    LAYOUT_SYS_TEXT         = 33;
    /**
     * View-type codes are separate from the server's custom type numbers: getItemViewType turns
     * server type 500 into 25. Every code must differ from the others and from the element types
     * that getItemViewType returns directly for plain messages. Otherwise two layouts would share
     * one code and a bind branch would cast to the wrong holder.
     */
    private static final int    LAYOUT_JUMP_PAGE        = 25;

    /**
     * Code for server custom type 601, whose payload supplies ringName, ringUrl, flash, charmValue
     * and loveValue.
     */
    private static final int    LAYOUT_SEND_RING        = 30;
    /**
     * Code for server custom type 600. Its payload supplies time_slot, cart_status and score, and
     * its description supplies "text".
     */
    private static final int    LAYOUT_CP_SIGNIN        = 31;
    /**
     * Code for server custom type 602. The card's answer state is read from the message's local
     * custom int, values 0 to 3.
     */
    private static final int    LAYOUT_DISCONNECT       = 28;
    /**
     * Code for server custom type 603. Like 602, it keeps its answer state in the local custom
     * int.
     */
    private static final int    LAYOUT_COURTING         = 26;
    /**
     * Code for server custom type 605, a card whose only action is the onInviteClick call with
     * type 605.
     */
    private static final int    LAYOUT_COURTING_SUCCESS = 27;
    /**
     * Code for server custom type 1500. The payload is parsed into BannerInfo on both sides.
     */
    private static final int    LAYOUT_SHARE_WEB        = 45;
    /**
     * Code for server custom type 610. The own-message binding shows "days" when "level" is not
     * positive.
     */
    private static final int    LAYOUT_CP_LEVEL_UPGRADE = 47;
    /**
     * Code for server custom type 609. Its payload uses the keys rname, beginTime and rid.
     */
    private static final int    LAYOUT_CP_MEMORIAL_DAY_INVITE  = 48;
    /**
     * Code for server custom type 1700. Its payload uses roomName, beginTime, rid and actId.
     */
    private static final int    LAYOUT_BIRTHDAY_PARTY_INVITE   = 49;
    /**
     * One code serves server types 1830, 1831 and 1840. Their rows differ only in the text shown
     * and in which HTTP response helper the buttons call.
     */
    private static final int    LAYOUT_USER_RECRUIT            = 50;

    /**
     * Server type 1900 gets its own code but is inflated with the same sys-msg layout and
     * SysMsgViewHolder as LAYOUT_SYS_TEXT and unknown types; only its binding differs.
     */
    private static final int    LAYOUT_JOIN_NOBLE     = 51;

    /**
     * Chat partner's profile, assigned from outside. It supplies the incoming avatar and the
     * chat-bubble key for incoming text and voice. Uid 10000 makes the portrait use the bundled
     * helper drawable instead of a URL.
     */
    public          NewUserInfo         oppositeUser;
    /**
     * The long-press list dialog that is currently open. onLongClick dismisses and clears it
     * before opening another, and choosing an item clears it again, so at most one stays on
     * screen.
     */
    public          BaseDialog          activeDialog;
    /**
     * The path or URL last passed to startPlayback. A tapped voice row or song icon compares its
     * own path with it, together with isPlaying(), to decide between stopping and starting.
     */
    public          String              playingFilePath;
    /**
     * Song toggle icon of the moment card tapped last. It is written in the song click listeners
     * and passed to deselectPrevious when playback completes.
     */
    public          ImageView           selectedImageView;
    /**
     * True after a voice message starts from onClick or finishes downloading. It is cleared when
     * the user stops that voice or playback fails. onPlayCompleted advances to the next unread
     * incoming voice only while it is true.
     */
    public          boolean             autoPlayPending;
    /**
     * Bottom margin used for the final row instead of the usual 10 dp or 2 dp, so the caller can
     * leave room below the last message.
     */
    public          int                 lastItemBottomMargin;
    /**
     * Optional receiver for actions the adapter does not handle itself. Every call site checks it
     * for null first.
     */
    public          OnMsgClickListenter msgClickListener;
    /**
     * Adapter position of the voice row whose animation should run, or -1 when none. Sound rows
     * compare their position with it when bound and when their SVGA file finishes loading.
     */
    public          int                 playingPosition = -1;
    /**
     * Context used for inflating, resources, the clipboard and the activity intents started from
     * rows.
     */
    public final    Context             context;
    /**
     * Partner uid. It is sent with profile taps and with the 203, 602, 605 and 1900 callbacks, and
     * 10000 is the uid that receives the helper-avatar treatment.
     */
    public          int                 targetUid;
    public final    LayoutInflater      inflater;
    /**
     * Own profile, read once at construction. Later changes to the user's avatar or bubble appear
     * only in adapters created afterwards.
     */
    public final    NewUserInfo         selfUser;
    /**
     * Single player shared by voice messages and moment songs, so starting one replaces whatever
     * was playing.
     */
    public          PlayerManager       playerManager;
    /**
     * Resend confirmation dialog. Its title, message and "no" button are set once here, and the
     * "yes" listener is replaced on every tap of a failed-send icon.
     */
    public          RcConfirmDialog     confirmDialog;

    /**
     * Builds the inflater, reads the own profile, creates the player and prepares the resend
     * dialog. The list contents are supplied later through the base class.
     */
    public PrivateChatAdapter(Context context, int targetUid) {
        this.context = context;
        this.targetUid = targetUid;
        inflater = LayoutInflater.from(context);
        selfUser = NewUserInfoUtil.getInstance().getMyUserInfo();

        // The field has just been declared without a value, so this test always creates a new
        // PlayerManager for each adapter.
        if(null == playerManager) {
            playerManager = new PlayerManager();
        }
        // Registering the adapter routes onPlayStarted, onPlayCompleted, onPlayError and
        // onFileReady back to this class, where the row animation and auto-advance are handled.
        playerManager.listener = this;

        // The dialog needs an Activity rather than the adapter's context, so it is bound to
        // whatever activity is on top at construction time. If there is none, confirmDialog stays
        // null.
        Activity topActivity = ActivityUtil.getTopActivity();
        if(null != topActivity) {
            confirmDialog = new RcConfirmDialog(topActivity);
            confirmDialog.setTitle(ArbChatApplication.getResString(R.string.tip_hsing));
            confirmDialog.content = ArbChatApplication.getResString(R.string.cfm_resend_msg);
            confirmDialog.negativeText = ArbChatApplication.getResString(R.string.no);
            // "No" only closes the dialog. The positive button is configured per tap in onClick,
            // so it resends whichever row was tapped last.
            confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                @Override public void onButtonClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
    }

    /**
     * Answers a 1830 recruit invitation by posting status and fromUid to the server. A progress
     * dialog covers the request. On success the answer is stored in the message's local custom int
     * and both buttons are disabled. bindOppositeMessage enables the buttons only while that int
     * is 0, so the answer survives rebinding.
     */
    public static void sendInviteGuildResponse(PrivateChatAdapter adapter, final V2TIMMessage message,
    final int status, int fromUid, final TextView agreeButton, final TextView rejectButton)
    {
        RcProgressDialog.show(adapter.context);
        HashMap map = ApiUtils.createRequestMap("Action/BDCenter.inviteGuildRes");
        map.put("status", status);
        map.put("fromUid", fromUid);
        HttpsUtils.postWithCallback(map, new HttpCallback() {
            @Override public void onResult(JSONObject object) {
                RcProgressDialog.dismiss();
                // A null response or a false "success" leaves the message unchanged and the
                // buttons enabled, so the user can try again.
                if(object != null && object.optBoolean("success")) {
                    // Agree calls pass 1, which is stored as 1; reject calls pass 2, and any
                    // status other than 1 is stored as 2.
                    message.setLocalCustomInt(status == 1 ? 1 : 2);
                    agreeButton.setEnabled(false);
                    rejectButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Same flow as sendInviteGuildResponse, for 1831 invitations, against a different endpoint.
     */
    public static void sendInviteUserResponse(PrivateChatAdapter adapter, final V2TIMMessage message,
    final int status, int fromUid, final TextView agreeButton, final TextView rejectButton)
    {
        RcProgressDialog.show(adapter.context);
        HashMap map = ApiUtils.createRequestMap("Action/BDCenter.inviteUserRes");
        map.put("status", status);
        map.put("fromUid", fromUid);
        HttpsUtils.postWithCallback(map, new HttpCallback() {
            @Override public void onResult(JSONObject object) {
                RcProgressDialog.dismiss();
                if(object != null && object.optBoolean("success")) {
                    // Stores 1 for agree and 2 for anything else, which keeps the buttons disabled
                    // on later binds.
                    message.setLocalCustomInt(status == 1 ? 1 : 2);
                    agreeButton.setEnabled(false);
                    rejectButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Answers a 1840 invitation. Besides status and fromUid, it sends the gid and anchorType taken
     * from the card's payload. Success handling matches the other two helpers.
     */
    public static void sendInviteJoinGuildResponse(PrivateChatAdapter adapter,
        final V2TIMMessage message, int gid, int anchorType, final int status, int fromUid,
        final TextView agreeButton, final TextView rejectButton)
    {
        RcProgressDialog.show(adapter.context);
        HashMap map = ApiUtils.createRequestMap("Action/Anchor.inviteJoinGuildRes");
        map.put("anchorType", anchorType);
        map.put("gid", gid);
        map.put("status", status);
        map.put("fromUid", fromUid);
        HttpsUtils.postWithCallback(map, new HttpCallback() {
            @Override public void onResult(JSONObject object) {
                RcProgressDialog.dismiss();
                if(object != null && object.optBoolean("success")) {
                    // Stores 1 for agree and 2 for reject, disabling both buttons now and on later
                    // binds.
                    message.setLocalCustomInt(status == 1 ? 1 : 2);
                    agreeButton.setEnabled(false);
                    rejectButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Runs when the player finishes. It redraws the finished row, then either chains to the next
     * unread incoming voice or clears playingPosition. Auto-advance happens only when
     * autoPlayPending was set by a voice started from onClick.
     */
    @Override public final void onPlayCompleted()
    {
        KRoomCore.getInstance().sendHandlerMsg3(PrivateChatAdapter.this);
        // RecyclerView rebinds on a later layout pass. By then playingPosition below has moved off
        // this row, so the row redraws with its animation stopped.
        notifyItemChanged(playingPosition);
        if(autoPlayPending) {
            int size = getListSize();
            int completed = playingPosition;
            int next = completed + 1;
            playingPosition = next;
            // True whenever the finished row still lies inside the list. If the list shrank below
            // it, the else branch simply clears playingPosition.
            if(size > completed) {
                // playingPosition is cleared to -1 before the scan, and the simulated tap then
                // sets it to the row it plays. Example: finishing row 4 clears it, the scan starts
                // at row 5, and a match at row 7 becomes the new playing row once its file is
                // ready.
                playingPosition = -1;
                // Scans forward from the row after the finished one and stops at the first
                // candidate, even if that row cannot be played.
                for(; next < getListSize(); next ++) {
                    V2TIMMessage msg = (V2TIMMessage)getItem(next);
                    // A candidate is an incoming voice whose local custom data is still empty.
                    // onClick writes "1" there on the first tap, so already heard voices are
                    // skipped.
                    if(!msg.isSelf()
                    && msg.getSoundElem() != null
                    && TextUtils.isEmpty(msg.getLocalCustomData()))
                    {
                        // Only a row currently attached to the RecyclerView has a holder. If the
                        // next unread voice is off screen, nothing is tapped and playback stops.
                        RecyclerView.ViewHolder find = getRecyclerView().findViewHolderForAdapterPosition(next);
                        // The bubble click runs the same path as a user tap: the file is played at
                        // once or downloaded first, and playingPosition and autoPlayPending are
                        // set again.
                        if(find != null && find instanceof SoundViewHolder){
                            // 自动播放下一条未读语音
                            onClick(((SoundViewHolder)find).oppositeBubble);
                        }
                        break;
                    }
                }
            } else {
                playingPosition = -1;
            }
        } else {
            // Voice stopped by the user, or a moment song finishing, leaves no pending advance, so
            // the row indicator is simply cleared.
            playingPosition = -1;
        }

        // Passes the song icon stored last; deselectPrevious acts only on an icon that differs
        // from selectedImageView.
        deselectPrevious(selectedImageView);
    }

    /**
     * Start events are forwarded to KRoomCore through sendHandlerMsg2 with this adapter. The type
     * argument is not used.
     */
    @Override public final void onPlayStarted(int type) {
        KRoomCore.getInstance().sendHandlerMsg2(PrivateChatAdapter.this);
    }

    /**
     * Progress is ignored; the voice animation depends only on playingPosition.
     */
    @Override public final void onProgress2(long remaining, long total) {
    }

    /**
     * Row count equals the message list size, so every row index is also a valid getItem index.
     */
    @Override public final int getItemCount() {
        return getListSize();
    }

    /**
     * Custom messages are classified by the "type" integer in the description JSON, for example
     * {"type":601} becomes 30. Other messages return their element type as the view type.
     */
    @Override public final int getItemViewType(int position) {
        V2TIMMessage msg = (V2TIMMessage)getItem(position);
        if(msg.getCustomElem() != null) {
            try {
                // The description must be JSON with an integer "type". A missing or malformed
                // description throws here, and the catch below makes the row a sys-msg row.
                JSONObject object = new JSONObject(msg.getCustomElem().getDescription());
                int type = object.getInt("type");
                if(1900 == type) {
                    return LAYOUT_JOIN_NOBLE;
                } else if(1840 == type ||  1830 == type || 1831 == type) {
                    return LAYOUT_USER_RECRUIT;
                } else if(1700 == type) {
                    return LAYOUT_BIRTHDAY_PARTY_INVITE;
                } else if(609 == type) {
                    return LAYOUT_CP_MEMORIAL_DAY_INVITE;
                } else if(610 == type) {
                    return LAYOUT_CP_LEVEL_UPGRADE;
                } else if(1500 == type) {
                    return LAYOUT_SHARE_WEB;
                } else if(type == 701) {
                    return LAYOUT_SYS_TEXT;
                } else if(type == 700) {
                    return LAYOUT_SHARE_MOMENT;
                } else if(type == 105) {
                    return LAYOUT_ROOM_INVITE;
                } else if(type == 201) {
                    return LAYOUT_GIFT;
                } else if(type == 203) {
                    return LAYOUT_FOLLOW_TIP;
                } else if(type == 500) {
                    return LAYOUT_JUMP_PAGE;
                } else if(type == 600) {
                    return LAYOUT_CP_SIGNIN;
                } else if(type == 601) {
                    return LAYOUT_SEND_RING;
                } else if(type == 602) {
                    return LAYOUT_DISCONNECT;
                } else if(type == 603) {
                    return LAYOUT_COURTING;
                } else if(type == 605) {
                    return LAYOUT_COURTING_SUCCESS;
                } else if(type == 110) {
                    return LAYOUT_OPEN_NOTICE;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            // Unknown custom types arrive here, including 204, which is not listed above but
            // equals LAYOUT_SYSMSG. The 204 branches in the bind methods then fill in its text.
            return LAYOUT_SYSMSG;
        }
        // Text, image and sound return 1, 3 and 4, matching the layout constants. Any other
        // element type reaches the else branch of onCreateItemViewHolder and gets a
        // SysMsgViewHolder, which shows its default unsupported tip.
        return msg.getElemType();
    }

    /**
     * The player's file-ready callback is not used; readiness of voice files is handled by the
     * download callback in onClick.
     */
    @Override public final void onFileReady(String path) {
    }

    /**
     * Shared preparation for every row: time header, clipping, padding and bottom margin. The
     * sender-specific binding runs afterwards and may override the margin.
     */
    @Override public final void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final V2TIMMessage msg = (V2TIMMessage)getItem(position);
        // A null item leaves the recycled holder showing whatever it displayed before.
        if(msg == null) {
            return;
        }

        if(holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            // Hidden first because holders are recycled; a header left from an earlier row would
            // otherwise stay visible.
            textViewHolder.chatTimeLayout.setVisibility(View.GONE);
            // Timestamps are in seconds, and the header shows on the first row or after a gap of
            // at least 600 s. Example: previous 1000, this one 1600 gives 600, so the header
            // appears; 1599 would not.
            if(position == 0 || (position > 0
            && (msg.getTimestamp() - (((V2TIMMessage)getItem(position - 1))).getTimestamp() >= 60 * 10))) {
                textViewHolder.chatTimeLayout.setVisibility(View.VISIBLE);
                // Multiplied by 1000 because the formatter takes milliseconds.
                String time = DateUtil.formatRelativeDateTime(msg.getTimestamp() * 1000L);
                textViewHolder.chatTimeText.setText(time);
            }
        }

        ((ViewGroup) holder.itemView).setClipChildren(false);

        // Padding and margins are reset on each bind since the same holder may have been laid out
        // for another row.
        holder.itemView.setPadding(0, 0, 0, 0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The last row gets the caller's margin; text and voice rows later replace the 10 dp with
        // 2 dp or 10 dp depending on the tip line.
        if(position == getListSize() - 1) {
            params.bottomMargin = lastItemBottomMargin;
        } else {
            params.bottomMargin = ViewUtil.dp2px(10f);
        }

        // Sender decides which half of a two-sided layout is used and which set of bind rules
        // applies.
        boolean isMyMsg = msg.isSelf();
        if(isMyMsg) {
            // 自己发的消息
            bindSelfMessage(holder, msg, position);
        } else {
            bindOppositeMessage(holder, msg, position);
        }
    }

    /**
     * Handles voice bubbles, portraits and the failed-send icon. Voice taps toggle playback of the
     * tapped message, downloading it first when no local file exists.
     */
    @Override public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.opposite_bubble:
            case R.id.opposite_text_bubble:
            case R.id.self_bubble:
            case R.id.self_text_bubble:
                // Taking focus from an EditText hides the keyboard, so it does not cover the row
                // being played.
                Activity activity = ActivityUtil.getTopActivity();
                if(activity != null && activity.getCurrentFocus() instanceof EditText)
                    InputMethodUtils.hideSoftInput((EditText) activity.getCurrentFocus());
                // 播放声音
                final int position = (int) view.getTag();
                // The position comes from the tag written when the bubble was bound.
                V2TIMMessage msg = (V2TIMMessage)getItem(position);
                if(msg != null && msg.getSoundElem() != null) {
                    final File downloadPath;
                    // Incoming voices, and own voices with no local recording path, use a cache
                    // file named after the message id. Own voices with a recording path play that
                    // file directly.
                    if((view.getId() != R.id.self_text_bubble && view.getId() != R.id.self_bubble)
                            || TextUtils.isEmpty(msg.getSoundElem().getPath())) {
                        downloadPath = new File(FileUtil.soundPath() + msg.getMsgID());
                        // 点击语音给未阅读语音打标记
                        if(TextUtils.isEmpty(msg.getLocalCustomData())) {
                            msg.setLocalCustomData("1");
                            notifyItemChanged(position);
                        }
                    } else {
                        downloadPath = new File(msg.getSoundElem().getPath());
                    }

                    // Tapping the voice that is currently playing stops it. Matching on the file
                    // path rather than the position keeps this working after rows shift.
                    if(downloadPath.getPath().equals(playingFilePath) && playerManager != null && playerManager.isPlaying()) {
                        // 点击播放中的语音则停止
                        playingPosition = -1;
                        notifyItemChanged(position);
                        // Cleared before stop, so a completion reported for this stop does not
                        // chain to the next voice.
                        autoPlayPending = false;
                        playerManager.stop();
                    } else if(downloadPath.exists()) {
                        // 文件已经存在
                        if(playingPosition >= 0) {
                            // 刷新原先播放的条目
                            notifyItemChanged(playingPosition);
                        }
                        playingPosition = position;
                        notifyItemChanged(position);
                        if(playerManager != null) {
                            // The player's flags are reset before each start; playingUserId is set
                            // to 0 for chat voices.
                            playerManager.stopped = false;
                            playerManager.paused = false;
                            playerManager.playingUserId = 0;
                            playerManager.startPlayback(downloadPath.getPath());
                            // Set only after playback starts, so completing this voice
                            // auto-advances to the next unread one.
                            autoPlayPending = true;
                        }
                        playingFilePath = downloadPath.getPath();
                    } else {
                        // 文件不存在时先下载
                        Reference<V2TIMDownloadCallback> downloadCallbackReference = new WeakReference<>(new V2TIMDownloadCallback() {
                            @Override public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {}

                            @Override public void onError(int code, String desc) {}

                            @Override
                            public void onSuccess() {
                                // On success it runs the same steps as the file-exists branch,
                                // without the flag reset.
                                if(playingPosition >= 0) {
                                    notifyItemChanged(playingPosition);
                                }
                                playingPosition = position;
                                notifyItemChanged(position);
                                if(playerManager != null) {
                                    playerManager.startPlayback(downloadPath.getPath());
                                    autoPlayPending = true;
                                }
                                playingFilePath = downloadPath.getPath();
                            }
                        });
                        // The target path is the cache file chosen above, so the next tap finds it
                        // through exists() and plays it without downloading again.
                        msg.getSoundElem().downloadSound(downloadPath.getPath(), downloadCallbackReference.get());
                    }
                }
                break;

            case R.id.opposite_portrait:
                // Partner portrait opens the partner's space using targetUid, not the message
                // sender.
                Intent oppositeIntent = new Intent(context, UserSpaceActivity.class);
                oppositeIntent.putExtra("key_uid", targetUid);
                ActivityUtil.startActivitySafely(context, oppositeIntent);
                break;

            case R.id.self_portrait:
                Intent selfIntent = new Intent(context, UserSpaceActivity.class);
                // Own portrait opens the own space using the application's uid.
                selfIntent.putExtra("key_uid", ArbChatApplication.instance.getUid());
                ActivityUtil.startActivitySafely(context, selfIntent);
                break;

            case R.id.self_send_failed:
                // The failed icon's tag holds its row position. The "yes" listener captures it, so
                // confirming resends that message through onResend.
                final int pos = (int) view.getTag();
                confirmDialog.positiveText = ArbChatApplication.getResString(R.string.yes);
                confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override public void onButtonClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                        if(msgClickListener != null) {
                            msgClickListener.onResend(pos, (V2TIMMessage)getItem(pos));
                        }
                    }
                };
                confirmDialog.show();
                break;

            default:
                break;
        }
        // Every click handled here is reported to the analytics tracker, including voice taps and
        // clicks on unhandled ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Maps each view-type code to its layout and holder class. The bind methods cast holders by
     * message content, so the layout chosen here must produce the holder class the matching bind
     * branch casts to.
     */
    @Override public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == LAYOUT_OPEN_NOTICE) {
            View view = inflater.inflate(R.layout.item_private_chat_open_notice_tip, parent, false);
            holder = new OpenNoticeTipViewHolder(view);
        } else if(viewType == LAYOUT_SHARE_MOMENT) {
            View view = inflater.inflate(R.layout.item_private_chat_share_moment, parent, false);
            holder = new MomentViewHolder(view);
        } else if(viewType == LAYOUT_TEXT) {
            View view = inflater.inflate(R.layout.item_private_chat_text, parent, false);
            holder = new TextViewHolder(view);
        } else if(viewType == LAYOUT_IMAGE) {
            View view = inflater.inflate(R.layout.item_private_chat_image, parent, false);
            holder = new ImageViewHolder(view);
        } else if(viewType == LAYOUT_SOUND) {
            View view = inflater.inflate(R.layout.item_private_chat_sound, parent, false);
            holder = new SoundViewHolder(view);
        } else if(viewType == LAYOUT_ROOM_INVITE){
            View view = inflater.inflate(R.layout.item_private_chat_room, parent, false);
            holder = new RoomViewHolder(view);
        } else if(viewType == LAYOUT_GIFT){
            View view = inflater.inflate(R.layout.item_private_chat_gift, parent, false);
            holder = new GiftViewHolder(view);
        } else if(viewType == LAYOUT_FOLLOW_TIP){
            View view = inflater.inflate(R.layout.item_private_chat_follow_tip, parent, false);
            holder = new FollowViewHolder(view);
        } else if(viewType == LAYOUT_JUMP_PAGE){
            View view = inflater.inflate(R.layout.item_private_chat_jump_page, parent, false);
            holder = new jumpPageViewHolder(view);
        } else if(viewType == LAYOUT_COURTING) {
            View view = inflater.inflate(R.layout.item_private_chat_courting, parent, false);
            holder = new CourtingViewHolder(view);
        } else if(viewType == LAYOUT_COURTING_SUCCESS) {
            View view = inflater.inflate(R.layout.item_private_chat_courting_success, parent, false);
            holder = new CourtingSuccessViewHolder(view);
        } else if(viewType == LAYOUT_DISCONNECT) {
            View view = inflater.inflate(R.layout.item_private_chat_disconnect, parent, false);
            holder = new DisconnectViewHolder(view);
        } else if(viewType == LAYOUT_SEND_RING) {
            View view = inflater.inflate(R.layout.item_private_chat_send_ring, parent, false);
            holder = new SendRingViewHolder(view);
        } else if(viewType == LAYOUT_CP_SIGNIN) {
            View view = inflater.inflate(R.layout.item_private_chat_cp_signin, parent, false);
            holder = new CpSigninViewHolder(view);
        } else if(viewType == LAYOUT_SYS_TEXT) {
            View view = inflater.inflate(R.layout.item_private_chat_sys_msg, parent, false);
            holder = new SysMsgViewHolder(view);
        } else if(viewType == LAYOUT_SHARE_WEB) {
            View view = inflater.inflate(R.layout.item_private_chat_share_web, parent, false);
            holder = new ShareWebViewHolder(view);
        } else if(viewType == LAYOUT_CP_LEVEL_UPGRADE) {
            View view = inflater.inflate(R.layout.item_cp_level_upgrade, parent, false);
            holder = new CpLevelUpgradeViewHolder(view);
        }
        else if(viewType == LAYOUT_CP_MEMORIAL_DAY_INVITE) {
            View view = inflater.inflate(R.layout.item_cp_memorial_day_subscribe, parent, false);
            holder = new CpMemorialDayInviteViewHolder(view);
        }
        else if(viewType == LAYOUT_BIRTHDAY_PARTY_INVITE) {
            View view = inflater.inflate(R.layout.item_birthday_party_subscribe, parent, false);
            holder = new BirthdayDayInviteViewHolder(view);
        }
        else if(viewType == LAYOUT_USER_RECRUIT) {
            View view = inflater.inflate(R.layout.item_private_chat_recruit, parent, false);
            holder = new RecruitViewHolder(view);
        }
        else if(viewType == LAYOUT_JOIN_NOBLE) {
            // Type 1900 shares the sys-msg layout; its own-message branch replaces the text and
            // adds a click handler.
            View view = inflater.inflate(R.layout.item_private_chat_sys_msg, parent, false);
            holder = new SysMsgViewHolder(view);
        } else {
            // LAYOUT_SYSMSG, unknown custom types and unsupported element types all end here. The
            // holder's constructor text stays unless a bind branch replaces it.
            View view = inflater.inflate(R.layout.item_private_chat_sys_msg, parent, false);
            holder = new SysMsgViewHolder(view);
        }
        return holder;
    }

    /**
     * Opens a list dialog offering Copy (text messages only), Delete and Delete all for the
     * pressed row. It returns true in every case, so a long press never also fires the click.
     */
    @Override public final boolean onLongClick(View v) {
        final int position = (int) v.getTag();
        // Closes any dialog still open from an earlier long press.
        if(activeDialog != null){
            activeDialog.dismiss();
            activeDialog = null;
        }

        // The tag may point past the list after removals. Out-of-range positions are consumed
        // without showing a dialog.
        if(position < 0 || position >= getListSize()) {
            return true;
        }
        ArrayList<DialogFactory.ListItem> items = new ArrayList<>();
        if(((V2TIMMessage)getItem(position)).getTextElem() != null){
            items.add(new DialogFactory.ListItem(0, ArbChatApplication
                    .getResString(R.string.copy)));
        }
        items.add(new DialogFactory.ListItem(0, ArbChatApplication
                .getResString(R.string.delete)));
        items.add(new DialogFactory.ListItem(1, ArbChatApplication
                .getResString(R.string.delete_all)));

        Activity topActivity = ActivityUtil.getTopActivity();
        if(null != topActivity) {
            (activeDialog = DialogFactory.createListDialog(topActivity, items, new AdapterView
                    .OnItemClickListener() {
                // Closes the dialog first, then acts on the chosen item.
                @Override public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                    if(activeDialog != null) {
                        activeDialog.dismiss();
                        activeDialog = null;
                    }
                    // Looked up again at choice time, using the position captured at the long
                    // press.
                    V2TIMMessage msg = (V2TIMMessage)getItem(position);
                    if(msg == null) {
                        return;
                    }
                    // 只有文本消息带有“复制”一项
                    int action = msg.getTextElem() != null ? which : which + 1;
                    // Example: a voice message offers Delete and Delete all; choosing Delete all
                    // gives which = 1, so action = 2 and clearItems runs.
                    if(action == 0) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if(clipboard != null) {
                            clipboard.setPrimaryClip(ClipData.newPlainText("text", msg.getTextElem().getText()));
                        }
                    } else if(action == 1) {
                        // Removes only the pressed row through the base class; indices of later
                        // rows shift down by one.
                        remove(position);
                    } else if(action == 2) {
                        clearItems();
                    }
                }
            })).show();
        }
        return true;
    }

    /**
     * Binds an incoming message. TextViewHolder rows first get common incoming preparation:
     * opposite half inflated and shown, own half hidden, text bubble hidden but tagged for long
     * press, partner portrait set. Then one branch per element kind fills the content, and custom
     * messages branch again on their "type".
     */
    public final void bindOppositeMessage(final RecyclerView.ViewHolder holder, final V2TIMMessage msg, final int position)
    {
        List<MessageBaseElement> elements = toMessage(msg).getMessageBaseElements();
        if(elements.size() > 1) {
            for(int i = 0; i < elements.size(); i++) {
                if(elements.get(i) instanceof CustomElement) {
                    CustomElement element = (CustomElement) elements.get(i);
                    break;
                }
            }
        }

        if(holder instanceof TextViewHolder) {
            // Each holder inflates its opposite half only once. The flag also keeps the subclass
            // lookups done in inflateOpposite from repeating on every bind.
            if(!((TextViewHolder)holder).oppositeInflated) {
                ((TextViewHolder)holder).inflateOpposite();
            }

            // Not every layout has these views, so each is null-checked before use.
            if(((TextViewHolder)holder).oppositeBubbleLayout != null) {
                ((TextViewHolder)holder).oppositeBubbleLayout.setVisibility(View.VISIBLE);
            }

            if(((TextViewHolder)holder).selfBubbleLayout != null) {
                ((TextViewHolder)holder).selfBubbleLayout.setVisibility(View.GONE);
            }

            // Hidden by default and shown again only by branches that put text in it. The tag lets
            // onLongClick find the row, and removing the click listener keeps plain text taps from
            // reaching onClick.
            if(((TextViewHolder)holder).oppositeTextBubble != null) {
                ((TextViewHolder)holder).oppositeTextBubble.setVisibility(View.GONE);
                ((TextViewHolder)holder).oppositeTextBubble.setTag(position);
                ((TextViewHolder)holder).oppositeTextBubble.setOnLongClickListener(this);
                ((TextViewHolder)holder).oppositeTextBubble.setOnClickListener(null);
            }

            if(oppositeUser != null && ((TextViewHolder) holder).oppositePortrait != null) {
                // Uid 10000 uses the bundled helper drawable instead of loading an avatar URL.
                if(oppositeUser.getUid() == 10000) {
                    ((TextViewHolder) holder).oppositePortrait.setAvatarId(R.drawable.helper);
                } else {
                    ((TextViewHolder) holder).oppositePortrait.setAvatarUrl(oppositeUser.getAvatar());
                }
                ((TextViewHolder) holder).oppositePortrait.setOnClickListener(this);
            }

            // The own-tip line belongs to the other side and is never shown for incoming rows.
            if(((TextViewHolder)holder).selfTipText != null){
                ((TextViewHolder)holder).selfTipText.setVisibility(View.GONE);
            }
        }


        // Image rows load the first image of the list with 12 dp corners and default placeholder
        // and error images.
        if(msg.getImageElem() != null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setRoundStyle(new PartitionRound(ViewUtil.dp2px(12f)));
            builder.setDefaultError();
            builder.setDefaultPlaceholder();
            ImageOptions opt = builder.build();
            ((ImageViewHolder) holder).oppositeImage.setVisibility(View.VISIBLE);
            ImageLoader loader = ImageLoader.getInstance();
            String url = msg.getImageElem().getImageList().get(0).getUrl();
            loader.strategy.loadImage(url, ((ImageViewHolder) holder).oppositeImage, opt, new ImageLoadingListener() {
                @Override public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, String failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The row is laid out again once the bitmap arrives, so its height follows the
                    // loaded image instead of the placeholder.
                    holder.itemView.requestLayout();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            ((ImageViewHolder) holder).oppositeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgClickListener != null) {
                        // A tap hands the image URL to onLinkClick; the listener decides how to
                        // show it.
                        msgClickListener.onLinkClick(msg.getImageElem().getImageList().get(0).getUrl());
                    }
                }
            });
        } else if(msg.getTextElem() != null) {
            // Incoming text uses the partner's bubble skin when they have one.
            String chatBubbleKey = null;
            if(oppositeUser != null) {
                chatBubbleKey = oppositeUser.getChatBubble();
            }

            // White text on a custom bubble, black on the default one.
            int textColor = context.getResources().getColor(!TextUtils.isEmpty(chatBubbleKey) ? R.color.pure_white : R.color.black);
            ((TextViewHolder)holder).oppositeTextBubble.setTextColor(textColor);

            // "left.png" selects the incoming-side image of the bubble skin named by
            // chatBubbleKey.
            NinePatchRes.applyChatBubble(((TextViewHolder)holder).oppositeTextBubble, chatBubbleKey, "left.png");

            ((TextViewHolder)holder).oppositeTextBubble.setVisibility(View.VISIBLE);
            ((TextViewHolder)holder).oppositeTextBubble.setText(EmojiUtil.expandEmojiTags(18, context, msg.getTextElem().getText()));
            // Incoming rows hid the tip line above, so non-final rows get 2 dp here, keeping
            // consecutive messages close.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if(position == getListSize() - 1) {
                params.bottomMargin = lastItemBottomMargin;
            } else {
                params.bottomMargin = ViewUtil.dp2px(((TextViewHolder)holder).selfTipText.getVisibility() == View.VISIBLE ? 10f : 2f);
            }

            LinearLayout.LayoutParams oppositeBubbleLayoutParams = (LinearLayout.LayoutParams)((TextViewHolder)holder).oppositeBubbleLayout.getLayoutParams();
            // When a time header is shown, the bubble is pulled up 5 dp toward it; otherwise the
            // top margin is reset to 0 for recycled holders.
            if(((TextViewHolder) holder).chatTimeLayout.getVisibility() == View.VISIBLE) {
                oppositeBubbleLayoutParams.setMargins(oppositeBubbleLayoutParams.leftMargin, -ViewUtil.dp2px(5f), oppositeBubbleLayoutParams.rightMargin, oppositeBubbleLayoutParams.bottomMargin);
            } else {
                oppositeBubbleLayoutParams.setMargins(oppositeBubbleLayoutParams.leftMargin, 0, oppositeBubbleLayoutParams.rightMargin, oppositeBubbleLayoutParams.bottomMargin);
            }
        } else if(msg.getSoundElem() != null){
            // Voice rows use the same bubble skin, margin and header rules as text rows, then add
            // the duration, click targets and animation state.
            String chatBubbleKey = null;
            if(oppositeUser != null) {
                chatBubbleKey = oppositeUser.getChatBubble();
            }

            NinePatchRes.applyChatBubble(((SoundViewHolder)holder).oppositeBubble, chatBubbleKey, "left.png");

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if(position == getListSize() - 1) {
                params.bottomMargin = lastItemBottomMargin;
            } else {
                params.bottomMargin = ViewUtil.dp2px(((TextViewHolder)holder).selfTipText.getVisibility() == View.VISIBLE ? 10f : 2f);
            }

            LinearLayout.LayoutParams oppositeBubbleLayoutParams = (LinearLayout.LayoutParams)((TextViewHolder)holder).oppositeBubbleLayout.getLayoutParams();
            if(((TextViewHolder) holder).chatTimeLayout.getVisibility() == View.VISIBLE) {
                oppositeBubbleLayoutParams.setMargins(oppositeBubbleLayoutParams.leftMargin, -ViewUtil.dp2px(5f), oppositeBubbleLayoutParams.rightMargin, oppositeBubbleLayoutParams.bottomMargin);
            } else {
                oppositeBubbleLayoutParams.setMargins(oppositeBubbleLayoutParams.leftMargin, 0, oppositeBubbleLayoutParams.rightMargin, oppositeBubbleLayoutParams.bottomMargin);
            }

            ((SoundViewHolder)holder).oppositeTextBubble.setVisibility(View.VISIBLE);
            ((SoundViewHolder)holder).oppositeTextBubble.setOnClickListener(this);
            ((SoundViewHolder)holder).oppositeTextBubble.setText(msg.getSoundElem().getDuration() + "''");
            ((SoundViewHolder)holder).oppositeBubble.setTag(position);
            ((SoundViewHolder)holder).oppositeBubble.setOnClickListener(this);
            ((SoundViewHolder)holder).oppositeBubble.setOnLongClickListener(this);
            ((SoundViewHolder)holder).oppositeBubble.requestLayout();

            // The second argument to stepToFrame is true only for the row that is playing. The
            // holder's load callback repeats this test when the SVGA file finishes loading after
            // binding.
            if(position == playingPosition){
                ((SoundViewHolder)holder).oppositeVoiceAnim.stepToFrame(0, true);
            } else {
                ((SoundViewHolder)holder).oppositeVoiceAnim.stepToFrame(0, false);
            }

            // The dot disappears only after onClick has written "1" into the message's local
            // custom data.
            if (!TextUtils.isEmpty(msg.getLocalCustomData()) && msg.getLocalCustomData().equals("1")) {
                ((SoundViewHolder)holder).oppositeUnreadDot.setVisibility(View.GONE);
            } else {
                ((SoundViewHolder)holder).oppositeUnreadDot.setVisibility(View.VISIBLE);
            }
        } else if(targetUid == 10000 && msg.getTextElem() != null) {
            try {
                String code2 = new String(msg.getCustomElem().getData(), Charset.forName("UTF-8"));
                String text = new JSONObject(code2).getString("content");
                ((TextViewHolder) holder).oppositeTextBubble.setVisibility(View.VISIBLE);
                ((TextViewHolder) holder).oppositeTextBubble.setText(text);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(msg.getCustomElem() != null) {
            // RoomItem collects the 105 invite fields so the join listener can read them after
            // binding.
            final RoomItem item = new RoomItem();
            new ShareSongItem();
            try {
                // Type comes from the description JSON, while the card fields come from the
                // element's data bytes decoded as UTF-8 JSON.
                JSONObject object = new JSONObject(msg.getCustomElem().getDescription());
                final int type = object.getInt("type");

                // Any parse or lookup failure from here on jumps to the catch at the end, leaving
                // the card with only the common preparation.
                JSONObject info = new JSONObject(new String(msg.getCustomElem().getData(), Charset.forName("UTF-8")));
                // Recruit cards: 1831 and 1830 format a local string with the sender's nick and
                // uid, while 1840 shows the "msg" text supplied by the server.
                if(1840 == type || 1830 == type || 1831 == type) {
                    String opt = "";
                    String fromNick = info.optString("fromNick");
                    final int fromUid = info.optInt("fromUid");
                    final int gid = info.optInt("gid");
                    final int anchorType = info.optInt("anchorType");
                    final JSONArray policy = info.optJSONArray("policy");
                    if(1831 == type)
                        opt = Utils.formatArgs(ArbChatApplication.getResString(R.string.user_recruit_text), fromNick, fromUid);
                    else if(1830 == type)
                        opt = Utils.formatArgs(ArbChatApplication.getResString(R.string.union_recruit_text), fromNick, fromUid);
                    else if(1840 == type)
                        opt = info.optString("msg");

                    ((RecruitViewHolder) holder).roomText.setText(opt);

                    // 0 means not yet answered, so both buttons are enabled and wired. Any other
                    // value was stored by a response helper, and both stay disabled.
                    if(msg.getLocalCustomInt() == 0) {
                        ((RecruitViewHolder)holder).agreeButton.setEnabled(true);
                        ((RecruitViewHolder)holder).rejectButton.setEnabled(true);
                        ((RecruitViewHolder)holder).agreeButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v)
                            {
                                RecruitViewHolder recruitHolder = (RecruitViewHolder) holder;
                                // Agree sends status 1 through the helper matching the card's
                                // type; 1840 also sends gid and anchorType.
                                if(1840 == type)
                                    sendInviteJoinGuildResponse(PrivateChatAdapter.this, msg, gid, anchorType, 1, fromUid, recruitHolder.agreeButton, recruitHolder.rejectButton);
                                else if(1830 == type)
                                    sendInviteGuildResponse(PrivateChatAdapter.this, msg, 1, fromUid, recruitHolder.agreeButton, recruitHolder.rejectButton);
                                else if(1831 == type)
                                    sendInviteUserResponse(PrivateChatAdapter.this, msg, 1, fromUid, recruitHolder.agreeButton, recruitHolder.rejectButton);
                            }
                        });
                        ((RecruitViewHolder)holder).rejectButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v)
                            {
                                RecruitViewHolder recruitHolder = (RecruitViewHolder) holder;
                                // Reject sends status 2 the same way, so the stored answer becomes
                                // 2.
                                if(1840 == type)
                                    sendInviteJoinGuildResponse(PrivateChatAdapter.this, msg, gid, anchorType, 2, fromUid, recruitHolder.agreeButton, recruitHolder.rejectButton);
                                else if(1830 == type)
                                    sendInviteGuildResponse(PrivateChatAdapter.this, msg, 2, fromUid, recruitHolder.agreeButton, recruitHolder.rejectButton);
                                else if(1831 == type)
                                    sendInviteUserResponse(PrivateChatAdapter.this, msg, 2, fromUid, recruitHolder.agreeButton, recruitHolder.rejectButton);
                            }
                        });
                    } else {
                        ((RecruitViewHolder)holder).agreeButton.setEnabled(false);
                        ((RecruitViewHolder)holder).rejectButton.setEnabled(false);
                    }
                } else if(1700 == type) {
                    // Birthday-party invite: shows the partner's avatar, the room name and the
                    // start time, then sets the button by the stored state.
                    if(oppositeUser != null) {
                        ((BirthdayDayInviteViewHolder)holder).oppositePortrait.setAvatarUrl(oppositeUser.avatar);
                    }
                    String roomName = info.optString("roomName");
                    String time = info.optString("beginTime");
                    final int roomId = info.optInt("rid");
                    final int actId = info.optInt("actId");
                    ((BirthdayDayInviteViewHolder)holder).inviteText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_memorial_day_invite_to_room), roomName));
                    ((BirthdayDayInviteViewHolder)holder).timeText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_memorial_day_invite_room_time), time));
                    ((BirthdayDayInviteViewHolder)holder).goToRoomButton.setEnabled(false);

                    // Local custom int 0 enables the "reservation" button. 1, 2 and 3 show booked,
                    // go-to-room and ended on a disabled button. Other values keep the disabled
                    // state with the previous text.
                    switch (msg.getLocalCustomInt()) {
                        case 0:
                            ((BirthdayDayInviteViewHolder)holder).goToRoomButton.setEnabled(true);
                            ((BirthdayDayInviteViewHolder)holder).goToRoomButton.setText(ArbChatApplication.getResString(R.string.reservation));
                            break;
                        case 1:
                            ((BirthdayDayInviteViewHolder)holder).goToRoomButton.setText(ArbChatApplication.getResString(R.string.is_Booked));
                            break;
                        case 2:
                            ((BirthdayDayInviteViewHolder)holder).goToRoomButton.setText(ArbChatApplication.getResString(R.string.go_to_room));
                            break;
                        case 3:
                            ((BirthdayDayInviteViewHolder)holder).goToRoomButton.setText(ArbChatApplication.getResString(R.string.party_act_end));
                            break;
                    }
                    ((BirthdayDayInviteViewHolder)holder).goToRoomButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if(msgClickListener != null) {
                                // Passes the row position in the type slot, and the room id and
                                // actId in the rid and uid slots.
                                msgClickListener.onInviteClick(msg, position, roomId, actId, null, null, null);
                            }
                        }
                    });
                } else if(610 == type) {
                    // CP level card: both avatars plus the level, formatted into two strings. A
                    // payload without an integer "level" aborts the bind.
                    int level = info.getInt("level");
                    ((CpLevelUpgradeViewHolder)holder).oppositeAvatar.setAvatarUrl(oppositeUser.avatar);
                    ((CpLevelUpgradeViewHolder)holder).selfAvatar.setAvatarUrl(selfUser.avatar);
                    ((CpLevelUpgradeViewHolder)holder).daysText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.level), level));
                    ((CpLevelUpgradeViewHolder)holder).daysTipText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_level_upgrade_text), level));
                } else if(1500 == type) {
                    // The payload is parsed into BannerInfo, and a tap anywhere on the card sends
                    // its link to onLinkClick.
                    final BannerInfo bannerInfo = (BannerInfo) JsonParser.parseFromStringWithType(new String(msg.getCustomElem().getData(), Charset.forName("UTF-8")), new TypeToken<BannerInfo>() {}.getType());
                    ((ShareWebViewHolder)holder).titleText.setText(bannerInfo.share_title);
                    // Web share card: title and cover with 3.34 dp corners. A tap anywhere on the
                    // row forwards the banner link.
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.setRoundStyle(new PartitionRound(ViewUtil.dp2px(3.34f)));
                    ImageOptions imageOptions = builder.build();
                    ImageLoader.getInstance().displayImageWithOptions(bannerInfo.share_image, ((ShareWebViewHolder)holder).picImage, imageOptions);
                    ((ShareWebViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if(msgClickListener != null) {
                                msgClickListener.onLinkClick(bannerInfo.link);
                            }
                        }
                    });
                } else if(type == 204) {
                    // An empty "text" falls back to the version-unsupported tip.
                    String text = info.optString("text");
                    if(!TextUtils.isEmpty(text)) {
                        ((SysMsgViewHolder) holder).sysMsgText.setText(text);
                    } else {
                        ((SysMsgViewHolder) holder).sysMsgText.setText(ArbChatApplication
                                .getResString(R.string.version_unsupported_tip));
                    }
                } else if(type == 700) {

                    // Moment share cards use one layout for both sides. Incoming cards align to
                    // the start with a 65 dp start margin and the incoming bubble background, and
                    // the end margin is cleared.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((MomentViewHolder)holder).cardLayout.getLayoutParams();
                    ((MomentViewHolder)holder).cardLayout.setBackgroundResource(R.drawable.shape_opposite_bubble);
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.setMarginStart(ViewUtil.dp2px(65f));
                    params.setMarginEnd(0);

                    // Optional fields are read only when present and stay null otherwise; usid and
                    // uid below are required and abort the bind when missing.
                    String shareText = null;
                    if(info.has("shareText")) {
                        shareText = info.getString("shareText");
                    }

                    final int usid = info.getInt("usid");
                    final int momentUid = info.getInt("uid");
                    ((MomentViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                        // Tapping the card opens the moment detail screen with the moment owner's
                        // uid and the share id.
                        @Override public void onClick(View v) {
                            Intent intent = new Intent(context, MomentDetailActivity.class);
                            intent.putExtra("key_user_id", momentUid);
                            intent.putExtra("key_share_id", usid);
                            ActivityUtil.startActivitySafely(context, intent);
                        }
                    });

                    String shareMoment = null;
                    if(info.has("momentText")) {
                        shareMoment = info.getString("momentText");
                    }

                    JSONArray jsonArray = null;
                    if(info.has("picArray")) {
                        jsonArray = info.getJSONArray("picArray");
                    }

                    // A StringBuilder serves as a final holder, so the song listener can capture a
                    // URL that is filled only when present.
                    final StringBuilder songUrlOss = new StringBuilder();
                    if(info.has("songUrl")) {
                        songUrlOss.append(info.getString("songUrl"));
                    }

                    String songName = null;
                    if(info.has("songName")) {
                        songName = info.getString("songName");
                    }

                    String avatar = null;
                    if(info.has("momentUserAvatar")){
                        avatar = info.getString("momentUserAvatar");
                    }

                    String nick = null;
                    if(info.has("momentUserNick")){
                        nick = info.getString("momentUserNick");
                    }

                    ((MomentViewHolder)holder).shareText.setText(shareText);
                    ((MomentViewHolder)holder).shareTextLayout.setVisibility(TextUtils.isEmpty(shareText) ? View.GONE : View.VISIBLE);
                    ((MomentViewHolder)holder).momentText.setText(EmojiUtil.expandEmojiTags(15, context, shareMoment));
                    ((MomentViewHolder)holder).momentText.setVisibility(TextUtils.isEmpty(((MomentViewHolder)holder).momentText.getText()) ? View.GONE : View.VISIBLE);

                    ((MomentViewHolder)holder).picGrid.removeAllViews();
                    ((MomentViewHolder)holder).picGrid.setVisibility((jsonArray != null && jsonArray.length() > 0) ? View.VISIBLE : View.GONE);

                    // One picture fills a 1×1 grid with 7 dp corners. Its bottom corners are
                    // hidden when a song bar follows, so the picture joins the bar.
                    if(jsonArray != null && jsonArray.length() == 1) {
                        ((MomentViewHolder) holder).picGrid.setColumnCount(1);
                        ((MomentViewHolder) holder).picGrid.setRowCount(1);
                        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        PartitionRound partitionRound = new PartitionRound(ViewUtil.dp2px(7f));
                        if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                            partitionRound.hideBottomLeft = true;
                            partitionRound.hideBottomRight = true;
                        }

                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.setRoundStyle(partitionRound);
                        builder.setDefaultError();
                        builder.setDefaultPlaceholder();
                        ImageOptions imageOptions = builder.build();

                        ImageView image = new ImageView(context);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(0), image, imageOptions);

                        ((MomentViewHolder) holder).picGrid.addView(image, layoutParams);
                    } else if(jsonArray != null && jsonArray.length() == 2) {
                        ((MomentViewHolder) holder).picGrid.setColumnCount(2);
                        ((MomentViewHolder) holder).picGrid.setRowCount(1);
                        // Two pictures sit side by side, each 107×143 dp. The corner flags change
                        // depending on whether a song bar sits under them.
                        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                        layoutParams.width = ViewUtil.dp2px(107f);
                        layoutParams.height = ViewUtil.dp2px(143f);
                        layoutParams.setGravity(Gravity.START);

                        GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams();
                        layoutParams2.width = ViewUtil.dp2px(107f);
                        layoutParams2.height = ViewUtil.dp2px(143f);
                        layoutParams2.setGravity(Gravity.END);

                        PartitionRound partitionRound = new PartitionRound(ViewUtil.dp2px(7f));
                        if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                            partitionRound.setRound(false, true, true, true);
                        } else {
                            partitionRound.setRound(false, true, false, true);
                        }

                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.setRoundStyle(partitionRound);
                        builder.setDefaultError();
                        builder.setDefaultPlaceholder();
                        ImageOptions imageOptions = builder.build();

                        ImageView image = new ImageView(context);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(0), image, imageOptions);

                        ((MomentViewHolder) holder).picGrid.addView(image, layoutParams);

                        PartitionRound partitionRound2 = new PartitionRound(ViewUtil.dp2px(7f));
                        if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                            partitionRound2.setRound(true, false, true, true);
                        } else {
                            partitionRound2.setRound(true, false, true, false);
                        }

                        ImageOptions.Builder builder2 = new ImageOptions.Builder();
                        builder2.setRoundStyle(partitionRound2);
                        builder2.setDefaultError();
                        builder2.setDefaultPlaceholder();
                        ImageOptions imageOptions2 = builder2.build();

                        ImageView image2 = new ImageView(context);
                        image2.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(1), image2, imageOptions2);

                        ((MomentViewHolder) holder).picGrid.addView(image2, layoutParams2);
                    } else if(jsonArray != null && jsonArray.length() >= 3) {
                        ((MomentViewHolder) holder).picGrid.setColumnCount(2);
                        ((MomentViewHolder) holder).picGrid.setRowCount(2);
                        // Three or more pictures: the first spans both rows at 143 dp, and the
                        // second and third stack beside it at 71 dp. Only the first three URLs are
                        // shown for incoming shares.
                        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                        layoutParams.width = ViewUtil.dp2px(143f);
                        layoutParams.height = ViewUtil.dp2px(143f);
                        layoutParams.rowSpec = GridLayout.spec(0, 2);
                        layoutParams.setGravity(Gravity.START);

                        PartitionRound partitionRound = new PartitionRound(ViewUtil.dp2px(7f));
                        if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                            partitionRound.setRound(false, true, true, true);
                        } else {
                            partitionRound.setRound(false, true, false, true);
                        }

                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.setRoundStyle(partitionRound);
                        builder.setDefaultError();
                        builder.setDefaultPlaceholder();
                        ImageOptions imageOptions = builder.build();

                        ImageView image = new ImageView(context);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(0), image, imageOptions);
                        ((MomentViewHolder) holder).picGrid.addView(image, layoutParams);

                        GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams();
                        layoutParams2.width = ViewUtil.dp2px(71f);
                        layoutParams2.height = ViewUtil.dp2px(71f);

                        PartitionRound partitionRound2 = new PartitionRound(ViewUtil.dp2px(7f));
                        partitionRound2.setRound(true, false, true, true);

                        ImageOptions.Builder builder2 = new ImageOptions.Builder();
                        builder2.setRoundStyle(partitionRound2);
                        builder2.setDefaultError();
                        builder2.setDefaultPlaceholder();
                        ImageOptions imageOptions2 = builder2.build();

                        ImageView image2 = new ImageView(context);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(1), image2, imageOptions2);

                        ((MomentViewHolder) holder).picGrid.addView(image2, layoutParams2);

                        GridLayout.LayoutParams layoutParams3 = new GridLayout.LayoutParams();
                        layoutParams3.width = ViewUtil.dp2px(71f);
                        layoutParams3.height = ViewUtil.dp2px(71f);
                        layoutParams3.setGravity(Gravity.BOTTOM);

                        PartitionRound partitionRound3 = new PartitionRound(ViewUtil.dp2px(7f));
                        if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                            partitionRound3.setRound(true, true, true, true);
                        } else {
                            partitionRound3.setRound(true, true, true, false);
                        }

                        ImageOptions.Builder builder3 = new ImageOptions.Builder();
                        builder3.setRoundStyle(partitionRound3);
                        builder3.setDefaultError();
                        builder3.setDefaultPlaceholder();
                        ImageOptions imageOptions3 = builder3.build();

                        ImageView image3 = new ImageView(context);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(2), image3, imageOptions3);
                        ((MomentViewHolder) holder).picGrid.addView(image3, layoutParams3);
                    }

                    // The song bar needs both a URL and a name. Its background differs depending
                    // on whether pictures sit above it.
                    if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                        if(jsonArray != null && jsonArray.length() > 0) {
                            ((MomentViewHolder)holder).songLayout.setBackgroundResource(R.drawable.shape_share_dynamic_sound_bg);
                        } else {
                            ((MomentViewHolder)holder).songLayout.setBackgroundResource(R.drawable.shape_dynamic_sound_bg);
                        }
                        ((MomentViewHolder)holder).songLayout.setVisibility(View.VISIBLE);
                        ((MomentViewHolder)holder).songName.setText(songName);
                        ((MomentViewHolder)holder).soundOptIcon.setSelected(true);
                        ((MomentViewHolder)holder).soundOptIcon.setOnClickListener(new View.OnClickListener() {
                            // Toggle: if this card's URL is the one playing it stops, otherwise
                            // the URL replaces any current playback. Neither path changes
                            // playingPosition or autoPlayPending.
                            @Override public void onClick(View v) {
                                // 播放动态中的歌曲
                                selectedImageView = ((MomentViewHolder)holder).soundOptIcon;
                                if(playerManager != null) {
                                    String songUrl = songUrlOss.toString();
                                    if(songUrl.equals(playingFilePath) && playerManager.isPlaying()) {
                                        playerManager.stop();
                                    } else {
                                        playerManager.startPlayback(songUrl);
                                        playingFilePath = songUrl;
                                    }
                                }
                            }
                        });
                    } else {
                        ((MomentViewHolder)holder).songLayout.setVisibility(View.GONE);
                    }

                    ((MomentViewHolder)holder).mediaLayout.setVisibility((((MomentViewHolder)holder).songLayout.getVisibility() == View.VISIBLE || ((MomentViewHolder)holder).picGrid.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
                    // The moment owner's avatar and nick come from the payload, not from the chat
                    // profiles.
                    ImageLoader.getInstance().displayImage(avatar, ((MomentViewHolder)holder).avatarView);
                    ((MomentViewHolder)holder).nickText.setText(nick);
                } else if(type == 600) {
                    // Check-in card: the label comes from the description's "text". Local custom
                    // int 1 means already checked in, cart_status 0 selects the first-check-in
                    // tips, and time_slot 1 selects morning strings.
                    String desc = object.getString("text");
                    int timeSlot = info.getInt("time_slot");
                    boolean status = (msg.getLocalCustomInt() == 1);
                    int cartStatus = info.getInt("cart_status");
                    int loveValue = info.getInt("score");
                    String tipText = cartStatus == 0 ? Utils.formatArgs(ArbChatApplication.getResString(timeSlot == 1 ? R.string.morn_one_check_in_tips : R.string.night_one_check_in_tips), loveValue) : Utils.formatArgs(ArbChatApplication.getResString(timeSlot == 1 ? R.string.morn_two_check_in_tips : R.string.night_two_check_in_tips), loveValue);
                    ((CpSigninViewHolder)holder).siginTipText.setText(tipText);

                    // Aligned to the start with a 55.34 dp margin for incoming cards.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((CpSigninViewHolder)holder).cardLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.setMarginStart(ViewUtil.dp2px(55.34f));
                    ((CpSigninViewHolder)holder).siginButton.setText(ArbChatApplication.getResString(R.string.clock_in));
                    ((CpSigninViewHolder)holder).siginButton.setEnabled(!status && cartStatus == 0);
                    ((CpSigninViewHolder)holder).siginButton.setTextColor(Color.parseColor(!status && cartStatus == 0 ? "#ffffff" : "#bcbbc7"));
                    ((CpSigninViewHolder) holder).siginButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // 签到操作
                            if(msgClickListener != null) {
                                // The button reaches the listener through onAvatarClick, with the
                                // button as the view.
                                msgClickListener.onAvatarClick(v, msg);
                            }
                        }
                    });

                    ((CpSigninViewHolder)holder).siginTwoText.setText(desc);
                    // Slot 1 gets morning art and label, slot 2 night. Any other value keeps what
                    // the recycled holder showed.
                    if(timeSlot == 1) {
                        ((CpSigninViewHolder)holder).ringBg.setImageResource(R.drawable.morning_sigin_msg_for_opposite_bg);
                        ((CpSigninViewHolder)holder).siginOneText.setText(ArbChatApplication.getResString(R.string.am_check));
                    } else if(timeSlot == 2) {
                        ((CpSigninViewHolder)holder).ringBg.setImageResource(R.drawable.night_sigin_msg_for_opposite_bg);
                        ((CpSigninViewHolder)holder).siginOneText.setText(ArbChatApplication.getResString(R.string.pm_check));
                    }
                } else if(type == 602) {
                    // 断开连接消息
                    info.getInt("ask_id");
                    // Disconnect card state from the local custom int: 0 pending and clickable, 1
                    // approved, 2 forced, which hides the bubble and card, and 3 rejected. The
                    // common preparation shows the bubble again on every bind.
                    int status = msg.getLocalCustomInt();
                    ((DisconnectViewHolder)holder).envelopeBg.setImageResource(R.drawable.disconnect_msg_for_opposite_bg);
                    ((DisconnectViewHolder)holder).tipText.setBackgroundResource(0);
                    ((DisconnectViewHolder)holder).tipText.setEnabled(status == 0);
                    ((DisconnectViewHolder)holder).matchInfo.setVisibility(View.VISIBLE);
                    ((DisconnectViewHolder) holder).tipText.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Tapping a pending card reports it through onResend with this row and
                            // message.
                            if(msgClickListener != null) {
                                msgClickListener.onResend(position, msg);
                            }
                        }
                    });

                    // Aligned to the start with a 65 dp margin on the incoming side.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((DisconnectViewHolder)holder).matchInfo.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.setMarginStart(ViewUtil.dp2px(65f));
                    if(status == 0) {
                        ((DisconnectViewHolder)holder).tipText.setText(ArbChatApplication.getResString(R.string.click_to_view_for_receiveer));
                        ((DisconnectViewHolder)holder).tipText.setBackgroundResource(R.drawable.shape_bg_cp_disconnect);
                        ((DisconnectViewHolder)holder).tipText.setEnabled(true);
                        ((DisconnectViewHolder)holder).tipText.setTextColor(Color.WHITE);
                        ((DisconnectViewHolder)holder).courtingTipText.setText(ArbChatApplication.getResString(R.string.disconnect_cp_time_out_for_receiveer));
                    } else if(status == 1) {
                        ((DisconnectViewHolder)holder).tipText.setText(ArbChatApplication.getResString(R.string.approved_receiveer));
                        ((DisconnectViewHolder)holder).tipText.setTextColor(Color.parseColor("#d1d0dc"));
                        ((DisconnectViewHolder)holder).courtingTipText.setText(ArbChatApplication.getResString(R.string.agree_disconnect_cp_for_receiveer));
                    } else if(status == 2) {
                        ((DisconnectViewHolder)holder).oppositeBubbleLayout.setVisibility(View.GONE);
                        ((DisconnectViewHolder)holder).matchInfo.setVisibility(View.GONE);
                        ((DisconnectViewHolder)holder).courtingTipText.setText(ArbChatApplication.getResString(R.string.forced_disconnect_cp_for_receiveer));
                    } else if(status == 3) {
                        ((DisconnectViewHolder)holder).tipText.setText(ArbChatApplication.getResString(R.string.rejected_receiveer));
                        ((DisconnectViewHolder)holder).tipText.setTextColor(Color.parseColor("#FE6E99"));
                        ((DisconnectViewHolder)holder).courtingTipText.setText(ArbChatApplication.getResString(R.string.refuse_disconnect_cp_for_receiveer));
                    }
                } else if(type == 601) {
                    // 发送戒指消息
                    String ringName = info.getString("ringName");
                    String ringUrl = info.getString("ringUrl");
                    // A flash value of 1 shows the ring's flash animation.
                    boolean showFlash = (info.getInt("flash") == 1);
                    int charmValue = info.getInt("charmValue");
                    int loveValue = info.getInt("loveValue");
                    ImageLoader.getInstance().displayImage(ringUrl, ((SendRingViewHolder)holder).ringImage);
                    ((SendRingViewHolder)holder).ringBg.setImageResource(R.drawable.send_ring_msg_for_opposite_bg);
                    ((SendRingViewHolder)holder).sendRingOneText.setText(ringName);
                    ((SendRingViewHolder)holder).sendRingTwoText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.send_ring_text), ringName));
                    // The formatted string carries "@" and "#" placeholders, which the code
                    // replaces with 20×14 dp charm and love icons. If either is missing, indexOf
                    // gives -1 and setSpan throws into the catch below.
                    SpannableStringBuilder builder = new SpannableStringBuilder(Utils.formatArgs(ArbChatApplication.getResString(R.string.get_ring_for_me_text), charmValue, loveValue));

                    // 图片
                    Drawable drawable = context.getResources().getDrawable(R.drawable.courting_charm_value);
                    // 必须设置图片大小，否则不显示
                    drawable.setBounds(0, 0, ViewUtil.dp2px(20f), ViewUtil.dp2px(14f));
                    ImageSpan imageSpan = new ImageSpan(drawable);

                    // 图片
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.courting_love_value);
                    // 必须设置图片大小，否则不显示
                    drawable1.setBounds(0, 0, ViewUtil.dp2px(20f), ViewUtil.dp2px(14f));
                    ImageSpan imageSpan2 = new ImageSpan(drawable1);

                    // 用图片替换 @ 和 # 占位符
                    builder.setSpan(imageSpan,
                                    builder.toString().indexOf("@"),
                                    builder.toString().indexOf("@") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(imageSpan2,
                                    builder.toString().indexOf("#"),
                                    builder.toString().indexOf("#") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((SendRingViewHolder)holder).tipText.setText(builder);
                    // The ring card is placed at the start with a 55 dp margin.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((SendRingViewHolder)holder).matchInfo.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_START);
                    params.setMarginStart(ViewUtil.dp2px(55f));
                    ((SendRingViewHolder)holder).ringFlash.setVisibility(showFlash ? View.VISIBLE : View.GONE);
                } else if(type == 603) {
                    // 爱慕消息
                    final int ringId = info.getInt("ringId");
                    final String ringUrl = info.getString("ringUrl");
                    int charmValue = info.getInt("charmValue");
                    int loveValue = info.getInt("loveValue");
                    final int flash = info.getInt("flash");
                    final String letterText = info.getString("letterText");
                    final int askId = info.getInt("ask_id");

                    // The info block starts 34 dp from the top and moves to 82 dp when the
                    // courting was accepted.
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ((CourtingViewHolder)holder).infoLayout.getLayoutParams();
                    params2.topMargin = ViewUtil.dp2px(34f);

                    ImageLoader.getInstance().displayImage(ringUrl, ((CourtingViewHolder)holder).ringImage);
                    ((CourtingViewHolder)holder).ringFlash.setVisibility(flash == 1 ? View.VISIBLE : View.GONE);

                    // Local custom int 0 means unconfirmed, 1 accepted and 3 refused. Other values
                    // keep the defaults set below: tips hidden, button and card disabled.
                    int status = msg.getLocalCustomInt();

                    SpannableStringBuilder builder = new SpannableStringBuilder(Utils.formatArgs(ArbChatApplication.getResString(R.string.courting_love_value_up), charmValue, loveValue));

                    // 图片
                    Drawable drawable = context.getResources().getDrawable(R.drawable.courting_charm_value);
                    // 必须设置图片大小，否则不显示
                    drawable.setBounds(0, 0, ViewUtil.dp2px(20f), ViewUtil.dp2px(14f));
                    ImageSpan imageSpan = new ImageSpan(drawable);

                    // 图片
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.courting_love_value);
                    // 必须设置图片大小，否则不显示
                    drawable1.setBounds(0, 0, ViewUtil.dp2px(20f), ViewUtil.dp2px(14f));
                    ImageSpan imageSpan2 = new ImageSpan(drawable1);

                    // 用图片替换 @ 和 # 占位符
                    builder.setSpan(imageSpan,
                            builder.toString().indexOf("@"),
                            builder.toString().indexOf("@") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(imageSpan2,
                            builder.toString().indexOf("#"),
                            builder.toString().indexOf("#") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((CourtingViewHolder)holder).tipOneText.setText(builder);
                    ((CourtingViewHolder)holder).tipTwoText.setText(ArbChatApplication.getResString(R.string.courting_time_out_for_receiver));

                    ((CourtingViewHolder)holder).matchInfo.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Only enabled in state 0, so the card can be answered only while
                            // unconfirmed.
                            if(msgClickListener != null) {
                                // The card answers the asker (the chat partner), shows their avatar, the ring and the letter.
                                msgClickListener.onInviteClick(msg, targetUid, ringId, flash, oppositeUser == null ? null : oppositeUser.getAvatar(), ringUrl, letterText);
                            }
                        }
                    });

                    ((CourtingViewHolder)holder).tipOneText.setVisibility(View.GONE);
                    ((CourtingViewHolder)holder).tipTwoText.setVisibility(View.GONE);
                    ((CourtingViewHolder)holder).bottomText.setEnabled(false);
                    ((CourtingViewHolder)holder).matchInfo.setEnabled(false);
                    // New params on each bind replace any end alignment a recycled own-message
                    // binding left on the card.
                    RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cardParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    cardParams.setMarginStart(ViewUtil.dp2px(50f));
                    ((CourtingViewHolder)holder).cardLayout.setLayoutParams(cardParams);

                    // Unconfirmed: closed envelope, both tips, and an enabled white-on-pink
                    // button, with the card itself clickable.
                    if(status == 0) {
                        // 未确认
                        ((CourtingViewHolder)holder).envelopeBg.setImageResource(R.drawable.courting_msg_bg);
                        ((CourtingViewHolder)holder).topText.setVisibility(View.GONE);

                        ((CourtingViewHolder)holder).tipOneText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).tipTwoText.setVisibility(View.VISIBLE);

                        ((CourtingViewHolder)holder).bottomText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).bottomText.setEnabled(true);
                        ((CourtingViewHolder)holder).matchInfo.setEnabled(true);
                        ((CourtingViewHolder)holder).bottomText.setBackgroundResource(R.drawable.selected_courting_status_bg);
                        ((CourtingViewHolder)holder).bottomText.setTextColor(Color.WHITE);
                        ((CourtingViewHolder)holder).bottomText.setText(ArbChatApplication.getResString(R.string.courting_status_confirmed_for_receiver));

                    } else if(status == 1) {
                        // 同意
                        ((CourtingViewHolder)holder).envelopeBg.setImageResource(R.drawable.open_courting_msg_bg);
                        // Accepted: open envelope, info block lowered to 82 dp, and the top text
                        // in place of the button.
                        params2.topMargin = ViewUtil.dp2px(82f);
                        ((CourtingViewHolder)holder).bottomText.setVisibility(View.GONE);
                        ((CourtingViewHolder)holder).topText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).topText.setText(ArbChatApplication.getResString(R.string.courting_status_agree_for_receiver));
                    } else if(status == 3) {
                        // 拒绝
                        ((CourtingViewHolder)holder).tipOneText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).tipTwoText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).tipTwoText.setText(ArbChatApplication.getResString(R.string.courting_status_refuse_tip_for_receiver));
                        ((CourtingViewHolder)holder).topText.setVisibility(View.GONE);

                        ((CourtingViewHolder)holder).bottomText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).bottomText.setEnabled(false);
                        ((CourtingViewHolder)holder).matchInfo.setEnabled(false);
                        ((CourtingViewHolder)holder).bottomText.setBackgroundResource(0);
                        ((CourtingViewHolder)holder).bottomText.setTextColor(Color.parseColor("#8c8995"));
                        ((CourtingViewHolder)holder).bottomText.setText(ArbChatApplication.getResString(R.string.courting_status_refuse_for_receiver));
                        ((CourtingViewHolder)holder).envelopeBg.setImageResource(R.drawable.courting_fail_msg_bg);
                    }

                    ((CourtingViewHolder)holder).matchInfo.requestLayout();
                } else if(type == 605) {
                    ((CourtingSuccessViewHolder)holder).titleText.setText(ArbChatApplication.getResString(R.string.composition_cp_for_receiveer));
                    ((CourtingSuccessViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // 查看CP
                            if(msgClickListener != null) {
                                // Passes 605 as the type and the partner uid; no message or row is
                                // passed.
                                msgClickListener.onInviteClick(null, 605, 0, targetUid, null, null, null);
                            }
                        }
                    });
                } else if(type == 500){
                    // The displayed text comes from the description. The payload's "aphone" object
                    // is passed as a JSON string to ActivityNavi.startCars when the link is
                    // tapped.
                    String text = object.getString("text");
                    final String aphone = info.getJSONObject("aphone").toString();
                    ((TextViewHolder) holder).oppositeTextBubble.setVisibility(View.VISIBLE);
                    ((TextViewHolder) holder).oppositeTextBubble.setText(text);
                    ((jumpPageViewHolder) holder).jumpText.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            ActivityNavi.startCars(ActivityUtil.getTopActivity(), aphone);
                        }
                    });
                } else if(type == 203) {
                    // Follow tip. followType 3 shows the text alone; other types append a colored
                    // follow label. Example: text of 16 chars gets its span from 17 to the end,
                    // covering just the label after the space.
                    String text = info.getString("text");
                    int followType = info.getInt("type");

                    if(!TextUtils.isEmpty(text)) {
                        if(followType != 3) {
                            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text + " " + ArbChatApplication
                                    .getResString(msg.getLocalCustomInt()
                                            == 1 ? R.string.has_focused : R.string.add_focus));
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor(
                                            msg.getLocalCustomInt() == 1 ? "#D7D1FD" : "#5EEBD3")),
                                    text.length() + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((FollowViewHolder) holder).tipText.setText(builder);
                        } else {
                            ((FollowViewHolder) holder).tipText.setText(text);
                        }
                        ((FollowViewHolder) holder).tipText.setTag(followType);
                        ((FollowViewHolder) holder).tipText.setEnabled(msg.getLocalCustomInt() != 1);
                    }
                } else if(type == 105) {
                    // 房间邀请
                    item.comment = info.getString("comment");
                    // Payload keys are read exactly as the sender writes them.
                    item.avatar = info.getString("roomAvater");
                    item.roomName = info.getString("roomName");
                    item.roomId = info.getInt("roomId");
                    item.roomType = info.getInt("roomType");
                    ImageLoader.getInstance().displayImage(item.avatar, ((RoomViewHolder)holder).oppositeAvatar);
                    ((RoomViewHolder)holder).oppositeRoomName.setText(item.roomName);
                    ((RoomViewHolder)holder).oppositeRoomId
                            .setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_id),
                                    item.roomId));
                    ((RoomViewHolder)holder).oppositeHintText.setText(item.comment);
                    // Room types 1 to 5 choose icon and label; type 5's label also depends on the
                    // app state. Other types keep the previous icon and text.
                    if(item.roomType == 1) {
                        ((RoomViewHolder)holder)
                                .oppositeJoinType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                                .sing_room, 0, 0, 0);
                        ((RoomViewHolder)holder).oppositeJoinType
                                .setText(ArbChatApplication.getResString(R.string.sing_room));
                    } else if(item.roomType == 3) {
                        ((RoomViewHolder)holder)
                                .oppositeJoinType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                                .black_jack_room, 0, 0, 0);
                        ((RoomViewHolder)holder).oppositeJoinType
                                .setText(ArbChatApplication.getResString(R.string.black_jack_room));
                    } else if(item.roomType == 4) {
                        ((RoomViewHolder)holder)
                                .oppositeJoinType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                                .draw_room, 0, 0, 0);
                        ((RoomViewHolder)holder).oppositeJoinType
                                .setText(ArbChatApplication.getResString(R.string.draw_room));
                    } else if(item.roomType == 2) {
                        ((RoomViewHolder)holder)
                                .oppositeJoinType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                                .radio_room, 0, 0, 0);
                        ((RoomViewHolder)holder).oppositeJoinType
                                .setText(ArbChatApplication.getResString(R.string.radio_room));
                    } else if(item.roomType == 5) {
                        ((RoomViewHolder)holder)
                                .oppositeJoinType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                                .ktv_tag, 0, 0, 0);
                        ((RoomViewHolder)holder).oppositeJoinType.setText(ArbChatApplication.getResString(ArbChatApplication.getInstance().getAppState() == 1 ? R.string.dating_party : R.string.ktv));
                    }

                    ((RoomViewHolder)holder).joinOppositeText.setOnClickListener(new View.OnClickListener
                            () {
                        // Joins with the invite's room id and type through the room helper, using
                        // the top activity.
                        @Override public void onClick(View v) {
                            // 加入房间
                            RadioRoomHelper.enterRoom(ActivityUtil.getTopActivity(), item.roomId, item.roomType);
                        }
                    });
                } else if(type == 201) {
                    // The payload is reparsed into ImGiftItem for the image URL and count.
                    String jsonData = info.toString();
                    ImGiftItem giftItem = JsonParser.parseFromString(ImGiftItem.class, jsonData);
                    ImageLoader.getInstance().displayImage(giftItem.getUrl(),
                            ((GiftViewHolder)holder).oppositeGiftImage);
                    ((TextViewHolder) holder).oppositeTextBubble.setVisibility(View.VISIBLE);
                    ((TextViewHolder) holder).oppositeTextBubble.setText(ArbChatApplication.getResString(R.string.send_to_you));
                    ((GiftViewHolder)holder).oppositeGiftNum
                            .setText((Constants.isEnabled() ? "" : "x") + giftItem.getNum() + (Constants
                            .isEnabled() ? "x" : ""));
                }
            } catch(Exception e) {
                // Parse failures only log, leaving the row as prepared above.
                e.printStackTrace();
            }
        } else if(holder instanceof TextViewHolder) {
            ((TextViewHolder)holder).oppositeTextBubble.setVisibility(View.VISIBLE);
            ((TextViewHolder)holder).oppositeTextBubble.setText(ArbChatApplication.getResString(R.string.unsupport_msg));
        } else if(holder instanceof SysMsgViewHolder) {
            ((SysMsgViewHolder)holder).sysMsgText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds an own message. It mirrors the incoming rules on the self half, then shows send
     * progress or a retry icon. Custom branches that draw no status return early, and room and
     * gift cards are finished after the try through deferredType.
     */
    public final void bindSelfMessage(final RecyclerView.ViewHolder holder, final V2TIMMessage msg, final int position) {
        if(holder instanceof TextViewHolder) {
            // The self half is inflated once per holder, as on the incoming side.
            if(!((TextViewHolder)holder).selfInflated) {
                ((TextViewHolder)holder).inflateSelf();
            }

            if(((TextViewHolder)holder).oppositeBubbleLayout != null) {
                ((TextViewHolder)holder).oppositeBubbleLayout.setVisibility(View.GONE);
            }

            if(((TextViewHolder)holder).selfBubbleLayout != null) {
                ((TextViewHolder)holder).selfBubbleLayout.setVisibility(View.VISIBLE);
            }

            // Hidden until a branch fills it, tagged for long press, with its click listener
            // removed so plain text taps do nothing.
            if(((TextViewHolder)holder).selfTextBubble != null) {
                ((TextViewHolder)holder).selfTextBubble.setVisibility(View.GONE);
                ((TextViewHolder)holder).selfTextBubble.setTag(position);
                ((TextViewHolder)holder).selfTextBubble.setOnLongClickListener(this);
                ((TextViewHolder)holder).selfTextBubble.setOnClickListener(null);
            }

            // Own rows use the small avatar variant.
            if(((TextViewHolder)holder).selfPortrait != null && selfUser != null) {
                ((TextViewHolder)holder).selfPortrait.setAvatarUrl(selfUser.getSmallAvatar());
                ((TextViewHolder)holder).selfPortrait.setOnClickListener(this);
            }

            // Status views start hidden; the block at the end shows the right one.
            if(((TextViewHolder)holder).selfSendProgress != null) {
                ((TextViewHolder)holder).selfSendProgress.setVisibility(View.GONE);
            }

            if(((TextViewHolder)holder).selfSendFailed != null) {
                ((TextViewHolder)holder).selfSendFailed.setVisibility(View.GONE);
            }

            if(((TextViewHolder)holder).selfTipText != null) {
                ((TextViewHolder)holder).selfTipText.setVisibility(View.GONE);
            }
        }

        if(msg.getImageElem() != null) {
            ((ImageViewHolder)holder).selfImage.setVisibility(View.VISIBLE);
            // An empty image list shows the bundled self placeholder with no click action.
            if (msg.getImageElem().getImageList().size() > 0) {
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setRoundStyle(new PartitionRound(ViewUtil.dp2px(12f)));
                builder.setDefaultError();
                builder.setDefaultPlaceholder();
                ImageOptions opt = builder.build();

                ImageLoader loader = ImageLoader.getInstance();
                String url = msg.getImageElem().getImageList().get(0).getUrl();
                loader.strategy.loadImage(url, ((ImageViewHolder) holder).selfImage, opt, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, String failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The row is laid out again when the bitmap arrives, so its height
                                // follows the loaded image.
                                holder.itemView.requestLayout();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });

                ((ImageViewHolder) holder).selfImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (msgClickListener != null) {
                            msgClickListener.onLinkClick(msg.getImageElem().getImageList().get(0).getUrl());
                        }
                    }
                });
            } else {
                ((ImageViewHolder)holder).selfImage.setImageResource(R.drawable.chat_image_self);
                ((ImageViewHolder)holder).selfImage.setOnClickListener(null);
            }

            // Any local custom data on an own image is rendered as HTML in the tip line under it.
            if(!TextUtils.isEmpty(msg.getLocalCustomData())){
                ((TextViewHolder) holder).selfTipText.setVisibility(View.VISIBLE);
                Spanned spanned = Html.fromHtml(msg.getLocalCustomData());
                ((TextViewHolder) holder).selfTipText.setText(spanned);
            }

        } else if(msg.getTextElem() != null) {
            // Own text may carry an HTML tip in local custom data. It is shown flush under the
            // bubble, with a top margin of 0.
            if(!TextUtils.isEmpty(msg.getLocalCustomData())) {
                LinearLayout.LayoutParams tipLayoutParams = (LinearLayout.LayoutParams) ((TextViewHolder)holder).selfTipText.getLayoutParams();
                tipLayoutParams.topMargin = 0;
                ((TextViewHolder) holder).selfTipText.setVisibility(View.VISIBLE);
                Spanned spanned = Html.fromHtml(msg.getLocalCustomData());
                ((TextViewHolder) holder).selfTipText.setText(spanned);
            }

            String chatBubbleKey = null;
            if(selfUser != null) {
                chatBubbleKey = selfUser.getChatBubble();
            }

            // "right.png" selects the outgoing-side image of the own bubble skin.
            NinePatchRes.applyChatBubble(((TextViewHolder)holder).selfTextBubble, chatBubbleKey, "right.png");

            ((TextViewHolder)holder).selfTextBubble.setVisibility(View.VISIBLE);
            ((TextViewHolder)holder).selfTextBubble.setText(EmojiUtil.expandEmojiTags(18, context, msg.getTextElem().getText()));
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if(position == getListSize() - 1) {
                params.bottomMargin = lastItemBottomMargin;
            } else {
                // Non-final rows get 10 dp below when the tip shows and 2 dp when it does not.
                params.bottomMargin = ViewUtil.dp2px(((TextViewHolder)holder).selfTipText.getVisibility() != View.VISIBLE ? 2f : 10f);
            }

            LinearLayout.LayoutParams chatBubbleLayoutParams = (LinearLayout.LayoutParams)((TextViewHolder)holder).selfBubbleLayout.getLayoutParams();
            if(((TextViewHolder) holder).chatTimeLayout.getVisibility() == View.VISIBLE) {
                chatBubbleLayoutParams.setMargins(chatBubbleLayoutParams.leftMargin, -ViewUtil.dp2px(5f), chatBubbleLayoutParams.rightMargin, chatBubbleLayoutParams.bottomMargin);
            } else {
                chatBubbleLayoutParams.setMargins(chatBubbleLayoutParams.leftMargin, 0, chatBubbleLayoutParams.rightMargin, chatBubbleLayoutParams.bottomMargin);
            }
            // Local custom int 1 returns here, so status views stay hidden for that message.
            if(msg.getLocalCustomInt()==1){
                return;
            }

        } else if(msg.getSoundElem() != null) {
            // "1" is the read marker onClick writes on own voices without a recording path, so it
            // is not rendered as a tip.
            if(!TextUtils.isEmpty(msg.getLocalCustomData()) && !"1".equals(msg.getLocalCustomData())) {
                LinearLayout.LayoutParams tipLayoutParams = (LinearLayout.LayoutParams) ((TextViewHolder)holder).selfTipText.getLayoutParams();
                tipLayoutParams.topMargin = 0;
                ((TextViewHolder)holder).selfTipText.setVisibility(View.VISIBLE);
                Spanned spanned = Html.fromHtml(msg.getLocalCustomData());
                ((TextViewHolder)holder).selfTipText.setText(spanned);
            }

            String chatBubbleKey = null;
            if(selfUser != null) {
                chatBubbleKey = selfUser.getChatBubble();
            }

            // The skin goes on the bubble container; SoundViewHolder removed the text bubble's own
            // background.
            NinePatchRes.applyChatBubble(((SoundViewHolder)holder).selfBubble, chatBubbleKey, "right.png");
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if(position == getListSize() - 1) {
                params.bottomMargin = lastItemBottomMargin;
            } else {
                params.bottomMargin = ViewUtil.dp2px(((TextViewHolder)holder).selfTipText.getVisibility() != View.VISIBLE ? 2f : 10f);
            }

            LinearLayout.LayoutParams chatBubbleLayoutParams = (LinearLayout.LayoutParams)((TextViewHolder)holder).selfBubbleLayout.getLayoutParams();
            if(((TextViewHolder) holder).chatTimeLayout.getVisibility() == View.VISIBLE) {
                chatBubbleLayoutParams.setMargins(chatBubbleLayoutParams.leftMargin, -ViewUtil.dp2px(5f), chatBubbleLayoutParams.rightMargin, chatBubbleLayoutParams.bottomMargin);
            } else {
                chatBubbleLayoutParams.setMargins(chatBubbleLayoutParams.leftMargin, 0, chatBubbleLayoutParams.rightMargin, chatBubbleLayoutParams.bottomMargin);
            }

            ((SoundViewHolder)holder).selfTextBubble.setVisibility(View.VISIBLE);
            ((SoundViewHolder)holder).selfTextBubble.setOnClickListener(this);
            ((SoundViewHolder)holder).selfTextBubble.setText(msg.getSoundElem().getDuration() + "''");
            ((SoundViewHolder)holder).selfBubble.setTag(position);
            ((SoundViewHolder)holder).selfBubble.setOnClickListener(this);
            ((SoundViewHolder)holder).selfBubble.setOnLongClickListener(this);
            ((SoundViewHolder)holder).selfBubble.requestLayout();

            // The self animation runs only for the row marked as playing.
            if(position == playingPosition){
                ((SoundViewHolder)holder).selfVoiceAnim.stepToFrame(0, true);
            } else {
                ((SoundViewHolder)holder).selfVoiceAnim.stepToFrame(0, false);
            }

        } else if(msg.getCustomElem() != null) {
            // Parsed first; room invites and gifts are drawn after the try, other types are drawn
            // in their branch.
            final RoomItem item = new RoomItem();
            new ShareSongItem();
            // 房间邀请(2)和礼物(4)在解析完成后再绑定
            int deferredType;
            // Every branch below either binds and returns, or sets both deferredType and giftItem.
            // -1 leads on to the send-status block, and 2 and 4 pick the deferred room or gift
            // binding.
            ImGiftItem giftItem;
            try {
                JSONObject object = new JSONObject(msg.getCustomElem().getDescription());
                int type = object.getInt("type");

                // Noble-upgrade row: HTML text from resources, and a tap reports type 1900 with
                // the partner uid.
                if(1900 == type) {
                    ((SysMsgViewHolder) holder).sysMsgText.setText(Html.fromHtml(ArbChatApplication.getResString(R.string.upgrade_noble_tips)));
                    ((SysMsgViewHolder) holder).sysMsgText.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            if(null != msgClickListener) {
                                msgClickListener.onInviteClick(null, 1900, 0, targetUid, null, null, null);
                            }
                        }
                    });
                    return;
                } else if(1700 == type) {
                    // Own birthday invite shows only own avatar, room name and time; there is no
                    // button state on this side.
                    if(selfUser != null) {
                        ((BirthdayDayInviteViewHolder)holder).selfPortrait.setAvatarUrl(selfUser.avatar);
                    }
                    // The payload is decoded as UTF-8 like in the other branches.
                    JSONObject jsonObject = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                    String roomName = jsonObject.optString("roomName");
                    String time = jsonObject.optString("beginTime");
                    ((BirthdayDayInviteViewHolder)holder).secondInviteText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_memorial_day_invite_to_room), roomName));
                    ((BirthdayDayInviteViewHolder)holder).goToRoomText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_memorial_day_invite_room_time), time));
                    return;
                } else if(609 == type) {
                    ((CpMemorialDayInviteViewHolder) holder).inflateOpposite();
                    ((CpMemorialDayInviteViewHolder)holder).oppositeBubbleLayout.setVisibility(View.VISIBLE);
                    if(oppositeUser != null) {
                        ((CpMemorialDayInviteViewHolder)holder).oppositePortrait.setAvatarUrl(oppositeUser.avatar);
                    }
                    JSONObject jsonObject = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                    String roomName = jsonObject.optString("rname");
                    String time = jsonObject.optString("beginTime");
                    final int rid = jsonObject.optInt("rid");
                    ((CpMemorialDayInviteViewHolder)holder).inviteText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_memorial_day_invite_to_room), roomName));
                    ((CpMemorialDayInviteViewHolder)holder).timeText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_memorial_day_invite_room_time), time));
                    ((CpMemorialDayInviteViewHolder)holder).goToRoomIcon.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The icon enters the room with only its id.
                            RadioRoomHelper.enterRoom(ActivityUtil.getTopActivity(), rid);
                        }
                    });
                    return;
                } else if(610 == type) {
                    JSONObject jsonObject = new JSONObject(new String(msg.getCustomElem().getData(), "utf-8"));
                    int level = jsonObject.optInt("level");
                    int days = jsonObject.optInt("days");
                    // Level takes priority; days show only when level is not positive. If neither
                    // is positive, the texts keep their previous values.
                    if(level > 0) {
                        ((CpLevelUpgradeViewHolder)holder).daysText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.level), level));
                        ((CpLevelUpgradeViewHolder)holder).daysTipText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_level_upgrade_text), level));
                    } else if(days > 0) {
                        ((CpLevelUpgradeViewHolder)holder).daysText.setText("" + days);
                        ((CpLevelUpgradeViewHolder)holder).daysTipText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_memorial_day_text), days));
                    }
                    ((CpLevelUpgradeViewHolder)holder).oppositeAvatar.setAvatarUrl(oppositeUser.avatar);
                    ((CpLevelUpgradeViewHolder)holder).selfAvatar.setAvatarUrl(selfUser.avatar);
                    return;
                } else if(1500 == type) {
                    // Same banner parsing as the incoming side, filling the self title and picture
                    // instead.
                    final BannerInfo bannerInfo = (BannerInfo) JsonParser.parseFromStringWithType(new String(msg.getCustomElem().getData(), Charset.forName("UTF-8")), new TypeToken<BannerInfo>() {}.getType());
                    ((ShareWebViewHolder)holder).selfTitleText.setText(bannerInfo.share_title);
                    ImageOptions.Builder builder = new ImageOptions.Builder();
                    builder.setRoundStyle(new PartitionRound(ViewUtil.dp2px(3.34f)));
                    ImageOptions imageOptions = builder.build();
                    ImageLoader.getInstance().displayImageWithOptions(bannerInfo.share_image, ((ShareWebViewHolder)holder).selfPicImage, imageOptions);
                    ((ShareWebViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if(msgClickListener != null) {
                                msgClickListener.onLinkClick(bannerInfo.link);
                            }
                        }
                    });
                    // Web share cards continue to the send-status block.
                    deferredType = -1;
                    giftItem = null;
                } else if(type == 204) {
                    String info = new String(msg.getCustomElem().getData(), Charset.forName("UTF-8"));
                    JSONObject jsonObject = new JSONObject(info);
                    String text = jsonObject.optString("text");
                    if(!TextUtils.isEmpty(text)) {
                        ((SysMsgViewHolder) holder).sysMsgText.setText(text);
                    } else {
                        ((SysMsgViewHolder) holder).sysMsgText.setText(ArbChatApplication
                                .getResString(R.string.version_unsupported_tip));
                    }
                    return;
                } else if(type == 110) {
                    // Open-notice row built from local strings: prompt plus a colored action tail
                    // starting one char after the prompt.
                    String info = ArbChatApplication.getResString(R.string.open_notice_tip);
                    SpannableStringBuilder builder = SpannableStringBuilder.valueOf(info + " "
                            + ArbChatApplication.getResString(R.string.open_notice));
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5EEBD3")),
                            info.length() + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((OpenNoticeTipViewHolder) holder).noticeText.setText(builder);
                    return;
                } else if(type == 701) {
                    String info = new String(msg.getCustomElem().getData(), Charset.forName("UTF-8"));
                    JSONObject jsonObject = new JSONObject(info);
                    // System text reads key "txt"; a missing key throws and skips the status
                    // block.
                    String text = jsonObject.getString("txt");
                    ((SysMsgViewHolder) holder).sysMsgText.setText(text);
                    deferredType = -1;
                    giftItem = null;
                } else if(type == 700) {
                    String info = new String(msg.getCustomElem().getData(), Charset.forName("UTF-8"));
                    JSONObject jsonObject = new JSONObject(info);

                    // Own moment cards align to the end with a 65 dp end margin and the self
                    // background, and the start margin is cleared.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((MomentViewHolder)holder).cardLayout.getLayoutParams();
                    ((MomentViewHolder)holder).cardLayout.setBackgroundResource(R.drawable.shape_self_share_bg);
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.setMarginEnd(ViewUtil.dp2px(65f));
                    params.setMarginStart(0);

                    String shareText = null;
                    if(jsonObject.has("shareText")) {
                        shareText = jsonObject.getString("shareText");
                    }

                    final int usid = jsonObject.getInt("usid");
                    final int momentUid = jsonObject.getInt("uid");
                    ((MomentViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Intent intent = new Intent(context, MomentDetailActivity.class);
                            intent.putExtra("key_user_id", momentUid);
                            intent.putExtra("key_share_id", usid);
                            ActivityUtil.startActivitySafely(context, intent);
                        }
                    });

                    String shareMoment = null;
                    if(jsonObject.has("momentText")) {
                        shareMoment = jsonObject.getString("momentText");
                    }

                    JSONArray jsonArray = null;
                    if(jsonObject.has("picArray")) {
                        jsonArray = jsonObject.getJSONArray("picArray");
                    }
                    final StringBuilder songUrlOss = new StringBuilder();
                    if(jsonObject.has("songUrl")) {
                        songUrlOss.append(jsonObject.getString("songUrl"));
                    }

                    String songName = null;
                    if(jsonObject.has("songName")) {
                        songName = jsonObject.getString("songName");
                    }

                    String avatar = null;
                    if(jsonObject.has("momentUserAvatar")) {
                        avatar = jsonObject.getString("momentUserAvatar");
                    }

                    String nick = null;
                    if(jsonObject.has("momentUserNick")) {
                        nick = jsonObject.getString("momentUserNick");
                    }

                    ((MomentViewHolder)holder).shareText.setText(shareText);
                    ((MomentViewHolder)holder).shareTextLayout.setVisibility(TextUtils.isEmpty(shareText) ? View.GONE : View.VISIBLE);
                    ((MomentViewHolder)holder).momentText.setText(EmojiUtil.expandEmojiTags(15, context, shareMoment));
                    ((MomentViewHolder)holder).momentText.setVisibility(TextUtils.isEmpty(((MomentViewHolder)holder).momentText.getText()) ? View.GONE : View.VISIBLE);

                    ((MomentViewHolder)holder).picGrid.removeAllViews();
                    ((MomentViewHolder)holder).picGrid.setVisibility((jsonArray != null && jsonArray.length() > 0) ? View.VISIBLE : View.GONE);

                    // Picture grid rules match the incoming card: 1 fills the grid, 2 sit side by
                    // side, 3 or more use one tall and two small tiles.
                    if(jsonArray != null && jsonArray.length() == 1) {
                        ((MomentViewHolder) holder).picGrid.setColumnCount(1);
                        ((MomentViewHolder) holder).picGrid.setRowCount(1);
                        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        PartitionRound partitionRound = new PartitionRound(ViewUtil.dp2px(7f));
                        if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                            partitionRound.hideBottomLeft = true;
                            partitionRound.hideBottomRight = true;
                        }

                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.setRoundStyle(partitionRound);
                        builder.setDefaultError();
                        builder.setDefaultPlaceholder();
                        ImageOptions imageOptions = builder.build();

                        ImageView image = new ImageView(context);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(0), image, imageOptions);

                        ((MomentViewHolder) holder).picGrid.addView(image, layoutParams);
                    } else if(jsonArray != null && jsonArray.length() == 2) {
                        ((MomentViewHolder) holder).picGrid.setColumnCount(2);
                        ((MomentViewHolder) holder).picGrid.setRowCount(1);
                        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                        layoutParams.width = ViewUtil.dp2px(107f);
                        layoutParams.height = ViewUtil.dp2px(143f);
                        layoutParams.setGravity(Gravity.START);

                        GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams();
                        layoutParams2.width = ViewUtil.dp2px(107f);
                        layoutParams2.height = ViewUtil.dp2px(143f);
                        layoutParams2.setGravity(Gravity.END);

                        PartitionRound partitionRound = new PartitionRound(ViewUtil.dp2px(7f));
                        if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                            partitionRound.setRound(false, true, true, true);
                        } else {
                            partitionRound.setRound(false, true, false, true);
                        }

                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.setRoundStyle(partitionRound);
                        builder.setDefaultError();
                        builder.setDefaultPlaceholder();
                        ImageOptions imageOptions = builder.build();

                        ImageView image = new ImageView(context);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(0), image, imageOptions);

                        ((MomentViewHolder) holder).picGrid.addView(image, layoutParams);

                        PartitionRound partitionRound2 = new PartitionRound(ViewUtil.dp2px(7f));
                        if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                            partitionRound2.setRound(true, false, true, true);
                        } else {
                            partitionRound2.setRound(true, false, true, false);
                        }

                        ImageOptions.Builder builder2 = new ImageOptions.Builder();
                        builder2.setRoundStyle(partitionRound2);
                        builder2.setDefaultError();
                        builder2.setDefaultPlaceholder();
                        ImageOptions imageOptions2 = builder2.build();

                        ImageView image2 = new ImageView(context);
                        image2.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(1), image2, imageOptions2);

                        ((MomentViewHolder) holder).picGrid.addView(image2, layoutParams2);
                    } else if(jsonArray != null && jsonArray.length() >= 3) {
                        ((MomentViewHolder) holder).picGrid.setColumnCount(2);
                        ((MomentViewHolder) holder).picGrid.setRowCount(2);
                        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                        layoutParams.width = ViewUtil.dp2px(143f);
                        layoutParams.height = ViewUtil.dp2px(143f);
                        layoutParams.rowSpec = GridLayout.spec(0, 2);
                        layoutParams.setGravity(Gravity.START);

                        PartitionRound partitionRound = new PartitionRound(ViewUtil.dp2px(7f));
                        if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                            partitionRound.setRound(false, true, true, true);
                        } else {
                            partitionRound.setRound(false, true, false, true);
                        }

                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.setRoundStyle(partitionRound);
                        builder.setDefaultError();
                        builder.setDefaultPlaceholder();
                        ImageOptions imageOptions = builder.build();

                        ImageView image = new ImageView(context);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(0), image, imageOptions);
                        ((MomentViewHolder) holder).picGrid.addView(image, layoutParams);

                        GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams();
                        layoutParams2.width = ViewUtil.dp2px(71f);
                        layoutParams2.height = ViewUtil.dp2px(71f);

                        PartitionRound partitionRound2 = new PartitionRound(ViewUtil.dp2px(7f));
                        partitionRound2.setRound(true, false, true, true);

                        ImageOptions.Builder builder2 = new ImageOptions.Builder();
                        builder2.setRoundStyle(partitionRound2);
                        builder2.setDefaultError();
                        builder2.setDefaultPlaceholder();
                        ImageOptions imageOptions2 = builder2.build();

                        ImageView image2 = new ImageView(context);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(1), image2, imageOptions2);

                        ((MomentViewHolder) holder).picGrid.addView(image2, layoutParams2);

                        GridLayout.LayoutParams layoutParams3 = new GridLayout.LayoutParams();
                        layoutParams3.width = ViewUtil.dp2px(71f);
                        layoutParams3.height = ViewUtil.dp2px(71f);
                        layoutParams3.setGravity(Gravity.BOTTOM);

                        PartitionRound partitionRound3 = new PartitionRound(ViewUtil.dp2px(7f));
                        if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                            partitionRound3.setRound(true, true, true, true);
                        } else {
                            partitionRound3.setRound(true, true, true, false);
                        }

                        ImageOptions.Builder builder3 = new ImageOptions.Builder();
                        builder3.setRoundStyle(partitionRound3);
                        builder3.setDefaultError();
                        builder3.setDefaultPlaceholder();
                        ImageOptions imageOptions3 = builder3.build();

                        ImageView image3 = new ImageView(context);
                        ImageLoader.getInstance().displayImageWithOptions(jsonArray.getString(2), image3, imageOptions3);

                        // With more than three pictures, the third tile gets a counter overlay.
                        // Example: 5 URLs show "+2" over the third image, whose background depends
                        // on whether a song bar follows.
                        if(jsonArray.length() > 3) {
                            // 超过三张图时在第三张上显示剩余数量
                            RelativeLayout layout = new RelativeLayout(context);
                            layout.addView(image3, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            TextView more = new TextView(context);
                            more.setGravity(Gravity.CENTER);
                            more.setTextColor(Color.WHITE);
                            more.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
                            more.setText("+" + (jsonArray.length() - 3));
                            more.setBackgroundResource(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName) ? R.drawable.shape_share_moment_more_pic0 : R.drawable.shape_share_moment_more_pic1);
                            layout.addView(more, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            ((MomentViewHolder) holder).picGrid.addView(layout, layoutParams3);
                        } else {
                            ((MomentViewHolder) holder).picGrid.addView(image3, layoutParams3);
                        }
                    }

                    // Song bar and toggle behave as on the incoming card.
                    if(!TextUtils.isEmpty(songUrlOss) && !TextUtils.isEmpty(songName)) {
                        if(jsonArray != null && jsonArray.length() > 0) {
                            ((MomentViewHolder)holder).songLayout.setBackgroundResource(R.drawable.shape_share_dynamic_sound_bg);
                        } else {
                            ((MomentViewHolder)holder).songLayout.setBackgroundResource(R.drawable.shape_dynamic_sound_bg);
                        }

                        ((MomentViewHolder)holder).songLayout.setVisibility(View.VISIBLE);
                        ((MomentViewHolder)holder).songName.setText(songName);
                        ((MomentViewHolder)holder).soundOptIcon.setSelected(true);
                        ((MomentViewHolder)holder).soundOptIcon.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // 播放动态中的歌曲
                                selectedImageView = ((MomentViewHolder)holder).soundOptIcon;
                                if(playerManager != null) {
                                    String songUrl = songUrlOss.toString();
                                    if(songUrl.equals(playingFilePath) && playerManager.isPlaying()) {
                                        playerManager.stop();
                                    } else {
                                        playerManager.startPlayback(songUrl);
                                        playingFilePath = songUrl;
                                    }
                                }
                            }
                        });
                    } else {
                        ((MomentViewHolder)holder).songLayout.setVisibility(View.GONE);
                    }

                    ((MomentViewHolder)holder).mediaLayout.setVisibility((((MomentViewHolder)holder).songLayout.getVisibility() == View.VISIBLE || ((MomentViewHolder)holder).picGrid.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
                    ImageLoader.getInstance().displayImage(avatar, ((MomentViewHolder)holder).avatarView);
                    ((MomentViewHolder)holder).nickText.setText(nick);
                    // Moment cards continue to the send-status block.
                    deferredType = -1;
                    giftItem = null;
                } else if(type == 600) {
                    String info = new String(msg.getCustomElem().getData(), Charset.forName("UTF-8"));
                    JSONObject jsonObject = new JSONObject(info);

                    // Own check-in cards use the own first-check-in strings. The button is always
                    // disabled and grey, because only the receiver checks in from the card.
                    String desc = object.getString("text");
                    int timeSlot = jsonObject.getInt("time_slot");
                    int cartStatus = jsonObject.getInt("cart_status");
                    int loveValue = jsonObject.getInt("score");
                    String tipText = cartStatus == 0 ? Utils.formatArgs(ArbChatApplication.getResString(timeSlot == 1 ? R.string.morn_one_check_in_tip_for_self : R.string.night_one_check_in_tip_for_self), loveValue) : Utils.formatArgs(ArbChatApplication.getResString(timeSlot == 1 ? R.string.morn_two_check_in_tips : R.string.night_two_check_in_tips), loveValue);
                    ((CpSigninViewHolder)holder).siginTipText.setText(tipText);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((CpSigninViewHolder)holder).cardLayout.getLayoutParams();
                    // Aligned to the end with a 55.34 dp margin on the own side.
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.setMarginEnd(ViewUtil.dp2px(55.34f));
                    ((CpSigninViewHolder)holder).siginButton.setText(ArbChatApplication.getResString(R.string.clock_in));
                    ((CpSigninViewHolder)holder).siginButton.setEnabled(false);
                    ((CpSigninViewHolder)holder).siginButton.setTextColor(Color.parseColor("#bcbbc7"));
                    ((CpSigninViewHolder)holder).siginTwoText.setText(desc);
                    if(timeSlot == 1) {
                        ((CpSigninViewHolder)holder).ringBg.setImageResource(R.drawable.morning_sigin_msg_for_self_bg);
                        ((CpSigninViewHolder)holder).siginOneText.setText(ArbChatApplication.getResString(R.string.am_check));
                    } else if(timeSlot == 2) {
                        ((CpSigninViewHolder)holder).ringBg.setImageResource(R.drawable.night_sigin_msg_for_self_bg);
                        ((CpSigninViewHolder)holder).siginOneText.setText(ArbChatApplication.getResString(R.string.pm_check));
                    }
                    return;
                } else if(type == 601) {
                    // 发送戒指消息
                    JSONObject info = new JSONObject(new String(msg.getCustomElem().getData(), Charset.forName("UTF-8")));
                    String ringName = info.getString("ringName");
                    String ringUrl = info.getString("ringUrl");
                    boolean showFlash = (info.getInt("flash") == 1);
                    int charmValue = info.getInt("charmValue");
                    int loveValue = info.getInt("loveValue");
                    ImageLoader.getInstance().displayImage(ringUrl, ((SendRingViewHolder)holder).ringImage);
                    ((SendRingViewHolder)holder).ringBg.setImageResource(R.drawable.send_ring_msg_for_self_bg);
                    ((SendRingViewHolder)holder).sendRingOneText.setText(ringName);
                    ((SendRingViewHolder)holder).sendRingTwoText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.send_ring_text), ringName));
                    // Same "@" and "#" icon substitution as the incoming ring card, with the
                    // own-side string.
                    SpannableStringBuilder builder = new SpannableStringBuilder(Utils.formatArgs(ArbChatApplication.getResString(R.string.get_ring_text), charmValue, loveValue));

                    // 图片
                    Drawable drawable = context.getResources().getDrawable(R.drawable.courting_charm_value);
                    // 必须设置图片大小，否则不显示
                    drawable.setBounds(0, 0, ViewUtil.dp2px(20f), ViewUtil.dp2px(14f));
                    ImageSpan imageSpan = new ImageSpan(drawable);

                    // 图片
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.courting_love_value);
                    // 必须设置图片大小，否则不显示
                    drawable1.setBounds(0, 0, ViewUtil.dp2px(20f), ViewUtil.dp2px(14f));
                    ImageSpan imageSpan2 = new ImageSpan(drawable1);

                    // 用图片替换 @ 和 # 占位符
                    builder.setSpan(imageSpan,
                            builder.toString().indexOf("@"),
                            builder.toString().indexOf("@") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(imageSpan2,
                            builder.toString().indexOf("#"),
                            builder.toString().indexOf("#") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((SendRingViewHolder)holder).tipText.setText(builder);
                    // Own ring cards sit at the end with a 55 dp margin.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((SendRingViewHolder)holder).matchInfo.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.setMarginEnd(ViewUtil.dp2px(55f));
                    ((SendRingViewHolder)holder).ringFlash.setVisibility(showFlash ? View.VISIBLE : View.GONE);
                    return;
                } else if(type == 602) {
                    // 断开连接消息
                    ((DisconnectViewHolder)holder).envelopeBg.setImageResource(R.drawable.disconnect_msg_for_self_bg);
                    ((DisconnectViewHolder)holder).tipText.setBackgroundResource(0);
                    ((DisconnectViewHolder)holder).tipText.setEnabled(false);
                    ((DisconnectViewHolder)holder).matchInfo.setVisibility(View.VISIBLE);
                    ((DisconnectViewHolder)holder).tipText.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if(msgClickListener != null) {
                                msgClickListener.onInviteClick(msg, 602, position, targetUid, null, null, null);
                            }
                        }
                    });
                    // The same 0 to 3 states as the incoming card, shown with sender-side texts
                    // and colors.
                    int status = msg.getLocalCustomInt();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((DisconnectViewHolder)holder).matchInfo.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.setMarginEnd(ViewUtil.dp2px(65f));
                    // Pending on the own side shows a green label on a disabled view.
                    if(status == 0) {
                        ((DisconnectViewHolder)holder).tipText.setText(ArbChatApplication.getResString(R.string.click_to_view_for_sender));
                        ((DisconnectViewHolder)holder).tipText.setBackgroundResource(R.drawable.shape_bg_cp_disconnect_for_self);
                        ((DisconnectViewHolder)holder).tipText.setEnabled(false);
                        ((DisconnectViewHolder)holder).tipText.setTextColor(Color.parseColor("#5EEBD3"));
                        ((DisconnectViewHolder)holder).courtingTipText.setText(ArbChatApplication.getResString(R.string.disconnect_cp_time_out_for_sender));
                    } else if(status == 1) {
                        ((DisconnectViewHolder)holder).tipText.setText(ArbChatApplication.getResString(R.string.approved_sender));
                        ((DisconnectViewHolder)holder).tipText.setTextColor(Color.parseColor("#d1d0dc"));
                        ((DisconnectViewHolder)holder).courtingTipText.setText(ArbChatApplication.getResString(R.string.agree_disconnect_cp_for_sender));
                    } else if(status == 2) {
                        ((DisconnectViewHolder)holder).selfBubbleLayout.setVisibility(View.GONE);
                        ((DisconnectViewHolder)holder).matchInfo.setVisibility(View.GONE);
                        ((DisconnectViewHolder)holder).courtingTipText.setText(ArbChatApplication.getResString(R.string.forced_disconnect_cp_for_sender));
                    } else if(status == 3) {
                        ((DisconnectViewHolder)holder).tipText.setText(ArbChatApplication.getResString(R.string.rejected_sender));
                        ((DisconnectViewHolder)holder).tipText.setTextColor(Color.parseColor("#99FE6E99"));
                        ((DisconnectViewHolder)holder).courtingTipText.setText(ArbChatApplication.getResString(R.string.refuse_disconnect_cp_for_sender));
                    }
                    return;
                } else if(type == 603) {
                    // 爱慕消息
                    JSONObject info = new JSONObject(new String(msg.getCustomElem().getData(), Charset.forName("UTF-8")));
                    info.getInt("ringId");
                    String ringUrl = info.getString("ringUrl");
                    int charmValue = info.getInt("charmValue");
                    int loveValue = info.getInt("loveValue");
                    int flash = info.getInt("flash");
                    info.getString("letterText");
                    info.getInt("ask_id");

                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ((CourtingViewHolder)holder).infoLayout.getLayoutParams();
                    // The info block starts at 34 dp and is lowered to 82 dp when accepted.
                    params2.topMargin = ViewUtil.dp2px(34f);

                    ImageLoader.getInstance().displayImage(ringUrl, ((CourtingViewHolder)holder).ringImage);
                    ((CourtingViewHolder)holder).ringFlash.setVisibility(flash == 1 ? View.VISIBLE : View.GONE);

                    int status = msg.getLocalCustomInt();

                    SpannableStringBuilder builder = new SpannableStringBuilder(Utils.formatArgs(ArbChatApplication.getResString(R.string.courting_love_value_up), charmValue, loveValue));

                    // 图片
                    Drawable drawable = context.getResources().getDrawable(R.drawable.courting_charm_value);
                    // 必须设置图片大小，否则不显示
                    drawable.setBounds(0, 0, ViewUtil.dp2px(20f), ViewUtil.dp2px(14f));
                    ImageSpan imageSpan = new ImageSpan(drawable);

                    // 图片
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.courting_love_value);
                    // 必须设置图片大小，否则不显示
                    drawable1.setBounds(0, 0, ViewUtil.dp2px(20f), ViewUtil.dp2px(14f));
                    ImageSpan imageSpan2 = new ImageSpan(drawable1);

                    // 用图片替换 @ 和 # 占位符
                    builder.setSpan(imageSpan,
                            builder.toString().indexOf("@"),
                            builder.toString().indexOf("@") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(imageSpan2,
                            builder.toString().indexOf("#"),
                            builder.toString().indexOf("#") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((CourtingViewHolder)holder).tipOneText.setText(builder);
                    ((CourtingViewHolder)holder).tipTwoText.setText(ArbChatApplication.getResString(R.string.courting_time_out_for_sender));
                    ((CourtingViewHolder)holder).tipOneText.setVisibility(View.GONE);
                    ((CourtingViewHolder)holder).tipTwoText.setVisibility(View.GONE);
                    // Fresh end-aligned params with a 50 dp end margin replace any start alignment
                    // from an incoming binding.
                    RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cardParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    cardParams.setMarginEnd(ViewUtil.dp2px(50f));
                    ((CourtingViewHolder)holder).cardLayout.setLayoutParams(cardParams);

                    // Unconfirmed on the own side: only the waiting tip and a disabled pink-text
                    // status button.
                    if(status == 0) {
                        // 未确认
                        ((CourtingViewHolder)holder).envelopeBg.setImageResource(R.drawable.courting_msg_bg);
                        ((CourtingViewHolder)holder).topText.setVisibility(View.GONE);
                        ((CourtingViewHolder)holder).tipOneText.setVisibility(View.GONE);
                        ((CourtingViewHolder)holder).tipTwoText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).bottomText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).bottomText.setEnabled(false);
                        ((CourtingViewHolder)holder).matchInfo.setEnabled(false);
                        ((CourtingViewHolder)holder).bottomText.setBackgroundResource(R.drawable.selected_courting_status_bg);
                        ((CourtingViewHolder)holder).bottomText.setTextColor(Color.parseColor("#FE6E9D"));
                        ((CourtingViewHolder)holder).bottomText.setText(ArbChatApplication.getResString(R.string.courting_status_confirmed_for_sender));
                    } else if(status == 1) {
                        // 同意
                        ((CourtingViewHolder)holder).envelopeBg.setImageResource(R.drawable.open_courting_msg_bg);
                        // Accepted: opened envelope with the info block lowered and the top text
                        // shown.
                        params2.topMargin = ViewUtil.dp2px(82f);
                        ((CourtingViewHolder)holder).bottomText.setVisibility(View.GONE);
                        ((CourtingViewHolder)holder).topText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).topText.setText(ArbChatApplication.getResString(R.string.courting_status_agree_for_sender));
                    } else if(status == 3) {
                        // 拒绝
                        ((CourtingViewHolder)holder).tipTwoText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).tipTwoText.setText(ArbChatApplication.getResString(R.string.courting_status_refuse_tip_for_sender));
                        ((CourtingViewHolder)holder).topText.setVisibility(View.GONE);
                        ((CourtingViewHolder)holder).bottomText.setVisibility(View.VISIBLE);
                        ((CourtingViewHolder)holder).bottomText.setEnabled(false);
                        ((CourtingViewHolder)holder).matchInfo.setEnabled(false);
                        ((CourtingViewHolder)holder).bottomText.setBackgroundResource(0);
                        ((CourtingViewHolder)holder).bottomText.setTextColor(Color.parseColor("#8c8995"));
                        ((CourtingViewHolder)holder).bottomText.setText(ArbChatApplication.getResString(R.string.courting_status_refuse_for_sender));
                        ((CourtingViewHolder)holder).envelopeBg.setImageResource(R.drawable.courting_fail_msg_bg);
                    }

                    ((CourtingViewHolder)holder).matchInfo.requestLayout();
                    return;
                } else if(type == 605) {
                    ((CourtingSuccessViewHolder)holder).titleText.setText(ArbChatApplication.getResString(R.string.composition_cp_for_sender));
                    ((CourtingSuccessViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // 查看CP
                            if(msgClickListener != null) {
                                // Same callback as the incoming 605 card: type 605 with the
                                // partner uid.
                                msgClickListener.onInviteClick(null, 605, 0, targetUid, null, null, null);
                            }
                        }
                    });
                    return;
                } else if(type == 105) {
                    // 房间邀请
                    JSONObject info = new JSONObject(new String(msg.getCustomElem().getData(), Charset.forName("UTF-8")));
                    // Fields are stored in RoomItem and drawn after the try, where the join
                    // listener reads them.
                    item.comment = info.getString("comment");
                    item.avatar = info.getString("roomAvater");
                    item.roomName = info.getString("roomName");
                    item.roomId = info.getInt("roomId");
                    item.roomType = info.getInt("roomType");
                    deferredType = 2;
                    giftItem = null;
                } else if(type == 201) {
                    // The gift is parsed now and drawn after the try.
                    giftItem = JsonParser.parseFromString(ImGiftItem.class,
                            new JSONObject(new String(msg.getCustomElem().getData(), Charset.forName("UTF-8"))).toString());
                    deferredType = 4;
                } else if(type == 203) {
                    JSONObject info = new JSONObject(new String(msg.getCustomElem().getData(), Charset.forName("UTF-8")));
                    String text = info.getString("text");
                    int followType = info.getInt("type");
                    // Same follow-tip rules as incoming; the row returns without send status.
                    if(!TextUtils.isEmpty(text)) {
                        if(followType != 3) {
                            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text + " " + ArbChatApplication
                                    .getResString(msg.getLocalCustomInt()
                                            == 1 ? R.string.has_focused : R.string.add_focus));
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor(
                                            msg.getLocalCustomInt() == 1 ? "#D7D1FD" : "#5EEBD3")),
                                    text.length() + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((FollowViewHolder) holder).tipText.setText(builder);
                        } else {
                            ((FollowViewHolder) holder).tipText.setText(text);
                        }
                        ((FollowViewHolder) holder).tipText.setTag(followType);
                        ((FollowViewHolder) holder).tipText.setEnabled(msg.getLocalCustomInt() != 1);
                    }
                    return;
                } else {
                    // Unlisted custom types bind nothing special and fall through to the
                    // send-status block.
                    deferredType = -1;
                    giftItem = null;
                }
            } catch(Exception e) {
                e.printStackTrace();
                // Any failure skips both the deferred binding and the status block.
                return;
            }

            // Room invite on the own side, with the same type-to-icon rules as incoming.
            if(deferredType == 2) {
                ImageLoader.getInstance().displayImage(item.avatar, ((RoomViewHolder)holder).selfAvatar);
                ((RoomViewHolder)holder).selfRoomName.setText(item.roomName);
                ((RoomViewHolder)holder).selfRoomId
                        .setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_id),
                                item.roomId));
                ((RoomViewHolder)holder).selfHintText.setText(item.comment);
                if(item.roomType == 1) {
                    ((RoomViewHolder)holder)
                            .selfJoinType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sing_room, 0, 0, 0);
                    ((RoomViewHolder)holder).selfJoinType
                            .setText(ArbChatApplication.getResString(R.string.sing_room));
                } else if(item.roomType == 3) {
                    ((RoomViewHolder)holder)
                            .selfJoinType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                            .black_jack_room, 0, 0, 0);
                    ((RoomViewHolder)holder).selfJoinType
                            .setText(ArbChatApplication.getResString(R.string.black_jack_room));
                } else if(item.roomType == 4) {
                    ((RoomViewHolder)holder)
                            .selfJoinType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                            .draw_room, 0, 0, 0);
                    ((RoomViewHolder)holder).selfJoinType
                            .setText(ArbChatApplication.getResString(R.string.draw_room));
                } else if(item.roomType == 2) {
                    ((RoomViewHolder)holder)
                            .selfJoinType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                            .radio_room, 0, 0, 0);
                    ((RoomViewHolder)holder).selfJoinType
                            .setText(ArbChatApplication.getResString(R.string.radio_room));
                } else if(item.roomType == 5) {
                    ((RoomViewHolder)holder)
                            .selfJoinType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable
                            .ktv_tag, 0, 0, 0);
                    ((RoomViewHolder)holder).selfJoinType.setText(ArbChatApplication.getResString(ArbChatApplication.getInstance().getAppState() == 1 ? R.string.dating_party : R.string.ktv));
                }

                ((RoomViewHolder)holder).joinSelfText.setOnClickListener(new View.OnClickListener
                        () {
                    // Joins using the stored room id and type.
                    @Override public void onClick(View v) {
                        // 加入房间
                        RadioRoomHelper.enterRoom(ActivityUtil.getTopActivity(), item.roomId, item.roomType);
                    }
                });
            } else if(deferredType == 4) {
                ((GiftViewHolder)holder).selfGiftText.setVisibility(View.VISIBLE);
                // toSex 0 selects the "to a boy" text; every other value selects the "to a girl"
                // text.
                if(giftItem.getToSex() == 0) {
                    ((GiftViewHolder)holder).selfGiftText.setText(ArbChatApplication.getResString(R.string
                            .send_gift_to_boy));
                } else {
                    ((GiftViewHolder)holder).selfGiftText.setText(ArbChatApplication.getResString(R.string
                            .send_gift_to_girl));
                }
                ImageLoader.getInstance().displayImage(giftItem.getUrl(),
                        ((GiftViewHolder)holder).selfGiftImage);
                ((GiftViewHolder)holder).selfGiftNum
                        .setText((Constants.isEnabled() ? "" : "x") + giftItem.getNum() + (Constants
                        .isEnabled() ? "x" : ""));
                ((TextViewHolder) holder).selfTipText.setVisibility(View.GONE);
                // Gift rows return before the status block, so progress and retry stay hidden.
                return;
            }
        }

        // Shows progress while sending and the retry icon on failure. The icon is tagged with the
        // row so onClick can resend after confirmation; other statuses keep both hidden.
        if(holder instanceof TextViewHolder) {
            if(msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) {
                ((TextViewHolder)holder).selfSendProgress.setVisibility(View.VISIBLE);
                ((TextViewHolder)holder).selfSendFailed.setVisibility(View.GONE);
            } else if(msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                ((TextViewHolder)holder).selfSendProgress.setVisibility(View.GONE);
                ((TextViewHolder)holder).selfSendFailed.setVisibility(View.GONE);
            } else if(msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
                ((TextViewHolder)holder).selfSendProgress.setVisibility(View.GONE);
                ((TextViewHolder)holder).selfSendFailed.setTag(position);
                ((TextViewHolder)holder).selfSendFailed.setVisibility(View.VISIBLE);
                ((TextViewHolder)holder).selfSendFailed.setOnClickListener(this);
            }
        }
    }

    // 通过反射取得 V2TIMMessage 内部的 Message
    public final Message toMessage(V2TIMMessage msg)
    {
        Message message;
        try {
            // Looked up on every call; any reflection failure makes the method return null.
            Method methodName = V2TIMMessage.class.getDeclaredMethod("getMessage");
            methodName.setAccessible(true);
            message = (Message) methodName.invoke(msg);
        } catch(Exception e) {
            e.printStackTrace();
            message = null;
        }
        return message;
    }

    /**
     * Clears the selected state of the stored song icon and runs its click listener, unless the
     * icon passed in is that same view.
     */
    public final void deselectPrevious(ImageView selected) {
        if(selectedImageView != null && selected != selectedImageView) {
            selectedImageView.setSelected(false);
            // The listener set during binding stops the icon's song when it is the one playing,
            // and otherwise starts it.
            selectedImageView.callOnClick();
        }
    }

    /**
     * Errors are reported to KRoomCore like completions, and chaining is cancelled.
     */
    @Override public final void onPlayError() {
        KRoomCore.getInstance().sendHandlerMsg3(PrivateChatAdapter.this);
        autoPlayPending = false;
    }

    /**
     * Callbacks for actions the adapter leaves to its owner; every call is null-checked at the
     * caller.
     */
    public interface OnMsgClickListenter {
        /**
         * Called from the confirmed failed-send icon and from a pending incoming disconnect card.
         */
        void onResend(int position, V2TIMMessage msg);

        /**
         * The parameter names fit room invites only, and the other callers reuse the slots.
         * Type 603
         * passes the asker's uid (the chat partner) as type, ringId as rid and flash as uid, with the
         * asker's avatar, the ring URL and the letter text. Type 1700 passes the row position as type, the room id as rid
         * and actId as uid. Types 203, 605 and 1900 pass a null message, and 203 carries
         * followType in rid.
         */
        void onInviteClick(V2TIMMessage msg, int type, int rid, int uid, String avatar, String roomName,
                           String comment);

        /**
         * Called from the open-notice row's text.
         */
        void onNoticeClick();

        /**
         * Receives image URLs from image rows and banner links from web share cards.
         */
        void onLinkClick(String url);

        /**
         * Used by the incoming check-in button, which passes itself as the view.
         */
        void onAvatarClick(View avatar, V2TIMMessage msg);
    }

    /**
     * Base holder for two-sided layouts. The time header and tip are found at construction, while
     * each side's bubble views come from a ViewStub inflated the first time that side is bound.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar          selfSendProgress;
        public ImageView            selfSendFailed;
        public boolean              oppositeInflated;
        public boolean              selfInflated;

        public LinearLayout         oppositeBubbleLayout;
        public GiftSenderView       oppositePortrait;
        public TextView             oppositeTextBubble;

        public LinearLayout         selfBubbleLayout;
        public GiftSenderView       selfPortrait;
        public TextView             selfTextBubble;

        public final LinearLayout   chatTimeLayout;
        public final TextView       chatTimeText;
        public final TextView       selfTipText;
        public final ViewStub       oppositeStub;
        public final ViewStub       selfStub;

        public TextViewHolder(View v) {
            super(v);
            chatTimeLayout = (LinearLayout) v.findViewById(R.id.chat_time);
            chatTimeText = (TextView) v.findViewById(R.id.chat_time_tv);
            selfTipText = (TextView) v.findViewById(R.id.tv_self_tip);

            oppositeStub = (ViewStub) v.findViewById(R.id.viewStubOpposite);
            selfStub = (ViewStub) v.findViewById(R.id.viewStubSelf);
        }

        public View inflateOpposite() {
            oppositeInflated = true;
            // ViewStub.inflate detaches the stub, so getParent() is null afterward. Later calls,
            // and layouts without a stub, search itemView instead.
            View layout = (oppositeStub != null && oppositeStub.getParent() != null) ? oppositeStub.inflate() : itemView;
            oppositeBubbleLayout = (LinearLayout) layout.findViewById(R.id.opposite_ll);
            oppositePortrait = (GiftSenderView) layout.findViewById(R.id.opposite_portrait);
            if(oppositePortrait != null) {
                oppositePortrait.mAvatarRiv.setBorder(1.0f, -1);
            }
            oppositeTextBubble = (TextView) layout.findViewById(R.id.opposite_text_bubble);
            if(oppositeTextBubble != null) {
                // Caps bubble width at screen width minus 120 dp. If dp2px(120) is 360 px, a 1080
                // px screen allows 720 px.
                oppositeTextBubble.setMaxWidth(ViewUtil.getScreenWidth() - ViewUtil.dp2px(120f));
            }
            return layout;
        }

        public View inflateSelf() {
            selfInflated = true;
            View layout = (selfStub != null && selfStub.getParent() != null) ? selfStub.inflate() : itemView;
            selfBubbleLayout = (LinearLayout) layout.findViewById(R.id.self_ll);
            selfPortrait = (GiftSenderView) layout.findViewById(R.id.self_portrait);
            if(selfPortrait != null) {
                selfPortrait.mAvatarRiv.setBorder(1.0f, -1);
            }
            selfTextBubble = (TextView) layout.findViewById(R.id.self_text_bubble);
            if(selfTextBubble != null)
                selfTextBubble.setMaxWidth(ViewUtil.getScreenWidth() - ViewUtil.dp2px(120f));
            selfSendProgress = (ProgressBar) layout.findViewById(R.id.self_send_progress);
            selfSendFailed = (ImageView) layout.findViewById(R.id.self_send_failed);
            return layout;
        }
    }

    /**
     * Holder for sys-msg rows. Its text starts as the unsupported tip, which stays for rows whose
     * binding sets nothing.
     */
    public class SysMsgViewHolder extends RecyclerView.ViewHolder {
        public final TextView sysMsgText;

        public SysMsgViewHolder(View v) {
            super(v);
            sysMsgText = (TextView) v.findViewById(R.id.tv_sys_msg);
            sysMsgText.setText(ArbChatApplication.getResString(R.string.version_unsupported_tip));
        }
    }

    /**
     * Recruit holder. Its text and buttons exist only after inflateOpposite, which
     * bindOppositeMessage calls on the first incoming bind.
     */
    public class RecruitViewHolder extends TextViewHolder {
        public TextView roomText;
        public TextView rejectButton;
        public TextView agreeButton;

        public RecruitViewHolder(View itemView) {
            super(itemView);
        }

        @Override public final View inflateOpposite() {
            View view = super.inflateOpposite();
            roomText = (TextView) view.findViewById(R.id.tv_text);
            (agreeButton = (TextView) ComposeUtilsKt.setTextAndFind(R.string.reject,
                    rejectButton = (TextView) view.findViewById(R.id.tv_reject), view, R.id.tv_agree))
                    .setText(ArbChatApplication.getResString(R.string.agree));
            return view;
        }
    }

    /**
     * All birthday-invite views are looked up at construction, each paired with a fixed label
     * through setTextAndFind.
     */
    public class BirthdayDayInviteViewHolder extends TextViewHolder {
        public final TextView timeText;
        public final TextView inviteText;
        public final TextView goToRoomText;
        public final TextView secondInviteText;
        public final TextView goToRoomButton;

        public BirthdayDayInviteViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            inviteText = (TextView) ComposeUtilsKt.setTextAndFind(R.string.birthday_memorial_day_invite,
                    (TextView) itemView.findViewById(R.id.tv_invite), itemView, R.id.tv_room);
            goToRoomText = (TextView) ComposeUtilsKt.setTextAndFind(R.string.birthday_party_invite_text,
                    (TextView) itemView.findViewById(R.id.tv_go_to_room), itemView, R.id.tv_time1);
            secondInviteText = (TextView) ComposeUtilsKt.setTextAndFind(R.string.birthday_memorial_day_invite,
                    (TextView) itemView.findViewById(R.id.tv_invite1), itemView, R.id.tv_room1);
            goToRoomButton = (TextView) ComposeUtilsKt.setTextAndFind(R.string.birthday_party_invite_text,
                    (TextView) itemView.findViewById(R.id.tv_go_to_room1), itemView, R.id.iv_go_to_room);
        }
    }

    /**
     * Memorial-day invite holder. Its labeled views are set up at construction, and the opposite
     * half is inflated during binding.
     */
    public class CpMemorialDayInviteViewHolder extends TextViewHolder {
        public final TextView  timeText;
        public final TextView  inviteText;
        public final ImageView goToRoomIcon;

        public CpMemorialDayInviteViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            inviteText = (TextView) ComposeUtilsKt.setTextAndFind(R.string.cp_memorial_day_invite,
                    (TextView) itemView.findViewById(R.id.tv_invite), itemView, R.id.tv_room);
            goToRoomIcon = (ImageView) ComposeUtilsKt.setTextAndFind(R.string.go_to_cp_room,
                    (TextView) itemView.findViewById(R.id.tv_go_to_room), itemView, R.id.iv_go_to_room);
        }
    }

    /**
     * Not a TextViewHolder, so the level card gets no time header and no side preparation.
     */
    public class CpLevelUpgradeViewHolder extends RecyclerView.ViewHolder {
        public final TextView       daysText;
        public final GiftSenderView oppositeAvatar;
        public final GiftSenderView selfAvatar;
        public final TextView       daysTipText;

        public CpLevelUpgradeViewHolder(View itemView) {
            super(itemView);
            daysText = (TextView) itemView.findViewById(R.id.tv_days);
            oppositeAvatar = (GiftSenderView) itemView.findViewById(R.id.gsv_opposite);
            selfAvatar = (GiftSenderView) itemView.findViewById(R.id.gsv_self);
            daysTipText = (TextView) itemView.findViewById(R.id.tv_days_tips);
        }
    }

    /**
     * One layout carries both the incoming and the own web card; each bind fills only its side.
     */
    public class ShareWebViewHolder extends TextViewHolder {
        public final TextView  titleText;
        public final ImageView picImage;
        public final TextView  selfTitleText;
        public final ImageView selfPicImage;

        public ShareWebViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_opposite_title);
            picImage = (ImageView) itemView.findViewById(R.id.iv_opposite_web_pic);
            selfTitleText = (TextView) ComposeUtilsKt.setTextAndFind(R.string.share_to_you,
                    (TextView) itemView.findViewById(R.id.tv_opposite_web_tip), itemView, R.id.tv_self_web_title);
            selfPicImage = (ImageView) itemView.findViewById(R.id.iv_self_web_pic);
            ((TextView) itemView.findViewById(R.id.tv_self_web_tip)).setText(ArbChatApplication.getResString(R.string.share_to_you));
        }
    }

    /**
     * The click is wired once here because it needs no per-row data.
     */
    public class OpenNoticeTipViewHolder extends RecyclerView.ViewHolder {
        public final TextView noticeText;

        public OpenNoticeTipViewHolder(View v) {
            super(v);
            noticeText = (TextView) v.findViewById(R.id.tv_open_notice_tip);
            noticeText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(msgClickListener != null) {
                        msgClickListener.onNoticeClick();
                    }
                }
            });
        }
    }

    /**
     * Moment holder; all card views exist at construction and are refilled on each bind.
     */
    public class MomentViewHolder extends TextViewHolder {
        public final SqSvgaImageView svgaPlaying;
        public final RelativeLayout  mediaLayout;
        public final TextView        shareText;
        public final LinearLayout    shareTextLayout;
        public final TextView        momentText;
        public final GridLayout      picGrid;
        public final TextView        songName;
        public final ImageView       soundOptIcon;
        public final RelativeLayout  songLayout;
        public final RoundImageView  avatarView;
        public final TextView        nickText;
        public final LinearLayout    cardLayout;

        public MomentViewHolder(View itemView) {
            super(itemView);

            svgaPlaying = (SqSvgaImageView) itemView.findViewById(R.id.svga_playing);
            ProgressBar pbPlaying = (ProgressBar) itemView.findViewById(R.id.pb_playing);
            mediaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_media);
            shareText = (TextView) itemView.findViewById(R.id.tv_share_text);
            shareTextLayout = (LinearLayout) itemView.findViewById(R.id.ll_share_text);
            momentText = (TextView) itemView.findViewById(R.id.tv_moment_text);
            picGrid = (GridLayout) itemView.findViewById(R.id.gl_moment_pic);
            songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            soundOptIcon = (ImageView) itemView.findViewById(R.id.iv_dynamic_sound_opt);
            songLayout = (RelativeLayout) itemView.findViewById(R.id.ll_song);
            avatarView = (RoundImageView) itemView.findViewById(R.id.riv_moment_avatar);
            nickText = (TextView) itemView.findViewById(R.id.tv_moment_nick);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.ll_card);
            TextView msgTip = (TextView) itemView.findViewById(R.id.tv_msg_tip);
        }
    }

    /**
     * Image views come from the stubs, so each is usable only after its side has been inflated.
     */
    public class ImageViewHolder extends TextViewHolder {
        public ImageView oppositeImage;
        public ImageView selfImage;
        public TextView  oppositeImageText;
        public TextView  selfImageText;

        public ImageViewHolder(View v) {
            super(v);
        }

        @Override public final View inflateOpposite() {
            View layout = super.inflateOpposite();
            oppositeImage = (ImageView) layout.findViewById(R.id.iv_opposite_image);
            oppositeImageText = (TextView) layout.findViewById(R.id.tv_opposite_image);
            return layout;
        }

        @Override public final View inflateSelf() {
            View layout = super.inflateSelf();
            selfImage = (ImageView) layout.findViewById(R.id.iv_self_image);
            selfImageText = (TextView) layout.findViewById(R.id.tv_self_image);
            return layout;
        }
    }

    /**
     * Voice holder: the bubble skin goes on the container, and the text bubble shows only the
     * duration.
     */
    public class SoundViewHolder extends TextViewHolder {
        public ImageView           oppositeUnreadDot;
        public SqSvgaImageView     oppositeVoiceAnim;
        public SqSvgaImageView     selfVoiceAnim;
        public LinearLayout        oppositeBubble;
        public LinearLayout        selfBubble;

        public SoundViewHolder(View v) {
            super(v);
        }

        @Override public final View inflateOpposite() {
            View layout = super.inflateOpposite();
            // Background removed so the skin applied to oppositeBubble is the only one drawn.
            oppositeTextBubble.setBackground(null);
            oppositeBubble = (LinearLayout) layout.findViewById(R.id.opposite_bubble);
            oppositeUnreadDot = (ImageView) layout.findViewById(R.id.opposite_unread);
            oppositeVoiceAnim = (SqSvgaImageView) layout.findViewById(R.id.opposite_text_ani);
            // The animation loads from assets with autoplay off. The load callback runs it only if
            // this holder's current position is playing when loading ends.
            oppositeVoiceAnim.setFromAssets("svga/yinbo/opposite_voice.svga");
            oppositeVoiceAnim.setLoadFileCallBack(new SqSvgaImageView.LoadFileCallBack() {
                @Override public void onComplete() {
                    oppositeVoiceAnim.stepToFrame(0, playingPosition == getAdapterPosition());
                }
            });
            oppositeVoiceAnim.setAutoPlay(false);
            return layout;
        }

        @Override public final View inflateSelf() {
            View layout = super.inflateSelf();
            // Self side, same arrangement as the opposite side.
            selfTextBubble.setBackground(null);
            selfBubble = (LinearLayout) layout.findViewById(R.id.self_bubble);
            selfVoiceAnim = (SqSvgaImageView) layout.findViewById(R.id.self_text_ani);
            selfVoiceAnim.setFromAssets("svga/yinbo/self_voice.svga");
            selfVoiceAnim.setLoadFileCallBack(new SqSvgaImageView.LoadFileCallBack() {
                @Override public void onComplete() {
                    selfVoiceAnim.stepToFrame(0, playingPosition == getAdapterPosition());
                }
            });
            selfVoiceAnim.setAutoPlay(false);
            return layout;
        }
    }

    /**
     * Both halves of the room invite exist in one layout; bind fills the half of the current
     * sender.
     */
    public class RoomViewHolder extends TextViewHolder {
        public final TextView       oppositeHintText;
        public final RoundImageView oppositeAvatar;
        public final TextView       oppositeRoomName;
        public final TextView       oppositeRoomId;
        public final TextView       joinOppositeText;
        public final TextView       oppositeJoinType;
        public final TextView       selfHintText;
        public final RoundImageView selfAvatar;
        public final TextView       selfRoomName;
        public final TextView       selfRoomId;
        public final TextView       joinSelfText;
        public final TextView       selfJoinType;

        public RoomViewHolder(View v) {
            super(v);
            oppositeHintText = (TextView) v.findViewById(R.id.tv_opposite_room_hint);
            oppositeAvatar = (RoundImageView) v.findViewById(R.id.riv_room_opposite_avatar);
            LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.rl_opposite_room_info);
            oppositeRoomName = (TextView) v.findViewById(R.id.tv_opposite_room_name);
            oppositeRoomId = (TextView) v.findViewById(R.id.tv_opposite_room_id);
            joinOppositeText = (TextView) v.findViewById(R.id.tv_join_opposite_room);
            oppositeJoinType = (TextView) ComposeUtilsKt.setTextAndFind(R.string.touch_join, joinOppositeText, v, R.id.tv_opposite_room_type);

            selfHintText = (TextView) v.findViewById(R.id.tv_self_room_hint);
            selfAvatar = (RoundImageView) v.findViewById(R.id.riv_room_self_avatar);
            LinearLayout selfInfoLayout = (LinearLayout) v.findViewById(R.id.rl_self_room_info);
            selfRoomName = (TextView) v.findViewById(R.id.tv_self_room_name);
            selfRoomId = (TextView) v.findViewById(R.id.tv_self_room_id);
            joinSelfText = (TextView) v.findViewById(R.id.tv_join_self_room);
            selfJoinType = (TextView) ComposeUtilsKt.setTextAndFind(R.string.touch_join, joinSelfText, v, R.id.tv_self_room_type);
        }
    }

    /**
     * Gift holder lifts the text-width cap so the gift text is not wrapped.
     */
    public class GiftViewHolder extends TextViewHolder {
        public ImageView oppositeGiftImage;
        public TextView  oppositeGiftNum;
        public TextView  selfGiftText;
        public ImageView selfGiftImage;
        public TextView  selfGiftNum;

        public GiftViewHolder(View v) {
            super(v);
        }

        @Override public final View inflateOpposite() {
            View layout = super.inflateOpposite();
            TextView oppositeText = (TextView) layout.findViewById(R.id.opposite_text_bubble);
            oppositeGiftImage = (ImageView) layout.findViewById(R.id.iv_gift_opposite);
            oppositeGiftNum = (TextView) layout.findViewById(R.id.tv_gift_opposite_num);
            if(oppositeTextBubble != null) {
                oppositeTextBubble.setMaxWidth(Integer.MAX_VALUE);
            }
            return layout;
        }

        @Override public final View inflateSelf() {
            View layout = super.inflateSelf();
            // Same id as selfTextBubble, so this is the view the base bind hides and the gift
            // branch shows again.
            selfGiftText = (TextView) layout.findViewById(R.id.self_text_bubble);
            selfGiftImage = (ImageView) layout.findViewById(R.id.iv_gift_self);
            selfGiftNum = (TextView) layout.findViewById(R.id.tv_gift_self_num);
            if(selfTextBubble != null)
                selfTextBubble.setMaxWidth(Integer.MAX_VALUE);
            return layout;
        }
    }

    /**
     * Follow holder; the click reads followType from the tag each bind writes, defaulting to 0
     * when none is set.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {
        public final TextView tipText;

        public FollowViewHolder(View v) {
            super(v);
            tipText = (TextView) v.findViewById(R.id.tv_follow_tip);
            tipText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(msgClickListener != null) {
                        int followType = v.getTag() instanceof Integer ? (Integer) v.getTag() : 0;
                        msgClickListener.onInviteClick(null, 203, followType, targetUid, null, null, null);
                    }
                }
            });
        }
    }

    /**
     * Jump-page holder: the link text is labeled once, and the bubble background is removed.
     */
    public class jumpPageViewHolder extends TextViewHolder {
        public final TextView jumpText;

        public jumpPageViewHolder(View v) {
            super(v);
            jumpText = (TextView) v.findViewById(R.id.tv_jump);
            jumpText.setText(ArbChatApplication.getResString(R.string.check_detail));
        }

        @Override public final View inflateOpposite() {
            View layout = super.inflateOpposite();
            oppositeTextBubble.setBackgroundResource(0);
            return layout;
        }
    }

    /**
     * Courting holder. Both bubble layouts are assigned from itemView, so the side toggles in the
     * bind methods find them even before any stub is inflated.
     */
    public class CourtingViewHolder extends TextViewHolder {
        public final LinearLayout    infoLayout;
        public final SqSvgaImageView ringFlash;
        public final ImageView       envelopeBg;
        public final ImageView       ringImage;
        public final TextView        bottomText;
        public final TextView        topText;
        public final RelativeLayout  matchInfo;
        public final TextView        tipOneText;
        public final TextView        tipTwoText;
        public final LinearLayout    cardLayout;

        public CourtingViewHolder(View itemView) {
            super(itemView);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_ifno);
            ringFlash = (SqSvgaImageView) itemView.findViewById(R.id.iv_ring_flash);
            oppositeBubbleLayout = (LinearLayout) itemView.findViewById(R.id.opposite_ll);
            selfBubbleLayout = (LinearLayout) itemView.findViewById(R.id.self_ll);
            envelopeBg = (ImageView) itemView.findViewById(R.id.iv_envelope_bg);
            ringImage = (ImageView) itemView.findViewById(R.id.iv_ring);
            bottomText = (TextView) itemView.findViewById(R.id.tv_bottom_text);
            topText = (TextView) itemView.findViewById(R.id.tv_top_text);
            matchInfo = (RelativeLayout) itemView.findViewById(R.id.rl_match_info);
            tipOneText = (TextView) itemView.findViewById(R.id.tv_courting_tip_one);
            tipTwoText = (TextView) itemView.findViewById(R.id.tv_courting_tip_two);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.ll_card);
        }
    }

    /**
     * Courting-success holder, labeled at construction; only the title changes per side.
     */
    public class CourtingSuccessViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public CourtingSuccessViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) ComposeUtilsKt.setTextAndFind(R.string.congratulations_for_cp,
                    (TextView) itemView.findViewById(R.id.tv_courting_success_one), itemView, R.id.tv_courting_success_two);
            ((TextView) itemView.findViewById(R.id.tv_go_to_cp_home)).setText(ArbChatApplication.getResString(R.string.go_to_cp_home));
        }
    }

    /**
     * tipText is the result of two chained setTextAndFind calls that label the first and second
     * disconnect texts.
     */
    public class DisconnectViewHolder extends TextViewHolder {
        public final ImageView      envelopeBg;
        public final TextView       tipText;
        public final RelativeLayout matchInfo;
        public final TextView       courtingTipText;

        public DisconnectViewHolder(View itemView) {
            super(itemView);
            envelopeBg = (ImageView) itemView.findViewById(R.id.iv_envelope_bg);
            tipText = (TextView) ComposeUtilsKt.setTextAndFind(R.string.disconnect_cp_tip,
                    (TextView) ComposeUtilsKt.setTextAndFind(R.string.disconnect_cp, (TextView) itemView.findViewById(R.id.tv_disconnect_one), itemView,
                    R.id.tv_disconnect_two), itemView, R.id.tv_disconnect_three);
            matchInfo = (RelativeLayout) itemView.findViewById(R.id.rl_match_info);
            courtingTipText = (TextView) itemView.findViewById(R.id.tv_courting_tip);
        }
    }

    /**
     * Ring-card holder; one layout for both sides, with alignment set at bind.
     */
    public class SendRingViewHolder extends TextViewHolder {
        public final SqSvgaImageView ringFlash;
        public final ImageView       ringBg;
        public final ImageView       ringImage;
        public final TextView        sendRingOneText;
        public final TextView        sendRingTwoText;
        public final RelativeLayout  matchInfo;
        public final TextView        tipText;

        public SendRingViewHolder(View itemView) {
            super(itemView);
            ringFlash = (SqSvgaImageView) itemView.findViewById(R.id.svga_ring_flash);
            ringBg = (ImageView) itemView.findViewById(R.id.iv_ring_bg);
            ringImage = (ImageView) itemView.findViewById(R.id.iv_ring);
            sendRingOneText = (TextView) itemView.findViewById(R.id.tv_send_ring_one);
            sendRingTwoText = (TextView) itemView.findViewById(R.id.tv_send_ring_two);
            matchInfo = (RelativeLayout) itemView.findViewById(R.id.rl_match_info);
            tipText = (TextView) itemView.findViewById(R.id.tv_send_ring_tip);
        }
    }

    /**
     * Check-in card holder; the button text and state are set on each bind.
     */
    public class CpSigninViewHolder extends TextViewHolder {
        public final ImageView    ringBg;
        public final TextView     siginOneText;
        public final TextView     siginTwoText;
        public final TextView     siginButton;
        public final TextView     siginTipText;
        public final LinearLayout cardLayout;

        public CpSigninViewHolder(View itemView) {
            super(itemView);
            ringBg = (ImageView) itemView.findViewById(R.id.iv_ring_bg);
            siginOneText = (TextView) itemView.findViewById(R.id.tv_sigin_one);
            siginTwoText = (TextView) itemView.findViewById(R.id.tv_sigin_two);
            siginButton = (TextView) itemView.findViewById(R.id.tv_sigin);
            siginTipText = (TextView) itemView.findViewById(R.id.tv_sigin_tip);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.ll_card);
        }
    }

    /**
     * Mutable carrier for room invite fields parsed from the payload and read later by the join
     * listener.
     */
    public class RoomItem {
        public String avatar;
        public String roomName;
        public String comment;
        public int    roomId;
        public int    roomType;
    }
}
