/*
 * Part of the stand-in for the app's own server (see AppServer): room events (parties such as a birthday party).
 * The room's owner books one on the room party page (rulesUrl/html/roomParty/index.html, opened from the room's
 * More menu), users sign up for it (joinAct), the owner starts it (startAct), edits its rules and decorates it
 * (a fixed catalogue of decorations, bought with the owner's coins). The events that have not ended are listed on
 * the Party page (Action/RoomAct.getAllActList). The owner is offered the event's start (kind 11903) when it is
 * booked; the room gets its status (kind 11900: booked, or running with its level from the coins of the gifts sent
 * in the room since it started). Times are in seconds.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Call;
import appserver.AppServer.Failure;
import appserver.Store.Room;
import appserver.Store.User;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoomActActions {

    private RoomActActions() {
    }

    /** themeType, name, begin and end colour: the kinds of event (13 the birthday party, the one with decorations). */
    static final Object[][] THEMES = {{13, "Birthday party", "#CC7CF5", "#BE58F2"}, {4, "Wedding", "#F58CA8", "#E0527A"},
            {1, "Sweet date", "#FFB36B", "#F08A3C"}};
    static final int BIRTHDAY = 13;
    /** An event lasts this long after it begins. */
    static final long HOURS = 2;
    /** id, goods type (0 wall, 1 top, 2 frame, 3 table and chairs), name, price in coins: the birthday decorations. */
    static final Object[][] DECORATIONS = {{1, 0, "Name wall", 100}, {2, 0, "Photo wall", 200}, {3, 0, "Happy birthday wall", 0},
            {4, 1, "Balloons", 150}, {5, 1, "Stars", 300}, {6, 2, "Gold frame", 100}, {7, 2, "Flower frame", 250},
            {8, 3, "Round table", 200}, {9, 3, "Throne", 400}};
    /** The gift of the birthday party's call button (GiftActions.GIFTS). */
    static final int CALL_GIFT = 1;
    /** The room message kinds of an event's status and start (HandleNewMessage), the coins of one level, the top level. */
    static final int STATUS = 11900, START = 11903, LEVEL_COINS = 1000, TOP_LEVEL = 6;
    /** The service's system account, whose messages to a user name the room they are for. */
    static final String SYSTEM_ACCOUNT = "9999";

    /** One event: its room, kind, texts, times, who signed up and its decorations (goods type -> id). */
    static final class Act {
        final int id, themeType, birthdayUid;
        final Room room;
        String topic, bulletin, rule = "";
        final long begin = System.currentTimeMillis() / 1000;
        long started;
        final Set<Integer> joined = new LinkedHashSet<>();
        final Map<Integer, Integer> decorations = new HashMap<>();

        Act(int id, Room room, int themeType, int birthdayUid, String topic, String bulletin) {
            this.id = id;
            this.room = room;
            this.themeType = themeType;
            this.birthdayUid = birthdayUid;
            this.topic = topic;
            this.bulletin = bulletin;
        }

        long end() {
            return (started == 0 ? begin : started) + HOURS * 3600;
        }

        /** 0 booked, 2 running, 3 over (the client's ActInfo and ListBean status). */
        int status() {
            return System.currentTimeMillis() / 1000 > end() ? 3 : started == 0 ? 0 : 2;
        }
    }

    static Object[] theme(int type) throws Failure {
        return Store.row(THEMES, type, "No such kind of event");
    }

    static Object[] decoration(int id) throws Failure {
        return Store.row(DECORATIONS, id, "No such decoration");
    }

    /** The event that actId names; with rid, it must be that room's. */
    static Act act(Store store, Call call) throws Failure {
        Act act = store.acts.get(call.getInt("actId", 0));
        if (act == null || call.get("rid") != null && act.room.rid != call.getInt("rid", 0)) {
            throw new Failure(Store.FAILED, "No such event");
        }
        return act;
    }

    /** The event, when the caller owns its room. */
    static Act owned(Store store, Call call) throws Failure {
        User me = store.me(call);
        Act act = act(store, call);
        if (act.room.owner != me) {
            throw new Failure(Store.FAILED, "Only the room's owner can do this");
        }
        return act;
    }

    /** The room's event that has not ended, or null. */
    static Act current(Store store, Room room) {
        for (Act act : store.acts.values()) {
            if (act.room == room && act.status() != 3) {
                return act;
            }
        }
        return null;
    }

    /** The coins of the gifts sent in the event's room since it started, 0 before. */
    static long coins(Store store, Act act) {
        long coins = 0;
        for (long[] gift : store.giftLog) {
            if (act.started != 0 && gift[GiftActions.ROOM] == act.room.rid && gift[GiftActions.WHEN] >= act.started * 1000) {
                coins += gift[GiftActions.COINS];
            }
        }
        return coins;
    }

    /** The event's status as ActiveStatusInfo reads it (status 3: none). */
    static Map<String, Object> status(Store store, Act act) throws Failure {
        Object[] theme = theme(act.themeType);
        long coins = coins(store, act);
        int level = (int) Math.min(TOP_LEVEL, coins / LEVEL_COINS);
        return obj("status", act.status(), "actId", String.valueOf(act.id), "themeType", act.themeType, "topic", act.topic,
                "image", "", "beginColor", theme[2], "endColor", theme[3], "beginTime", act.begin, "endTime", act.end(),
                "level", level, "process", coins - level * (long) LEVEL_COINS, "limit", LEVEL_COINS, "coins", coins,
                "coinsLimit", (level + 1) * LEVEL_COINS, "surplus", Math.max(0, act.end() - System.currentTimeMillis() / 1000));
    }

    /** After a user joins the room's IM group: the status of its event that has not ended. */
    static void memberJoined(Store store, Room room) throws Failure {
        Act act = current(store, room);
        if (act != null) {
            RoomPlayActions.sendKind(room, STATUS, status(store, act));
        }
    }

    /**
     * The event's time has come (it begins when booked): its start is offered to the room's owner alone (kind 11903),
     * as the service's system account (9999) writes to a user, the room's id beside the kind.
     */
    static void offerStart(Act act) {
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        messages.deliverToReceiver(SYSTEM_ACCOUNT, messages.createCustomMessage(AppServer.GSON.toJson(obj("actId", act.id,
                "themeType", act.themeType)).getBytes(StandardCharsets.UTF_8), AppServer.GSON.toJson(obj("type", START,
                "rid", act.room.rid)), null), String.valueOf(act.room.owner.uid));
    }

    static Map<String, Object> goods(Store store, User viewer, Object[] goods) {
        int price = (Integer) goods[3];
        return obj("id", goods[0], "type", goods[1], "name", goods[2], "image", "", "resource", null, "price", price,
                "isBuy", price == 0 || store.decorationsOwned.getOrDefault(viewer.uid, Set.of()).contains(goods[0]),
                "isDefault", false);
    }

    static List<Map<String, Object>> users(Store store, Act act) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int uid : act.joined) {
            list.add(obj("uid", uid, "avatar", store.users.get(uid).avatar));
        }
        return list;
    }

    /** Action/RoomAct.getAllActList: the events that have not ended, running ones first, 20 a page from page 1. */
    static Object list(Store store, Call call) throws Failure {
        User me = store.me(call);
        List<Act> acts = new ArrayList<>();
        for (Act act : store.acts.values()) {
            if (act.status() != 3) {
                acts.add(act);
            }
        }
        acts.sort(Comparator.comparingInt((Act act) -> -act.status()).thenComparingLong(act -> act.begin));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Act act : acts) {
            Object[] theme = theme(act.themeType);
            list.add(obj("actId", String.valueOf(act.id), "rid", act.room.rid, "status", act.status(), "themeType", act.themeType,
                    "themeName", theme[1], "themeImage", "", "beginColor", theme[2], "endColor", theme[3], "topic", act.topic,
                    "bulletin", act.bulletin, "beginTime", act.begin, "endTime", act.end(), "pic_url", act.room.pic(),
                    "usercnt", act.room.online().size(), "joinUser", act.joined.size(), "isJoin", act.joined.contains(me.uid),
                    "userList", users(store, act)));
        }
        int start = (Math.max(1, call.getInt("page", 1)) - 1) * 20;
        return obj("list", start >= list.size() ? List.of() : list.subList(start, Math.min(list.size(), start + 20)));
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        // The room party page: the room's events; its owner books one with the form (topic, bulletin, kind).
        a.put("/html/roomParty/index.html", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            String topic = call.get("topic");
            if (topic != null && room.owner == me) {
                if (topic.trim().isEmpty()) {
                    throw new Failure(Store.FAILED, "Please enter a topic");
                }
                if (current(store, room) != null) {
                    throw new Failure(Store.FAILED, "This room already has an event");
                }
                Act act = new Act(store.nextActId++, room, (Integer) theme(call.getInt("themeType", BIRTHDAY))[0], me.uid,
                        topic.trim(), call.get("bulletin") == null ? "" : call.get("bulletin").trim());
                store.acts.put(act.id, act);
                RoomPlayActions.sendKind(room, STATUS, status(store, act));
                offerStart(act);
            }
            StringBuilder rows = new StringBuilder();
            for (Act act : store.acts.values()) {
                if (act.room == room) {
                    rows.append("<li>").append(ShellActions.escape(act.topic)).append(" (").append(theme(act.themeType)[1])
                            .append(", ").append(new String[]{"booked", "", "running", "over"}[act.status()]).append(", ")
                            .append(act.joined.size()).append(" signed up)</li>");
                }
            }
            String form = room.owner != me ? "" : "<form method=\"get\"><input type=\"hidden\" name=\"token\" value=\""
                    + call.get("token") + "\"><input type=\"hidden\" name=\"rid\" value=\"" + room.rid + "\">"
                    + "<input name=\"topic\" placeholder=\"Topic\"><input name=\"bulletin\" placeholder=\"About it\">"
                    + "<select name=\"themeType\"><option value=\"13\">Birthday party</option><option value=\"4\">Wedding</option>"
                    + "<option value=\"1\">Sweet date</option></select><button>Book</button></form>";
            return new AppServer.Page("<html><body><h1>Room party</h1>" + (rows.length() == 0 ? "<p>No events yet</p>"
                    : "<ul>" + rows + "</ul>") + form + "</body></html>");
        });
        a.put("Action/RoomAct.startAct", call -> {
            Act act = owned(store, call);
            if (act.status() != 0) {
                throw new Failure(Store.FAILED, "This event has already started or ended");
            }
            act.started = System.currentTimeMillis() / 1000;
            RoomPlayActions.sendKind(act.room, STATUS, status(store, act));
            return null;
        });
        // A gift sent in a room whose event runs raises the event's level.
        Store.Action sendGift = a.get("Action/RoomApi.sendGift");
        a.put("Action/RoomApi.sendGift", call -> {
            Object answer = sendGift.run(call);
            Act act = current(store, store.room(call));
            if (act != null && act.status() == 2) {
                RoomPlayActions.sendKind(act.room, STATUS, status(store, act));
            }
            return answer;
        });
        a.put("Action/RoomAct.joinAct", call -> {
            User me = store.me(call);
            Act act = act(store, call);
            if (act.status() == 3) {
                throw new Failure(Store.FAILED, "This event is over");
            }
            if (!act.joined.add(me.uid)) {
                throw new Failure(Store.FAILED, "You have already joined this event");
            }
            return obj("joinUser", act.joined.size());
        });
        a.put("Action/RoomAct.getActInfoById", call -> {
            User me = store.me(call);
            Act act = act(store, call);
            return obj("actId", act.id, "status", act.status(), "themeType", act.themeType, "topic", act.topic,
                    "bulletin", act.bulletin, "image", "", "beginTime", act.begin, "endTime", act.end(),
                    "joinUser", act.joined.size(), "isJoin", act.joined.contains(me.uid), "userList", users(store, act));
        });
        a.put("Action/RoomAct.getRule", call -> {
            store.me(call);
            Act act = act(store, call);
            return obj("topic", act.topic, "bulletin", act.bulletin, "rule", act.rule);
        });
        a.put("Action/RoomAct.updateRule", call -> {
            Act act = owned(store, call);
            String rule = call.get("rule");
            if (rule == null || rule.trim().isEmpty()) {
                throw new Failure(Store.FAILED, "Please enter the rules");
            }
            act.rule = rule.trim();
            return true;
        });
        // The call button of the room's running birthday party; none (null) in any other room.
        a.put("Action/RoomAct.getHitCallGift", call -> {
            store.me(call);
            Act act = current(store, store.room(call));
            if (act == null || act.status() != 2 || act.themeType != BIRTHDAY) {
                return null;
            }
            Object[] gift = GiftActions.gift(CALL_GIFT);
            return obj("gid", gift[0], "price", gift[2], "name", gift[1], "charm", gift[2], "buttonIcon", "", "smallIcons", List.of());
        });
        a.put("Action/RoomAct.getActDecorateGoodsList", call -> {
            User me = store.me(call);
            act(store, call);
            if (call.getInt("themeType", BIRTHDAY) != BIRTHDAY) {
                throw new Failure(Store.FAILED, "This event has no decorations");
            }
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Object[] item : DECORATIONS) {
                if ((Integer) item[1] == call.getInt("goodsType", -1)) {
                    goods.add(goods(store, me, item));
                }
            }
            return obj("goods", goods);
        });
        a.put("Action/RoomAct.getActDecorateProp", call -> {
            User me = store.me(call);
            Act act = act(store, call);
            String[] slots = {"wall", "site", "border", "chair"};
            Map<String, Object> prop = new HashMap<>();
            for (int type = 0; type < slots.length; type++) {
                Integer id = act.decorations.get(type);
                prop.put(slots[type], id == null ? null : goods(store, me, decoration(id)));
            }
            return prop;
        });
        // The owner's choice, one decoration a kind: the ones not owned yet are bought with the owner's coins first.
        a.put("Action/RoomAct.saveActDecorate", call -> {
            User me = store.me(call);
            Act act = owned(store, call);
            Map<Integer, Integer> chosen = new HashMap<>();
            Set<Integer> owned = store.decorationsOwned.computeIfAbsent(me.uid, uid -> new HashSet<>());
            long cost = 0;
            for (String id : call.get("ids") == null ? new String[0] : call.get("ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    Object[] goods = decoration(Integer.parseInt(id.trim()));
                    if (chosen.put((Integer) goods[1], (Integer) goods[0]) != null) {
                        throw new Failure(Store.FAILED, "Choose one decoration of each kind");
                    }
                    cost += owned.contains(goods[0]) ? 0 : (Integer) goods[3];
                }
            }
            if (me.coins < cost) {
                throw new Failure(Store.FAILED, "Not enough coins");
            }
            me.coins -= cost;
            owned.addAll(chosen.values());
            act.decorations.clear();
            act.decorations.putAll(chosen);
            return new ArrayList<>(chosen.values());
        });
    }
}
