/*
 * Renders family task rows. Each bind sets, in turn, strike-through and colour by completion, the
 * title with an optional progress suffix, either the reward rule block or a growth award label, a
 * background shape from the bg field, an optional icon, a sign-in summary with inline gold icons,
 * and top and bottom margins. Most visual properties are set in both branches of their check,
 * because holders are reused and a value from a previous row would otherwise carry over.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletor.ar.R;
import com.telletor.base.richmedia.RichUtilsKt;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.FamilyTaskItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class FamilyTaskAdapter extends BaseRecyAdapter<FamilyTaskItem, BaseViewHolder> {
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_family_task, parent, false);
        return new FamilyTaskViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, FamilyTaskItem data) {
        FamilyTaskViewHolder viewHolder = (FamilyTaskViewHolder) holder;
        int textColor;
        // A task counts as done when finish_num reaches total_num, e.g. 3/3 or 4/3; done rows are
        // struck through in 30% white.
        if (data.getFinish_num() >= data.getTotal_num()) {
            viewHolder.taskText.setPaintFlags(viewHolder.taskText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textColor = mContext.getResources().getColor(R.color.pure_white_30);
            viewHolder.taskText.setTextColor(textColor);
        } else {
            // Clears only the strike-through bit and keeps any other paint flags.
            viewHolder.taskText.setPaintFlags(viewHolder.taskText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            textColor = mContext.getResources().getColor(R.color.pure_white);
            viewHolder.taskText.setTextColor(textColor);
        }

        // The progress suffix shows only for counted tasks with no gift state, e.g. content "Chat"
        // with 2 of 5 gives "Chat (2/5)"; a total of 0 or either gift flag shows the bare content.
        if (data.getTotal_num() > 0 && !data.isGetGift() && !data.isReceiveGift()) {
            String showText = data.getContent() + " (" + data.getFinish_num() + "/" + data.getTotal_num() + ")";

            viewHolder.taskText.setText(showText);
        } else {
            viewHolder.taskText.setText(data.getContent());
        }

        // Either gift flag shows the rule layout and hides the award figure; otherwise the award
        // figure shows and the rule layout hides.
        if (data.isGetGift()|| data.isReceiveGift()) {
            viewHolder.ruleLayout.setVisibility(View.VISIBLE);
            viewHolder.awardText.setVisibility(View.GONE);
        } else {
            viewHolder.awardText.setVisibility(View.VISIBLE);
            viewHolder.ruleLayout.setVisibility(View.GONE);
            // Values above 1000 are shown in thousands as float text: 1500 becomes "1.5k" and 2000
            // becomes "2.0k", while exactly 1000 stays "1000".
            if (data.getGrowth_value() > 1000) {
                viewHolder.awardText.setText((data.getGrowth_value() / 1000f) + "k");
            } else {
                viewHolder.awardText.setText("" + data.getGrowth_value());
            }
        }
        // bg values outside 0 to 3 match no case and leave whatever background the holder last
        // had.
        switch (data.getBg()){
            case 0: //显示圆形背景
                viewHolder.taskLayout.setBackgroundResource(R.drawable.shape_family_task_round_bg);
                break;
            case 1://任务背景上部分
                viewHolder.taskLayout.setBackgroundResource(R.drawable.shape_family_task_round_top_bg);
                break;
            case 2://任务背景下部分栏
                viewHolder.taskLayout.setBackgroundResource(R.drawable.shape_family_task_round_bottom_bg);
                break;
            case 3://家族任务背景
                viewHolder.taskLayout.setBackgroundResource(R.drawable.shape_family_task_bg);
                break;

        }

        // An empty or null image URL hides the icon, so a recycled holder does not show the
        // previous row's icon.
        if (!TextUtils.isEmpty(data.getImg())) {
            ImageLoader.getInstance().displayImage(data.getImg(), viewHolder.taskIcon);
            viewHolder.taskIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.taskIcon.setVisibility(View.GONE);
        }

        if (data.isSignIn()) {
            viewHolder.detailsText.setVisibility(View.VISIBLE);
            // Signed-in count, not-signed-in count and coins fill the family_signin_count
            // resource, which is then parsed as HTML; img tags in it become ImageSpans whose
            // source is their src value.
            String text = Utils.formatArgs(ArbChatApplication.getResString(R.string.family_signin_count), data.getSignedIn(), data.getNoSignIn(), data.getCoins());
            Spanned spanned = Html.fromHtml(text);
            SpannableStringBuilder spannableBuilder = SpannableStringBuilder.valueOf(spanned);
            ImageSpan[] imageSpans = spannableBuilder.getSpans(0, spannableBuilder.length(), ImageSpan.class);
            if (imageSpans != null && imageSpans.length > 0) {
                for (ImageSpan imageSpan : imageSpans) {
                    int start = spannableBuilder.getSpanStart(imageSpan);
                    int end = spannableBuilder.getSpanEnd(imageSpan);
                    String source = imageSpan.getSource();
                    // Only spans whose source is "gold", compared case-insensitively, are swapped
                    // for the gold drawable at 14 by 14 dp; other image spans stay as parsed.
                    if ("gold".equalsIgnoreCase(source)) {

                        CharSequence replaceBuilder = RichUtilsKt.createImageSpannable(R.drawable.gold, ViewUtil.dp2px(14), ViewUtil.dp2px(14), R.drawable.gold);

                        spannableBuilder.replace(start, end, replaceBuilder);
                        spannableBuilder.removeSpan(imageSpan);
                    }
                }
            }
            viewHolder.detailsText.setText(spannableBuilder);
        } else {
            viewHolder.detailsText.setVisibility(View.GONE);
        }

        // Sign-in rows get a 20 dp bottom margin, gift-claimed rows a 20 dp top margin, and all
        // other rows none; the params object is the one the view already holds.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.taskLayout.getLayoutParams();
        if (data.isSignIn()) {
            params.bottomMargin = ViewUtil.dp2px(20);
            params.topMargin = 0;
        } else {
            if(data.isGetGift()){
                params.topMargin =  ViewUtil.dp2px(20);
                params.bottomMargin = 0;
            }else{
                params.topMargin = 0;
                params.bottomMargin = 0;
            }
        }
    }

    /**
     * Holder for the item_family_task views; ruleLayout and awardText are shown alternately by
     * gift state.
     */
    public class FamilyTaskViewHolder extends BaseViewHolder {

        public final LinearLayout ruleLayout;
        public final LinearLayout taskLayout;
        public final TextView taskText;
        public final ImageView taskIcon;
        public final TextView awardText;
        public final TextView detailsText;

        public FamilyTaskViewHolder(View itemView) {
            super(itemView);
            ruleLayout = itemView.findViewById(R.id.ll_task_rule);
            taskLayout = itemView.findViewById(R.id.ll_task);
            taskText = itemView.findViewById(R.id.tv_family_task);
            taskIcon = itemView.findViewById(R.id.iv_family_task);
            awardText = itemView.findViewById(R.id.tv_task_award);
            detailsText = itemView.findViewById(R.id.tv_task_details);
        }
    }


}
