/*
 * Part of the stand-in for the app's own server (see AppServer): moments (jobs 29-30): publishing one with its text,
 * photos and song (bottle.uploadSong, multipart), the recommended, followed and own feeds, likes and deletion.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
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
    }
}
