/*
 * Part of the stand-in for the app's own server (see AppServer): the main shell's and private chat's actions: a
 * gift sent in a private chat moves coins from the sender to the recipient's received gifts; the
 * gift records web page lists them.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class ShellActions {

    private ShellActions() {
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
            GiftActions.log(store, me, to, 0, cost);
            to.receivedGifts.merge((Integer) gift[0], num, Integer::sum);
            to.giftsFrom.add(new int[]{me.uid, (Integer) gift[0], num});
            // The recipient's chat gets the gift from the sender (custom message 201, ImGiftItem); the sender's app keeps its own line.
            V2TIMMessageManager messages = V2TIMManager.getMessageManager();
            messages.deliverToReceiver(String.valueOf(me.uid), messages.createCustomMessage(AppServer.GSON.toJson(obj("from", me.uid,
                    "to", to.uid, "gid", String.valueOf(gift[0]), "name", gift[1], "num", num, "toSex", to.sex, "url", ""))
                    .getBytes(StandardCharsets.UTF_8), "{\"type\":201}", null), String.valueOf(to.uid));
            return obj("gid", gift[0], "nums", num, "giftUpdate", false, "groupId", 0, "charm", cost, "svga_type", 0,
                    "svga_url", "", "balance", me.coins);
        });

        // The gift records page (Me -> rewards: rulesUrl/html/giftRecords/index.html?token=..&uid=..&lang=..): the
        // gifts the user was sent, newest first, each with a button that opens a chat with its sender through the
        // app's JS bridge (JSInterface.chat).
        a.put("/html/giftRecords/index.html", call -> {
            User me = store.me(call);
            StringBuilder rows = new StringBuilder();
            for (int i = me.giftsFrom.size() - 1; i >= 0; i--) {
                int[] record = me.giftsFrom.get(i);
                User from = store.users.get(record[0]);
                rows.append("<li>").append(escape(from.nick.isEmpty() ? "User " + from.uid : from.nick)).append(": ")
                        .append(GiftActions.gift(record[1])[1]).append(" x ").append(record[2])
                        .append(" <button onclick=\"JSInterface.chat(").append(from.uid).append(")\">Say thanks</button></li>");
            }
            return new AppServer.Page("<html><body><h1>Gift records</h1>"
                    + (rows.length() == 0 ? "<p>No gifts yet</p>" : "<ul>" + rows + "</ul>") + "</body></html>");
        });
    }
}
