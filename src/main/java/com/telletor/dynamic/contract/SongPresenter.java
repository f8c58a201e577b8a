/*
 * Requests pages of a song's list from the server, keyed by the song's usid and the paging offset.
 * The reply goes to SongPresenter$1 together with the load-more flag.
 */
package com.telletor.dynamic.contract;

import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

public class SongPresenter extends DynamicLoadMoreViewModel {
    /**
     * Must be set before the first loadDatas call, because its usid is read there on every page.
     */
    public DynamicItem song;

    @Override
    public final void loadDatas(boolean loadMore, int start) {
        String usid = String.valueOf(song.getUsid());
        HashMap<String, Object> map = ApiUtils.createRequestMap("comment.get17SingListNew");
        map.put("usid", usid);
        map.put("start", start);
        HttpsUtils.postWithListener(map, start, new SongPresenter$1(this, loadMore));
    }
}
