/*
 * Part of the stand-in for the app's own server (see AppServer): families (Action/Family.*, bottle.getFamilyBottleList).
 * The app has no screen that makes a family, so one is made by a test's own call (AppServer.family), its maker
 * as patriarch. Users apply to join; an admin (patriarch, deputy or assistant) approves or rejects; members sign
 * in once a day, which is the family's one task and grows member and family; the patriarch and deputies write the
 * notice, the patriarch the slogan, and appoints deputies and assistants into numbered seats; admins remove plain
 * members; a member quits, a patriarch only as the last one (the family ends with him).
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

final class FamilyActions {

    private FamilyActions() {
    }

    /** Roles as the client's RoleInfo names them. */
    static final int PATRIARCH = 1, DEPUTY = 2, ASSISTANT = 3, MEMBER = 4;
    /** batchExamineApply's status: rejected, approved. */
    static final int REJECT = 2, APPROVE = 3;
    static final int MEMBER_MAX = 50, DEPUTY_MAX = 2, ASSISTANT_MAX = 3, SIGN_IN_GROWTH = 10, PAGE = 20;
    /** The family growth each level starts at: level 1 at 0 … level 10. */
    static final int[] LEVEL_GROWTH = {0, 100, 300, 600, 1000, 2000, 4000, 8000, 15000, 30000};

    static final class Member {
        final int uid;
        int role, position = -1, growth, signIns;
        LocalDate signedOn;

        Member(int uid, int role) {
            this.uid = uid;
            this.role = role;
        }
    }

    static final class Family {
        final int id;
        final String name;
        String notice = "", slogan = "";
        /** Members by uid, in the order they joined; the applicants, uid -> when (s). */
        final Map<Integer, Member> members = new LinkedHashMap<>();
        final Map<Integer, Long> applicants = new LinkedHashMap<>();

        Family(int id, String name) {
            this.id = id;
            this.name = name;
        }

        int growth() {
            int growth = 0;
            for (Member member : members.values()) {
                growth += member.growth;
            }
            return growth;
        }

        int level() {
            int level = 1;
            while (level < LEVEL_GROWTH.length && growth() >= LEVEL_GROWTH[level]) {
                level++;
            }
            return level;
        }

        Member patriarch() {
            for (Member member : members.values()) {
                if (member.role == PATRIARCH) {
                    return member;
                }
            }
            return null;
        }
    }

    /** A family made by a test's own call (the app makes none): owner is its patriarch. */
    static int create(Store store, int ownerUid, String name) {
        User owner = store.users.get(ownerUid);
        Family family = new Family(store.nextFamilyId++, name);
        family.members.put(ownerUid, new Member(ownerUid, PATRIARCH));
        store.families.put(family.id, family);
        join(store, owner, family.id);
        return family.id;
    }

    private static void join(Store store, User user, int familyId) {
        user.family = familyId;
        for (Family family : store.families.values()) {
            family.applicants.remove(user.uid);
        }
    }

    static Family family(Store store, int id) throws Failure {
        Family family = store.families.get(id);
        if (family == null) {
            throw new Failure(Store.FAILED, "This family does not exist");
        }
        return family;
    }

    /** The user's own family and membership, or a failure when they have none. */
    static Member member(Store store, User user) throws Failure {
        Family family = store.families.get(user.family);
        if (family == null) {
            throw new Failure(Store.FAILED, "You are not in a family");
        }
        return family.members.get(user.uid);
    }

    /** The user's family where they hold one of the roles. */
    static Family mine(Store store, User user, int... roles) throws Failure {
        Member me = member(store, user);
        for (int role : roles) {
            if (me.role == role) {
                return store.families.get(user.family);
            }
        }
        throw new Failure(Store.FAILED, "You have no permission to do this");
    }

    static Map<String, Object> role(Family family, Member member) {
        return obj("id", member.uid, "uid", member.uid, "family_id", family.id, "role", member.role,
                "growth_value", member.growth, "growth_value_update_time", 0);
    }

    /** A member as MemberInfo and MemberSimple read it. */
    static Map<String, Object> memberJson(Store store, Member member) {
        User user = store.users.get(member.uid);
        return obj("uid", user.uid, "nick", user.nick, "avatar", user.avatar, "role", member.role, "growth_value", member.growth,
                "logintime", user.loginTime, "online", store.roomOf(user) == null ? 0 : 1, "position", member.position);
    }

    static Map<String, Object> simple(Family family, Member member) {
        return obj("id", family.id, "name", family.name, "logo", "", "level", family.level(), "member_num", family.members.size(),
                "member_max_num", MEMBER_MAX, "role", member == null ? null : role(family, member));
    }

    /** The family's members that have a count above 0, the highest first. */
    static Object top(Store store, AppServer.Call call, ToIntFunction<Member> count) throws Failure {
        List<Member> members = new ArrayList<>(family(store, call.getInt("family_id", 0)).members.values());
        members.removeIf(member -> count.applyAsInt(member) <= 0);
        members.sort(Comparator.comparingInt(count).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Member member : members) {
            list.add(obj("uid", member.uid, "avatar", store.users.get(member.uid).avatar));
        }
        return obj("list", list);
    }

    static <T> List<T> page(List<T> list, AppServer.Call call) {
        int from = Math.min(list.size(), Math.max(0, call.getInt("page", 1) - 1) * PAGE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        // The family a user belongs to (the room's user card, the manage page's role); id 0 for none.
        a.put("Action/Family.getMyFamilySimple", call -> {
            User user = store.user(call, "uid");
            Family family = store.families.get(user.family);
            return family == null ? obj("id", 0) : simple(family, family.members.get(user.uid));
        });
        // id 0 is the viewer's own family.
        a.put("Action/Family.getFamilyInfo", call -> {
            User me = store.me(call);
            Family family = family(store, call.getInt("id", 0) == 0 ? me.family : call.getInt("id", 0));
            Member member = family.members.get(me.uid);
            int level = family.level();
            int rank = 1;
            for (Family other : store.families.values()) {
                rank += other.growth() > family.growth() ? 1 : 0;
            }
            Map<String, Object> info = simple(family, member);
            info.putAll(obj("growth_value", family.growth(), "notice", family.notice, "slogan", family.slogan,
                    "tag", family.name, "join_way", "1", "month_rank", rank,
                    "apply_status", me.family != 0 ? 2 : family.applicants.containsKey(me.uid) ? 1 : 0,
                    "hasSignedIn", member != null && LocalDate.now().equals(member.signedOn),
                    "next_level", obj("level", Math.min(level + 1, LEVEL_GROWTH.length),
                            "growth_value", LEVEL_GROWTH[Math.min(level, LEVEL_GROWTH.length - 1)])));
            return info;
        });
        // Every join waits for an admin's approval (result 1).
        a.put("Action/Family.applyJoinFamily", call -> {
            User me = store.me(call);
            Family family = family(store, call.getInt("id", 0));
            if (me.family != 0) {
                throw new Failure(Store.FAILED, "You are already in a family");
            }
            if (family.members.size() >= MEMBER_MAX) {
                throw new Failure(Store.FAILED, "This family is full");
            }
            family.applicants.putIfAbsent(me.uid, System.currentTimeMillis() / 1000);
            return obj("result", 1);
        });
        a.put("Action/Family.quitFamily", call -> {
            User me = store.me(call);
            Member member = member(store, me);
            Family family = store.families.get(me.family);
            if (member.role == PATRIARCH && family.members.size() > 1) {
                throw new Failure(Store.FAILED, "The patriarch can't quit while the family has members");
            }
            family.members.remove(me.uid);
            me.family = 0;
            if (family.members.isEmpty()) {
                store.families.remove(family.id);
            }
            return true;
        });
        // The order is how many members signed in today, this one included.
        a.put("Action/Family.signIn", call -> {
            User me = store.me(call);
            Member member = member(store, me);
            if (LocalDate.now().equals(member.signedOn)) {
                throw new Failure(Store.FAILED, "You have signed in today");
            }
            member.signedOn = LocalDate.now();
            member.signIns++;
            member.growth += SIGN_IN_GROWTH;
            int order = 0;
            for (Member other : store.families.get(me.family).members.values()) {
                order += member.signedOn.equals(other.signedOn) ? 1 : 0;
            }
            return obj("order", order);
        });
        a.put("Action/Family.updateNotice", call -> {
            mine(store, store.me(call), PATRIARCH, DEPUTY).notice = call.get("notice");
            return true;
        });
        a.put("Action/Family.updateSlogan", call -> {
            mine(store, store.me(call), PATRIARCH).slogan = call.get("slogan");
            return true;
        });
        // Admins see how many applications wait.
        a.put("Action/Family.getMemberSimpleList", call -> {
            User me = store.me(call);
            Family family = family(store, call.getInt("family_id", 0));
            Member viewer = family.members.get(me.uid);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Member member : family.members.values()) {
                list.add(memberJson(store, member));
            }
            boolean admin = viewer != null && viewer.role != MEMBER;
            return obj("apply_num", admin ? family.applicants.size() : 0, "list", list);
        });
        // The rooms the members own.
        a.put("Action/Family.getFamilyRoom", call -> {
            Family family = family(store, call.getInt("family_id", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Room room : store.rooms.values()) {
                if (family.members.containsKey(room.owner.uid)) {
                    list.add(obj("rid", room.rid, "rname", room.name(), "pic_url", room.pic(), "owner", room.owner.uid));
                }
            }
            return obj("list", list);
        });
        a.put("Action/Family.getMonthGrowthTop", call -> top(store, call, member -> member.growth));
        // Signing in is the family's one task, so the task and sign-in rankings count the same.
        a.put("Action/Family.getMonthTaskTop", call -> top(store, call, member -> member.signIns));
        a.put("Action/Family.getMonthSignInTop", call -> top(store, call, member -> member.signIns));
        // Medals are earned by nothing the stand-in keeps: none.
        a.put("Action/Family.getFamilyMedalList", call -> {
            family(store, call.getInt("familyId", 0));
            return obj("list", List.of());
        });
        a.put("Action/Family.getTaskList", call -> {
            User me = store.me(call);
            Member member = member(store, me);
            Family family = store.families.get(me.family);
            int signed = 0;
            for (Member other : family.members.values()) {
                signed += LocalDate.now().equals(other.signedOn) ? 1 : 0;
            }
            boolean done = LocalDate.now().equals(member.signedOn);
            return obj("finish_all", done ? 1 : 0, "list", List.of(obj("content", "Sign in", "isSignIn", true,
                    "finish_num", done ? 1 : 0, "total_num", 1, "growth_value", SIGN_IN_GROWTH, "coins", 0, "img", "",
                    "signedIn", signed, "noSignIn", family.members.size() - signed)));
        });
        // Members sorted: default by role then joining, "logintime" latest first, "growth_value" highest first.
        a.put("Action/Family.getFamilyMemberList", call -> {
            store.me(call);
            List<Member> members = new ArrayList<>(family(store, call.getInt("id", 0)).members.values());
            String sort = String.valueOf(call.get("sort"));
            if (sort.equals("logintime")) {
                members.sort(Comparator.comparingLong((Member m) -> store.users.get(m.uid).loginTime).reversed());
            } else if (sort.equals("growth_value")) {
                members.sort(Comparator.comparingInt((Member m) -> m.growth).reversed());
            } else {
                members.sort(Comparator.comparingInt(m -> m.role));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Member member : page(members, call)) {
                list.add(memberJson(store, member));
            }
            return obj("list", list);
        });
        a.put("Action/Family.getFamilyApplyList", call -> {
            Family family = mine(store, store.me(call), PATRIARCH, DEPUTY, ASSISTANT);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int uid : page(new ArrayList<>(family.applicants.keySet()), call)) {
                User user = store.users.get(uid);
                list.add(obj("uid", uid, "family_id", family.id, "logintime", user.loginTime, "nick", user.nick,
                        "avatar", user.avatar, "sex", user.sex, "wealth_lv", 0, "noble_level", 0, "medal", List.of()));
            }
            return obj("family", obj("id", family.id, "name", family.name, "surplus_num", MEMBER_MAX - family.members.size()),
                    "list", list);
        });
        // An approved applicant who joined another family meanwhile, or who no longer fits, stays out.
        a.put("Action/Family.batchExamineApply", call -> {
            Family family = mine(store, store.me(call), PATRIARCH, DEPUTY, ASSISTANT);
            int status = call.getInt("status", 0);
            if (status != APPROVE && status != REJECT) {
                throw new Failure(Store.FAILED, "Unknown answer");
            }
            for (String uid : call.get("uids").split(",")) {
                User user = store.users.get(Integer.parseInt(uid.trim()));
                if (user != null && family.applicants.remove(user.uid) != null && status == APPROVE
                        && user.family == 0 && family.members.size() < MEMBER_MAX) {
                    family.members.put(user.uid, new Member(user.uid, MEMBER));
                    join(store, user, family.id);
                }
            }
            return true;
        });
        a.put("Action/Family.getManagerList", call -> {
            store.me(call);
            Family family = family(store, call.getInt("family_id", 0));
            List<Map<String, Object>> deputies = new ArrayList<>(), assistants = new ArrayList<>();
            for (Member member : family.members.values()) {
                if (member.role == DEPUTY || member.role == ASSISTANT) {
                    (member.role == DEPUTY ? deputies : assistants).add(memberJson(store, member));
                }
            }
            return obj("family", obj("deputy_max_num", DEPUTY_MAX, "assistant_max_num", ASSISTANT_MAX,
                    "owner", memberJson(store, family.patriarch())), "deputy_list", deputies, "assistant_list", assistants);
        });
        // Whom the patriarch may appoint to role: the members that don't hold it (nor lead).
        a.put("Action/Family.getAppointMemberList", call -> {
            Family family = mine(store, store.me(call), PATRIARCH);
            int role = call.getInt("role", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Member member : family.members.values()) {
                if (member.role != PATRIARCH && member.role != role) {
                    list.add(memberJson(store, member));
                }
            }
            return obj("list", page(list, call));
        });
        a.put("Action/Family.appointManager", call -> {
            Family family = mine(store, store.me(call), PATRIARCH);
            Member member = family.members.get(call.getInt("uid", 0));
            int role = call.getInt("role", 0), position = call.getInt("position", -1);
            if (member == null || member.role == PATRIARCH) {
                throw new Failure(Store.FAILED, "Choose a member of the family");
            }
            if (role != DEPUTY && role != ASSISTANT || position < 0 || position >= (role == DEPUTY ? DEPUTY_MAX : ASSISTANT_MAX)) {
                throw new Failure(Store.FAILED, "This seat is locked");
            }
            for (Member other : family.members.values()) {
                if (other != member && other.role == role && other.position == position) {
                    throw new Failure(Store.FAILED, "This seat is taken");
                }
            }
            member.role = role;
            member.position = position;
            return true;
        });
        a.put("Action/Family.removeManager", call -> {
            Family family = mine(store, store.me(call), PATRIARCH);
            Member member = family.members.get(call.getInt("uid", 0));
            if (member == null || member.role != DEPUTY && member.role != ASSISTANT) {
                throw new Failure(Store.FAILED, "This member is not a manager");
            }
            member.role = MEMBER;
            member.position = -1;
            return true;
        });
        // Admins remove plain members only.
        a.put("Action/Family.removeMember", call -> {
            Family family = mine(store, store.me(call), PATRIARCH, DEPUTY, ASSISTANT);
            Member member = family.members.get(call.getInt("uid", 0));
            if (member == null || member.role != MEMBER) {
                throw new Failure(Store.FAILED, "You have no permission to do this");
            }
            family.members.remove(member.uid);
            store.users.get(member.uid).family = 0;
            return true;
        });
        // The members' moments, newest first, pages from 1.
        a.put("bottle.getFamilyBottleList", call -> {
            User me = store.me(call);
            Family family = family(store, call.getInt("family_id", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Moment moment : store.moments.values()) {
                if (family.members.containsKey(moment.owner.uid) && !moment.underReview()) {
                    list.add(0, moment.toJson(me));
                }
            }
            return page(list, call);
        });
    }
}
