/*
 * Shows party-activity start tips one at a time as a top banner over whatever activity is in
 * front. enqueue stores tips in a static queue keyed by room id. showNextTask takes the first one
 * and shows a guide with this component, and dismissTask closes it after five seconds. The guide's
 * onDismiss clears the shared state and schedules the next tip one second later. Tapping "go to
 * room" dismisses the banner, reports the entrance and enters that room.
 */
package com.telletor.kroom.ui;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.telletor.record.ui.activity.RecordActivity;
import com.telletor.record.ui.activity.RecordChorusesActivity;
import com.telletor.record.ui.activity.RecordJoinActivity;
import com.telletor.utils.UIHandler;
import com.telletor.view.guideview.Component;
import com.telletor.view.guideview.Guide;
import com.telletor.view.guideview.GuideBuilder;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.PartyActTips;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.views.RoundImageView1;

import unnamed.ComposeUtilsKt;

/**
 * Each instance renders one tip; the static fields hold the queue and display state shared by
 * every instance.
 */
public class ActTipsTopComponent implements Component, View.OnClickListener {
    public final PartyActTips tips;
    /**
     * Keyed by room id, so a second tip for the same rid replaces the first. SparseArray keeps its
     * keys sorted, so valueAt(0) is the smallest rid, not the earliest enqueued.
     */
    public static final SparseArray pendingTips = new SparseArray<>();
    /**
     * True from the moment a guide is built until dismissTask or the guide's onDismiss runs.
     */
    public static boolean showing = false;
    public static Guide guide;

    public ActTipsTopComponent(PartyActTips PartyActTips) {
        tips = PartyActTips;
    }


    /**
     * A post happens only when the queue goes from empty to one entry; later entries are drained
     * by the onDismiss chain. For example, if rid 3 is showing, it has already left the queue, so
     * enqueuing rid 7 posts. That run returns early because showing is true, and rid 3's onDismiss
     * picks up rid 7 a second later.
     */
    public static void enqueue(PartyActTips PartyActTips) {
        pendingTips.put(PartyActTips.rid, PartyActTips);
        if (pendingTips.size() == 1) {
            UIHandler.post(showNextTask);
        }
    }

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
    public int getFitPosition() {
        return 16;
    }

    @Override
    public View getView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.kroom_layout_act_tips, null);
        // Inflating with a null parent normally leaves no layout params, so full-width params are
        // created; any params that do exist have their width forced to MATCH_PARENT.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        view.setLayoutParams(layoutParams);

        TextView tvFollow = (TextView) view.findViewById(R.id.tvFollow);
        RoundImageView1 ivAvatar = (RoundImageView1) ComposeUtilsKt.setTextAndFindView(R.string.go_to_room, tvFollow, view, R.id.ivAvatar);
        ivAvatar.setBorderWidth(1f, -1);
        ImageLoader.getInstance().displayImage(tips.image, ivAvatar);
        TextView tvUserName = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.party_act_start_tips, (TextView) view.findViewById(R.id.tvDesc), view, R.id.tvUserName);
        tvUserName.setText(tips.topic);
        // The component handles the click itself so onClick can read this tip's rid.
        tvFollow.setOnClickListener(this);
        return view;
    }


    public static final Runnable showNextTask = new Runnable() {
        @Override
        public void run() {
            // While a tip is on screen this run does nothing; the current guide's onDismiss posts
            // the task again.
            if (showing) {
                return;
            }
            if (pendingTips.size() < 1) {
                return;
            }

            // The tip is removed before the checks below, so it is used up even if it cannot be
            // shown.
            PartyActTips tips = (PartyActTips) pendingTips.valueAt(0);
            pendingTips.removeAt(0);
            // In the background, or over a recording screen, the whole queue is dropped rather
            // than deferred.
            if (ArbChatApplication.instance.foreground) {
                Activity hostActivity = ActivityUtil.getTopActivity();
                // Tips are not shown while recording
                if (hostActivity != null && !(hostActivity instanceof RecordActivity) && !(hostActivity instanceof RecordJoinActivity) && !(hostActivity instanceof RecordChorusesActivity)) {
                    showing = true;
                    GuideBuilder builder = new GuideBuilder();
                    builder.setEnterAnimationId(R.anim.show_from_top_in);
                    builder.setExitAnimationId(R.anim.show_from_top_out);
                    // The banner is attached to the top activity's content view.
                    builder.setTargetView(hostActivity.getWindow().getDecorView().findViewById(android.R.id.content));
                    builder.setAlpha(0);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {
                            String tag = ReportUtil.TAG;
                        }

                        @Override
                        public void onDismiss() {
                            guide = null;
                            showing = false;
                            // A one-second gap separates consecutive tips.
                            UIHandler.postDelayed(showNextTask, 1000L);
                        }
                    });
                    builder.addComponent(new ActTipsTopComponent(tips));
                    builder.setOutsideTouchable(true);
                    guide = builder.createGuide();
                    guide.show(hostActivity);
                    // The banner closes automatically five seconds after it is shown unless it is
                    // dismissed earlier.
                    UIHandler.postDelayed(dismissTask, 5000L);
                } else {
                    pendingTips.clear();
                }
            } else {
                pendingTips.clear();
            }

        }
    };
    public static final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Clears showing even when no guide is held, so the queue can continue.
            showing = false;
            if (guide != null) {
                guide.dismiss();
                guide = null;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Any tap closes the banner first; only the follow button goes on to report and enter the
        // room.
        if (guide != null) {
            guide.dismiss();
            guide = null;
        }
        if (v.getId() == R.id.tvFollow) {

            SensorsReport.Builder eventName = new SensorsReport.Builder("app_room_entrance");
            eventName.put("room_entrance", "悬浮提示");
            eventName.put("room_order", "");
            eventName.build().track2();
            KRoom room = new KRoom();
            // The numeric rid is turned into the string form KRoom expects by concatenating it
            // with an empty string.
            room.setRid(tips.rid + "");
            KRoomCore.getInstance().enterRoomDefault(room);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
