/*
 * Renders matched-user rows from PairUsers.PairingRetBean items. Each row shows the avatar, a
 * new-match badge when is_new is 1, and a pairing-time text picked by how far the creation time
 * lies from today. The time is first brought to milliseconds, then compared by calendar fields
 * with the current moment. That comparison yields an hours-ago string, a yesterday label, a
 * month-day date or a full date. Avatar taps are passed to the item click listener kept by
 * BaseRecyAdapter, together with the item's index in the current data.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.PairUsers;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RoundImageView;

import java.util.Calendar;

import unnamed.ComposeUtilsKt;

public class NewMatchAdapter extends BaseRecyAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new NewMatchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_new_match, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {

        final NewMatchViewHolder itemHolder = (NewMatchViewHolder) holder;
        // Every item is cast to PairingRetBean; an item of any other type throws
        // ClassCastException here.
        final PairUsers.PairingRetBean pairBean = (PairUsers.PairingRetBean) item;
        boolean isNew = pairBean.getIs_new() == 1;
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout stays the same for
        // new and older matches.
        itemHolder.newMatchIcon.setVisibility(isNew?View.VISIBLE:View.INVISIBLE);
        long time = pairBean.getCreated_at();

        // a 10-digit value is in seconds, convert it to milliseconds
        if (("" + time).length() == 10) {
            time *= 1000L;
        }
        // Both calendars use the device's default time zone. The branches below therefore compare
        // calendar days, not 24-hour spans.
        Calendar dateOld = Calendar.getInstance();
        dateOld.setTimeInMillis(time);
        Calendar currentTime = Calendar.getInstance();
        int yearfirst = dateOld.get(Calendar.YEAR);
        int yearsecond = currentTime.get(Calendar.YEAR);
        int monthfirst = dateOld.get(Calendar.MONTH);
        int monthsecond = currentTime.get(Calendar.MONTH);
        int dayfirst = dateOld.get(Calendar.DATE);
        int daysecond = currentTime.get(Calendar.DATE);
        String pairTime;
        // On the same day, elapsed time is cut down to whole hours. For example, 150 minutes ago
        // gives 9,000,000 / 1000 / 60 / 60 = 2 and the pair_date text filled with 2. Forty minutes
        // ago gives 0, which selects the fixed under-an-hour string.
        if (yearfirst == yearsecond && monthfirst == monthsecond && dayfirst == daysecond) {
            long currentTimestamp = System.currentTimeMillis();
            long startTimestamp = time;
            int hour = (int) ((currentTimestamp - startTimestamp) / 1000 / 60 / 60);
            pairTime = hour > 0 ? Utils.formatArgs(ArbChatApplication.getResString(R.string.pair_date), hour) : ArbChatApplication.getResString(R.string.pair_date_one_hour);
        } else if (yearfirst == yearsecond && monthfirst == monthsecond && daysecond - dayfirst == 1) {
            pairTime = ArbChatApplication.getResString(R.string.yesterday);
        } else if (yearfirst == yearsecond) {
            pairTime = ComposeUtilsKt.formatDate(time, DateUtil.monthDayFormat);
        } else {
            pairTime = DateUtil.formatDate(time);
        }
        itemHolder.pairTimeText.setText(pairTime);
        ImageLoader.getInstance().displayImage(pairBean.getAvatar(), itemHolder.avatar);

        // The position is found with indexOf when the avatar is tapped, not captured at bind time,
        // so it reflects the data list as it is then. With no listener registered, only the
        // analytics tracking runs.
        itemHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(NewMatchAdapter.this ,view, getData().indexOf(item));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * Holds the avatar, badge and time views, looked up once per inflated row.
     */
    public class NewMatchViewHolder extends RecyclerView.ViewHolder {
        private final RoundImageView avatar;
        private final ImageView newMatchIcon;
        private final TextView pairTimeText;
        public NewMatchViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundImageView) itemView.findViewById(R.id.riv_user_avatar);
            newMatchIcon = itemView.findViewById(R.id.iv_new_match);
            pairTimeText = itemView.findViewById(R.id.tv_pair_tiem);
        }
    }

}
