/*
 * Shows a paged fans list (queryType 2) or follow list (other values), with row actions to open a
 * profile, chat, follow or unfollow. Requests go through NewFocusFansUtil, and their results come
 * back later as EventBus events; onCreate subscribes to a different set of types per mode, and
 * onDestroy drops the subscription. List events append each raw page to loadedItems and copy the
 * non-banned entries into focusUsers, which the adapter displays; loadOffset then drives the next
 * page. Follow and unfollow events change single rows, found either by position or by user id.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.FocusListAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.NewUserItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class FansListActivity extends BasicActivity
        implements FocusListAdapter.OnItemClickListener
        , EventBus.EventSubscriber
        , FocusListAdapter.OnFocusClickListener
        , OnLoadMoreListener
        , View.OnClickListener {

    /**
     * Read from "extra_query_type" with a default of 2; the branches in this class test only for
     * 2, and any other value takes the follow-list side, including which event types are
     * subscribed and sent.
     */
    public int queryType; //2-粉丝  1-关注

    public PtrFrameLayout refreshLayout;
    public LoadingDialogView loadingView;
    public RecyclerView recyclerView;
    public FocusListAdapter adapter;
    /**
     * This is the filtered list the adapter shows. It is handed to the adapter by reference, so
     * rows change by mutating it and then calling notify; positions from clicks and events index
     * this list, not loadedItems.
     */
    public ArrayList focusUsers;
    public NoDataView2 emptyView;
    public RcConfirmDialog cancelFollowDialog;
    public int btnType; //1-关注/粉丝  其他-聊天
    /**
     * Saved because the unfollow dialog and its listener are built once and reused; the confirm
     * handler reads this field, so it acts on the row clicked most recently.
     */
    public int clickedPosition;
    /**
     * The number of raw items already fetched, sent as the request offset; 0 marks a fresh load,
     * whose result clears both lists first.
     */
    public int loadOffset;

    /**
     * Holds every item returned so far, banned ones included, so its size stays the true paging
     * offset. Example: a first page of 20 with 2 banned users leaves 20 here and 18 in focusUsers,
     * and the next request uses offset 20.
     */
    public ArrayList loadedItems;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        queryType = getIntent().getIntExtra("extra_query_type", 2);
        btnType = getIntent().getIntExtra("extra_btn_type", 1);
        refreshLayout = findViewById(R.id.store_house_ptr_frame);
        // Pull to refresh resets the offset, so the list event that answers it replaces the
        // contents instead of appending to them.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadOffset = 0;
                if (queryType == 2) {
                    NewFocusFansUtil.getInstance().loadList(2, loadOffset);
                } else {
                    NewFocusFansUtil.getInstance().loadList(1, loadOffset);
                }
            }
        });
        PtrClassicDefaultHeader mPtrClassicDefaultHeader = new PtrClassicDefaultHeader(this);
        refreshLayout.setHeaderView(mPtrClassicDefaultHeader);
        refreshLayout.addPtrUIHandler(mPtrClassicDefaultHeader);
        loadingView = findViewById(R.id.loading_view);
        focusUsers = new ArrayList();
        loadedItems = new ArrayList();
        emptyView = findViewById(R.id.activity_fans_list_emptyview);
        emptyView.setOnClickListener(this);
        // btnType decides whether the row button follows or opens a chat; see onFocusClick.
        adapter = new FocusListAdapter(btnType, focusUsers);
        adapter.itemClickListener = this;
        adapter.focusClickListener = this;
        adapter.setOnLoadMoreListener(this);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager();
        recyclerView = findViewById(R.id.activity_fans_list_ptr_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        loadOffset = 0;
        if (queryType == 2) {
            ToolBarUtil.setBackButtonByRes(
                    getToolbar(), this, R.string.all_fans, navigationListener);
            // Fans mode listens for 3101 and 3201, the types it passes to followWithEvent and
            // unfollowWithEvent, plus 305 for list pages. Follow mode uses 3102, 3202 and 310
            // instead, and both modes handle 3103, 3203 and 3105 by user id.
            EventBus.getInstance().subscribe(
                    this, 3101,
                    3201,
                    3103,
                    3203,
                    3105,
                    305);
            // Without a network no request is sent; the no-network empty view is shown instead,
            // and tapping it retries through onClick.
            if (NetUtil.isNetworkConnected()) {
                loadingView.show();
                NewFocusFansUtil.getInstance().loadList(2, loadOffset);
            } else {
                RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                emptyView.showNoNetwork();
            }
        } else {
            ToolBarUtil.setBackButtonByRes(
                    getToolbar(), this, R.string.all_focus, navigationListener);
            EventBus.getInstance().subscribe(
                    this, 3102,
                    3202,
                    3103,
                    3203,
                    3105,
                    310);
            if (NetUtil.isNetworkConnected()) {
                loadingView.show();
                NewFocusFansUtil.getInstance().loadList(1, loadOffset);
            } else {
                RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
                emptyView.showNoNetwork();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops late replies from reaching this destroyed activity; onEvent also
        // returns early while the activity is finishing.
        EventBus.getInstance().unsubscribe(this);
        if (null != cancelFollowDialog) {
            // The reusable dialog is dismissed and dropped so it does not outlive the activity's
            // window.
            cancelFollowDialog.dismiss();
            cancelFollowDialog = null;
        }
        loadingView.hide();
    }

    @Override
    public final void onItemClick(int position, View view) {// 点击列表item的响应
        Intent intent = new Intent(this, UserSpaceActivity.class);
        // position comes from the adapter, so it indexes focusUsers, the filtered list.
        intent.putExtra("key_uid", ((FocusUser) focusUsers.get(position)).mUid);
        ActivityUtil.startActivitySafely(this, intent);
    }

    @Override
    public final void onLoadMore() {
        // The offset is the raw count in loadedItems, not the size of focusUsers, so banned users
        // that were filtered out of the display still advance paging.
        loadOffset = loadedItems.size();
        NewFocusFansUtil.getInstance().loadList(queryType, loadOffset);
    }

    // 按事件中的用户id同步列表中该用户的关注状态
    public final void updateFocusState(EventBus.Event event, boolean isFocus) {
        // payload4 holds the user id as an Integer. The loop does not stop at the first match, so
        // each row with that id is updated, and in fans mode the mutual flag follows isFocus.
        int size = focusUsers.size();
        for (int i = 0; i < size; i++) {
            FocusUser tmpUser = (FocusUser) focusUsers.get(i);
            if (tmpUser.mUid == ((Integer) event.payload4).intValue()) {
                tmpUser.isFocus = isFocus;
                if (queryType == 2)
                    tmpUser.isEachFocus = isFocus;
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        // Events that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        switch (event.type) {
            // These are position-based follow and unfollow results. Handling ends when
            // showErrorToast returns true, and rows change only for sticky events; payload1 is the
            // row position, and the size check skips a position past the current list end, for
            // example after a refresh shrank it.
            case 3201:
                if (event.showErrorToast()) {
                    return;
                }
                if (event.sticky) {
                    if (null != focusUsers && focusUsers.size() > (int)
                            event.payload1) {
                        FocusUser tmpUser = (FocusUser) focusUsers.get((int)
                                event.payload1);
                        tmpUser.isFocus = false;
                        if (queryType == 2) {
                            tmpUser.isEachFocus = false;
                        }
                        adapter.notifyItemChanged((int)event.payload1);
                    }
                }
                break;
            // Same as above with isFocus set to true; 3102 below is the follow-mode twin, and 3202
            // the follow-mode unfollow.
            case 3101:
                if (event.showErrorToast()) {
                    return;
                }
                if (event.sticky) {
                    if (null != focusUsers && focusUsers.size() > (int)
                            (event.payload1)) {
                        FocusUser tmpUser = (FocusUser) focusUsers.get((int)
                                (event.payload1));
                        tmpUser.isFocus = true;
                        if (queryType == 2) {
                            tmpUser.isEachFocus = true;
                        }
                        adapter.notifyItemChanged((int)(event.payload1));
                    }
                }
                break;
            case 3102:
                if (event.showErrorToast()) {
                    return;
                }
                if (event.sticky) {
                    if (null != focusUsers && focusUsers.size() > (int)
                            (event.payload1)) {
                        FocusUser tmpUser = (FocusUser) focusUsers.get((int)
                                (event.payload1));
                        tmpUser.isFocus = true;
                        if (queryType == 2) {
                            tmpUser.isEachFocus = true;
                        }
                        adapter.notifyItemChanged((int)(event.payload1));
                    }
                }
                break;
            case 3202:
                if (event.showErrorToast()) {
                    return;
                }
                if (event.sticky) {
                    if (null != focusUsers && focusUsers.size() > (int)
                            event.payload1) {
                        FocusUser tmpUser = (FocusUser) focusUsers.get((int)
                                event.payload1);
                        tmpUser.isFocus = false;
                        if (queryType == 2) {
                            tmpUser.isEachFocus = false;
                        }
                        adapter.notifyItemChanged((int)event.payload1);
                    }
                }
                break;
            // List pages for either mode. Both stop the loading view and the pull-to-refresh, and
            // a non-sticky event only re-enables load more and changes no data.
            case 305:
            case 310:
                loadingView.hide();
                refreshLayout.refreshComplete();
                if (!event.sticky) {
                    adapter.finishLoadMore(true);
                }
                if (event.sticky) {
                    // payload3 carries the new page as a list.
                    ArrayList feedList = (ArrayList) event.payload3;
                    if (loadOffset == 0) {
                        focusUsers.clear();
                        loadedItems.clear();
                    }
                    loadedItems.addAll(feedList);
                    // Only the new tail is filtered. With loadOffset 20 and a 15-item page,
                    // indices 20 to 34 are checked, and entries that have a user info and an
                    // isBanned other than 1 are appended.
                    for (int i = loadOffset; i < loadedItems.size(); i++) {
                        NewUserItem item = (FocusUser) loadedItems.get(i);
                        NewUserInfo userInfo = item.mUserInfo;
                        if (userInfo != null && userInfo.isBanned != 1) {
                            focusUsers.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // An empty page turns load more off; any other page keeps it on.
                    if (feedList.size() == 0) {
                        adapter.finishLoadMore(false);
                    } else {
                        adapter.finishLoadMore(true);
                    }
                    // The empty view depends on focusUsers, so it also shows when loadedItems has
                    // entries that were all banned.
                    if (focusUsers.size() == 0) {
                        if (queryType == 2) {
                            emptyView.showWithIconAndTextRes(R.drawable.no_fans,
                                    R.string.no_fan);
                        } else {
                            emptyView.showWithIconAndTextRes(R.drawable.no_concern,
                                    R.string.no_concern);
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                break;
            // These carry a user id in payload4 instead of a position, so rows are matched through
            // updateFocusState; 3103 and 3105 mark the user as followed, and 3203 clears it.
            case 3103:
            case 3105:
                if (event.sticky) {
                    updateFocusState(event, true);
                }
                break;
            case 3203:
                if (event.sticky) {
                    updateFocusState(event, false);
                }
                break;
        }
    }

    @Override
    public final void onFocusClick(int position) { // 聊天或关注
        // Kept in a field for the confirm listener of the shared dialog.
        clickedPosition = position;
        FocusUser tmpUser = (FocusUser) focusUsers.get(position);
        // btnType 1 toggles follow; any other value opens a private chat with the row's user.
        if (btnType == 1) {
            if (tmpUser.isFocus) { // 已经关注了该用户,点击关注,取消关注
                // The dialog is built lazily the first time and reused for later rows.
                if (cancelFollowDialog == null) {
                    cancelFollowDialog = new RcConfirmDialog(this);
                    cancelFollowDialog.messageGravity = Gravity.CENTER;
                    cancelFollowDialog.setTitle(ArbChatApplication.getResString(
                            R.string.cancel_focus));
                    cancelFollowDialog.message = ArbChatApplication.getResString(
                            R.string.is_cancel_focus);
                    // The positive button carries the "no" text and only closes the dialog; the
                    // negative button carries "yes" and performs the unfollow.
                    cancelFollowDialog.positiveText = ArbChatApplication.getResString(R.string.no);
                    cancelFollowDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onButtonClick(RcDialog dialog, int which) {
                            dialog.cancel();
                        }
                    };
                    cancelFollowDialog.negativeText = ArbChatApplication.getResString(R.string.yes);
                    cancelFollowDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onButtonClick(RcDialog dialog, int which) {
                            dialog.cancel();
                            // clickedPosition is read at confirm time, so the unfollow targets the
                            // row that opened the dialog most recently.
                            FocusUser cancelFocus = (FocusUser) focusUsers.get(clickedPosition);
                            // The event type passed here must be one subscribed in onCreate for
                            // this mode, or the row will not change when the result arrives.
                            if (queryType == 2) {
                                NewFocusFansUtil.getInstance().
                                        unfollowWithEvent(cancelFocus.mUid,
                                                3201,
                                                clickedPosition);
                            } else {
                                NewFocusFansUtil.getInstance().
                                        unfollowWithEvent(cancelFocus.mUid,
                                                3202,
                                                clickedPosition);
                            }
                        }
                    };
                }
                cancelFollowDialog.show();
            } else { // 还没有关注该用户,点击关注,进行关注
                // The row position goes along with the request, and the 3101 and 3102 handlers
                // update the row at payload1.
                if (queryType == 2) {
                    NewFocusFansUtil.getInstance().followWithEvent(tmpUser.mUid,
                            3101, position);
                } else {
                    NewFocusFansUtil.getInstance().followWithEvent(tmpUser.mUid,
                            3102, position);
                }
            }
        } else {// 跳转到聊天页面
            Intent intent = new Intent(this, PrivateChatActivity.class);
            intent.putExtra("opposite_uid", tmpUser.mUid);
            startActivity(intent);
        }
    }

    @Override  //空视图的点击响应
    @SensorsDataInstrumented
    public void onClick(View v) {
        // This retries from the empty view; the offset resets to 0, so the answer replaces both
        // lists.
        if (v.getId() == R.id.no_data_root_layout) { // 加载数据,关注粉丝时的错误提示框的重新加载操作
            emptyView.hide();
            loadingView.show();
            loadOffset = 0;
            if (queryType == 2) {
                NewFocusFansUtil.getInstance().loadList(2, loadOffset);
            } else {
                NewFocusFansUtil.getInstance().loadList(1, loadOffset);
            }
        }
        // Every click passes to the analytics helper, whether or not it matched the retry view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
