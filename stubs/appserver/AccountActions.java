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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AccountActions {

    private AccountActions() {
    }

    /** A phone account as the client writes it: "+966-5551234" and "966-5551234" are one account. */
    static String phone(String mobile) {
        return mobile == null ? "" : mobile.trim().replaceFirst("^\\+", "");
    }

    static User byAccount(Store store, String account, int loginType) {
        for (User user : store.users.values()) {
            if (user.loginType == loginType && user.account.equals(account)) {
                return user;
            }
        }
        return null;
    }

    static List<Map<String, Object>> profiles(Iterable<User> users, User viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User user : users) {
            list.add(user.toJson(viewer));
        }
        return list;
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        // The SMS kit's pages: rulesUrl/api/sms_kit/register_user_by_sms_kit.php, answered in its own shape.
        a.put("register", call -> {
            String account = phone(call.get("mobile"));
            String passwd = call.get("passwd");
            if (account.isEmpty() || passwd == null || passwd.isEmpty()) {
                return new Raw(obj("rescode", 402, "message", "Mobile and password are required"));
            }
            if (byAccount(store, account, 1) != null) {
                return new Raw(obj("rescode", 401, "message", "This number already has an account"));
            }
            return new Raw(obj("rescode", 200, "uid", store.newUser(account, passwd, 1).uid, "message", "success"));
        });
        a.put("resetPassword", call -> {
            User user = byAccount(store, phone(call.get("mobile")), 1);
            if (user == null) {
                return new Raw(obj("rescode", 404, "message", "No account has this number"));
            }
            user.passwd = call.get("passwd");
            return new Raw(obj("rescode", 200, "uid", user.uid, "message", "success"));
        });
        a.put("login.checkMobile", call -> obj("exist", byAccount(store, phone(call.get("mobile")), 1) != null));

        a.put("login.call", call -> {
            int type = call.getInt("type", 1);
            String account = type == 1 ? phone(call.get("account")) : call.get("account");
            User user = byAccount(store, account, type);
            if (type == 1) {
                if (user == null) {
                    throw new Failure(Store.NO_ACCOUNT, "No account has this number");
                }
                if (!user.passwd.equalsIgnoreCase(call.get("passwd"))) {
                    throw new Failure(Store.WRONG_PASSWORD, "Wrong password");
                }
            } else if (user == null) {
                // Google (7) and Facebook (3, 8): the sign-in service vouched for the account; the first login makes it.
                user = store.newUser(account, "", type);
            }
            boolean fb = type == 3 || type == 8;
            return obj("uid", user.uid, "token", store.newSession(user), "sex", user.sex, "country", user.country,
                    "mobile", type == 1 ? user.account : "", "newUser", type == 1 && user.newUser,
                    "newFbUser", fb && user.newUser, "newGoogleUser", type == 7 && user.newUser,
                    "regtime", user.regtime, "loginPage", 0, "secondPage", 0, "is_audit", 0,
                    "identifier", String.valueOf(user.uid), "userSig", UUID.randomUUID().toString());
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
            byte[] photo = call.files.get("photo");
            if (photo == null || photo.length == 0) {
                throw new Failure(Store.FAILED, "No photo was sent");
            }
            String name = "avatar_" + me.uid + "_" + store.uploads.size() + ".jpg";
            store.uploads.put(name, photo);
            me.avatar = call.base + "/files/" + name;
            return me.avatar;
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
            me.follows.add(other.uid);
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
            return obj("users", profiles(Store.page(list, call), me));
        });
        a.put("user.getFansList", call -> {
            User me = store.me(call);
            List<User> list = new ArrayList<>();
            store.users.values().forEach(user -> {
                if (user.follows(me)) {
                    list.add(user);
                }
            });
            return obj("users", profiles(Store.page(list, call), me));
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
