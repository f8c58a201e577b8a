package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.telletor.FeatureHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 37: a new follower reaches me as the IM service's new-fans notice, which NewFansActivity lists. */
@RunWith(RobolectricTestRunner.class)
public class NewFansJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aFollowShowsOnTheNewFansList() throws Exception {
        int me = FeatureHost.begin();
        FeatureHost.applyArea();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "");
        FeatureHost.waitFor(() -> ImUtil.getInstance().loggedIn && String.valueOf(me).equals(V2TIMManager.getInstance().getLoginUser()));
        FeatureHost.settle();
        // The restarted server stand-in hands out the same uids, and the app keeps each uid's database in this JVM:
        // an earlier test's new fans of this uid (and its ImUtil login state) may still be there.
        int listed = InteractiveNotificationDbHelper.getInstance(ArbChatApplication.instance).getNotices().size();
        JSONObject fan = FeatureHost.signUp("fan@feature.test");
        FeatureHost.call(fan.getString("token"), "action", "user.updateUInfo", "nick", "Fan");
        FeatureHost.call(fan.getString("token"), "action", "user.subcribe", "touid", me);
        FeatureHost.settle();

        NewFansActivity fans = Robolectric.buildActivity(NewFansActivity.class).setup().get();
        FeatureHost.waitFor(() -> fans.adapter.getListSize() == listed + 1);
        Notice notice = fans.adapter.getItem(0);
        assertEquals(fan.getInt("uid"), notice.fromUid);
        assertEquals("Fan", notice.nick);
    }
}
