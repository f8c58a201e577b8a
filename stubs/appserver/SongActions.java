/*
 * Part of the stand-in for the app's own server (see AppServer): songs: the song list that users
 * search and sing (a few traditional songs, plus the lyrics users upload), the hot searches, the song ranks and a
 * song's singers, and a user's sounds with the songs still under review.
 */
package appserver;

import static appserver.Store.obj;

import appserver.AppServer.Failure;
import appserver.Store.Moment;
import appserver.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SongActions {

    private SongActions() {
    }

    /** The songs with accompaniment (id, name, artist, first lyric line): data, not kept. Uploaded lyrics get ids from 1001. */
    static final Object[][] SONGS = {
            {1, "Amazing Grace", "John Newton", "Amazing grace, how sweet the sound"},
            {2, "Oh! Susanna", "Stephen Foster", "I came from Alabama with my banjo on my knee"},
            {3, "Greensleeves", "Traditional", "Alas, my love, you do me wrong"},
            {4, "Scarborough Fair", "Traditional", "Are you going to Scarborough Fair"},
    };

    /** A song moment waits this long for review before the feeds show it. */
    static final int REVIEW_SECONDS = 600;

    static Map<String, Object> song(Object[] s, String type) {
        return obj("id", s[0], "name", s[1], "artist", s[2], "lyric_first", s[3], "lyric_second", "", "type", type);
    }

    /** Every song, with the accompanied ones ("music") first and then the uploaded lyrics ("free"). */
    static List<Map<String, Object>> songs(Store store) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object[] s : SONGS) {
            all.add(song(s, "music"));
        }
        for (Object[] s : store.lyrics) {
            all.add(song(s, "free"));
        }
        return all;
    }

    static Map<String, Object> song(Store store, int id) throws Failure {
        for (Map<String, Object> s : songs(store)) {
            if ((int) s.get("id") == id) {
                return s;
            }
        }
        throw new Failure(Store.FAILED, "No such song");
    }

    /** The published moments that sing a song. */
    static List<Moment> sung(Store store, int musicId) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : store.moments.values()) {
            if (m.musicId == musicId && !m.underReview()) {
                list.add(m);
            }
        }
        return list;
    }

    static void register(Store store) {
        Map<String, Store.Action> a = store.actions;

        a.put("search.musicSearch", call -> {
            String word = call.get("keyWord") == null ? "" : call.get("keyWord").trim().toLowerCase(Locale.ROOT);
            if (word.isEmpty()) {
                throw new Failure(Store.FAILED, "Type a song or a singer");
            }
            List<Map<String, Object>> found = new ArrayList<>(), music = new ArrayList<>(), free = new ArrayList<>();
            for (Map<String, Object> s : songs(store)) {
                if (((String) s.get("name")).toLowerCase(Locale.ROOT).contains(word)
                        || ((String) s.get("artist")).toLowerCase(Locale.ROOT).contains(word)) {
                    found.add(s);
                    store.songSearches.merge((Integer) s.get("id"), 1, Integer::sum);
                }
            }
            // SearchForSongsActivity's start counts the rows it shows, both kinds together.
            for (Map<String, Object> s : Store.page(found, call)) {
                ("music".equals(s.get("type")) ? music : free).add(s);
            }
            return obj("music", music, "free", free);
        });
        // The songs found most often, and their singers; SearchSongUtil reads the status's "error" as "" on success.
        a.put("search.getHotSearch", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> s : songs(store)) {
                if (store.songSearches.containsKey((Integer) s.get("id"))) {
                    found.add(s);
                }
            }
            found.sort((x, y) -> store.songSearches.get((Integer) y.get("id")) - store.songSearches.get((Integer) x.get("id")));
            Set<String> singers = new LinkedHashSet<>(), music = new LinkedHashSet<>();
            for (Map<String, Object> s : found.subList(0, Math.min(8, found.size()))) {
                singers.add((String) s.get("artist"));
                music.add((String) s.get("name"));
            }
            return new AppServer.Raw(obj("response_status", obj("error", ""), "response_data", obj("singer", singers, "music", music)));
        });
        // The songs by how many published moments sing them, with their last singers' avatars.
        a.put("bottle.getBottleMusicRank", call -> {
            List<Map<String, Object>> list = songs(store);
            for (Map<String, Object> s : list) {
                List<Moment> sung = sung(store, (Integer) s.get("id"));
                List<String> avatars = new ArrayList<>();
                for (int i = sung.size() - 1; i >= 0 && avatars.size() < 3; i--) {
                    avatars.add(sung.get(i).owner.avatar);
                }
                s.put("singcnt", sung.size());
                s.put("avatars", avatars);
            }
            list.sort((x, y) -> (Integer) y.get("singcnt") - (Integer) x.get("singcnt"));
            return Store.page(list, call);
        });
        a.put("bottle.uploadBottleScript", call -> {
            User me = store.me(call);
            String artist = call.get("artist") == null ? "" : call.get("artist").trim();
            String name = call.get("name") == null ? "" : call.get("name").trim();
            String lyric = call.get("lyric_first") == null ? "" : call.get("lyric_first").trim();
            if (artist.isEmpty() || name.isEmpty() || lyric.isEmpty()) {
                throw new Failure(Store.FAILED, "Fill in the singer, the song and its lyrics");
            }
            for (Map<String, Object> s : songs(store)) {
                if (name.equalsIgnoreCase((String) s.get("name")) && artist.equalsIgnoreCase((String) s.get("artist"))) {
                    throw new Failure(Store.FAILED, "This song is already there");
                }
            }
            Object[] song = {1001 + store.lyrics.size(), name, artist, lyric, me.uid};
            store.lyrics.add(song);
            return obj("id", song[0]);
        });
        a.put("singWeek.getMusicInfo", call -> {
            Map<String, Object> song = song(store, call.getInt("music_id", 0));
            List<Map<String, Object>> singers = new ArrayList<>();
            Set<Integer> seen = new LinkedHashSet<>();
            for (Moment m : sung(store, (Integer) song.get("id"))) {
                if (seen.add(m.owner.uid)) {
                    singers.add(obj("uid", m.owner.uid, "avatar", m.owner.avatar));
                }
            }
            song.put("type", "music".equals(song.get("type")) ? 1 : 2);
            return obj("music_info", song, "user_info", singers);
        });
        // A song's moments: type 0 the most liked, 1 the most liked of the last week, 2 the newest.
        a.put("singWeek.singTopRankNew", call -> {
            User me = store.me(call);
            int type = call.getInt("type", 0);
            long weekAgo = System.currentTimeMillis() / 1000 - 7 * 24 * 3600;
            List<Moment> list = sung(store, (Integer) song(store, call.getInt("music_id", 0)).get("id"));
            if (type == 1) {
                list.removeIf(m -> m.added < weekAgo);
            }
            if (type == 2) {
                java.util.Collections.reverse(list);
            } else {
                list.sort((x, y) -> y.likers.size() - x.likers.size());
            }
            List<Map<String, Object>> json = new ArrayList<>();
            for (Moment m : list) {
                json.add(m.toJson(me));
            }
            return Store.page(json, call);
        });

        // A user's published sounds, and the caller's own songs under review.
        a.put("bottle.getUserTimelineExNew", call -> {
            User owner = store.user(call, "touid");
            return MomentActions.feed(store, store.me(call), m -> m.owner == owner, call, true).get("users");
        });
        a.put("bottle.getCensorIngUSongCnt", call -> {
            User me = store.me(call);
            return obj("censorCnt", store.moments.values().stream().filter(m -> m.owner == me && m.underReview()).count());
        });
        a.put("bottle.getUserCensorSongs", call -> {
            User me = store.me(call);
            // AuditFragment counts pages from 0, of Store.page's 20 songs.
            call.params.put("start", String.valueOf(call.getInt("page", 0) * 20));
            List<Map<String, Object>> list = new ArrayList<>();
            List<Moment> all = new ArrayList<>(store.moments.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).owner == me && all.get(i).underReview()) {
                    list.add(all.get(i).toJson(me));
                    list.get(list.size() - 1).put("censor_id", all.get(i).usid);
                }
            }
            return Store.page(list, call);
        });
        a.put("bottle.deleteCensorSong", call -> {
            User me = store.me(call);
            Moment moment = store.moments.get(call.getInt("id", 0));
            if (moment == null || moment.owner != me || !moment.underReview()) {
                throw new Failure(Store.FAILED, "This song is no longer under review");
            }
            store.moments.remove(moment.usid);
            return 1;
        });
    }
}
