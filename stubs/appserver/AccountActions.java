/*
 * Part of the stand-in for the app's own server (see AppServer): accounts, login, profiles, follows,
 * the black list, privacy settings and the wallet, answered from what the Store holds.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Call;
import appserver.AppServer.Failure;
import appserver.AppServer.Raw;
import appserver.Store.User;

import com.facebook.GraphRequest;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the client's account calls from what the Store holds: register puts a handler for each
 * action name into store.actions, and the handlers read the Call's parameters, find users through
 * store.me, store.user or store.account, and change users, accounts, sessions or smsChecks in
 * place. Logins are keyed in store.accounts as kind, a colon and the account, with 1 for phone
 * numbers and 8 for Facebook, so login.call, bind, bindphone and hasFacebook all read the same
 * keys. An SMS check is a token that the mobiChecker page puts in smsChecks and that register,
 * resetPassword or bindphone use up once through checked. Follows and bans also push a custom
 * message to the affected user through the IM message manager.
 */
final class AccountActions {

    private AccountActions() {
    }

    /** A phone account as the client writes it: "+966-5551234" and "966-5551234" are one account. */
    static String phone(String mobile) {
        return mobile == null ? "" : mobile.trim().replaceFirst("^\\+", "");
    }

    static List<Map<String, Object>> profiles(Iterable<User> users, User viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User user : users) {
            list.add(user.toJson(viewer));
        }
        return list;
    }

    /** The follow and fans lists, whose friend says only whether the follow is mutual (1) or not (0). */
    static List<Map<String, Object>> followList(List<User> users, User viewer) {
        List<Map<String, Object>> list = profiles(users, viewer);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("friend", viewer.friendOf(users.get(i)) ? 1 : 0);
        }
        return list;
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        // The SMS check (rulesUrl/html/mobiChecker/index.php?type=..&country=+966&mobile=5551234): no SMS can be sent
        // from here, so the page vouches for the number and hands the client its token through JSInterface.
        a.put("/html/mobiChecker/index.php", call -> {
            String country = call.get("country") == null ? "" : call.get("country").replaceAll("\\D", "");
            String mobile = call.get("mobile") == null ? "" : call.get("mobile").replaceAll("\\D", "");
            if (mobile.isEmpty()) {
                // No number in the address (binding a phone): the page asks for one and loads itself again with it.
                return new AppServer.Page("<!DOCTYPE html><html><body><form method=\"get\"><input type=\"hidden\" name=\"type\" "
                        + "value=\"" + call.getInt("type", 0) + "\"><input name=\"country\" placeholder=\"+966\">"
                        + "<input name=\"mobile\" type=\"tel\"><button>Send</button></form></body></html>");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            store.smsChecks.put(token, country + "-" + mobile);
            return new AppServer.Page("<!DOCTYPE html><html><body><p>+" + country + " " + mobile + "</p><button id=\"verify\" "
                    + "onclick=\"JSInterface.onGetTokenResult('" + token + "','" + mobile + "','" + country + "')\">Verify</button>"
                    + "</body></html>");
        });

        // The SMS kit's and the bind pages (rulesUrl/api/sms_kit/*.php, rulesUrl/api/bind_facebook.php) answer {rescode, message}.
        a.put("register", call -> {
            String mobile = phone(call.get("mobile"));
            String passwd = call.get("passwd");
            if (mobile.isEmpty() || passwd == null || passwd.isEmpty()) {
                return rescode(Store.MISSING, "Mobile and password are required", 0);
            }
            if (!checked(store, call, mobile)) {
                return rescode(Store.UNCHECKED, "Please check the number again", 0);
            }
            if (store.account(1, mobile) != null) {
                return rescode(Store.ACCOUNT_EXISTS, "This number already has an account", 0);
            }
            User user = store.newUser(1, mobile);
            user.mobile = mobile;
            user.passwd = passwd;
            return rescode(Store.DONE, "success", user.uid);
        });
        a.put("resetPassword", call -> {
            User user = store.account(1, phone(call.get("mobile")));
            if (user == null) {
                return rescode(Store.NOT_FOUND, "No account has this number", 0);
            }
            if (!checked(store, call, user.mobile)) {
                return rescode(Store.UNCHECKED, "Please check the number again", 0);
            }
            user.passwd = call.get("passwd");
            return rescode(Store.DONE, "success", user.uid);
        });
        a.put("bindphone", call -> {
            User me = store.me(call);
            String mobile = phone(call.get("bind_mobile"));
            if (!checked(store, call, mobile)) {
                return rescode(Store.UNCHECKED, "Please check the number again", 0);
            }
            if (store.account(1, mobile) != null) {
                return rescode(Store.PHONE_TAKEN, "This number already has an account", 0);
            }
            store.accounts.put("1:" + mobile, me.uid);
            me.mobile = mobile;
            me.passwd = call.get("bind_passwd");
            return rescode(Store.DONE, "success", me.uid);
        });
        a.put("bind", call -> {
            User me = store.me(call);
            User bound = store.account(8, call.get("fb_id"));
            if (bound != null && bound != me) {
                return rescode(Store.BOUND_ELSEWHERE, "This Facebook account is bound to another user", 0);
            }
            store.accounts.put("8:" + call.get("fb_id"), me.uid);
            store.accounts.put("8:" + call.get("fb_token"), me.uid);
            me.fbName = facebookName(call.get("fb_token"), me.fbName);
            return rescode(Store.DONE, "success", me.uid);
        });
        a.put("login.checkMobile", call -> obj("exist", store.account(1, phone(call.get("mobile"))) != null));
        a.put("login.getUsersByDevId", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (User user : store.users.values()) {
                // The accounts used on this device that no Facebook account is bound to yet.
                if (user.deviceId.equals(call.get("devId"))) {
                    list.add(obj("uid", user.uid, "nick", user.nick, "avatar", user.avatar,
                            "fb2status", hasFacebook(store, user) ? 1 : 0));
                }
            }
            return list;
        });

        a.put("login.call", call -> {
            int type = call.getInt("type", 1);
            // Facebook logins (3, 8) share their accounts.
            int kind = type == 3 ? 8 : type;
            String account = type == 1 ? phone(call.get("account")) : call.get("account");
            User user = store.account(kind, account);
            int bindUid = call.getInt("bindUid", 0);
            if (type == 1) {
                if (user == null) {
                    throw new Failure(Store.NO_ACCOUNT, "No account has this number");
                }
                if (!user.passwd.equalsIgnoreCase(call.get("passwd"))) {
                    throw new Failure(Store.WRONG_PASSWORD, "Wrong password");
                }
            } else if (type == 4) {
                // The client's relogin: the uid and the token of its last session.
                Integer uid = store.sessions.get(call.get("passwd"));
                if (uid == null || !String.valueOf(uid).equals(account)) {
                    throw new Failure(Store.WRONG_PASSWORD, "Please log in again");
                }
                user = store.users.get(uid);
            } else if (user == null && bindUid != 0) {
                // A new Facebook account joins one of this device's accounts that has none yet (FindsAccountToFbActivity).
                user = store.users.get(bindUid);
                if (user == null || !user.deviceId.equals(call.get("deviceId")) || hasFacebook(store, user)) {
                    throw new Failure(Store.BIND_REFUSED, "This account can't be bound to this Facebook account");
                }
                store.accounts.put(kind + ":" + account, user.uid);
            } else if (user == null && kind == 8 && call.getInt("newFb2Login", 0) == 0 && unbound(store, call.get("deviceId"))) {
                throw new Failure(Store.CHOOSE_ACCOUNT, "Choose an account of this device for this Facebook account");
            } else if (user == null) {
                // Google (7) and Facebook: the sign-in service vouched for the account; the first login makes it.
                user = store.newUser(kind, account);
            }
            if (user.banReason != null) {
                throw new Failure(Store.BANNED, user.banReason);
            }
            if (call.get("deviceId") != null) {
                user.deviceId = call.get("deviceId");
            }
            if (kind == 8) {
                user.fbName = facebookName(call.get("passwd"), user.fbName);
            }
            return obj("uid", user.uid, "token", store.newSession(user), "sex", user.sex, "country", user.country,
                    "mobile", user.mobile, "newUser", type == 1 && user.newUser, "newFbUser", kind == 8 && user.newUser,
                    "newGoogleUser", type == 7 && user.newUser, "regtime", user.regtime, "loginPage", 0, "secondPage", 0,
                    "is_audit", 0, "fb_name", user.fbName, "identifier", String.valueOf(user.uid), "userSig", UUID.randomUUID().toString());
        });

        // A new IM signature for the session's own user (rulesUrl/api/GetUserSig.php, read by ImUtil as a bare object).
        a.put("getNewToken", call -> {
            Integer uid = store.sessions.get(call.get("token"));
            if (uid == null || uid != call.getInt("uid", 0)) {
                return new Raw(obj("status", Store.NOT_LOGGED_IN, "message", "Please log in again"));
            }
            return new Raw(obj("status", Store.DONE, "identifier", String.valueOf(uid), "userSig", UUID.randomUUID().toString()));
        });
        a.put("user.getUserinfo", call -> {
            User me = store.me(call);
            return call.get("touid") == null ? me.toJson(me) : store.user(call, "touid").toJson(me);
        });
        a.put("user.batchGetUserinfoV2", call -> {
            User me = store.me(call);
            List<User> users = new ArrayList<>();
            for (String uid : call.get("touid").split(",")) {
                User user = store.users.get(Integer.parseInt(uid.trim()));
                if (user != null) {
                    users.add(user);
                }
            }
            return profiles(users, me);
        });
        a.put("user.updateUInfo", call -> {
            User me = store.me(call);
            for (String field : new String[]{"nick", "sign", "birthday", "sex", "zone"}) {
                String value = call.get(field);
                if (value == null) {
                    continue;
                }
                switch (field) {
                    case "nick": me.nick = value; break;
                    case "sign": me.sign = value; break;
                    case "birthday": me.birthday = value; break;
                    case "sex": me.sex = Integer.parseInt(value.trim()); break;
                    default: me.country = value;
                }
            }
            return true;
        });
        a.put("user.uploadAvatar", call -> {
            User me = store.me(call);
            String url = store.upload(call, "photo", me);
            if (url == null) {
                throw new Failure(Store.FAILED, "No photo was sent");
            }
            me.avatar = url;
            return url;
        });
        a.put("backPhoto.updatePhoto", call -> {
            User me = store.me(call);
            for (int n = 1; n < me.photos.length; n++) {
                String url = store.upload(call, "path" + n, me);
                if (call.getInt("status" + n, 0) == 3) {
                    me.photos[n] = null;
                } else if (url != null) {
                    me.photos[n] = url;
                }
            }
            return obj("photo_list", obj("path1", me.photos[1], "path2", me.photos[2], "path3", me.photos[3], "path4", me.photos[4], "path5", me.photos[5]));
        });
        a.put("backPhoto.updateDefultPhoto", call -> {
            User me = store.me(call);
            String url = store.upload(call, "defult_path", me);
            if (url == null) {
                throw new Failure(Store.FAILED, "No photo was sent");
            }
            me.defaultPhoto = url;
            return obj("is_ok", 1, "photo_list", obj("default_path_temp", url));
        });
        a.put("user.setCountry", call -> {
            String cc = call.get("cc");
            if (AppActions.country(cc) == null) {
                throw new Failure(Store.FAILED, "Unknown country");
            }
            store.me(call).country = cc;
            return true;
        });
        a.put("user.registerFinish", call -> {
            store.me(call).newUser = false;
            return true;
        });
        a.put("user.getUserIdentity", call -> {
            User me = store.me(call);
            return obj("isCoinsMerchant", me.coinsMerchant, "isBD", me.bd);
        });
        a.put("Action/HiddenSettings.getHiddenSettings", call -> store.me(call).hiddenSettings());
        a.put("Action/HiddenSettings.getUserInfoHiddenSettings", call -> store.me(call).hiddenSettings());
        a.put("Action/HiddenSettings.updateHiddenSettings", call -> {
            User me = store.me(call);
            String type = call.get("type");
            if (!me.hiddenSettings().containsKey(type)) {
                throw new Failure(Store.FAILED, "Unknown setting");
            }
            me.hidden.put(type, call.getInt("status", 0));
            return true;
        });

        a.put("user.subcribe", call -> {
            User me = store.me(call);
            User other = store.user(call, "touid");
            if (me.blacks.contains(other.uid)) {
                throw new Failure(Store.IN_BLACK_LIST, "This user is in your black list; remove them from it to follow");
            }
            if (other == me) {
                throw new Failure(Store.FAILED, "You can't follow yourself");
            }
            follow(me, other);
            return true;
        });
        // Follows each of the users in ids ("1,2,3": the room's user list), as user.subcribe does one.
        a.put("user.batchSubcribe", call -> {
            User me = store.me(call);
            for (int uid : RoomPlayActions.uids(call.get("ids"))) {
                User other = store.users.get(uid);
                if (other != null && other != me && !me.blacks.contains(uid)) {
                    follow(me, other);
                }
            }
            return true;
        });
        // The language the app was switched to (LanguageSetting), kept for the user.
        a.put("user.updateLang", call -> {
            User me = store.me(call);
            if (call.get("afterLang") == null || call.get("afterLang").trim().isEmpty()) {
                throw new Failure(Store.FAILED, "Choose a language");
            }
            me.lang = call.get("afterLang").trim();
            return true;
        });
        a.put("user.unsubcribe", call -> {
            store.me(call).follows.remove(store.user(call, "touid").uid);
            return true;
        });
        a.put("user.getSubcribeList", call -> {
            User me = store.me(call);
            List<User> list = new ArrayList<>();
            me.follows.forEach(uid -> list.add(store.users.get(uid)));
            return obj("users", followList(Store.page(list, call), me));
        });
        a.put("user.getFansList", call -> {
            User me = store.me(call);
            List<User> list = new ArrayList<>();
            store.users.values().forEach(user -> {
                if (user.follows(me)) {
                    list.add(user);
                }
            });
            return obj("users", followList(Store.page(list, call), me));
        });
        a.put("user.getFriendList", call -> {
            User me = store.me(call);
            return profiles(Store.page(friends(store, me, ""), call), me);
        });
        a.put("search.friendSearch", call -> {
            User me = store.me(call);
            return profiles(friends(store, me, call.get("nick")), me);
        });
        a.put("search.userSearch", call -> {
            User me = store.me(call);
            String key = call.get("keyWord") == null ? "" : call.get("keyWord").trim().toLowerCase();
            List<User> list = new ArrayList<>();
            for (User user : store.users.values()) {
                if (!key.isEmpty() && (String.valueOf(user.uid).equals(key) || user.nick.toLowerCase().contains(key))) {
                    list.add(user);
                }
            }
            return obj("users", profiles(Store.page(list, call), me));
        });

        a.put("report.getBlackList", call -> {
            User me = store.me(call);
            List<User> list = new ArrayList<>();
            me.blacks.forEach(uid -> list.add(store.users.get(uid)));
            return profiles(Store.page(list, call), me);
        });
        a.put("report.addBlackList", call -> {
            User me = store.me(call);
            User other = store.user(call, "touid");
            me.blacks.add(other.uid);
            me.follows.remove(other.uid);
            return true;
        });
        a.put("report.delBlackList", call -> {
            store.me(call).blacks.remove(store.user(call, "touid").uid);
            return true;
        });
        a.put("report.checkInBlackList", call ->
                obj("inblacklist", store.me(call).blacks.contains(store.user(call, "touid").uid) ? 1 : 0));

        a.put("wallet.getWalletInfo", call ->
                obj("balance", store.me(call).coins, "rebateScale", 0, "orderNum", 0, "firstChargeMsg", ""));
        a.put("Action/Noble.getBirthdayInfo", call -> {
            String birthday = store.me(call).birthday;
            boolean today = birthday.length() >= 10 && birthday.substring(5, 10).equals(LocalDate.now().toString().substring(5));
            return obj("is_birthday", today ? 1 : 0);
        });
    }

    /** Whether the request's access_token is an SMS check of mobile; a check is used once. */
    static boolean checked(Store store, Call call, String mobile) {
        return mobile.equals(store.smsChecks.get(call.get("access_token"))) && store.smsChecks.remove(call.get("access_token")) != null;
    }

    /** The Facebook account's name, as Graph gives it for the token the client sent; known stays when Graph knows none. */
    static String facebookName(String fbToken, String known) {
        String name = GraphRequest.nameOf(fbToken);
        return name == null ? known : name;
    }

    /** Whether an account used on this device has no Facebook account bound yet. */
    static boolean unbound(Store store, String deviceId) {
        for (User user : store.users.values()) {
            if (deviceId != null && user.deviceId.equals(deviceId) && !hasFacebook(store, user)) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the service's operators do when they ban a user (no client asks for it): the user's sessions end, its
     * logins are refused with the reason, and the IM service tells a client that is online (custom message 402).
     */
    static void ban(Store store, int uid, String reason) {
        store.users.get(uid).banReason = reason;
        store.sessions.values().removeIf(session -> session == uid);
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        messages.deliverFrom(RoomActions.SERVER_ACCOUNT, messages.createCustomMessage(AppServer.GSON.toJson(obj("code", 1,
                "reason", reason)).getBytes(StandardCharsets.UTF_8), "{\"type\":402}", null), String.valueOf(uid), null);
    }

    /**
     * The user follows other; a new follow tells other through the IM service (C2C custom message 200, msgType 3: the
     * new-fans notice that Messages' new-fans row and NewFansActivity read).
     */
    static void follow(User me, User other) {
        if (me.follows.add(other.uid)) {
            V2TIMMessageManager messages = V2TIMManager.getMessageManager();
            byte[] data = AppServer.GSON.toJson(obj("msgType", 3, "time", System.currentTimeMillis() / 1000, "fromUid", me.uid,
                    "toUid", other.uid, "nick", me.nick, "avatar", me.avatar)).getBytes(StandardCharsets.UTF_8);
            messages.deliverFrom(RoomActions.SERVER_ACCOUNT, messages.createCustomMessage(data, "{\"type\":200}", null),
                    String.valueOf(other.uid), null);
        }
    }

    static boolean hasFacebook(Store store, User user) {
        for (Map.Entry<String, Integer> account : store.accounts.entrySet()) {
            if (account.getKey().startsWith("8:") && account.getValue() == user.uid) {
                return true;
            }
        }
        return false;
    }

    static Raw rescode(int rescode, String message, int uid) {
        return new Raw(obj("rescode", rescode, "message", message, "uid", uid));
    }

    /** The users who follow me and whom I follow, whose nick holds part. */
    static List<User> friends(Store store, User me, String part) {
        String key = part == null ? "" : part.trim().toLowerCase();
        List<User> list = new ArrayList<>();
        for (User user : store.users.values()) {
            if (me.friendOf(user) && user.nick.toLowerCase().contains(key)) {
                list.add(user);
            }
        }
        return list;
    }
}
