/*
 * RecyclerView adapter that inflates item_draw_gift rows into holders showing an avatar image and
 * a name. Each holder implements AnimateViewHolder from the recyclerview-animators library, which
 * calls the holder's hooks to run custom add and remove animations. An added row slides back to
 * translationX 0 at full opacity over 500 ms. A removed row slides left by its width times its
 * adapter position, so rows further down travel further in the same time.
 */
package com.telletor.kroom.ui.view.draw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.animation.Animator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.views.RoundImageView;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

class DrawGiftAdapter extends RecyclerView.Adapter {

    @Override
    public final int getItemCount() {
        throw null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder {

        private RoundImageView ivAvatar;
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);

            // Both ids must exist in item_draw_gift, the layout onCreateViewHolder inflates, or
            // these fields stay null.
            ivAvatar = (RoundImageView) itemView.findViewById(R.id.ivEvaluationAvatar);
            tvName = (TextView) itemView.findViewById(R.id.tvEvaluationName);
        }

        @Override
        public void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public void preAnimateRemoveImpl(RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public void animateAddImpl(RecyclerView.ViewHolder viewHolder,
                                   Animator.AnimatorListener listener) {
            // The listener from the animator library is attached so it learns when the add
            // animation ends and can finish the item change.
            viewHolder.itemView.animate()
                    .translationX(0)
                    .alpha(1)
                    .setDuration(500)
                    .setListener(listener)
                    .setInterpolator(new LinearOutSlowInInterpolator())
                    .start();
        }

        @Override
        public void animateRemoveImpl(RecyclerView.ViewHolder viewHolder,
                                      Animator.AnimatorListener listener) {
            // The shift grows with position: a 200 px wide row at position 3 moves 600 px left,
            // while position 0 does not move. If the holder has no adapter position (NO_POSITION,
            // -1), the row moves one width to the right.
            int offsetCount = viewHolder.getAdapterPosition();
            // Alpha stays at 1, so the row slides away without fading.
            viewHolder.itemView.animate()
                    .translationX(-(viewHolder.itemView.getWidth() * offsetCount))
                    .alpha(1)
                    .setDuration(500)
                    .setListener(listener)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .start();
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draw_gift, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        throw null;
    }
}
