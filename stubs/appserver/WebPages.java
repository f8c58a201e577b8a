/*
 * Part of the stand-in for the app's own server (see AppServer): the web pages that the app opens in its WebView and
 * that no other part serves: the wallet (payUrl/newpay/index.html) and its coin products (payUrl/googleplay/
 * productList.php), the task, props and wealth pages of the Me tab, the family page's member ranks, the help and terms
 * pages of Settings and the page that reports a user. Each is a plain page from what the stand-in keeps; its buttons
 * make the calls of the app's JS bridge (JSInterface), and app:// links go through JSInterface.sendJsData to the app's
 * RestMatcher. Coins are never paid here: Google Play answers no purchase, and the stand-in finds none paid
 * (ShopActions).
 */
package appserver;

import static appserver.ShellActions.escape;

import appserver.AppServer.Page;
import appserver.AppServer.Raw;
import appserver.Store.Moment;
import appserver.Store.Room;
import appserver.Store.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

final class WebPages {

    private WebPages() {
    }

    /** product id, coins, price: the coin products of the wallet, sold through Google Play. */
    static final Object[][] COIN_PRODUCTS = {
            {"coins_600", 600, "$0.99"},
            {"coins_3000", 3000, "$4.99"},
            {"coins_12000", 12000, "$19.99"}};

    static Page page(String title, String body) {
        return new Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }

    /** A button that hands the app an app:// link; gotoPage links carry the screen's class (and int extras: name, value). */
    static String link(String label, String url) {
        return "<button onclick=\"JSInterface.sendJsData('" + url + "')\">" + label + "</button>";
    }

    static String gotoPage(String activity, Object... intExtras) {
        StringBuilder datas = new StringBuilder();
        for (int i = 0; i < intExtras.length; i += 2) {
            datas.append(datas.length() == 0 ? "" : ",").append("{\"paramType\":\"int\",\"paramName\":\"").append(intExtras[i])
                    .append("\",\"paramValue\":\"").append(intExtras[i + 1]).append("\"}");
        }
        return "app://gotoPage?data=" + URLEncoder.encode("{\"page\":\"" + activity + "\",\"datas\":[" + datas + "]}",
                StandardCharsets.UTF_8);
    }

    static String name(User user) {
        return escape(user.nick.isEmpty() ? "User " + user.uid : user.nick);
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        // The coin products as PaymentManagerResultListener reads them: product id -> {"coins": n}.
        a.put("/googleplay/productList.php", call -> {
            store.me(call);
            Map<String, Object> products = new LinkedHashMap<>();
            for (Object[] product : COIN_PRODUCTS) {
                products.put((String) product[0], Store.obj("coins", product[1]));
            }
            return new Raw(products);
        });
        // The wallet (Me -> wallet): the balance and a button for each coin product. On load its script asks the app for
        // the products (onGetProductList), which the app answers with finishProductList; a button pays through the app
        // (onPayProduct), and the app calls refreshBean after a payment.
        a.put("/newpay/index.html", call -> {
            User me = store.me(call);
            StringBuilder buttons = new StringBuilder();
            for (Object[] product : COIN_PRODUCTS) {
                buttons.append("<button id=\"").append(product[0]).append("\" onclick=\"JSInterface.onPayProduct('")
                        .append(product[0]).append("')\">").append(product[1]).append(" coins ").append(product[2]).append("</button>");
            }
            return new Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Wallet</title><script>"
                    + "JSInterface.onGetProductList();"
                    + "function finishProductList(json){JSON.parse(json).forEach(function(p){var b=document.getElementById(p.productId);"
                    + "if(b&&p.price){b.textContent=p.productName+' '+p.price;}});}"
                    + "function refreshBean(){location.reload();}</script></head><body><h1>Wallet</h1><p id=\"balance\">"
                    + me.coins + " coins</p>" + buttons + "</body></html>");
        });

        // Me -> task: the daily tasks, done or not from what the stand-in keeps, each with the button that goes to it.
        a.put("/html/task/index.html", call -> {
            User me = store.me(call);
            boolean profile = !me.avatar.isEmpty() && !me.birthday.isEmpty(), sound = false;
            for (Moment moment : store.moments.values()) {
                sound |= moment.owner == me && moment.song != null;
            }
            Object[][] tasks = {
                    {"Sign in today", LocalDate.now().equals(me.signedOn), "goHomepage"},
                    {"Complete your profile", profile, "goUserInfo"},
                    {"Join a voice room", store.roomOf(me) != null, "goVoiceChatpage"},
                    {"Sing a song", sound, "goLeadSongpage"},
                    {"Recharge coins", false, "goWalletpage"}};
            StringBuilder rows = new StringBuilder();
            for (Object[] task : tasks) {
                rows.append("<li>").append(task[0]).append((Boolean) task[1] ? " (done)</li>"
                        : " <button onclick=\"JSInterface." + task[2] + "()\">Go</button></li>");
            }
            return page("Tasks", "<ul>" + rows + "</ul>");
        });
        // Me -> props: the items the user owns and until when, and the way to the store.
        a.put("/html/myProps/index.html", call -> {
            User me = store.me(call);
            StringBuilder rows = new StringBuilder();
            for (MallActions.Owned owned : me.items.values()) {
                if (owned.live()) {
                    rows.append("<li>").append(MallActions.product(owned.id)[2]).append(owned.used ? " (in use)" : "")
                            .append(", until ").append(java.time.Instant.ofEpochMilli(owned.until).toString(), 0, 10).append("</li>");
                }
            }
            return page("My props", (rows.length() == 0 ? "<p>No props yet</p>" : "<ul>" + rows + "</ul>")
                    + link("Store", "app://headwearShop"));
        });
        // Me -> wealth level: the coins the user gave as gifts in rooms.
        a.put("/html/wealth_grade/index.html", call -> {
            User me = store.me(call);
            long given = 0;
            for (Room room : store.rooms.values()) {
                given += room.contributions.getOrDefault(me.uid, 0L);
            }
            return page("Wealth level", "<p>" + given + " coins given as gifts</p>"
                    + "<button onclick=\"JSInterface.goWalletpage()\">Recharge</button>");
        });

        // The family page's rank rows (type 0 growth, 1 tasks, 2 sign-ins; &fid=): the family's members ranked by it. Signing
        // in is the family's one task (FamilyActions), so the task and sign-in ranks count the same.
        a.put("/html/familyUserList/index.html", call -> {
            store.me(call);
            FamilyActions.Family family = FamilyActions.family(store, call.getInt("fid", 0));
            int type = call.getInt("type", 0);
            ToIntFunction<FamilyActions.Member> count = type == 0 ? member -> member.growth : member -> member.signIns;
            List<FamilyActions.Member> members = new ArrayList<>(family.members.values());
            members.sort(Comparator.comparingInt(count).reversed());
            StringBuilder rows = new StringBuilder();
            for (FamilyActions.Member member : members) {
                rows.append("<li>").append(name(store.users.get(member.uid))).append(": ").append(count.applyAsInt(member)).append("</li>");
            }
            return page((type == 0 ? "Growth" : type == 1 ? "Task" : "Sign-in") + " rank of " + escape(family.name), "<ol>" + rows + "</ol>");
        });

        // Settings -> help: the questions asked most, and feedback for the rest.
        a.put("/html/support/index.php", call -> page("Help", "<dl><dt>How do I get coins?</dt><dd>Recharge in the wallet.</dd>"
                + "<dt>How do I create a room?</dt><dd>Party tab, then the create button.</dd></dl>"
                + link("Contact us", gotoPage("com.quavovo.hsing.activity.FeedbackActivity"))));
        // Settings -> privacy policy (service_app.html), and the privacy page of the login and sign-up screens.
        Store.Action terms = call -> page("Terms and privacy", "<p>We keep your account, profile and what you post to run the "
                + "service, and share it with no one.</p><button onclick=\"JSInterface.closeWeb()\">OK</button>");
        a.put("/service_app.html", terms);
        a.put("/privacy_app.html", terms);

        // Reporting a user (...&touid=42&source=2, or source=1&usid=7 for a moment): a form that sends the reason to this
        // page, which files it as report.reportUser and tells the app that the report is done (onReportComplete).
        a.put("/html/report/index.html", call -> {
            store.me(call);
            User reported = store.user(call, "touid");
            String reason = call.get("reason");
            if (reason != null && !reason.isEmpty()) {
                store.actions.get("report.reportUser").run(call);
                return page("Report", "<p>Thank you, your report about " + name(reported) + " was sent.</p>"
                        + "<button onclick=\"JSInterface.onReportComplete()\">Done</button>");
            }
            StringBuilder form = new StringBuilder("<form method=\"get\">");
            for (String key : new String[]{"lang", "token", "uid", "touid", "source", "usid"}) {
                if (call.get(key) != null) {
                    form.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(escape(call.get(key))).append("\">");
                }
            }
            for (String option : new String[]{"Spam", "Abuse", "Sexual content", "Other"}) {
                form.append("<label><input type=\"radio\" name=\"reason\" value=\"").append(option)
                        .append("\" onclick=\"JSInterface.reportUserOptionClick()\">").append(option).append("</label>");
            }
            return page("Report " + name(reported), form + (reason != null ? "<p>Please choose a reason</p>" : "")
                    + "<textarea name=\"content\"></textarea><button>Send</button></form>");
        });
    }
}
