/*
 * Keeps the live state of one voice chat room for the whole process and turns room, audio and app
 * events into that state and into view updates. Room callbacks from the native client arrive
 * through the PKRoomEvent methods. Chat items are mostly built on the private msg_thread handler
 * and stored in msgList. View work is sent as numbered messages to uiHandler and carried out in
 * handleMessage, which does nothing while no IKoomView is attached. Voice goes through RadioImpl,
 * which onRoomJoined points at AgoraImpl or QttImpl from the room's audio model. The expected
 * order is enterRoom, which opens the room activity, then attachView, which joins when not yet in
 * the room, then onRoomJoined; leaveRoom tears down the native room, the voice channel and most of
 * the collections.
 */
package com.telletor.kroom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.telletor.ar.R;
import com.telletor.base.ait.AitUser;
import com.telletor.base.richmedia.RichUtilsKt;
import com.telletor.base.ui.BaseView;
import com.telletor.gift.SvgaGiftInfo;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.core.RoomClient;
import com.telletor.kroom.core.RoomRTCInfo;
import com.telletor.kroom.entity.ActiveStatusInfo;
import com.telletor.kroom.entity.CharmInfo;
import com.telletor.kroom.entity.FanCallConfInfo;
import com.telletor.kroom.entity.GiftSendInfo;
import com.telletor.kroom.entity.Lucky777Info;
import com.telletor.kroom.entity.LuckyBagInfo;
import com.telletor.kroom.entity.MagicGiftInfo;
import com.telletor.kroom.entity.MicInfo;
import com.telletor.kroom.entity.MsgConfigItemInfo;
import com.telletor.kroom.entity.SweetheartStatus;
import com.telletor.kroom.entity.TurntableInfo;
import com.telletor.kroom.entity.XiaoyinStatus;
import com.telletor.kroom.game.DefCore;
import com.telletor.kroom.game.HostCore;
import com.telletor.kroom.game.IGame;
import com.telletor.kroom.game.KTVCore;
import com.telletor.kroom.game.LittleGameCore;
import com.telletor.kroom.ui.IKoomView;
import com.telletor.kroom.ui.TopHornView;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.view.GiftBanner;
import com.telletor.kroom.ui.view.VehicleView;
import com.telletor.utils.BgHandler;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.QttImpl;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.db.RecentKRoomDbHelper;
import com.quavovo.hsing.dialog.CashBackTipDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.PKRoomEvent;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.service.MufishService;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.BaseSPUtil;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.SwitchTestView;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.BuildersKt;

import org.dorvalio.wrap.QttRtcEngine;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance exists per process, created through the nested Singleton holder. Its public fields
 * are read and written from the room callbacks, the msg_thread handler, BgHandler tasks and the
 * main thread. handleMessage is the uiHandler callback, so every numbered UI message sent here
 * ends up in its switch.
 */
public class KRoomCore implements PKRoomEvent, AgoraImpl.AgoraImplEvent, Handler.Callback, EventBus.EventSubscriber, MufishService.PhoneStateCallback {

    public static final ArrayList cachedList = new ArrayList<>();
    /**
     * Pixel edge used for gift icons in gift chat lines and for "img" parts of configured notices.
     * 19.33dp is converted once, when the class loads.
     */
    public static final int giftImageSize = ViewUtil.dpToPx(19.33F);
    /**
     * enterRoom sets this to true; nothing in this class sets it back.
     */
    public static boolean roomEntered = false;
    /**
     * Exactly eight seats, filled in list order by onPkMicList; a slot is null when the list is
     * shorter than eight. micStates holds the matching micIndex per slot, and micUserMap holds
     * only the seated users whose uid is above 0, keyed by uid.
     */
    public final KRoomUserInfo[] micUsers = new KRoomUserInfo[8];
    public final SparseArray micUserMap = new SparseArray<>();
    /**
     * A slot is 0 when the mic list had no entry for it. isMicOpen treats any non-zero value as
     * open.
     */
    public final int[] micStates = new int[8];
    public IKoomView view;
    public KRoom room;
    /**
     * Created on the first onPkScoreJson and refilled from each score event. Message 1266 hands it
     * to view.updateRoomData.
     */
    public ArrayList rankList;
    /**
     * Online count from onPkGroupUsers. The share tip requires it to be below 5, and onRoomJoined
     * stores it, or 1 when it is still 0, as the room's user count.
     */
    public int userCount;
    public final ArrayList onlineUsers = new ArrayList<>();
    /**
     * Becomes true when the seat roster or a reconnect re-applies the mic setup.
     * releaseMicResources clears it with getAndSet, so the role switch runs once per activation.
     * updateRadioMute and applyRadioState leave the engine alone while it is false.
     */
    public final AtomicBoolean radioActive = new AtomicBoolean(false);
    /**
     * Copied from the room info's gametype on join. onRoomInfoUpdated skips switchGame while it is
     * 1.
     */
    public int gameType = 0;
    /**
     * Starts true and becomes false only in onRoomJoined. Join errors, a kick of the current user,
     * onPkWinnerText and leaveRoom set it back.
     */
    public boolean notInRoom = true;
    /**
     * Number of automatic rejoins onPkWinnerText has made in a row. It allows three before an
     * error is shown, and is reset after a successful join, after an unmatched join error and in
     * leaveRoom.
     */
    public int reconnectCount = 0;
    /**
     * Holds error messages (what 1239) produced while no view can take them. onPkError and
     * onPkRoundJson replace its contents with the latest one, onPkWinnerText appends, and
     * leaveRoom clears it.
     */
    public final LinkedList pendingMessages = new LinkedList<>();
    /**
     * Replaced only by switchGame and leaveRoom; the old core is destroyed first each time.
     */
    public IGame game = new DefCore();
    /**
     * Last remote-audio choice passed to applyRadioState. enterRoom and leaveRoom reset it to
     * false.
     */
    public boolean muted = false;
    public boolean recording = false;
    /**
     * Seat layout mode from onPkResultList and onPkRankList, reset to 1 by leaveRoom. A change
     * back to 1 forces a full seat redraw.
     */
    public int seatMode = 1;
    public String roomTitle = "";
    /**
     * Counts pollTask runs. leaveRoom resets it to 0 so the next room starts its tips from the
     * beginning.
     */
    public int pollCount;
    public int popularDay;
    /**
     * 0 lets everyone chat. Any other value from onPkFinished limits chat to users whose canHandle
     * is true; see canSpeak.
     */
    public int speakLimit = 0;
    /**
     * Charm info keyed by uid, rebuilt from scratch on every onPkResultList.
     */
    public final SparseArray<CharmInfo> charmRanks = new SparseArray<>();
    /**
     * Synchronized because msg_thread rebuilds it while other threads may read it. Each rebuild is
     * getMicUsers(0), that is the whole seat roster.
     */
    public final List syncUsers = Collections.synchronizedList(new ArrayList<>());
    /**
     * uids seen in the previous multi-user volume report. onAudioVolume uses it to send a zero
     * volume for users who dropped out of the next report.
     */
    public final HashSet volumeUids = new HashSet<>();
    /**
     * True only between attachView and detachView or leaveRoom. sendUpdateMsg and most senders of
     * UI messages check it so that nothing is queued for a missing view.
     */
    public boolean attached;
    /**
     * Magic gift state keyed by the receiver's uid, rebuilt by onPkUsersUpdated.
     */
    public final SparseArray magicGifts = new SparseArray<>();
    public int bossValue;
    public int magicTaskStatus;
    /**
     * Chat history shown by the view. addMessage appends to it, onPkFinished with 2 and leaveRoom
     * clear it, and refreshView hands the whole list to a newly attached view.
     */
    public final LimitArrayList msgList = new LimitArrayList<>();
    /**
     * Filled by onPkSeatList with only the users whose uid is above 0, while micStateList gets one
     * state for every seat entry. The same index can therefore refer to different seats in the two
     * lists.
     */
    public final ArrayList micUserList = new ArrayList<>();
    public final ArrayList micStateList = new ArrayList<>();
    /**
     * Runs on the main looper with this object as its callback, so every message sent to it is
     * handled in handleMessage.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * 消息处理线程
     */
    public final Handler msgThreadHandler;
    /**
     * Seat rank entries from onPkRankList. Message 1269 picks the rank layout from its size: 4, 2
     * or anything else.
     */
    public ArrayList micSeatList;
    /**
     * Refilled after each successful join from the user.getWhiteList response. onConfigMessage
     * compares a notice's whiteList ids against it.
     */
    public final ArrayList whiteListIds = new ArrayList<>();
    /**
     * Filled by onPkMvpJson, shown through message 1274, and reset by leaveRoom.
     */
    public final FanCallConfInfo fanCallConf = new FanCallConfInfo();
    /**
     * Message 1276 passes this object to view.updateXiaoyinStatus; nothing in this class changes
     * its fields.
     */
    public final XiaoyinStatus xiaoyinStatus = new XiaoyinStatus();
    /**
     * leaveRoom resets it to status 3, no end time and act id "0".
     */
    public final ActiveStatusInfo activeStatus = new ActiveStatusInfo();
    /**
     * Tracks the partner uid passed to enterRoom. startTime is set the first time a mic list
     * arrives after entering; finished marks that tracking has ended.
     */
    public final SweetheartStatus sweetheart = new SweetheartStatus();
    /**
     * turntable and lucky777 stay null until their first event and are dropped on a disconnect and
     * in leaveRoom.
     */
    public TurntableInfo turntable = null;
    public Lucky777Info lucky777 = null;
    /**
     * Created by onPkStateJson only once a positive bagNum arrives; leaveRoom drops it.
     */
    public LuckyBagInfo luckyBag;
    /**
     * Nothing here creates this set; onPkRoundChanged removes a uid from it when it exists, and
     * leaveRoom drops it.
     */
    public HashSet blockedUids;
    // Shows the share tip after one minute and the collect tip after five minutes
    public final Runnable pollTask = new Runnable() {
        @Override
        public final void run() {
            // onRoomJoined first posts this task one minute after the join, and each run reposts
            // itself for another minute while the count is below 5. Run 1 therefore falls at about
            // one minute, run 5 at about five minutes, and there is no sixth run. Trace: run 4
            // sees 4 < 5 and reposts; run 5 sees 5 < 5 false and stops.
            pollCount++;
            if (pollCount == 1) {
                if (room == null) {
                    room = new KRoom();
                }
                // The share prompt needs fewer than 5 users, an active room and a due flag for
                // this room id. Today's formatted date goes under "room_share_for_day_" plus the
                // rid before the type-14 chat item is added.
                if (userCount < 5 && !notInRoom && LoginedSPUtil.getInstance().isRoomShareDue(room.getRid())) {
                    BaseSPUtil spUtil = LoginedSPUtil.getInstance();
                    int rid = room.getRid();
                    spUtil.saveString("room_share_for_day_" + rid, DateUtil.formatDate(System.currentTimeMillis()));
                    addMessage(new MsgItem(null, null, "", 14));
                }
            } else if (pollCount == 5) {
                if (room == null) {
                    room = new KRoom();
                }
                if (view != null && !notInRoom && LoginedSPUtil.getInstance().isRoomCollectionDue(room.getRid())) {
                    BaseSPUtil spUtil = LoginedSPUtil.getInstance();
                    int rid = room.getRid();
                    spUtil.saveString("room_collection_for_day_" + rid, DateUtil.formatDate(System.currentTimeMillis()));
                    // Game type 10 returns only after the date has been saved, so that room does
                    // not get the call for this round.
                    if (game.getType() == 10) {
                        return;
                    }
                    view.onRoomLoadFailed();
                }
            }
            // The null check only guards the repost; removing the task from uiHandler in
            // onPkWinnerText or leaveRoom ends the chain early.
            if (uiHandler != null && pollCount < 5) {
                uiHandler.postDelayed(this, 60000L);
            }
        }
    };
    /**
     * Written on the BgHandler thread by joinRoomWithPwd just before the native join. onRoomJoined
     * saves it per room, rejoinRoom reuses it, and handleJoinError checks it on a wrong-password
     * error.
     */
    public String roomPassword;

    static {
        // Starts the emoji warm-up on the thread pool as soon as the class is loaded, before the
        // first instance exists.
        startPreload();
    }

    /**
     * Each instance starts its own "msg_thread" HandlerThread, and msgThreadHandler serves three
     * codes on it: 2 adds a ready MsgItem, 3 wraps a CharSequence into a type-7 system item, and 4
     * re-checks the sweetheart partner every five seconds. A payload of the wrong type is ignored
     * rather than cast.
     */
    public KRoomCore() {
        final HandlerThread hrThread = new HandlerThread("msg_thread");
        hrThread.start();
        msgThreadHandler = new Handler(hrThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 2:
                            if (msg.obj instanceof MsgItem) {
                                addMessage((MsgItem) msg.obj);
                            }
                            break;
                        case 3:
                            if (msg.obj instanceof CharSequence) {
                                addMessage(new MsgItem(null, null, (CharSequence) msg.obj, 7));
                            }
                            break;
                        case 4:
                            // keeps checking while the sweetheart partner stays on the mic
                            if (sweetheart.uid > 0 && micUserMap.get(sweetheart.uid) != null) {
                                // The loop is started by onPkMicList when a partner uid is known
                                // and first seen. onPkMicList also removes it as soon as the
                                // partner is missing from a mic list.
                                sendEmptyMessageDelayed(4, 5000L);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // The exception is logged inside handleMessage, so one bad message does not
                    // escape into the msg_thread looper.
                    LogUtil.errorWithThrowableNoMessage("KRoomCore", e);
                }
            }
        };
        // Face groups are fetched only when the app already holds a login token and a positive
        // uid.
        if (!TextUtils.isEmpty(ArbChatApplication.instance.getToken()) && ArbChatApplication.instance.getUid() > 0) {
            FaceManager.getFaceGroups();
        }
    }

    public final void sendHandlerMsg2(Object msg) {
        // Queues a ready MsgItem on msg_thread; anything that is not a MsgItem is dropped there.
        Message.obtain(msgThreadHandler, 2, msg).sendToTarget();
    }

    public final void sendHandlerMsg3(Object msg) {
        // Queues text that msg_thread turns into a type-7 system chat line.
        Message.obtain(msgThreadHandler, 3, msg).sendToTarget();
    }

    public static CharSequence buildChatText(CharSequence msg, int type, List list) {
        try {
            if (msg == null || Utils.isEmpty(msg.toString())) {
                return null;
            }
            if (type == 0) {
                msg = EmojiUtil.expandEmojiTags(18, ArbChatApplication.instance, msg);
            } else if (list != null && list.size() > 0) {
                SpannableStringBuilder builders = SpannableStringBuilder.valueOf(EmojiUtil.expandEmojiTags(18, ArbChatApplication.instance, msg));
                String content = builders.toString();
                for (AitUser user : (List<AitUser>) list) {
                    final String src = Utils.format("@%s", user.userName);
                    int from = 0;
                    while (true) {
                        int idx = content.indexOf(src, from);
                        if (-1 == idx) {
                            break;
                        }
                        ClickableSpan url = new ClickableSpan() {
                            @Override
                            public final void onClick(View widget) {
                                widget.cancelLongPress();
                            }

                            @Override
                            public final void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.WHITE);
                            }
                        };
                        // Searching resumes after the end of the match, so the loop terminates and
                        // marks each occurrence once.
                        from = src.length() + idx;
                        builders.setSpan(url, idx, from, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                msg = builders;
            }
        } catch (Exception ignore) {
        }
        return msg;
    }

    /**
     * Builds a type-5 chat item with the gift in extra. The text is the post_gift text, then the
     * receiver's nick in green (the all_mic text when there is no receiver or its uid is 0 or
     * below), then the gift name, an image of the gift and the count. In right-to-left layouts the
     * count comes out as "3x" instead of "x3". A positive reback_times adds the formatted reback
     * line with both numbers.
     */
    public static void postGiftMessage(KRoomCore core, KRoomUserInfo from, KRoomUserInfo to, GiftBean gift, int gift_count, int reback_times, int reback_count) {
        MsgItem msg = new MsgItem(from, to, "", 5);
        msg.extra = gift;

        SpannableStringBuilder stringBuilder = SpannableStringBuilder.valueOf(ArbChatApplication.getResString(R.string.post_gift));
        SpannableStringBuilder sub_sb = new SpannableStringBuilder();
        if (to != null && to.getUid() > 0) {
            sub_sb.append(to.getNick());
        } else {
            sub_sb.append(ArbChatApplication.getResString(R.string.all_mic));
        }
        sub_sb.setSpan(new ForegroundColorSpan(Color.parseColor("#90dc86")), 0, sub_sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" ").append(sub_sb);
        stringBuilder.append(" ").append(gift.getName()).append(" ");
        stringBuilder.append(RichUtilsKt.createImageSpan(gift.getUrl(), giftImageSize, giftImageSize, R.drawable.record_def_imge)).append(" ");
        if (Utils.isRtl()) {
            stringBuilder.append(String.valueOf(gift_count)).append("x");
        } else {
            stringBuilder.append("x").append(String.valueOf(gift_count));
        }
        if (reback_times > 0) {
            stringBuilder.append(",").append(Utils.format(ArbChatApplication.getResString(R.string.reback_gift_msg), Integer.valueOf(reback_times), Integer.valueOf(reback_count)));
        }

        msg.content = stringBuilder;
        core.addMessage(msg);
    }

    public static KRoomCore getInstance() {
        // Holder-class idiom: the instance, and with it msg_thread, is created the first time
        // Singleton is touched.
        return Singleton.instance;
    }

    /**
     * Looks up the current uid in the native room client. Returns null when there is no client or
     * the lookup throws, so callers must handle null.
     */
    public static KRoomUserInfo getCurrentUserInfo() {
        int myUid = ArbChatApplication.instance.getUid();
        try {
            RoomClient client = KRoomJNI.roomClient;
            if (client != null) {
                return client.getRoomUserInfo(myUid);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Running the expansion once on an empty string loads the emoji data off the main thread
     * before the first chat line needs it.
     */
    public static void startPreload() {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public final void run() {
                // warms up the emoji table used by chat messages
                EmojiUtil.expandEmojiTags(18, ArbChatApplication.instance, "");
            }
        });
    }

    /**
     * Overwrites this.room field by field from the native room info, so room must already exist.
     * Any exception, such as missing propers, stops the copy part way and is swallowed; fields
     * copied before it keep their new values. The level medal is replaced only when the new one is
     * non-empty; otherwise the old level info stays.
     */
    public final void copyRoomInfo(KRoomInfo info) {
        if (info != null) {
            try {
                room.setGame_type("" + info.getPropers().getGametype());
                room.setPic_url(info.getPropers().getPic_url());
                room.setRname(info.getName());
                room.setType("" + info.getType());
                room.setTalk_topic(info.getPropers().getTalk_topic());
                room.setMicMode(info.getPropers().getMic_mode());
                room.setLittle_game_type(info.getPropers().getLittle_game_type());
                room.setZhuma(info.getPropers().getZhuma());
                room.setBulletin(info.getPropers().getBulletin());
                room.setPasswd(info.getPropers().getPasswd());
                room.setKtv_admin_control(info.getPropers().getKtv_admin_control());
                room.setKtv_mic_model(info.getPropers().getKtv_mic_model());
                room.setGame_tool_id(info.getPropers().getGame_tool_id());
                room.setThemeName(info.getPropers().getThemeName());
                room.setThemeUrl(info.getPropers().getThemeUrl());
                room.setClientSvgaDynamics(Utils.parseSvgaDynamics(info.getPropers().getThemeDiyJson()));
                room.setOwner(String.valueOf(info.getOwner()));
                room.setCollect(String.valueOf(info.getCollect()));

                if (!Utils.isEmpty(info.getPropers().getLevel_medal())) {
                    KRoom.LevelInfoBean tmpLevelInfo = new KRoom.LevelInfoBean();
                    tmpLevelInfo.medal = info.getPropers().getLevel_medal();
                    room.setLevelInfo(tmpLevelInfo);
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public final void onJoinSuccess() {
    }

    @Override
    public final void onRoomJoined(int roomId) {
        // Order matters here: the rid and notInRoom are set first, then the room info is copied
        // and the game is switched, so the voice join reads the new game type. The native room
        // info is used without a null check.
        SwitchTestView.switchOn = false;
        if (this.room == null) {
            this.room = new KRoom();
        }
        this.room.setRid(String.valueOf(roomId));
        notInRoom = false;
        KRoomInfo info = KRoomJNI.getRoomInfo();
        gameType = info.getPropers().getGametype();
        copyRoomInfo(info);
        switchGame(this.room.getLittle_game_type());
        // Joins the room's voice channel, on the engine that joinRoom's audio_model names.
        final RoomRTCInfo rtcInfo = KRoomJNI.roomClient.getRoomRTCInfo();
        // Game type 3 joins the voice channel with the flag set; it is read after switchGame so it
        // reflects the new room.
        final boolean singing = game.getType() == 3;
        BgHandler.postNow(new Runnable() {
            @Override
            public final void run() {
                RadioImpl radio = RadioImpl.getInstance();
                // Audio model "qtt" selects mode 1 and QttImpl; anything else, including null,
                // selects mode 0 and AgoraImpl. Other methods read this mode to choose the engine.
                radio.mode = "qtt".equals(rtcInfo.getAudioModel()) ? 1 : 0;
                radio.init(KRoomCore.this);
                if (radio.mode == 0) {
                    AgoraImpl.getInstance().joinChannel(rtcInfo.getAgoraKey(), rtcInfo.getChannelName(), singing);
                } else {
                    QttImpl.getInstance().joinChannel(rtcInfo.getAgoraKey(), rtcInfo.getChannelName(), singing);
                }
            }
        });
        Handler handler = this.uiHandler;
        // 1240 runs the view's onKickedOut step and hides the loading state; 1285 redraws the
        // whole chat list for the new room.
        Message.obtain(handler, 1240).sendToTarget();
        sendUpdateMsg(1285);
        if (this.room != null) {
            // Event 6606 carries the joined room to EventBus subscribers.
            EventBus.Event event = new EventBus.Event(6606);
            event.payload1 = this.room;
            EventBus.getInstance().post(event);
        }
        // The one-minute poller is scheduled only when at least one of the two tips is still due
        // for this room.
        if (LoginedSPUtil.getInstance().isRoomShareDue(this.room.getRid()) || LoginedSPUtil.getInstance().isRoomCollectionDue(this.room.getRid())) {
            handler.postDelayed(pollTask, 60000L);
        }
        reconnectCount = 0;
        // A count of 0 or below is stored as 1, because the current user is in the room.
        this.room.setUsers(userCount <= 0 ? 1 : userCount);
        RecentKRoomDbHelper.getInstance().saveRoom(this.room);
        // The password is stored per room only when the join used one, so autoJoinWithPassword can
        // reuse it later.
        if (!TextUtils.isEmpty(roomPassword)) {
            LoginedSPUtil.getInstance().saveRoomPwd(roomId, roomPassword);
        }
        HttpsUtils.get(ApiUtils.buildUrl("user.getWhiteList"), response -> {
            // keeps the user ids that may see configured chat notices
            try {
                JSONArray ids = new JSONObject(String.valueOf(response)).optJSONArray("data");
                whiteListIds.clear();
                if (ids != null) {
                    for (int i = 0; i < ids.length(); i++) {
                        whiteListIds.add(ids.optString(i));
                    }
                }
            } catch (Exception ignore) {
            }
        });
    }

    @Override
    public final void onAudioDeviceError() {
        // Asks the native client for a new dynamic key; nothing happens when no client exists.
        RoomClient client = KRoomJNI.roomClient;
        if (client != null) {
            client.getDynamicKey();
        }
    }

    @Override
    public final void onRoomInfoUpdated(KRoomInfo info) {
        if (this.room == null) {
            this.room = new KRoom();
        }
        if (room == null) {
            return;
        }
        // A changed, non-empty bulletin adds a "room_announcement: text" line through msg_thread.
        // Example: bulletin "A" becoming "B" posts it, while "A" becoming "" or staying "A" posts
        // nothing.
        String oldBulletin = room.getBulletin();
        copyRoomInfo(info);
        String newBulletin = room.getBulletin();

        if (!Utils.isEmpty(newBulletin) && !newBulletin.equals(oldBulletin)) {
            room.setBulletin(info.getPropers().getBulletin());
            MsgItem msgItem = new MsgItem(null, null, ArbChatApplication.getResString(R.string.room_announcement) + ":" + newBulletin, 7);
            msgThreadHandler.post(new Runnable() {
                @Override
                public final void run() {
                    addMessage(msgItem);
                }
            });
        } else {
            if (room != null && !room.getPasswd().equals(info.getPropers().getPasswd())) {
                room.setPasswd(info.getPropers().getPasswd());
            }
        }

        // With gameType 1 the current game core is kept; any other value re-runs switchGame with
        // the little game type just copied.
        if (gameType != 1) {
            switchGame(room.getLittle_game_type());
        }
        // 1256 pushes the room info and current game to the view.
        sendUpdateMsg(1256);
    }

    @Override
    public final void onPkTeamUserChanged(int state, int arg, KRoomUserInfo user) {
        try {
            if (state == 200) {
                // State 200 shows an image chat line of type 37 built from arg, sized from the
                // screen width. A 1080 pixel wide screen gives 1080 * 47 / 62 = 818 by integer
                // division.
                MsgItem msg = new MsgItem(user, new KRoomUserInfo(), Utils.buildImageSpan(arg, 2, ViewUtil.screenWidth * 47 / 62, ViewUtil.screenWidth), 37);
                addMessage(msg);
            } else if (state == 30001) {
                // 1280 asks the presenter to show the wallet check.
                Message.obtain(uiHandler, 1280).sendToTarget();
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("KRoomCore", e);
        }
    }

    @Override
    public final void onConnectionStateChanged(boolean state) {
        if (state) {
            // On a reconnect the mic setup is released first and then re-applied from the current
            // seat, so the local role and mute match the seat the user holds after reconnecting.
            releaseMicResources();
            BgHandler.postNow(new Runnable() {
                @Override
                public final void run() {
                    radioActive.set(true);
                    updateRadioMute((KRoomUserInfo) micUserMap.get(ArbChatApplication.instance.getUid()));
                }
            });
        }
    }

    @Override
    public final void onPkError(int state, int subcode, String message) {
        // Subcode 408 replaces the server text with the join-timeout text. handleJoinError later
        // routes 408 into the rejoin path of onPkWinnerText.
        String reason = subcode == 408 ? ArbChatApplication.getResString(R.string.join_room_time_out) : message;

        Handler handler = uiHandler;
        Message msg = Message.obtain(handler, 1239);
        msg.obj = reason;
        msg.arg1 = state;
        msg.arg2 = subcode;

        notInRoom = true;

        // Without a view the error is kept as the only pending message, replacing any older one.
        if (attached) {
            handler.sendMessage(msg);
        } else {
            pendingMessages.clear();
            pendingMessages.add(msg);
        }
    }

    @Override
    public final void onPkLoserText(final String text) {
        if (!Utils.isEmpty(text)) {
            msgThreadHandler.post(new Runnable() {
                @Override
                public final void run() {
                    addMessage(new MsgItem(null, null, text, 7));
                }
            });
        }
    }

    @Override
    public final void onPkTimeChanged(int time) {
        KRoomUserInfo mainUser = getCurrentUserInfo();
        // Only users whose canHandle is true get 1291, and only when none is queued and a view is
        // attached. The view receives time as the seat count.
        if (mainUser != null && mainUser.canHandle()) {
            final Handler handler = uiHandler;
            Message msg = Message.obtain(handler, 1291, time, time);
            if (msg != null && !handler.hasMessages(msg.what) && attached) {
                msg.sendToTarget();
            }
        }
    }

    @Override
    public final void onPkResultList(int mode, String title, List charmList) {
        SparseArray<CharmInfo> ranks = charmRanks;
        // charmRanks is rebuilt from scratch, so uids missing from the new list lose their charm
        // data.
        ranks.clear();
        if (charmList != null) {
            for (CharmInfo info : (List<CharmInfo>) charmList) {
                ranks.put(info.uid, info);
            }
        }
        int modeChanged;
        if (mode == this.seatMode) {
            modeChanged = 0;
        } else {
            modeChanged = 1;
        }
        this.seatMode = mode;
        this.roomTitle = title;
        Handler handler = uiHandler;
        // A pending 1237 already redraws seats with the ranks and drops 1292, so 1292 is sent only
        // when no 1237 is queued.
        if (!handler.hasMessages(1237)) {
            Message msg = Message.obtain(handler, 1292, modeChanged, modeChanged);
            if (msg != null && !handler.hasMessages(msg.what) && attached) {
                msg.sendToTarget();
            }
        }
        game.onCharmUpdated();
        // Switching back to mode 1 also forces a full seat redraw, queued from the main thread.
        if (attached && this.seatMode == 1 && modeChanged == 1) {
            UIHandler.post(new Runnable() {
                @Override
                public final void run() {
                    sendUpdateMsg(1237);
                }
            });
        }
    }

    @Override
    public final void onPkRankList(int mode, List rankList) {
        this.seatMode = mode;
        // The list is created on first use and then refilled in place, so the view keeps the same
        // reference.
        if (micSeatList == null) {
            micSeatList = new ArrayList<>();
        }
        micSeatList.clear();
        if (rankList != null) {
            micSeatList.addAll(rankList);
        }
        sendUpdateMsg(1269);
    }

    @Override
    public final void onPkFinished(int len) {
        // A value of 2 clears the chat history and redraws the list. Any other value becomes the
        // chat limit; 1288 shows it through updateGiftCount in both cases.
        if (len == 2) {
            msgList.clear();
            sendUpdateMsg(1285);
        } else {
            this.speakLimit = len;
        }
        sendUpdateMsg(1288);
    }

    @Override
    public final void onPkWinnerText(String message) {
        // Handles a dropped room. The poller and pending errors are cleared, the mic is released
        // if the user was in the room, and sweetheart, turntable and lucky777 are reset.
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacks(this.pollTask);
        }
        LinkedList pending = this.pendingMessages;
        if (pending != null) {
            pending.clear();
        }

        if (!notInRoom) {
            releaseMicResources();
            SweetheartStatus status = sweetheart;
            status.uid = 0;
            status.startTime = 0L;
            status.finished = true;
        }
        turntable = null;
        lucky777 = null;
        notInRoom = true;

        // Rejoins while the counter is 0, 1 or 2, so three retries are made in a row. The fourth
        // call sends 1239 with arg2 0, which handleJoinError shows as an alert before resetting
        // the counter.
        if (reconnectCount < 3) {
            reconnectCount += 1;
            rejoinRoom();
        } else {
            Message messageObj = Message.obtain(handler, 1239);
            messageObj.obj = message;
            messageObj.arg2 = 0;

            // When no view is attached or the app is in the background, the error is appended to
            // pendingMessages instead of shown.
            if (attached && ArbChatApplication.instance.foreground) {
                handler.sendMessage(messageObj);
            } else {
                pending.add(messageObj);
            }
        }
    }

    public final void updateRadioMute(KRoomUserInfo mainUserInfo) {
        // Does nothing until radioActive is set, so a user who was never given the mic setup keeps
        // the engine untouched.
        if (!radioActive.get()) {
            return;
        }

        if (game instanceof KTVCore) {
            ArbChatApplication.instance.getUid();
            throw null;
        }
        // A null seat entry means the current user holds no seat: the client goes to role 2, the
        // mic is muted, and any local music is paused and removed from the mix.
        if (mainUserInfo == null) {
            RadioImpl.getInstance().setClientRole(2);
            RadioImpl.getInstance().muteMic(true);

            if (LocalMusicManager.instance.isPlaying()) {
                BgHandler.postNow(new Runnable() {
                    @Override
                    public final void run() {
                        LocalMusicManager.instance.pause();
                    }
                });
                RadioImpl.getInstance().stopMixing();
            }
        } else {
            // A seated user gets role 1. The mic stays muted when an admin muted it, which also
            // stops local music, or when the user's own mute op is 1, or when the seat has no
            // propers; otherwise it is unmuted.
            RadioImpl.getInstance().setClientRole(1);
            KRoomUserInfo.PropersBean propersBean = mainUserInfo.getPropers();
            if (propersBean != null) {
                if (propersBean.mic_mute_op_admin == 1) {
                    RadioImpl.getInstance().muteMic(true);

                    if (LocalMusicManager.instance.isPlaying()) {
                        BgHandler.postNow(new Runnable() {
                            @Override
                            public final void run() {
                                LocalMusicManager.instance.pause();
                            }
                        });
                        RadioImpl.getInstance().stopMixing();
                    }
                } else if (propersBean.getMicMuteOp() == 1) {
                    RadioImpl.getInstance().muteMic(true);
                } else {
                    RadioImpl.getInstance().muteMic(false);
                }
            } else {
                RadioImpl.getInstance().muteMic(true);
            }
        }
    }

    @Override
    public final void onPkMicList(List micList) {
        // The first eight entries fill the seat arrays and any extra entries are ignored. A null
        // list empties every seat.
        List infos = micList == null ? new ArrayList<>() : micList;
        SparseArray userMap = this.micUserMap;
        userMap.clear();
        ArrayList list = new ArrayList<>(infos);
        int size = list.size();
        KRoomUserInfo mine = null;
        boolean partnerOnMic = false;
        SweetheartStatus status = sweetheart;
        for (int i = 0; i < micUsers.length; i++) {
            if (size > i) {
                MicInfo micInfo = (MicInfo) list.get(i);
                KRoomUserInfo user = micInfo.userInfo;
                micUsers[i] = user;
                micStates[i] = micInfo.micIndex;
                // Only users with a positive uid enter micUserMap. The current user's entry and
                // the partner's presence are noted during the same pass.
                if (user != null && user.getUid() > 0) {
                    userMap.put(user.getUid(), user);
                    if (user.getUid() == ArbChatApplication.instance.getUid()) {
                        mine = user;
                    }
                    if (user.getUid() == status.uid) {
                        partnerOnMic = true;
                    }
                }
            } else {
                micUsers[i] = null;
                micStates[i] = 0;
            }
        }
        // Applies the new roster to the audio role before the game core is told whether the
        // current user holds a seat.
        syncMicRoster();
        game.onSelfMicChanged(mine != null);
        if (attached) {
            // 1260 passes the current user's seat entry to the view; it is null when the user
            // holds no seat.
            Message.obtain(uiHandler, 1260, mine).sendToTarget();
        }
        Handler handler = this.msgThreadHandler;
        // The partner timer starts only once per entry, the first time a mic list arrives after
        // entering. If the partner is missing from that first list, the what-4 message is queued
        // and then removed a few lines below.
        if (status.uid > 0 && status.startTime == 0L) {
            status.startTime = SystemClock.elapsedRealtime();
            handler.sendEmptyMessageDelayed(4, 5000L);
        }
        if (!partnerOnMic) {
            handler.removeMessages(4);
        }
        sendUpdateMsg(1237);
        // The synchronized roster copy is rebuilt on msg_thread from getMicUsers(0), so it
        // includes both micUserList and the seat array.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                syncUsers.clear();
                syncUsers.addAll(getMicUsers(0));
            }
        });
    }

    /**
     * An empty message is ignored. The chat input's and the rules' text goes to the room through the room client
     * (type is the replied-to uid, result the message type, hyperLinks the @users), as RoomClient.sendText takes
     * them; the local copy shows the text as typed, from the current user.
     */
    public final void postSystemMessage(final int type, final String message, final String result, final ArrayList hyperLinks) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        RoomClient client = KRoomJNI.roomClient;
        if (client != null) {
            client.sendText(type, message, result, hyperLinks);
        }
        // The local copy is appended on msg_thread. When the current user cannot be looked up, a
        // blank KRoomUserInfo is used as sender so the item still shows.
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                KRoomUserInfo self = getCurrentUserInfo();
                MsgItem msgItem = new MsgItem(self != null ? self : new KRoomUserInfo(), null, message, type);
                msgItem.extra = hyperLinks;
                addMessage(msgItem);
            }
        });
    }

    @Override
    public final void onPkChallenge(final String type, final KRoomUserInfo from, final KRoomUserInfo to, final JSONObject msg) {
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                MsgItem msgItem = new MsgItem(from, to, type, 7);
                msgItem.extra = msg;
                addMessage(msgItem);
            }
        });
    }

    @Override
    public final void onPkFlagChanged(int userType, String msg, boolean needReset) {
        // 1247 reaches view.showNotice; needReset is carried as arg2 1 or 0.
        Message.obtain(uiHandler, 1247, userType, needReset ? 1 : 0, msg).sendToTarget();
    }

    @Override
    public final void onPkScoreJson(ArrayList rankList, JSONObject extMsg) {
        // Missing rank keys read as 0. The ranks are written to room only when a room object
        // exists.
        int monRank = extMsg.optInt("monthRank", 0);
        int wkRank = extMsg.optInt("weekRank", 0);
        int dayRank = extMsg.optInt("dayRank", 0);
        popularDay = extMsg.optInt("popularDay", 0);
        bossValue = extMsg.optInt("boss", 0);

        if (room != null) {
            room.setDayRank(dayRank);
            room.setWeekRank(wkRank);
            room.setMonthRank(monRank);
        }
        if (this.rankList == null) {
            this.rankList = new ArrayList<>();
        }
        this.rankList.clear();
        // The incoming list is copied, so later changes to the caller's list do not reach
        // rankList.
        this.rankList.addAll(new ArrayList(rankList));
        sendUpdateMsg(1266);
    }

    @Override
    public final void onPkRoomMessage(String token) {
        // Only mode 0, the Agora engine, takes the renewed token; an empty token or the other
        // engine is ignored.
        if (!Utils.isEmpty(token) && RadioImpl.getInstance().mode == 0) {
            AgoraImpl agora = AgoraImpl.getInstance();
            agora.token = token;
            agora.engine.renewToken(token);
        }
    }

    @Override
    public final void onPkNoticeText(final String message) {
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!Utils.isEmpty(message)) {
                    addMessage(new MsgItem(null, null, message, 7));
                }
            }
        });
    }

    @Override
    public final void onPkInviteText(final String message) {
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!Utils.isEmpty(message)) {
                    addMessage(new MsgItem(null, null, message, 7));
                }
            }
        });
    }

    /**
     * Room 520 always gets the church background. Otherwise game type 3, 8 and 9 pick their own
     * backgrounds, and every other type uses the default.
     */
    public final int getRoomBackground() {
        if (getRoomId() == 520) {
            return R.drawable.room_bg_church;
        }
        int gameType = game.getType();
        return gameType == 3 ? R.drawable.room_bg_ktv
                : gameType == 8 ? R.drawable.room_bg_hearbeat
                : gameType == 9 ? R.drawable.kroom_bg_host_mode
                : R.drawable.room_background;
    }

    public final void switchGame(int danmuGameType) {
        // With appState 1, type 3 is treated as 0.
        if (danmuGameType == 3 && ArbChatApplication.instance.appState == 1) {
            danmuGameType = 0;
        }
        // The core is replaced when the type changes, unless both the old and new type are special
        // little-game types. Type 9 gets a HostCore and every other type a DefCore. init runs on
        // every call, even when the core is kept. Example: from type 0 to 9, the DefCore is
        // destroyed, a HostCore is made and init is called on it.
        if (game.getType() != danmuGameType && (!LittleGameCore.isSpecialGameType(danmuGameType) || !LittleGameCore.isSpecialGameType(game.getType()))) {
            game.destroy();
            if (danmuGameType != 9) {
                game = new DefCore();
            } else {
                game = new HostCore();
            }
        }
        game.init(room);
    }

    /**
     * The room's event status (message 11900): KRoomCore$36 applies it to activeStatus.
     */
    @Override
    public final void onPkPunishJson(final JSONObject extMsg) {
        msgThreadHandler.post(new KRoomCore$36(this, extMsg));
    }

    @Override
    public final void onPkBoostJson(final JSONObject extMsg) {
        // Posts an empty type-7 item whose extra holds the raw JSON; the view reads the event from
        // there.
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                MsgItem msgItem = new MsgItem(null, null, "", 7);
                msgItem.extra = extMsg;
                addMessage(msgItem);
            }
        });
    }

    @Override
    public final void onPkEndJson(final JSONObject extMsg) {
        // Same pattern as onPkBoostJson: an empty type-7 item carrying the end JSON.
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                MsgItem msgItem = new MsgItem(null, null, "", 7);
                msgItem.extra = extMsg;
                addMessage(msgItem);
            }
        });
    }

    @Override
    public final void onConfigMessage(JSONObject json) {
        try {
            // Game type 10 drops configured notices entirely.
            if (game.getType() == 10) {
                return;
            }
            String whiteList = json.optString("whiteList");
            // An empty whiteList shows the notice to everyone; otherwise a match between one of
            // its comma-separated ids and whiteListIds lets it through.
            if (!Utils.isEmpty(whiteList)) {
                String[] ids = whiteList.split(",");
                int length = ids.length;
                boolean allowed = length == 1;
                for (int i = 0; i < length; i++) {
                    if (whiteListIds.contains(ids[i])) {
                        allowed = true;
                        break;
                    }
                }
                if (!allowed) {
                    return;
                }
            }
            // The "json" field is an array of parts. A "txt" part is appended in its colour, with
            // "#" added when missing, so "ff0000" becomes "#ff0000". An "img" part becomes an
            // image span, and any other type is appended as plain text. A bad array or colour
            // throws, and the catch drops the whole notice.
            JSONArray array = new JSONArray(json.optString("json"));
            int length = array.length();
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf("");
            for (int i = 0; i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                String type = item.optString("type", "");
                String content = item.optString("content", "");
                if ("txt".equalsIgnoreCase(type)) {
                    String color = item.optString("color", "");
                    if (Utils.isEmpty(color)) {
                        builder.append(content);
                    } else {
                        SpannableString string = SpannableString.valueOf(content);
                        if (!color.startsWith("#")) {
                            color = Utils.format("#%s", color);
                        }
                        string.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(string);
                    }
                } else if ("img".equalsIgnoreCase(type)) {
                    builder.append(RichUtilsKt.createImageSpan(content, giftImageSize, giftImageSize, R.drawable.record_def_imge));
                } else {
                    builder.append(content);
                }
            }
            MsgConfigItemInfo info = MsgConfigItemInfo.fromJson(json);
            // The message type is 41 when the notice carries a link (app page or web page) and 1
            // otherwise.
            MsgItem msgItem = new MsgItem(new KRoomUserInfo(), new KRoomUserInfo(), builder, !Utils.isEmpty(info.jumpApp) || !Utils.isEmpty(info.jumpUrl) ? 41 : 1);
            msgItem.extra = info;
            addMessage(msgItem);
            // Each shown notice is reported as app_chatBoard_display with its source as
            // notice_type.
            SensorsReport.Builder reportBuilder = new SensorsReport.Builder("app_chatBoard_display");
            reportBuilder.put("notice_type", info.source);
            reportBuilder.build().track2();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onPkMvpJson(JSONObject json) {
        // Missing keys fall back to their defaults: goal 20, one call a day, 1800 for a single
        // call, and disabled 1.
        FanCallConfInfo info = this.fanCallConf;
        info.display = json.optInt("display", 0);
        info.disabled = json.optInt("disabled", 1);
        info.status = json.optInt("status", 0);
        info.fansCnt = json.optInt("fansCnt", 0);
        info.goalNum = json.optInt("goalNum", 20);
        info.callTimesADay = json.optInt("callTimesADay", 1);
        info.onceCallTime = json.optInt("onceCallTime", 1800);
        // surplus arrives in seconds and is turned into an elapsedRealtime deadline. Example:
        // surplus 90 gives a deadline 90000 ms from now.
        long surplus = json.optInt("surplus", 0) * 1000;
        info.surplus = SystemClock.elapsedRealtime() + surplus;
        if (attached) {
            sendUpdateMsg(1274);
        }

        msgThreadHandler.post(new KRoomCore$37(this));
    }

    @Override
    public final void onPkRoundJson(int uid, JSONObject json) {
        // When the kicked uid is the current user, a 1239 with arg2 510 and the server reason, or
        // the kick-out text, is shown or kept as the only pending error. Remote audio is muted,
        // the mic is released and notInRoom is set.
        if (uid == ArbChatApplication.instance.getUid()) {
            Handler handler = this.uiHandler;
            Message msg = Message.obtain(handler, 1239);
            String reason = json.optString("reason");
            msg.obj = Utils.isEmpty(reason) ? ArbChatApplication.getResString(R.string.room_kick_out) : reason;
            msg.arg2 = 510;
            applyRadioState(true);
            if (handler != null) {
                if (attached) {
                    handler.sendMessage(msg);
                } else {
                    LinkedList pending = this.pendingMessages;
                    pending.clear();
                    pending.add(msg);
                }
            }
            releaseMicResources();
            notInRoom = true;
        } else {
            // For any other user a type-7 line names the kicked user; a missing nick leaves an
            // empty name.
            String nick = "";
            try {
                nick = json.getString("nick");
            } catch (Exception e) {
            }
            addMessage(new MsgItem(null, null, Utils.format(ArbChatApplication.getResString(R.string.kick_user_form_room), nick), 7));
        }
    }

    @Override
    public final void onPkGuestJson(final JSONObject extMsg) {
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                MsgItem msgItem = new MsgItem(null, null, "", 7);
                msgItem.extra = extMsg;
                addMessage(msgItem);
            }
        });
    }

    @Override
    public final void onPkSeatJson(final int seat, final JSONObject extMsg) {
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Like the other JSON items, but with blank sender and receiver objects instead of
                // null.
                MsgItem msgItem = new MsgItem(new KRoomUserInfo(), new KRoomUserInfo(), "", 7);
                msgItem.extra = extMsg;
                addMessage(msgItem);
            }
        });
    }

    @Override
    public final void onPkCountdown(final int touSize) {
        // 1275 is queued only when the status actually changes. A call with 1 adds the
        // completed-tasks line every time, even if the status was already 1.
        if (magicTaskStatus != touSize) {
            sendUpdateMsg(1275);
        }

        magicTaskStatus = touSize;

        if (touSize == 1) {
            MsgItem msgItem = new MsgItem(new KRoomUserInfo(), new KRoomUserInfo(), ArbChatApplication.getResString(R.string.completed_magic_tasks), 34);
            addMessage(msgItem);
        }
    }

    @Override
    public final void onPkSeatList(List seatList) {
        ArrayList users = this.micUserList;
        users.clear();
        ArrayList states = this.micStateList;
        states.clear();

        for (MicInfo info : (List<MicInfo>) seatList) {
            KRoomUserInfo user = info.userInfo;
            if (user != null && user.getUid() > 0) {
                users.add(user);
            }
            states.add(Integer.valueOf(info.micIndex));
        }
        // The roster change updates the audio role first, then the game core, then the
        // synchronized copy on msg_thread.
        syncMicRoster();
        game.onMicListUpdated();
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                syncUsers.clear();
                syncUsers.addAll(getMicUsers(0));
            }
        });
    }

    @Override
    public final void onPkSeatChanged(int pos, int state) {
        // Game type 10 ignores per-seat changes. Otherwise 1272 reaches view.updateSeatState(pos,
        // state).
        if (game.getType() == 10) {
            return;
        }
        Message.obtain(uiHandler, 1272, pos, state).sendToTarget();
    }

    /**
     * An index past the end of micStateList counts as state 2. Example: states [0, 1], index 5,
     * state 2 gives true; index 5, state 1 gives false; index 1, state 1 gives true.
     */
    public final boolean isMicState(int index, int micState) {
        ArrayList states = micStateList;
        return micState == 2 && index >= states.size() || index < states.size() && ((Integer) states.get(index)).intValue() == micState;
    }

    /**
     * The flag picks the source: the list from onPkSeatList or the eight-slot array from
     * onPkMicList. An out-of-range index counts as closed.
     */
    public final boolean isMicOpen(int index, boolean useMicStateList) {
        if (useMicStateList) {
            return index < micStateList.size() && ((Integer) micStateList.get(index)).intValue() != 0;
        }
        return micStates != null && index < micStates.length && micStates[index] != 0;
    }

    public final boolean isOnMic() {
        // Only the eight-slot array is searched; micUserList is not.
        for (int i = 0; i < micUsers.length; i++) {
            if (micUsers[i] != null && micUsers[i].getUid() == ArbChatApplication.instance.getUid()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isOwnerOnMic() {
        // Game type 8 treats the first entry of micUserList as the owner's seat; every other type
        // uses slot 0 of the seat array.
        if (game.getType() == 8) {
            Iterator it = new ArrayList<>(micUserList).iterator();
            if (it.hasNext()) {
                KRoomUserInfo first = (KRoomUserInfo) it.next();
                return first != null && first.getUid() == ArbChatApplication.instance.getUid();
            }
            return false;
        }
        KRoomUserInfo ownerUser = micUsers[0];
        return ownerUser != null && ownerUser.getUid() == ArbChatApplication.instance.getUid();
    }

    /**
     * For a positive uid the result always holds one user: the seat entry, else the micUserList
     * entry, else a placeholder with pos -1 and any cached nick and avatar. For 0 or below it
     * returns every non-null user from micUserList followed by the seat array, so a user in both
     * appears twice. The result is read-only.
     */
    public final List getMicUsers(int uid) {
        ArrayList micUsers = new ArrayList<>();
        if (uid > 0) {
            for (int i = 0; i < this.micUsers.length; i++) {
                if (this.micUsers[i] != null && this.micUsers[i].getUid() == uid) {
                    micUsers.add(this.micUsers[i]);
                    break;
                }
            }

            if (micUsers.isEmpty()) {
                for (KRoomUserInfo next : new ArrayList<KRoomUserInfo>(this.micUserList)) {
                    if (next != null && next.getUid() == uid) {
                        micUsers.add(next);
                        break;
                    }
                }
            }

            if (micUsers.isEmpty()) {
                NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfoIfStale(uid, null, null);
                KRoomUserInfo temp = new KRoomUserInfo();
                temp.setUid(uid);
                if (userInfo != null) {
                    temp.setNick(userInfo.getNick());
                    temp.setName(temp.getName());
                }

                KRoomUserInfo.PropersBean propersBean = new KRoomUserInfo.PropersBean();
                propersBean.setPos(-1);
                if (userInfo != null) {
                    propersBean.setAvatar(userInfo.getavatar());
                }
                temp.setPropers(propersBean);

                micUsers.add(temp);
            }
        } else {
            for (KRoomUserInfo next : new ArrayList<KRoomUserInfo>(this.micUserList)) {
                if (next != null) {
                    micUsers.add(next);
                }
            }
            for (KRoomUserInfo user : this.micUsers) {
                if (user != null) {
                    micUsers.add(user);
                }
            }
        }
        return Collections.unmodifiableList(micUsers);
    }

    public final void sendUpdateMsg(int messageCallbackType) {
        // Coalesces UI refreshes: nothing is sent while one with the same code is still queued or
        // while no view is attached.
        Handler handler = uiHandler;
        if (!handler.hasMessages(messageCallbackType) && attached) {
            Message.obtain(handler, messageCallbackType).sendToTarget();
        }
    }

    public final void syncMicRoster() {
        // With no seated user in either roster, and outside game type 3, the mic setup is
        // released; otherwise radioActive is set and the mute is re-applied for the current user's
        // seat.
        if (micUserMap.size() <= 0 && micUserList.isEmpty() && game.getType() != 3) {
            releaseMicResources();
        } else {
            BgHandler.postNow(new Runnable() {
                @Override
                public final void run() {
                    radioActive.set(true);
                    updateRadioMute((KRoomUserInfo) micUserMap.get(ArbChatApplication.instance.getUid()));
                }
            });
        }
    }

    public final void releaseMicResources() {
        BgHandler.postNow(new Runnable() {
            @Override
            public final void run() {
                // getAndSet makes repeated releases harmless: only the first one after activation
                // switches to role 2 and mutes the mic.
                if (radioActive.getAndSet(false)) {
                    RadioImpl.getInstance().setClientRole(2);
                    RadioImpl.getInstance().muteMic(true);
                }
            }
        });
    }

    /**
     * Returns (0, slot index) for a user in the seat array, or (1, the user's propers pos) for a
     * user found in micUserList. Returns null when the uid holds no seat.
     */
    public final Pair findUserPosition(int uid) {
        for (int i = 0; i < this.micUsers.length; ++i) {
            KRoomUserInfo user = this.micUsers[i];
            if (user != null && uid == user.getUid()) {
                return new Pair<>(Integer.valueOf(0), Integer.valueOf(i));
            }
        }

        for (KRoomUserInfo user : new ArrayList<KRoomUserInfo>(this.micUserList)) {
            if (user != null && uid == user.getUid()) {
                return new Pair<>(Integer.valueOf(1), Integer.valueOf(user.getPropers().getPos()));
            }
        }
        return null;
    }

    public final KRoomUserInfo findMicUser(int uid) {
        // The seat array is searched first, then a snapshot of micUserList; null when the uid is
        // in neither.
        for (int i = 0; i < this.micUsers.length; i++) {
            if (this.micUsers[i] != null && this.micUsers[i].getUid() == uid) {
                return this.micUsers[i];
            }
        }

        for (KRoomUserInfo next : new ArrayList<KRoomUserInfo>(this.micUserList)) {
            if (next != null && next.getUid() == uid) {
                return next;
            }
        }
        return null;
    }

    public final int getRoomId() {
        int id;
        // The native room info wins; without it the local room's rid is used, and 0 when there is
        // no room.
        KRoomInfo roomInfo = KRoomJNI.getRoomInfo();
        if (roomInfo != null) {
            id = roomInfo.getRoomId();
        } else {
            KRoom current = this.room;
            id = current != null ? current.getRid() : 0;
        }
        return id;
    }

    /**
     * Muted local audio stops the own seat's speaking indicator.
     */
    @Override
    public final void onAudioStateChanged(boolean muted) {
        if (muted) {
            onLocalSpeaking(false);
        }
    }

    @Override
    public final void onLocalSpeaking(boolean speaking) {
        if (attached) {
            if (micUserMap.indexOfKey(ArbChatApplication.instance.getUid()) >= 0) {
                Handler handler = uiHandler;
                handler.removeMessages(1259);
                Message.obtain(handler, 1259, Boolean.valueOf(speaking)).sendToTarget();
            } else {
                IRtcEngineEventHandler.AudioVolumeInfo volume = new IRtcEngineEventHandler.AudioVolumeInfo();
                volume.uid = ArbChatApplication.instance.getUid();
                volume.volume = speaking ? 50 : 0;
                game.onVolume(volume);
            }
        }
    }

    @Override
    public final void onRoleChanged(KRoomUserInfo userInfo, int oldRole, int newRole) {
        MsgItem item = new MsgItem(null, null, "", 7);

        // New role 200 uses the set-admin text and new role 1 the blacklist text. From 200 or 1 to
        // 10 uses the matching cancel text. Any other change leaves the text empty and adds no
        // chat line. Example: 200 to 1 takes the blacklist branch because it is checked first.
        if (newRole == 200) {
            item.setContent(Utils.format(ArbChatApplication.getResString(R.string.set_admin_success), userInfo.getNick()));
        } else if (newRole == 1) {
            item.setContent(Utils.format(ArbChatApplication.getResString(R.string.set_room_black_success), userInfo.getNick()));
        } else if (oldRole == 200 && newRole == 10) {
            item.setContent(Utils.format(ArbChatApplication.getResString(R.string.cancel_admin_success2), userInfo.getNick()));
        } else if (oldRole == 1 && newRole == 10) {
            item.setContent(Utils.format(ArbChatApplication.getResString(R.string.cancel_room_black_success), userInfo.getNick()));
        }

        CharSequence content = item.content;
        if (content != null && !Utils.isEmpty(content.toString())) {
            msgThreadHandler.post(new Runnable() {
                @Override
                public final void run() {
                    addMessage(item);
                }
            });
        }

        // Only the current user's own role change reaches the game core.
        if (userInfo.getUid() == ArbChatApplication.instance.getUid()) {
            game.onRoleChanged(newRole);
        }

        KRoomUserInfo seated = (KRoomUserInfo) micUserMap.get(userInfo.getUid());
        if (seated != null) {
            // The seat's entry is what the seat and the user card read the role from.
            seated.setRole(newRole);
            sendUpdateMsg(1237);
        }
        // 1255 calls view.onSeatSelected with the new role, but only when the changed user is the
        // current user.
        if (attached) {
            Message msg = Message.obtain(uiHandler, 1255);
            msg.obj = userInfo;
            msg.arg1 = newRole;
            msg.sendToTarget();
        }
    }

    @Override
    public final void onPkWinnerUser(String err, KRoomUserInfo userInfo, String content) {
        // The horn banner is shown only when err is non-empty; err is passed on as part of the
        // HornInfo.
        if (!Utils.isEmpty(err)) {
            uiHandler.obtainMessage(1282, new TopHornView.HornInfo(userInfo, content, err)).sendToTarget();
        }
    }

    /**
     * Switches the room to singing with the chosen song type; KRoomManager applies the room info
     * that comes back.
     */
    public final void sendMode(int type) {
        // The room info update is sent with game_type 1 and the chosen type, and KRoomManager
        // handles the response under request code 1028.
        HashMap<String, Object> params = ApiUtils.createRequestMap("room.updateRoomInfo");
        params.put("rid", getRoomId());
        params.put("game_type", 1);
        params.put("type", type);
        HttpsUtils.requestWithAction(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params, KRoomManager.getInstance(), 1028, null);
    }

    public final void dispatchGift(final GiftBean gift) {
        // Every seated user in micUserList with a positive uid receives the gift in the game core.
        for (KRoomUserInfo user : new ArrayList<KRoomUserInfo>(this.micUserList)) {
            if (user != null && user.getUid() > 0) {
                this.game.onGiftReceived(user.getUid(), gift);
            }
        }

        // The chat line is added 1.7 seconds later on msg_thread, from the current user with no
        // receiver, so it reads with the all_mic text.
        msgThreadHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                postGiftMessage(KRoomCore.this, getCurrentUserInfo(), null, gift, gift.num, 0, 0);
            }
        }, 1700L);
    }

    @Override
    public final void updateCountdown(int state, int useValue) {
        // 1286 reaches view.updateCountdown with state and value.
        Message.obtain(uiHandler, 1286, state, useValue, "").sendToTarget();
    }

    @Override
    public final void onPkUserJoined(int referrer, int flags, KRoomUserInfo userInfo) {
        // 1261 reaches view.onSeatUserChanged(referrer, flags, user), only while a view is
        // attached.
        if (attached) {
            Message.obtain(uiHandler, 1261, referrer, flags, userInfo).sendToTarget();
        }
    }

    @Override
    public final void onPkUserLeft(final KRoomUserInfo userInfo) {
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                // The seats are redrawn only when the leaving user is in micUserMap.
                if (userInfo != null && micUserMap.get(userInfo.getUid()) != null) {
                    sendUpdateMsg(1237);
                }
            }
        });
    }

    @Override
    public final void onPkUserMuted(final int status, final KRoomUserInfo userInfo) {
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Users without a positive uid are ignored. The status is passed to the view as
                // the item's extra.
                if (userInfo == null || userInfo.getUid() <= 0) {
                    return;
                }
                MsgItem msgItem = new MsgItem(userInfo, null, "", 7);
                msgItem.extra = Integer.valueOf(status);
                addMessage(msgItem);
            }
        });
    }

    @Override
    public final void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] infos) {
        // A report with exactly one entry and uid 0 is the local speaker: volume 28 or more counts
        // as speaking. The result goes to the listener of whichever engine mode 0 or 1 selects.
        if (infos.length == 1) {
            IRtcEngineEventHandler.AudioVolumeInfo self = infos[0];
            if (self.uid == 0) {
                if (self.volume >= 28) {
                    if (RadioImpl.getInstance().mode == 0) {
                        AgoraImpl.AgoraImplEvent listener = AgoraImpl.getInstance().eventListener;
                        if (listener != null) {
                            listener.onLocalSpeaking(true);
                        }
                    } else {
                        AgoraImpl.AgoraImplEvent listener = QttImpl.getInstance().eventListener;
                        if (listener != null) {
                            listener.onLocalSpeaking(true);
                        }
                    }
                } else if (RadioImpl.getInstance().mode == 0) {
                    AgoraImpl.AgoraImplEvent listener = AgoraImpl.getInstance().eventListener;
                    if (listener != null) {
                        listener.onLocalSpeaking(false);
                    }
                } else {
                    AgoraImpl.AgoraImplEvent listener = QttImpl.getInstance().eventListener;
                    if (listener != null) {
                        listener.onLocalSpeaking(false);
                    }
                }
                return;
            }
        }
        Handler handler = this.uiHandler;
        HashSet uids = volumeUids;
        // Seated users get 1257 for the view, and others go to the game core. Users in the
        // previous report but missing from this one get a volume of 0. Example: last {5, 7}, now
        // {5} gives uid 7 a zero volume.
        if (handler != null && this.attached) {
            HashSet lastUids = new HashSet<>(uids);
            uids.clear();
            SparseArray userMap = micUserMap;
            for (IRtcEngineEventHandler.AudioVolumeInfo info : infos) {
                if (info != null) {
                    if (userMap.indexOfKey(info.uid) >= 0) {
                        Message.obtain(handler, 1257, info).sendToTarget();
                    } else {
                        game.onVolume(info);
                    }
                    lastUids.remove(info.uid);
                    uids.add(info.uid);
                }
            }

            // users that stopped reporting are reset to silent
            for (Integer uid : (HashSet<Integer>) lastUids) {
                IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                info.uid = uid;
                info.volume = 0;
                if (userMap.indexOfKey(info.uid) >= 0) {
                    Message.obtain(handler, 1257, info).sendToTarget();
                    continue;
                }
                game.onVolume(info);
            }
            // Each report pushes the pending 1258 back by 500 ms, so the reset to silence fires
            // only after reports stop arriving.
            handler.removeMessages(1258);
            handler.sendMessageDelayed(Message.obtain(handler, 1258), 500L);
            return;
        }
        // Without a view the uid set is cleared, so the first report after attaching treats
        // everyone as new.
        uids.clear();
    }

    /**
     * Chat is allowed when there is no limit or when the current user's canHandle is true.
     * Otherwise the tip is shown on view, so a view must be set.
     */
    public final boolean canSpeak() {
        if (speakLimit == 0) {
            return true;
        }
        KRoomUserInfo info = KRoomCore.getCurrentUserInfo();
        if (info != null && info.canHandle()) {
            return true;
        }
        view.showTip(ArbChatApplication.getResString(R.string.only_homeowners_and_managers_can_speak));
        return false;
    }

    public final synchronized void attachView(IKoomView koomView) {
        // A null view throws. Without a room the new view is closed at once.
        if (koomView == null) {
            throw new RuntimeException("IKoomView 不能为空");
        }

        if (this.room == null) {
            koomView.finish();
            return;
        }
        // The old view is unbound and every queued UI message is removed before binding, so no
        // message meant for an earlier view reaches the new one.
        this.view = null;
        this.attached = false;
        this.game.detach();

        uiHandler.removeCallbacksAndMessages(null);
        this.view = koomView;
        this.attached = true;
        // Not yet in the room: gameType comes from the room and loading is shown. Removing and
        // adding the listener keeps this object in the dispatch list once. Then the join starts
        // with a saved password.
        if (this.notInRoom) {
            this.gameType = this.room.getGame_type();
            view.showLoading();
            ArrayList listeners = PKRoomEventDispatch.getInstance().listeners;

            listeners.remove(this);
            listeners.add(this);

            autoJoinWithPassword();
        } else {
            refreshView();
        }
    }

    public final void refreshView() {
        if (this.view == null) {
            return;
        }
        Handler handler = uiHandler;
        // Called off the main thread, it reposts itself to uiHandler and returns.
        if (!Utils.isMainThread()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    refreshView();
                }
            });
            return;
        }

        if (!notInRoom) {
            view.hideLoading2();
            view.hideEmojiPanel();
            view.setGame(game);

            // The pending seat and single-message updates are removed because the full seat state
            // and chat list are pushed directly below.
            handler.removeMessages(1237);
            view.updateMicUsers(micUsers, micStates, seatMode, charmRanks);
            view.onUserEntered((KRoomUserInfo) micUserMap.get(ArbChatApplication.instance.getUid()));
            handler.removeMessages(1243);
            view.updateChatList(msgList, true);
            sendUpdateMsg(1256);
            sendUpdateMsg(1266);
            sendUpdateMsg(1251);
            sendUpdateMsg(1276);
            msgThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    syncUsers.clear();
                    syncUsers.addAll(getMicUsers(0));
                }
            });
        }
    }

    @Override
    public final void onPkGroupUsers(int group, ArrayList userInfos) {
        // The group argument is used as the online count.
        userCount = group;
        onlineUsers.clear();
        onlineUsers.addAll(new ArrayList(userInfos));
        sendUpdateMsg(1251);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        try {
            IKoomView koomView = this.view;
            if (koomView == null) {
                return true;
            }
            SparseArray<CharmInfo> ranks = charmRanks;
            Handler handler = uiHandler;
            switch (msg.what) {
                case 1237:
                    // 1237 also drops a queued 1292, since updateMicUsers already gets the same
                    // ranks.
                    handler.removeMessages(1237);
                    handler.removeMessages(1292);
                    view.updateMicUsers(micUsers, micStates, seatMode, ranks);
                    break;
                case 1239:
                    koomView.hideLoading2();
                    handleJoinError(msg);
                    break;
                case 1240:
                    // The fragment's onKickedOut is its entry step: a guest's follow-the-owner tip.
                    koomView.onKickedOut();
                    view.hideLoading2();
                    sendUpdateMsg(1256);
                    break;
                case 1243:
                    koomView.showMessage((MsgItem) msg.obj);
                    break;
                case 1246: {
                    GiftSendInfo info = (GiftSendInfo) msg.obj;
                    GiftBean gift = info.gift;
                    koomView.showGiftAnimation(gift.num, gift, info.sender, info.receiver);
                    break;
                }
                case 1247:
                    koomView.showNotice(msg.arg1, (String) msg.obj, msg.arg2 == 1);
                    break;
                case 1251:
                    handler.removeMessages(1251);
                    view.updateSeatList(userCount, onlineUsers);
                    break;
                case 1253:
                    handler.removeMessages(1253);
                    view.setGame(game);
                    break;
                case 1254:
                    koomView.playVehicleAnimation((VehicleView.SvgaInfo) msg.obj);
                    break;
                case 1255: {
                    KRoomUserInfo userInfo = (KRoomUserInfo) msg.obj;
                    if (userInfo != null && userInfo.getUid() == ArbChatApplication.instance.getUid()) {
                        view.onSeatSelected(msg.arg1);
                    }
                    break;
                }
                case 1256:
                    handler.removeMessages(1256);
                    view.setRoomInfo(room);
                    view.setGame(game);
                    break;
                case 1257:
                    koomView.updateVolume((IRtcEngineEventHandler.AudioVolumeInfo) msg.obj);
                    break;
                case 1258:
                    koomView.updateVolume(null);
                    game.onVolume(null);
                    break;
                case 1259:
                    koomView.setMuted((Boolean) msg.obj);
                    break;
                case 1260:
                    koomView.onUserEntered((KRoomUserInfo) msg.obj);
                    break;
                case 1261:
                    koomView.onSeatUserChanged(msg.arg1, msg.arg2, (KRoomUserInfo) msg.obj);
                    break;
                case 1265: {
                    Face face = (Face) msg.obj;
                    if (face != null) {
                        koomView.showFaceEffect(msg.arg1, face, msg.arg2);
                    }
                    break;
                }
                case 1266:
                    handler.removeMessages(1266);
                    view.updateRoomData(room, rankList, popularDay);
                    break;
                case 1269: {
                    handler.removeMessages(1269);
                    ArrayList seats = micSeatList;
                    if (seats != null) {
                        // Four rank entries choose layout (2, 1), two entries (2, 2), and any
                        // other size or a null list (0, 0).
                        if (seats.size() == 4) {
                            view.updateRankList(2, 1, micSeatList, seatMode);
                        } else if (micSeatList.size() == 2) {
                            view.updateRankList(2, 2, micSeatList, seatMode);
                        } else {
                            view.updateRankList(0, 0, micSeatList, seatMode);
                        }
                    } else {
                        view.updateRankList(0, 0, seats, seatMode);
                    }
                    break;
                }
                case 1272:
                    koomView.updateSeatState(msg.arg1, msg.arg2);
                    break;
                case 1274:
                    koomView.showFanCall(fanCallConf);
                    break;
                case 1276:
                    koomView.updateXiaoyinStatus(xiaoyinStatus);
                    break;
                case 1277: {
                    JSONObject object = (JSONObject) msg.obj;
                    if (object != null) {
                        int status = object.optInt("status", 1);
                        // Missing fields default to dvid 1, status 1 and a surplus of 10, which is
                        // given to the view in milliseconds.
                        koomView.showRewardTip(object.optLong("dvid", 1L), status, object.optInt("surplus", 10) * 1000);
                    }
                    break;
                }
                case 1278:
                    koomView.onPlayStarted();
                    break;
                case 1280:
                    KRoomPresenter.getInstance().showWalletCheck(3);
                    break;
                case 1281: {
                    KRoomPresenter presenter = KRoomPresenter.getInstance();
                    String msgText = (String) msg.obj;
                    FragmentActivity fragmentActivity = presenter.getHostActivity();
                    // The dialog is built once per presenter and reused. An invalid host activity
                    // skips showing it.
                    if (presenter.isActivityInvalid()) {
                        return true;
                    }
                    if (presenter.cashBackDialog == null) {
                        CashBackTipDialog dialog = new CashBackTipDialog(fragmentActivity, msgText);
                        presenter.cashBackDialog = dialog;
                        dialog.buttonText = ArbChatApplication.getResString(R.string.i_know);
                        dialog.listener = new CashBackTipDialog.OnCashBackTipDialogListener() {
                            @Override
                            public void onKnow() {
                                KRoomPresenter.getInstance().cashBackDialog.dismiss();
                            }
                        };
                    }
                    presenter.cashBackDialog.show();
                    break;
                }
                case 1282:
                    koomView.showHorn((TopHornView.HornInfo) msg.obj);
                    break;
                case 1283:
                    koomView.onGameReset();
                    break;
                case 1284:
                    koomView.onRoomClosed();
                    break;
                case 1285:
                    // A full chat redraw makes queued single-message posts (1243) redundant, so
                    // they are removed first.
                    handler.removeMessages(1243);
                    if (view != null) {
                        view.updateChatList(msgList, false);
                    }
                    break;
                case 1286:
                    koomView.updateCountdown(msg.arg1, msg.arg2);
                    break;
                case 1287:
                    koomView.refreshSeats();
                    break;
                case 1288:
                    koomView.updateGiftCount(speakLimit);
                    break;
                case 1289:
                    koomView.showTopBanner((GiftBanner.TopBannerInfo) msg.obj);
                    break;
                case 1290:
                    koomView.playSvgaGift((SvgaGiftInfo) msg.obj, msg.arg1 == 1);
                    break;
                case 1291:
                    koomView.updateSeatCount(msg.arg1);
                    break;
                case 1292:
                    koomView.updateUserList(seatMode, ranks, msg.arg1 == 1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("KRoomCore", e);
        }
        return true;
    }

    /**
     * The saved value has the form "password millis". It is used when it is under 7 days old; an
     * older value, a malformed one, or a password containing a space becomes null. With nothing
     * saved the empty string from getString is passed. Example: saved 3 days ago gives the
     * password, saved 8 days ago gives null.
     */
    public final void autoJoinWithPassword() {
        if (view != null) {
            BaseSPUtil spUtil = LoginedSPUtil.getInstance();
            String password = spUtil.getString(Utils.format("PWD_ROOM_ID_%s", room.getRid()), "");
            if (!TextUtils.isEmpty(password)) {
                String[] arraysData = password.split(" ");
                if (arraysData != null && arraysData.length == 2) {
                    long dateTime = Utils.parseLong(arraysData[1]);
                    // a saved password stays valid for 7 days
                    if (System.currentTimeMillis() - dateTime < 7 * 24 * 60 * 60000L) {
                        password = arraysData[0];
                    } else {
                        password = null;
                    }
                } else {
                    password = null;
                }
            }
            joinRoomWithPwd(password);
        }
    }

    public final void joinRoomWithPwd(final String pwd) {
        // Both the password and the room id are read when the task runs on the BgHandler thread,
        // not when it is queued.
        BgHandler.postNow(new Runnable() {
            @Override
            public final void run() {
                roomPassword = pwd;
                KRoomJNI.joinRoom(room.getRid(), pwd);
            }
        });
    }

    public final void handleJoinError(Message msg) {
        String reason = (String) msg.obj;
        // 408 goes to the rejoin path. 513 clears the saved password and shows progress only if a
        // password was tried. 500, 510 and 514 show an announcement with the reason or the network
        // text. Any other code shows an alert and resets the retry count.
        switch (msg.arg2) {
            case 408:
                onPkWinnerText(reason);
                break;
            case 513:
                LoginedSPUtil.getInstance().saveRoomPwd(room.getRid(), "");
                if (view != null) {
                    view.setProgressVisible(!TextUtils.isEmpty(roomPassword));
                }
                break;
            case 501:
                if (this.view != null) {
                    this.view.showAnnouncement(ArbChatApplication.getResString(R.string.join_room_is_not_owner));
                }
                break;
            case 502:
                if (view != null) {
                    view.showAlert(ArbChatApplication.getResString(R.string.join_room_service_net_error), ArbChatApplication.getResString(R.string.kroom_exit));
                }
                break;
            case 500:
            case 510:
            case 514:
                if (view != null) {
                    view.showAnnouncement(Utils.isEmpty(reason) ? ArbChatApplication.getResString(R.string.join_room_service_net_error) : reason);
                }
                break;
            default:
                if (view != null) {
                    view.showAlert(Utils.isEmpty(reason) ? ArbChatApplication.getResString(R.string.join_room_service_net_error) : reason, ArbChatApplication.getResString(R.string.kroom_exit));
                }
                reconnectCount = 0;
                break;
        }
    }

    public final void rejoinRoom() {
        BaseView baseView = this.view;
        // The loading state is shown only when a view with an activity exists and the user is out
        // of the room. The join itself runs in every case, with the last password.
        if (baseView != null && baseView.getActivity() != null && notInRoom) {
            view.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (view != null) {
                        view.showLoading();
                    }
                }
            });
        }
        joinRoomWithPwd(roomPassword);
    }

    public final synchronized void enterRoomDefault(KRoom room) {
        // Partner uid 0 means no sweetheart partner is tracked.
        enterRoom(0, room);
    }

    public final synchronized void enterRoom(int partnerUid, KRoom empty) {
        boolean soft_updated;

        // Entering a different room leaves the current one first and marks the entry as a fresh
        // one.
        if (this.room != null && this.room.getRid() != empty.getRid()) {
            if (game instanceof KTVCore && !notInRoom) {
                ArbChatApplication.instance.getUid();
                throw null;
            }
            this.leaveRoom();
            soft_updated = true;
        } else {
            soft_updated = false;
        }
        // A missing room or one with rid 0 or below is replaced by the given one.
        if (this.room == null || this.room.getRid() <= 0) {
            this.room = empty;
            soft_updated = true;
        }
        // A fresh entry resets mute, recording and sweetheart state, then tracks the new partner.
        // Example: enterRoom(77, room) leaves status.uid 77 with finished false. Re-entering the
        // same room keeps the state.
        if (soft_updated) {
            this.muted = false;
            this.recording = false;
            SweetheartStatus status = sweetheart;
            status.uid = 0;
            status.startTime = 0L;
            status.finished = true;
            status.uid = partnerUid;
            status.finished = false;
        }
        // The current user's profile is fetched in advance when not cached and the user is not in
        // the room yet.
        if (this.notInRoom && NewUserInfoUtil.getInstance().getCachedUser(ArbChatApplication.instance.getUid()) == null) {
            NewUserInfoUtil.getInstance().getUserInfo(ArbChatApplication.instance.getUid(), null, null);
        }
        KRoomCore.roomEntered = true;
        Intent activity = new Intent(ArbChatApplication.instance, KRoomWrapperActivity.class);
        // param_onattach tells the room activity whether this entry was fresh.
        activity.putExtra("param_onattach", soft_updated);
        ActivityUtil.startActivity(ArbChatApplication.instance, activity);
        // Unsubscribing first keeps repeated entries from subscribing twice to the four collection
        // and profile events.
        EventBus.getInstance().unsubscribe(this);
        EventBus.getInstance().subscribe(this, -503, -502, 401, 104);
    }

    public final synchronized void detachView(IKoomView koomView) {
        // Only the view that is bound now can detach itself, so a late call from an old view
        // leaves a newer one in place.
        if (this.view == koomView) {
            this.view = null;
            this.attached = false;
            this.game.detach();

            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    public final void leaveRoom() {
        LogUtil.info("KRoomCore", "leaveRoom start");
        final KRoom oldRoom = room;
        // The room is saved to the recent list with its last user count only when the user was
        // actually in it.
        if (oldRoom != null && !notInRoom) {
            oldRoom.setUsers(userCount);
            try {
                ThreadPool.getInstance().executeShort(new Runnable() {
                    @Override
                    public final void run() {
                        RecentKRoomDbHelper.getInstance().save(oldRoom);
                    }
                });
            } catch (Exception ignore) {
            }
        }
        // Listeners, queued UI messages, the poller and all msg_thread work are removed first, so
        // no late event writes into the state cleared below.
        PKRoomEventDispatch.getInstance().listeners.remove(this);
        Handler callback = this.uiHandler;
        callback.removeCallbacksAndMessages(null);
        EventBus.getInstance().unsubscribe(this);

        callback.removeCallbacks(this.pollTask);
        msgThreadHandler.removeCallbacksAndMessages(null);

        game.destroy();
        game = new DefCore();
        // The native leave uses the old room's id, read before room is replaced.
        final int oldRid = oldRoom == null ? 0 : oldRoom.getRid();
        BgHandler.postNow(new Runnable() {
            @Override
            public final void run() {
                KRoomJNI.leaveRoom(oldRid);
            }
        });

        pendingMessages.clear();
        attached = false;
        fanCallConf.reset();
        view = null;
        room = new KRoom();
        for (int i = 0; i < this.micUsers.length; i++) {
            this.micUsers[i] = null;
            this.micStates[i] = 0;
        }
        micUserList.clear();
        try {
            micStateList.clear();
            micUserMap.clear();
            charmRanks.clear();
            magicGifts.clear();
        } catch (Exception ignore) {
        }
        onlineUsers.clear();
        msgList.clear();

        // The mic is released only when the user was in the room. The channel teardown queued next
        // follows it on BgHandler.
        if (!notInRoom) {
            releaseMicResources();
        }
        // The voice channel is left after the mic is released, on the same thread.
        BgHandler.postNow(new Runnable() {
            @Override
            public final void run() {
                RadioImpl.getInstance().destroyChannel();
                RadioImpl.getInstance().release();
            }
        });
        notInRoom = true;
        KRoomHandler.clear();
        if (rankList != null) {
            rankList.clear();
        }
        popularDay = 0;
        pollCount = 0;
        seatMode = 1;
        roomTitle = "";
        magicTaskStatus = 0;
        reconnectCount = 0;
        speakLimit = 0;
        micSeatList = null;
        muted = false;
        recording = false;
        SweetheartStatus status = sweetheart;
        status.uid = 0;
        status.startTime = 0L;
        status.finished = true;
        syncUsers.clear();
        ActiveStatusInfo info = activeStatus;
        info.status = 3;
        info.surplusEndTime = 0;
        info.actId = "0";
        turntable = null;
        lucky777 = null;
        luckyBag = null;
        blockedUids = null;

        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public final void run() {
                // frees memory held by the closed room
                System.gc();
            }
        });
        LocalMusicManager.instance.playingMusic = null;
        LogUtil.info("KRoomCore", "leaveRoom end");
    }

    // The room core takes no action on these PK events; the dispatchers only forward them.
    @Override
    public final void onPkSettleJson(JSONObject json) {
    }

    @Override
    public final void onPkTeamChanged(int from, int to) {
    }

    @Override
    public final void onPkStatusChanged(int status) {
    }

    @Override
    public final void onPkRoundChanged(int uid) {
        SweetheartStatus status = sweetheart;
        if (uid == status.uid) {
            status.uid = 0;
            status.finished = true;
        }
        HashSet uids = blockedUids;
        if (uids != null) {
            uids.remove(uid);
        }
    }

    @Override
    public final void onPhoneStateChanged(boolean calling) {
        // Mode 0 uses AgoraImpl and mode 1 uses QttImpl; a repeated state is ignored. When a call
        // starts, the current mute flag is saved and local audio is disabled. When it ends, the
        // saved flag is restored and local audio is enabled unless it was muted. Example: unmuted,
        // a call starts, so savedMute is false and audio is off; the call ends, so audio is on
        // again.
        if (RadioImpl.getInstance().mode == 0) {
            AgoraImpl agora = AgoraImpl.getInstance();
            if (agora.inCall == calling) {
                return;
            }
            agora.inCall = calling;
            if (calling) {
                agora.savedMute = agora.localAudioMuted;
                agora.localAudioMuted = true;

                RtcEngine engine = agora.engine;
                if (engine != null) {
                    engine.enableLocalAudio(false);
                }
            } else {
                boolean savedMute = agora.savedMute;
                if (calling) {
                    agora.savedMute = savedMute;
                } else {
                    agora.localAudioMuted = savedMute;
                    RtcEngine engine = agora.engine;
                    if (engine != null) {
                        engine.enableLocalAudio(!savedMute);
                    }
                }
            }
        } else {
            QttImpl qtt = QttImpl.getInstance();
            if (qtt.inCall == calling) {
                return;
            }
            qtt.inCall = calling;
            if (calling) {
                qtt.savedMute = qtt.micMuted;
                qtt.micMuted = true;

                QttRtcEngine engine = qtt.rtcEngine;
                if (engine != null) {
                    engine.enableLocalAudio(false);
                }
            } else {
                boolean savedMute = qtt.savedMute;
                if (calling) {
                    qtt.savedMute = savedMute;
                } else {
                    qtt.micMuted = savedMute;
                    QttRtcEngine engine = qtt.rtcEngine;
                    if (engine != null) {
                        engine.enableLocalAudio(!savedMute);
                    }
                }
            }
        }
    }

    @Override
    public final void onPkRecordJson(JSONObject msg) {
        // The existing object is reused when present. status goes to id, jumpUrl to name and
        // ratio, defaulting to 1.24, to probability. 1284 reaches view.onRoomClosed.
        TurntableInfo info = this.turntable == null ? new TurntableInfo() : this.turntable;
        info.id = msg.optInt("status", 0);
        info.name = msg.optString("jumpUrl", "");
        info.probability = (float) msg.optDouble("ratio", 1.24);
        this.turntable = info;
        sendUpdateMsg(1284);
    }

    @Override
    public final void onPkRankJson(JSONObject msg) {
        // Same mapping as the turntable, plus bingo as count and balance as coins. 1287 asks the
        // view to refresh seats.
        Lucky777Info info = this.lucky777 == null ? new Lucky777Info() : this.lucky777;
        info.type = msg.optInt("status", 0);
        info.name = msg.optString("jumpUrl", "");
        info.ratio = (float) msg.optDouble("ratio", 1.24);
        info.count = msg.optInt("bingo", 0);
        info.coins = msg.optInt("balance", 0);
        this.lucky777 = info;
        sendUpdateMsg(1287);
    }

    @Override
    public final void onPkLuckyBag(KRoomUserInfo user, LuckyBagInfo info) {
        MsgItem msg = new MsgItem(user, new KRoomUserInfo(), "", 39);
        msg.extra = info;
        // Activity types 1 and 2 use the birthday text with the room's birthday nick, or an empty
        // name when no room info exists. Every other type uses the plain blessing text.
        int status = info.activityType;
        if (status != 1 && status != 2) {
            msg.setContent(ArbChatApplication.getResString(R.string.kroom_msg_lucky_bab_bless));
        } else {
            KRoomInfo roomInfo = KRoomJNI.getRoomInfo();
            if (roomInfo != null && roomInfo.getPropers() != null) {
                msg.setContent(Utils.format(ArbChatApplication.getResString(R.string.kroom_msg_lucky_bab_bless_birthday), roomInfo.getPropers().getBirthdayNick()));
            } else {
                msg.setContent(Utils.format(ArbChatApplication.getResString(R.string.kroom_msg_lucky_bab_bless_birthday), ""));
            }
        }
        addMessage(msg);
    }

    @Override
    public final void onPkStateJson(JSONObject msg) {
        // A bag object is created only for a positive bagNum, but an existing one is updated even
        // when bagNum is 0. surplus seconds become an elapsedRealtime deadline. 1283 reaches
        // view.onGameReset.
        int bagNum = msg.optInt("bagNum");
        LuckyBagInfo info = this.luckyBag;
        if (bagNum > 0 && info == null) {
            info = new LuckyBagInfo();
        }
        if (info != null) {
            info.coins = msg.optInt("bid");
            info.bagId = msg.optInt("prizeType");
            long surplus = msg.optInt("surplus", 0) * 1000;
            info.expireTime = SystemClock.elapsedRealtime() + surplus;
            info.position = bagNum;
            info.activityType = msg.optInt("subType");
        }
        this.luckyBag = info;
        sendUpdateMsg(1283);
    }

    @Override
    public final void onPkGiftSent(final GiftBean gift, final KRoomUserInfo from, final KRoomUserInfo to) {
        GiftSendInfo info = new GiftSendInfo();
        info.gift = gift;
        info.sender = from;
        info.receiver = to;

        // svga type 10000 reads the dynamics from svga_url. Type 3 builds them from the bound uid,
        // the gift name and svga_url.
        if (gift.svga_type == 10000 && !Utils.isEmpty(gift.svga_url)) {
            gift.clientSvgaDynamics = Utils.parseSvgaDynamics(gift.svga_url);
        } else if (gift.svga_type == 3 && !Utils.isEmpty(gift.svga_url)) {
            gift.clientSvgaDynamics = Utils.buildSvgaDynamics(String.valueOf(gift.bind_uid), gift.getName(), gift.svga_url);
        }

        // The game core is told only when micUserList has users, the source is not 3 and there is
        // no resource url. A receiver with a positive uid counts only when seated; otherwise each
        // id in the comma-separated uids list counts when seated. Example: uids "5,9" with only 9
        // seated notifies 9. to must not be null.
        if (!this.micUserList.isEmpty() && gift.source != 3 && TextUtils.isEmpty(gift.getResource_url())) {
            ArrayList<KRoomUserInfo> list = new ArrayList<KRoomUserInfo>(this.micUserList);
            if (to.getUid() > 0) {
                for (KRoomUserInfo next : list) {
                    if (to.getUid() == next.getUid()) {
                        this.game.onGiftReceived(to.getUid(), gift);
                        break;
                    }
                }
            } else if (!TextUtils.isEmpty(gift.uids)) {
                String[] gidArrays = gift.uids.split(",");
                for (String gid : gidArrays) {
                    int id = Utils.parseInt(gid);
                    for (KRoomUserInfo next : list) {
                        if (id == next.getUid()) {
                            this.game.onGiftReceived(id, gift);
                            break;
                        }
                    }
                }
            }
        }
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                postGiftMessage(KRoomCore.this, from, to, gift, gift.num, 0, 0);
            }
        });

        // 1246 hands the sender, receiver and gift to view.showGiftAnimation with the gift's own
        // count.
        if (attached) {
            Handler handler = uiHandler;
            Message msg = Message.obtain(handler, 1246);
            msg.obj = info;
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void onPkTitle(final String text) {
        msgThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!Utils.isEmpty(text)) {
                    addMessage(new MsgItem(null, null, text, 7));
                }
            }
        });
    }

    @Override
    public final void onPkUsersUpdated(ArrayList giftsList) {
        // Rebuilt by receiver uid; when two entries share a receiver, the later one wins.
        SparseArray gifts = this.magicGifts;
        gifts.clear();
        for (MagicGiftInfo magicGiftInfo : (ArrayList<MagicGiftInfo>) giftsList) {
            gifts.put(magicGiftInfo.to.getUid(), magicGiftInfo);
        }
        this.game.onMagicGiftsUpdated();
        if (this.attached) {
            sendUpdateMsg(1237);
        }
    }

    public final MagicGiftInfo getMagicGift(int uid) {
        try {
            // Returns null for a uid with no magic gift.
            return (MagicGiftInfo) magicGifts.get(uid);
        } catch (Exception ignore) {
            return null;
        }
    }

    public final void setCollected(boolean collected) {
        // Called from onEvent on the thread pool after the local flag and the view have been
        // updated.
        if (collected) {
            KRoomManager.getInstance().addCollect(room.getRid());
        } else {
            KRoomManager.getInstance().removeCollect(room.getRid());
        }
    }

    public final KRoom ensureRoom() {
        KRoom current = this.room;
        // A new room is built from the native info only while in the room and when the current
        // room is missing or has rid 0.
        if ((current == null || current.getRid() == 0) && !notInRoom) {
            KRoomInfo roomInfo = KRoomJNI.getRoomInfo();
            KRoom newRoom = this.room = new KRoom();
            if (roomInfo != null) {
                newRoom.setRid(String.valueOf(roomInfo.getRoomId()));
                copyRoomInfo(roomInfo);
            }
        }
        return this.room;
    }

    public final void addMessage(MsgItem msgItem) {
        // Null items are ignored. The item is appended on the caller's thread, and an attached
        // view gets 1243 with the single item.
        if (msgItem != null) {
            msgList.add(msgItem);
            if (view != null && attached) {
                uiHandler.obtainMessage(1243, msgItem).sendToTarget();
            }
        }
    }

    public final void applyRadioState(boolean muted) {
        // The flag is stored in every case, but the engine changes only in the room with
        // radioActive set. Unmuting restores the mixing volume: KTVCore's default for game type 3,
        // the local music volume otherwise.
        this.muted = muted;
        if (!notInRoom && this.radioActive.get()) {
            try {
                if (muted) {
                    RadioImpl.getInstance().muteRemoteAudio(true);
                    RadioImpl.getInstance().setMixingVolume(0);
                } else {
                    RadioImpl.getInstance().muteRemoteAudio(false);
                    RadioImpl.getInstance().setMixingVolume(game.getType() == 3 ? KTVCore.defaultVolume : LocalMusicManager.instance.musicVolume);
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        try {
            int id = event.type;
            // Only sticky events are handled. -503 and -502 apply to the current room when
            // payload5 holds its rid: they set collect to "0" or "1", show a tip, lock or unlock
            // the view and update KRoomManager on the thread pool. -503 needs a view, -502 needs
            // an attached one.
            if (id == -503) {
                if (event.sticky) {
                    KRoom current = this.room;
                    if (current != null && current.getRid() == ((Integer) event.payload5).intValue()) {
                        this.room.setCollect("0");
                        BaseView baseView = this.view;
                        if (baseView != null) {
                            baseView.showTip(ArbChatApplication.getResString(R.string.cancel_collect_success));
                            this.view.setLocked(false);
                            ThreadPool.getInstance().executeShort(new Runnable() {
                                @Override
                                public void run() {
                                    setCollected(false);
                                }
                            });
                        }
                    }
                }
            } else if (id == -502) {
                if (event.sticky) {
                    KRoom current = this.room;
                    if (current != null && current.getRid() == ((Integer) event.payload5).intValue()) {
                        this.room.setCollect("1");
                        if (attached) {
                            this.view.showTip(ArbChatApplication.getResString(R.string.collect_success));
                            this.view.setLocked(true);
                            ThreadPool.getInstance().executeShort(new Runnable() {
                                @Override
                                public void run() {
                                    setCollected(true);
                                }
                            });
                        }
                    }
                }
            } else if (id == 104) {
                // 104, and 401 when payload1 is 1, tell the native client that the current user's
                // profile changed, but only while in the room.
                if (event.sticky && !notInRoom) {
                    ArrayMap<String, Object> args = new ArrayMap<>();
                    args.put("avatar", NewUserInfoUtil.getInstance().getMyInfo().avatar);
                    KRoomJNI.notifyUserInfoUpdate();
                }
            } else if (id == 401) {
                if (event.sticky && !notInRoom && ((Integer) event.payload1).intValue() == 1) {
                    ArrayMap<String, Object> params = new ArrayMap<>();
                    params.put("nick", NewUserInfoUtil.getInstance().getMyInfo().nick);
                    KRoomJNI.notifyUserInfoUpdate();
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Holder for getInstance; the JVM creates the instance on first access to this class.
     */
    public static class Singleton {
        public static final KRoomCore instance = new KRoomCore();
    }
}
