/*
 * Sends the hot-search request and parses search replies into song items or suggestion strings.
 * fetchHotSearch only sends the request and hands the raw reply to the caller's listener.
 * parseSearchResult and parseSongSuggestions turn reply JSON strings into KtvSongItem lists and
 * suggestion arrays, printing JSON errors rather than throwing them.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

public class SearchSongUtil {

    /**
     * Sends a GET with action search.getHotSearch, uid, token and type 0, using request code 1.
     */
    public static void fetchHotSearch(HttpsUtils.OnHttpsRequestListener listener) {
        HashMap<String, Object> map = ComposeHelpers.singletonMap(
                "action", "search.getHotSearch");
        UiHelpersKt.putAppValue(ArbChatApplication.instance, map, "uid");
        map.put("token", ArbChatApplication.instance.getToken());
        map.put("type", 0);
        HttpsUtils.sendRequest(Constants.indexUrl, "search.getHotSearch", HttpsUtils.HttpMethod.GET, map, listener, 1,
                null);
    }

    /**
     * 解析搜索到的歌曲
     * @param result
     * @return
     */
    public static ArrayList parseSearchResult(String result) {
        // Artists come first as type 0 items that hold only the artist name. Songs follow as full
        // KtvSongItem objects of type 1, so callers can tell rows apart by type.
        ArrayList<KtvSongItem> searchResult = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(result);
            JSONObject status = jo.getJSONObject("response_status");
            // A "code" key in response_status marks an error reply, and the method returns an
            // empty list.
            if (status.has("code"))//错误请求
            {
            } else {
                JSONObject responseData = jo.getJSONObject("response_data");
                if (responseData.has("artists")){
                    JSONArray artistsArr = responseData.getJSONArray("artists");
                    for (int i = 0; i < artistsArr.length(); i++) {
                        //text拿到数据
                        String artist = artistsArr.getString(i);
                        KtvSongItem TYPE_ARTIST = new KtvSongItem();
                        TYPE_ARTIST.setArtist(artist);
                        TYPE_ARTIST.setType(0);
                        searchResult.add(TYPE_ARTIST);
                    }
                }

                if (responseData.has("songs")) {
                    JSONArray searchResultArr = responseData.getJSONArray("songs");
                    for (int i = 0; i < searchResultArr.length(); i++) {
                        //text拿到数据
                        JSONObject song = searchResultArr.getJSONObject(i);
                        KtvSongItem songItem = JsonParser.parseFromString(KtvSongItem.class, song.toString());
                        songItem.setType(1);
                        searchResult.add(songItem);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException mid-parse is printed and the items gathered so far are returned. Two
            // artists followed by a malformed song array yield just the two artists.
            e.printStackTrace();
        }


        return searchResult;
    }

    public static String[] parseSongSuggestions(String result){
        // Stays null after a server error or a parse failure, so callers must handle null as well
        // as an empty array.
        String suggestions[] = null;
        try {
            JSONObject jo = new JSONObject(result);
            JSONObject status = jo.getJSONObject("response_status");
            // getString throws when "error" is missing, which also ends in null; any non-empty
            // value counts as a server error.
            String errCode = status.getString("error");
            if (!errCode.isEmpty()) {
                //服务器错误
            } else {
                JSONObject responseData = jo.getJSONObject("response_data");
                JSONArray singer = responseData.getJSONArray("singer");
                JSONArray music  = responseData.getJSONArray("music");
                // Singers fill the front and music follows, so singers [A, B] and music [x] give
                // [A, B, x].
                suggestions = new String[singer.length()+music.length()];
                for (int i = 0; i < singer.length(); i++) {
                    // Elements must be JSON strings. A number would throw ClassCastException,
                    // which the JSONException handler does not catch.
                    String text = (String) singer.get(i);
                    suggestions[i] = text;
                }

                for (int i = 0; i < music.length(); i++) {
                    String text = (String) music.get(i);
                    suggestions[singer.length()+i] = text;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return suggestions;
    }
}
