/*
 * Part of the stand-in for the app's own server (see AppServer): everything it is sent, kept in memory
 * for the life of one start, and the table of the actions it answers.
 */
package appserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    interface Action {
        Object run(AppServer.Call call) throws AppServer.Failure;
    }

    /**
     * Codes of failed actions. The client toasts the message of 20000 and 30001; the login codes are in 400..499,
     * which it takes as "don't relogin".
     */
    static final int FAILED = 30001, NOT_LOGGED_IN = 20000, WRONG_PASSWORD = 401, NO_ACCOUNT = 404, IN_BLACK_LIST = 20001;
    /** rescode of the SMS kit and bind pages. */
    static final int DONE = 200, ACCOUNT_EXISTS = 401, MISSING = 402, UNCHECKED = 403, NOT_FOUND = 404, BOUND_ELSEWHERE = 302, PHONE_TAKEN = 405;

    /** A room member counts as online while its last join or heartbeat is younger than this. */
    static final int HEARTBEAT_SECONDS = 30;

    final Map<String, Action> actions = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    /** "loginType:account" -> uid: a phone ("1:966-5551234") and the sign-in accounts linked to a user. */
    final Map<String, Integer> accounts = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    /** SMS check token -> the phone ("966-5551234") it vouches for, until a registration, reset or bind uses it. */
    final Map<String, String> smsChecks = new HashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    /** Moments (usid -> moment), oldest first. */
    final Map<Integer, Moment> moments = new LinkedHashMap<>();
    int nextUsid = 500001, nextCommentId = 1;
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Reports, feedback, guide-room joins and client logs, as sent. */
    final List<Map<String, String>> reports = new ArrayList<>();
    /** Pay orders, their trade id is their place + 1. */
    final List<Map<String, Object>> trades = new ArrayList<>();
    int nextUid = 100001;
    int nextRid = 300001;

    Store() {
        AccountActions.register(this);
        RoomActions.register(this);
        RoomVipActions.register(this);
        AppActions.register(this);
        ShopActions.register(this);
        GiftActions.register(this);
        MomentActions.register(this);
        SongActions.register(this);
        RoomPlayActions.register(this);
        MallActions.register(this);
        CommunityActions.register(this);
        ShellActions.register(this);
        GrowthActions.register(this);
        FamilyActions.register(this);
        NobleActions.register(this);
        ChargeGiftBagActions.register(this);
        PrettyIdActions.register(this);
        CoupleNestActions.register(this);
        RoomActActions.register(this);
        WebPages.register(this);
    }

    Object answer(AppServer.Call call) throws AppServer.Failure {
        // A page's own path wins over the label that the client sends with some page requests (action=URL_GET_ORDER).
        String name = call.get("action");
        Action action = actions.getOrDefault(call.path, actions.get(name == null || name.isEmpty() ? call.path : name));
        if (action == null) {
            throw new AppServer.Failure(FAILED, "Unknown action: " + (name == null ? call.path : name));
        }
        return action.run(call);
    }

    /** The user whose token the request carries. */
    User me(AppServer.Call call) throws AppServer.Failure {
        Integer uid = sessions.get(call.get("token"));
        if (uid == null) {
            throw new AppServer.Failure(NOT_LOGGED_IN, "Please log in again");
        }
        return users.get(uid);
    }

    User user(AppServer.Call call, String key) throws AppServer.Failure {
        User user = users.get(call.getInt(key, 0));
        if (user == null) {
            throw new AppServer.Failure(FAILED, "No such user");
        }
        return user;
    }

    Room room(AppServer.Call call) throws AppServer.Failure {
        Room room = rooms.get(call.getInt("rid", 0));
        if (room == null) {
            throw new AppServer.Failure(FAILED, "This room does not exist");
        }
        return room;
    }

    User account(int loginType, String account) {
        Integer uid = accounts.get(loginType + ":" + account);
        return uid == null ? null : users.get(uid);
    }

    User newUser(int loginType, String account) {
        User user = new User(nextUid++);
        users.put(user.uid, user);
        accounts.put(loginType + ":" + account, user.uid);
        return user;
    }

    String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.uid);
        user.loginTime = System.currentTimeMillis() / 1000;
        return token;
    }

    /** Keeps the file sent under field and answers the address it is served at, or null when none was sent. */
    String upload(AppServer.Call call, String field, User owner) {
        List<String> urls = uploads(call, field, owner);
        return urls.isEmpty() ? null : urls.get(0);
    }

    /** Keeps each file sent under field, in order: the addresses they are served at. */
    List<String> uploads(AppServer.Call call, String field, User owner) {
        List<String> urls = new ArrayList<>();
        for (byte[] file : call.files.getOrDefault(field, List.of())) {
            if (file.length > 0) {
                String name = field.replaceAll("\\W", "") + "_" + owner.uid + "_" + uploads.size() + ".jpg";
                uploads.put(name, file);
                urls.add(call.base + "/files/" + name);
            }
        }
        return urls;
    }

    /** The room whose online list holds the user, or null. */
    Room roomOf(User user) {
        for (Room room : rooms.values()) {
            if (room.online().contains(user.uid)) {
                return room;
            }
        }
        return null;
    }

    /** The row of a fixed catalogue whose first column is id; an unknown id fails with the message missing. */
    static Object[] row(Object[][] table, int id, String missing) throws AppServer.Failure {
        for (Object[] row : table) {
            if ((Integer) row[0] == id) {
                return row;
            }
        }
        throw new AppServer.Failure(FAILED, missing);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** One page of a list: the items from start, at most 20. */
    static <T> List<T> page(List<T> list, AppServer.Call call) {
        int start = Math.max(0, Math.min(call.getInt("start", 0), list.size()));
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + 20)));
    }

    final class User {
        final int uid;
        String mobile = "", passwd = "", deviceId = "";
        final long regtime = System.currentTimeMillis() / 1000;
        /** Set until the first profile is complete (user.registerFinish). */
        boolean newUser = true;
        String nick = "", avatar = "", birthday = "", sign = "", country = "", defaultPhoto = "";
        /** The profile photos 1..5 (index 0 unused). */
        final String[] photos = new String[6];
        int sex;
        long coins;
        /** VIP level bought, and until when (seconds). */
        int vipLevel;
        long vipUntil;
        /** The user's own match label, and the ids of the labels they chose. */
        String ownLabel;
        final Set<Integer> labels = new HashSet<>();
        /** Gifts received: gift id -> how many. */
        final Map<Integer, Integer> receivedGifts = new HashMap<>();
        boolean coinsMerchant, bd;
        final Set<Integer> follows = new HashSet<>();
        final Set<Integer> blacks = new HashSet<>();
        final Map<String, Integer> hidden = new HashMap<>();

        User(int uid) {
            this.uid = uid;
        }

        boolean follows(User other) {
            return follows.contains(other.uid);
        }

        boolean friendOf(User other) {
            return follows(other) && other.follows(this);
        }

        int fans() {
            int count = 0;
            for (User user : users.values()) {
                count += user.follows(this) ? 1 : 0;
            }
            return count;
        }

        boolean isVip() {
            return vipUntil > System.currentTimeMillis() / 1000;
        }

        /** Whole years since the birthday, which the client writes as "1996-1-1"; "" while there is none. */
        String age() {
            String[] date = birthday.split("-");
            try {
                return String.valueOf(java.time.Period.between(java.time.LocalDate.of(Integer.parseInt(date[0]),
                        Integer.parseInt(date[1]), Integer.parseInt(date[2])), java.time.LocalDate.now()).getYears());
            } catch (RuntimeException e) {
                return "";
            }
        }

        Map<String, Object> hiddenSettings() {
            return obj("online", hidden.getOrDefault("online", 0), "ranking", hidden.getOrDefault("ranking", 0),
                    "refuse_accost", hidden.getOrDefault("refuse_accost", 0),
                    "act_ranking", hidden.getOrDefault("act_ranking", 0), "online_popup", 0, "ranking_popup", 0);
        }

        /** The profile as the client's NewUserInfo reads it, seen by viewer. */
        Map<String, Object> toJson(User viewer) {
            Room room = roomOf(this);
            Map<String, Object> json = obj("uid", uid, "nick", nick, "avatar", avatar, "sex", sex, "birthday", birthday,
                    "age", age(), "sign", sign, "zone", country, "country", country, "fans", fans(), "subs", follows.size(),
                    "friend", viewer.follows(this) ? (follows(viewer) ? 2 : 1) : (follows(viewer) ? 3 : 0),
                    "issub", viewer.follows(this) ? 1 : 0,
                    "isBlack", viewer.blacks.contains(uid), "regtime", regtime, "level", 1, "noble_level", nobleLevel,
                    "in_room", room == null ? 0 : 1, "rid", room == null ? 0 : room.rid,
                    "hidden_settings", hiddenSettings(), "vip_info", obj("is_vip", isVip() ? 1 : 0), "uinfo_extra", obj("area", country, "default_path", defaultPhoto,
                            "path1", photos[1], "path2", photos[2], "path3", photos[3], "path4", photos[4], "path5", photos[5]));
            if (viewer == this) {
                json.put("mobile", mobile);
            }
            MallActions.putInUse(this, json);
            if (family != 0) {
                json.put("family", obj("family_id", family, "level", families.get(family).level(), "tag", families.get(family).name));
            }
            if (prettyId != 0) {
                json.put("pretty_uid_info", PrettyIdActions.info(this));
            }
            if (cp != 0) {
                Map<String, Object> cpInfo = obj("cp_id", Math.min(uid, cp), "cp_uid", cp, "ring_id", cpRing,
                        "cp_nick", users.get(cp).nick, "cp_avatar", users.get(cp).avatar);
                cpInfo.putAll(CoupleNestActions.figures(Store.this, this));
                json.put("cp_info", cpInfo);
            }
            return json;
        }

        // Store, backpack, cars, rings and couples: the items owned by product id; the couple's uid and the family id, 0 for none.
        final Map<Integer, MallActions.Owned> items = new LinkedHashMap<>();
        int cp, family;
        /** The couple's ring and since when they are a couple (ms). */
        int cpRing;
        long cpSince;
        /** Daily sign-in: the day of the last one and how many days in a row (task.*). */
        java.time.LocalDate signedOn;
        int signStreak;
        // Accounts (bans): the reason a ban gave, null while the user may log in.
        String banReason;
        // Accounts: the name of the Facebook account bound to the user, as Graph gives it, "" for none.
        String fbName = "";

        // Shell and web pages (ShellActions): the gifts received, as {sender uid, gift id, how many}, oldest first.
        final List<int[]> giftsFrom = new ArrayList<>();

        // Medals (GrowthActions): the medal ids worn in slots 1..3 (index 0 unused), 0 for an empty slot.
        int[] medalSlots = new int[4];

        // Families (FamilyActions): when the user last logged in (s).
        long loginTime;

        // Noble (NobleActions): the noble level and points, which only a test sets, and the year of the last birthday present.
        int nobleLevel, nobleIntegral, birthdayPresentYear;
        // Gift bags (ChargeGiftBagActions): the bag types offered to the user and not yet triggered, and the bag triggered last.
        final Set<Integer> bagsOffered = new LinkedHashSet<>();
        ChargeGiftBagActions.Bag giftBag;
        // Pretty ids (PrettyIdActions): the one the profile shows, by catalogue id, 0 for none.
        int prettyId;
        // Couple nests (CoupleNestActions): the nest's background, the sweetness clock-ins gave, the half days clocked in,
        // and whether the user asked the partner to end the couple.
        int cpHouseBg, cpSweet;
        final Set<String> clockIns = new HashSet<>();
        boolean cpCancelAsked;
        // Language (user.updateLang): the language the app was switched to last, null until then.
        String lang;
    }

    final class Room {
        final int rid;
        final User owner;
        int gameType, littleGameType;
        final long created = System.currentTimeMillis() / 1000;
        String topic, bulletin = "", passwd = "", name, picUrl;
        /** The game tool chosen for the room's little game (room.updateRoomInfo game_tool_id), 0 for none. */
        int gameToolId;
        final Set<Integer> collectors = new HashSet<>();
        /** Coins each user spent on gifts here. */
        final Map<Integer, Long> contributions = new HashMap<>();
        /** The room's admins, and the users kept out of it. */
        final Set<Integer> admins = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        /** The room's members (room VIP) and the users who applied, uid -> when, in s; its join rule, members' name and the renames of it left. */
        final Map<Integer, Long> vips = new LinkedHashMap<>(), applicants = new LinkedHashMap<>();
        int joinVipType = RoomVipActions.JOIN, vipNameEdits = RoomVipActions.NAME_EDITS;
        String vipName;
        /** uid -> time of its join or last heartbeat, in ms. */
        final Map<Integer, Long> members = new LinkedHashMap<>();
        /** seat -> uid */
        final Map<Integer, Integer> seats = new HashMap<>();
        final Set<Integer> lockedSeats = new HashSet<>();
        /** uids whose mic is off: by themselves, and by the owner. */
        final Set<Integer> selfMuted = new HashSet<>(), ownerMuted = new HashSet<>();

        Room(int rid, User owner, int gameType, int littleGameType, String topic) {
            this.rid = rid;
            this.owner = owner;
            this.gameType = gameType;
            this.littleGameType = littleGameType;
            this.topic = topic;
        }

        String name() {
            return name == null ? owner.nick : name;
        }

        /** KRoomUserInfo's role of uid here: 500 owner, 200 admin, 100 member, 10 guest. */
        int role(int uid) {
            return uid == owner.uid ? 500 : admins.contains(uid) ? 200 : vips.containsKey(uid) ? 100 : 10;
        }

        /** The room's picture: the one uploaded, else the owner's avatar. */
        String pic() {
            return picUrl == null ? owner.avatar : picUrl;
        }

        String vipName() {
            return vipName == null ? name() + " fans" : vipName;
        }

        List<Integer> online() {
            long since = System.currentTimeMillis() - HEARTBEAT_SECONDS * 2000L;
            List<Integer> online = new ArrayList<>();
            members.forEach((uid, time) -> {
                if (time >= since) {
                    online.add(uid);
                }
            });
            return online;
        }

        /** The room as the client's KRoom and HotRoomItem read it, seen by viewer. */
        Map<String, Object> toJson(User viewer) {
            List<Map<String, Object>> onlineUids = new ArrayList<>();
            for (int uid : online()) {
                onlineUids.add(obj("uid", uid, "avatar", users.get(uid).avatar));
            }
            int role = role(viewer.uid);
            return obj("rid", rid, "owner", owner.uid, "ownerName", owner.nick, "rname", name(), "topic", topic,
                    "talk_topic", topic, "type", gameType, "game_type", gameType, "little_game_type", littleGameType,
                    "game_tool_id", gameToolId, "pic_url", pic(), "avatar", owner.avatar, "usercnt", online().size(), "role", role,
                    "collect", collectors.contains(viewer.uid) ? 1 : 0, "bulletin", bulletin,
                    "needPasswd", passwd.isEmpty() ? 0 : 1, "area", owner.country, "countryName", owner.country,
                    "create_time", created, "online_uids", onlineUids, "vipUserCount", vips.size());
        }
    }

    final class Moment {
        final int usid;
        final User owner;
        final String desc, song;
        final List<String> photos;
        final int model, musicId, tpid;
        final long added = System.currentTimeMillis() / 1000;
        final Set<Integer> likers = new HashSet<>(), viewers = new HashSet<>();
        /** Finished plays; gifts sent to it: sender uid -> (gift id -> how many). */
        int plays;
        final Map<Integer, Map<Integer, Integer>> gifts = new LinkedHashMap<>();
        /** Comments by id, oldest first; a reply names the comment it answers (parent, 0 for none). */
        final Map<Integer, Comment> comments = new LinkedHashMap<>();

        Moment(int usid, User owner, String desc, List<String> photos, String song, int model, int musicId, int tpid) {
            this.usid = usid;
            this.owner = owner;
            this.desc = desc;
            this.photos = photos;
            this.song = song;
            this.model = model;
            this.musicId = musicId;
            this.tpid = tpid;
        }

        /** A moment with a song waits for review (SongActions.REVIEW_SECONDS) before the feeds show it. */
        boolean underReview() {
            return song != null && System.currentTimeMillis() / 1000 - added < SongActions.REVIEW_SECONDS;
        }

        /** The moment as DynamicItem reads it, seen by viewer. */
        Map<String, Object> toJson(User viewer) {
            Room room = roomOf(owner);
            return obj("usid", usid, "uid", owner.uid, "nick", owner.nick, "avatar", owner.avatar, "sex", owner.sex,
                    "age", owner.age().isEmpty() ? 0 : Integer.parseInt(owner.age()), "zone", owner.country, "in_room", room == null ? 0 : 1, "rid", room == null ? 0 : room.rid,
                    "is_subcribe", viewer.follows(owner) ? 1 : 0, "type", song == null ? 0 : 1, "desc", desc, "photo", photos,
                    "bottle", song, "model", model, "music_id", musicId, "us_addtime", added, "likes", likers.size(),
                    "like_flag", likers.contains(viewer.uid) ? 1 : 0, "isLike", likers.contains(viewer.uid) ? 1 : 0,
                    "comments", comments.size(), "tpinfo", tpid == 0 ? null : obj("id", tpid, "name", MomentActions.topicName(tpid)));
        }
    }

    final class Comment {
        final int id, parent;
        final User from, to;
        final String content;
        final long time = System.currentTimeMillis() / 1000;
        final Set<Integer> praisers = new HashSet<>();

        Comment(int id, int parent, User from, User to, String content) {
            this.id = id;
            this.parent = parent;
            this.from = from;
            this.to = to;
            this.content = content;
        }
    }

    // Room play (RoomPlayActions): what is played in each room, by rid.
    final Map<Integer, RoomPlayActions.Play> plays = new HashMap<>();
    // Accounts: login codes of bans, of a new Facebook account that a device's account may take, and of a refused bind.
    static final int BANNED = 4003, CHOOSE_ACCOUNT = 1001, BIND_REFUSED = 1002;

    // Couples: the asks waiting for an answer, by id: {id, from uid, to uid, ring}.
    final Map<Integer, int[]> cpAsks = new LinkedHashMap<>();
    int nextAskId = 1;
    // Songs: the lyrics users uploaded {id, name, artist, first line, uploader uid}, and how often each song was found.
    final List<Object[]> lyrics = new ArrayList<>();
    final Map<Integer, Integer> songSearches = new HashMap<>();
    // Families (FamilyActions), by id.
    final Map<Integer, FamilyActions.Family> families = new LinkedHashMap<>();
    int nextFamilyId = 1001;
    // Gift bags (ChargeGiftBagActions): the lucky wheel's record, what each draw won, newest first.
    final List<String> wheelRecords = new ArrayList<>();
    // Pretty ids (PrettyIdActions): who bought each, catalogue id -> uid.
    final Map<Integer, Integer> prettyOwners = new HashMap<>();
    // Room events (RoomActActions): the events booked in rooms by id, and the decorations each user owns (uid -> ids).
    final Map<Integer, RoomActActions.Act> acts = new LinkedHashMap<>();
    int nextActId = 1;
    final Map<Integer, Set<Integer>> decorationsOwned = new HashMap<>();
    // Ranks (GiftActions): every gift sent, oldest first, as {when (ms), from uid, to uid, rid (0 outside a room), coins}.
    final List<long[]> giftLog = new ArrayList<>();
    // Draw and guess (RoomPlayActions): the subjects users sent in, as {name, tip, uid}.
    final List<String[]> drawSubjects = new ArrayList<>();
    // Games of other makers (RoomPlayActions): the game tokens handed out, token -> uid.
    final Map<String, Integer> gameTokens = new HashMap<>();
}
