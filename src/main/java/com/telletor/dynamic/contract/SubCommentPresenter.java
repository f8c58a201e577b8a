/*
 * Load-more presenter for sub-comments that also listens to SongActionCore for comment and like
 * events made elsewhere. The comment callbacks first filter out failed actions and missing data.
 * destroy removes it as a listener from SongActionCore.instance.
 */
package com.telletor.dynamic.contract;

import com.telletor.base.BaseLoadMorePresenter;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.entity.CommentAddRes;
import com.telletor.dynamic.entity.SubCommentInfo;

import java.util.List;

public class SubCommentPresenter extends BaseLoadMorePresenter<SubCommentInfo> implements SongActionCore.SongActionListener {

    @Override
    public final void loadDatas(boolean loadMore, int start) {
        throw null;
    }

    /**
     * Call this when the owner goes away, so the shared SongActionCore instance stops delivering
     * events to this presenter.
     */
    @Override
    public final void destroy() {
        SongActionCore.instance.removeListener(this);
    }

    @Override
    public final void onCommentDeleted(int usid, int commentId, boolean success) {
        List<SubCommentInfo> infoList = datas.getValue();
        // Ignores a failed deletion, and ignores a list that has never been loaded.
        if (!success || infoList == null) return;
        throw null;
    }

    @Override
    public final void onCommentAdded(boolean success, int usid, CommentAddRes commentAddRes) {
        // Ignores a failed add and a missing server reply.
        if (!success || commentAddRes == null) return;
        throw null;
    }

    @Override
    public final void onCommentPraised(int usid, int commentId, boolean success) {
        // Only successful praise actions are acted on.
        if (success) {
            throw null;
        }
    }

    @Override
    public final void onCommentUnpraised(int usid, int commentId, boolean success) {
        // Only successful unpraise actions are acted on.
        if (success) {
            throw null;
        }
    }

    /**
     * Bottle like and unlike events leave the sub-comment list unchanged, so both handlers are
     * empty.
     */
    @Override
    public final void onBottleLiked(int usid, int commentId, boolean success) {

    }

    @Override
    public final void onBottleUnliked(int usid, int commentId, boolean success) {

    }
}
