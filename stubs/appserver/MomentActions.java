/*
 * Part of the stand-in for the app's own server (see AppServer): moments: publishing one with its text,
 * photos and song (bottle.uploadSong, multipart), the recommended, followed and own feeds, likes and deletion.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.Comment;
import appserver.Store.Moment;
import appserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class MomentActions {

    /** The topics moments are filed under (tpid, name, description, status: 1 open to new moments, 0 closed): data, not kept. */
    static final Object[][] TOPICS = {
            {1, "Sing with me", "Post a song you sang today", 1},
            {2, "My city", "Photos and words from where you live", 1},
            {3, "Old favourites", "The songs you grew up with", 1},
            {4, "Ramadan nights", "A topic of last season", 0},
    };

    private MomentActions() {
    }

    /** The moments that pass filter, newest first, as the feed's Moment reads them. */
    static Map<String, Object> feed(Store store, User viewer, Predicate<Moment> filter, AppServer.Call call, boolean paged) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Moment> moments = new ArrayList<>(store.moments.values());
        for (int i = moments.size() - 1; i >= 0; i--) {
            if (!moments.get(i).underReview() && filter.test(moments.get(i))) {
                list.add(moments.get(i).toJson(viewer));
            }
        }
        List<Map<String, Object>> page = paged ? Store.page(list, call) : list.subList(0, Math.min(20, list.size()));
        return obj("users", page, "next_normal_index", call.getInt("start", 0) + page.size(), "next_priority_index", 0);
    }

    static Moment moment(Store store, AppServer.Call call, String key) throws Failure {
        Moment moment = store.moments.get(call.getInt(key, 0));
        if (moment == null) {
            throw new Failure(Store.FAILED, "This moment was deleted");
        }
        return moment;
    }

    static Map<String, Object> person(User user) {
        return user == null ? null : obj("uid", user.uid, "nick", user.nick, "avatar", user.avatar, "isBanned", 0, "in_room", 0);
    }

    /** A comment's own fields, in the names that CommentInfo, CommentAddRes and SubCommentInfo share. */
    static Map<String, Object> comment(Moment moment, Comment c, User viewer) {
        return obj("id", c.id, "to_sc_id", c.parent, "sc_to", c.to == null ? 0 : c.to.uid, "sc_content", c.content,
                "sc_time", c.time, "sc_usid", moment.usid, "sc_praise", c.praisers.size(), "is_praise", c.praisers.contains(viewer.uid) ? 1 : 0,
                "type", c.parent == 0 ? 0 : 1, "from_info", person(c.from), "to_info", person(c.to),
                "cc_from_info", person(c.from), "cc_to_info", person(c.to));
    }

    static List<Map<String, Object>> replies(Moment moment, int parent, User viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : moment.comments.values()) {
            if (c.parent == parent) {
                list.add(comment(moment, c, viewer));
            }
        }
        return list;
    }

    static Comment ownComment(Moment moment, AppServer.Call call) throws Failure {
        Comment c = moment.comments.get(call.getInt("sc_id", 0));
        if (c == null) {
            throw new Failure(Store.FAILED, "This comment was deleted");
        }
        return c;
    }

    /** A topic as TopicInfo reads it, with the count of moments filed under it. */
    static Map<String, Object> topic(Store store, Object[] t) {
        long count = store.moments.values().stream().filter(m -> m.tpid == (int) t[0]).count();
        return obj("tpid", String.valueOf(t[0]), "tp_name", t[1], "usong_num", String.valueOf(count), "pic_url", "",
                "small_pic_url", "", "description", t[2], "status", t[3], "feed_type", "");
    }

    static String topicName(int tpid) {
        for (Object[] t : TOPICS) {
            if ((int) t[0] == tpid) {
                return (String) t[1];
            }
        }
        return "";
    }

    static Object[] topic(AppServer.Call call) throws Failure {
        return Store.row(TOPICS, call.getInt("tpid", 0), "No such topic");
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        a.put("bottle.uploadSong", call -> {
            User me = store.me(call);
            String desc = call.get("desc") == null ? "" : call.get("desc").trim();
            List<String> photos = store.uploads(call, "photo[]", me);
            String song = store.upload(call, "song", me);
            if (desc.isEmpty() && photos.isEmpty() && song == null) {
                throw new Failure(Store.FAILED, "Write something or add a photo");
            }
            Moment moment = store.new Moment(store.nextUsid++, me, desc, photos, song, call.getInt("model", 0),
                    call.getInt("musicId", 0), call.getInt("tpid", 0));
            store.moments.put(moment.usid, moment);
            return obj("id", moment.usid, "url", song, "addCensorStatus", moment.underReview(), "info", moment.toJson(me));
        });
        a.put("moment.recomV3", call -> feed(store, store.me(call), moment -> true, call, true));
        a.put("moment.follow", call -> {
            User me = store.me(call);
            int last = call.getInt("last_usid", Integer.MAX_VALUE);
            return feed(store, me, moment -> moment.usid < last && me.follows(moment.owner), call, false);
        });
        a.put("moment.history", call -> {
            // The latest moments of everyone, 20 a page from page 1 (sex is the viewer's own, LatestDynamicFragment).
            call.params.put("start", String.valueOf((Math.max(1, call.getInt("page", 1)) - 1) * 20));
            return feed(store, store.me(call), moment -> true, call, true);
        });
        // The publish box's hint: the topic's description (type 2 with topic_id), else an invitation.
        a.put("moment.getPublicSongTxt", call -> {
            store.me(call);
            String txt = "Share a moment: a few words, photos or a song";
            if (call.getInt("type", 0) == 2 && call.getInt("topic_id", 0) != 0) {
                txt = (String) Store.row(TOPICS, call.getInt("topic_id", 0), "No such topic")[2];
            }
            return obj("txt", txt);
        });
        a.put("moment.topic", call -> {
            int tpid = (int) topic(call)[0];
            return feed(store, store.me(call), moment -> moment.tpid == tpid, call, true);
        });
        // A user who has published nothing yet gets the feed's invitation card, with their avatar.
        a.put("moment.hasHistory", call -> {
            User me = store.me(call);
            boolean none = store.moments.values().stream().noneMatch(moment -> moment.owner == me);
            return obj("newUser", none, "photo", me.avatar);
        });
        a.put("moment.browseUsids", call -> {
            User me = store.me(call);
            for (String usid : (call.get("usids") == null ? "" : call.get("usids")).split(",")) {
                Moment moment = usid.trim().isEmpty() ? null : store.moments.get(Integer.parseInt(usid.trim()));
                if (moment != null) {
                    moment.viewers.add(me.uid);
                }
            }
            return true;
        });
        // The open topics with the most moments first.
        a.put("feedTopic.recomList", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] t : TOPICS) {
                if ((int) t[3] == 1) {
                    list.add(topic(store, t));
                }
            }
            list.sort((x, y) -> Integer.parseInt((String) y.get("usong_num")) - Integer.parseInt((String) x.get("usong_num")));
            return obj("data_list", list);
        });
        // status 1: the topics open to new moments; otherwise all.
        a.put("feedTopic.selectList", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] t : TOPICS) {
                if (call.getInt("status", 0) != 1 || (int) t[3] == 1) {
                    list.add(topic(store, t));
                }
            }
            return obj("data_list", Store.page(list, call));
        });
        a.put("feedTopic.info", call -> obj("data_info", topic(store, topic(call))));
        a.put("feedTopic.newUsong", call -> {
            int tpid = (int) topic(call)[0];
            return obj("data_info", feed(store, store.me(call), moment -> moment.tpid == tpid, call, true).get("users"));
        });
        a.put("bottle.likeBottle", call -> {
            moment(store, call, "usid").likers.add(store.me(call).uid);
            return true;
        });
        a.put("bottle.unlikeBottle", call -> {
            moment(store, call, "usid").likers.remove(store.me(call).uid);
            return true;
        });
        a.put("bottle.playFinish", call -> {
            Moment moment = moment(store, call, "usid");
            if (call.getInt("finish", 0) == 1) {
                moment.plays++;
            }
            return obj("plays", moment.plays);
        });
        // stars: "[uid,...]" -> {uid: 1 when the caller follows them, else 0}.
        a.put("user.bashGetIsSubscribe", call -> {
            User me = store.me(call);
            Map<String, Object> answer = new java.util.LinkedHashMap<>();
            for (String uid : (call.get("stars") == null ? "" : call.get("stars")).replaceAll("[\\[\\]\\s\"]", "").split(",")) {
                User star = uid.isEmpty() ? null : store.users.get(Integer.parseInt(uid));
                if (star != null) {
                    answer.put(uid, me.follows(star) ? 1 : 0);
                }
            }
            return answer;
        });
        a.put("bottle.getLikeBottleList", call -> {
            User me = store.me(call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int uid : moment(store, call, "usid").likers) {
                User liker = store.users.get(uid);
                list.add(obj("uid", String.valueOf(uid), "nick", liker.nick, "avatar", liker.avatar, "ctime", 0,
                        "is_subscribe", me.follows(liker) ? 1 : 0, "txt", liker.sign));
            }
            return Store.page(list, call);
        });
        // The other moments that sing the same song (its music id), newest first.
        a.put("comment.get17SingListNew", call -> {
            Moment moment = moment(store, call, "usid");
            return feed(store, store.me(call), other -> other != moment && moment.musicId != 0 && other.musicId == moment.musicId,
                    call, true).get("users");
        });
        a.put("gift.sendSongGift", call -> {
            User me = store.me(call);
            Moment moment = moment(store, call, "usid");
            Object[] gift = GiftActions.gift(call.getInt("gid", 0));
            int num = call.getInt("num", 1);
            if (num <= 0) {
                throw new Failure(Store.FAILED, "Choose how many to send");
            }
            long cost = (long) (Integer) gift[2] * num;
            if (me.coins < cost) {
                throw new Failure(Store.FAILED, "Not enough coins");
            }
            me.coins -= cost;
            GiftActions.log(store, me, moment.owner, 0, cost);
            moment.owner.receivedGifts.merge((Integer) gift[0], num, Integer::sum);
            moment.gifts.computeIfAbsent(me.uid, k -> new java.util.LinkedHashMap<>()).merge((Integer) gift[0], num, Integer::sum);
            return obj("charm", cost, "giftUpdate", false, "groupId", 0, "nums", num, "gid", gift[0], "svga_type", 0, "svga_url", "");
        });
        // The senders of gifts to a moment by coins spent, with the caller's own place (owner_rank).
        a.put("gift.songGiftRank", call -> {
            User me = store.me(call);
            Moment moment = moment(store, call, "usid");
            List<Map<String, Object>> ranks = new ArrayList<>();
            long charm = 0;
            for (Map.Entry<Integer, Map<Integer, Integer>> sender : moment.gifts.entrySet()) {
                long score = 0;
                for (Map.Entry<Integer, Integer> g : sender.getValue().entrySet()) {
                    score += (long) (Integer) GiftActions.gift(g.getKey())[2] * g.getValue();
                }
                charm += score;
                User user = store.users.get(sender.getKey());
                ranks.add(obj("uid", user.uid, "score", score, "nick", user.nick, "avatar", user.avatar, "rank", 0));
            }
            ranks.sort((x, y) -> Long.compare((Long) y.get("score"), (Long) x.get("score")));
            Map<String, Object> mine = obj("uid", me.uid, "score", 0, "nick", me.nick, "avatar", me.avatar, "rank", 0);
            for (int i = 0; i < ranks.size(); i++) {
                ranks.get(i).put("rank", i + 1);
                if ((int) ranks.get(i).get("uid") == me.uid) {
                    mine = ranks.get(i);
                }
            }
            int from = Math.min(call.getInt("start", 0), ranks.size());
            return obj("senders", ranks.size(), "charm", charm, "owner_rank", mine,
                    "rank_list", ranks.subList(from, Math.min(ranks.size(), from + call.getInt("get_count", 10))));
        });
        // The gifts one sender (rank_uid) gave a moment.
        a.put("gift.getUserSongGiftList", call -> {
            Moment moment = moment(store, call, "usid");
            int uid = call.getInt("rank_uid", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> g : moment.gifts.getOrDefault(uid, Map.of()).entrySet()) {
                Object[] gift = GiftActions.gift(g.getKey());
                list.add(obj("uid", uid, "gid", gift[0], "num", g.getValue(), "score", (Integer) gift[2] * g.getValue(), "image", GiftActions.art(call, gift[0])));
            }
            return list;
        });
        a.put("bottle.deleteSong", call -> {
            User me = store.me(call);
            if (moment(store, call, "id").owner != me) {
                throw new Failure(Store.FAILED, "You can only delete your own moments");
            }
            store.moments.remove(call.getInt("id", 0));
            return true;
        });
    
        a.put("comment.bottleInfoNew", call -> moment(store, call, "usid").toJson(store.me(call)));
        a.put("comment.addComment", call -> {
            User me = store.me(call);
            Moment moment = moment(store, call, "usid");
            String content = call.get("content") == null ? "" : call.get("content").trim();
            if (content.isEmpty()) {
                throw new Failure(Store.FAILED, "Please write a comment");
            }
            int parent = call.getInt("sc_id", 0);
            if (parent != 0) {
                ownComment(moment, call);
            }
            Comment c = store.new Comment(store.nextCommentId++, parent, me, store.users.get(call.getInt("touid", 0)), content);
            moment.comments.put(c.id, c);
            return comment(moment, c, me);
        });
        // The top comments, newest first, each with its reply count and first replies (CommentInfo).
        a.put("comment.bottleCommentList", call -> {
            User me = store.me(call);
            Moment moment = moment(store, call, "usid");
            List<Map<String, Object>> list = new ArrayList<>();
            List<Comment> all = new ArrayList<>(moment.comments.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).parent == 0) {
                    List<Map<String, Object>> replies = replies(moment, all.get(i).id, me);
                    Map<String, Object> json = comment(moment, all.get(i), me);
                    json.put("sc_comments", replies.size());
                    json.put("ccList", replies.subList(0, Math.min(2, replies.size())));
                    list.add(json);
                }
            }
            return Store.page(list, call);
        });
        a.put("comment.commentCommentList", call -> {
            User me = store.me(call);
            Moment moment = moment(store, call, "usid");
            Comment top = ownComment(moment, call);
            List<Map<String, Object>> replies = replies(moment, top.id, me);
            int from = Math.min(call.getInt("start", 0), replies.size());
            int count = call.getInt("get_count", 20);
            return obj("commentInfo", comment(moment, top, me), "ccList", replies.subList(from, Math.min(replies.size(), from + count)));
        });
        a.put("comment.delMyComment", call -> {
            User me = store.me(call);
            Moment moment = moment(store, call, "usid");
            Comment c = ownComment(moment, call);
            if (c.from != me && moment.owner != me) {
                throw new Failure(Store.FAILED, "You can only delete your own comments");
            }
            moment.comments.values().removeIf(other -> other == c || other.parent == c.id);
            return true;
        });
        a.put("comment.praiseComment", call -> {
            ownComment(moment(store, call, "usid"), call).praisers.add(store.me(call).uid);
            return obj("is_ok", 1);
        });
        a.put("comment.unpraiseComment", call -> {
            ownComment(moment(store, call, "usid"), call).praisers.remove(store.me(call).uid);
            return obj("is_ok", 1);
        });
    }
}
