/*
 * New-followers screen. onStart shows progress, loads notices from the database on a pool thread
 * and subscribes to event 3103, while onPause unsubscribes and writes the follow states back.
 * requestUserInfo fetches user info for batches of comma-separated uids. The adapter list is
 * shared by all of these steps.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.NewFansAdapter;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

import unnamed.UiHelpersKt;

public class NewFansActivity extends BasicActivity implements EventBus.EventSubscriber{
    /**
     * Stored as the unfollowed value in the database and treated as "no uid" in onEvent.
     */
    public static final int DEFAULT_VALUE = 0;
    public RecyclerView recyclerView;
    public NewFansAdapter adapter;

    public NoDataView2 noDataView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fans);

        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.new_fans, navigationListener);

        recyclerView = (RecyclerView) findViewById(R.id.rv_new_fans);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new NewFansAdapter(this);
        recyclerView.setAdapter(adapter);
        noDataView = (NoDataView2) findViewById(R.id.no_data);
        noDataView.setNoDataText(R.string.no_fan);

    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getInstance().unsubscribe(this);
        // Each pause queues a write of the current follow states to the database.
        ThreadPool.getInstance().executeShort(new NewFansActivity$1(this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        RcProgressDialog.showProgress(this);
        // Loading runs on every start, so returning to the screen reloads the list and marks
        // notices read again.
        ThreadPool.getInstance().executeShort(new NewFansActivity$2(this));
        EventBus.getInstance().subscribe(this, 3103);
    }

    /**
     * An empty id string sends no request. Each call posts one user.batchGetUserinfoV2 request
     * with the caller's uid and token, and NewFansActivity$4 merges its response.
     */
    public static void requestUserInfo(NewFansActivity activity, String touid) {
        if(TextUtils.isEmpty(touid))
            return;
        HashMap<String, Object> params = new HashMap<String, Object>();
        UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
        params.put("token", ArbChatApplication.instance.getToken());
        params.put("action", "user.batchGetUserinfoV2");
        params.put("touid", touid);
        HttpsUtils.postWithCallback(params, new NewFansActivity$4(activity));

    }
    @Override
    public final void onEvent(EventBus.Event event) {
        try {
            if (event.type == 3103) {
                RcProgressDialog.dismissProgress();
                // payload2 holds a uid that is compared with each notice's fromUid; a value of 0
                // ends handling once the progress dialog is closed.
                int invitedUid = (int) event.payload2;
                if(invitedUid == DEFAULT_VALUE)
                    return;
                if (event.showErrorToast()) {
                    return;
                }
                // Only a sticky event marks the first notice with that uid as followed and stores
                // it; the adapter is then redrawn.
                if (event.sticky) {// 更改成功才需要更新UI
                    // 修改成成功，更改列表
                    for (int i = 0; i < adapter.getListSize(); i++) {
                        Notice notice = adapter.getItem(i);
                        if (notice == null) {
                            continue;
                        }
                        if (invitedUid == notice.fromUid) {
                            notice.is_follow = true;
                            InteractiveNotificationDbHelper.getInstance(ArbChatApplication.instance)
                                    .updateFollow(notice.fromUid, notice.is_follow?1:DEFAULT_VALUE);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
