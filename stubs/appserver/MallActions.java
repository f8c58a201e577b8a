/*
 * Part of the stand-in for the app's own server (see AppServer): the store (mall.*, the combo packages of
 * Action/ThemePackage.*), the first recharge offers, the backpack and a user's cars. Items are bought
 * with the user's coins, which only a test sets; each bought item lasts its days, a second purchase adds to them,
 * and one item of a kind is in use at a time.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MallActions {

    private MallActions() {
    }

    /** The mall's kinds of item, as the store pages and backpack tabs ask for them; a room's themes (RoomThemesActivity). */
    static final int FRAME = 0, CAR = 1, RING = 2, SHOW = 5, BUBBLE = 6, INFO_CARD = 8, THEME = 10;
    static final long DAY = 24 * 3600 * 1000L;

    /**
     * id, kind, name, price in coins, days, sweetness (rings), the animation it plays (the app's own assets; "" for
     * none), its picture's colour: the items on sale. A theme is bought for a room and belongs to its owner.
     */
    static final Object[][] PRODUCTS = {
            {101, FRAME, "Golden frame", 300, 7, 0, "assets://svga/rank/other_rank_1.svga", 0x8A6D00},
            {102, FRAME, "Star frame", 800, 30, 0, "assets://svga/rank/other_rank_2.svga", 0x283593},
            {201, CAR, "Red racer", 1000, 7, 0, "assets://svga/kroom/jinchang.svga", 0xC62828},
            {202, CAR, "Night cruiser", 5000, 30, 0, "assets://svga/kroom/jinchang.svga", 0x263238},
            {301, RING, "Silver ring", 2000, 30, 520, "assets://svga/cp/ring_flash.svga", 0x546E7A},
            {302, RING, "Diamond ring", 9000, 30, 1314, "assets://svga/cp/ring_flash.svga", 0x006064},
            {501, SHOW, "Fireworks entrance", 600, 7, 0, "assets://svga/kroom/active_fireworks.svga", 0xBF360C},
            {601, BUBBLE, "Cloud bubble", 200, 7, 0, "", 0x0277BD},
            {801, INFO_CARD, "Ocean card", 400, 7, 0, "", 0x00695C},
            {1001, THEME, "Pink clouds", 1500, 7, 0, "assets://svga/cp/cp_bg.svga", 0xAD1457},
            {1002, THEME, "Family hall", 3000, 30, 0, "assets://svga/family/family_bg_level8.svga", 0x4E342E}};

    /** id, name, price, original price, background, then product id and count pairs: the combo packages. */
    static final Object[][] PACKAGES = {{1, "Starter pack", 1200, 1500, "#FF3A2B5C", 101, 1, 201, 1, 601, 1}};

    /** coins, then the product ids given with them: the first recharge offers. */
    static final Object[][] FIRST_CHARGE = {{600, 101, 601}, {3000, 201, 501, 801}};

    /** An item a user owns: until when (ms) and whether it is in use. */
    static final class Owned {
        final int id;
        long until;
        boolean used;

        Owned(int id) {
            this.id = id;
        }

        boolean live() {
            return until >= System.currentTimeMillis();
        }
    }

    /** A product's picture: its name on a plate of its own colour, which register() keeps among the files. */
    static String art(AppServer.Call call, Object id) {
        return call.base + "/files/product_" + id + ".png";
    }

    static Object[] product(int id) throws Failure {
        return Store.row(PRODUCTS, id, "No such item");
    }

    static Object[] combo(int id) throws Failure {
        return Store.row(PACKAGES, id, "No such package");
    }

    static void pay(User user, long cost) throws Failure {
        if (user.coins < cost) {
            throw new Failure(Store.FAILED, "Not enough coins");
        }
        user.coins -= cost;
    }

    /** The product and count the call names (id, num), paid by buyer with coins and given to owner; the buyer's balance. */
    static Map<String, Object> sell(User buyer, User owner, AppServer.Call call) throws Failure {
        Object[] product = product(call.getInt("id", 0));
        int num = Math.max(1, call.getInt("num", 1));
        pay(buyer, (long) (Integer) product[3] * num);
        grant(owner, product, num);
        return obj("balance", buyer.coins);
    }

    /** Gives user count of the product: its days are added from now, or from the end of a live one. */
    static Owned grant(User user, Object[] product, int count) {
        Owned owned = user.items.computeIfAbsent((Integer) product[0], Owned::new);
        owned.until = Math.max(owned.until, System.currentTimeMillis()) + (Integer) product[4] * DAY * count;
        return owned;
    }

    /** A live item the user owns, else the failure the client shows. */
    static Owned owned(User user, int id) throws Failure {
        Owned owned = user.items.get(id);
        if (owned == null) {
            throw new Failure(Store.FAILED, "You don't have this item");
        }
        if (!owned.live()) {
            throw new Failure(Store.FAILED, "This item has expired");
        }
        return owned;
    }

    /** Puts the item in use, taking the user's other item of its kind off; or takes it off. */
    static void use(User user, Owned owned, boolean used) throws Failure {
        int kind = (Integer) product(owned.id)[1];
        if (used) {
            for (Owned other : user.items.values()) {
                other.used = other.used && (Integer) product(other.id)[1] != kind;
            }
        }
        owned.used = used;
    }

    /** The product in use of that kind, or null. */
    static Object[] inUse(User user, int kind) throws Failure {
        for (Owned owned : user.items.values()) {
            if (owned.used && owned.live() && (Integer) product(owned.id)[1] == kind) {
                return product(owned.id);
            }
        }
        return null;
    }

    /** The products that user has in use, in the profile fields NewUserInfo reads them from. */
    static void putInUse(User user, Map<String, Object> json) {
        String[] fields = {"avatarFrame", "carFrame", "chatBubble", "infoBgImg"};
        int[] kinds = {FRAME, CAR, BUBBLE, INFO_CARD};
        try {
            for (int i = 0; i < kinds.length; i++) {
                Object[] product = inUse(user, kinds[i]);
                if (product != null) {
                    json.put(fields[i], product[6]);
                }
            }
        } catch (Failure e) {
            // Every item a user owns is one of PRODUCTS.
            throw new IllegalStateException(e);
        }
    }

    /** The animation of the theme the room's owner has in use, "" for the room's own background. */
    static String theme(Store.Room room) {
        try {
            Object[] product = inUse(room.owner, THEME);
            return product == null ? "" : (String) product[6];
        } catch (Failure e) {
            throw new IllegalStateException(e);
        }
    }

    /** A product on sale as MallProductBean.ProductsBean reads it, seen by viewer. */
    static Map<String, Object> onSale(AppServer.Call call, Object[] product, User viewer) {
        Owned owned = viewer.items.get((Integer) product[0]);
        long left = owned == null ? 0 : Math.max(0, owned.until - System.currentTimeMillis());
        return obj("id", String.valueOf(product[0]), "type", String.valueOf(product[1]), "name", product[2],
                "price", String.valueOf(product[3]), "discount_price", "", "active_days", String.valueOf(product[4]),
                "sweet_value", product[5], "charm", product[5], "cost_type", 0, "info", product[2] + ", " + product[4] + " days",
                "intro", "", "url_front", art(call, product[0]), "url_resource", product[6], "ownFlag", owned != null && owned.live() ? 1 : 0,
                "used", owned != null && owned.used ? 1 : 0, "leftday", (int) (left / DAY), "lefthour", (int) (left % DAY / 3600000));
    }

    /** An owned item as MyMallProductBean.ProductsBean and CarListItem read it. */
    static Map<String, Object> mine(AppServer.Call call, User user, Owned owned) throws Failure {
        Object[] product = product(owned.id);
        long left = Math.max(0, owned.until - System.currentTimeMillis());
        return obj("gid", String.valueOf(owned.id), "uid", String.valueOf(user.uid), "name", product[2],
                "info", product[2], "intro", "", "url_front", art(call, owned.id), "url_resource", product[6], "price", product[3],
                "expire_time", owned.until / 1000, "leftday", (int) (left / DAY), "lefthour", (int) (left % DAY / 3600000),
                "used", owned.used ? 1 : 0, "status", 0, "count", 1, "sweet_value", product[5], "charm", product[5]);
    }

    static List<Map<String, Object>> mine(AppServer.Call call, User user, int kind, boolean liveOnly) throws Failure {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Owned owned : user.items.values()) {
            if ((Integer) product(owned.id)[1] == kind && (owned.live() || !liveOnly)) {
                list.add(mine(call, user, owned));
            }
        }
        return list;
    }

    /** Who user may give items to: their couple and their family's members. */
    static List<User> receivers(Store store, User user) {
        List<User> list = new ArrayList<>();
        for (User other : store.users.values()) {
            if (other != user && (other.uid == user.cp || user.family != 0 && other.family == user.family)) {
                list.add(other);
            }
        }
        return list;
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;
        for (Object[] combo : PACKAGES) {
            store.uploads.put("combo_" + combo[0] + ".png", AppActions.plate((String) combo[1], Integer.parseUnsignedInt(((String) combo[4]).substring(3), 16), 688, 160, 40));
        }
        // Each product's picture has the shape of what it stands for: a car, an entrance, a bubble or a card is wide,
        // a room's theme tall as the room, a frame or a ring square.
        for (Object[] product : PRODUCTS) {
            int kind = (Integer) product[1];
            boolean wide = kind == CAR || kind == SHOW || kind == BUBBLE || kind == INFO_CARD;
            store.uploads.put("product_" + product[0] + ".png", AppActions.plate((String) product[2], (Integer) product[7],
                    wide ? 160 : 120, wide ? 96 : kind == THEME ? 200 : 120, 22));
        }

        a.put("mall.getMallProductV2", call -> {
            User me = store.me(call);
            // A room's themes are seen as its owner has them.
            User viewer = call.getInt("type", -1) == THEME ? store.room(call).owner : me;
            List<Map<String, Object>> products = new ArrayList<>();
            for (Object[] product : PRODUCTS) {
                if ((Integer) product[1] == call.getInt("type", -1)) {
                    products.add(onSale(call, product, viewer));
                }
            }
            return obj("products", products);
        });
        a.put("mall.buyProduct", call -> {
            User me = store.me(call);
            return sell(me, me, call);
        });
        // A theme for a room (RoomThemeFragment): the caller pays, the room's owner gets it; the owner or an admin puts it
        // in use (id 0: the room's own background), and the room's members see it (the roomInfo attribute's themeUrl).
        a.put("mall.buyTheme", call -> {
            User me = store.me(call);
            Store.Room room = store.room(call);
            Object[] product = product(call.getInt("id", 0));
            if ((Integer) product[1] != THEME) {
                throw new Failure(Store.FAILED, "This is not a room theme");
            }
            pay(me, (Integer) product[3]);
            grant(room.owner, product, 1);
            return obj("balance", me.coins);
        });
        a.put("mall.useTheme", call -> {
            User me = store.me(call);
            Store.Room room = store.room(call);
            if (room.role(me.uid) < 200) {
                throw new Failure(Store.FAILED, "Only the owner and admins can change the theme");
            }
            int id = call.getInt("id", 0);
            if (id != 0 && (Integer) product(id)[1] != THEME) {
                throw new Failure(Store.FAILED, "This is not a room theme");
            }
            if (id == 0) {
                for (Owned owned : room.owner.items.values()) {
                    owned.used = owned.used && (Integer) product(owned.id)[1] != THEME;
                }
            } else {
                use(room.owner, owned(room.owner, id), true);
            }
            RoomActions.setAttributes(room);
            return obj("is_ok", 1, "themeUrl", theme(room));
        });
        a.put("mall.giveAwayUserList", call -> {
            User me = store.me(call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (User user : receivers(store, me)) {
                list.add(obj("uid", user.uid, "nick", user.nick, "avatar", user.avatar));
            }
            int start = (Math.max(1, call.getInt("page", 1)) - 1) * 20;
            return obj("list", list.subList(Math.min(start, list.size()), Math.min(start + 20, list.size())));
        });
        a.put("mall.giveAwayProduct", call -> {
            User me = store.me(call);
            User to = store.user(call, "touid");
            if (!receivers(store, me).contains(to)) {
                throw new Failure(Store.FAILED, "You can only give items to your couple or family");
            }
            return sell(me, to, call);
        });
        a.put("mall.useProduct", call -> {
            User me = store.me(call);
            use(me, owned(me, call.getInt("id", 0)), call.getInt("used", 1) == 1);
            return obj("is_ok", 1);
        });
        a.put("mall.getMyProduct", call -> {
            User me = store.me(call);
            List<Map<String, Object>> products = mine(call, me, call.getInt("type", -1), false);
            return obj("products", products, "usedCnt", 0, "usedLimit", 0);
        });
        Store.Action cars = call -> {
            store.me(call);
            List<Map<String, Object>> products = mine(call, store.user(call, "touid"), CAR, true);
            return obj("count", products.size(), "products", products);
        };
        a.put("mall.getUserCarFrame", cars);
        a.put("mall.getSomeUserCarFrame", cars);

        // The first recharge offers: coins with gifts on top, paid on the pay page (which never finds a payment here).
        a.put("wallet.getFirstChargeCfg", call -> {
            store.me(call);
            List<Map<String, Object>> offers = new ArrayList<>();
            for (Object[] offer : FIRST_CHARGE) {
                List<Map<String, Object>> gifts = new ArrayList<>();
                for (int i = 1; i < offer.length; i++) {
                    gifts.add(obj("name", product((Integer) offer[i])[2], "image", ""));
                }
                offers.add(obj("coins", offer[0], "gifts", gifts));
            }
            return offers;
        });

        a.put("Action/ThemePackage.getThemePackageBanner", call -> {
            store.me(call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] combo : PACKAGES) {
                list.add(obj("id", String.valueOf(combo[0]), "banner", call.base + "/files/combo_" + combo[0] + ".png"));
            }
            return obj("list", list);
        });
        a.put("Action/ThemePackage.getThemePackageDetail", call -> {
            store.me(call);
            Object[] combo = combo(call.getInt("id", 0));
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = 5; i < combo.length; i += 2) {
                Object[] product = product((Integer) combo[i]);
                items.add(obj("item_id", String.valueOf(product[0]), "type", String.valueOf(product[1]), "img", art(call, product[0]),
                        "num", String.valueOf((Integer) combo[i + 1] * ((Integer) product[1] == RING ? 1 : (Integer) product[4])),
                        "url_resource", "", "name", product[2]));
            }
            return obj("id", String.valueOf(combo[0]), "name", combo[1], "cover", "", "bg_color", combo[4],
                    "real_price", String.valueOf(combo[2]), "original_price", String.valueOf(combo[3]), "items", items);
        });
        a.put("Action/ThemePackage.buyThemePackage", call -> {
            User me = store.me(call);
            Object[] combo = combo(call.getInt("id", 0));
            pay(me, (Integer) combo[2]);
            for (int i = 5; i < combo.length; i += 2) {
                grant(me, product((Integer) combo[i]), (Integer) combo[i + 1]);
            }
            return obj("balance", me.coins);
        });
    }
}
