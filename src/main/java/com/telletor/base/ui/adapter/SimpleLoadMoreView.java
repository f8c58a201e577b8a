/*
 * Shows load state as a tip text plus an animated spinner, using the text resource ids inherited
 * from LoadMoreView. Every show method is overridden without calling super, so the hooks are never
 * called from here and only the tip and spinner views change. The hooks themselves do nothing.
 */
package com.telletor.base.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;

public class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public final void onReset() {

    }

    @Override
    public final void onNoMoreShown() {

    }

    @Override
    public final void onLoadFailedShown() {

    }

    @Override
    public final void onLoadingShown() {

    }

    @Override
    public final void showNoMore(BaseViewHolder baseViewHolder, int visibility) {
        // Only VISIBLE updates the tip text; any other value leaves the footer text as it was.
        if(visibility == View.VISIBLE) {
            baseViewHolder.setText(R.id.footer_load_more_tip, ArbChatApplication.getResString(noMoreText));
        }
    }

    @Override
    public final void showLoadFailed(BaseViewHolder baseViewHolder, int visibility) {
        // The reload text replaces the tip only for VISIBLE, matching showNoMore.
        if(visibility == View.VISIBLE) {
            baseViewHolder.setText(R.id.footer_load_more_tip, ArbChatApplication.getResString(reloadText));
        }
    }

    @Override
    public final void showLoading(BaseViewHolder baseViewHolder, int visibility) {
        // Spinner visibility follows the argument on every call; text and animation change only when
        // it is VISIBLE.
        baseViewHolder.setVisibility(R.id.footer_load_more_iv, visibility);
        if(visibility == View.VISIBLE) {
            View view = baseViewHolder.findView(R.id.footer_load_more_iv);
            // The spinner's background must be an AnimationDrawable; it is started only when it is
            // not already running, so repeated calls while loading do not restart it.
            AnimationDrawable drawable = (AnimationDrawable) view.getBackground();
            if(!drawable.isRunning()) {
                drawable.start();
            }
            baseViewHolder.setText(R.id.footer_load_more_tip,ArbChatApplication.getResString(loadMoreText));
        }
    }
}
