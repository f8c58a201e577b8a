/*
 * Part of the stand-in for the app's own server (see AppServer): the main shell's and private chat's actions, for
 * jobs 9 and 26: a gift sent in a private chat moves coins from the sender to the recipient's received gifts.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import java.util.Map;

final class ShellActions {

    private ShellActions() {
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        // GiftSendRes: the gift and how many were sent; no gift group and no animation of its own here.
        a.put("gift.sendPrivateGift", call -> {
            User me = store.me(call);
            User to = store.user(call, "touid");
            Object[] gift = GiftActions.gift(call.getInt("gid", 0));
            int num = call.getInt("num", 1);
            if (to == me || num <= 0) {
                throw new Failure(Store.FAILED, "Choose who gets the gift");
            }
            if (to.blacks.contains(me.uid)) {
                throw new Failure(Store.IN_BLACK_LIST, "You can't send gifts to this user");
            }
            long cost = (long) (Integer) gift[2] * num;
            if (me.coins < cost) {
                throw new Failure(Store.FAILED, "Not enough coins");
            }
            me.coins -= cost;
            to.receivedGifts.merge((Integer) gift[0], num, Integer::sum);
            return obj("gid", gift[0], "nums", num, "giftUpdate", false, "groupId", 0, "charm", cost, "svga_type", 0,
                    "svga_url", "", "balance", me.coins);
        });
    }
}
