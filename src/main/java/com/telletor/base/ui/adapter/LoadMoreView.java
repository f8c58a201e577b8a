/*
 * Base for the footer of a list that loads more items, holding string resource ids for the
 * loading, reload and no-more texts plus a style number and a hidden flag. Each show method first
 * calls its abstract hook and then applies the given visibility to a footer view.
 */
package com.telletor.base.ui.adapter;

import com.telletor.ar.R;
import com.quavovo.hsing.adapter.BaseViewHolder;

public abstract class LoadMoreView {

    public int loadMoreText = R.string.load_more;
    public int reloadText = R.string.load_more_reload;
    public int noMoreText = R.string.load_no_more;
    public int loadStyle = 1;
    public boolean footerHidden = false;

    public abstract void onReset();

    public abstract void onNoMoreShown();

    public abstract void onLoadFailedShown();

    public abstract void onLoadingShown();

    public void showNoMore(BaseViewHolder baseViewHolder, int visibility) {
        onNoMoreShown();
        baseViewHolder.setVisibility(R.id.footer_load_more_tip, visibility);
    }

    public void showLoadFailed(BaseViewHolder baseViewHolder, int visibility) {
        onLoadFailedShown();
        baseViewHolder.setVisibility(0, visibility);
    }

    public void showLoading(BaseViewHolder baseViewHolder, int visibility) {
        onLoadingShown();
        baseViewHolder.setVisibility(0, visibility);
    }
}
