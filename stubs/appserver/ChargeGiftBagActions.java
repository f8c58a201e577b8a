/*
 * Part of the stand-in for the app's own server (see AppServer): the recharge gift bags (Action/ChargeGiftBag.*).
 * The bags are a constant list. The service's operators offer a bag to a user (only a test's own call does it here);
 * the client triggers an offered bag, which is then the user's one effective bag until its hours run out. A bag's
 * prizes come with a recharge, which this stand-in never takes, so they are shown and never got. The lucky wheel's
 * draws are what a recharge would give (again only a test's own call); each draw gives one of the wheel's prizes
 * into the backpack and is kept in the wheel's record.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class ChargeGiftBagActions {

    private ChargeGiftBagActions() {
    }

    /** The wheel's and the rush bag's types; the rush bag is for a balance below RUSH_BELOW_COINS. */
    static final int WHEEL = 4, RUSH = 5, RUSH_BELOW_COINS = 1000;
    /** The client's codes of a refused draw: no draw yet (recharge to get one), and the draw used. */
    static final int NO_DRAW = 10500, DRAWN = 10502;

    /** type, name, smallest recharge in coins, hours it lasts, then product id and count pairs (the prizes, the wheel's slots). */
    static final Object[][] BAGS = {
            {2, "Party gift bag", 600, 24, 101, 1, 601, 2},
            {3, "Game gift bag", 600, 24, 201, 1, 801, 1},
            {WHEEL, "Super lucky wheel", 3000, 24, 101, 1, 102, 1, 201, 1, 202, 1, 301, 1, 501, 1, 601, 3, 801, 2},
            {RUSH, "Rush gift bag", 300, 2, 601, 1, 101, 2, 501, 3}};

    /** A user's triggered bag: its row of BAGS, until when (ms), the wheel's draws left and whether one was drawn. */
    static final class Bag {
        final Object[] kind;
        final long until;
        int draws;
        boolean drew;

        Bag(Object[] kind) {
            this.kind = kind;
            until = System.currentTimeMillis() + (Integer) kind[3] * 3600_000L;
        }

        int type() {
            return (Integer) kind[0];
        }

        long surplus() {
            return Math.max(0, (until - System.currentTimeMillis()) / 1000);
        }

        String msg() {
            return kind[1] + ": recharge " + kind[2] + " coins to get its gifts";
        }
    }

    static Object[] kind(AppServer.Call call) throws Failure {
        return Store.row(BAGS, call.getInt("bagType", -1), "No such gift bag");
    }

    /** The user's bag while it lasts, else null. */
    static Bag live(User user) {
        return user.giftBag != null && user.giftBag.until > System.currentTimeMillis() ? user.giftBag : null;
    }

    /** The bag as the client's ChargeGiftBag reads it; the rush bag's prizes are its steps, the smallest recharge times the step. */
    static Map<String, Object> toJson(Bag bag) throws Failure {
        List<Map<String, Object>> prizes = new ArrayList<>();
        int coins = 0;
        for (int i = 4; i < bag.kind.length; i += 2) {
            Object[] product = MallActions.product((Integer) bag.kind[i]);
            int num = (Integer) bag.kind[i + 1];
            coins += (Integer) product[3] * num;
            prizes.add(obj("image", "", "name", product[2], "num", num, "isGot", false,
                    "msg", "Recharge " + (Integer) bag.kind[2] * (bag.type() == RUSH ? prizes.size() + 1 : 1) + " coins"));
        }
        return obj("bagType", bag.type(), "surplus", bag.surplus(), "chargeMinCoins", bag.kind[2], "prizeCoins", coins,
                "turntableTimes", bag.draws, "prizeList", prizes);
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        a.put("Action/ChargeGiftBag.getGiftBagStatus", call -> {
            User me = store.me(call);
            Bag bag = live(me);
            return obj("effectiveGiftBag", bag == null ? null : obj("bagType", bag.type(), "msg", bag.msg(), "surplus", bag.surplus()),
                    "normalBagTiggerLowerCoin", RUSH_BELOW_COINS, "willTriggerBagTypes", new ArrayList<>(me.bagsOffered),
                    "luckyBagWillTrigger", List.of());
        });
        a.put("Action/ChargeGiftBag.triggerChargeGiftBag", call -> {
            User me = store.me(call);
            Object[] kind = kind(call);
            Bag bag = live(me);
            if (bag != null && bag.kind != kind) {
                throw new Failure(Store.FAILED, "Your " + bag.kind[1] + " is still running");
            }
            if (bag == null) {
                if (!me.bagsOffered.remove(kind[0])) {
                    throw new Failure(Store.FAILED, "This gift bag is not offered to you");
                }
                bag = me.giftBag = new Bag(kind);
            }
            return toJson(bag);
        });
        a.put("Action/ChargeGiftBag.getEffectiveGiftBag", call -> {
            User me = store.me(call);
            Object[] kind = kind(call);
            Bag bag = live(me);
            if (bag == null || bag.kind != kind) {
                throw new Failure(Store.FAILED, "This gift bag has ended");
            }
            return toJson(bag);
        });
        a.put("Action/ChargeGiftBag.turntableLotteryDraw", call -> {
            User me = store.me(call);
            Bag bag = live(me);
            if (bag == null || bag.type() != WHEEL) {
                throw new Failure(Store.FAILED, "The lucky wheel has ended");
            }
            if (bag.draws == 0) {
                throw bag.drew ? new Failure(DRAWN, "You have used your draw") : new Failure(NO_DRAW, "Recharge to get a draw");
            }
            int index = ThreadLocalRandom.current().nextInt((bag.kind.length - 4) / 2);
            Object[] product = MallActions.product((Integer) bag.kind[4 + index * 2]);
            int num = (Integer) bag.kind[5 + index * 2];
            MallActions.grant(me, product, num);
            bag.draws--;
            bag.drew = true;
            store.wheelRecords.add(0, me.nick + " won " + product[2] + " x" + num);
            return obj("index", index, "image", "", "num", num);
        });
        a.put("Action/ChargeGiftBag.getTurntableLotteryDrawRecord", call -> {
            store.me(call);
            return obj("list", Store.page(store.wheelRecords, call));
        });
    }
}
