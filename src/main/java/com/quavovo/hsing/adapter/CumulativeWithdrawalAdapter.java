/*
 * Fills list rows for bills where jewels are spent. Each row shows the jewels deducted, a title
 * that reads as an exchange or a withdrawal, and the creation time to the minute. The coins gained
 * are shown only for exchanges (`from` 3). The inner holder shares its name with the income
 * adapter's holder but is a separate class with its own four views.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.MyJewelBill;
import com.quavovo.hsing.utils.DateUtil;

import unnamed.ComposeUtilsKt;

public class CumulativeWithdrawalAdapter  extends BasicLoadMoreRecyclerAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_cumulative_withdraw, parent, false);
        return new CumulativeIncomeViewHolder(itemView);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        MyJewelBill.Bill bill = (MyJewelBill.Bill) getData().get(position);
        CumulativeIncomeViewHolder viewHolder = (CumulativeIncomeViewHolder) holder;
        viewHolder.gold.setText("+"+bill.getCoins());
        // INVISIBLE rather than GONE keeps the coin field's space, so withdrawal rows keep the
        // same layout as exchange rows.
        viewHolder.gold.setVisibility(bill.getFrom() == 3 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.diamond.setText("-"+bill.getJewel());
        // Only `from` 3 is titled as an exchange; every other value is titled as a withdrawal.
        int title=bill.getFrom() == 3 ? R.string.diamond_exchange : R.string.diamond_withdrawal;
        viewHolder.userName.setText(ArbChatApplication.getResString(title));
        // create_time is in seconds and is converted to milliseconds before formatting.
        viewHolder.incomeTime.setText(ComposeUtilsKt.formatDate(bill.getCreate_time() * 1000L, DateUtil.dateMinuteFormat));
    }

    public class CumulativeIncomeViewHolder extends RecyclerView.ViewHolder {
        public final TextView userName;
        public final TextView incomeTime;
        public final TextView diamond;
        public final TextView gold;

        public CumulativeIncomeViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            incomeTime = (TextView) itemView.findViewById(R.id.tv_income_time);
            diamond = (TextView) itemView.findViewById(R.id.tv_diamond);
            gold = (TextView) itemView.findViewById(R.id.tv_gold);
        }
    }
}
