/*
 * Fills list rows for income bills. Each row shows the sender's avatar and nickname with a sex
 * icon, a timestamp relative to today, the jewels gained, and a source icon and caption picked by
 * the bill's `from` code. onCreateItemViewHolder inflates a row and caches its child views in the
 * holder. bindItem then reads the MyJewelBill.Bill at the given position of the loaded data and
 * fills those views. Tapping the avatar opens UserSpaceActivity for the bill's sender.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.MyJewelBill;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView;

import java.util.Date;

public class CumulativeIncomeAdapter extends BasicLoadMoreRecyclerAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_cumulative_income, parent, false);
        return new CumulativeIncomeViewHolder(itemView);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Every entry in getData() must be a MyJewelBill.Bill, or this cast throws
        // ClassCastException.
        final MyJewelBill.Bill bill = (MyJewelBill.Bill) getData().get(position);
        CumulativeIncomeViewHolder viewHolder = (CumulativeIncomeViewHolder) holder;
        ImageLoader.getInstance().displayImage(bill.getAvatar(),viewHolder.avatar);
        viewHolder.userName.setText(bill.getNick());
        // A new listener is built on each bind so that it captures this bill, and a reused row
        // opens the current sender rather than an earlier one.
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserSpaceActivity.class);
                intent.putExtra("key_uid", bill.getSender());
                mContext.startActivity(intent);
            }
        };
        viewHolder.avatar.setOnClickListener(onClickListener);
        Drawable drawable = null;
        // Only sex 0 gets the male icon; any other value, including unknown ones, gets the female
        // icon.
        if (bill.getSex() == 0) drawable = mContext.getResources().getDrawable(R.drawable.ic_male);
        else drawable = mContext.getResources().getDrawable(R.drawable.ic_female);
        // setCompoundDrawables draws nothing without explicit bounds, so the icon is given a 14dp
        // square and placed at the end of the name.
        drawable.setBounds(0, 0, ViewUtil.dp2px(14.0F), ViewUtil.dp2px(14.0F));
        viewHolder.userName.setCompoundDrawables(null, null, drawable, null);

        // Today shows only the time, the day before gets its own label, older entries show date and time
        long createTime = bill.getCreate_time() * 1000L;
        // create_time is in seconds, so it is multiplied by 1000 to get milliseconds: 1700000000
        // becomes 1700000000000.
        Date createDate = new Date(createTime);
        Date now = new Date();
        // The Date(year, month, day) constructor normalises an out-of-range day, so on the 1st,
        // day 0 rolls back to the last day of the previous month. Only the year, month and day
        // fields are compared below, so the time of day does not matter.
        Date yesterday = new Date(now.getYear(), now.getMonth(), now.getDate() - 1);
        String timeText;
        if (now.getYear() == createDate.getYear() && now.getMonth() == createDate.getMonth()
                && now.getDate() == createDate.getDate()) {
            timeText = DateUtil.formatTime(createTime);
        } else if (yesterday.getYear() == createDate.getYear() && yesterday.getMonth() == createDate.getMonth()
                && yesterday.getDate() == createDate.getDate()) {
            timeText = DateUtil.formatYesterdayTime(createTime);
        } else {
            timeText = DateUtil.formatDate(createTime) + " " + DateUtil.formatTime(createTime);
        }
        viewHolder.incomeTime.setText(timeText);
        // The jewel count is shown as a gain, so 25 becomes "+25".
        viewHolder.revenue.setText("+" + bill.getJewel());

        int type = bill.getFrom();
        TextView tipTextView = viewHolder.sourceTip;
        ImageView imageView = viewHolder.sourceIcon;
        // Code 0 shows the gift image and a count such as "x3". Code 1 shows a matched call and
        // code 4 a call, each with radio_time converted from seconds to milliseconds for
        // formatting. Any other code sets neither the icon nor the caption.
        switch (type) {
            case 0:
                ImageLoader.getInstance().displayImage(bill.getImage(), imageView);
                tipTextView.setText("x" + bill.getGift_num());
                break;
            case 1:
                imageView.setImageResource(R.drawable.bill_call_match);
                tipTextView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.bill_call_mtach_time), DateUtil.formatDuration(bill.getRadio_time() * 1000L)));
                break;
            case 4:
                imageView.setImageResource(R.drawable.bill_call);
                tipTextView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.bill_call_time), DateUtil.formatDuration(bill.getRadio_time() * 1000L)));
                break;
        }
    }

    /**
     * Child views are looked up once when the holder is created, so bindItem does not search the
     * row again.
     */
    public class CumulativeIncomeViewHolder extends RecyclerView.ViewHolder {

        public final RoundImageView avatar;
        public final TextView userName;
        public final TextView incomeTime;
        public final TextView revenue;
        public final ImageView sourceIcon;
        public final TextView sourceTip;

        public CumulativeIncomeViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundImageView) itemView.findViewById(R.id.riv_user_avater);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            incomeTime = (TextView) itemView.findViewById(R.id.tv_income_time);
            sourceIcon = (ImageView) itemView.findViewById(R.id.iv_source);
            sourceTip = (TextView) itemView.findViewById(R.id.tv_source_tip);
            revenue = (TextView) itemView.findViewById(R.id.tv_revenue);
        }
    }
}
