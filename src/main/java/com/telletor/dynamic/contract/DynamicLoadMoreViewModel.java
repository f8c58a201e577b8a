/*
 * Base list view model for DynamicItem feeds that reacts to SoundBottleUtil and SongActionCore
 * callbacks. The constructor registers this object with both, and onCleared removes it from both.
 * deleteItem only asks SoundBottleUtil to delete; the row leaves the list when onDeleted reports
 * that usid back. Subclasses supply loadDatas and may override onPublished. A like or unlike
 * updates the matching row in place and reports it through itemChanged.
 */
package com.telletor.dynamic.contract;

import androidx.lifecycle.MutableLiveData;

import com.telletor.base.BaseLoadMoreViewModel;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.entity.CommentAddRes;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.SoundBottleUtil;

import java.util.Iterator;
import java.util.List;

public abstract class DynamicLoadMoreViewModel extends BaseLoadMoreViewModel<DynamicItem> implements SoundBottleUtil.OnSoundBottleCallback, SongActionCore.SongActionListener {
    /**
     * Carries one row whose like flags changed, for a single-row refresh.
     */
    public final MutableLiveData<DynamicItem> itemChanged = new MutableLiveData<>();
    /**
     * Set to true after each load success or failure handled by this class.
     */
    public final MutableLiveData<Boolean> loadFinished = new MutableLiveData<>();

    public DynamicLoadMoreViewModel() {
        SoundBottleUtil.getInstance().addCallback(this);
        SongActionCore.instance.addListener(this);
    }

    @Override
    public void onPublished(boolean isSuccess, DynamicItem dynamicItem) {

    }

    public void deleteItem(DynamicItem bottle) {
        SoundBottleUtil.getInstance().deleteSong(bottle.getUsid());
    }

    @Override
    public void onDeleted(Object o) {
        try {
            // The payload is the deleted usid. A null or non-Integer value throws and is caught
            // below, as is a null list.
            int usid = (int) o;
            Iterator<DynamicItem> iterator = mDatas.getValue().iterator();
            while (iterator.hasNext()) {
                // Only the first item with that usid is removed before the list is re-posted.
                if (usid == iterator.next().getUsid()) {
                    iterator.remove();
                    mDatas.postValue(mDatas.getValue());
                    break;
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public final void onRefreshed() {

    }

    @Override
    public final void onListLoaded() {

    }

    @Override
    public final void onActionDone() {

    }

    @Override
    public final void onCleared() {
        super.onCleared();
        SoundBottleUtil.getInstance().removeCallback(this);
        SongActionCore.instance.removeListener(this);
    }

    @Override
    public final void onLoadFail(boolean isRefresh, int page, int code, String msg) {
        super.onLoadFail(isRefresh, page, code, msg);
        loadFinished.setValue(true);
    }

    @Override
    public void onLoadSuccess(boolean isRefresh, int page, List<DynamicItem> list) {
        super.onLoadSuccess(isRefresh, page, list);
        loadFinished.setValue(true);
    }

    @Override
    public final void onCommentAdded(boolean isSuccess, int usid, CommentAddRes res) {

    }

    @Override
    public final void onCommentDeleted(int usid, int commentId, boolean isSuccess) {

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
            List<DynamicItem> list = mDatas.getValue();
            if (list == null) {
                return;
            }
            for (DynamicItem item: list) {
                // Matches on both usid and uid. Both isLike and like_flag are set, but the like
                // count is left unchanged.
                if (usid == item.getUsid() && item.getUid() == uid) {
                    item.setIsLike(1);
                    item.setLike_flag(1);
                    itemChanged.setValue(item);
                    break;
                }
            }
        }
    }

    @Override
    public final void onBottleUnliked(int usid, int uid, boolean isSuccess) {
        if (isSuccess) {
            List<DynamicItem> list = mDatas.getValue();
            if (list == null) {
                return;
            }
            for (DynamicItem item: list) {
                if (usid == item.getUsid() && item.getUid() == uid) {
                    item.setIsLike(0);
                    item.setLike_flag(0);
                    itemChanged.setValue(item);
                    break;
                }
            }
        }
    }
}
