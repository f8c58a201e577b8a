/*
 * Keeps the message tab's conversation list up to date. Rows load from the session database on
 * each resume; incoming IM messages update or create rows and move them to the top; bus events
 * delete or reorder rows. Two headers are inflated asynchronously into the list: a banner and a
 * pinned row whose title, time and unread badge refreshHeader draws from the title, unreadCount
 * and lastTime fields. System rows are told apart by mType (1234, 2000, 2456) or by uid 10000, and
 * clicks, long presses and updates branch on those values. User profiles for the rows are
 * refreshed through BatchUpdataUserInfoTask after new messages, on resume and whenever the tab
 * becomes visible.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.utils.BgHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.NewFansActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.adapter.SquareBannerAdatper;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.ImGiftItem;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.task.BatchUpdataUserInfoTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.ui.session.MsgListLoadMoreAdapter;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.GiftBoxWindowView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.banner.BannerView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UiHelpersKt;
import unnamed.ComposeUtilsKt;

/**
 * Registers itself as IM callback and event subscriber in onActivityCreated and drops both in
 * onDestroy, so those two calls must stay paired. It also serves as the adapter's click and
 * long-click listener. The adapter holds the visible rows, and the handlers below search it
 * linearly by uid or mType and act on the first match only, breaking out of the loop there.
 */
public class MsgListFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber, ImUtil.MsgCallback, View.OnClickListener, BaseRecyAdapter.OnItemClickListener, BaseRecyAdapter.OnItemLongClickListener, OnLoadMoreListener {

    /**
     * Vertical list of conversation rows; set up in onActivityCreated and used by onResume and the
     * -636 event to post adapter changes to the main thread.
     */
    public RecyclerView recyclerView;
    /**
     * Holds the visible rows plus the two async headers. Every update path removes a row and
     * reinserts it at position 0 to move it to the top.
     */
    public MsgListLoadMoreAdapter messageAdapter;
    /**
     * Holder for the pinned header row. It stays null until the msg_list_item layout finishes its
     * asynchronous inflation, and while it is null refreshHeader does nothing, not even storing
     * its arguments.
     */
    public MsgListLoadMoreAdapter.ViewHolder headerHolder;
    /**
     * Header title last applied by refreshHeader; an empty title passed later keeps this value.
     */
    public String title;
    /**
     * Header unread count; above 99 it shows as 99+, and at 0 or below the badge is hidden.
     */
    public int unreadCount;
    /**
     * Header time in milliseconds. refreshHeader receives seconds and multiplies by 1000; 0 means
     * no time has been set, which leaves the time text empty.
     */
    public long lastTime;
    public static final int DEFAULT_COUNT = 0;
    /**
     * Long-press menu currently shown. It is dismissed and cleared before a new one is built and
     * again in onDestroy, so at most one exists at a time.
     */
    public BaseDialog dialog;
    /**
     * Session list from the last database load in onResume. updateSystemSession and the 2000-row
     * click use it as a fallback when the adapter holds no matching row.
     */
    public ArrayList<SessionItem> cachedItems;
    /**
     * Reset to 0 on every resume.
     */
    public int loadState;
    /**
     * Banner inside the first async header; null until that layout's inflation callback has run.
     */
    public BannerView bannerView;
    public SquareBannerAdatper bannerAdapter;
    /**
     * Tip asking the user to turn on notifications; its visibility is decided once in
     * onActivityCreated and changed by its two buttons.
     */
    public RelativeLayout noticeTipLayout;
    public TextView noticeTextView;
    /**
     * Confirm dialog for closing the notification tip, created on first use and reused afterwards.
     */
    public RcConfirmDialog confirmDialog;
    /**
     * Picks between the singular and plural follow text for type 200 follow messages: a value
     * above 1 gives the plural.
     */
    public int followerCount;
    /**
     * Gift box entry, refreshed through updateView on resume and whenever the tab becomes visible.
     */
    public GiftBoxWindowView giftBoxView;

    public MsgListFragment() {
        new ArrayList<>();
    }

    /**
     * Applies the given values to the fragment's header fields and redraws the pinned row. time is
     * in seconds: 0 keeps the old time and an empty title keeps the old title, while unreadCount
     * is always replaced. Example: time 90 stores lastTime 90000 ms; the inflate callback later
     * passes lastTime / 1000, giving back 90, so the round trip keeps the value.
     */
    public static void refreshHeader(MsgListFragment fragment, String title, int unreadCount, long time) {
        MsgListLoadMoreAdapter.ViewHolder holder = fragment.headerHolder;
        // Until the header view exists the call is dropped entirely, because the fields are only
        // updated inside this block.
        if (holder != null && holder.itemView != null) {
            if (!TextUtils.isEmpty(title)) {
                fragment.title = title;
            }
            fragment.unreadCount = unreadCount;
            if (time != 0L) {
                fragment.lastTime = time * 1000L;
            }
            // The body view shows the stored title, so a call with an empty title redraws the
            // previous one.
            fragment.headerHolder.bodyView.setText(fragment.title);
            TextView timeView = fragment.headerHolder.timeView;
            String timeText;
            // A lastTime of 0 or less shows no time at all.
            if (fragment.lastTime > 0L) {
                long lastTime = fragment.lastTime;
                // 按今天、昨天、今年、往年选择时间格式
                Calendar messageDay = Calendar.getInstance();
                messageDay.setTimeInMillis(lastTime);
                Calendar today = Calendar.getInstance();
                // Yesterday is found by subtracting a day through Calendar, so month and year
                // rollovers work: on the first of a month it lands on the last day of the previous
                // month.
                Calendar yesterday = Calendar.getInstance();
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                int messageYear = messageDay.get(Calendar.YEAR);
                int todayYear = today.get(Calendar.YEAR);
                int messageMonth = messageDay.get(Calendar.MONTH);
                int todayMonth = today.get(Calendar.MONTH);
                int messageDate = messageDay.get(Calendar.DAY_OF_MONTH);
                int todayDate = today.get(Calendar.DAY_OF_MONTH);
                if (messageYear == todayYear && messageMonth == todayMonth && messageDate == todayDate) {
                    // Same day as now in year, month and day of month; all three must match, since
                    // matching the day of month alone would also hit the same date in other
                    // months.
                    timeText = DateUtil.formatTime(lastTime);
                } else if (messageYear == yesterday.get(Calendar.YEAR) && messageMonth == yesterday.get(Calendar.MONTH) && messageDate == yesterday.get(Calendar.DAY_OF_MONTH)) {
                    timeText = DateUtil.formatYesterdayTime(lastTime);
                } else if (messageYear == todayYear) {
                    // Reached only for days before yesterday. A day in the current calendar year
                    // gets the month-and-day format; any other year gets shortDateFormat. A
                    // yesterday that fell in the previous year was already caught by the branch
                    // above.
                    timeText = ComposeUtilsKt.formatDate(lastTime, DateUtil.monthDayFormat);
                } else {
                    timeText = ComposeUtilsKt.formatDate(lastTime, DateUtil.shortDateFormat);
                }
            } else {
                timeText = "";
            }
            timeView.setText(timeText);
            int count = fragment.unreadCount;
            if (count > 0) {
                // Example: 150 shows 99+ and 42 shows 42; zero or negative counts hide the badge
                // below.
                if (count > 99) {
                    fragment.headerHolder.unreadView.setText("99+");
                } else {
                    fragment.headerHolder.unreadView.setText(String.valueOf(count));
                }
                fragment.headerHolder.unreadView.setVisibility(View.VISIBLE);
            } else {
                fragment.headerHolder.unreadView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_msg_list,container,false);
    }
    @Override
    public final void onLoadMore() {
    }

    @Override
    public final void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public final void onLazyReport() {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The IM callback and the event subscription are the two registrations undone in
        // onDestroy. Event 3301 deletes a row by uid, and -636 moves rows to the top.
        ImUtil.getInstance().addCallback(this);
        EventBus.getInstance().subscribe(this,new int[] {
                3301,
                -636
        });
        // Passes a fixed label naming this page as the gift box's recharge entrance.
        giftBoxView = getView().findViewById(R.id.iv_gift_box);
        giftBoxView.setRecharge_entrance("消息页入口");
        //通知开启按钮
        noticeTipLayout = getView().findViewById(R.id.rl_open_notice_tip);
        // The saved date is written only when the user confirms closing the tip. An empty value
        // means the tip was never closed, so the permission check always runs.
        String lastCheckDate = PublicSPUtil.getInstance().getString("notice_enabled_check_date","");
        String todayDate = DateUtil.formatCompactDate(System.currentTimeMillis());
        boolean needRequest = false;

        // Decides whether the permission check runs at all. Both dates are parsed as integers, so
        // they must be all digits or parseInt throws. With a saved date, the check runs only when
        // the numeric difference is above 3 and the saved date is neither today nor one of the 3
        // days before; both tests must pass.
        if(TextUtils.isEmpty(lastCheckDate)) {
            needRequest = true;
        } else if(Integer.parseInt(todayDate) - Integer.parseInt(lastCheckDate) > 3 && !isWithinDays(lastCheckDate, 3)) {
            needRequest = true;
        }
        // Even when the check runs, the tip appears only while notifications are turned off for
        // the app. In every other case it stays hidden.
        if(needRequest) {
            if(! (NotificationManagerCompat.from(ArbChatApplication.instance).areNotificationsEnabled())) {
                noticeTipLayout.setVisibility(View.VISIBLE);
            } else {
                noticeTipLayout.setVisibility(View.GONE);
            }
        } else {
            noticeTipLayout.setVisibility(View.GONE);
        }
        ((TextView)getView().findViewById(R.id.tv_open_notice_tip)).setText(ArbChatApplication.getResString(R.string.open_notice_tip));
        noticeTextView = getView().findViewById(R.id.tv_open_notice);
        noticeTextView.setText(ArbChatApplication.getResString(R.string.open_notice));
        // If notifications are still off, tapping opens the system notification settings for this
        // package; if the user has turned them on since, the tip is just hidden.
        noticeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!(NotificationManagerCompat.from(ArbChatApplication.instance).areNotificationsEnabled())) {
                    startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName()));
                } else {
                    noticeTipLayout.setVisibility(View.GONE);
                }
            }
        });
        ((ImageView)getView().findViewById(R.id.iv_close_notice_tip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only confirming, not merely opening the dialog, hides the tip and saves today's
                // date. That date suppresses the tip on later creations of this view until the
                // date check above lets it through again.
                if(confirmDialog == null) {
                    confirmDialog = new RcConfirmDialog(getActivity());
                }
                confirmDialog.setTip(ArbChatApplication.getResString(R.string.no_open_notice_tip));
                confirmDialog.setConfirmClickListener(new RcConfirmDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        noticeTipLayout.setVisibility(View.GONE);
                        PublicSPUtil.getInstance().saveString("notice_enabled_check_date",DateUtil.formatCompactDate(System.currentTimeMillis()));
                    }
                });
                confirmDialog.show();
            }
        });


        recyclerView = (RecyclerView) getView().findViewById(R.id.listview);
        // Rows stack vertically; the adapter below reports item clicks and long clicks back to
        // this fragment.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        });
        messageAdapter = new MsgListLoadMoreAdapter(getActivity());
        messageAdapter.setOnItemClickListener(this);
        messageAdapter.setOnItemLongClickListener(this);
        messageAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.setAdapter(messageAdapter);

        // 空状态布局上边距
        ((RelativeLayout.LayoutParams)getView().findViewById(R.id.empty_rl).getLayoutParams()).topMargin = ViewUtil.dpToPx(235f);

        // Both header layouts are inflated off the main thread. Their callbacks run on the main
        // thread and add each view as an adapter header once it is ready, so the list can appear
        // before its headers do.
        AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(getActivity());
        asyncLayoutInflater.inflate(R.layout.head_banner, recyclerView, new AsyncLayoutInflater.OnInflateFinishedListener() {

            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // 异步加载创建完成
                messageAdapter.addHeaderView(view);
                // bannerView stays null until this callback has run.
                bannerView = view.findViewById(R.id.banner_layout);
            }
        });
        AsyncLayoutInflater itemLayoutInflater = new AsyncLayoutInflater(getActivity());
        itemLayoutInflater.inflate(R.layout.msg_list_item, recyclerView, new AsyncLayoutInflater.OnInflateFinishedListener() {

            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // 异步加载创建完成
                headerHolder = new MsgListLoadMoreAdapter.ViewHolder(view);
                messageAdapter.addHeaderView(view);
                // Draws the pinned row with whatever header values were set meanwhile. lastTime is
                // divided by 1000 because refreshHeader multiplies by 1000, and 0 stays 0, so no
                // time is set.
                refreshHeader(MsgListFragment.this, title, unreadCount, lastTime / 1000);
            }
        });
    }

    /** Whether the compact date (as DateUtil.formatCompactDate writes it) is today's or one of the given number of days before. */
    static boolean isWithinDays(String compactDate, int days) {
        Calendar day = Calendar.getInstance();
        // Compares days + 1 dates: with 3, today and the three days before it. Each candidate day
        // is formatted the same way as the stored string, so only an exact string match counts.
        for (int i = 0; i <= days; i++) {
            if (compactDate.equals(DateUtil.formatCompactDate(day.getTimeInMillis()))) {
                return true;
            }
            // Stepping back through Calendar keeps month and year boundaries right.
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return false;
    }

    @Override
    public final void onItemClick(BaseRecyAdapter baseRecyAdapter, View view, int i) {
        // Branches on mType first; any row whose mType is not 1234, 2000 or 2456 opens the private
        // chat for its uid.
        SessionItem sessionItem = messageAdapter.getItem(i);
        if (sessionItem.mType == 1234) {

            Intent intent = new Intent(getActivity(),BaseWebViewActivity.class);
            intent.putExtra("base_webview_url",Constants.announcementGiftUrl);
            ActivityUtil.startActivitySafely(getActivity(), intent);
            // Called with unread 0, empty body and time 0, updateSystemSession clears only the
            // unread count. It keeps the body and time, redraws the row without moving it and
            // creates no new row. The cast on the next line requires the host activity to be
            // MainActivity.
            updateSystemSession(0, "", 0L);
            ((MainActivity)getActivity()).loadStartupData();
        } else if (sessionItem.mType == 2000) {
            Intent intent = new Intent(getActivity(),BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", Constants.announcementFamilyUrl);
            ActivityUtil.startActivitySafely(getActivity(), intent);

            // 更新数据库
            String title = "";
            SessionItem matchedSession = null;
            // Resets the unread count of the first 2000 row in the adapter and redraws just that
            // row.
            for (int index = 0; index < messageAdapter.getListSize(); index++) {
                SessionItem item = messageAdapter.getItem(index);
                if (item.mType == 2000) {
                    matchedSession = item;
                    if (!TextUtils.isEmpty(title)) {
                        item.mBody = title;
                    }
                    item.mUnReadNum = 0;
                    messageAdapter.notifyItemChanged(index);
                    break;
                }
            }
            // Falls back to the rows of the last database load only when the adapter held none,
            // updating that object in memory.
            if (matchedSession == null && cachedItems != null) {
                for (int index = 0; index < cachedItems.size(); index++) {
                    SessionItem cacheItem = cachedItems.get(index);
                    if (cacheItem.mType == 2000) {
                        if (!TextUtils.isEmpty(title)) {
                            cacheItem.mBody = title;
                        }
                        cacheItem.mUnReadNum = 0;
                        if (!TextUtils.isEmpty(title)) {
                            cacheItem.mBody = title;
                        }
                        cacheItem.mUnReadNum = 0;
                        matchedSession = cacheItem;
                        break;
                    }
                }
            }
            // Persists the unread reset under type 2000 using the row found above; the following
            // cast again requires MainActivity as host.
            SessionDbHelper.getInstance(getContext()).saveByType(matchedSession,2000,true);
            ((MainActivity)getActivity()).loadStartupData();

        } else if (sessionItem.mType == 2456) {
            // Type 2456 is the new-fans row that type 200 follow messages update.
            Intent intent = new Intent(getActivity(),NewFansActivity.class);
            ActivityUtil.startActivitySafely(getActivity(), intent);
        }else{
            // Every other row opens the private chat keyed by its uid.
            Intent intent = new Intent(getActivity(),PrivateChatActivity.class);
            intent.putExtra("opposite_uid",sessionItem.uid);
            ActivityUtil.startActivitySafely(getActivity(), intent);
             }

    }
	
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onActivityCreated, so no IM message or bus event reaches
        // this destroyed fragment's views.
        EventBus.getInstance().unsubscribe(this);
        ImUtil.getInstance().removeCallback(this);
        // Dismissing an open menu here keeps its window from outliving the fragment.
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        switch (event.type) {
            case 3301:
                // payload1 must be an Integer holding the uid. Only the first matching row is
                // deleted, from the database first and then from the adapter.
                for (int i = 0; i < messageAdapter.getListSize(); i++) {
                    SessionItem item = messageAdapter.getItem(i);
                    if (item != null && item.uid == ((Integer) event.payload1).intValue()) {
                        SessionDbHelper.getInstance(getActivity()).deleteByUid(item.uid);
                        messageAdapter.remove(item);
                        break;
                    }
                }
                break;
            case -636:
                // payload5 is expected to be a list of session rows; the cast is unchecked, so a
                // wrong element type only fails when the rows are used.
                List<SessionItem> sessionItems = (List<SessionItem>) event.payload5;
                // Posted to the list so the adapter is changed on the main thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sessionItems == null) {
                            return;
                        }
                        // Each row is removed and reinserted at position 0, so the last row of the
                        // list ends on top. Example: rows A, B, C leave the top of the list as C,
                        // B, A.
                        for (int sessionItemIndex = 0;sessionItemIndex < sessionItems.size();sessionItemIndex++) {
                            SessionItem sessionItem = sessionItems.get(sessionItemIndex);
                            messageAdapter.remove(sessionItem);
                            messageAdapter.addData(0, sessionItem);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public final void onNewMessages(ArrayList<V2TIMMessage> list, boolean fromOnline) {
        // The whole batch is skipped only when the fragment is not resumed while its user-visible
        // hint is true; in any other state the messages are applied.
        if(!isResumed() && getUserVisibleHint()) {
            return;
        }
        // Overwritten by each message that names a user. After the loop it holds the uid from the
        // last such message, and only that user's profile is refreshed. A 1200 message with
        // fromUid 0 resets it to 0.
        int needRequestUid = 0;
        for (V2TIMMessage timMessage:list) {
            // Non-null at the end only when no existing row matched; it is then inserted at the
            // top after the try block. Each branch that updates an existing row sets it back to
            // null, so that row is not added a second time.
            SessionItem sessionItem = null;


            try {
                // Custom messages carry their type in the description JSON and, in most branches,
                // their payload in the data bytes decoded as UTF-8. Other messages are plain text,
                // image or sound.
                if (timMessage.getCustomElem() != null) {
                    JSONObject jsonObject = new JSONObject(timMessage.getCustomElem().getDescription());
                    // getInt throws when type is missing, and the catch below then skips this
                    // message. Types not handled below leave sessionItem null, so nothing is added
                    // for them.
                    int type = jsonObject.getInt("type");
                    final String text;
                    int sendUid;
                    // Type 500 updates the uid 10000 row, taking the text from the description
                    // itself rather than the data bytes; it requests no profile.
                    if (type == 500){
                        text = jsonObject.getString("text");
                        boolean hasData = false;
                        // Every matched branch follows the same steps: set the timestamp, raise
                        // the unread count by one, set the preview body, then remove the row and
                        // reinsert it at position 0 so it moves to the top.
                        for (int i = 0; i < messageAdapter.getListSize(); i++) {
                            sessionItem = messageAdapter.getItem(i);
                            if (sessionItem.uid == 10000) {
                                sessionItem.mTime = timMessage.getTimestamp();
                                sessionItem.mUnReadNum++;
                                sessionItem.mBody = text;
                                messageAdapter.remove(sessionItem);
                                messageAdapter.addData(0, sessionItem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            // A new row starts from SessionItem's initial unread count and gets
                            // one added.
                            sessionItem = new SessionItem();
                            sessionItem.uid = 10000;
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = text;
                        }
                    }else if (type == 201) {
                        // Type 201 is a gift. When the current user sent it, the row is keyed by
                        // the recipient and the text depends on the recipient's sex, with 0
                        // picking the boy string; otherwise the row is keyed by the sender.
                        // Example: from equal to the own uid and to 5 puts the text in row 5.
                        ImGiftItem item = null;
                        JSONObject json = new JSONObject(new String(timMessage.getCustomElem().getData(), Charset.forName("UTF-8")).toString());
                        item = JsonParser.parseFromString(ImGiftItem.class,json.toString());
                        String body = null;
                        int uid = 0;
                        // If the data does not parse into a gift, the message changes nothing and
                        // names no user.
                        if(item != null) {
                            if(item.getFrom() == ArbChatApplication.getInstance().getUid()) {
                                uid = item.getTo();
                                body = Utils.formatArgs(ArbChatApplication.getResString(item.getToSex() == 0 ? R.string.session_body_gift_boy : R.string.session_body_gift_girl),item.getNum(),item.getName());
                            } else {
                                uid = item.getFrom();
                                body  = Utils.formatArgs(ArbChatApplication.getResString(R.string.session_body_gift),item.getNum(),item.getName());
                            }
                            needRequestUid = uid;
                            boolean hasData = false;
                            for (int i= 0;i<messageAdapter.getListSize();i++) {
                                SessionItem litem = messageAdapter.getItem(i);
                                // Matching is by uid alone, so a gift updates whatever row that
                                // user already has, whatever its previous preview.
                                if (litem.uid == uid) {
                                    litem.mTime = timMessage.getTimestamp();
                                    litem.uid = uid;
                                    litem.mUnReadNum++;
                                    litem.mBody = body;
                                    messageAdapter.remove(litem);
                                    messageAdapter.addData(0,litem);
                                    hasData = true;
                                    break;
                                }
                            }
                            if (hasData) {
                                sessionItem = null;
                            } else {
                                sessionItem = new SessionItem();
                                sessionItem.mTime = timMessage.getTimestamp();
                                sessionItem.uid = uid;
                                sessionItem.mUnReadNum++;
                                sessionItem.mBody = body;
                            }
                        }
                    }   else if (type == 600) {
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), Charset.forName("UTF-8")).toString());
                        // Type 600: time_slot 1 picks the morning strings and any other value the
                        // night ones; cart_status 0 picks the for-self strings and any other value
                        // the second set. The score fills the string's placeholder.
                        int timeSlot = jsonObject1.getInt("time_slot");
                        int cartStatus = jsonObject1.getInt("cart_status");
                        int score = jsonObject1.getInt("score");
                        String body = "";
                        int uid = 0;
                        if(cartStatus == 0) {
                            body = Utils.formatArgs(ArbChatApplication.getResString(timeSlot == 1 ? R.string.morn_one_check_in_tip_for_self : R.string.night_one_check_in_tip_for_self), score);
                        } else {
                            body = Utils.formatArgs(ArbChatApplication.getResString(timeSlot == 1 ? R.string.morn_two_check_in_tips : R.string.night_two_check_in_tips), score);
                        }
                        // Integer.valueOf throws NumberFormatException for a non-numeric sender;
                        // the catch then skips the message.
                        uid = Integer.valueOf(timMessage.getSender());
                        needRequestUid = uid;
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == uid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.uid = Integer.valueOf(timMessage.getSender());
                                litem.mUnReadNum++;
                                litem.mBody = body;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = uid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = body;
                        }
                    } else if (type == 601) { //赠送自定义铃声通知
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), "utf-8"));
                        // Type 601 puts the ring name into the preview text and keys the row by
                        // the sender.
                        String ringName = jsonObject1.getString("ring_name");
                        String body  = Utils.formatArgs(ArbChatApplication.getResString(R.string.send_ring_text),ringName);
                        int uid = Integer.valueOf(timMessage.getSender());
                        needRequestUid = uid;
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == uid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.uid = Integer.valueOf(timMessage.getSender());
                                litem.mUnReadNum++;
                                litem.mBody = body;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = uid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = body;
                        }
                    } else if (type == 602) { // 强制断开cp关系消息
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(),"utf-8"));
                        String body = null;
                        // Type 602: ret 2 picks the forced-disconnect text, while a missing or
                        // other ret gives the general disconnect tip.
                        if (jsonObject1.has("ret") && jsonObject1.getInt("ret") == 2) {
                            body = ArbChatApplication.getResString(R.string.forced_disconnect_cp_for_receiveer);
                        } else {
                            body = ArbChatApplication.getResString(R.string.disconnect_cp_tip);
                        }
                        int uid = Integer.valueOf(timMessage.getSender());
                        needRequestUid = uid;
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == uid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.uid = Integer.valueOf(timMessage.getSender());
                                litem.mUnReadNum++;
                                litem.mBody = body;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = uid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = body;
                        }
                    } else if (type == 603) {
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(),"utf-8"));
                        // Type 603 marks the row as courting with the ring id and URL, both on the
                        // row in memory and, further down, in the database, whether or not the row
                        // already existed.
                        int ringId = jsonObject1.getInt("ringId");
                        String ringUrl = jsonObject1.getString("ringUrl");
                        String body = ArbChatApplication.getResString(R.string.courting_tip);
                        int uid = Integer.valueOf(timMessage.getSender());
                        needRequestUid = uid;
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == uid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.uid = uid;
                                litem.mUnReadNum++;
                                litem.ringId = ringId;
                                litem.ringUrl = ringUrl;
                                litem.courting = 1;
                                litem.mBody = body;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = uid;
                            sessionItem.mUnReadNum++;
                            sessionItem.ringId = ringId;
                            sessionItem.ringUrl = ringUrl;
                            sessionItem.courting = 1;
                            sessionItem.mBody = body;
                        }
                        // Runs after the list update for both existing and new rows, so the stored
                        // ring info matches what the row shows.
                        SessionDbHelper.getInstance(getActivity()).updateRingInfo(uid,1,ringUrl,ringId);
                    } else if (type == 700) {
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), "utf-8"));
                        // Type 700: an empty shareText falls back to the share-moment string for
                        // both existing and new rows.
                        String text1 = jsonObject1.getString("shareText");
                        int uid = Integer.valueOf(timMessage.getSender());
                        needRequestUid = uid;
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == uid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.uid = uid;
                                litem.mUnReadNum++;
                                litem.mBody = TextUtils.isEmpty(text1) ? ArbChatApplication.getResString(R.string.share_moment) : text1;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = uid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = TextUtils.isEmpty(text1) ? ArbChatApplication.getResString(R.string.share_moment) : text1;
                        }
                    }else if (type == 606) {
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), "utf-8"));
                        // Type 606 is keyed by to_uid rather than the sender. ret 1 gives the
                        // congratulation text and any other value the refusal text; the row's ring
                        // fields and courting flag are cleared.
                        int ret = jsonObject1.getInt("ret");
                        int toUid = jsonObject1.getInt("to_uid");
                        needRequestUid = toUid;
                        String text1 = ArbChatApplication.getResString(ret == 1 ? R.string.congratulations_for_cp : R.string.courting_status_refuse_tip_for_sender);
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == toUid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.uid = toUid;
                                litem.mUnReadNum++;
                                litem.mBody = text1;
                                litem.ringId = 0;
                                litem.ringUrl = "";
                                litem.courting = 0;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = toUid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = text1;
                            sessionItem.ringId = 0;
                            sessionItem.ringUrl = "";
                            sessionItem.courting = 0;
                        }
                    } else if (type == 607) { //同意或直接拒绝断开拒绝
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), "utf-8"));
                        int ret = jsonObject1.getInt("ret");
                        int toUid = jsonObject1.getInt("to_uid");
                        needRequestUid = toUid;
                        String text1 = null;
                        // Type 607, keyed by to_uid: ret 1 gives the agreement text and ret 3 the
                        // refusal text.
                        switch (ret) {
                            case 1:
                                text1 = ArbChatApplication.getResString(R.string.agree_disconnect_cp_for_sender);
                                break;
                            case 3:
                                text1 = ArbChatApplication.getResString(R.string.refuse_disconnect_cp_for_sender);
                                break;
                            default:
                                text1 = ArbChatApplication.getResString(0);
                                break;
                        }
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == toUid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.uid = toUid;
                                litem.mUnReadNum++;
                                litem.mBody = text1;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = toUid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = text1;
                        }
                    } else if (type == 608) { //cp等级升级
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), "utf-8"));
                        // Type 608 reads with optInt, so a missing level or touid comes back as 0
                        // instead of throwing.
                        int level = jsonObject1.optInt("level");
                        String text1 = Utils.formatArgs(ArbChatApplication.getResString(R.string.cp_level_upgrade_text), level);
                        int toUid = jsonObject1.optInt("touid");
                        needRequestUid = toUid;
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == toUid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.uid = toUid;
                                litem.mUnReadNum++;
                                litem.mBody = text1;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = toUid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = text1;
                        }
                    } else if (type == 609) {
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), "utf-8"));
                        // Type 609 keys the row by the from field of the data, read with optInt.
                        sendUid = jsonObject1.optInt("from");
                        needRequestUid = sendUid;
                        String text1 = ArbChatApplication.getResString(R.string.cp_memorial_day_invite);
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == sendUid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.uid = sendUid;
                                litem.mUnReadNum++;
                                litem.mBody = text1;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = sendUid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = text1;
                        }
                    } else if (type == 1200) {
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), "utf-8"));
                        int uid = jsonObject1.optInt("fromUid");
                        needRequestUid = uid;
                        String text1 = jsonObject1.optString("msg");
                        // Type 1200: a fromUid of 0, whether missing or zero, leaves the list
                        // untouched.
                        if (uid != 0) {
                            boolean hasData = false;
                            for (int i= 0;i<messageAdapter.getListSize();i++) {
                                SessionItem litem = messageAdapter.getItem(i);
                                if (litem.uid == uid) {
                                    litem.mTime = timMessage.getTimestamp();
                                    litem.uid = uid;
                                    litem.mUnReadNum++;
                                    litem.mBody = text1;
                                    messageAdapter.remove(litem);
                                    messageAdapter.addData(0,litem);
                                    hasData = true;
                                    break;
                                }
                            }
                            if (hasData) {
                                sessionItem = null;
                            } else {
                                sessionItem = new SessionItem();
                                sessionItem.mTime = timMessage.getTimestamp();
                                sessionItem.uid = uid;
                                sessionItem.mUnReadNum++;
                                sessionItem.mBody = text1;
                            }
                        }
                    } else if (type == 1500) {
                        // Type 1500 parses the data into a BannerInfo through a Gson TypeToken,
                        // and its share_title becomes the preview. The row is keyed by the
                        // message's user ID, parsed with parseIntSafe rather than valueOf.
                        BannerInfo bannerInfo = (BannerInfo)JsonParser.parseFromStringWithType(new String(timMessage.getCustomElem().getData(), Charset.forName("UTF-8")).toString(),new TypeToken<BannerInfo>() {
                        }.getType());
                        int uid = Utils.parseIntSafe(timMessage.getUserID());
                        needRequestUid = uid;
                        String text1 = bannerInfo.share_title;
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == uid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.uid = uid;
                                litem.mUnReadNum++;
                                litem.mBody = text1;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = uid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = text1;
                        }
                    } else if (type == 1600) {
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), "utf-8"));
                        // Type 1600 reads with getInt and getString, so a missing touid or text
                        // throws and the message is skipped.
                        int toUid = jsonObject1.getInt("touid");
                        needRequestUid = toUid;
                        String text1 = jsonObject1.getString("text");
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == toUid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.mUnReadNum++;
                                litem.mBody = text1;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = toUid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = text1;
                        }
                    } else if (type == 1700) {
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), "utf-8"));
                        // Type 1700 shows the birthday invite text in the row of the from user.
                        int fromUid = jsonObject1.optInt("from");
                        needRequestUid = fromUid;
                        String text1 = ArbChatApplication.getResString(R.string.birthday_party_invite);
                        boolean hasData = false;
                        for (int i= 0;i<messageAdapter.getListSize();i++) {
                            SessionItem litem = messageAdapter.getItem(i);
                            if (litem.uid == fromUid) {
                                litem.mTime = timMessage.getTimestamp();
                                litem.mUnReadNum++;
                                litem.mBody = text1;
                                messageAdapter.remove(litem);
                                messageAdapter.addData(0,litem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = fromUid;
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = text1;
                        }
                    } else if (type == 200) {
                        JSONObject jsonObject1 = new JSONObject(new String(timMessage.getCustomElem().getData(), "utf-8"));
                        // Type 200 is handled only for msgType 3, a follow. The text is the
                        // follower's nick followed by the follow string. The target is the 2456
                        // row, matched by mType rather than uid, so no profile is requested.
                        if (jsonObject1.getInt("msgType") == 3) {
                            String nick = jsonObject1.getString("nick");
                            String text1 = nick + ArbChatApplication.getResString(followerCount > 1 ? R.string.chat_follows_you : R.string.chat_follow_you);
                            boolean hasData = false;
                            for (int i= 0;i<messageAdapter.getListSize();i++) {
                                SessionItem litem = messageAdapter.getItem(i);
                                if (litem.mType == 2456) {
                                    litem.mTime = timMessage.getTimestamp();
                                    litem.mUnReadNum++;
                                    litem.mBody = text1;
                                    messageAdapter.remove(litem);
                                    messageAdapter.addData(0,litem);
                                    hasData = true;
                                    break;
                                }
                            }
                            if (hasData) {
                                sessionItem = null;
                            } else {
                                sessionItem = new SessionItem();
                                sessionItem.mTime = timMessage.getTimestamp();
                                // A new follow row is identified only by mType 2456; no uid is
                                // assigned to it.
                                sessionItem.mType = 2456;
                                sessionItem.mUnReadNum++;
                                sessionItem.mBody = text1;
                            }
                        }
                    }
                } else {
                    // Plain messages are keyed by the numeric sender. Sender 10000 takes its text
                    // element directly, and a missing text element there throws and is caught.
                    int sendUid = Integer.valueOf(timMessage.getSender());
                    needRequestUid = sendUid;
                    if (sendUid == 10000) {
                        String text = timMessage.getTextElem().getText();
                        boolean hasData = false;
                        for (int i = 0; i < messageAdapter.getListSize(); i++) {
                            sessionItem = messageAdapter.getItem(i);
                            if (sessionItem.uid == 10000) {
                                sessionItem.mTime = timMessage.getTimestamp();
                                sessionItem.mUnReadNum++;
                                sessionItem.mBody = text;
                                messageAdapter.remove(sessionItem);
                                messageAdapter.addData(0, sessionItem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.uid = sendUid;
                            sessionItem.mUnReadNum++;
                            // On a new 10000 row an empty text falls back to the share-moment
                            // string; an existing row takes the text as it is.
                            sessionItem.mBody = TextUtils.isEmpty(text) ? ArbChatApplication.getResString(R.string.share_moment) : text;
                        }
                    } else {
                        String body = "";
                        // Text wins over image and image over sound; any other content leaves the
                        // preview empty.
                        if (timMessage.getTextElem() != null) {
                            body = timMessage.getTextElem().getText();
                        } else if (timMessage.getImageElem() != null) {
                            body = ArbChatApplication.getResString(R.string.msg_pic);
                        } else if (timMessage.getSoundElem() != null) {
                            body = ArbChatApplication.getResString(R.string.msg_voice);
                        }

                        boolean hasData = false;
                        for (int i = 0; i < messageAdapter.getListSize(); i++) {
                            sessionItem = messageAdapter.getItem(i);
                            if (sessionItem.uid == sendUid) {
                                sessionItem.mTime = timMessage.getTimestamp();
                                sessionItem.mUnReadNum++;
                                sessionItem.mBody = body;
                                messageAdapter.remove(sessionItem);
                                messageAdapter.addData(0, sessionItem);
                                hasData = true;
                                break;
                            }
                        }
                        if (hasData) {
                            sessionItem = null;
                        } else {
                            sessionItem = new SessionItem();
                            sessionItem.uid = sendUid;
                            sessionItem.mTime = timMessage.getTimestamp();
                            sessionItem.mUnReadNum++;
                            sessionItem.mBody = body;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading one message is printed and only that message is
                // skipped; the loop goes on with the next one.
                e.printStackTrace();
            }
            if (sessionItem != null) {
                // Inserted at position 0, so new conversations appear on top.
                messageAdapter.addData(0, sessionItem);
            }
        }
        if (needRequestUid != 0) {
            // The uid is passed as a string, and the profile task runs on the short-task pool
            // rather than on the caller's thread.
            BatchUpdataUserInfoTask task = new BatchUpdataUserInfoTask(UiHelpersKt.concatIntString(needRequestUid,""));
            ThreadPool.getInstance().executeShort(task);
        }
    }

    @Override
    public final boolean onItemLongClick(View view, int i) {
        // Clears any earlier menu before deciding, so a long press on a system row also closes it.
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        SessionItem sessionItem = messageAdapter.getItem(i);
        // System rows (mTypes 1234, 2000, 2456 and uid 10000) get no menu; returning true still
        // consumes the long press.
        if(sessionItem.mType == 1234 || sessionItem.mType == 2000 || sessionItem.uid == 10000 || sessionItem.mType == 2456){
            return true;
        }
        ArrayList<DialogFactory.ListItem> items = new ArrayList<>();
        // Report and block are offered only for rows with a positive uid. Delete and cancel always
        // appear; the itemIds are 0 to 3 in that order.
        if(sessionItem.uid > 0) {
            items.add(new DialogFactory.ListItem(ArbChatApplication.getResString(R.string.report_complain), 0));
            items.add(new DialogFactory.ListItem(ArbChatApplication.getResString(R.string.to_black), 1));
        }

        items.add(new DialogFactory.ListItem(ArbChatApplication.getResString(R.string.delete), 2));
        items.add(new DialogFactory.ListItem(ArbChatApplication.getResString(R.string.cancel), 3));
        dialog = DialogFactory.createListDialog(getContext(), items, new DialogFactory.ListDialogClickListener() {
            @Override
            public void onClick(DialogFactory.ListItem item) {
                // Only itemId 2 has an action: the row is deleted from the database by uid and then
                // from the adapter.
                if (item.itemId == 2) {
                    SessionDbHelper.getInstance(getContext()).deleteByUid(sessionItem.uid);
                    messageAdapter.remove(sessionItem);
                }
            }
        });
        dialog.show();
        // Returning true stops the press from also firing as a click.
        return true;
    }

    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {
        // Each time the tab becomes visible, this checks for a notice, requests the IM number,
        // refreshes the row users' profiles in the background and updates the gift box.
        if(isVisibleToUser) {
            HashMap<String,Object> map = new HashMap<>();
            // Adds the app's uid, then the token and the action name, to the notice request.
            UiHelpersKt.putAppValue(ArbChatApplication.instance,map,"uid");
            map.put("token",ArbChatApplication.instance.getToken());
            map.put("action","notice.checkNotice");
            HttpsUtils.requestWithAction(Constants.indexUrl, "notice.checkNotice", HttpsUtils.HttpMethod.POST, map, new HttpsUtils.StringCallback() {

                @Override
                public void onSuccess(HashMap<String, List<String>> hashMap, String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int returnValue = json.getInt("return");
                        JSONObject dataJson = json.getJSONObject("data");
                        // Only return 0 with HasNotice 1 opens a page, and the Notice content
                        // field is used as that page's URL. A missing data object or other JSON
                        // error lands in the empty catch, so nothing opens.
                        if (returnValue == 0) {
                            int hasNotice = dataJson.getInt("HasNotice");
                            if (hasNotice == 1) {
                                JSONObject noticeJson = dataJson.getJSONObject("Notice");

                                Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                                intent.putExtra("base_webview_url", noticeJson.getString("content"));
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {

                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {

                }
            }, 0, null);
            HashMap<String, Object> imNumberMap = ApiUtils.createRequestMap("Action/UsersRoamMsg.getIMNum");
            HttpsUtils.requestWithAction(Constants.indexUrl, "Action/UsersRoamMsg.getIMNum", HttpsUtils.HttpMethod.POST, imNumberMap, new HttpsUtils.StringCallback() {
                @Override
                public void onSuccess(HashMap<String, List<String>> hashMap, String content) {
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {

                }
            }, 0, null);
            // Skipped for an empty list, since there would be no users to refresh.
            if (messageAdapter.getListSize() > 0) {
                // The rows are copied on this thread before posting, so the background refresh
                // walks a snapshot that later adapter changes do not alter.
                final ArrayList<SessionItem> rows = new ArrayList<SessionItem>(messageAdapter.getData());
                BgHandler.postNow(new Runnable() {
                    @Override
                    public void run() {
                        refreshProfiles(rows);
                    }
                });
            }
            giftBoxView.updateView();
        }
    }
    
	/**
	 * Updates the system row (mType 1234), creating it if needed, then saves it. time is stored as
	 * given, with no unit change. Time 0 keeps the old time, an empty body keeps the old body, and
	 * the unread count is always replaced.
	 */
	public final void updateSystemSession(int unreadNum, String body, long time) {
        SessionItem sessionItem = null;
        for (int i = 0; i < messageAdapter.getListSize(); i++) {
            SessionItem item = messageAdapter.getItem(i);
            if (item.mType == 1234) {
                sessionItem = item;
                if (time > 0) {
                    item.mTime = time;
                }
                if (!TextUtils.isEmpty(body)) {
                    item.mBody = body;
                }
                item.mUnReadNum = unreadNum;
                // The row moves to the top only for a positive time that differs from the latest
                // time stored for type 1234; the same time, or time 0, just redraws it in place.
                // Example: stored 50 and passed 60 moves it; passed 50 redraws it.
                if (time > 0 && SessionDbHelper.getInstance(getActivity()).latestTimeByType(1234) != time) {
                    messageAdapter.remove(sessionItem);
                    messageAdapter.addData(0, sessionItem);
                } else {
                    messageAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
        // Falls back to the rows from the last database load when the adapter has no system row;
        // the change stays in memory until the save below.
        if (sessionItem == null && cachedItems != null) {
            for (int i =0; i < cachedItems.size(); i++) {
                SessionItem item = cachedItems.get(i);
                if (item.mType == 1234) {
                    sessionItem = item;
                    if (time > 0) {
                        sessionItem.mTime = time;
                    }
                    if (!TextUtils.isEmpty(body)) {
                        sessionItem.mBody = body;
                    }
                    sessionItem.mUnReadNum = unreadNum;
                    if (time > 0) {
                        sessionItem.mTime = time;
                    }
                    if (!TextUtils.isEmpty(body)) {
                        sessionItem.mBody = body;
                    }
                    sessionItem.mUnReadNum = unreadNum;
                    break;
                }
            }
        }
        // A new system row is created only for a positive time, so a call with time 0 never adds
        // one.
        if (sessionItem == null && time > 0) {
            sessionItem = new SessionItem();
            sessionItem.mType = 1234;
            sessionItem.mBody = body;
            sessionItem.mTime = time;
            sessionItem.mUnReadNum = unreadNum;
            messageAdapter.addData(0, sessionItem);
        }
        // Persists under type 1234 with whatever row was found or created above.
        SessionDbHelper.getInstance(getContext()).saveByType(sessionItem, 1234, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadState = 0;
        // The database read runs on the background handler. The list is swapped on the main thread
        // by posting to the RecyclerView, while the profile refresh runs right here in the
        // background.
        BgHandler.postNow(new Runnable() {
            @Override
            public void run() {
                // The saved sessions, newest first, replace the list.
                final ArrayList<SessionItem> items = SessionDbHelper.getInstance(ArbChatApplication.instance).listSessions();
                // A null result leaves the current list and cachedItems unchanged.
                if (items != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // cachedItems and the adapter are set together, so the fallbacks in
                            // onItemClick and updateSystemSession see this same load.
                            cachedItems = items;
                            messageAdapter.replaceData(items);
                        }
                    });
                    // Runs right after posting, so the profile requests may start before the list
                    // is swapped.
                    refreshProfiles(items);
                }
            }
        });
        // Called on the main thread right away, independent of the background load.
        giftBoxView.updateView();
    }

    /**
     * Asks, off the main thread, for the profiles (nick, avatar) of the rows' users. Event -636
     * moves each answered row to the top in turn, so they are asked for oldest first.
     */
    public final void refreshProfiles(List<SessionItem> rows) {
        ArrayList<Integer> uids = new ArrayList<>();
        // Walks from the end to the start. uid 0 or below and the 10000 row are skipped, and a
        // repeated uid is kept once. Example: uids 7, 3, 7, 10000, 0 give the request list 7, 3.
        for (int i = rows.size() - 1; i >= 0; i--) {
            SessionItem item = rows.get(i);
            if (item.uid > 0 && item.uid != 10000 && !uids.contains(item.uid)) {
                uids.add(item.uid);
            }
        }
        // The task runs synchronously on the calling thread, which is why both callers invoke this
        // from the background handler.
        new BatchUpdataUserInfoTask(uids).run();
    }

    @Override
    public final void onClick(View v) {
        // Only reports the click to the analytics helper; no other action follows.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
