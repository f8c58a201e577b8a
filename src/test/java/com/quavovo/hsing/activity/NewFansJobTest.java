package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.MsgListFragment;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apphost.Start;

/**
 * A new follower's notice, which reaches me while I am away from Messages, shows there as the new-fans
 * row, and the row opens NewFansActivity with the follower, whom I follow back there.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFansJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aFollowShowsAsTheNewFansRowThatListsTheFollower() throws Exception {
        int me = FeatureHost.begin();
        FeatureHost.applyArea();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "");
        FeatureHost.waitFor(() -> ImUtil.getInstance().loggedIn && String.valueOf(me).equals(V2TIMManager.getInstance().getLoginUser()));
        JSONObject fan = FeatureHost.signUp("fan@feature.test");
        FeatureHost.call(fan.getString("token"), "action", "user.updateUInfo", "nick", "Fan");
        FeatureHost.call(fan.getString("token"), "action", "user.subcribe", "touid", me);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.tap(((ViewGroup) main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id)).getChildAt(2));
        FeatureHost.waitFor(() -> newFansRow(main) >= 0
                && CoupleAskJobTest.list(main).recyclerView.findViewHolderForAdapterPosition(newFansRow(main)) != null);
        RecyclerView.ViewHolder row = CoupleAskJobTest.list(main).recyclerView.findViewHolderForAdapterPosition(newFansRow(main));
        assertEquals(main.getString(R.string.new_fans), ((TextView) row.itemView.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("Fan followed you", ((TextView) row.itemView.findViewById(R.id.tv_body)).getText().toString());
        // The row shows the follow's message as it comes; the notice that the new-fans page reads once is kept after it.
        FeatureHost.waitFor(() -> {
            java.util.List<Notice> kept = InteractiveNotificationDbHelper.getInstance(main).getNotices();
            return !kept.isEmpty() && kept.get(0).fromUid == fan.getInt("uid");
        });
        Start.tap(row.itemView);

        Intent opened = shadowOf(ArbChatApplication.instance).getNextStartedActivity();
        assertEquals(NewFansActivity.class.getName(), opened.getComponent().getClassName());
        NewFansActivity fans = Robolectric.buildActivity(NewFansActivity.class, opened).setup().get();
        // The app keeps each uid's notices in this JVM: an earlier test's new fans of this uid may be listed below.
        FeatureHost.waitFor(() -> fans.adapter.getListSize() > 0 && fans.adapter.getItem(0).fromUid == fan.getInt("uid"));
        Notice notice = fans.adapter.getItem(0);
        assertEquals("Fan", notice.nick);

        // Following the fan back from their row turns its button to say that I follow them.
        int fanRow = fans.adapter.getHeaderLayoutCount();
        FeatureHost.waitFor(() -> !fans.adapter.getItem(0).is_follow && fans.recyclerView.findViewHolderForAdapterPosition(fanRow) != null);
        Start.tap(fans.recyclerView.findViewHolderForAdapterPosition(fanRow).itemView.findViewById(R.id.tv_follow));
        FeatureHost.waitFor(() -> fans.adapter.getItem(0).is_follow && fans.recyclerView.findViewHolderForAdapterPosition(fanRow) != null);
        assertEquals(fans.getString(R.string.already_focus), ((TextView) fans.recyclerView.findViewHolderForAdapterPosition(fanRow)
                .itemView.findViewById(R.id.tv_follow)).getText().toString());
    }

    /** The position of the Messages list's new-fans row (below the list's header), -1 while there is none. */
    private static int newFansRow(MainActivity main) {
        MsgListFragment list = CoupleAskJobTest.list(main);
        for (int i = 0; list != null && i < list.messageAdapter.getListSize(); i++) {
            if (((SessionItem) list.messageAdapter.getItem(i)).mType == SessionItem.IM_TYPE_NEW_FANS) {
                return list.messageAdapter.getHeaderLayoutCount() + i;
            }
        }
        return -1;
    }
}
