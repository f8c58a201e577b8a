/*
 * Part of the stand-in for the app's own server (see AppServer): the pretty-id store (Action/PrettyUid.*).
 * Pretty ids are sorted into categories and their sub-categories; each id is sold once, for the buyer's coins
 * (which only a test sets), and is then taken: it leaves the lists and the buyer's profile shows it
 * (pretty_uid_info) in place of the plain uid.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PrettyIdActions {

    private PrettyIdActions() {
    }

    /** id, parent id (0 for a top category), name: the categories and their sub-categories. */
    static final Object[][] CATEGORIES = {
            {1, 0, "Premium"}, {2, 0, "Classic"},
            {11, 1, "Triples"}, {12, 1, "Lucky"}, {21, 2, "Five digits"}};

    /** id, sub-category, pretty id, price in coins, level (1..3): the ids on sale. */
    static final Object[][] PRETTY_IDS = {
            {1, 11, "111", 3000, 3}, {2, 11, "222", 3000, 3}, {3, 11, "333", 3000, 3},
            {4, 12, "888", 5000, 3}, {5, 12, "6666", 2000, 2},
            {6, 21, "12345", 800, 1}, {7, 21, "54321", 800, 1}};

    static Object[] prettyId(int id) throws Failure {
        return Store.row(PRETTY_IDS, id, "No such pretty id");
    }

    /** Fails unless id names a category or sub-category. */
    static void category(int id) throws Failure {
        Store.row(CATEGORIES, id, "No such category");
    }

    /** The pretty id the user's profile shows, as NewUserInfo.PrettyUidInfo reads it, or null for none. */
    static Map<String, Object> info(User user) {
        for (Object[] entry : PRETTY_IDS) {
            if ((Integer) entry[0] == user.prettyId) {
                return obj("uid", entry[2], "level", entry[4]);
            }
        }
        return null;
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        a.put("Action/PrettyUid.getCategoryList", call -> {
            store.me(call);
            int pid = call.getInt("pid", -1);
            if (pid != 0) {
                category(pid);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] category : CATEGORIES) {
                if ((Integer) category[1] == pid) {
                    list.add(obj("id", String.valueOf(category[0]), "name", category[2]));
                }
            }
            return obj("list", list);
        });
        a.put("Action/PrettyUid.getPrettyUidList", call -> {
            store.me(call);
            int sub = call.getInt("sub_category_id", 0);
            category(sub);
            List<Map<String, Object>> free = new ArrayList<>();
            for (Object[] entry : PRETTY_IDS) {
                if ((Integer) entry[1] == sub && !store.prettyOwners.containsKey((Integer) entry[0])) {
                    free.add(obj("id", String.valueOf(entry[0]), "sub_category_id", String.valueOf(sub),
                            "pretty_uid", entry[2], "price", String.valueOf(entry[3]), "level", String.valueOf(entry[4])));
                }
            }
            int start = (Math.max(1, call.getInt("page", 1)) - 1) * 20;
            return obj("list", free.subList(Math.min(start, free.size()), Math.min(start + 20, free.size())));
        });
        a.put("Action/PrettyUid.buyPrettyUid", call -> {
            User me = store.me(call);
            Object[] entry = prettyId(call.getInt("id", 0));
            if (store.prettyOwners.containsKey((Integer) entry[0])) {
                throw new Failure(Store.FAILED, "This id is already taken");
            }
            MallActions.pay(me, (Integer) entry[3]);
            store.prettyOwners.put((Integer) entry[0], me.uid);
            me.prettyId = (Integer) entry[0];
            return obj("balance", me.coins);
        });
    }
}
