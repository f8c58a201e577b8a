/*
 * Part of the stand-in for the app's own server (see AppServer): what is played in a party room. Song types of the
 * sing mode, the lucky number (its price and range, and the roll), the charm counter and the timed team PK (charm
 * counted from the gifts sent meanwhile), seat groups, the fan call (the owner's followers see it on the Party page,
 * those who come are counted), mic invitations, the room's chat rule, profile notices, the karaoke song catalogue,
 * the little games' tools, draw-and-guess subjects and the in-room games. Changes that the room's members see reach
 * its IM group, as RoomActions sends them; kinds 10000 and up name their type in the custom element's description.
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

    /** The PK lengths the client offers, in seconds; how many fans a fan call waits for, and how long it lasts (s). */
    static final Set<Integer> PK_TIMES = Set.of(600, 1800, 3600);
    static final int FANS_GOAL = 20, FAN_CALL_SECONDS = 1800;
    /** The room message kind of the fan call's state (HandleNewMessage 11000). */
    static final int FAN_CALL = 11000;

    /** id, name, little_game_type, game_tool_id, what it is: the tools of the little games (game_type 2). */
    static final Object[][] GAME_TOOLS = {{1, "Dice", 4, 1, "Everyone rolls, the highest number wins"},
            {2, "Truth or dare", 5, 2, "The bottle picks who answers or acts"}};
    /** type, name: the kinds of draw-and-guess subject. */
    static final Object[][] DRAW_TYPES = {{1, "Animals"}, {2, "Food"}, {3, "Things at home"}};
    /** The in-room games (ActivityGameFragment): name, the link it opens, 1 for a game of another maker (thirdGame). */
    static final String[][] ACTIVITY_GAMES = {{"Lucky wheel", "app://luckyBag", "0"}, {"Fishing", "https://games.example/fishing", "1"}};

    /** What is played in one room. */
    static final class Play {
        int luckyCoin = LUCKY_COINS[0][0], luckyNumber = LUCKY_NUMBERS[0][0];
        /** The charm counter is shown (1) or off (0), and each user's charm since it was last cleared, and from whom. */
        int charmShow;
        final Map<Integer, Integer> charm = new HashMap<>();
        final Map<Integer, Map<Integer, Integer>> charmGivers = new HashMap<>();
        /** The running timed PK: its teams, their charm since it started, its end (ms) and its text; red is null when none runs. */
        List<Integer> red, blue;
        final Map<Integer, Integer> pkCharm = new HashMap<>();
        long pkEnd;
        String pkContent = "";
        /** Seats split into groups of groupNum (0: not grouped). */
        int groupNum;
        /** 0 everyone may chat, 1 only the owner and admins. */
        int textConfig;
        /** A fan call running until (ms), 0 when none, and the owner's followers who came while it ran. */
        long callFansUntil;
        final Set<Integer> fansCame = new LinkedHashSet<>();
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
                play.charmGivers.clear();
            }
            sendCharm(room, play);
            return true;
        });
        // Who gave the user touid the most charm here since the counter was last cleared (touid 0: who was given the most).
        a.put("room.getRoomCharmRank", call -> {
            store.me(call);
            Play play = play(store, store.room(call));
            int touid = call.getInt("touid", 0);
            List<Map.Entry<Integer, Integer>> order = new ArrayList<>((touid > 0 ? play.charmGivers.getOrDefault(touid, Map.of())
                    : play.charm).entrySet());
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
                    play.charmGivers.computeIfAbsent(to, k -> new HashMap<>()).merge(me.uid, each, Integer::sum);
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
            play.callFansUntil = System.currentTimeMillis() + FAN_CALL_SECONDS * 1000L;
            play.fansCame.clear();
            sendFanCall(room, play);
            return fanCall(room, play);
        });
        a.put("Action/RoomApi.cancelCallFans", call -> {
            Room room = store.room(call);
            if (room.owner != store.me(call)) {
                throw new Failure(Store.FAILED, "Only the owner can call the fans");
            }
            Play play = play(store, room);
            play.callFansUntil = 0;
            sendFanCall(room, play);
            return fanCall(room, play);
        });
        // The followers who came through the fan call, 20 a page from page 1.
        a.put("Action/RoomApi.getCallFansList", call -> {
            User me = store.me(call);
            List<User> came = new ArrayList<>();
            play(store, store.room(call)).fansCame.forEach(uid -> came.add(store.users.get(uid)));
            int start = (Math.max(1, call.getInt("page", 1)) - 1) * 20;
            return obj("list", AccountActions.profiles(came.subList(Math.min(start, came.size()), Math.min(start + 20, came.size())), me));
        });

        // The little games' tools: the tool sheet (conf) and the game's own list (tools and their kinds).
        a.put("room.getRoomToolConfig", call -> {
            store.me(call);
            return obj("conf", tools());
        });
        a.put("room.getGameToolConf", call -> {
            store.me(call);
            return obj("tools", tools(), "m_types", List.of(obj("name", "Party games", "m_type", 1, "id", "1", "sort_id", "1")));
        });
        a.put("drawGuess.getTypes", call -> {
            store.me(call);
            List<Map<String, Object>> types = new ArrayList<>();
            for (Object[] type : DRAW_TYPES) {
                types.add(obj("type", type[0], "name", type[1]));
            }
            return obj("typeList", types);
        });
        // A subject a user sends in for draw and guess: its word and a tip; a word already kept is refused (is_ok 0).
        a.put("drawGuess.addSubject", call -> {
            User me = store.me(call);
            String name = call.get("name") == null ? "" : call.get("name").trim();
            String tip = call.get("tips") == null ? "" : call.get("tips").trim();
            if (name.isEmpty() || tip.isEmpty()) {
                throw new Failure(Store.FAILED, "Write the word and a tip");
            }
            for (String[] subject : store.drawSubjects) {
                if (subject[0].equalsIgnoreCase(name)) {
                    return obj("is_ok", 0);
                }
            }
            store.drawSubjects.add(new String[]{name, tip, String.valueOf(me.uid)});
            return obj("is_ok", 1);
        });
        a.put("room.getActivityGames", call -> {
            store.me(call);
            List<Map<String, Object>> games = new ArrayList<>();
            for (String[] game : ACTIVITY_GAMES) {
                games.add(obj("name", game[0], "url", game[1], "image", "", "thirdGame", Integer.parseInt(game[2]), "ratio", 0, "eventId", 0));
            }
            return games;
        });
        // A game of another maker gets the user's id and a token of its own for the game (Action/MiniGame.tokenDestroy ends it).
        a.put("Action/MiniGame.getUidAndToken", call -> {
            User me = store.me(call);
            String token = java.util.UUID.randomUUID().toString().replace("-", "");
            store.gameTokens.put(token, me.uid);
            return obj("gameUid", String.valueOf(me.uid), "gameToken", token, "gameLang", call.get("lang") == null ? "" : call.get("lang"));
        });
        a.put("Action/MiniGame.tokenDestroy", call -> {
            User me = store.me(call);
            if (!store.gameTokens.remove(call.get("gameToken"), me.uid)) {
                throw new Failure(Store.FAILED, "No such game token");
            }
            return obj();
        });
        // The strange-fate divination (status: the fortune shown, 1..4): a gift on sale drawn at random, as many as the fortune.
        a.put("Action/StrangeFate.luckyDivination", call -> {
            store.me(call);
            store.room(call);
            Object[] gift = GiftActions.GIFTS[RoomActions.RANDOM.nextInt(GiftActions.GIFTS.length)];
            return obj("name", gift[1], "num", Math.max(1, Math.min(4, call.getInt("status", 1))), "image", GiftActions.art(call, gift[0]));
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
        // Songs whose name or singer holds the keyword, and the singers found (type 1: the singer's songs only). The singers
        // come with the first page only, and the client's start counts them among the rows it holds.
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
            int start = call.getInt("start", 0);
            if (start == 0) {
                return obj("artists", new ArrayList<>(artists), "songs", Store.page(songs, call));
            }
            start = Math.max(0, Math.min(start - artists.size(), songs.size()));
            return obj("artists", new ArrayList<>(), "songs", songs.subList(start, Math.min(songs.size(), start + 20)));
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
        sendFanCall(room, play);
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

    static List<Map<String, Object>> tools() {
        List<Map<String, Object>> tools = new ArrayList<>();
        for (Object[] tool : GAME_TOOLS) {
            tools.add(obj("id", String.valueOf(tool[0]), "name", tool[1], "img", "", "desc", tool[4], "explain", tool[4], "explain2", "",
                    "m_types", "1", "status", "1", "sort_id", String.valueOf(tool[0]), "game_type", 2, "little_game_type", tool[2],
                    "game_tool_id", tool[3]));
        }
        return tools;
    }

    /** The fan call's state as KRoomCore.onPkMvpJson reads it. */
    static Map<String, Object> fanCall(Room room, Play play) {
        long surplus = Math.max(0, play.callFansUntil - System.currentTimeMillis()) / 1000;
        return obj("display", 1, "disabled", 0, "status", surplus > 0 ? 1 : 0, "fansCnt", play.fansCame.size(), "goalNum", FANS_GOAL,
                "callTimesADay", 1, "onceCallTime", FAN_CALL_SECONDS, "surplus", surplus);
    }

    /** Whether the room's fan call runs now. */
    static boolean callingFans(Store store, Room room) {
        return play(store, room).callFansUntil > System.currentTimeMillis();
    }

    /** After a user joins the room: a follower of the owner who comes while the fan call runs is counted. */
    static void joined(Store store, Room room, User user) {
        Play play = play(store, room);
        if (callingFans(store, room) && user.follows(room.owner) && play.fansCame.add(user.uid)) {
            sendFanCall(room, play);
        }
    }

    /** The fan call's state to the room (kind 11000). */
    static void sendFanCall(Room room, Play play) {
        sendKind(room, FAN_CALL, fanCall(room, play));
    }

    /** A room message of kind 10000 and up: the kind in the custom element's description (with the rid), the data as given. */
    static void sendKind(Room room, int kind, Map<String, Object> data) {
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        messages.deliverFrom(RoomActions.SERVER_ACCOUNT, messages.createCustomMessage(AppServer.GSON.toJson(data).getBytes(StandardCharsets.UTF_8),
                AppServer.GSON.toJson(obj("type", kind, "rid", room.rid)), null), null, RoomActions.GROUP + room.rid);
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
