/*
 * Part of the stand-in for the app's own server (see AppServer): the gift panel (tabs, the gifts on sale, the
 * backpack) and sending gifts in a room: coins move from the sender, the recipients' received gifts grow, and the
 * room's IM group gets the gift message (msgType 12) that RoomMsgListener.onRoomGift reads, then the room's rank
 * message (kind 12000: its top givers and places, shown above the seats). The ranks
 * are summed from the gifts kept (Store.giftLog) over a day, a week (from Monday) or a month (from the 1st); the
 * couples' rank adds each couple's sweetness.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.Room;
import appserver.Store.User;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GiftActions {

    private GiftActions() {
    }

    /** id, name, price in coins: the gifts on sale. */
    static final Object[][] GIFTS = {{1, "Rose", 10}, {2, "Heart", 50}, {3, "Car", 500}, {4, "Castle", 2000}};
    /** The panel's one tab (kind 1, the gifts on sale). */
    static final int KIND_GIFTS = 1;
    /** A gift refused for any reason but the coins: the room takes 30001 for "not enough coins" and opens the wallet check. */
    static final int GIFT_REFUSED = 30002;

    static Object[] gift(int id) throws Failure {
        return Store.row(GIFTS, id, "No such gift");
    }

    /** A gift as FriendsSongMenuGiftItem and GiftBean read it. */
    static Map<String, Object> item(AppServer.Call call, Object[] gift) {
        return obj("id", gift[0], "gid", String.valueOf(gift[0]), "name", gift[1], "title", gift[1], "price", gift[2],
                "currency", "coin", "kind", String.valueOf(KIND_GIFTS), "image", art(call, gift[0]), "url", "", "bid", 0, "num", 0, "groupId", 0);
    }

    /** A gift's picture: its name on a plate of its own colour, which register() keeps among the files. */
    static String art(AppServer.Call call, Object id) {
        return call.base + "/files/gift_" + id + ".png";
    }

    /** Places in Store.giftLog's records: when (ms), sender, receiver, room, coins. */
    static final int WHEN = 0, FROM = 1, TO = 2, ROOM = 3, COINS = 4;

    /** Keeps a gift sent, for the ranks; rid 0 outside a room. */
    static void log(Store store, User from, User to, int rid, long coins) {
        store.giftLog.add(new long[]{System.currentTimeMillis(), from.uid, to.uid, rid, coins});
    }

    /** The start (ms) of a rank's period: type 0 today, 1 this week (from Monday), 2 this month. */
    static long since(int type) {
        LocalDate today = LocalDate.now();
        LocalDate from = type == 1 ? today.with(DayOfWeek.MONDAY) : type == 2 ? today.withDayOfMonth(1) : today;
        return from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The coins of the gifts of the period, summed by the record's place key (FROM, TO or ROOM), most first. */
    static List<Map.Entry<Long, Long>> totals(Store store, int type, int key) {
        long since = since(type);
        Map<Long, Long> sums = new HashMap<>();
        for (long[] gift : store.giftLog) {
            if (gift[WHEN] >= since && (key != ROOM || gift[ROOM] != 0)) {
                sums.merge(gift[key], gift[COINS], Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> order = new ArrayList<>(sums.entrySet());
        order.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        return order;
    }

    /** A user's row of the gift (key FROM) or charm (key TO) rank, as RankUserInfo reads it. */
    static Map<String, Object> rankRow(Store store, User user, int rank, long score) {
        return obj("uid", user.uid, "nick", user.nick, "avatar", user.avatar, "rank", rank, "score", score,
                "in_room", store.roomOf(user) == null ? 0 : 1, "level", "1", "medal", List.of(), "noble_level", user.nobleLevel);
    }

    /** The users' rank of the period by key, and the caller's own row (rank 0 when not ranked). */
    static Map<String, Object> userRank(Store store, AppServer.Call call, int key) throws Failure {
        User me = store.me(call);
        List<Map<String, Object>> ranks = new ArrayList<>();
        Map<String, Object> myself = rankRow(store, me, 0, 0);
        for (Map.Entry<Long, Long> total : totals(store, call.getInt("type", 0), key)) {
            User user = store.users.get(total.getKey().intValue());
            ranks.add(rankRow(store, user, ranks.size() + 1, total.getValue()));
            myself = user == me ? ranks.get(ranks.size() - 1) : myself;
        }
        return obj("ranklist", Store.page(ranks, call), "myself", myself);
    }

    /** The avatars of the period's first three by key, as the Party page's rank strip reads them. */
    static List<Map<String, Object>> top3(Store store, int key) {
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map.Entry<Long, Long> total : totals(store, 0, key)) {
            if (top.size() < 3) {
                top.add(obj("url", store.users.get(total.getKey().intValue()).avatar));
            }
        }
        return top;
    }

    /** A partner as ConjugalLove.Uinfo reads it. */
    static Map<String, Object> partner(User user) {
        return obj("uid", user.uid, "nick", user.nick, "avatar", user.avatar, "sex", user.sex, "noble_level", user.nobleLevel);
    }

    /**
     * The couples held, each once, ranked by their sweetness (the ring's and the clock-ins', as couple.getFriendInfo
     * gives it) and the coins of the gifts the partners gave each other in the period, since they became a couple.
     */
    static List<Map<String, Object>> couples(Store store, int type) throws Failure {
        long since = since(type);
        Map<Long, Long> sums = new HashMap<>();
        for (User one : store.users.values()) {
            if (one.cp > one.uid) {
                sums.put((long) one.uid, (long) (Integer) MallActions.product(one.cpRing)[5] + one.cpSweet);
            }
        }
        for (long[] gift : store.giftLog) {
            User from = store.users.get((int) gift[FROM]);
            if (gift[WHEN] >= Math.max(since, from.cpSince) && from.cp == gift[TO]) {
                sums.merge(Math.min(gift[FROM], gift[TO]), gift[COINS], Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> order = new ArrayList<>(sums.entrySet());
        order.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Long, Long> pair : order) {
            User one = store.users.get(pair.getKey().intValue());
            list.add(obj("rank", list.size() + 1, "cp_id", one.uid, "score", pair.getValue(), "uinfo_0", partner(one),
                    "uinfo_1", partner(store.users.get(one.cp)), "ring_info", obj("gid", one.cpRing, "url_front", "", "is_flash", 0)));
        }
        return list;
    }

    /** A room's row of the coin flow rank (RoomRankInfo): the coins of the gifts sent in it. */
    static Map<String, Object> roomRow(Room room, int rank, long coins) {
        return obj("rid", room.rid, "rname", room.name(), "nick", room.owner.nick, "pic_url", room.pic(), "rank", rank, "popular", coins);
    }

    /** The room's place (from 1; 0 unranked) in the coin flow rank of the period. */
    static int place(Store store, int type, Room room) {
        List<Map.Entry<Long, Long>> order = totals(store, type, ROOM);
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).getKey() == room.rid) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The room's first three givers (uid, avatar), most coins first. */
    static List<Map<String, Object>> givers(Store store, Room room) {
        List<Map.Entry<Integer, Long>> order = new ArrayList<>(room.contributions.entrySet());
        order.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map.Entry<Integer, Long> giver : order.subList(0, Math.min(3, order.size()))) {
            top.add(obj("uid", giver.getKey(), "avatar", store.users.get(giver.getKey()).avatar));
        }
        return top;
    }

    /** The room's rank message (kind 12000, RoomMsgListener.handleContribute): its first three givers and its places. */
    static void sendRank(Store store, Room room) {
        RoomPlayActions.sendKind(room, 12000, obj("contribute", givers(store, room), "dayRank", place(store, 0, room),
                "weekRank", place(store, 1, room), "monthRank", place(store, 2, room)));
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;
        int[] colours = {0xC2185B, 0xB71C1C, 0x1565C0, 0x6A1B9A};
        for (int i = 0; i < GIFTS.length; i++) {
            store.uploads.put("gift_" + GIFTS[i][0] + ".png", AppActions.plate((String) GIFTS[i][1], colours[i], 120, 120, 26));
        }

        // The rooms by the coins of the gifts sent in them; myself is the room asked about (rid), else the caller's own.
        a.put("room.getCoinFlowRank", call -> {
            User me = store.me(call);
            Room mine = call.get("rid") != null ? store.room(call) : RoomActions.ownRoom(store, me);
            List<Map<String, Object>> ranks = new ArrayList<>();
            List<Map<String, Object>> myself = mine == null ? new ArrayList<>() : new ArrayList<>(List.of(roomRow(mine, 0, 0)));
            for (Map.Entry<Long, Long> total : totals(store, call.getInt("type", 0), ROOM)) {
                Room room = store.rooms.get(total.getKey().intValue());
                ranks.add(roomRow(room, ranks.size() + 1, total.getValue()));
                if (room == mine) {
                    myself.set(0, ranks.get(ranks.size() - 1));
                }
            }
            return obj("ranklist", Store.page(ranks, call), "myself", myself);
        });
        a.put("room.getSendGiftRank", call -> userRank(store, call, FROM));
        a.put("room.getUserCharmRank", call -> userRank(store, call, TO));
        a.put("couple.cpRank", call -> {
            User me = store.me(call);
            List<Map<String, Object>> ranks = couples(store, call.getInt("rank_type", 0));
            int cpId = me.cp == 0 ? 0 : Math.min(me.uid, me.cp);
            Map<String, Object> myself = null;
            for (Map<String, Object> pair : ranks) {
                myself = (Integer) pair.get("cp_id") == cpId ? pair : myself;
                // The ring's picture, served at the address that the call came in at.
                Map<String, Object> ring = (Map<String, Object>) pair.get("ring_info");
                ring.put("url_front", MallActions.art(call, ring.get("gid")));
            }
            return obj("ranklist", Store.page(ranks, call), "myself", myself);
        });

        a.put("gift.getClientGiftTabs", call -> {
            store.me(call);
            return List.of(obj("name", "Gifts", "type", 0, "kind", KIND_GIFTS, "selected", true));
        });
        a.put("gift.getGiftList", call -> {
            store.me(call);
            List<Map<String, Object>> pay = new ArrayList<>();
            if (call.getInt("kind", KIND_GIFTS) == KIND_GIFTS) {
                for (Object[] gift : GIFTS) {
                    pay.add(item(call, gift));
                }
            }
            return obj("free", List.of(), "pay", pay, "commonGiftIds", List.of());
        });
        // Backpack gifts come from events and bags, which this stand-in does not run: the backpack is empty.
        a.put("gift.getPacketGift", call -> {
            store.me(call);
            return obj("gifts", List.of());
        });
        a.put("gift.checkHasPacketGift", call -> {
            store.me(call);
            return obj("flag", "0");
        });

        // A user's gift atlas (GiftAtlasRes): every gift on sale, lit when the user has received it.
        Store.Action atlas = call -> {
            store.me(call);
            User user = store.user(call, "touid");
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Object[] gift : GIFTS) {
                int count = user.receivedGifts.getOrDefault((Integer) gift[0], 0);
                gifts.add(obj("name", gift[1], "image", art(call, gift[0]), "price", gift[2], "coins", (Integer) gift[2] * count,
                        "isLight", count > 0, "star", 0, "map_desc", count + " received"));
            }
            return obj("count", user.receivedGifts.size(), "gifts", call.getInt("page", 1) > 1 ? List.of() : gifts,
                    "levels", List.of(), "canShare", false);
        };
        a.put("gift.getSomeUserGiftMap", atlas);
        // The user card's strip: the gifts the user has received, most received first.
        a.put("gift.getTopUserGiftMap", call -> {
            store.me(call);
            User user = store.user(call, "touid");
            List<Map.Entry<Integer, Integer>> order = new ArrayList<>(user.receivedGifts.entrySet());
            order.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : order) {
                Object[] gift = gift(entry.getKey());
                gifts.add(obj("name", gift[1], "image", art(call, gift[0]), "price", gift[2], "coins", (Integer) gift[2] * entry.getValue(),
                        "isLight", true, "star", 0, "map_desc", entry.getValue() + " received"));
            }
            return obj("count", gifts.size(), "gifts", gifts, "levels", List.of(), "canShare", false);
        });
        a.put("gift.getUserGiftMap", atlas);

        // The users who spent the most coins on gifts in a room since the stand-in started (RoomUserRankRes).
        a.put("room.getUserContributeRank", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            List<Map.Entry<Integer, Long>> order = new ArrayList<>(room.contributions.entrySet());
            order.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
            List<Map<String, Object>> ranks = new ArrayList<>();
            Map<String, Object> myself = null;
            for (int i = 0; i < order.size(); i++) {
                User user = store.users.get(order.get(i).getKey());
                Map<String, Object> rank = obj("uid", user.uid, "nick", user.nick, "avatar", user.avatar, "rank", i + 1,
                        "score", order.get(i).getValue(), "level", "1", "noble_level", 0, "medal", List.of());
                ranks.add(rank);
                myself = user == me ? rank : myself;
            }
            return obj("ranklist", Store.page(ranks, call), "myself", myself != null ? myself
                    : obj("uid", me.uid, "nick", me.nick, "avatar", me.avatar, "rank", 0, "score", 0, "level", "1"));
        });

        a.put("Action/RoomApi.sendGift", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (!room.online().contains(me.uid)) {
                throw new Failure(GIFT_REFUSED, "You are not in this room");
            }
            Object[] gift = gift(call.getInt("gid", 0));
            int num = call.getInt("num", 1);
            List<User> to = new ArrayList<>();
            for (String uid : call.get("uids") == null ? new String[0] : call.get("uids").split(",")) {
                User user = uid.trim().isEmpty() ? null : store.users.get(Integer.parseInt(uid.trim()));
                if (user == null || !room.online().contains(user.uid)) {
                    throw new Failure(GIFT_REFUSED, "The user is not in this room");
                }
                to.add(user);
            }
            if (to.isEmpty() || num <= 0) {
                throw new Failure(GIFT_REFUSED, "Choose who gets the gift");
            }
            long cost = (long) (Integer) gift[2] * num * to.size();
            if (me.coins < cost) {
                throw new Failure(Store.FAILED, "Not enough coins");
            }
            me.coins -= cost;
            room.contributions.merge(me.uid, cost, Long::sum);
            StringBuilder uids = new StringBuilder();
            for (User user : to) {
                log(store, me, user, room.rid, cost / to.size());
                user.receivedGifts.merge((Integer) gift[0], num, Integer::sum);
                user.giftsFrom.add(new int[]{me.uid, (Integer) gift[0], num});
                uids.append(uids.length() == 0 ? "" : ",").append(user.uid);
            }
            Map<String, Object> message = item(call, gift);
            message.putAll(obj("msgType", 12, "timestamp", System.currentTimeMillis(), "num", num, "uids", uids.toString(),
                    "source", call.getInt("source", 0), "fromUInfo", obj("uid", me.uid, "nick", me.nick, "avatar", me.avatar),
                    "toUInfo", to.size() == 1 ? obj("uid", to.get(0).uid, "nick", to.get(0).nick, "avatar", to.get(0).avatar) : obj()));
            V2TIMMessageManager messages = V2TIMManager.getMessageManager();
            messages.deliverFrom(RoomActions.SERVER_ACCOUNT, messages.createCustomMessage(
                    AppServer.GSON.toJson(message).getBytes(StandardCharsets.UTF_8)), null, RoomActions.GROUP + room.rid);
            sendRank(store, room);
            return obj("giftUpdate", 0, "groupId", 0, "balance", me.coins);
        });
    }
}
