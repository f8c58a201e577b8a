/*
 * Shows a user's medals in a recycler list, one row per medal with an animation and the medal
 * name. Each row is inflated from item_medal_for_user, and its holder looks up the animation view
 * and name label once, so binding only sets content. The context given to the constructor is used
 * only for that inflation.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.anima.SvgaRes;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.view.animplay.AnimPlayView;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.utils.Utils;

/**
 * The base adapter supplies the data and calls onBindItemViewHolder with each element, which must
 * be a NewMedal or the cast fails.
 */
public class MedalForUserAdapter extends BaseRecyAdapter {

    public final Context context;

    public MedalForUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object object) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final NewMedal newMedal = (NewMedal) object;
        // A blank resource_url selects the fallback: the plain url is played as a PNG file
        // resource. Otherwise resource_url goes to the animation view's default play path. In both
        // cases null is passed for the third argument.
        if (Utils.isBlank(newMedal.getResource_url())) {
            viewHolder.medalAnimView.playFromFile(newMedal.getUrl(), SvgaRes.ResType.PNG, null);
        } else {
            viewHolder.medalAnimView.play(newMedal.getResource_url(), null);
        }

        // The name is set on every bind, so a recycled row never keeps the previous medal's label.
        viewHolder.medalNameText.setText(newMedal.getMedal_name());
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_medal_for_user, parent, false);
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final AnimPlayView medalAnimView;
        public final TextView medalNameText;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            medalAnimView = rootView.findViewById(R.id.iv_medal);
            medalNameText = rootView.findViewById(R.id.tv_medal_name);
        }
    }
}
