/*
 * Part of the stand-in for the app's own server (see AppServer): a couple's nest (couple.*), beside the asks
 * and answers of CommunityActions. The pair's rings (the one they were joined with is worn) and the gifts they gave
 * each other, the nest's backgrounds (a fixed catalogue; the pair's choice is kept), the anniversary reminder, and
 * the clock-in: once a partner per half day (morning to noon, then evening), each adding sweetness to the pair. A
 * couple ends at once for coins, or when one partner asks (CommunityActions' couple.onCancelCouple) and the other agrees.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoupleNestActions {

    private CoupleNestActions() {
    }

    /** gid, name, the nest's animation, its picture's colour: the backgrounds a couple may choose. */
    static final Object[][] BACKGROUNDS = {
            {1, "Pink clouds", "assets://svga/cp/cp_bg.svga", 0x880E4F},
            {2, "Starry line", "assets://svga/cp/cp_line.svga", 0x1A237E}};
    /** The code the client takes as "already clocked in" (it disables the clock-in button), and the sweetness of one clock-in. */
    static final int CLOCKED_IN = 34567, CLOCK_IN_SWEETNESS = 10;
    /** couple.onCancelCouple's cancel_type: asking the partner, or at once for END_CP_COST coins; the partner's answers. */
    static final int APPLY = 0, AT_ONCE = 2, END_CP_COST = 1000, AGREE = 1, REFUSE = 3;

    static void end(User one, User other) {
        one.cp = other.cp = 0;
        one.cpHouseBg = other.cpHouseBg = one.cpSweet = other.cpSweet = 0;
        one.cpCancelAsked = other.cpCancelAsked = false;
    }

    static User partner(Store store, User user) throws Failure {
        if (user.cp == 0) {
            throw new Failure(Store.FAILED, "You are not a couple");
        }
        return store.users.get(user.cp);
    }

    /** The animation of the background gid, "" for none (the nest's default one). */
    static String background(int gid) {
        for (Object[] bg : BACKGROUNDS) {
            if ((Integer) bg[0] == gid) {
                return (String) bg[2];
            }
        }
        return "";
    }

    /** The pair's figures that the nest and the user info's cp_info show: days (from 1), sweetness, level and this month's rank. */
    static Map<String, Object> figures(Store store, User user) {
        try {
            int sweet = (Integer) MallActions.product(user.cpRing)[5] + user.cpSweet, rank = 0;
            for (Map<String, Object> pair : GiftActions.couples(store, 2)) {
                rank = (Integer) pair.get("cp_id") == Math.min(user.uid, user.cp) ? (Integer) pair.get("rank") : rank;
            }
            return obj("cp_days", (System.currentTimeMillis() - user.cpSince) / MallActions.DAY + 1, "sweet_value", sweet,
                    "cp_lv_info", obj("lv", 1, "score", sweet, "name", "Sweet", "next_score", 5200), "cp_month_rank", rank);
        } catch (Failure e) {
            // Every ring is one of PRODUCTS.
            throw new IllegalStateException(e);
        }
    }

    /** This half day's clock-in slot: 1 morning (to noon), 2 evening. */
    static String slot() {
        return LocalDate.now() + ":" + (LocalTime.now().getHour() <= 12 ? 1 : 2);
    }

    /** A background's picture: its name on a plate of its own colour, which register() keeps among the files. */
    static String art(AppServer.Call call, Object gid) {
        return call.base + "/files/background_" + gid + ".png";
    }

    /** Whether the ring gid is one of the pair's: the one they wear, or one either owns. */
    static boolean ringOfPair(User user, User cp, int gid) {
        return gid == user.cpRing || user.items.containsKey(gid) || cp.items.containsKey(gid);
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;
        // A background's picture, as the cover picker shows it in its square cell.
        for (Object[] bg : BACKGROUNDS) {
            store.uploads.put("background_" + bg[0] + ".png", AppActions.plate((String) bg[1], (Integer) bg[3], 120, 120, 22));
        }

        a.put("couple.cpRingList", call -> {
            store.me(call);
            User user = store.user(call, "touid");
            User cp = partner(store, user);
            List<Map<String, Object>> rings = new ArrayList<>();
            for (Object[] ring : MallActions.PRODUCTS) {
                int gid = (Integer) ring[0];
                if ((Integer) ring[1] == MallActions.RING && ringOfPair(user, cp, gid)) {
                    rings.add(obj("gid", gid, "name", ring[2], "price", ring[3], "cost_type", 0, "intro", "", "url_front", MallActions.art(call, gid),
                            "used", gid == user.cpRing ? 1 : 0, "is_flash", 0));
                }
            }
            return obj("ring_list", rings);
        });
        // The pair wears another of their rings (the ring cabinet's use button).
        a.put("couple.useRing", call -> {
            User me = store.me(call);
            User cp = partner(store, me);
            int gid = call.getInt("gid", 0);
            if ((Integer) MallActions.product(gid)[1] != MallActions.RING || !ringOfPair(me, cp, gid)) {
                throw new Failure(Store.FAILED, "You don't have this ring");
            }
            // The ring taken off stays the pair's, in the user's backpack.
            MallActions.grant(me, MallActions.product(me.cpRing), 1);
            me.cpRing = cp.cpRing = gid;
            return obj("is_ok", 1);
        });
        // The gifts the partners gave each other, by gift, most first.
        a.put("couple.cpGiftList", call -> {
            store.me(call);
            User user = store.user(call, "touid");
            User cp = partner(store, user);
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (User[] pair : new User[][]{{user, cp}, {cp, user}}) {
                for (int[] gift : pair[0].giftsFrom) {
                    if (gift[0] == pair[1].uid) {
                        counts.merge(gift[1], gift[2], Integer::sum);
                    }
                }
            }
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
                Object[] gift = GiftActions.gift(count.getKey());
                gifts.add(obj("gid", gift[0], "name", gift[1], "price", gift[2], "currency", 0, "image", GiftActions.art(call, gift[0]), "gift_num", count.getValue()));
            }
            gifts.sort((x, y) -> (Integer) y.get("gift_num") - (Integer) x.get("gift_num"));
            return obj("gift_list", Store.page(gifts, call));
        });
        a.put("couple.getCpHouseBgList", call -> {
            User me = store.me(call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] bg : call.getInt("page", 1) > 1 ? new Object[0][] : BACKGROUNDS) {
                list.add(obj("gid", bg[0], "name", bg[1], "cp_house_bg", bg[2], "cp_homepage_bg", bg[2], "url_front", art(call, bg[0]),
                        "used", me.cp != 0 && me.cpHouseBg == (Integer) bg[0] ? 1 : 0, "price", 0, "expire_time", 0));
            }
            return obj("list", list);
        });
        a.put("couple.useCpHouseBg", call -> {
            User me = store.me(call);
            User cp = partner(store, me);
            int gid = call.getInt("gid", 0);
            if (background(gid).isEmpty()) {
                throw new Failure(Store.FAILED, "No such background");
            }
            me.cpHouseBg = cp.cpHouseBg = gid;
            return obj("is_ok", 1);
        });
        a.put("couple.getCpRemind", call -> {
            User me = store.me(call);
            partner(store, me);
            long days = (System.currentTimeMillis() - me.cpSince) / MallActions.DAY;
            return obj("clock_in_status", me.clockIns.contains(slot()) ? 0 : 1,
                    "commemoration_day", days > 0 && days % 365 == 0 ? days : 0);
        });
        // The answer to the partner's (couple_uid's) ask to end the couple.
        a.put("couple.onAnswerCancelCouple", call -> {
            User me = store.me(call);
            User cp = store.user(call, "couple_uid");
            if (me.cp != cp.uid || !cp.cpCancelAsked) {
                throw new Failure(Store.FAILED, "This request has ended");
            }
            int op = call.getInt("op_type", 0);
            if (op != AGREE && op != REFUSE) {
                throw new Failure(Store.FAILED, "Unknown answer");
            }
            cp.cpCancelAsked = false;
            if (op == AGREE) {
                end(me, cp);
            }
            return obj("is_ok", 1, "ask_id", 0);
        });
        a.put("couple.clockInTask", call -> {
            User me = store.me(call);
            User cp = partner(store, me);
            String slot = slot();
            if (!me.clockIns.add(slot)) {
                throw new Failure(CLOCKED_IN, "You have clocked in already");
            }
            me.cpSweet += CLOCK_IN_SWEETNESS;
            cp.cpSweet = me.cpSweet;
            int sweet = me.cpSweet + (Integer) MallActions.product(me.cpRing)[5];
            return obj("desc", obj("type", 600, "text", me.nick + " clocked in"), "uid", me.uid, "cp_uid", cp.uid,
                    "data", obj("time_slot", Integer.parseInt(slot.substring(slot.length() - 1)), "score", sweet,
                            "cart_status", cp.clockIns.contains(slot) ? 1 : 0));
        });
    }
}
