package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import apphost.Start;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.MsgFragment;
import com.quavovo.hsing.fragment.MsgListFragment;
import com.quavovo.hsing.fragment.PrivateChatFragment;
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

import appserver.TestWallet;

/** A couple's ask sent while the friend was away is in the friend's Messages at their login, and its chat card answers it. */
@RunWith(RobolectricTestRunner.class)
public class CoupleAskJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void theFriendAnswersTheAskFromTheirMessages() throws Exception {
        int me = FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        JSONObject friend = CoupleJobTest.friend("friend@ask.test");
        TestWallet.setCoins(me, 3000);
        FeatureHost.call(app.getToken(), "action", "mall.buyProduct", "id", 301);
        CoupleJobTest.ask(301);

        // The friend's phone: the app logs in as the friend (this device plays both).
        LoginLogoutUtil.logout2();
        FeatureHost.applyArea();
        EventBus.getInstance().startDispatching();
        LoginLogoutUtil.login(null, null, 7, "friend@ask.test", "");
        FeatureHost.waitFor(() -> ImUtil.getInstance().loggedIn && friend.getString("uid").equals(V2TIMManager.getInstance().getLoginUser()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.tap(((ViewGroup) main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id)).getChildAt(2));
        // the asker's row (the friend's Messages also lists the asker's follow as the new-fans row)
        FeatureHost.waitFor(() -> list(main) != null && rowOf(list(main), me) >= 0);
        int at = rowOf(list(main), me);
        assertEquals(app.getString(R.string.courting_tip), ((SessionItem) list(main).messageAdapter.getItem(at)).mBody);

        Start.tap(FeatureHost.shown(() -> rowOf(list(main), me) < 0 ? null : CoupleJobTest.row(laidOut(list(main).recyclerView),
                list(main).messageAdapter.getHeaderLayoutCount() + rowOf(list(main), me))));
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        PrivateChatFragment talk = (PrivateChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The card, once the chat's requests are answered: its answer on the asker rebinds the whole list, and a card
        // rebound between the finger's lift and its click loses the click (no courting dialog, nothing left to wait for).
        FeatureHost.waitFor(() -> FeatureHost.answered() && FeatureHost.shown(askCard(talk)));
        Start.tap(askCard(talk));
        // the card's accept, held by finger
        CoupleJobTest.hold(FeatureHost.shown(() -> talk.courtingDialog == null ? null : talk.courtingDialog.acceptView));
        FeatureHost.waitFor(() -> FeatureHost.call(app.getToken(), "action", "couple.getCpHouseInfo", "touid", me)
                .getJSONObject("response_data").getInt("cp_id") > 0);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The ask's card in the chat's list, while its answer is open, or null. */
    private static View askCard(PrivateChatFragment talk) {
        laidOut(talk.recyclerView);
        for (int i = 0; i < talk.adapter.getItemCount(); i++) {
            View message = CoupleJobTest.row(talk.recyclerView, i);
            View card = message == null ? null : message.findViewById(R.id.rl_match_info);
            if (card != null && card.isEnabled()) {
                return card;
            }
        }
        return null;
    }

    /** The Messages page's conversation list (a page of MsgFragment's pager). */
    static MsgListFragment list(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MsgFragment && fragment.isAdded()) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page instanceof MsgListFragment && page.getView() != null) {
                        return (MsgListFragment) page;
                    }
                }
            }
        }
        return null;
    }

    /** The position of the conversation with this user in the list, or -1. */
    private static int rowOf(MsgListFragment list, int uid) {
        for (int i = 0; i < list.messageAdapter.getListSize(); i++) {
            if (((SessionItem) list.messageAdapter.getItem(i)).uid == uid) {
                return i;
            }
        }
        return -1;
    }
}
