/*
 * Part of the stand-in for the app's own server (see AppServer): the weekly check-in (task.getSignInListV3,
 * task.signInV3). Its reward table is a constant list; the days a user signed in and the rewards they got are kept.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GrowthActions {

    private GrowthActions() {
    }

    /** The reward of each day of a week of check-ins: name, how many. */
    static final Object[][] SIGN_IN_REWARDS = {
            {"Beans", 10}, {"Beans", 20}, {"Beans", 30}, {"Beans", 40}, {"Beans", 50}, {"Beans", 60}, {"Beans", 100}};

    /** Today's place in the week shown: the days signed in a row before today, counted in weeks of 7. */
    static int weekDay(User user, LocalDate today) {
        int days = 0;
        for (LocalDate day = today.minusDays(1); user.signIns.contains(day); day = day.minusDays(1)) {
            days++;
        }
        return days % SIGN_IN_REWARDS.length;
    }

    static Map<String, Object> reward(int day) {
        return obj("name", SIGN_IN_REWARDS[day][0], "num", SIGN_IN_REWARDS[day][1], "image", "", "isVipPrize", false);
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        a.put("task.getSignInListV3", call -> {
            User me = store.me(call);
            LocalDate today = LocalDate.now();
            int current = weekDay(me, today);
            boolean signed = me.signIns.contains(today);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int day = 0; day < SIGN_IN_REWARDS.length; day++) {
                list.add(obj("prize", reward(day), "isSignIn", day < current || day == current && signed));
            }
            return obj("currIndex", current, "isSignIn", signed, "list", list);
        });
        a.put("task.signInV3", call -> {
            User me = store.me(call);
            LocalDate today = LocalDate.now();
            if (me.signIns.contains(today)) {
                throw new Failure(Store.FAILED, "You have already signed in today");
            }
            int day = weekDay(me, today);
            me.signIns.add(today);
            me.rewards.merge((String) SIGN_IN_REWARDS[day][0], (Integer) SIGN_IN_REWARDS[day][1], Integer::sum);
            return obj("prize", List.of(reward(day)), "vipPrize", List.of(), "isVip", me.isVip(), "vipCoins", 0,
                    "signInNum", day + 1);
        });
    }
}
