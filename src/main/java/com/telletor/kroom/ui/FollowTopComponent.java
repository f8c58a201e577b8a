/*
 * Queues users who are not yet followed after a profile refresh, and shows them one at a time as a
 * follow prompt over the top activity's content view. loadUserInfo refreshes a user. On success
 * for the same uid with a matching friend value, it stores the user in pendingUsers and posts
 * showRunnable. showRunnable takes one queued user, builds a guide holding a FollowTopComponent
 * and schedules dismissRunnable five seconds later. The guide's dismiss callback clears the shared
 * state and reposts showRunnable after one second, so the queue drains one prompt at a time. The
 * static fields pendingUsers, isShowing and currentGuide are shared by all of these.
 */
package com.telletor.kroom.ui;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.record.ui.activity.RecordActivity;
import com.telletor.record.ui.activity.RecordChorusesActivity;
import com.telletor.record.ui.activity.RecordJoinActivity;
import com.telletor.utils.UIHandler;
import com.telletor.view.guideview.Component;
import com.telletor.view.guideview.Guide;
import com.telletor.view.guideview.GuideBuilder;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;

import unnamed.ComposeUtilsKt;

public class FollowTopComponent implements Component, View.OnClickListener {

    /**
     * User shown in the prompt: its avatar and nick fill the view, and its uid drives both click
     * actions.
     */
    public final NewUserInfo userInfo;

    public FollowTopComponent(NewUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Guide now on screen, or null; set by showRunnable and cleared on dismiss, on the timeout and
     * on a click.
     */
    public static Guide currentGuide;

    /**
     * Passes info both as the uid source and as the last argument to refreshUserInfo; the result
     * is queued only when its uid matches the requested one, so a reply for another user is
     * ignored.
     */
    public static void loadUserInfo(NewUserInfo info) {
        NewUserInfoUtil.getInstance().refreshUserInfo(info.getUid(), new NewUserInfoUtil.OnGetUserInfoCallback() {
            @Override
            public void onUserInfoResult(boolean success, NewUserInfo userInfo) {
                if (success && info.getUid() == userInfo.getUid()) {
                    // Negative friend values also pass this check.
                    if (userInfo.getFriend() <= 0 || userInfo.getFriend() == 3) { // 0,3 没有关注
                        pendingUsers.put(userInfo.getUid(), userInfo);
                        // Runs the display step later through UIHandler rather than inside the
                        // refresh callback.
                        UIHandler.post(showRunnable);
                    }
                }
            }
        }, info);
    }

    /**
     * Keyed by uid, so queuing the same user twice keeps only the latest info; as a SparseArray it
     * orders entries by key, so index 0 is the smallest uid, not the oldest entry.
     */
    public static final SparseArray pendingUsers = new SparseArray();
    /**
     * Blocks a second guide while one is visible; reset by dismissRunnable and by the guide's
     * onDismiss.
     */
    public static boolean isShowing = false;

    public static final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning here leaves the queue intact; the onDismiss repost picks it up later.
            if (isShowing) {
                return;
            }
            if (pendingUsers.size() >= 1) {
                // The entry is removed before any checks, so a user dropped below is never
                // retried.
                NewUserInfo info = (NewUserInfo) pendingUsers.valueAt(0);
                pendingUsers.removeAt(0);
                if (ArbChatApplication.instance.foreground) {
                    Activity activity = ActivityUtil.getTopActivity();
                    // With no top activity or a recording screen on top, the whole queue is
                    // discarded rather than deferred.
                    if (activity == null || activity instanceof RecordActivity || activity instanceof RecordJoinActivity || activity instanceof RecordChorusesActivity) {
                        pendingUsers.clear();
                        return;
                    }
                    isShowing = true;
                    GuideBuilder builder = new GuideBuilder();
                    builder.setEnterAnimationId(R.anim.show_from_top_in);
                    builder.setExitAnimationId(R.anim.show_from_top_out);
                    // Anchors the guide to the activity's content frame.
                    builder.setTargetView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
                    builder.setAlpha(0);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {
                            // Only touches ReportUtil; no report is sent
                            String appName = ReportUtil.appName;
                        }

                        @Override
                        public void onDismiss() {
                            currentGuide = null;
                            isShowing = false;
                            // Chains the next queued user one second after this prompt closes.
                            UIHandler.postDelayed(showRunnable, 1000);
                        }
                    });
                    builder.addComponent(new FollowTopComponent(info));
                    builder.setOutsideTouchable(true);
                    currentGuide = builder.createGuide();
                    currentGuide.show(activity);
                    // Closes the prompt after five seconds if the user does not act.
                    UIHandler.postDelayed(dismissRunnable, 5000);
                } else {
                    // App in background: everything queued is dropped instead of waiting for it to
                    // return.
                    pendingUsers.clear();
                }
            }
        }
    };

    public static final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared even when no guide is set, so showRunnable is unblocked either way.
            isShowing = false;
            if (currentGuide != null) {
                currentGuide.dismiss();
                currentGuide = null;
            }
        }
    };


    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 115;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent, so the root may have no layout params; the branch below makes
        // it span the full width in both cases.
        View view = inflater.inflate(R.layout.kroom_layout_follow, null);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        view.setLayoutParams(params);

        TextView tvFollow = view.findViewById(R.id.tvFollow);
        // The helper gets the follow text view, the root and R.id.ivAvatar; its result is cast and
        // used as the avatar image.
        ImageView ivAvatar = (ImageView) ComposeUtilsKt.setTextAndFindView(R.string.each_focus, tvFollow, view, R.id.ivAvatar);
        ImageLoader.getInstance().displayImage(userInfo.avatar, ivAvatar);
        TextView tvUserName = view.findViewById(R.id.tvDesc);
        // tvUserName first holds the tvDesc view passed to the helper, then is replaced by the
        // helper's result, which receives the nick.
        tvUserName = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.add_fan_1, tvUserName, view, R.id.tvUserName);
        tvUserName.setText(userInfo.getNick());
        tvFollow.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        return view;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public void onClick(View v) {
        // Closes the prompt before acting so it does not stay on screen after the click.
        if (currentGuide != null) {
            currentGuide.dismiss();
            currentGuide = null;
        }
        // Only the avatar and follow views get this listener in getView, so these two cases cover
        // every click.
        switch (v.getId()) {
            case R.id.ivAvatar:
                UserSpaceActivity.openSpace(v.getContext(), userInfo.getUid());
                break;
            case R.id.tvFollow:
                NewFocusFansUtil.getInstance().follow(userInfo.getUid());
                // Only touches ReportUtil; no report is sent
                String appName = ReportUtil.appName;
                break;

        }
        // Reached for both views, after their action.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
