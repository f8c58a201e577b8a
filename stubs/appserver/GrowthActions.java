/*
 * Part of the stand-in for the app's own server (see AppServer): the medals (medal.*). The medal catalogue is a
 * constant list; the medals a user wears are kept, and a medal's level is worked out from what the user did here
 * (days signed in a row, followers, follows, gifts received, VIP).
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

final class GrowthActions {

    private GrowthActions() {
    }

    /** The medals: id, bigtype (1 honor, 2 lit), type (5 lit), name, what it counts, the counts of levels 1-4. */
    static final Object[][] MEDALS = {
            {1, 1, 1, "Check-in", "Days signed in a row", new int[]{1, 3, 7, 0}},
            {2, 1, 2, "Popular", "Followers", new int[]{1, 10, 100, 1000}},
            {3, 1, 3, "Social", "Users followed", new int[]{1, 10, 50, 200}},
            {4, 1, 4, "Gifted", "Gifts received", new int[]{1, 10, 100, 1000}},
            {5, 2, 5, "VIP", "VIP member", new int[]{1, 0, 0, 0}}};

    /** What each medal counts, in MEDALS' order. */
    static final List<ToIntFunction<User>> SCORES = List.of(user -> CommunityActions.signInDay(user) > 0 || LocalDate.now().equals(user.signedOn) ? user.signStreak : 0, User::fans,
            user -> user.follows.size(), user -> user.receivedGifts.values().stream().mapToInt(Integer::intValue).sum(),
            user -> user.isVip() ? 1 : 0);

    static int score(User user, int index) {
        return SCORES.get(index).applyAsInt(user);
    }

    /** The level reached, 0 while the medal is not earned. */
    static int level(User user, int index) {
        int level = 0;
        for (int count : (int[]) MEDALS[index][5]) {
            level += count > 0 && score(user, index) >= count ? 1 : 0;
        }
        return level;
    }

    static String art(AppServer.Call call, int id, int level) {
        return call.base + "/files/medal_" + id + "_" + level + ".png";
    }

    /** The art that art() names: the medal's name on a plate, grey while not earned and of its own colour per level. */
    static byte[] plate(String name, int level) {
        int[] colours = {0x5C5B67, 0x1565C0, 0x6A1B9A, 0xAD1457, 0xBF360C};
        return AppActions.plate(level == 0 ? name : name + " " + level, colours[level], 180, 48, 20);
    }

    /** A medal the user earned as NewMedal reads it, with the slot they wear it in (0 for none). */
    static Map<String, Object> worn(AppServer.Call call, User user, int index) {
        int id = (Integer) MEDALS[index][0], level = level(user, index), slot = 0;
        for (int i = 1; i <= 3; i++) {
            slot = user.medalSlots[i] == id ? i : slot;
        }
        return obj("id", id, "type", MEDALS[index][2], "slot", slot, "medal_name", MEDALS[index][3],
                "url", art(call, id, level), "url_gray", art(call, id, 0), "resource_url", "",
                "score", String.valueOf(score(user, index)), "level", String.valueOf(level));
    }

    static int honor(User user) {
        int honor = 0;
        for (int i = 0; i < MEDALS.length; i++) {
            honor += (Integer) MEDALS[i][1] == 1 ? level(user, i) : 0;
        }
        return honor;
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;
        for (Object[] medal : MEDALS) {
            for (int level = 0; level <= 4; level++) {
                store.uploads.put("medal_" + medal[0] + "_" + level + ".png", plate((String) medal[3], level));
            }
        }

        a.put("medal.getMedalList", call -> {
            store.me(call);
            User user = store.user(call, "touid");
            int bigtype = call.getInt("bigtype", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            int[] levels = new int[5];
            for (int i = 0; i < MEDALS.length; i++) {
                if ((Integer) MEDALS[i][1] == bigtype) {
                    int id = (Integer) MEDALS[i][0], level = level(user, i);
                    int[] counts = (int[]) MEDALS[i][5];
                    levels[level]++;
                    list.add(obj("id", id, "bigtype", bigtype, "type", String.valueOf(MEDALS[i][2]), "level", level,
                            "score", score(user, i), "medal_name", MEDALS[i][3], "desc", MEDALS[i][4],
                            "type_name", MEDALS[i][4], "update_time", 0, "lv1", counts[0], "lv2", counts[1],
                            "lv3", counts[2], "lv4", counts[3], "url_lv1", art(call, id, 1), "url_lv2", art(call, id, 2),
                            "url_lv3", art(call, id, 3), "url_lv4", counts[3] > 0 ? art(call, id, 4) : "",
                            "resource_lv1", "", "resource_lv2", "", "resource_lv3", "", "resource_lv4", ""));
                }
            }
            int rank = 1;
            for (User other : store.users.values()) {
                rank += honor(other) > honor(user) ? 1 : 0;
            }
            return obj("rank", rank, "level1", levels[1], "level2", levels[2], "level3", levels[3], "level4",
                    levels[4], "medal", list);
        });
        a.put("medal.getUserMedalListAll", call -> {
            store.me(call);
            User user = store.user(call, "touid");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < MEDALS.length; i++) {
                if (level(user, i) > 0) {
                    list.add(worn(call, user, i));
                }
            }
            return list;
        });
        // The medals on a user's Honor tab: those that the user has earned.
        a.put("medal.getSomeUserMedalList", call -> {
            List<Map<String, Object>> list = (List<Map<String, Object>>) store.actions.get("medal.getUserMedalListAll").run(call);
            return obj("count", list.size(), "medal", list);
        });
        a.put("medal.getUserMedalListAdorn", call -> {
            store.me(call);
            User user = store.user(call, "touid");
            List<Map<String, Object>> list = new ArrayList<>();
            int earned = 0;
            for (int slot = 1; slot <= 3; slot++) {
                for (int i = 0; i < MEDALS.length; i++) {
                    if (user.medalSlots[slot] == (Integer) MEDALS[i][0] && level(user, i) > 0) {
                        list.add(worn(call, user, i));
                    }
                }
            }
            for (int i = 0; i < MEDALS.length; i++) {
                earned += level(user, i) > 0 ? 1 : 0;
            }
            return obj("medal", list, "count", earned, "level", honor(user));
        });
        // slots: the medal ids worn in slots 1, 2 and 3, 0 for an empty slot ("12,0,7").
        a.put("medal.adornMedalList", call -> {
            User me = store.me(call);
            String[] ids = (call.get("slots") == null ? "" : call.get("slots")).split(",");
            if (ids.length > 3) {
                throw new Failure(Store.FAILED, "At most 3 medals can be worn");
            }
            int[] slots = new int[4];
            for (int slot = 1; slot <= ids.length; slot++) {
                int id;
                try {
                    id = Integer.parseInt(ids[slot - 1].trim());
                } catch (NumberFormatException e) {
                    throw new Failure(Store.FAILED, "No such medal");
                }
                int index = id - 1;
                boolean worn = id != 0 && Arrays.stream(slots).anyMatch(other -> other == id);
                if (id != 0 && (index < 0 || index >= MEDALS.length || level(me, index) == 0 || worn)) {
                    throw new Failure(Store.FAILED, "You haven't got this medal");
                }
                slots[slot] = id;
            }
            me.medalSlots = slots;
            return obj("rescode", 0);
        });
    }
}
