/*
 * Shows a one-to-one chat, through the V2TIM IM SDK, with the user whose id arrives as the
 * "opposite_uid" argument. The list is filled in three ways: loadHistory pages, whose results come
 * back to this fragment's onSuccess; onNewMessages from ImUtil; and sends and local tips, which go
 * in through addMessage and report back to sendCallback. Adapter clicks and EventBus events drive
 * the couple, courting and follow actions, and each refreshes userInfo afterwards. Subscriptions
 * made in onCreateView are undone in onDestroyView, which also stores lastBody and lastTime in the
 * session row.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.telletor.api.CoupleApi;
import com.telletor.anima.SvgaRes;
import com.telletor.ar.R;
import com.telletor.cp.entity.ClockInRes;
import com.telletor.cp.ui.fragment.ClockInFragment;
import com.telletor.gift.GiftRes;
import com.telletor.im.ui.ChatGiftPopWindow;
import com.telletor.utils.WordsUtils;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.AlbumDetailsActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.ClockInCheckListener;
import com.quavovo.hsing.activity.ClockInSubmitListener;
import com.quavovo.hsing.activity.CpRemindCallback;
import com.quavovo.hsing.activity.PrivateChatGiftObserver;
import com.quavovo.hsing.activity.PrivateChatSvgaCallback;
import com.quavovo.hsing.adapter.PrivateChatAdapter;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.dialog.CourtingCardDialogFragment;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.AskRes;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.ImGiftItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.CustomLinearLayoutManager;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the history callback (V2TIMValueCallback), the user-info callback, the
 * ImUtil message callback, the EventBus subscriber and the adapter's message-click listener, so
 * most of its logic runs inside those callbacks.
 */
public class PrivateChatFragment extends BasicFragment implements SwipeRefreshLayout.OnRefreshListener,
        ChatInputLayout.IChatInputCallback, V2TIMValueCallback, NewUserInfoUtil.OnGetUserInfoCallback, ImUtil.MsgCallback,
        View.OnClickListener, EventBus.EventSubscriber, PrivateChatAdapter.OnMsgClickListenter {
    /**
     * True between reloadMessages asking ImUtil for a new token while IM is logged out and the
     * sticky -400 event that then reloads the history; a -400 event at any other time only hides
     * the loading dialog.
     */
    public boolean awaitingInitialLoad;
    public PrivateChatAdapter adapter;
    public RecyclerView recyclerView;
    public HSingSwipeRefreshLayout swipeRefresh;

    public ChatInputLayout inputLayout;

    public CustomLinearLayoutManager layoutManager;
    /**
     * Set by ChatOnScrollListener while the list is dragged or settling; scrollIfNeeded skips both
     * of its scrolls while it is true, so an arriving message does not move a list that is in
     * motion.
     */
    public boolean scrolling = false;
    /**
     * Holds layoutManager.getChildCount(), not an index, while lastVisiblePosition holds
     * getItemCount(); both are written in onScrolled and again in scrollIfNeeded right before use.
     */
    public int firstVisiblePosition;
    public int lastVisiblePosition;

    public RcConfirmDialog relationDialog;
    public CourtingCardDialogFragment courtingDialog;

    /**
     * Each tip goes out at most once per chat: sendLimitTip checks followTipSent and sendFollowTip
     * checks strangerTipSent, and onSuccess sets them again when history already holds the user's
     * own follow tip of data type 2 or 0.
     */
    public boolean followTipSent, strangerTipSent;
    /** Value (price times count) of the gifts sent since the last follow tip. */
    public int giftValueSum;
    /** Plays a sent gift's animation over the chat; hidden while nothing plays. */
    public SqSvgaImageView svgaView;
    public ChatGiftPopWindow giftPopWindow;

    /**
     * Read from the "opposite_uid" argument and 0 when absent; the IM SDK takes it as a string
     * through oppositeUid + "", and incoming senders are matched against that same string.
     */
    public int oppositeUid;

    /**
     * Set from the cache in onViewCreated and replaced by onUserInfoResult; its friend value gates
     * the follow and limit tips and is changed in place by follow events and by incoming type-203
     * and type-205 messages.
     */
    public NewUserInfo userInfo;

    /**
     * Preview text and IM timestamp of the latest message sent to or received from the other user;
     * onDestroyView copies them into the session row only when lastBody is non-empty and lastTime
     * is above 0.
     */
    public String lastBody;
    public long lastTime;

    public ScrollToBottomRunnable scrollToBottomRunnable;
    public Handler handler;
    /**
     * The latest message this fragment built itself: sent text, the tips, the notification tip,
     * the courting 605 message, the follow-back message or the message from event -630.
     * sendCallback.onError redraws its row, whichever message failed.
     */
    public V2TIMMessage pendingMessage;
    /** The couple's clock-in bar and anniversary mark, shown from the partner's reminder (CpRemindCallback). */
    public View clockInView, commemorationView;

    /**
     * Shared by text sends, the limit tip, the follow-back message and the empty custom message
     * from event 3203, so onSuccess runs its tip and preview logic after each of them.
     */
    public final V2TIMSendCallback<V2TIMMessage> sendCallback = new V2TIMSendCallback<V2TIMMessage>() {
        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(int code, String desc) {
            // Error code 2 appends a local custom message of type 1900 with empty JSON data; it is
            // built with createCustomMessage and only added to the adapter, never sent.
            if (2 == code) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", 1900);

                    JSONObject customJson = new JSONObject();
                    V2TIMMessage errorMessage = V2TIMManager.getMessageManager().createCustomMessage(
                            customJson.toString().getBytes(), json.toString(), null);
                    addMessage(errorMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // indexOf gives -1 when the pending message is not in the list; the second call maps
            // -1 and 0 to row 0, so the row above the message is redrawn as well.
            if (null != pendingMessage) {
                int position = adapter.getData().indexOf(pendingMessage);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(position <= 0 ? 0 : position - 1);
            }
        }

        @Override
        public void onSuccess(V2TIMMessage msg) {
            //每隔3天检查一次
            // 获取上次检查的日期
            String lastCheck = PublicSPUtil.getInstance().getString("notice_enabled_check_date", "");
            // The date is stored only when notifications turn out to be off, so while they are on,
            // every successful send runs the check again.
            String currentDate = DateUtil.formatCompactDate(System.currentTimeMillis());

            // 判断是否需要检查（首次打开或超过3天）
            boolean shouldCheck = false;
            // Checks unless the stored compact date is today's or one of the three days before.
            if (TextUtils.isEmpty(lastCheck)) {
                shouldCheck = true;
            } else {
                shouldCheck = !MsgListFragment.isWithinDays(lastCheck, 3);
            }

            if (shouldCheck) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ArbChatApplication.instance);
                boolean isEnabled = notificationManager.areNotificationsEnabled();
                // With notifications off, a local type-110 tip is appended once, and the stored
                // date keeps it from coming back until the check window has passed.
                if (!isEnabled) {
                    // 更新检查日期
                    PublicSPUtil.getInstance().saveString("notice_enabled_check_date", currentDate);

                    try {
                        JSONObject json = new JSONObject();
                        json.put("type", 110);

                        JSONObject customJson = new JSONObject();
                        pendingMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                customJson.toString().getBytes(), json.toString(), null);
                        // Goes through the SDK's inner Message by reflection to mark the tip as
                        // sent by the current user; if getInnerMessage returns null, the exception
                        // lands in the catch below and the tip is not added.
                        getInnerMessage(pendingMessage).setIsMessageSender(true);
                        addMessage(pendingMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Both tips are checked again after every successful send, since the list may now have
            // reached 10 or 50 items; their flags make later calls do nothing.
            sendFollowTip();
            sendLimitTip();
            // Redraws the sent message's row and the row before it, the same pairing used in
            // onError.
            int position = adapter.getData().indexOf(msg);
            adapter.notifyItemChanged(position);
            adapter.notifyItemChanged(position <= 0 ? 0 : position - 1);

            // Builds the session preview off the main thread: a text message gives its text, an
            // image the msg_pic string, a voice message msg_voice, and a custom type-201 gift a
            // formatted gift line; other custom types leave lastBody and lastTime unchanged.
            ThreadPool.getInstance().executeShort(new Runnable() {
                @Override
                public void run() {

                    if (null != msg.getTextElem()) {
                        lastBody = msg.getTextElem().getText();
                        lastTime = msg.getTimestamp();
                    } else if (null != msg.getImageElem()) {
                        lastBody = ArbChatApplication.getResString(R.string.msg_pic);
                        lastTime = msg.getTimestamp();
                    } else if (null != msg.getSoundElem()) {
                        lastBody = ArbChatApplication.getResString(R.string.msg_voice);
                        lastTime = msg.getTimestamp();
                    } else if (null != msg.getCustomElem() && null != msg.getCustomElem().getData()) {
                        try {
                            JSONObject descJson = new JSONObject(msg.getCustomElem().getDescription());
                            int type = descJson.optInt("type");
                            JSONObject dataJson = new JSONObject(new String(msg.getCustomElem().getData()));

                            if (type == 201) {
                                //礼物
                                ImGiftItem imGiftItem = JsonParser.parseFromString(ImGiftItem.class, dataJson.toString());
                                // Example: a gift with toSex 0, num 3 and name Rose formats
                                // session_body_gift_boy with 3 and Rose; any other toSex uses
                                // session_body_gift_girl.
                                lastBody = Utils.formatArgs(
                                        ArbChatApplication.getResString(imGiftItem.getToSex() == 0 ? R.string.session_body_gift_boy
                                                : R.string.session_body_gift_girl), imGiftItem.getNum(),
                                        imGiftItem.getName());
                                lastTime = msg.getTimestamp();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onEvent acts only on -630, -400, 3103 and 3203; the other ids listed here reach it and
        // match none of its branches.
        EventBus.getInstance().subscribe(this, -630, -400, 108, 3103, 3203, 3301, 3302, -180);
        // Routes incoming IM messages to onNewMessages; onDestroyView removes this callback and
        // the EventBus subscription, so both stay paired with the view's lifetime.
        ImUtil.getInstance().addCallback(this);
        return inflater.inflate(R.layout.fragment_private_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView spyTipTv = view.findViewById(R.id.tv_spy_speak_intouch);
        spyTipTv.setText(ArbChatApplication.getResString(R.string.spy_speak_intouch));
        view.findViewById(R.id.chat_bottombar_image_cb).setOnClickListener(this);

        swipeRefresh = (HSingSwipeRefreshLayout) view.findViewById(R.id.activity_private_chat_sw);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.activity_private_chat_recyclerview);
        recyclerView.setHasFixedSize(true);
        // The layout manager is kept in a field because ChatOnScrollListener and scrollIfNeeded
        // read its counts and first visible position.
        recyclerView.setLayoutManager(layoutManager = new CustomLinearLayoutManager());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.set(0, 0, 0, 0);
                if (itemPosition == 0) {
                    outRect.set(0, ViewUtil.dpToPx(10.0F), 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        recyclerView.setOnScrollListener(new ChatOnScrollListener());
        // With the item animator removed, the notifyItemChanged calls used throughout redraw rows
        // without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(0);

        inputLayout = view.findViewById(R.id.activity_private_chat_input_layout);
        inputLayout.setChatCallback(this);
        inputLayout.setActionType(101);

        // getArguments() must be non-null here and below; the adapter receives the same
        // opposite_uid that is stored in oppositeUid a few steps later.
        adapter = new PrivateChatAdapter(getActivity(), getArguments().getInt("opposite_uid", 0));
        adapter.msgClickListener = this;
        recyclerView.setAdapter(adapter);

        View giftButton = view.findViewById(R.id.chat_bottombar_gift_cb);
        giftButton.setBackgroundResource(R.drawable.send2_grey);
        // The gift button opens showGiftPopup with the button itself as the popup's anchor.
        giftButton.setOnClickListener(this::showGiftPopup);
        svgaView = view.findViewById(R.id.svga_gift);
        commemorationView = view.findViewById(R.id.iv_cp_commemoration);
        clockInView = view.findViewById(R.id.rl_cp_check_in);
        // Tapping the clock-in bar shows a loading dialog and posts the clock-in request;
        // ClockInSubmitListener receives this fragment to handle the reply.
        clockInView.setOnClickListener(v -> {
            RcProgressDialog.showLoading(getActivity());
            HttpsUtils.postWithCallback(CoupleApi.buildClockInRequest(), new ClockInSubmitListener(this));
        });
        // The no-argument Handler binds to the current thread's looper, the main thread here, so
        // the delayed scroll runs on the UI thread.
        handler = new Handler();
        scrollToBottomRunnable = new ScrollToBottomRunnable();

        Bundle args = getArguments();
        oppositeUid = args.getInt("opposite_uid", 0);

        // Without a uid, only an error toast is shown: no user info is requested and no history is
        // loaded, although the blacklist check below still runs with 0.
        if (oppositeUid == 0) {
            RCToast.showMessageRes(getContext(), R.string.error);
        } else {
            // A non-null return is applied to the adapter at once; refreshed info later arrives
            // through onUserInfoResult, which applies it again and may start the couple reminder
            // request.
            userInfo = NewUserInfoUtil.getInstance().refreshUserInfo(oppositeUid, this, "withRelation");
            if (null != userInfo) {
                adapter.oppositeUser = userInfo;
                adapter.targetUid = userInfo.getUid();
                adapter.notifyDataSetChanged();
            }
            reloadMessages();
        }

        NewFocusFansUtil.getInstance().checkInBlackList(oppositeUid);
    }

    @Override
    public void onUserInfoResult(boolean isSuccess, NewUserInfo userInfo) {
        // A failed or empty result leaves the previous userInfo and adapter state in place.
        if (isSuccess && null != userInfo) {
            this.userInfo = userInfo;
            adapter.oppositeUser = userInfo;
            adapter.targetUid = userInfo.getUid();
            adapter.notifyDataSetChanged();
            // With the own partner, the couple's reminder decides whether the clock-in bar shows.
            if (userInfo.cp_info != null && userInfo.cp_info.cp_uid == ArbChatApplication.instance.getUid()) {
                HttpsUtils.postWithCallback(ApiUtils.createRequestMap("couple.getCpRemind"), new CpRemindCallback(this));
            }
        }
    }

    public <T extends View> T findViewById(int id) {
        // Returns null before the view exists or after it is destroyed, instead of throwing.
        return getView() == null ? null : getView().findViewById(id);
    }

    /**
     * Keeps the scrolling flag and the count fields that scrollIfNeeded reads.
     */
    public class ChatOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Dragging and settling both count as scrolling; only the idle state clears the flag.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = true;
            } else {
                scrolling = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            firstVisiblePosition = layoutManager.getChildCount();
            lastVisiblePosition = layoutManager.getItemCount();
            layoutManager.findFirstVisibleItemPosition();
        }
    }

    /**
     * Called by the adapter for a message row; shows a confirm dialog with the
     * apply_for_cp_disconnect text and the other user's nick, whose reject and agree buttons post
     * answer 3 or 1 for oppositeUid.
     */
    @Override
    public void onResend(final int position, final V2TIMMessage message) {
        // userInfo must already be set, since its nick fills the dialog text.
        String nick = userInfo.getNick();
        // The dialog is built on the first call and reused; its text and listeners are set on each call.
        if (relationDialog == null) {
            relationDialog = new RcConfirmDialog(getActivity());
        }
            relationDialog.contentGravity = Gravity.CENTER;
            String content = ArbChatApplication.getResString(R.string.apply_for_cp_disconnect);
            relationDialog.content = Utils.formatArgs(content, nick);
            relationDialog.negativeText = ArbChatApplication.getResString(R.string.rejected);
            relationDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onButtonClick(RcDialog dialog, int which) {
                    RcProgressDialog.showLoading(getActivity());
                    // Answer 3 is sent for reject; on a successful reply the same 3 is stored as
                    // the message's local custom int, just as 1 is for agree.
                    HttpsUtils.postWithCallback(CoupleApi.buildAnswerCancelCoupleRequest(oppositeUid, 3),
                            new OnHttpsListener<BaseRes<AskRes>>() {
                                @Override
                                public void onFailure(int code, String res, int errorCode, Object o) {
                                    RcProgressDialog.hideLoading();
                                }

                                @Override
                                public void onResult(int code, BaseRes<AskRes> result, int errorCode, Object o) {
                                    RcProgressDialog.hideLoading();
                                    // Only a success with is_ok equal to 1 changes anything; any
                                    // other reply just hides the loading dialog.
                                    if (result.isSuccess() && result.response_data.is_ok == 1) {
                                        // Writes a session item with the current time and the
                                        // refusal text through setUnreadCount with 0, then
                                        // refreshes both the other user's info and the user's own
                                        // info.
                                        SessionItem item = new SessionItem();
                                        item.mTime = System.currentTimeMillis();
                                        item.mBody = ArbChatApplication.getResString(R.string.refuse_disconnect_cp_for_receiveer);
                                        item.uid = oppositeUid;
                                        item.courting = 0;
                                        item.ringId = 0;
                                        item.ringUrl = "";
                                        SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
                                        message.setLocalCustomInt(3);
                                        adapter.notifyItemChanged(position);
                                        NewUserInfoUtil.getInstance().refreshUserInfo(oppositeUid, PrivateChatFragment.this,
                                                "withRelation");
                                        NewUserInfoUtil.getInstance().requestMyUserInfo(null);
                                    }
                                }
                            });
                }
            };
            relationDialog.positiveText = ArbChatApplication.getResString(R.string.agree);
            relationDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onButtonClick(RcDialog dialog, int which) {
                    RcProgressDialog.showLoading(getActivity());
                    HttpsUtils.postWithCallback(CoupleApi.buildAnswerCancelCoupleRequest(oppositeUid, 1),
                            new OnHttpsListener<BaseRes<AskRes>>() {
                                @Override
                                public void onFailure(int code, String res, int errorCode, Object o) {
                                    RcProgressDialog.hideLoading();
                                }

                                @Override
                                public void onResult(int code, BaseRes<AskRes> result, int errorCode, Object o) {
                                    RcProgressDialog.hideLoading();
                                    // Mirrors the reject path, with answer 1 and the agree text.
                                    if (result.isSuccess() && result.response_data.is_ok == 1) {
                                        SessionItem item = new SessionItem();
                                        item.mTime = System.currentTimeMillis();
                                        item.mBody = ArbChatApplication.getResString(R.string.agree_disconnect_cp_for_receiveer);
                                        item.uid = oppositeUid;
                                        item.courting = 0;
                                        item.ringId = 0;
                                        item.ringUrl = "";
                                        SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
                                        message.setLocalCustomInt(1);
                                        adapter.notifyItemChanged(position);
                                        NewUserInfoUtil.getInstance().refreshUserInfo(oppositeUid, PrivateChatFragment.this,
                                                "withRelation");
                                        NewUserInfoUtil.getInstance().requestMyUserInfo(null);
                                    }
                                }
                            });
                }
            };
            // The neutral button gets its think text here but no listener.
            relationDialog.showNeutralButton = true;
            relationDialog.neutralText = ArbChatApplication.getResString(R.string.think);

        relationDialog.show();
    }

    @Override
    public void onRefresh() {
        // Swallows every touch on the list until the history callback returns.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Copies the adapter data so the scan works on a snapshot.
        ArrayList<V2TIMMessage> data = new ArrayList<>();
        data.addAll(adapter.getData());
        V2TIMMessage msg = null;
        // Walks from the newest item to the oldest. Each custom message whose description has a
        // "type" key and each plain message replaces the anchor, so the anchor is the oldest such
        // item.
        for (int i = data.size() - 1; i >= 0; i--) {
            V2TIMMessage item = data.get(i);
            if (null != item && null != item.getCustomElem()) {
                try {
                    JSONObject descJson = new JSONObject(item.getCustomElem().getDescription());
                    if (descJson.has("type")) {
                        msg = item;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                msg = item;
            }
        }
        // With an empty list the anchor stays null, so loadHistory starts from the newest message,
        // as reloadMessages does; a custom message whose description is not JSON is never chosen
        // as the anchor.
        loadHistory(msg, this);
    }

    /**
     * Loads up to 20 history messages of this chat before the given message.
     */
    public void loadHistory(V2TIMMessage message, V2TIMValueCallback callback) {
        // The reply goes to callback; from onRefresh and reloadMessages that is this fragment, so
        // onSuccess merges the page and ends the refresh.
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setUserID(oppositeUid + "");
        option.setCount(20);
        option.setGetType(3);
        option.setLastMsg(message);
        V2TIMManager.getMessageManager().getHistoryMessageList(option, callback);
    }

    /**
     * Handles a batch from ImUtil from its last element to its first: custom messages are first
     * handled by their description "type", then only messages sent by oppositeUid are shown and
     * feed lastBody and lastTime.
     */
    @Override
    public void onNewMessages(ArrayList list, boolean online) {
        boolean msgFromOpposite = false;
        boolean msgFromMe = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            V2TIMMessage message = (V2TIMMessage) list.get(i);
            // 0 hides the message from the list
            int showMsg = 1;
            int type = 0;
            if (null != message.getCustomElem()) {
                try {
                    JSONObject descJson = new JSONObject(message.getCustomElem().getDescription());
                    type = descJson.optInt("type");
                    // A type-1200 message is replaced by a local type-204 message whose data holds
                    // its "msg" text; this copy is added whoever sent the original, and the
                    // original itself is never added.
                    if (type == 1200) {
                        JSONObject dataJson = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                        String msg = dataJson.optString("msg");
                        JSONObject customJSON = new JSONObject();
                        customJSON.put("type", 204);

                        JSONObject redPacketJSON = new JSONObject();
                        redPacketJSON.put("text", msg);
                        V2TIMMessage redPacketMsg = V2TIMManager.getMessageManager().createCustomMessage(
                                redPacketJSON.toString().getBytes(), customJSON.toString(), null);
                        addMessage(redPacketMsg);
                    } else if (oppositeUid == 10000 && ImUtil.getInstance().isKnownCustomType(type)) {
                        // Skips only this message; the rest of the batch is still handled.
                        continue;
                    } else if (type == 602) {
                        JSONObject dataJson = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                        if (dataJson.has("ret")) {
                            int ret = dataJson.optInt("ret");
                            if (ret == 2) {
                                NewUserInfoUtil.getInstance().refreshUserInfo(oppositeUid, this, "withRelation");
                            }
                        }
                    } else if (type == 607) {
                        JSONObject dataJson = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                        int fromUid = dataJson.optInt("from_uid");
                        int toUid = dataJson.optInt("to_uid");
                        if (fromUid == ArbChatApplication.instance.getUid() || toUid == ArbChatApplication.instance.getUid()) {
                            msgFromMe = true;
                            NewUserInfoUtil.getInstance().refreshUserInfo(oppositeUid, this, "withRelation");
                        }
                    } else if (type == 606) {
                        JSONObject dataJson = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                        int ret = dataJson.optInt("ret");
                        int fromUid = dataJson.optInt("from_uid");
                        int toUid = dataJson.optInt("to_uid");
                        if (fromUid == ArbChatApplication.instance.getUid() || toUid == ArbChatApplication.instance.getUid()) {
                            msgFromMe = true;
                            if (ret == 1) {
                                int otherUid = fromUid == ArbChatApplication.instance.getUid() ? toUid : fromUid;
                                String uid = otherUid + "";
                                JSONObject json = new JSONObject();
                                json.put("type", 605);
                                JSONObject customJson = new JSONObject();
                                V2TIMMessage coupleMsg = V2TIMManager.getMessageManager().createCustomMessage(
                                        customJson.toString().getBytes(), json.toString(), null);
                                getInnerMessage(coupleMsg).setSenderUserID(uid);
                                addMessage(coupleMsg);
                                scrollIfNeeded();
                            }
                            NewUserInfoUtil.getInstance().refreshUserInfo(oppositeUid, this, "withRelation");
                        }
                    } else if (type == 203 && message.getSender().equals(oppositeUid + "")) {
                        JSONObject dataJson = new JSONObject(new String(message.getCustomElem().getData(), Charset.forName("UTF-8")));
                        int followType = dataJson.optInt("type");
                        if (followType == 3) {
                            if (null != userInfo && userInfo.getFriend() == 1) {
                                userInfo.setFriend(2);
                            }
                        }
                    } else if (type == 205 && message.getSender().equals(oppositeUid + "")) {
                        if (null != userInfo && userInfo.getFriend() == 2) {
                            userInfo.setFriend(1);
                        } else if (null != userInfo && userInfo.getFriend() == 3) {
                            userInfo.setFriend(0);
                        }
                        showMsg = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Messages from any other sender, including the user's own synced ones, are never
            // added here.
            if (message.getSender().equals(oppositeUid + "")) {
                if (showMsg != 0) {
                    if (type != 1200) {
                        addMessage(message);
                    }
                    sendFollowTip();
                    sendLimitTip();
                    msgFromOpposite = true;
                }
            }

            if (!message.getSender().equals(oppositeUid + "")) {
                continue;
            }
            // Runs on this thread for every message from oppositeUid, including hidden ones.
            // lastBody and lastTime are read by the task queued in onDestroyView.
            new Runnable() {
                @Override
                public void run() {

                    if (null != message.getTextElem()) {
                        lastBody = message.getTextElem().getText();
                        lastTime = message.getTimestamp();
                    } else if (null != message.getImageElem()) {
                        lastBody = ArbChatApplication.getResString(R.string.msg_pic);
                        lastTime = message.getTimestamp();
                    } else if (null != message.getSoundElem()) {
                        lastBody = ArbChatApplication.getResString(R.string.msg_voice);
                        lastTime = message.getTimestamp();
                    } else if (null != message.getCustomElem() && null != message.getCustomElem().getData()) {
                        try {
                            JSONObject descJson = new JSONObject(message.getCustomElem().getDescription());
                            int type = descJson.optInt("type");
                            JSONObject dataJson = new JSONObject(new String(message.getCustomElem().getData()));

                            if (type == 201) {
                                //礼物
                                ImGiftItem imGiftItem = JsonParser.parseFromString(ImGiftItem.class, dataJson.toString());
                                lastBody = Utils.formatArgs(
                                        ArbChatApplication.getResString(imGiftItem.getToSex() == 0 ? R.string.session_body_gift_boy
                                                : R.string.session_body_gift_girl), imGiftItem.getNum(),
                                        imGiftItem.getName());
                                lastTime = message.getTimestamp();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.run();
        }
        // Scrolls once per batch, and only when a message was shown or a couple message involved
        // the user.
        if (msgFromMe || msgFromOpposite) {
            scrollIfNeeded();
        }
    }

    @Override
    public void onEmojiPanelShown() {
    }

    @Override
    public void onVoicePanelShown() {
    }

    @Override
    public void onPanelsClosed() {
        // Waits 300 ms after the panels close before scrolling to the last row.
        handler.postDelayed(scrollToBottomRunnable, 300);
    }

    @Override
    public void onEditModeShown() {
    }

    /**
     * Reads the SDK's inner Message through its declared getMessage method by reflection; any
     * failure is printed and null is returned.
     */
    public Message getInnerMessage(V2TIMMessage msg) {
        Message innerMsg = null;
        try {
            Method method = V2TIMMessage.class.getDeclaredMethod("getMessage");
            method.setAccessible(true);
            innerMsg = (Message) method.invoke(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return innerMsg;
    }

    @Override
    public void onSendText(String text) {
        // Empty text sends nothing. fetchWordsList decides first: when it reports isWordContains
        // true nothing is sent, and otherwise fetchWordsText yields the text that is actually
        // sent.
        if (!TextUtils.isEmpty(text)) {
            WordsUtils.fetchWordsList(text, (txt, isWordContains) -> {
                if (!isWordContains) {
                    WordsUtils.fetchWordsText(txt, (replaceText, isChanged) -> {
                        // The message is added to the list only when sendTextMessage returns one;
                        // the result of the send arrives at sendCallback.
                        pendingMessage = ImUtil.getInstance().sendTextMessage(oppositeUid, sendCallback, replaceText);
                        if (null != pendingMessage) {
                            addMessage(pendingMessage);
                            scrollIfNeeded();
                        }
                        return null;
                    });
                }
                return null;
            });
        }
        String currentPage = ReportUtil.appName;
    }

    /**
     * The gift popup sends to the opposite user; each gift it sends reaches
     * PrivateChatGiftObserver.
     */
    public void showGiftPopup(View anchor) {
        // The popup and its observer are created once, and the observer follows the view
        // lifecycle; each later tap only resets the recipient and shows the popup again.
        if (giftPopWindow == null) {
            giftPopWindow = new ChatGiftPopWindow(getActivity());
            ((MutableLiveData) giftPopWindow.getGiftResult()).observe(getViewLifecycleOwner(), new PrivateChatGiftObserver(this));
        }
        giftPopWindow.setToUserId(oppositeUid);
        giftPopWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A sent gift whose animation file is stored plays once over the chat;
     * PrivateChatSvgaCallback hides the view when it ends.
     */
    public void onGiftSent(FriendsSongMenuGiftItem gift) {
        // Nothing plays for a null gift, a blank local path (the animation file is not stored) or
        // a missing view.
        String path = gift == null ? null : GiftRes.instance.getLocalPath(gift.resource_url, null);
        if (Utils.isBlank(path) || svgaView == null) {
            return;
        }
        try {
            SvgaRes.parser.decodeFromInputStream(new FileInputStream(path), path, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    // The decoded animation is applied only while isActive() is true, and it plays
                    // a single loop.
                    if (isActive()) {
                        svgaView.setVisibility(View.VISIBLE);
                        svgaView.setCallback(new PrivateChatSvgaCallback(PrivateChatFragment.this));
                        svgaView.setLoops(1);
                        svgaView.setVideoItem(entity);
                        svgaView.startAnimation();
                    }
                }

                @Override
                public void onError() {
                }
            }, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The open-notifications tip opens this app's notification settings.
     */
    @Override
    public void onNoticeClick() {
        // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE opens the Android 8.0 (API 26)
        // settings screen for one app's notifications.
        startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName()));
    }

    /**
     * Collects the first image URL of every image message in list order and opens the album viewer
     * at the one equal to s. Example: images A, B and C with s equal to B's URL give index 1; no
     * match opens at 0, and a list with no images opens nothing.
     */
    @Override
    public void onLinkClick(String s) {
        ArrayList<Photo> datas = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < adapter.getListSize(); i++) {
            V2TIMMessage message = (V2TIMMessage) adapter.getItem(i);
            if (null == message || null == message.getImageElem()) {
                continue;
            }
            V2TIMImageElem imageElem = message.getImageElem();
            if (null == imageElem.getImageList() || imageElem.getImageList().size() <= 0) {
                continue;
            }
            Photo photo = new Photo();
            photo.path = imageElem.getImageList().get(0).getUrl();
            datas.add(photo);
            if (s.equals(photo.path)) {
                index = datas.indexOf(photo);
            }
        }
        if (datas.size() > 0) {
            Intent it = new Intent(getContext(), AlbumDetailsActivity.class);
            it.putExtra("photo_list", datas);
            it.putExtra("photo_position", index);
            ActivityUtil.startActivitySafely(getContext(), it);
        }
    }

    public class ScrollToBottomRunnable implements Runnable {
        @Override
        public void run() {
            // An empty list is left alone; otherwise the last row is scrolled into view.
            if (adapter.getListSize() > 0) {
                recyclerView.scrollToPosition(adapter.getListSize() - 1);
            }
        }
    }

    /**
     * Does nothing while a drag or fling is in progress. One branch posts scrollToBottomRunnable
     * after 300 ms; the other calls scrollToPosition with the last index at once.
     */
    public void scrollIfNeeded() {
        firstVisiblePosition = layoutManager.getChildCount();
        lastVisiblePosition = layoutManager.getItemCount();
        int visibleCount = layoutManager.findFirstVisibleItemPosition();
        // Example: 30 items, 8 attached children and first visible 10 give 18 < 29, so the scroll
        // is posted; with first visible 21, 29 >= 29 and the jump is immediate.
        if (firstVisiblePosition + visibleCount < lastVisiblePosition - 1 && !scrolling) {
            handler.postDelayed(scrollToBottomRunnable, 300);
        } else if (firstVisiblePosition + visibleCount >= lastVisiblePosition - 1 && !scrolling) {
            recyclerView.scrollToPosition(adapter.getListSize() - 1);
        }
    }

    /**
     * Sends, once, a real type-203 message with data type 2 and the chat_follow_tip_3 text to the
     * other user when userInfo is known, friend is neither 2 nor 3 and the list holds 50 or more
     * items; followTipSent is set as soon as sendMessage returns.
     */
    public void sendLimitTip() {
        if (null != userInfo && userInfo.getFriend() != 3 && userInfo.getFriend() != 2 &&
                adapter.getListSize() >= 50 && !followTipSent) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", 203);

                JSONObject customJson = new JSONObject();
                customJson.put("text", ArbChatApplication.getResString(R.string.chat_follow_tip_3));
                customJson.put("type", 2);
                pendingMessage = V2TIMManager.getMessageManager().createCustomMessage(customJson.toString()
                        .getBytes(), json.toString(), null);
                V2TIMManager.getMessageManager().sendMessage(pendingMessage, oppositeUid + "", null, 0, false, null, sendCallback);
                String currentPage = ReportUtil.appName;
                followTipSent = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works the same way for friend 0 or 3 and 10 or more items, but this type-203 tip, with data
     * type 0 and chat_follow_tip_1, is only inserted into local storage and not sent; it joins the
     * list when the insert succeeds.
     */
    public void sendFollowTip() {
        if (null != userInfo && (userInfo.getFriend() == 0 || userInfo.getFriend() == 3)
                && adapter.getListSize() >= 10 && !strangerTipSent) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", 203);

                JSONObject customJson = new JSONObject();
                customJson.put("text", ArbChatApplication.getResString(R.string.chat_follow_tip_1));
                customJson.put("type", 0);
                pendingMessage = V2TIMManager.getMessageManager().createCustomMessage(customJson.toString().getBytes(),
                        json.toString(), null);
                strangerTipSent = true;
                V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(pendingMessage, oppositeUid + "", ArbChatApplication.instance.getUid() + "",
                        new V2TIMValueCallback<V2TIMMessage>() {
                            @Override
                            public void onSuccess(V2TIMMessage msg) {
                                addMessage(msg);
                                // The flag is set before the insert and cleared on error, so the
                                // next send or receive tries again.
                                strangerTipSent = true;
                                String currentPage = ReportUtil.appName;
                            }

                            @Override
                            public void onError(int code, String desc) {
                                strangerTipSent = false;
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends msg, then redraws the row before it, or row 0 when msg is first, so the preceding
     * row is redrawn next to its new neighbour.
     */
    public void addMessage(V2TIMMessage msg) {
        adapter.addData(msg);
        adapter.notifyItemChanged(adapter.getData().indexOf(msg) <= 0 ? 0 : adapter.getData().indexOf(msg) - 1);
    }

    @Override
    public void onEditFocused() {

    }

    public void onKeyboardShown() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PhotoUtil gets a fixed 106 along with the actual request code, before the superclass
        // handles the result.
        PhotoUtil.onActivityResult(106, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 101 goes to the camera result and 202 to the storage result; other codes
        // are ignored, and the superclass is not called.
        if (requestCode == 101) {
            PhotoUtil.onCameraPermissionResult(grantResults, getActivity());
        } else if (requestCode == 202) {
            PhotoUtil.onStoragePermissionResult(grantResults, getActivity());
        }
    }

    @Override
    public void onLayoutChanged() {
        // A layout change from the input layout runs the same scroll rules as a new message.
        scrollIfNeeded();

    }

    @Override
    public void onClick(@NonNull View view) {
        // Taps on the image bar button end here and are only reported to the Sensors Data
        // auto-track helper.
        view.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Merges a history page: each message is filtered and, if its msgID is not already listed,
     * added at the front; then the whole list is sorted by the inner message's client time and
     * redrawn.
     */
    @Override
    public void onSuccess(Object data) {
        List<V2TIMMessage> list = (List<V2TIMMessage>) data;
        for (int i = 0; i < list.size(); i++) {
            V2TIMMessage message = list.get(i);
            // Messages with status 4 are dropped.
            if (message.getStatus() == 4) {
                continue;
            }
            if (!message.isSelf()) {
                try {
                    if (null != message.getCustomElem()) {
                        JSONObject descJson = new JSONObject(message.getCustomElem().getDescription());
                        int type = descJson.optInt("type");
                        if (type == 603 || type == 602) {
                            JSONObject dataJson = new JSONObject(new String(message.getCustomElem().getData(), Charset.forName("UTF-8")));
                            dataJson.optInt("ask_id");
                            // An incoming 602 or 603 request still at local int 0 and at least 24
                            // hours old gets 3. The IM timestamp is in seconds, hence the * 1000L;
                            // example: 25 hours is 90,000,000 ms, over the 86,400,000 ms limit.
                            if (message.getLocalCustomInt() == 0 &&
                                    System.currentTimeMillis() - message.getTimestamp() * 1000L >= 24 * 3600 * 1000L) {
                                message.setLocalCustomInt(3);
                            }
                        } else if (oppositeUid == 10000 && ImUtil.getInstance().isKnownCustomType(type)) {
                            continue;
                        } else if (type == 205) {
                            continue;
                        } else if (type == 1200) {
                            continue;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (null != message.getCustomElem()) {
                    try {
                        JSONObject descJson = new JSONObject(message.getCustomElem().getDescription());
                        int type = descJson.optInt("type");
                        // The user's own follow tips restore the once-only flags: data type 0 sets
                        // strangerTipSent and stays visible, type 2 sets followTipSent and is
                        // hidden, and type 3 is hidden; the user's own type-205 messages are
                        // hidden too.
                        if (type == 203) {
                            JSONObject dataJson = new JSONObject(new String(message.getCustomElem().getData(), Charset.forName("UTF-8")));
                            int followType = dataJson.optInt("type");
                            if (followType == 0) {
                                strangerTipSent = true;
                            } else if (followType == 2) {
                                followTipSent = true;
                                continue;
                            } else if (followType == 3) {
                                continue;
                            }
                        } else if (type == 205) {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            boolean exist = false;
            // A linear scan by msgID keeps a page from adding a message that is already shown,
            // such as one that arrived live.
            for (int j = 0; j < adapter.getListSize(); j++) {
                if (((V2TIMMessage) adapter.getItem(j)).getMsgID().equals(message.getMsgID())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                adapter.addData(0, message);
                adapter.notifyItemChanged(adapter.getListSize() - 1);
            }
        }
        // Sorting after the inserts puts the page in client-time order, oldest first, whatever
        // order the SDK returned.
        Collections.sort(adapter.getData(), new Comparator<V2TIMMessage>() {
            @Override
            public int compare(V2TIMMessage o1, V2TIMMessage o2) {
                return (int) (getInnerMessage(o1).getClientTime() - getInnerMessage(o2).getClientTime());
            }
        });
        adapter.notifyDataSetChanged();

        // Does not scroll while the list is refreshing.
        if (adapter.getListSize() > 0 && !swipeRefresh.isRefreshing()) {
            recyclerView.scrollToPosition(adapter.getListSize() - 1);
        }
        // Undoes the touch block set in onRefresh; onError undoes it too.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // The spinner stops last, after the scroll check above has read isRefreshing.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onError(int code, String action) {
        // Removing the listener outright has the same effect as installing one that returns false,
        // as onSuccess does.
        recyclerView.setOnTouchListener(null);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter's player and open dialog and clears its selection before the
        // subscriptions and the IM callback are dropped.
        super.onDestroyView();
        if (null != adapter) {
            if (null != adapter.playerManager) {
                adapter.playerManager.stop();
                adapter.playerManager = null;
            }
            if (null != adapter.activeDialog) {
                adapter.activeDialog.dismiss();
                adapter.activeDialog = null;
            }
            adapter.deselectPrevious(null);
        }
        EventBus.getInstance().unsubscribe(this);
        ImUtil.getInstance().removeCallback(this);
        try {
            // Marks this chat's messages as read; both outcomes are ignored, and any thrown
            // exception is only printed.
            V2TIMManager.getMessageManager().markC2CMessageAsRead(oppositeUid + "", new V2TIMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Updates the session row off the main thread after the view is gone: an existing row for
        // oppositeUid is reused or a new one is created, nick and avatar come from userInfo, and
        // preview and time come from lastBody and lastTime when they are set.
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                SessionItem item = SessionDbHelper.getInstance(ArbChatApplication.instance).findByUid(oppositeUid);
                if (null == item) {
                    item = new SessionItem();
                    item.uid = oppositeUid;

                }
                if (null != userInfo) {
                    item.avatar = userInfo.avatar;
                    item.nick = userInfo.nick;
                }
                if (!TextUtils.isEmpty(lastBody)) {
                    item.mBody = lastBody;
                }
                if (lastTime > 0) {
                    item.mTime = lastTime;
                }
                // setUnreadCount with -1 and updateRingInfo with zeros and an empty string run on
                // every exit, whatever the chat held.
                SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, -1);
                SessionDbHelper.getInstance(ArbChatApplication.instance).updateRingInfo(oppositeUid, 0, "", 0);
            }
        });
    }

    /**
     * The courting dialog is built once and reused. After an answer only isOk matters: result 1
     * inserts a local type-605 message and adds it when the insert succeeds, and either result
     * writes a session row for from, clears its ring info, stores result on msg and refreshes both
     * users' info.
     */
    @Override
    public void onInviteClick(final V2TIMMessage msg, int from, final int courtId, final int courtType, String courtPic, final String courtPicUrl, String courtText) {
        if (courtingDialog == null) {
            courtingDialog = new CourtingCardDialogFragment();
        }
        courtingDialog.showCourting(from, courtId, courtType, courtPic, courtPicUrl, courtText,
                new CourtingCardDialogFragment.OnCourtingCallback() {
                    @Override
                    public void onCoupleAnswered(int result, boolean isOk) {
                        courtingDialog.dismiss();
                        if (isOk) {
                            if (result == 1) {
                                String currentPage = ReportUtil.appName;
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("type", 605);

                                    JSONObject customJson = new JSONObject();
                                    pendingMessage = V2TIMManager.getMessageManager().createCustomMessage(
                                            customJson.toString().getBytes(), json.toString(), null);
                                    V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(pendingMessage, oppositeUid + "",
                                            ArbChatApplication.instance.getUid() + "", new V2TIMValueCallback<V2TIMMessage>() {
                                                @Override
                                                public void onSuccess(V2TIMMessage msg) {
                                                    addMessage(msg);
                                                    scrollIfNeeded();
                                                }

                                                @Override
                                                public void onError(int code, String desc) {

                                                }
                                            });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String currentPage = ReportUtil.appName;
                            }
                            SessionItem item = new SessionItem();
                            item.mTime = System.currentTimeMillis();
                            item.mBody = ArbChatApplication.getResString(result == 1 ? R.string.congratulations_for_cp : R.string.courting_status_refuse_tip_for_receiver);
                            item.uid = from;
                            SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item, 0);
                            // 先把状态清空
                            SessionDbHelper.getInstance(ArbChatApplication.instance).updateRingInfo(from, 0, "", 0);
                            msg.setLocalCustomInt(result);
                            adapter.notifyDataSetChanged();
                            NewUserInfoUtil.getInstance().refreshUserInfo(oppositeUid, PrivateChatFragment.this, "withRelation");
                            NewUserInfoUtil.getInstance().requestMyUserInfo(null);
                        }
                    }
                }, getFragmentManager());
    }

    @Override
    public void onEvent(EventBus.Event event) {
        int id = event.type;
        // Event -630 carries a V2TIMMessage in extraText; it becomes the pending message and is
        // appended.
        if (id == -630) {
            pendingMessage = (V2TIMMessage) (Object) event.extraText;
            addMessage(pendingMessage);
        } else if (id == -400) {
            RcProgressDialog.hideLoading();
            if (event.sticky && awaitingInitialLoad) {
                awaitingInitialLoad = false;
                reloadMessages();
            }
        } else if (id == 3103) {
            // Events for other users are ignored, with payload2 unboxed as an Integer;
            // showErrorToast returning true also ends handling.
            if ((Integer) event.payload2 != oppositeUid) {
                return;
            }
            if (event.showErrorToast()) {
                return;
            }
            if (event.sticky) {
                RCToast.showMessageRes(getContext(), R.string.focus_success);
                if (null != userInfo) {
                    // Friend 1 becomes 2 and every other value becomes 1; for example, 0 becomes 1
                    // and 2 becomes 1.
                    userInfo.setFriend(userInfo.getFriend() == 1 ? 2 : 1);
                }
                try {
                    // Every type-203 tip in the list gets local int 1 and is redrawn; a
                    // description that is not JSON stops the loop at that message.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        V2TIMMessage message = (V2TIMMessage) adapter.getData().get(i);
                        if (null != message.getCustomElem()) {
                            JSONObject jo = new JSONObject(message.getCustomElem().getDescription());
                            int type = jo.optInt("type");
                            if (type == 203) {
                                message.setLocalCustomInt(1);
                                adapter.notifyItemChanged(adapter.getData().indexOf(message));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Then a type-203 message with data type 3 and the chat_follow_you_tip text is
                // sent to the other user.
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", 203);

                    JSONObject customJson = new JSONObject();
                    customJson.put("text", ArbChatApplication.getResString(R.string.chat_follow_you_tip));
                    customJson.put("type", 3);
                    pendingMessage = V2TIMManager.getMessageManager().createCustomMessage(customJson.toString().getBytes(),
                            json.toString(), null);
                    V2TIMManager.getMessageManager().sendMessage(pendingMessage, oppositeUid + "", null, 0, false, null, sendCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (id == 3203) {
            if ((Integer) event.payload2 != oppositeUid) {
                return;
            }
            if (event.showErrorToast()) {
                return;
            }
            // A sticky 3203 event for this user sets friend to 0 and sends an empty custom message
            // through sendCallback.
            if (event.sticky) {
                if (null != userInfo) {
                    userInfo.setFriend(0);
                }
                if (event.sticky) {
                    ImUtil.getInstance().sendEmptyCustomMessage(oppositeUid, sendCallback);
                }
            }
        }
    }

    /**
     * Clears the list first. When IM is logged in, the newest page loads at once; otherwise a
     * loading dialog stays up while ImUtil requests a token, and the sticky -400 event continues
     * the load.
     */
    public void reloadMessages() {
        adapter.clearItems();
        if (ImUtil.getInstance().loggedIn) {
            loadHistory(null, this);
        } else {
            RcProgressDialog.showLoading(getActivity());
            awaitingInitialLoad = true;
            ImUtil.getInstance().requestNewToken(ArbChatApplication.instance.getUid(), ArbChatApplication.instance.getToken());
        }
    }

    @Override
    public void onAvatarClick(View view, V2TIMMessage msg) {
        // Avatar taps post the same clock-in request as the clock-in bar, but here
        // ClockInCheckListener receives the tapped view and message.
        RcProgressDialog.showLoading((BasicActivity) getActivity());
        HttpsUtils.postWithCallback(CoupleApi.buildClockInRequest(), new ClockInCheckListener(this, view, msg));
    }
}
