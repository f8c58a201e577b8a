/*
 * Holds one DynamicItem in LiveData and keeps its counters current from SongActionCore events,
 * while also fetching a fresh copy and a gift rank for it. Comment additions and deletions change
 * the comment count and re-set dynamicItem. Likes change like_flag and likes and are reported
 * through likeChanged instead. The comment and like handlers and both loaders read the current
 * item first, so once it is null they do nothing. The constructor registers the listener and
 * destroy removes it.
 */
package com.telletor.dynamic.contract;

import androidx.lifecycle.MutableLiveData;

import com.telletor.api.GiftApi;
import com.telletor.base.ui.BasePresenter;
import com.telletor.base.ui.BaseView;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.entity.CommentAddRes;
import com.telletor.dynamic.entity.GiftRankRes;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;

public class DynamicDetailsPresenter extends BasePresenter<BaseView> implements SongActionCore.SongActionListener {
    /**
     * Fires only for like changes, carrying the same object held in dynamicItem.
     */
    public final MutableLiveData<DynamicItem> likeChanged = new MutableLiveData<>();
    public final MutableLiveData<DynamicItem> dynamicItem = new MutableLiveData<>();
    public final MutableLiveData<GiftRankRes> giftRank = new MutableLiveData<>();

    public DynamicDetailsPresenter(DynamicItem dynamicItem) {
        this.dynamicItem.setValue(dynamicItem);
        SongActionCore.instance.addListener(this);
    }

    @Override
    public final void onCommentAdded(boolean isSuccess, int usid, CommentAddRes res) {
        if (isSuccess) {
            DynamicItem item = this.dynamicItem.getValue();
            if (item != null && usid == item.getUsid()) {
                item.setComments(item.getComments() + 1);
                // Setting the same edited object again notifies dynamicItem observers of the new
                // count.
                this.dynamicItem.setValue(item);
            }
        }
    }

    @Override
    public final void onCommentDeleted(int usid, int commentId, boolean isSuccess) {
        if (isSuccess) {
            DynamicItem item = this.dynamicItem.getValue();
            if (item != null && usid == item.getUsid()) {
                item.setComments(item.getComments() - 1);
                this.dynamicItem.setValue(item);
            }
        }
    }

    @Override
    public final void onCommentPraised(int usid, int commentId, boolean isSuccess) {

    }

    @Override
    public final void onCommentUnpraised(int usid, int commentId, boolean isSuccess) {

    }

    @Override
    public final void onBottleLiked(int usid, int uid, boolean isSuccess) {
        if (isSuccess) {
            DynamicItem item = this.dynamicItem.getValue();
            // A like applies only when both the usid and the uid match the held item.
            if (item != null && usid == item.getUsid() && uid == item.getUid()) {
                item.setLike_flag(1);
                item.setLikes(item.getLikes() + 1);
                likeChanged.setValue(item);
            }
        }
    }

    @Override
    public final void onBottleUnliked(int usid, int uid, boolean isSuccess) {
        if (isSuccess) {
            DynamicItem item = this.dynamicItem.getValue();
            if (item != null && usid == item.getUsid() && uid == item.getUid()) {
                item.setLike_flag(0);
                item.setLikes(item.getLikes() - 1);
                likeChanged.setValue(item);
            }
        }
    }

    @Override
    public final void destroy() {
        SongActionCore.instance.removeListener(this);
    }

    /**
     * Replaces the held item with the server copy for its usid, so later events are compared
     * against that copy.
     */
    public final void loadBottleInfo() {
        DynamicItem dynamicItem = this.dynamicItem.getValue();
        if (dynamicItem == null) {
            return;
        }
        long usid = dynamicItem.getUsid();
        HashMap map = ApiUtils.createRequestMap("comment.bottleInfoNew");
        map.put("usid", usid);
        HttpsUtils.postWithCallback(map, new OnHttpsListener<BaseRes<DynamicItem>>() {
            @Override
            public void onResult(int code, BaseRes<DynamicItem> result, int page, Object o) {
                // A non-null result whose response_data is null also clears the held item.
                if (result != null) {
                    DynamicDetailsPresenter.this.dynamicItem.setValue(result.response_data);
                }
            }

            @Override
            public void onFailure(int code, String message, int page, Object o) {
                // Only this failure code clears the item; other failures keep the current one.
                if (code == 34567) {
                    DynamicDetailsPresenter.this.dynamicItem.setValue(null);
                }
            }
        });
    }

    /**
     * Fetches the gift rank for the held item's usid and posts the response data to giftRank;
     * failures are ignored.
     */
    public final void loadGiftRank() {
        DynamicItem dynamicItem = this.dynamicItem.getValue();
        if (dynamicItem == null) {
            return;
        }
        HttpsUtils.postWithCallback(GiftApi.buildSongGiftRankRequest(dynamicItem.getUsid(), 0, 6), new OnHttpsListener<BaseRes<GiftRankRes>>() {
            @Override
            public void onResult(int code, BaseRes<GiftRankRes> result, int page, Object o) {
                DynamicDetailsPresenter.this.giftRank.setValue(result.response_data);
            }

            @Override
            public void onFailure(int code, String message, int page, Object o) {

            }
        });
    }
}
