/*
 * Part of the stand-in for the app's own server (see AppServer): room membership (room VIP): a room's join rule
 * (1 anyone joins, 2 the owner approves, 3 closed), applications and their audit, the member list, the members'
 * name and the medals a user holds, answered from what the Store holds.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Call;
import appserver.AppServer.Failure;
import appserver.Store.Room;
import appserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RoomVipActions {

    private RoomVipActions() {
    }

    static final int JOIN = 1, APPLY = 2, CLOSED = 3;
    /** The most members a room takes, the longest members' name, and the renames of that name a room starts with. */
    static final int MAX_MEMBERS = 100, NAME_MAX = 15, NAME_EDITS = 3;
    static final int ROLE_OWNER = 500;

    static int role(Room room, User user) {
        return room.role(user.uid);
    }

    static Map<String, Object> medal(Room room) {
        return obj("vipName", room.vipName(), "bgImg", "");
    }

    static Room ownedRoom(Store store, Call call) throws Failure {
        Room room = store.room(call);
        if (room.owner != store.me(call)) {
            throw new Failure(Store.FAILED, "Only the owner can manage the members");
        }
        return room;
    }

    /** The users of uids as RoomMemberItem reads them. */
    static Map<String, Object> members(Store store, Room room, Map<Integer, Long> uids, Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        String search = call.get("search") == null ? "" : call.get("search").trim().toLowerCase();
        uids.forEach((uid, time) -> {
            User user = store.users.get(uid);
            if (user.nick.toLowerCase().contains(search) || String.valueOf(uid).equals(search)) {
                list.add(obj("uid", uid, "nick", user.nick, "avatar", user.avatar, "role", role(room, user) == ROLE_OWNER ? 1 : 3,
                        "time", time, "vipMedalInfo", medal(room)));
            }
        });
        int size = call.getInt("pageSize", 20), from = Math.max(0, call.getInt("page", 1) - 1) * size;
        return obj("list", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        a.put("room.getRoomVipInfo", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            Map<String, Object> level = obj("exp", room.vips.size(), "level", 1, "medal", "", "next", MAX_MEMBERS);
            return obj("awardIconData", List.of(),
                    "roomData", obj("joinVipType", room.joinVipType, "levelInfo", level, "pic_url", room.pic(),
                            "rname", room.name(), "vipName", room.vipName(), "vipNumIsLimitMax", room.vips.size() >= MAX_MEMBERS ? 1 : 0,
                            "vipUserCount", room.vips.size()),
                    "userData", obj("avatar", me.avatar, "isApplying", room.applicants.containsKey(me.uid) ? 1 : 0,
                            "levelInfo", level, "role", role(room, me), "vipBgImg", ""));
        });
        a.put("room.joinRoomVip", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (room.owner == me || room.vips.containsKey(me.uid)) {
                throw new Failure(Store.FAILED, "You are already a member");
            }
            if (room.joinVipType == CLOSED || room.vips.size() >= MAX_MEMBERS) {
                throw new Failure(Store.FAILED, "This room takes no members now");
            }
            if (room.joinVipType == APPLY) {
                room.applicants.put(me.uid, System.currentTimeMillis() / 1000);
            } else {
                room.vips.put(me.uid, System.currentTimeMillis() / 1000);
                RoomActions.sendRole(room, me.uid, 10);
            }
            return obj();
        });
        a.put("room.quitApplyRoomVip", call -> {
            User me = store.me(call);
            if (store.room(call).applicants.remove(me.uid) == null) {
                throw new Failure(Store.FAILED, "You have not applied");
            }
            return obj();
        });
        a.put("room.quitRoomVip", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            if (room.vips.remove(me.uid) == null) {
                throw new Failure(Store.FAILED, "You are not a member");
            }
            RoomActions.sendRole(room, me.uid, 100);
            return obj();
        });
        a.put("room.getVipTaskInfo", call -> {
            User me = store.me(call);
            Room room = store.room(call);
            // Tasks need gifts and chat, which this stand-in does not count: none are set.
            return obj("list", List.of(), "role", role(room, me), "todayCount", 0);
        });
        a.put("room.getVipList", call -> {
            store.me(call);
            Room room = store.room(call);
            return members(store, room, room.vips, call);
        });
        a.put("room.applyJoinVipList", call -> members(store, ownedRoom(store, call), ownedRoom(store, call).applicants, call));
        a.put("room.auditJoinVip", call -> {
            Room room = ownedRoom(store, call);
            int uid = call.getInt("fromUserId", 0);
            if (room.applicants.remove(uid) == null) {
                throw new Failure(Store.FAILED, "No such application");
            }
            if ("pass".equals(call.get("status"))) {
                room.vips.put(uid, System.currentTimeMillis() / 1000);
                RoomActions.sendRole(room, uid, 10);
            }
            return obj();
        });
        a.put("room.getJoinVipType", call -> obj("join_vip_type", store.room(call).joinVipType));
        a.put("room.editJoinVipType", call -> {
            Room room = ownedRoom(store, call);
            int type = call.getInt("type", 0);
            if (type < JOIN || type > CLOSED) {
                throw new Failure(Store.FAILED, "Unknown join rule");
            }
            room.joinVipType = type;
            return obj();
        });
        a.put("room.getVipNameInfo", call -> {
            Room room = store.room(call);
            return obj("vipName", room.vipName(), "auditVipName", "", "editNum", room.vipNameEdits, "vipMedalInfo", medal(room),
                    "vipNameMaxLen", NAME_MAX);
        });
        a.put("room.editVipName", call -> {
            Room room = ownedRoom(store, call);
            String name = call.get("vip_name") == null ? "" : call.get("vip_name").trim();
            if (name.isEmpty() || name.length() > NAME_MAX) {
                throw new Failure(Store.FAILED, "The name must have 1 to " + NAME_MAX + " characters");
            }
            if (room.vipNameEdits <= 0) {
                throw new Failure(Store.FAILED, "No renames of the members' name are left");
            }
            room.vipName = name;
            room.vipNameEdits--;
            return obj("is_ok", 1);
        });
        // The member badge on a user card: the room's, when the user is its member.
        a.put("room.getUserVipMedal", call -> {
            store.me(call);
            Room room = store.room(call);
            User user = store.user(call, "touid");
            return room.vips.containsKey(user.uid) ? obj("vipMedalInfo", medal(room), "caption", room.vipName(), "rid", room.rid,
                    "rname", room.name(), "pic_url", room.pic()) : obj();
        });
        a.put("room.getUserVipMedals", call -> {
            store.me(call);
            User user = store.user(call, "touid");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Room room : store.rooms.values()) {
                if (room.vips.containsKey(user.uid)) {
                    list.add(obj("vipMedalInfo", medal(room), "caption", room.vipName(), "rid", room.rid,
                            "rname", room.name(), "pic_url", room.pic()));
                }
            }
            return obj("list", call.getInt("page", 1) > 1 ? List.of() : list);
        });
    }
}
