/*
 * Part of the stand-in for the app's own server (see AppServer): couples (couple.*). A user asks a friend with a
 * ring from their backpack (the ring goes with the ask, which reaches the friend over IM); the friend accepts (op_type 1) and both are a couple
 * with that ring, or refuses and the ring goes back. A couple may be ended by either side. Daily sign-in (task.*):
 * once a day, coins for the day of a seven-day round, which starts again after a missed day.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CommunityActions {

    private CommunityActions() {
    }

    static final int ACCEPT = 1, REFUSE = 3;
    /** The coins of each day of a sign-in round. */
    static final int[] SIGN_IN_COINS = {10, 20, 30, 40, 50, 60, 100};

    /** The round's day (0..6) that the user's next sign-in is on. */
    static int signInDay(User user) {
        LocalDate today = LocalDate.now();
        boolean going = user.signedOn != null && !user.signedOn.isBefore(today.minusDays(1));
        return going ? (user.signedOn.equals(today) ? user.signStreak - 1 : user.signStreak) % SIGN_IN_COINS.length : 0;
    }

    static Map<String, Object> brief(User user) {
        return obj("uid", user.uid, "nick", user.nick, "avatar", user.avatar);
    }

    /** The ask from one user to another that waits for an answer, or null. */
    static int[] ask(Store store, int from, int to) {
        for (int[] ask : store.cpAsks.values()) {
            if (ask[1] == from && ask[2] == to) {
                return ask;
            }
        }
        return null;
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        // Whom the user may ask: their friends (who follow each other), without the ones in a couple when need_filter is 1.
        a.put("couple.pushCPList", call -> {
            User me = store.me(call);
            List<Map<String, Object>> friends = new ArrayList<>();
            for (User user : store.users.values()) {
                if (user != me && me.friendOf(user) && (call.getInt("need_filter", 0) == 0 || user.cp == 0)) {
                    friends.add(obj("fuid", user.uid, "nick", user.nick, "avatar", user.avatar, "sex", user.sex,
                            "intimacy", 0, "is_love", user.uid == me.cp ? 1 : 0));
                }
            }
            return obj("friendList", Store.page(friends, call), "intimacy_limit", 0, "intimacy_level", 0, "intimacy_name", "");
        });
        a.put("couple.getFriendInfo", call -> {
            store.me(call);
            return obj("text", "Will you be my couple, " + store.user(call, "touid").nick + "?");
        });
        a.put("couple.onAskCouple", call -> {
            User me = store.me(call);
            User to = store.user(call, "target_uid");
            if (to == me || me.cp != 0 || to.cp != 0) {
                throw new Failure(Store.FAILED, "One of you is already in a couple");
            }
            int ring = call.getInt("ring_id", 0);
            MallActions.Owned owned = MallActions.owned(me, ring);
            if ((Integer) MallActions.product(ring)[1] != MallActions.RING) {
                throw new Failure(Store.FAILED, "Choose a ring");
            }
            me.items.remove(owned.id);
            int id = store.nextAskId++;
            store.cpAsks.put(id, new int[]{id, me.uid, to.uid, ring});
            // The ask reaches the target over IM (custom message 603) with the letter and ring the client sent.
            JsonObject letter = JsonParser.parseString(call.get("imCPMsgBody") == null ? "{}" : call.get("imCPMsgBody")).getAsJsonObject();
            letter.addProperty("ask_id", id);
            if (!letter.has("ringUrl")) {
                letter.addProperty("ringUrl", MallActions.art(call, ring));
            }
            V2TIMMessageManager messages = V2TIMManager.getMessageManager();
            messages.deliverToReceiver(String.valueOf(me.uid), messages.createCustomMessage(
                    letter.toString().getBytes(StandardCharsets.UTF_8), "{\"type\":603}", null), String.valueOf(to.uid));
            return obj("is_ok", 1, "ask_id", id);
        });
        a.put("couple.onAnswerCouple", call -> {
            User me = store.me(call);
            User from = store.user(call, "from_uid");
            int[] ask = ask(store, from.uid, me.uid);
            if (ask == null) {
                throw new Failure(Store.FAILED, "This request has ended");
            }
            int op = call.getInt("op_type", 0);
            if (op != ACCEPT && op != REFUSE) {
                throw new Failure(Store.FAILED, "Unknown answer");
            }
            store.cpAsks.remove(ask[0]);
            if (op == REFUSE || me.cp != 0 || from.cp != 0) {
                MallActions.grant(from, MallActions.product(ask[3]), 1);
                return obj("is_ok", 0, "ask_id", ask[0]);
            }
            me.cp = from.uid;
            from.cp = me.uid;
            me.cpRing = from.cpRing = ask[3];
            me.cpSince = from.cpSince = System.currentTimeMillis();
            return obj("is_ok", 1, "ask_id", ask[0]);
        });
        a.put("couple.getCpHouseInfo", call -> {
            store.me(call);
            User user = store.user(call, "touid");
            if (user.cp == 0) {
                return obj("cp_id", 0, "uid", user.uid, "ownerInfo", brief(user));
            }
            User cp = store.users.get(user.cp);
            Object[] ring = MallActions.product(user.cpRing);
            Map<String, Object> house = obj("cp_id", Math.min(user.uid, cp.uid), "uid", user.uid, "ownerInfo", brief(user), "cp_uid", cp.uid,
                    "cpInfo", brief(cp), "cp_time", user.cpSince / 1000, "cp_btime", user.cpSince / 1000,
                    "cp_house_bg", CoupleNestActions.background(user.cpHouseBg),
                    "ring_info", obj("id", ring[0], "name", ring[2], "sweet_value", ring[5]), "clock_in_status", 0, "end_cp_cost", CoupleNestActions.END_CP_COST);
            house.putAll(CoupleNestActions.figures(store, user));
            return house;
        });
        a.put("couple.onCancelCouple", call -> {
            User me = store.me(call);
            User cp = store.user(call, "couple_uid");
            if (me.cp != cp.uid) {
                throw new Failure(Store.FAILED, "You are not a couple");
            }
            // Asked (0), the partner answers (couple.onAnswerCancelCouple); at once (2), it costs coins, is_ok 0 without them.
            int type = call.getInt("cancel_type", -1);
            if (type == CoupleNestActions.APPLY) {
                me.cpCancelAsked = true;
                return obj("is_ok", 1, "ask_id", 0);
            }
            if (type != CoupleNestActions.AT_ONCE) {
                throw new Failure(Store.FAILED, "Unknown way to end a couple");
            }
            if (me.coins < CoupleNestActions.END_CP_COST) {
                return obj("is_ok", 0, "ask_id", 0);
            }
            me.coins -= CoupleNestActions.END_CP_COST;
            CoupleNestActions.end(me, cp);
            return obj("is_ok", 1, "ask_id", 0);
        });
        // A ring from the backpack given to the user's couple.
        a.put("couple.sendRing2CPByPacket", call -> {
            User me = store.me(call);
            User to = store.user(call, "touid");
            if (me.cp != to.uid) {
                throw new Failure(Store.FAILED, "You can only send a ring to your couple");
            }
            MallActions.Owned owned = MallActions.owned(me, call.getInt("gid", 0));
            me.items.remove(owned.id);
            MallActions.grant(to, MallActions.product(owned.id), 1);
            return obj("is_ok", 1);
        });
        a.put("task.getSignInListV3", call -> {
            User me = store.me(call);
            int day = signInDay(me);
            boolean today = LocalDate.now().equals(me.signedOn);
            List<Map<String, Object>> days = new ArrayList<>();
            for (int i = 0; i < SIGN_IN_COINS.length; i++) {
                days.add(obj("prize", obj("name", "Coins", "num", SIGN_IN_COINS[i], "image", ""),
                        "isSignIn", i < day || i == day && today));
            }
            return obj("currIndex", day, "isSignIn", today, "list", days);
        });
        a.put("task.signInV3", call -> {
            User me = store.me(call);
            if (LocalDate.now().equals(me.signedOn)) {
                throw new Failure(Store.FAILED, "You have signed in today");
            }
            int day = signInDay(me);
            me.signStreak = day == 0 ? 1 : me.signStreak + 1;
            me.signedOn = LocalDate.now();
            me.coins += SIGN_IN_COINS[day];
            return obj("prize", List.of(obj("name", "Coins", "num", SIGN_IN_COINS[day], "image", "", "isVipPrize", false)),
                    "vipPrize", List.of(), "isVip", me.isVip(), "vipCoins", 0, "signInNum", me.signStreak);
        });
    }
}
