/*
 * Part of the stand-in for the app's own server (see AppServer): party rooms (create, lists by tab,
 * search, collect, join, heartbeat, seats, online users, room info), answered from what the Store holds. Seat and
 * room changes reach the room's IM group: its attributes and a seat list message (msgType 300).
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Call;
import appserver.AppServer.Failure;
import appserver.Store.Room;
import appserver.Store.User;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

final class RoomActions {

    private RoomActions() {
    }

    /** The room modes offered on creation: game_type 0 chat, 1 sing, 2 voice (the client's GAME_TYPE_*). */
    static final String[] MODES = {"Chat", "Sing", "Voice"};
    /** The little-game rooms offered on creation, as voice rooms (game_type 2): name, little_game_type (the client's mapping). */
    static final Object[][] LITTLE_GAMES = {{"Black jack", 1}, {"Draw and guess", 2}, {"KTV", 3}, {"Heart match", 8}, {"Host", 9}};

    static final String[][] TOPICS = {
            {"Say hello and make friends", "Tell us about your day", "Late night chat"},
            {"Sing your favourite song", "Karaoke night", "Duets welcome"},
            {"Voice party", "Just listen and relax", "Share a story"}};

    /** Tabs of the Party page: 0 rooms by who is in them now, 1 the newest rooms. */
    static final String[] TABS = {"Hot", "New"};

    static final Random RANDOM = new Random();

    /** Seats of a room (the client's 4x2 grid), the prefix of a room's IM group and the account the server sends as. */
    static final int SEATS = 8;
    static final String GROUP = "room_", SERVER_ACCOUNT = "administrator";
    /** The code of a wrong room password, which the client answers with its password dialog (JoinRoomRequest). */
    static final int WRONG_PASSWORD = 30000;
    /** Room message kinds (HandleNewMessage): a user joins; a user's info. */
    static final int USER_JOINED = 10200, USER_INFO = 10201, USER_LIST = 12001;

    static List<Map<String, Object>> rooms(Store store, User viewer, Predicate<Room> filter, Comparator<Room> order) {
        List<Room> list = new ArrayList<>();
        for (Room room : store.rooms.values()) {
            if (filter.test(room)) {
                list.add(room);
            }
        }
        list.sort(order);
        List<Map<String, Object>> json = new ArrayList<>();
        for (Room room : list) {
            json.add(room.toJson(viewer));
        }
        return json;
    }

    static Comparator<Room> byOnline() {
        return Comparator.comparingInt((Room room) -> room.online().size()).reversed().thenComparing(room -> -room.rid);
    }

    static Room ownRoom(Store store, User user) {
        for (Room room : store.rooms.values()) {
            if (room.owner == user) {
                return room;
            }
        }
        return null;
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        a.put("room.getCreateRoomConf", call -> {
            List<Map<String, Object>> conf = new ArrayList<>();
            for (int type = 0; type < MODES.length; type++) {
                conf.add(obj("name", MODES[type], "url", "", "game_type", type, "little_game_type", 0, "disable", 0, "eventId", 0));
            }
            for (Object[] game : LITTLE_GAMES) {
                conf.add(obj("name", game[0], "url", "", "game_type", 2, "little_game_type", game[1], "disable", 0, "eventId", 0));
            }
            return obj("conf", conf);
        });
        a.put("room.getTopicRandom", call -> {
            String[] topics = TOPICS[Math.max(0, Math.min(call.getInt("game_type", 0), TOPICS.length - 1))];
            return obj("talk_topic", topics[RANDOM.nextInt(topics.length)]);
        });
        a.put("room.createRoomEx", call -> {
            User me = store.me(call);
            if (ownRoom(store, me) != null) {
                throw new Failure(Store.FAILED, "You already have a room");
            }
            String topic = call.get("topic");
            if (topic == null || topic.trim().isEmpty()) {
                throw new Failure(Store.FAILED, "Please enter a topic");
            }
            Room room = store.new Room(store.nextRid++, me, call.getInt("game_type", 0), call.getInt("little_game_type", 0), topic.trim());
            store.rooms.put(room.rid, room);
            return obj("rid", String.valueOf(room.rid));
        });

        a.put("room.getTabConfigV1", call -> {
            List<Map<String, Object>> conf = new ArrayList<>();
            for (int type = 0; type < TABS.length; type++) {
                conf.add(obj("name", TABS[type], "type", type, "eventId", 617 + type));
            }
            return obj("conf", conf);
        });
        a.put("room.getRecommendRoomV2", call -> {
            User me = store.me(call);
            Comparator<Room> order = call.getInt("type", 0) == 1 ? Comparator.comparingInt((Room room) -> -room.rid) : byOnline();
            return Store.page(rooms(store, me, room -> true, order), call);
        });
        a.put("room.getMyRoomList", call -> {
            User me = store.me(call);
            return obj("roomlist", rooms(store, me, room -> room.owner == me, byOnline()));
        });
        a.put("room.getMyRoom", call -> {
            User me = store.me(call);
            Room room = ownRoom(store, me);
            return room == null ? obj("rid", 0) : room.toJson(me);
        });
        a.put("room.getMyCollectRoomList", call -> {
            User me = store.me(call);
            return obj("list", rooms(store, me, room -> room.collectors.contains(me.uid), byOnline()));
        });
        a.put("room.getMyVipRoomList", call -> {
            User me = store.me(call);
            return obj("list", rooms(store, me, room -> room.vips.containsKey(me.uid), byOnline()));
        });
        a.put("room.collectRoom", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (call.getInt("op", 1) == 1) {
                room.collectors.add(me.uid);
            } else {
                room.collectors.remove(me.uid);
            }
            return true;
        });
        a.put("search.roomSearch", call -> {
            User me = store.me(call);
            String key = call.get("keyWord") == null ? "" : call.get("keyWord").trim().toLowerCase();
            return obj("rlist", Store.page(rooms(store, me, room -> !key.isEmpty() && (String.valueOf(room.rid).equals(key)
                    || room.owner.nick.toLowerCase().contains(key) || room.topic.toLowerCase().contains(key)), byOnline()), call));
        });
        a.put("room.getCountryList", call -> {
            User me = store.me(call);
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Room room : store.rooms.values()) {
                String[] country = AppActions.country(room.owner.country);
                if (country != null && !seen.contains(country[0])) {
                    seen.add(country[0]);
                    list.add(obj("country_id", country[0], "name", country[1], "icon", "",
                            "default", country[0].equals(me.country) ? 1 : 0));
                }
            }
            return obj("list", list);
        });
        a.put("room.getCountryRoomList", call -> {
            User me = store.me(call);
            String country = call.get("country_id");
            return Store.page(rooms(store, me, room -> room.owner.country.equals(country), byOnline()), call);
        });
        a.put("room.getTop3RankData", call -> {
            User me = store.me(call);
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> room : rooms(store, me, room -> !room.online().isEmpty(), byOnline())) {
                if (top.size() < 3) {
                    top.add(obj("url", room.get("pic_url")));
                }
            }
            // Today's first three senders, receivers and couples (GiftActions' ranks); a couple shows both partners.
            List<Map<String, Object>> couple = new ArrayList<>();
            for (Map<String, Object> pair : GiftActions.couples(store, 0)) {
                if (couple.isEmpty()) {
                    couple.add(obj("url", ((Map<?, ?>) pair.get("uinfo_0")).get("avatar")));
                    couple.add(obj("url", ((Map<?, ?>) pair.get("uinfo_1")).get("avatar")));
                }
            }
            return obj("roomRank", top, "giftRank", GiftActions.top3(store, GiftActions.FROM),
                    "charmRank", GiftActions.top3(store, GiftActions.TO), "cpRank", couple);
        });
        a.put("room.getPushInfoList", call -> {
            User me = store.me(call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int uid : me.follows) {
                User user = store.users.get(uid);
                Room room = store.roomOf(user);
                if (room != null) {
                    list.add(obj("uid", uid, "nick", user.nick, "avatar", user.avatar, "rid", room.rid,
                            "usercnt", room.online().size(), "talk_topic", room.topic, "game_type", room.gameType,
                            "little_game_type", room.littleGameType, "pushType", room.owner == user && RoomPlayActions.callingFans(store, room) ? 1 : 0));
                }
            }
            // pushType 1: a followed user's room calls its fans (the Party page's "convening" panel).
            long calling = list.stream().filter(entry -> (Integer) entry.get("pushType") == 1).count();
            return obj("count", list.size(), "callFansCnt", calling, "list", Store.page(list, call));
        });
        a.put("room.quickStartV1", call -> {
            User me = store.me(call);
            List<Map<String, Object>> open = rooms(store, me, room -> !room.online().isEmpty() && room.passwd.isEmpty(), byOnline());
            if (open.isEmpty()) {
                return obj("rid", 0, "eventId", 0);
            }
            Map<String, Object> room = open.get(call.getInt("random", 0) == 1 ? RANDOM.nextInt(open.size()) : 0);
            return obj("rid", room.get("rid"), "eventId", 0);
        });

        a.put("room.getRoomInfo", call -> store.room(call).toJson(store.me(call)));
        a.put("room.getUserOnlineList", call -> onlineUsers(store, call));
        a.put("room.getUserOnlineListV2", call -> onlineUsers(store, call));

        a.put("Action/RoomApi.joinRoom", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (room.blocked.contains(me.uid)) {
                throw new Failure(Store.FAILED, "You can't enter this room");
            }
            if (!room.passwd.isEmpty() && !room.passwd.equals(call.get("passwd")) && room.owner != me) {
                throw new Failure(WRONG_PASSWORD, "Wrong room password");
            }
            for (Room other : store.rooms.values()) {
                if (other.members.containsKey(me.uid) || other.seats.containsValue(me.uid)) {
                    leave(store, other, me.uid);
                }
            }
            room.members.put(me.uid, System.currentTimeMillis());
            RoomPlayActions.joined(store, room, me);
            Map<String, Object> userInfo = userInfo(room, me);
            // Those in the room learn who joins (kind 10200, which RoomMsgListener.handleUserInfoJson caches).
            RoomPlayActions.sendKind(room, USER_JOINED, userInfo);
            sendOnline(store, room);
            return obj("collect", room.collectors.contains(me.uid) ? 1 : 0, "heartbeat", Store.HEARTBEAT_SECONDS,
                    "systemMsg", "", "channelName", GROUP + room.rid, "agoraKey", "", "audio_model", "",
                    "userInfo", userInfo, "groupId", GROUP + room.rid);
        });
        a.put("Action/RoomApi.heartbeat", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (!room.members.containsKey(me.uid)) {
                throw new Failure(Store.FAILED, "You are not in this room");
            }
            room.members.put(me.uid, System.currentTimeMillis());
            return true;
        });
        // The RTC key of the room's voice channel: the voice stand-in takes any key, so it is empty.
        a.put("Action/RoomApi.getDynamicKey", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (!room.members.containsKey(me.uid)) {
                throw new Failure(Store.FAILED, "You are not in this room");
            }
            return obj("agoraKey", "", "channelName", GROUP + room.rid);
        });
        // The staff whose chat notices all users see: this stand-in has none. KRoomCore reads a bare {"data":[..]}.
        a.put("user.getWhiteList", call -> new AppServer.Raw(obj("data", List.of())));
        // Leaving a room offers the other rooms that have users in them.
        a.put("Action/RoomAct.quitRoomList", call -> {
            User me = store.me(call);
            int rid = call.getInt("rid", 0);
            List<Map<String, Object>> list = rooms(store, me, room -> room.rid != rid && !room.online().isEmpty(), byOnline());
            return obj("list", list.subList(0, Math.min(6, list.size())));
        });
        a.put("Action/RoomApi.joinMic", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            int pos = call.getInt("pos", -1);
            int uid = call.getInt("touid", 0) > 0 ? call.getInt("touid", 0) : me.uid;
            if (!room.online().contains(uid)) {
                throw new Failure(Store.FAILED, "The user is not in this room");
            }
            if (pos < 0 || pos >= SEATS || room.lockedSeats.contains(pos) || room.seats.containsKey(pos)) {
                throw new Failure(Store.FAILED, "This seat is not free");
            }
            if (uid != me.uid && room.owner != me) {
                throw new Failure(Store.FAILED, "Only the owner can seat others");
            }
            room.seats.values().remove(uid);
            room.seats.put(pos, uid);
            sendSeats(room);
            return seats(room);
        });
        a.put("Action/RoomApi.quitMic", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            int uid = call.getInt("touid", 0) > 0 ? call.getInt("touid", 0) : me.uid;
            if (uid != me.uid && room.owner != me) {
                throw new Failure(Store.FAILED, "Only the owner can take others off a seat");
            }
            room.seats.values().remove(uid);
            sendSeats(room);
            return seats(room);
        });
        // A seated user moves to another free seat.
        a.put("Action/RoomApi.switchMic", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            int pos = call.getInt("pos", -1);
            if (!room.seats.containsValue(me.uid)) {
                throw new Failure(Store.FAILED, "You are not on a seat");
            }
            if (pos < 0 || pos >= SEATS || room.lockedSeats.contains(pos) || room.seats.containsKey(pos)) {
                throw new Failure(Store.FAILED, "This seat is not free");
            }
            room.seats.values().remove(me.uid);
            room.seats.put(pos, me.uid);
            sendSeats(room);
            return seats(room);
        });
        // The owner turns the mic of a seat's user off (op 1) or on (op 0).
        a.put("Action/RoomApi.disableMic", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (room.owner != me) {
                throw new Failure(Store.FAILED, "Only the owner can turn off a seat's mic");
            }
            Integer uid = room.seats.get(call.getInt("pos", -1));
            if (uid == null) {
                throw new Failure(Store.FAILED, "No one is on this seat");
            }
            if (call.getInt("op", 1) == 1) {
                room.ownerMuted.add(uid);
            } else {
                room.ownerMuted.remove(uid);
            }
            sendSeats(room);
            return seats(room);
        });
        a.put("Action/RoomApi.lockMic", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (room.owner != me) {
                throw new Failure(Store.FAILED, "Only the owner can lock seats");
            }
            int pos = call.getInt("pos", -1);
            if (call.getInt("op", 1) == 1) {
                room.lockedSeats.add(pos);
                room.seats.remove(pos);
            } else {
                room.lockedSeats.remove(pos);
            }
            sendSeats(room);
            return seats(room);
        });
        // A user turns their own mic off (op 1) or on (op 0); the owner does so for another user.
        a.put("Action/RoomApi.mute", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            int uid = call.getInt("touid", me.uid);
            if (uid != me.uid && room.owner != me) {
                throw new Failure(Store.FAILED, "Only the owner can turn off another user's mic");
            }
            Set<Integer> muted = uid == me.uid ? room.selfMuted : room.ownerMuted;
            if (call.getInt("op", 1) == 1) {
                muted.add(uid);
            } else {
                muted.remove(uid);
            }
            sendSeats(room);
            return seats(room);
        });
        // The owner names admins (type "admin") and takes the role back (room.delRole, "admin" or "vip").
        a.put("room.addRole", call -> {
            Room room = ownerOnly(store, call);
            User user = store.user(call, "fromUserId");
            if (!"admin".equals(call.get("type")) || user == room.owner) {
                throw new Failure(Store.FAILED, "This role can't be given");
            }
            int roleOld = room.role(user.uid);
            room.admins.add(user.uid);
            sendRole(room, user.uid, roleOld);
            return true;
        });
        a.put("room.delRole", call -> {
            Room room = ownerOnly(store, call);
            int uid = call.getInt("fromUserId", 0), roleOld = room.role(uid);
            boolean removed = "vip".equals(call.get("type")) ? room.vips.remove(uid) != null : room.admins.remove(uid);
            if (!removed) {
                throw new Failure(Store.FAILED, "The user has no such role");
            }
            sendRole(room, uid, roleOld);
            return true;
        });
        a.put("room.getAdminList", call -> {
            User me = store.me(call);
            List<User> admins = new ArrayList<>();
            store.room(call).admins.forEach(uid -> admins.add(store.users.get(uid)));
            return AccountActions.profiles(Store.page(admins, call), me);
        });
        // The owner or an admin sends a user out of the room (kickUser) or keeps them out (blockade op 1; op 0 lets them back).
        a.put("Action/RoomApi.kickUser", call -> {
            Room room = moderated(store, call);
            leave(store, room, call.getInt("touid", 0));
            return true;
        });
        a.put("Action/RoomApi.blockade", call -> {
            Room room = moderated(store, call);
            int uid = call.getInt("touid", 0);
            if (call.getInt("op", 1) == 1) {
                room.blocked.add(uid);
                leave(store, room, uid);
            } else {
                room.blocked.remove(uid);
            }
            return true;
        });
        a.put("room.getBlackList", call -> {
            User me = store.me(call);
            List<User> blocked = new ArrayList<>();
            store.room(call).blocked.forEach(uid -> blocked.add(store.users.get(uid)));
            return AccountActions.profiles(Store.page(blocked, call), me);
        });
        a.put("room.updateRoomImg", call -> {
            Room room = store.room(call);
            if (room.owner != store.me(call)) {
                throw new Failure(Store.FAILED, "Only the owner can change the room");
            }
            String url = store.upload(call, "photo", room.owner);
            if (url == null) {
                throw new Failure(Store.FAILED, "No photo was sent");
            }
            room.picUrl = url;
            setAttributes(room);
            return url;
        });
        a.put("room.updateRoomInfo", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (room.owner != me) {
                throw new Failure(Store.FAILED, "Only the owner can change the room");
            }
            room.name = call.get("rname") == null ? room.name : call.get("rname");
            room.bulletin = call.get("bulletin") == null ? room.bulletin : call.get("bulletin");
            room.topic = call.get("talk_topic") == null ? room.topic : call.get("talk_topic");
            room.passwd = call.get("passwd") == null ? room.passwd : call.get("passwd");
            room.gameType = call.getInt("game_type", room.gameType);
            // As on creation, a chat or singing room (game_type 0, 1) runs no little game unless one is named.
            room.littleGameType = call.getInt("little_game_type", room.gameType == 2 ? room.littleGameType : 0);
            room.gameToolId = call.getInt("game_tool_id", room.gameToolId);
            setAttributes(room);
            // The room as it is now (KRoomManager.updateLittleGameType's listener reads an object).
            return room.toJson(me);
        });
    }

    static Room ownerOnly(Store store, Call call) throws Failure {
        Room room = store.room(call);
        if (room.owner != store.me(call)) {
            throw new Failure(Store.FAILED, "Only the owner can change roles");
        }
        return room;
    }

    /** The room, when the caller is its owner or an admin and the user they act on is neither. */
    static Room moderated(Store store, Call call) throws Failure {
        User me = store.me(call);
        Room room = store.room(call);
        User user = store.user(call, "touid");
        if (room.owner != me && !room.admins.contains(me.uid) || user == room.owner || room.admins.contains(user.uid) && room.owner != me) {
            throw new Failure(Store.FAILED, "You can't do this to this user");
        }
        return room;
    }

    /** The user leaves the room and its seat; the room learns who is left in it. */
    static void leave(Store store, Room room, int uid) {
        room.members.remove(uid);
        if (room.seats.values().remove(uid)) {
            sendSeats(room);
        }
        sendOnline(store, room);
    }

    /** Who is in the room (kind 12001, RoomMsgListener.handleTopList): their count and their list, on the online badge. */
    static void sendOnline(Store store, Room room) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (int uid : room.online()) {
            User user = store.users.get(uid);
            users.add(obj("uid", uid, "nick", user.nick, "avatar", user.avatar));
        }
        RoomPlayActions.sendKind(room, USER_LIST, obj("userCnt", users.size(), "topList", users));
    }

    /** The room of an IM group, or null. */
    static Room room(Store store, String groupID) {
        return groupID.startsWith(GROUP) ? store.rooms.get(Integer.parseInt(groupID.substring(GROUP.length()))) : null;
    }

    /**
     * After a user joins a room's IM group (the service calls back): the group gets the room's attributes, the info
     * of each seated user (kind 10201) and then the seats, so that the seat list names users that the client knows;
     * then who is in the room and the room's rank.
     */
    static void memberJoined(Store store, String groupID) {
        Room room = room(store, groupID);
        if (room != null) {
            setAttributes(room);
            List<Integer> seated = new ArrayList<>(room.seats.values());
            for (int uid : seated) {
                RoomPlayActions.sendKind(room, USER_INFO, userInfo(room, store.users.get(uid)));
            }
            if (seated.isEmpty()) {
                roomState(store, room);
            } else {
                // The rest follows as a push of its own: the client hands each message to a coroutine of its own, which
                // may take two that come together in either order, and names a seat's user only once it knows him.
                LATER.schedule(() -> {
                    synchronized (store) {
                        if (AppServer.store == store) { // not a store that a later start replaced
                            roomState(store, room);
                        }
                    }
                }, 300, TimeUnit.MILLISECONDS);
            }
        }
    }

    static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(run -> {
        Thread thread = new Thread(run, "room-pushes");
        thread.setDaemon(true);
        return thread;
    });

    /** The seats, who is in the room, its rank, its play and its event, as a member who has just joined gets them. */
    static void roomState(Store store, Room room) {
        sendSeats(room);
        sendOnline(store, room);
        GiftActions.sendRank(store, room);
        RoomPlayActions.memberJoined(store, room);
        try {
            RoomActActions.memberJoined(store, room);
        } catch (Failure e) {
            // Every event's kind is one of RoomActActions.THEMES.
            throw new IllegalStateException(e);
        }
    }

    /** After a user quits a room's IM group, as the app leaves a room (the service calls back): he leaves it and its seat. */
    static void memberQuit(Store store, String groupID, String userID) {
        Room room = room(store, groupID);
        if (room != null) {
            leave(store, room, Integer.parseInt(userID));
        }
    }

    /** A user's info in a room, as RoomClient reads UserInfo (joinRoom's userInfo, kinds 10200 and 10201). */
    static Map<String, Object> userInfo(Room room, User user) {
        return obj("uid", user.uid, "nick", user.nick, "avatar", user.avatar, "sex", user.sex,
                "role", room.role(user.uid), "isFans", room.collectors.contains(user.uid) ? 1 : 0);
    }

    /** The group attributes that RoomClient.applyGroupAttributes reads: roomInfo, ownerInfo, roomStatus, gameInfo. */
    static void setAttributes(Room room) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("roomInfo", AppServer.GSON.toJson(obj("rname", room.name(), "bulletin", room.bulletin,
                "talk_topic", room.topic, "pic_url", room.pic(), "themeUrl", MallActions.theme(room), "themeDiyJson", "")));
        attributes.put("ownerInfo", AppServer.GSON.toJson(obj("uid", room.owner.uid, "role", 500, "nick", room.owner.nick,
                "avatar", room.owner.avatar)));
        attributes.put("roomStatus", AppServer.GSON.toJson(obj("mic_mode", 0, "passwd", room.passwd, "level_medal", "")));
        attributes.put("gameInfo", AppServer.GSON.toJson(obj("game_type", room.gameType, "little_game_type", room.littleGameType)));
        V2TIMManager.getGroupManager().setGroupAttributes(GROUP + room.rid, attributes, null);
    }

    /**
     * The seat list as RoomMsgListener reads it (msgType 300): one entry a seat in seat order, with uid (0 when free),
     * lock and the mute flags, sent to the room's IM group by the server's own account.
     */
    static void sendSeats(Room room) {
        List<Map<String, Object>> micList = new ArrayList<>();
        for (int pos = 0; pos < SEATS; pos++) {
            int uid = room.seats.getOrDefault(pos, 0);
            micList.add(obj("uid", uid, "lock", room.lockedSeats.contains(pos) ? 1 : 0,
                    "mic_mute_op", room.selfMuted.contains(uid) ? 1 : 0, "mic_mute_op_admin", room.ownerMuted.contains(uid) ? 1 : 0));
        }
        byte[] data = AppServer.GSON.toJson(obj("msgType", 300, "timestamp", System.currentTimeMillis(), "micList", micList))
                .getBytes(StandardCharsets.UTF_8);
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        messages.deliverFrom(SERVER_ACCOUNT, messages.createCustomMessage(data), null, GROUP + room.rid);
    }

    /** A user's new role in the room (msgType 20), as RoomMsgListener.handleRoleChange reads it. */
    static void sendRole(Room room, int uid, int roleOld) {
        RoomPlayActions.send(room, obj("msgType", 20, "timestamp", System.currentTimeMillis(), "opUid", room.owner.uid,
                "uid", uid, "roleOld", roleOld, "roleNew", room.role(uid)));
    }

    /** The seats of a room: pos, uid (0 when free) and lock, one entry a taken or locked seat. */
    static List<Map<String, Object>> seats(Room room) {
        List<Map<String, Object>> list = new ArrayList<>();
        room.seats.forEach((pos, uid) -> list.add(obj("pos", pos, "uid", uid, "lock", 0)));
        room.lockedSeats.forEach(pos -> list.add(obj("pos", pos, "uid", 0, "lock", 1)));
        list.sort(Comparator.comparingInt(seat -> (Integer) seat.get("pos")));
        return list;
    }

    static Object onlineUsers(Store store, Call call) throws Failure {
        User me = store.me(call);
        Room room = store.room(call);
        List<Map<String, Object>> users = new ArrayList<>();
        for (int uid : room.online()) {
            Map<String, Object> user = store.users.get(uid).toJson(me);
            user.put("role", room.role(uid));
            users.add(user);
        }
        return obj("users", Store.page(users, call), "total", users.size());
    }
}
