/*
 * Part of the stand-in for the app's own server (see AppServer): moments (jobs 29-30): publishing one with its text,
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

    private MomentActions() {
    }

    /** The moments that pass filter, newest first, as the feed's Moment reads them. */
    static Map<String, Object> feed(Store store, User viewer, Predicate<Moment> filter, AppServer.Call call, boolean paged) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Moment> moments = new ArrayList<>(store.moments.values());
        for (int i = moments.size() - 1; i >= 0; i--) {
            if (filter.test(moments.get(i))) {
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
            return obj("id", moment.usid, "url", song, "addCensorStatus", false, "info", moment.toJson(me));
        });
        a.put("moment.recomV3", call -> feed(store, store.me(call), moment -> true, call, true));
        a.put("moment.follow", call -> {
            User me = store.me(call);
            int last = call.getInt("last_usid", Integer.MAX_VALUE);
            return feed(store, me, moment -> moment.usid < last && me.follows(moment.owner), call, false);
        });
        a.put("bottle.likeBottle", call -> {
            moment(store, call, "usid").likers.add(store.me(call).uid);
            return true;
        });
        a.put("bottle.unlikeBottle", call -> {
            moment(store, call, "usid").likers.remove(store.me(call).uid);
            return true;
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
