/*
 * Shows the user's chat sessions as a list and keeps the list current from three sources: the
 * local session table, incoming IM messages and a batch user-profile request. onResume reads every
 * stored session on a background thread and clears courting state older than a day. It then swaps
 * the result into sessionItems on the UI thread and requests profiles for the fully visible rows
 * in batches of at most 20. onNewMessages turns each new message into a preview line for the
 * session with the same uid, creating one at the top when none exists, and loadUserInfo merges
 * returned profiles back into that same list. sessionItems is the shared state: most writes to it
 * hold the MsgListFragment class lock, and each change is followed by
 * adapter.moveCpSessionToTop(). The event and IM registrations made in onCreateView are released
 * in onDestroyView.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.utils.BgHandler;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.ImGiftItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.ui.session.MsgListAdapter;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

import unnamed.UiHelpersKt;

/**
 * The fragment is its own event subscriber, IM message callback, and row click and long-click
 * listener, so all four entry points read and write the fields below.
 */
public class RoomChatListFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber,ImUtil.MsgCallback,BaseRecyAdapter.OnItemClickListener, BaseRecyAdapter.OnItemLongClickListener {
    public RecyclerView recyclerView;
    /**
     * Final, so a reload clears and refills this list in place instead of replacing it.
     * onItemClick and onItemLongClick index it directly by adapter position, so its order must
     * match the rows on screen.
     */
    public final ArrayList<SessionItem> sessionItems = new ArrayList<>();
    public MsgListAdapter adapter;
    /**
     * Shown with the no-message icon and text whenever the adapter data is empty after a reload or
     * a delete, and hidden otherwise.
     */
    public NoDataView2 emptyView;
    /**
     * Created on the first block request and reused afterwards; only its positive text and
     * positive action are set again on each use.
     */
    public RcConfirmDialog confirmDialog;
    /**
     * The open long-press menu. At most one is kept: an earlier one is dismissed before a new one
     * is built, and the current one is dismissed when the view is destroyed.
     */
    public BaseDialog dialog;
    /**
     * Set from outside the fragment; while it is null, tapping a row does nothing.
     */
    public OnItemClickListener itemClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Event types 3301, 3302 and -210 are subscribed and IM messages are registered before the
        // view exists, and both are undone in onDestroyView. Only 3301 and 3302 are acted on in
        // onEvent; a -210 event reaches it and is ignored.
        EventBus.getInstance().subscribe(this, 3301, 3302, -210);
        ImUtil.getInstance().addCallback(this);
        return inflater.inflate(R.layout.fragment_room_chat_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onCreateView, so events and messages stop reaching this
        // fragment once its view is gone.
        EventBus.getInstance().unsubscribe(this);
        ImUtil.getInstance().removeCallback(this);
        // Dismissing the long-press menu here keeps it from staying on screen after the view it
        // was opened from is gone.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        emptyView = getView().findViewById(R.id.empty);

        recyclerView = getView().findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built over sessionItems and this fragment receives both its click and
        // long-click callbacks.
        adapter = new MsgListAdapter(getActivity(), sessionItems);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);

        // Moves the empty-state container 44 dp down. The cast requires empty_rl's parent to be a
        // RelativeLayout; any other parent throws a ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getView().findViewById(R.id.empty_rl).getLayoutParams();
        layoutParams.topMargin = ViewUtil.dp2px(44);
    }

    @Override
    public void setArguments(Bundle args) {
        // Only delegates to the base class; this fragment reads no arguments of its own.
        super.setArguments(args);
    }

    @Override
    public void onEvent(EventBus.Event e) {
        // Both event types flip isBlack on the session whose uid equals payload1, so each event
        // toggles the flag instead of setting it. For example, a session with isBlack false
        // becomes true after one 3301 event and false again after a following 3302. The work is
        // posted to the UI thread because it changes sessionItems and the adapter.
        if (e.type == 3301 || e.type == 3302) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < sessionItems.size(); i++) {
                        SessionItem item = sessionItems.get(i);
                        // The cast unboxes payload1, so the payload must be an Integer. Only the
                        // first session with that uid is flipped, and the loop stops there.
                        if (item != null && item.uid == (int) e.payload1) {
                            item.isBlack = !item.isBlack;
                            adapter.moveCpSessionToTop();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads the whole session list on every resume, in three hops: the database read and the
     * expiry pass run on a background thread, the list swap runs on the UI thread, and the profile
     * refresh returns to a background thread.
     */
    public void onResume() {
        super.onResume();
        BgHandler.postNow(new Runnable() {
            @Override
            public void run() {
                SessionDbHelper helper = SessionDbHelper.getInstance(ArbChatApplication.instance);
                SQLiteDatabase db = helper.db;
                Cursor cursor = null;
                ArrayList<SessionItem> list = null;
                // With no open database, list stays null and the method returns below, so the
                // sessions already on screen are kept unchanged.
                if (db != null && db.isOpen()) {
                    list = new ArrayList<>();
                    try {
                        // Reads all columns of every row in the session table, newest timestamp
                        // first; that becomes the starting order of sessionItems before
                        // moveCpSessionToTop runs.
                        cursor = helper.db.query("session", null, null, null, null, null, "timestamp DESC");
                        if (cursor != null) {
                            // The helper's uidSet is created if it is missing and emptied on every
                            // query that returns a cursor. Nothing in this method adds to it
                            // again.
                            if (helper.uidSet == null) {
                                helper.uidSet = new HashSet<>();
                            }
                            helper.uidSet.clear();
                            while (cursor.moveToNext()) {
                                SessionItem item = SessionDbHelper.cursorToItem(cursor);
                                // Rows with a uid of 0 or below are dropped here and never reach
                                // the list.
                                if (item.uid > 0) {
                                    list.add(item);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failed read is only logged. Rows added before the failure stay in
                        // list, and that partial list still goes on to the UI.
                        e.printStackTrace();
                    } finally {
                        // The cursor is closed in every outcome, including after an exception
                        // thrown mid-read.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
                if (list == null) {
                    return;
                }
                /**
                 * 去除过期的心跳心动关系
                 */
                for (SessionItem item : list) {
                    // mTime may hold seconds or milliseconds. A value whose decimal form has
                    // exactly ten digits is treated as seconds and multiplied by 1000 before it is
                    // compared with System.currentTimeMillis(); a thirteen-digit value is used
                    // unchanged.
                    long time = item.mTime;
                    //如果是秒
                    if (("" + time).length() == 10) {
                        time = time * 1000;
                    }
                    // Courting state expires 24 hours after mTime. 24 * 3600 * 1000 is 86,400,000
                    // ms, which still fits in an int. An expired item loses courting, ringId and
                    // ringUrl on the in-memory object.
                    if (item.courting == 1) {
                        if (System.currentTimeMillis() - time >= 24 * 3600 * 1000) {
                            item.courting = 0;
                            item.ringId = 0;
                            item.ringUrl = "";
                            // After its fields are cleared, each expired item is passed to
                            // setUnreadCount with 0; no other database call is made for it here.
                            SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item,0);
                        }
                    }
                }
                //加载数据
                final ArrayList<SessionItem> loaded = list;
                // The swap is posted to the UI thread because it changes the adapter's data and
                // the empty view.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clear and refill happen under the same class lock that onNewMessages and
                        // loadUserInfo take. Those lock holders therefore never see the list
                        // between the clear and the refill.
                        synchronized (MsgListFragment.class) {
                            sessionItems.clear();
                            sessionItems.addAll(loaded);
                        }
                        adapter.moveCpSessionToTop();
                        // The empty view follows the adapter's data after reordering: icon and
                        // text when the data is empty, hidden otherwise.
                        if (adapter.getData().size() == 0) {
                            emptyView.showWithIconAndTextRes(R.drawable.no_msg_icon, R.string.no_msg);
                        } else {
                            emptyView.hide();
                        }
                        // The scan of the visible rows and the profile lookups run on a background
                        // thread. uids collects the sessions whose cached profile needs a refresh
                        // from the server.
                        BgHandler.postNow(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<Integer> uids = new ArrayList<>();
                                int first;
                                int lastPos;
                                try {
                                    // Only completely visible rows are considered. Any exception
                                    // while reading the positions from the layout manager abandons
                                    // the whole refresh.
                                    first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int lastIndex = layoutManager.getChildCount() - 1;
                                    // lastPos stays -1 when no view is found, and then the loop
                                    // below requests nothing.
                                    lastPos = -1;
                                    if (lastIndex >= 0) {
                                        lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // The loop also stops at the size of the adapter's data. For
                                // example, a reported range of 0 to 7 over 5 sessions runs i from
                                // 0 to 4.
                                for (int i = first; i <= lastPos && adapter.getData().size() > i; i++) {
                                    SessionItem sessionItem;
                                    try {
                                        sessionItem = adapter.getData().get(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    if (sessionItem != null) {
                                        // Sessions with uid 10000, 10001 or 10002 never get a
                                        // profile request.
                                        if (sessionItem.uid == 10000 || sessionItem.uid == 10001 || sessionItem.uid == 10002) {
                                            continue;
                                        }
                                        // A uid that already appears in uids is skipped, so each
                                        // uid is requested at most once per pass.
                                        if (!uids.contains(sessionItem.uid)) {
                                            //如果缓存过期了，才重新拉取
                                            if (sessionItem.mUpdateTime == 0 || System.currentTimeMillis() - sessionItem.mUpdateTime > 60000) {
                                                // When avatar or nick is empty, the profile from
                                                // NewUserInfoUtil fills only the empty fields, and a
                                                // null result changes nothing. The uid is queued for
                                                // the server request whether or not this lookup ran.
                                                if (TextUtils.isEmpty(sessionItem.avatar) || TextUtils.isEmpty(sessionItem.nick)) {
                                                    NewUserInfo newUserInfo = NewUserInfoUtil.getInstance().loadUserInfo(sessionItem.uid, null, null, false, false);
                                                    if (newUserInfo != null) {
                                                        if (TextUtils.isEmpty(sessionItem.avatar)) {
                                                            sessionItem.avatar = newUserInfo.avatar;
                                                        }
                                                    }

                                                    if (newUserInfo != null) {
                                                        if (TextUtils.isEmpty(sessionItem.nick)) {
                                                            sessionItem.nick = newUserInfo.nick;
                                                        }
                                                    }
                                                }
                                                uids.add(sessionItem.uid);
                                            }
                                        }
                                    }
                                }
                                // The queued uids are joined with commas and sent through
                                // loadUserInfo in batches.
                                StringBuilder sBuilder = new StringBuilder();
                                if (uids.size() > 0) {
                                    for (int i = 0; i < uids.size(); i++) {
                                        // A batch is sent when i reaches a multiple of 20 and the
                                        // builder already holds ids, so each request carries at
                                        // most 20 uids. With 45 uids, requests go out at i = 20
                                        // for uids 0 to 19 and at i = 40 for uids 20 to 39, and
                                        // the last 5 are sent after the loop.
                                        if (i % 20 == 0 && sBuilder.length() > 0) {
                                            loadUserInfo(sBuilder.toString());
                                            sBuilder.setLength(0);
                                        }
                                        if (sBuilder.length() > 0) {
                                            sBuilder.append(",");
                                        }
                                        sBuilder.append(uids.get(i));
                                    }
                                    // Sends whatever remains after the loop; with exactly 20 uids,
                                    // this is the only request.
                                    if (sBuilder.length() > 0) {
                                        loadUserInfo(sBuilder.toString());
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Nothing happens on visibility changes. The list is updated only by onResume, events,
     * messages, profile responses and the delete action.
     */
    @Override
    public void onUserVisibleChanged(boolean visible) {

    }

    /**
     * Left empty; this fragment reports nothing lazily.
     */
    @Override
    public void onLazyReport() {

    }

    /**
     * Applies a batch of incoming messages to sessionItems. Each message either updates the
     * session with the same uid (new time, unread count plus one, new preview body) or builds a
     * new SessionItem that is inserted at index 0 once its branch has finished. A message that
     * fails to parse is logged and skipped, and the rest of the batch is still applied.
     */
    @Override
    public void onNewMessages(ArrayList<V2TIMMessage> msgs, boolean isGroup) {
        // The batch is dropped only when the fragment is not resumed and getUserVisibleHint()
        // returns true; in every other state it is applied.
        if (!isResumed() && getUserVisibleHint()) {
            return;
        }
        // Each message that sets avatarLoadUid overwrites it, so only the last such uid in the
        // batch gets a profile request after the loop. For senders 5, 7 and 5 in that order, only
        // 5 is requested. A type 500 message leaves the earlier value in place, and 0 means no
        // request is made.
        int avatarLoadUid = 0;
        for (V2TIMMessage message : msgs) {
            SessionItem sessionItem = null;
            try {
                // Messages without a custom element are keyed by their sender parsed as an int. A
                // non-numeric sender throws, is caught at the bottom of the loop, and the message
                // is skipped.
                if (message.getCustomElem() == null) {
                    int user_id = Integer.valueOf(message.getSender());
                    avatarLoadUid = user_id;
                    // For sender 10000 the preview comes straight from the text element. An empty
                    // body falls back to the share_moment string only when a new session is
                    // created; an existing session takes the body as it is.
                    if (user_id == 10000) {
                        String body = message.getTextElem().getText();
                        synchronized (MsgListFragment.class) {
                            boolean sessionExist = false;
                            // Linear scan for the session with this uid. break stops at the first
                            // match, so that session is the only one updated. The same
                            // find-or-create pattern repeats in every branch below.
                            for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                SessionItem item = (SessionItem) iterator.next();
                                if (item.uid == 10000) {
                                    sessionExist = true;
                                    item.mTime = message.getTimestamp();
                                    item.mUnReadNum++;
                                    item.mBody = body;
                                    break;
                                }
                            }
                            // The new session is only built here. It is added to the list after
                            // the try block, under a separate hold of the lock.
                            if (!sessionExist) {
                                sessionItem = new SessionItem();
                                sessionItem.mTime = message.getTimestamp();
                                sessionItem.uid = 10000;
                                sessionItem.mUnReadNum++;
                                sessionItem.mBody = TextUtils.isEmpty(body) ? ArbChatApplication.getResString(R.string.share_moment) : body;
                            }
                        }
                    } else {
                        // Other senders get their text unchanged, or a fixed string for an image
                        // or a voice element. Any other content leaves the preview empty.
                        String body = "";
                        if (message.getTextElem() != null) {
                            body = message.getTextElem().getText();
                        } else if (message.getImageElem() != null) {
                            body = ArbChatApplication.getResString(R.string.msg_pic);
                        } else if (message.getSoundElem() != null) {
                            body = ArbChatApplication.getResString(R.string.msg_voice);
                        }
                        synchronized (MsgListFragment.class) {
                            boolean sessionExist = false;
                            for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                SessionItem item = (SessionItem) iterator.next();
                                if (item.uid == user_id) {
                                    sessionExist = true;
                                    item.mTime = message.getTimestamp();
                                    item.mUnReadNum++;
                                    item.mBody = body;
                                    break;
                                }
                            }
                            if (!sessionExist) {
                                sessionItem = new SessionItem();
                                sessionItem.mTime = message.getTimestamp();
                                sessionItem.uid = user_id;
                                sessionItem.mUnReadNum++;
                                sessionItem.mBody = body;
                            }
                        }
                    }
                } else {
                    // A custom message carries a JSON description whose integer type chooses the
                    // branch. Most branches read their payload from the element's data bytes
                    // decoded as UTF-8; type 500 reads its text from the description itself.
                    JSONObject object = new JSONObject(message.getCustomElem().getDescription());
                    int type = object.getInt("type");
                    switch (type) {
                        case 1500: {
                            // The data is parsed as BannerInfo. The session uid comes from
                            // getUserID() instead of the sender, and the preview is the banner's
                            // share_title.
                            BannerInfo bannerInfo = (BannerInfo) JsonParser.parseFromStringWithType(new String(message.getCustomElem().getData(), Charset.forName("UTF-8")), new TypeToken<BannerInfo>() {
                            }.getType());
                            int bannerUid = Utils.toInt(message.getUserID());
                            avatarLoadUid = bannerUid;
                            String shareTitle = bannerInfo.share_title;
                            synchronized (MsgListFragment.class) {
                                boolean sessionExist = false;
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item = (SessionItem) iterator.next();
                                    if (item.uid == bannerUid) {
                                        sessionExist = true;
                                        item.mTime = message.getTimestamp();
                                        item.mUnReadNum++;
                                        item.mBody = shareTitle;
                                        break;
                                    }
                                }
                                if (!sessionExist) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.getTimestamp();
                                    sessionItem.uid = bannerUid;
                                    sessionItem.mUnReadNum++;
                                    sessionItem.mBody = shareTitle;
                                }
                            }
                            break;
                        }
                        case 1200: {
                            // Uses fromUid and msg from the data. optInt returns 0 when fromUid is
                            // absent; in that case the session update is skipped, and
                            // avatarLoadUid has already been set to 0, so no profile request
                            // follows unless a later message sets it.
                            JSONObject fansJson = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                            int fromUid = fansJson.optInt("fromUid");
                            avatarLoadUid = fromUid;
                            String fansMsg = fansJson.optString("msg");
                            if (fromUid != 0) {
                                synchronized (MsgListFragment.class) {
                                    boolean sessionExist = false;
                                    for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                        SessionItem item = (SessionItem) iterator.next();
                                        if (item.uid == fromUid) {
                                            sessionExist = true;
                                            item.mTime = message.getTimestamp();
                                            item.mUnReadNum++;
                                            item.mBody = fansMsg;
                                            break;
                                        }
                                    }
                                    if (!sessionExist) {
                                        sessionItem = new SessionItem();
                                        sessionItem.mTime = message.getTimestamp();
                                        sessionItem.uid = fromUid;
                                        sessionItem.mUnReadNum++;
                                        sessionItem.mBody = fansMsg;
                                    }
                                }
                            }
                            break;
                        }
                        case 700:
                            // The preview is shareText from the data, or the share_moment string
                            // when shareText is empty. getString throws when the key is absent,
                            // and the message is then skipped.
                            JSONObject JSONObject = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                            String shareText = JSONObject.getString("shareText");
                            int uid = Integer.valueOf(message.getSender());
                            avatarLoadUid = uid;
                            synchronized (MsgListFragment.class) {
                                boolean sessionExist = false;
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item = (SessionItem) iterator.next();
                                    if (item.uid == uid) {
                                        sessionExist = true;
                                        item.mTime = message.getTimestamp();
                                        item.uid = uid;
                                        item.mUnReadNum++;
                                        item.mBody = TextUtils.isEmpty(shareText) ? ArbChatApplication.getResString(R.string.share_moment) : shareText;
                                        break;
                                    }
                                }
                                if (!sessionExist) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.getTimestamp();
                                    sessionItem.uid = uid;
                                    sessionItem.mUnReadNum++;
                                    sessionItem.mBody = TextUtils.isEmpty(shareText) ? ArbChatApplication.getResString(R.string.share_moment) : shareText;
                                }
                            }
                            break;
                        case 600:
                            String courtingTip;
                            JSONObject courtingJson = new JSONObject(new String(message.getCustomElem().getData(), Charset.forName("UTF-8")));
                            // A time_slot of 1 selects the morn_ strings and any other value the
                            // night_ strings. A cart_status of 0 selects the one-check-in tip for
                            // the user, and any other value the two-check-in tip. The chosen
                            // string is formatted with score; for example, time_slot 1,
                            // cart_status 0 and score 5 give the morning single tip filled with 5.
                            int showTwo = courtingJson.getInt("time_slot");
                            int courtingStatus = courtingJson.getInt("cart_status");
                            int courtingScore = courtingJson.getInt("score");
                            if (courtingStatus == 0) {
                                courtingTip = Utils.formatArgs(ArbChatApplication.getResString(showTwo == 1 ? R.string.morn_one_check_in_tip_for_self : R.string.night_one_check_in_tip_for_self), courtingScore);
                            } else {
                                courtingTip = Utils.formatArgs(ArbChatApplication.getResString(showTwo == 1 ? R.string.morn_two_check_in_tips : R.string.night_two_check_in_tips), courtingScore);
                            }
                            int uidCourting = Integer.valueOf(message.getSender());
                            avatarLoadUid = uidCourting;
                            synchronized (MsgListFragment.class) {
                                boolean sessionExist = false;
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item = (SessionItem) iterator.next();
                                    if (item.uid == uidCourting) {
                                        sessionExist = true;
                                        item.mTime = message.getTimestamp();
                                        item.uid = Integer.valueOf(message.getSender());
                                        item.mUnReadNum++;
                                        item.mBody = courtingTip;
                                        break;
                                    }
                                }
                                if (!sessionExist) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.getTimestamp();
                                    sessionItem.uid = uidCourting;
                                    sessionItem.mUnReadNum++;
                                    sessionItem.mBody = courtingTip;
                                }
                            }
                            break;
                        case 606: //拒绝加入恋爱关系
                            // A ret of 1 selects congratulations_for_cp and any other value
                            // selects courting_status_refuse_tip_for_sender. In both cases the
                            // session for to_uid loses its ring and its courting flag.
                            JSONObject data = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                            int ret = data.getInt("ret");
                            int toUid = data.getInt("to_uid");
                            avatarLoadUid = toUid;
                            String refuseText = ArbChatApplication.getResString(ret == 1 ? R.string.congratulations_for_cp : R.string.courting_status_refuse_tip_for_sender);
                            synchronized (MsgListFragment.class) {
                                boolean sessionExist = false;
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item = (SessionItem) iterator.next();
                                    if (item.uid == toUid) {
                                        sessionExist = true;
                                        item.mTime = message.getTimestamp();
                                        item.uid = toUid;
                                        item.mUnReadNum++;
                                        item.mBody = refuseText;
                                        item.ringId = 0;
                                        item.ringUrl = "";
                                        item.courting = 0;
                                        break;
                                    }
                                }
                                if (!sessionExist) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.getTimestamp();
                                    sessionItem.uid = toUid;
                                    sessionItem.mUnReadNum++;
                                    sessionItem.mBody = refuseText;
                                    sessionItem.ringId = 0;
                                    sessionItem.ringUrl = "";
                                    sessionItem.courting = 0;
                                }
                            }
                            break;
                        case 607:
                            JSONObject cpJson = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                            // A ret of 1 selects the agree string and a ret of 3 the refuse
                            // string. The session updated is the one for to_uid from the data, not
                            // the sender's.
                            int cpRet = cpJson.getInt("ret");
                            int cpToUid = cpJson.getInt("to_uid");
                            avatarLoadUid = cpToUid;
                            String statusText;
                            switch (cpRet) {
                                case 1:
                                    statusText = ArbChatApplication.getResString(R.string.agree_disconnect_cp_for_sender);
                                    break;
                                case 3:
                                    statusText = ArbChatApplication.getResString(R.string.refuse_disconnect_cp_for_sender);
                                    break;
                                default:
                                    statusText = ArbChatApplication.getResString(0);
                                    break;
                            }
                            synchronized (MsgListFragment.class) {
                                boolean sessionExist = false;
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item = (SessionItem) iterator.next();
                                    if (item.uid == cpToUid) {
                                        sessionExist = true;
                                        item.mTime = message.getTimestamp();
                                        item.uid = cpToUid;
                                        item.mUnReadNum++;
                                        item.mBody = statusText;
                                        break;
                                    }
                                }
                                if (!sessionExist) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.getTimestamp();
                                    sessionItem.uid = cpToUid;
                                    sessionItem.mUnReadNum++;
                                    sessionItem.mBody = statusText;
                                }
                            }
                            break;
                        case 602: {
                            int toUidDisconnect;
                            JSONObject disconnectJson = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                            // The forced-disconnect string is used only when ret is present and
                            // equals 2; otherwise disconnect_cp_tip is used. The session updated
                            // is the sender's.
                            String disconnectText = ArbChatApplication.getResString(disconnectJson.has("ret") && disconnectJson.getInt("ret") == 2 ?
                                    R.string.forced_disconnect_cp_for_receiveer : R.string.disconnect_cp_tip);
                            toUidDisconnect = Integer.valueOf(message.getSender());
                            avatarLoadUid = toUidDisconnect;
                            synchronized (MsgListFragment.class) {
                                boolean sessionExist = false;
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item = (SessionItem) iterator.next();
                                    if (item.uid == toUidDisconnect) {
                                        sessionExist = true;
                                        item.mTime = message.getTimestamp();
                                        item.uid = toUidDisconnect;
                                        item.mUnReadNum++;
                                        item.mBody = disconnectText;
                                        break;
                                    }
                                }
                                if (!sessionExist) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.getTimestamp();
                                    sessionItem.uid = toUidDisconnect;
                                    sessionItem.mUnReadNum++;
                                    sessionItem.mBody = disconnectText;
                                }
                            }
                            break;
                        }
                        case 601: {
                            // ring_name from the data is placed into send_ring_text to form the
                            // preview for the sender's session.
                            String ringName = new JSONObject(new String(message.getCustomElem().getData(), "utf-8")).getString("ring_name");
                            String ringText = Utils.formatArgs(ArbChatApplication.getResString(R.string.send_ring_text), ringName);
                            int ringSender = Integer.valueOf(message.getSender());
                            avatarLoadUid = ringSender;
                            synchronized (MsgListFragment.class) {
                                boolean sessionExist = false;
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item = (SessionItem) iterator.next();
                                    if (item.uid == ringSender) {
                                        sessionExist = true;
                                        item.mTime = message.getTimestamp();
                                        item.uid = ringSender;
                                        item.mUnReadNum++;
                                        item.mBody = ringText;
                                        break;
                                    }
                                }
                                if (!sessionExist) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.getTimestamp();
                                    sessionItem.uid = ringSender;
                                    sessionItem.mUnReadNum++;
                                    sessionItem.mBody = ringText;
                                }
                            }
                            break;
                        }
                        case 603: {
                            // Marks the sender's session as courting with the given ringId and
                            // ringUrl, both in memory and in the database through updateCourting.
                            // onResume later clears this state once mTime is 24 hours old.
                            JSONObject ringJson = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                            int ringId = ringJson.getInt("ringId");
                            String ringUrl = ringJson.getString("ringUrl");
                            String courtingText = ArbChatApplication.getResString(R.string.courting_tip);
                            int courtingUid = Integer.valueOf(message.getSender());
                            avatarLoadUid = courtingUid;
                            synchronized (MsgListFragment.class) {
                                boolean sessionExist = false;
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item = (SessionItem) iterator.next();
                                    if (item.uid == courtingUid) {
                                        sessionExist = true;
                                        item.mTime = message.getTimestamp();
                                        item.uid = courtingUid;
                                        item.mUnReadNum++;
                                        item.ringId = ringId;
                                        item.ringUrl = ringUrl;
                                        item.courting = 1;
                                        item.mBody = courtingText;
                                        break;
                                    }
                                }
                                if (!sessionExist) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.getTimestamp();
                                    sessionItem.uid = courtingUid;
                                    sessionItem.mUnReadNum++;
                                    sessionItem.ringId = ringId;
                                    sessionItem.ringUrl = ringUrl;
                                    sessionItem.courting = 1;
                                    sessionItem.mBody = courtingText;
                                }
                            }
                            // 持久化心动状态
                            SessionDbHelper.getInstance(getActivity()).updateCourting(courtingUid, 1, ringUrl, ringId);
                            break;
                        }
                        case 500: {
                            // Always targets session 10000, with the description's text field as
                            // the preview, and leaves avatarLoadUid unchanged.
                            String noticeText = object.getString("text");
                            synchronized (MsgListFragment.class) {
                                boolean sessionExist = false;
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item = (SessionItem) iterator.next();
                                    if (item.uid == 10000) {
                                        sessionExist = true;
                                        item.mTime = message.getTimestamp();
                                        item.mUnReadNum++;
                                        item.mBody = noticeText;
                                        break;
                                    }
                                }
                                if (!sessionExist) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.getTimestamp();
                                    sessionItem.uid = 10000;
                                    sessionItem.mUnReadNum++;
                                    sessionItem.mBody = noticeText;
                                }
                            }
                            break;
                        }
                        case 201: {
                            // A gift sent by the current user (from equals the app uid) shows in
                            // the recipient's session, worded by toSex: 0 picks the _boy string,
                            // anything else the _girl string. A received gift goes to the sender's
                            // session. Both bodies are formatted with the gift count and name, and
                            // a null parse result skips the message.
                            ImGiftItem imGiftItem = JsonParser.parseFromString(ImGiftItem.class, new JSONObject(new String(message.getCustomElem().getData(), Charset.forName("UTF-8"))).toString());
                            if (imGiftItem != null) {
                                String body;
                                int giftUid;
                                if (imGiftItem.getFrom() == ArbChatApplication.getInstance().getUid()) {
                                    giftUid = imGiftItem.getTo();
                                    avatarLoadUid = giftUid;
                                    body = Utils.formatArgs(ArbChatApplication.getResString(imGiftItem.getToSex() == 0 ?
                                            R.string.session_body_gift_boy : R.string.session_body_gift_girl), imGiftItem.getNum(), imGiftItem.getName()
                                    );
                                } else {
                                    giftUid = imGiftItem.getFrom();
                                    avatarLoadUid = giftUid;
                                    body = Utils.formatArgs(ArbChatApplication.getResString(R.string.session_body_gift), imGiftItem.getNum(), imGiftItem.getName());
                                }
                                synchronized (MsgListFragment.class) {
                                    boolean sessionExist = false;
                                    for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                        SessionItem item = (SessionItem) iterator.next();
                                        if (item.uid == giftUid) {
                                            sessionExist = true;
                                            item.mTime = message.getTimestamp();
                                            item.mUnReadNum++;
                                            item.mBody = body;
                                            break;
                                        }
                                    }
                                    if (!sessionExist) {
                                        sessionItem = new SessionItem();
                                        sessionItem.mTime = message.getTimestamp();
                                        sessionItem.uid = giftUid;
                                        sessionItem.mUnReadNum++;
                                        sessionItem.mBody = body;
                                    }
                                }
                            }
                            break;
                        }
                        case 1600: {
                            JSONObject shareJson = new JSONObject(new String(message.getCustomElem().getData(), "utf-8"));
                            // The session is touid from the data, and its preview is the text
                            // field.
                            int shareToUid = shareJson.getInt("touid");
                            avatarLoadUid = shareToUid;
                            String msgText = shareJson.getString("text");
                            synchronized (MsgListFragment.class) {
                                boolean sessionExist = false;
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item = (SessionItem) iterator.next();
                                    if (item.uid == shareToUid) {
                                        sessionExist = true;
                                        item.mTime = message.getTimestamp();
                                        item.mUnReadNum++;
                                        item.mBody = msgText;
                                        break;
                                    }
                                }
                                if (!sessionExist) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.getTimestamp();
                                    sessionItem.uid = shareToUid;
                                    sessionItem.mUnReadNum++;
                                    sessionItem.mBody = msgText;
                                }
                            }
                            break;
                        }
                        // Unknown types leave sessionItem null, so no session is created or
                        // changed.
                        default: {
                            break;
                        }
                    }
                }
            } catch (Exception e){
                // A parse or lookup failure is only logged. sessionItem may still be null, in
                // which case the message adds nothing.
                e.printStackTrace();
            }
            // New sessions are inserted at index 0, so within one batch the last new session ends
            // up first. New sessions A and then B give B at 0 and A at 1.
            if (sessionItem != null) {
                synchronized (MsgListFragment.class) {
                    sessionItems.add(0, sessionItem);
                }
            }
        }
        // Reordering runs once per batch rather than once per message, and at most one profile
        // request follows it.
        adapter.moveCpSessionToTop();
        if(avatarLoadUid>0){
            loadUserInfo(avatarLoadUid+"");
        }
    }

    /**
     * Posts the user.batchGetUserinfoV2 action for a comma-separated uid string: one uid from
     * onNewMessages, up to 20 from onResume. Merging into sessionItems happens in onTransformRes.
     * onResult then only reorders, and failures are ignored.
     */
    public void loadUserInfo(String uid) {
        HashMap<String, Object> params = new HashMap<>();
        UiHelpersKt.putAppValue(ArbChatApplication.instance, params, "uid");
        params.put("token", ArbChatApplication.instance.getToken());
        params.put("action", "user.batchGetUserinfoV2");
        params.put("touid", uid);
        HttpsUtils.postWithCallback(params, new HttpsUtils.OnHttpsResListener<BaseRes<List<SessionItem>>>() {
            @Override
            public void onResult(int errorCode, BaseRes<List<SessionItem>> res, int reqId, Object arg) {
                //加载完毕
                adapter.moveCpSessionToTop();
            }

            @Override
            public void onFailure(int e, String msg, int flag, Object arg) {

            }

            @Override
            public BaseRes<List<SessionItem>> onTransformRes(Response response) {
                BaseRes<List<SessionItem>> res;
                // The body is parsed first, and the response is closed in finally after that.
                try {
                res = (BaseRes<List<SessionItem>>) JsonParser.parseFromReader(new JsonReader(response.body().charStream()), new TypeToken<BaseRes<List<SessionItem>>>() {
                }.getType());
                // Only a successful response with non-null response_data is merged. Returned items
                // whose uid matches no session are dropped.
                if (res.isSuccess()) {
                    if (res.response_data != null) {
                        for (SessionItem item : res.response_data) {
                            synchronized (MsgListFragment.class) {
                                for (Iterator iterator = sessionItems.listIterator(); iterator.hasNext(); ) {
                                    SessionItem item2 = (SessionItem) iterator.next();
                                    // Each returned item updates the first session with the same
                                    // uid. avatar, nick, distance, online and in_room are copied,
                                    // and mUpdateTime is stamped with the current time, which is
                                    // the value the 60-second check in onResume reads. The session
                                    // is then passed to setUnreadCount with 0.
                                    if (item2.uid == item.uid) {
                                        item2.avatar = item.avatar;
                                        item2.nick = item.nick;
                                        item2.distance = item.distance;
                                        item2.online = item.online;
                                        item2.in_room = item.in_room;
                                        item2.mUpdateTime = System.currentTimeMillis();
                                        SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(item2, 0);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                } finally {
                    response.close();
                }
                // The parsed response is returned even when it was not successful; onResult
                // reorders either way.
                return res;
            }
        });
    }

    /**
     * Takes the session from sessionItems at the adapter position and forwards it only when a
     * listener has been set.
     */
    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        SessionItem item = sessionItems.get(position);
        if (itemClickListener != null) {
            itemClickListener.onSessionClick(item);
        }
    }

    /**
     * Implemented by the fragment's host to react when a session row is tapped; it is assigned
     * through the public itemClickListener field.
     */
    public interface OnItemClickListener {
        void onSessionClick(SessionItem sessionItem);
    }

    /**
     * Builds a four-entry menu for a session: report, block or unblock depending on isBlack,
     * delete, and cancel, listed with the values 0 to 3 that the switch below handles. Rows with
     * mType 2000 or 2456, or with uid 10000, get no menu. The method returns true in every case,
     * so the long press is always consumed.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        // A menu left from an earlier press is dismissed first, so only one menu is open at a
        // time.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }

        SessionItem item = sessionItems.get(position);
        if (item.mType != 2000 && item.uid != 10000 && item.mType != 2456) {
            ArrayList<DialogFactory.ListItem> datas = new ArrayList<>();
            datas.add(new DialogFactory.ListItem(ArbChatApplication.getResString(R.string.report_complain), 0));
            if (item.isBlack) {
                datas.add(new DialogFactory.ListItem(ArbChatApplication.getResString(R.string.to_unblack), 1));
            } else {
                datas.add(new DialogFactory.ListItem(ArbChatApplication.getResString(R.string.to_black), 1));
            }
            datas.add(new DialogFactory.ListItem(ArbChatApplication.getResString(R.string.delete), 2));
            datas.add(new DialogFactory.ListItem(ArbChatApplication.getResString(R.string.cancel), 3));
            dialog = DialogFactory.createListDialog(getContext(), datas, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    RoomChatListFragment fragment = RoomChatListFragment.this;
                    if (fragment.dialog != null) {
                        fragment.dialog.dismiss();
                    }
                    switch ((int) id) {
                        case 0: {//举报
                            // The report page opens only for positive uids. Its URL is
                            // Constants.reportPageUrl followed by the uid and then &source=2.
                            if (item.uid > 0) {
                                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                                intent.putExtra("actionbar_title", R.string.report_complain);
                                intent.putExtra("base_webview_url", Constants.reportPageUrl + item.uid + "&source=2");
                                startActivity(intent);
                            }
                            break;
                        }
                        case 1: {//加入黑名单
                            // Unblocking is requested at once, without confirmation. isBlack is
                            // not changed here; in this file only onEvent flips it.
                            if (item.isBlack) {
                                NewFocusFansUtil.getInstance().removeFromBlackList(item.uid);
                            } else {
                                final int uid = item.uid;
                                // The title, the content and the cancel action are set only when
                                // the dialog is first created. The positive action is replaced on
                                // every use, so it blocks the uid of the session pressed this time
                                // and not one captured by an earlier press.
                                if (fragment.confirmDialog == null) {
                                    fragment.confirmDialog = new RcConfirmDialog(getActivity());
                                    fragment.confirmDialog.setTitle(ArbChatApplication.getResString(R.string.confirm_add_black));
                                    fragment.confirmDialog.content = (ArbChatApplication.getResString(R.string.add_black_tip));
                                    fragment.confirmDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
                                    fragment.confirmDialog.negativeListener = new GTDialogInterface.OnClickListener(){
                                        @Override
                                        public void onButtonClick(RcDialog dialog, int index) {
                                            dialog.cancel();
                                        }

                                    };
                                }
                                fragment.confirmDialog.positiveText = ArbChatApplication.getResString(R.string.ok);
                                fragment.confirmDialog.positiveListener = new GTDialogInterface.OnClickListener(){
                                    @Override
                                    public void onButtonClick(RcDialog dialog, int index) {
                                        NewFocusFansUtil.getInstance().addToBlackList(uid);
                                    }
                                };
                                fragment.confirmDialog.show();
                            }

                            break;
                        }
                        case 2: {//删除
                            // Deletes the IM conversation with id c2c_ followed by the uid. Its
                            // result callbacks are empty, and the local cleanup below runs without
                            // waiting for the result.
                            V2TIMManager.getConversationManager().deleteConversation(Utils.formatArgs("c2c_%s", item.uid + ""), new V2TIMCallback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(int i, String s) {

                                }
                            });
                            // Writes 0 with a key built from the current user's uid, addInfoCard
                            // and the session's uid, so each pair of users has its own entry.
                            PublicSPUtil.getInstance().saveInt(0, ArbChatApplication.instance.getUid() + "addInfoCard" + item.uid);
                            // The database rows for the uid are deleted before the item leaves
                            // sessionItems. The empty view is then updated the same way as in
                            // onResume.
                            SessionDbHelper.getInstance(ArbChatApplication.instance).deleteByUid(item.uid);
                            sessionItems.remove(item);
                            adapter.moveCpSessionToTop();
                            if (adapter.getData().size() == 0) {
                                emptyView.showWithIconAndTextRes(R.drawable.no_msg_icon, R.string.no_msg);
                            } else {
                                emptyView.hide();
                            }
                            break;
                        }
                        // Cancel does nothing more, because the menu was already dismissed before
                        // the switch.
                        case 3: {//取消
                        }
                    }
                    // trackListView runs for every choice, including cancel.
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
            dialog.show();
        }
        return true;
    }
}
