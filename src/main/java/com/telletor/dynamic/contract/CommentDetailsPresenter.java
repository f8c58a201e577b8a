/*
 * Receives comment and bottle-like events as a SongActionCore listener. Each comment callback acts
 * only when its success flag is set, and the two bottle-like callbacks do nothing. destroy is its
 * only teardown and detaches it from the shared SongActionCore instance.
 */
package com.telletor.dynamic.contract;

import com.telletor.base.ui.BasePresenter;
import com.telletor.base.ui.BaseView;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.entity.CommentAddRes;

public class CommentDetailsPresenter extends BasePresenter<BaseView> implements SongActionCore.SongActionListener {
    @Override
    public final void onCommentAdded(boolean isSuccess, int usid, CommentAddRes res) {
        if (isSuccess){
            throw null;
        }
    }

    @Override
    public final void onCommentDeleted(int usid, int commentId, boolean isSuccess) {
        if (isSuccess){
            throw null;
        }
    }

    @Override
    public final void onCommentPraised(int usid, int commentId, boolean isSuccess) {
        if (isSuccess){
            throw null;
        }
    }

    @Override
    public final void onCommentUnpraised(int usid, int commentId, boolean isSuccess) {
        if (isSuccess){
            throw null;
        }
    }

    /**
     * Like and unlike results for a bottle are ignored by this presenter.
     */
    @Override
    public final void onBottleLiked(int usid, int uid, boolean isSuccess) {

    }

    @Override
    public final void onBottleUnliked(int usid, int uid, boolean isSuccess) {

    }

    @Override
    public final void destroy() {
        SongActionCore.instance.removeListener(this);
    }
}
