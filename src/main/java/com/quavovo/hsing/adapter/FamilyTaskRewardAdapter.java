/*
 * Shows a row of reward tiers, each with a progress bar segment, reward icon, count text and
 * lottery button. getItemCount recomputes reachedIndex, the last tier whose task count has reached
 * its limit, every time RecyclerView asks for the count, and onBindItemViewHolder reads it to
 * place the current-progress indicator. Button clicks go to the base adapter's item click listener
 * along with the tier's list position.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.TaskRewardItem;

public class FamilyTaskRewardAdapter extends BaseRecyAdapter<TaskRewardItem, FamilyTaskRewardAdapter.ViewHolder> {
    /**
     * Stays -1 when no tier is reached and otherwise holds the highest reached index, e.g. tiers
     * at 12/10, 12/20 and 12/30 give 0.
     */
    public int reachedIndex;

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_task_reward, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Reset before the scan, so a list with no reached tier ends at -1 instead of keeping an
        // earlier index.
        reachedIndex = -1;
        for (int i = 0; i < getListSize(); i++) {
            TaskRewardItem rewardItem = getItem(i);
            if (rewardItem.getTaskCnt() >= rewardItem.getLimit()) reachedIndex = i;
        }
        return super.getItemCount();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final Object data) {
        ViewHolder viewHolder = (ViewHolder) holder;
        int drawableId;
        final TaskRewardItem rewardItem = (TaskRewardItem) data;
        // A reached tier gets the reach segment when a next tier exists whose limit this count has
        // not met, which marks the frontier; e.g. 12/10 followed by limit 20 gives reach, while
        // 25/10 followed by limit 20, or a last reached tier, gives plain yellow.
        if (rewardItem.getTaskCnt() >= rewardItem.getLimit()) {//完成的任务进度
            // indexOf relies on equals, so two equal items both resolve to the first position.
            int dataIndex = getData().indexOf(rewardItem);
            if (getListSize() > dataIndex + 1 && rewardItem.getTaskCnt() < getItem(dataIndex + 1).getLimit()) {
                drawableId = R.drawable.family_progress_reach;
            } else {
                drawableId = R.drawable.family_progress_yellow;
            }
        } else {//未完成的任务进度
            drawableId = R.drawable.family_progress_gray;
        }
        // 设置进度条
        viewHolder.progressYellow.setImageResource(drawableId);
        //设置任务项的奖励图标
        ImageLoader.getInstance().displayImage(rewardItem.getIcon(), viewHolder.rewardIcon);
        //计算进度条的总长度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.progressYellow.getLayoutParams();
        // Each segment is a third of the list's measured width, so three tiers span the width;
        // before the list is measured this gives 0.
        params.width = getRecyclerView().getMeasuredWidth() / 3;
        // The indicator shows only on the tier at reachedIndex, and the >= 0 check keeps it hidden
        // when nothing is reached.
        viewHolder.indicator.setVisibility(reachedIndex >= 0 && reachedIndex == getData().indexOf(rewardItem) ? View.VISIBLE : View.INVISIBLE);
        viewHolder.progressCount.setText(rewardItem.getTaskCnt() + "/" + rewardItem.getLimit());
        viewHolder.lotteryButton.setText(
                ArbChatApplication.getResString(rewardItem.isHasGot() ? R.string.family_lottery_done : R.string.family_lottery));
        // The button can be used only on a reached tier that has not been claimed; an unreached
        // tier also gets the not-completed text, which replaces the lottery label set just above.
        viewHolder.lotteryButton.setEnabled(!rewardItem.isHasGot() && rewardItem.getTaskCnt() >= rewardItem.getLimit());
        if (!viewHolder.lotteryButton.isEnabled() && rewardItem.getTaskCnt() < rewardItem.getLimit()) {//未完成任务
            viewHolder.lotteryButton.setText(ArbChatApplication.getResString(R.string.family_task_not_completed));
        }
        viewHolder.lotteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnItemClickListener()!=null){
                    // The position comes from indexOf at click time, so it reflects the data as it
                    // is when tapped.
                    getOnItemClickListener().onItemClick(FamilyTaskRewardAdapter.this,v,getData().indexOf(rewardItem));
                }

            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView rewardIcon;
        public ImageView indicator;
        public ImageView progressYellow;
        public TextView progressCount;
        public TextView lotteryButton;

        public ViewHolder(View itemView) {
            super(itemView);
            //任务奖励图标
            rewardIcon = itemView.findViewById(R.id.iv_task_rewards1);
            RelativeLayout rvGray = itemView.findViewById(R.id.rl_family_progress);
            //进度条
            progressYellow = itemView.findViewById(R.id.iv_family_progress_yellow1);
            //当前进度图标
            indicator = itemView.findViewById(R.id.iv_family_progress);
            //进度
            progressCount = itemView.findViewById(R.id.tv_task_progress_count1);
            //抽奖
            lotteryButton = itemView.findViewById(R.id.tv_task_lottery1);
        }
    }
}
