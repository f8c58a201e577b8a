/*
 * Part of the stand-in for the app's own server (see AppServer): what is played in a party room. Song types of the
 * sing mode, the lucky number (its price and range, and the roll), the charm counter and the timed team PK (charm
 * counted from the gifts sent meanwhile), seat groups, the fan call, mic invitations, the room's chat rule, profile
 * notices and the karaoke song catalogue. Changes that the room's members see reach its IM group, as RoomActions sends them.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoomPlayActions {

    private RoomPlayActions() {
    }

    /** The song types of the sing mode: type, title. */
    static final Object[][] SONG_TYPES = {{1, "Pop"}, {2, "Classic"}, {3, "Rap"}, {4, "Folk"}};

    /** Lucky number prices (id, coins) and ranges (id, min, max); the first of each is a new room's. */
    static final int[][] LUCKY_COINS = {{1, 0}, {2, 10}, {3, 50}};
    static final int[][] LUCKY_NUMBERS = {{1, 1, 10}, {2, 1, 100}, {3, 1, 1000}};

    /** The karaoke catalogue: id, name, artist, length in seconds; the order is the hot list's. */
    static final Object[][] SONGS = {
            {7001, "Desert Rose", "Layla Amin", 232}, {7002, "City Lights", "Omar Hadi", 198},
            {7003, "Sea of Stars", "Layla Amin", 251}, {7004, "Morning Road", "Sami Nour", 205},
            {7005, "Old Friends", "Omar Hadi", 244}, {7006, "Golden Hour", "Rana Fares", 187}};

    /** The PK lengths the client offers, in seconds; how many fans a fan call waits for. */
    static final Set<Integer> PK_TIMES = Set.of(600, 1800, 3600);
    static final int FANS_GOAL = 20;

    /** What is played in one room. */
    static final class Play {
        int luckyCoin = LUCKY_COINS[0][0], luckyNumber = LUCKY_NUMBERS[0][0];
        /** The charm counter is shown (1) or off (0), and each user's charm since it was last cleared. */
        int charmShow;
        final Map<Integer, Integer> charm = new HashMap<>();
        /** The running timed PK: its teams, their charm since it started, its end (ms) and its text; red is null when none runs. */
        List<Integer> red, blue;
        final Map<Integer, Integer> pkCharm = new HashMap<>();
        long pkEnd;
        String pkContent = "";
        /** Seats split into groups of groupNum (0: not grouped). */
        int groupNum;
        /** 0 everyone may chat, 1 only the owner and admins. */
        int textConfig;
        /** A fan call running until (ms), 0 when none. */
        long callFansUntil;
    }

    static Play play(Store store, Room room) {
        return store.plays.computeIfAbsent(room.rid, rid -> new Play());
    }

    /** The room, when the caller is its owner or an admin. */
    static Room handled(Store store, Call call) throws Failure {
        User me = store.me(call);
        Room room = store.room(call);
        if (room.role(me.uid) < 200) {
            throw new Failure(Store.FAILED, "Only the owner and admins can do this");
        }
        return room;
    }

    static void register(Store store) {
        for (Object[] song : SONGS) {
            store.uploads.put("ktv_" + song[0] + ".mp3", silentMp3());
            store.uploads.put("ktv_" + song[0] + ".lrc", ("[00:00.00]" + song[1] + " - " + song[2] + "\n").getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Store.Action> a = store.actions;

        a.put("room.roomTypeList", call -> {
            store.me(call);
            List<Map<String, Object>> types = new ArrayList<>();
            for (Object[] type : SONG_TYPES) {
                types.add(obj("type", type[0], "title", type[1], "sub_title", "", "image", ""));
            }
            return types;
        });

        a.put("Action/LuckyNumber.getConfig", call -> {
            store.me(call);
            Play play = play(store, store.room(call));
            int[] coin = find(LUCKY_COINS, play.luckyCoin), number = find(LUCKY_NUMBERS, play.luckyNumber);
            List<Map<String, Object>> coins = new ArrayList<>(), numbers = new ArrayList<>();
            for (int[] c : LUCKY_COINS) {
                coins.add(obj("id", c[0], "coin", c[1], "default", c == LUCKY_COINS[0] ? 1 : 0));
            }
            for (int[] n : LUCKY_NUMBERS) {
                numbers.add(obj("id", n[0], "min", n[1], "max", n[2], "icon", "", "default", n == LUCKY_NUMBERS[0] ? 1 : 0));
            }
            return obj("room_current_config", obj("coin", coin[1], "number_min", number[1], "number_max", number[2], "icon", ""),
                    "config_list", obj("coin", coins, "number", numbers));
        });
        a.put("Action/LuckyNumber.setConfig", call -> {
            Room room = handled(store, call);
            int coin = call.getInt("coin_config_id", 0), number = call.getInt("number_config_id", 0);
            if (find(LUCKY_COINS, coin) == null || find(LUCKY_NUMBERS, number) == null) {
                throw new Failure(Store.FAILED, "Choose a price and a range");
            }
            Play play = play(store, room);
            play.luckyCoin = coin;
            play.luckyNumber = number;
            return true;
        });
        // A user in the room rolls the room's lucky number, paying its price.
        a.put("Action/RoomApi.sendLuckyNum", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (!room.online().contains(me.uid)) {
                throw new Failure(Store.FAILED, "You are not in this room");
            }
            Play play = play(store, room);
            int price = find(LUCKY_COINS, play.luckyCoin)[1];
            int[] range = find(LUCKY_NUMBERS, play.luckyNumber);
            if (me.coins < price) {
                throw new Failure(Store.FAILED, "Not enough coins");
            }
            me.coins -= price;
            return obj("number", range[1] + RoomActions.RANDOM.nextInt(range[2] - range[1] + 1), "balance", me.coins);
        });

        // The charm counter: show 1 turns it on, 0 off; clear 1 starts it from 0.
        a.put("Action/RoomApi.setCharmConfig", call -> {
            Room room = handled(store, call);
            Play play = play(store, room);
            play.charmShow = call.getInt("show", 0) == 1 ? 1 : 0;
            if (call.getInt("clear", 0) == 1) {
                play.charm.clear();
            }
            sendCharm(room, play);
            return true;
        });
        // The users who were given the most charm here since the counter was last cleared (touid 0: all).
        a.put("room.getRoomCharmRank", call -> {
            store.me(call);
            Play play = play(store, store.room(call));
            int touid = call.getInt("touid", 0);
            List<Map.Entry<Integer, Integer>> order = new ArrayList<>(play.charm.entrySet());
            order.removeIf(entry -> touid > 0 && entry.getKey() != touid);
            order.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : order) {
                User user = store.users.get(entry.getKey());
                list.add(obj("uid", user.uid, "nick", user.nick, "avatar", user.avatar, "value", entry.getValue(), "ranking", list.size() + 1));
            }
            int page = Math.max(1, call.getInt("page", 1));
            return obj("list", list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20)));
        });
        // A gift sent in a room counts as charm for its receivers while the counter or a PK runs.
        Store.Action sendGift = a.get("Action/RoomApi.sendGift");
        a.put("Action/RoomApi.sendGift", call -> {
            User me = store.me(call);
            long before = me.coins;
            Object answer = sendGift.run(call);
            Room room = store.room(call);
            Play play = play(store, room);
            String[] uids = call.get("uids").split(",");
            int each = (int) ((before - me.coins) / uids.length);
            for (String uid : uids) {
                int to = Integer.parseInt(uid.trim());
                if (play.charmShow == 1) {
                    play.charm.merge(to, each, Integer::sum);
                }
                if (play.red != null && (play.red.contains(to) || play.blue.contains(to))) {
                    play.pkCharm.merge(to, each, Integer::sum);
                }
            }
            if (play.charmShow == 1) {
                sendCharm(room, play);
            }
            if (play.red != null) {
                sendPk(store, room, play, 1);
            }
            return answer;
        });

        a.put("Action/RoomApi.startTimingPKGroup", call -> {
            Room room = handled(store, call);
            Play play = play(store, room);
            if (play.red != null && play.pkEnd > System.currentTimeMillis()) {
                throw new Failure(Store.FAILED, "A PK is already running");
            }
            List<Integer> red = uids(call.get("groupRed")), blue = uids(call.get("groupBlue"));
            List<Integer> online = room.online();
            if (red.isEmpty() || blue.isEmpty() || red.stream().anyMatch(blue::contains)) {
                throw new Failure(Store.FAILED, "Each team needs its own players");
            }
            if (!online.containsAll(red) || !online.containsAll(blue)) {
                throw new Failure(Store.FAILED, "The user is not in this room");
            }
            int times = call.getInt("times", 0);
            if (!PK_TIMES.contains(times)) {
                throw new Failure(Store.FAILED, "Choose how long the PK lasts");
            }
            play.red = red;
            play.blue = blue;
            play.pkCharm.clear();
            play.pkEnd = System.currentTimeMillis() + times * 1000L;
            play.pkContent = call.get("content") == null ? "" : call.get("content");
            sendPk(store, room, play, 1);
            return true;
        });
        // Ends the PK: the room gets the teams' final charm (state 2).
        a.put("Action/RoomApi.stopTimingPKGroup", call -> {
            Room room = handled(store, call);
            Play play = play(store, room);
            if (play.red == null) {
                throw new Failure(Store.FAILED, "No PK is running");
            }
            sendPk(store, room, play, 2);
            play.red = play.blue = null;
            return true;
        });
        // Seats split into groups of 2 or 4 (groupNum the number of groups: 4 or 2), or none (0).
        a.put("Action/RoomApi.divideGroup", call -> {
            Room room = handled(store, call);
            int groupNum = call.getInt("groupNum", -1);
            if (groupNum != 0 && groupNum != 2 && groupNum != 4) {
                throw new Failure(Store.FAILED, "Choose how to group the seats");
            }
            Play play = play(store, room);
            play.groupNum = groupNum;
            sendGroups(room, play);
            return true;
        });

        // The owner calls the fans who follow the room (its collectors) for half an hour.
        a.put("Action/RoomApi.startCallFans", call -> {
            Room room = store.room(call);
            if (room.owner != store.me(call)) {
                throw new Failure(Store.FAILED, "Only the owner can call the fans");
            }
            Play play = play(store, room);
            if (play.callFansUntil > System.currentTimeMillis()) {
                throw new Failure(Store.FAILED, "The fans are being called");
            }
            play.callFansUntil = System.currentTimeMillis() + 1800 * 1000L;
            return fanCall(room, play);
        });
        a.put("Action/RoomApi.cancelCallFans", call -> {
            Room room = store.room(call);
            if (room.owner != store.me(call)) {
                throw new Failure(Store.FAILED, "Only the owner can call the fans");
            }
            Play play = play(store, room);
            play.callFansUntil = 0;
            return fanCall(room, play);
        });

        // The owner or an admin invites a user in the room to a seat (pos -1: the first free one).
        a.put("Action/RoomApi.inviteJoinMic", call -> {
            User me = store.me(call);
            Room room = handled(store, call);
            User user = store.user(call, "touid");
            if (!room.online().contains(user.uid) || room.seats.containsValue(user.uid)) {
                throw new Failure(Store.FAILED, "The user is not in this room or already on a seat");
            }
            int pos = call.getInt("pos", -1);
            for (int seat = 0; pos < 0 && seat < RoomActions.SEATS; seat++) {
                pos = room.seats.containsKey(seat) || room.lockedSeats.contains(seat) ? -1 : seat;
            }
            if (pos < 0 || pos >= RoomActions.SEATS || room.seats.containsKey(pos) || room.lockedSeats.contains(pos)) {
                throw new Failure(Store.FAILED, "This seat is not free");
            }
            send(room, obj("msgType", 1210, "timestamp", System.currentTimeMillis(), "from", me.uid, "fromNick", me.nick,
                    "fromAvatar", me.avatar, "to", user.uid, "pos", pos, "micType", call.getInt("micType", 0)));
            return true;
        });
        // Who may chat (0 everyone, 1 the owner and admins), or clear everyone's chat (2).
        a.put("Action/RoomApi.setTextConfig", call -> {
            Room room = handled(store, call);
            int type = call.getInt("type", -1);
            if (type < 0 || type > 2) {
                throw new Failure(Store.FAILED, "Unknown chat setting");
            }
            Play play = play(store, room);
            if (type == 2) {
                setTextConfig(room, 2);
            } else {
                play.textConfig = type;
            }
            setTextConfig(room, play.textConfig);
            return true;
        });
        // A user changed their profile: the room's members get it (msgType 302).
        a.put("Action/RoomApi.notifyUpdateUInfo", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (!room.online().contains(me.uid)) {
                throw new Failure(Store.FAILED, "You are not in this room");
            }
            send(room, obj("msgType", 302, "timestamp", System.currentTimeMillis(), "uid", me.uid, "nick", me.nick,
                    "avatar", me.avatar, "sex", me.sex));
            return true;
        });

        a.put("ktv.getHotMusic", call -> {
            store.me(call);
            List<Map<String, Object>> songs = new ArrayList<>();
            for (Object[] song : SONGS) {
                songs.add(song(song, call.base));
            }
            return obj("songs", Store.page(songs, call));
        });
        a.put("ktv.batchGetMusicInfo", call -> {
            store.me(call);
            List<Map<String, Object>> songs = new ArrayList<>();
            for (int id : uids(call.get("ids"))) {
                for (Object[] song : SONGS) {
                    if ((Integer) song[0] == id) {
                        songs.add(song(song, call.base));
                    }
                }
            }
            return obj("songs", songs);
        });
        // Songs whose name or singer holds the keyword, and the singers found (type 1: the singer's songs only).
        a.put("search.KtvMusicSearch", call -> {
            store.me(call);
            String key = call.get("keyWord") == null ? "" : call.get("keyWord").trim().toLowerCase();
            boolean singer = call.getInt("type", 0) == 1;
            Set<Object> artists = new LinkedHashSet<>();
            List<Map<String, Object>> songs = new ArrayList<>();
            for (Object[] song : SONGS) {
                String artist = ((String) song[2]).toLowerCase();
                if (!key.isEmpty() && (singer ? artist.equals(key) : artist.contains(key) || ((String) song[1]).toLowerCase().contains(key))) {
                    songs.add(song(song, call.base));
                    if (!singer && artist.contains(key)) {
                        artists.add(song[2]);
                    }
                }
            }
            return obj("artists", new ArrayList<>(artists), "songs", Store.page(songs, call));
        });
    }

    /** After a user joins a room's IM group: its charm counter, grouping, PK and chat rule. */
    static void memberJoined(Store store, Room room) {
        Play play = play(store, room);
        sendCharm(room, play);
        sendGroups(room, play);
        if (play.red != null) {
            sendPk(store, room, play, 1);
        }
        setTextConfig(room, play.textConfig);
    }

    static int[] find(int[][] table, int id) {
        for (int[] row : table) {
            if (row[0] == id) {
                return row;
            }
        }
        return null;
    }

    static List<Integer> uids(String list) throws Failure {
        List<Integer> uids = new ArrayList<>();
        try {
            for (String uid : list == null ? new String[0] : list.split(",")) {
                if (!uid.trim().isEmpty()) {
                    uids.add(Integer.parseInt(uid.trim()));
                }
            }
        } catch (NumberFormatException e) {
            throw new Failure(Store.FAILED, "Bad user list");
        }
        return uids;
    }

    /** A catalogue song with the addresses of its accompaniment and lyric files, which this server keeps (see register). */
    static Map<String, Object> song(Object[] song, String base) {
        return obj("id", song[0], "name", song[1], "artist", song[2], "total", song[3],
                "path_mp3", base + "/files/ktv_" + song[0] + ".mp3", "path_lyric", base + "/files/ktv_" + song[0] + ".lrc");
    }

    /** One silent MPEG-1 Layer III frame (128 kbit/s, 44.1 kHz): the accompaniment every catalogue song plays here. */
    static byte[] silentMp3() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        return frame;
    }

    static Map<String, Object> fanCall(Room room, Play play) {
        long surplus = Math.max(0, play.callFansUntil - System.currentTimeMillis()) / 1000;
        return obj("status", surplus > 0 ? 1 : 0, "fansCnt", room.collectors.size(), "goalNum", FANS_GOAL, "surplus", surplus);
    }

    /** The charm of each seated user (msgType 501), as KRoomCore.onPkResultList reads it. */
    static void sendCharm(Room room, Play play) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (int uid : new ArrayList<>(room.seats.values())) {
            users.add(obj("uid", uid, "charm", play.charm.getOrDefault(uid, 0), "max", 0, "level", 0, "url", ""));
        }
        send(room, obj("msgType", 501, "timestamp", System.currentTimeMillis(), "show", play.charmShow, "currency", "", "users", users));
    }

    /** The seat groups with their charm (msgType 503): groupNum groups of consecutive seats. */
    static void sendGroups(Room room, Play play) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int group = 0; group < play.groupNum; group++) {
            int charm = 0, size = RoomActions.SEATS / play.groupNum;
            for (int pos = group * size; pos < (group + 1) * size; pos++) {
                charm += play.charm.getOrDefault(room.seats.getOrDefault(pos, 0), 0);
            }
            groups.add(obj("uid", group, "charm", charm, "max", 0, "level", 0, "url", ""));
        }
        send(room, obj("msgType", 503, "timestamp", System.currentTimeMillis(), "show", play.charmShow, "groups", groups));
    }

    /** The timed PK (msgType 717): state 1 running with the seconds left, 2 its result. */
    static void sendPk(Store store, Room room, Play play, int status) {
        Map<String, Object> message = new LinkedHashMap<>(obj("msgType", 717, "timestamp", System.currentTimeMillis(), "status", status,
                "surplus", Math.max(0, (play.pkEnd - System.currentTimeMillis()) / 1000), "content", play.pkContent));
        for (String team : new String[]{"groupRed", "groupBlue"}) {
            List<Map<String, Object>> members = new ArrayList<>();
            for (int uid : team.equals("groupRed") ? play.red : play.blue) {
                User user = store.users.get(uid);
                members.add(obj("uid", uid, "nick", user.nick, "avatar", user.avatar, "charm", play.pkCharm.getOrDefault(uid, 0)));
            }
            message.put(team, members);
        }
        send(room, message);
    }

    /** The chat rule in the room's status attribute (text_config), beside what RoomActions keeps there. */
    static void setTextConfig(Room room, int textConfig) {
        V2TIMManager.getGroupManager().setGroupAttributes(RoomActions.GROUP + room.rid, Map.of("roomStatus",
                AppServer.GSON.toJson(obj("mic_mode", 0, "passwd", room.passwd, "level_medal", "", "text_config", textConfig))), null);
    }

    static void send(Room room, Map<String, Object> message) {
        byte[] data = AppServer.GSON.toJson(message).getBytes(StandardCharsets.UTF_8);
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        messages.deliverFrom(RoomActions.SERVER_ACCOUNT, messages.createCustomMessage(data), null, RoomActions.GROUP + room.rid);
    }
}
