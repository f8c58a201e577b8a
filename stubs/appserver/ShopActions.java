/*
 * Part of the stand-in for the app's own server (see AppServer): VIP plans bought with coins (mall.buyVip), the pay
 * server's Google Play order and receipt pages (payUrl/googleplay*), and the match labels (userLabel.*). Google Play
 * can't be asked here, so a receipt is never found paid.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class ShopActions {

    private ShopActions() {
    }

    /** product_id, level, months, price in coins, price in cents: the VIP plans on sale. */
    static final Object[][] VIP_PLANS = {
            {"vip_1_month", 1, 1, 3000, 499},
            {"vip_3_months", 1, 3, 8000, 1299},
            {"vip_12_months", 2, 12, 28000, 3999}};

    /** The labels a user can pick (label_type 1); a user's own label gets an id from CUSTOM_IDS up. */
    static final String[] LABELS = {"Music", "Travel", "Games", "Movies", "Sports", "Food"};
    static final int CUSTOM_IDS = 1000;

    static Object[] plan(String productId) throws Failure {
        for (Object[] plan : VIP_PLANS) {
            if (plan[0].equals(productId)) {
                return plan;
            }
        }
        throw new Failure(Store.FAILED, "No such plan");
    }

    static Map<String, Object> label(int id, int type, String text, int uid) {
        return obj("id", id, "label_type", type, "label", text, "uid", uid, "intersect", 0);
    }

    /** The labels that user may choose: the offered ones and their own. */
    static List<Map<String, Object>> choices(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < LABELS.length; i++) {
            list.add(label(i + 1, 1, LABELS[i], 0));
        }
        if (user.ownLabel != null) {
            list.add(label(CUSTOM_IDS + user.uid, 0, user.ownLabel, user.uid));
        }
        return list;
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        Store.Action plans = call -> {
            store.me(call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] plan : VIP_PLANS) {
                String price = String.format("$%.2f", (Integer) plan[4] / 100.0);
                list.add(obj("product_id", plan[0], "lv", plan[1], "month", plan[2], "coins", plan[3], "money", plan[4],
                        "discount", "", "productPayPrice", price, "productPayMonthPrice", price));
            }
            return list;
        };
        a.put("/googleplaySub/subProductList.php", plans);
        a.put("mall.buyVip", call -> {
            User me = store.me(call);
            Object[] plan = plan(call.get("product_id"));
            if (me.coins < (Integer) plan[3]) {
                throw new Failure(Store.FAILED, "Not enough coins");
            }
            me.coins -= (Integer) plan[3];
            me.vipLevel = Math.max(me.vipLevel, (Integer) plan[1]);
            me.vipUntil = Math.max(me.vipUntil, System.currentTimeMillis() / 1000) + (Integer) plan[2] * 30L * 24 * 3600;
            return obj("is_ok", 1, "balance", me.coins);
        });
        // An order (getOrder/getSubOrder) is kept under its trade id; its receipt is checked with Google Play, which
        // this stand-in can't ask: complete_status 0, not paid.
        Store.Action order = call -> {
            User me = store.me(call);
            store.trades.add(obj("uid", me.uid, "product_id", call.get("product_id"), "account", call.get("account")));
            return obj("uid", me.uid, "tradeId", store.trades.size(), "purchase_token", "");
        };
        a.put("/googleplay/getOrder.php", order);
        a.put("/googleplaySub/getSubOrder.php", order);
        Store.Action receipt = call -> {
            store.me(call);
            return obj("complete_status", 0, "tradeId", call.getInt("tradeId", 0));
        };
        a.put("/googleplay/getReceipt.php", receipt);
        a.put("/googleplaySub/getSubReceipt.php", receipt);

        a.put("userLabel.getLabelList", call -> choices(store.me(call)));
        a.put("userLabel.getUserLabels", call -> {
            store.me(call);
            User user = store.user(call, "search_uid");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> label : choices(user)) {
                if (user.labels.contains((Integer) label.get("id"))) {
                    label.put("uid", user.uid);
                    list.add(label);
                }
            }
            return obj("user_label", list);
        });
        a.put("userLabel.updateLabel", call -> {
            User me = store.me(call);
            LinkedHashSet<Integer> ids = new LinkedHashSet<>();
            for (String id : call.get("label_ids") == null ? new String[0] : call.get("label_ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Integer.parseInt(id.trim()));
                }
            }
            List<Integer> known = new ArrayList<>();
            choices(me).forEach(label -> known.add((Integer) label.get("id")));
            if (!known.containsAll(ids)) {
                throw new Failure(Store.FAILED, "No such label");
            }
            me.labels.clear();
            me.labels.addAll(ids);
            return obj("is_ok", 1);
        });
        a.put("userLabel.addSpecialLabel", call -> {
            User me = store.me(call);
            String label = call.get("label") == null ? "" : call.get("label").trim();
            if (label.isEmpty()) {
                throw new Failure(Store.FAILED, "Please enter a label");
            }
            me.ownLabel = label;
            return obj("id", CUSTOM_IDS + me.uid);
        });
        a.put("userLabel.delSpecialLabel", call -> {
            User me = store.me(call);
            if (me.ownLabel == null || call.getInt("id", 0) != CUSTOM_IDS + me.uid) {
                throw new Failure(Store.FAILED, "No such label");
            }
            me.ownLabel = null;
            me.labels.remove(CUSTOM_IDS + me.uid);
            return obj("is_ok", 1);
        });
    }
}
