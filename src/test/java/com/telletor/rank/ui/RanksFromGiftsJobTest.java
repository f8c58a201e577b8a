/*
 * Sends a gift through FeatureHost calls and checks that two rankings reflect it. The host from
 * begin and a newly signed-up fan set their nicks. The host creates a room, both users join it,
 * and the fan is given coins and sends three of gift 2 to the host. firstOf then reads today's
 * charm and gifts-sent ranks as RankPresenter delivers them to a proxy view. A direct
 * getCoinFlowRank call checks the room rank list and the caller's own entry.
 */
package com.telletor.rank.ui;

import static org.junit.Assert.assertEquals;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.rank.contract.RankContract;
import com.telletor.rank.contract.impl.RankPresenter;
import com.telletor.rank.entity.RankUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import appserver.TestWallet;

/**
 * The ranks are summed from the gifts sent. Read as the rank pages' presenter reads them (RankFragment's
 * RankPresenter: rank 1 gifts sent, 2 charm received; period 0 today).
 */
@RunWith(RobolectricTestRunner.class)
public class RanksFromGiftsJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void todaysGiftsRankTheirSenderAndReceiverByCoins() throws Exception {
        // begin returns the host's uid, which is the gift receiver below. The application token is
        // read after begin, so it is the host's.
        int uid = FeatureHost.begin();
        String me = ArbChatApplication.instance.getToken();
        // Distinct nicks let the rank rows be told apart by name alone.
        FeatureHost.call(me, "action", "user.updateUInfo", "nick", "Host");
        JSONObject fan = FeatureHost.signUp("fan@feature.test");
        String fanToken = fan.getString("token");
        FeatureHost.call(fanToken, "action", "user.updateUInfo", "nick", "Fan");
        // The new room's id comes back under response_data and is needed for both joins and the
        // gift.
        int rid = FeatureHost.call(me, "action", "room.createRoomEx", "topic", "Ranks", "game_type", 0)
                .getJSONObject("response_data").getInt("rid");
        FeatureHost.call(me, "action", "Action/RoomApi.joinRoom", "rid", rid);
        FeatureHost.call(fanToken, "action", "Action/RoomApi.joinRoom", "rid", rid);
        // The fan's balance is set after joining and before sending, so the gift is paid from a
        // known amount.
        TestWallet.setCoins(fan.getInt("uid"), 1000);
        // uids names the host, so the host is the receiver and the fan the sender. num 3 sends
        // gift 2 three times.
        FeatureHost.call(fanToken, "action", "Action/RoomApi.sendGift", "rid", rid, "uids", uid, "gid", 2, "num", 3);

        // Rank 2 is charm received, so the host must head it, with a score of 150 from these three
        // gifts.
        RankUserInfo charm = firstOf(2);
        assertEquals("Host", charm.getNick());
        assertEquals(150, charm.getScore());
        // Rank 1 is gifts sent, so the sender heads it.
        assertEquals("Fan", firstOf(1).getNick());
        // The room rank list must show the same 150 as the room's popular value. The caller's own
        // entry under myself must be rank 1.
        JSONObject rooms = FeatureHost.call(me, "action", "room.getCoinFlowRank", "type", 2).getJSONObject("response_data");
        assertEquals(150, rooms.getJSONArray("ranklist").getJSONObject(0).getInt("popular"));
        assertEquals(1, rooms.getJSONArray("myself").getJSONObject(0).getInt("rank"));
    }

    /** The first of today's rank as RankPresenter hands it to its page (showTopUsers). */
    @SuppressWarnings("unchecked")
    private static RankUserInfo firstOf(int rank) throws Exception {
        // The presenter may deliver on another thread, and waitFor polls this reference until a
        // list arrives.
        AtomicReference<List<RankUserInfo>> top = new AtomicReference<>();
        // The proxy implements only the view interface. It keeps the list from showTopUsers and
        // ignores every other call by returning null.
        RankContract.IView view = (RankContract.IView) Proxy.newProxyInstance(RankContract.IView.class.getClassLoader(),
                new Class<?>[]{RankContract.IView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showTopUsers")) {
                        top.set((List<RankUserInfo>) args[0]);
                    }
                    return null;
                });
        // Period 0 is today, so only gifts sent today count.
        RankPresenter presenter = new RankPresenter(rank, 0);
        presenter.attachView(view);
        presenter.loadData(false);
        // This blocks until showTopUsers has handed over a list.
        FeatureHost.waitFor(() -> top.get() != null);
        // If the rank comes back empty, get(0) throws instead of returning a row.
        return top.get().get(0);
    }
}
