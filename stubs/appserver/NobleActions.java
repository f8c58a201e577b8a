/*
 * Part of the stand-in for the app's own server (see AppServer): the noble store, the noble birthday present
 * (Action/Noble.*) and the noble web page, which shows the user's level and points. Both are kept per user,
 * and only a test sets them: this stand-in sells no nobility. Exchanging a store item spends the user's points and
 * puts the mall product it stands for in the user's backpack (MallActions), where mall.useProduct puts it on. A user
 * may claim the birthday present once a year, on their birthday, and then share it as a moment.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NobleActions {

    private NobleActions() {
    }

    /** id, mall product id, noble level needed, price in points, count: the noble store. */
    static final Object[][] GOODS = {
            {1, 102, 1, 100, 1},
            {2, 202, 3, 500, 1},
            {3, 302, 5, 1200, 1},
            {4, 601, 1, 50, 2}};

    /** The mall product ids and counts of the birthday present. */
    static final int[][] BIRTHDAY_PRESENT = {{101, 1}, {801, 1}};

    static Object[] goods(int id) throws Failure {
        return Store.row(GOODS, id, "No such item");
    }

    /** An item of the noble store as NobleGoodsList.ListDTO reads it. */
    static Map<String, Object> item(Object[] goods) throws Failure {
        Object[] product = MallActions.product((Integer) goods[1]);
        return obj("id", String.valueOf(goods[0]), "belong_id", String.valueOf(product[0]), "type", String.valueOf(product[1]),
                "name", product[2], "info", product[2], "intro", "", "img", "", "url_resource", "",
                "noble_level", String.valueOf(goods[2]), "price", String.valueOf(goods[3]), "num", String.valueOf(goods[4]),
                "expire_day", String.valueOf((Integer) product[4] * (Integer) goods[4]),
                "sweet_value", String.valueOf(product[5]), "charm", product[5]);
    }

    static boolean birthday(User user) {
        return user.birthday.length() >= 10 && user.birthday.substring(5, 10).equals(LocalDate.now().toString().substring(5));
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        a.put("Action/Noble.getUserIntegralInfo", call -> {
            User me = store.me(call);
            return obj("noble_integral", me.nobleIntegral, "noble_level", me.nobleLevel);
        });
        // The noble page (Me -> noble: rulesUrl/html/noble/index.html?lang=..&token=..&uid=..): the user's level and points,
        // and the way to the noble store (store type 7).
        a.put("/html/noble/index.html", call -> {
            User me = store.me(call);
            return new AppServer.Page("<html><body><h1>Noble</h1><p>" + (me.nobleLevel == 0 ? "You are not a noble yet"
                    : "Noble level " + me.nobleLevel) + "</p><p>" + me.nobleIntegral + " points</p>"
                    + WebPages.link("Noble store", WebPages.gotoPage("com.quavovo.hsing.activity.StoreListActivity", "store_type", 7))
                    + "</body></html>");
        });
        a.put("Action/Noble.getGoodsList", call -> {
            store.me(call);
            List<Map<String, Object>> list = new ArrayList<>();
            int start = (Math.max(1, call.getInt("page", 1)) - 1) * 20;
            for (int i = start; i < Math.min(start + 20, GOODS.length); i++) {
                list.add(item(GOODS[i]));
            }
            return obj("list", list);
        });
        a.put("Action/Noble.exchangeGoods", call -> {
            User me = store.me(call);
            Object[] goods = goods(call.getInt("id", 0));
            if (me.nobleLevel < (Integer) goods[2]) {
                throw new Failure(Store.FAILED, "Your noble level is too low for this item");
            }
            if (me.nobleIntegral < (Integer) goods[3]) {
                throw new Failure(Store.FAILED, "Not enough points");
            }
            me.nobleIntegral -= (Integer) goods[3];
            MallActions.grant(me, MallActions.product((Integer) goods[1]), (Integer) goods[4]);
            return obj("noble_integral", me.nobleIntegral);
        });

        // The present (BaseListRes<BasicProductInfo>): its products go to the backpack.
        a.put("Action/Noble.receiveBirthdayPresent", call -> {
            User me = store.me(call);
            if (!birthday(me)) {
                throw new Failure(Store.FAILED, "It is not your birthday today");
            }
            if (me.birthdayPresentYear == LocalDate.now().getYear()) {
                throw new Failure(Store.FAILED, "You have already received this year's present");
            }
            me.birthdayPresentYear = LocalDate.now().getYear();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int[] present : BIRTHDAY_PRESENT) {
                Object[] product = MallActions.product(present[0]);
                MallActions.grant(me, product, present[1]);
                list.add(obj("type", product[1], "num", (Integer) product[4] * present[1], "image", "", "name", product[2]));
            }
            return obj("list", list);
        });
        // Shares this year's present as a moment of the user's.
        a.put("Action/Noble.shareMoment", call -> {
            User me = store.me(call);
            if (me.birthdayPresentYear != LocalDate.now().getYear()) {
                throw new Failure(Store.FAILED, "Receive your birthday present first");
            }
            List<String> names = new ArrayList<>();
            for (int[] present : BIRTHDAY_PRESENT) {
                names.add((String) MallActions.product(present[0])[2]);
            }
            Store.Moment moment = store.new Moment(store.nextUsid++, me, "My birthday present: " + String.join(", ", names),
                    List.of(), null, 0, 0, 0);
            store.moments.put(moment.usid, moment);
            return obj("usid", moment.usid);
        });
    }
}
