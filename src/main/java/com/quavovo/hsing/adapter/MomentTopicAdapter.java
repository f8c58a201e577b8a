/*
 * Shows topic cards in a recycler list: a rounded cover image, the topic name and a short moment
 * count, and a tap opens the topic detail screen. Each bind builds new image options, turns the
 * usong_num string into a compact count, and inserts it into a localized template. The holder
 * caches the three views found in item_moment_topic.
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
import com.telletor.dynamic.entity.TopicInfo;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.TopicsDetailsActivity;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MomentTopicAdapter extends BaseRecyAdapter {

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object object) {
        final MomentTopicViewHolder viewHolder = (MomentTopicViewHolder) holder;
        TopicInfo topic = (TopicInfo) object;
        final String tpid = topic.tpid;
        // The 7dp corner radius and the sizes below are converted to pixels for the current screen
        // density before use.
        PartitionRound partitionRound = new PartitionRound(ViewUtil.dp2px(7.0f));
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        int width = ViewUtil.dp2px(101.0f);
        int height = ViewUtil.dp2px(58.0f);
        builder.fallbackRes = width;
        builder.emptyRes = height;
        builder.roundStyle = partitionRound;
        // The options are rebuilt on every bind and passed with pic_url to the shared image
        // loader, which fills topicImage.
        ImageOptions imageOptions = new ImageOptions(builder);
        ImageLoader.getInstance().displayImageWithOptions(topic.pic_url, viewHolder.topicImage, imageOptions);

        String topicText = topic.tp_name;
        viewHolder.topicNameText.setText(topicText);

        // A value that won't parse, including a missing one, leaves the count at 0, so the card
        // shows "0" instead of failing the bind.
        long momentCount = 0;
        try {
            momentCount = Long.parseLong(topic.usong_num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The pattern always gives two decimals. For example, 12345 becomes 12345/10000F = 1.2345
        // and shows as "1.23w", 1500 shows as "1.50k", and 999 stays "999".
        NumberFormat formatter = new DecimalFormat("######0.00");
        String momentCountText = momentCount + "";
        if(momentCount>=10000){
            momentCountText=formatter.format(momentCount/10000F)+"w";
        }else if(momentCount>=1000){
            momentCountText=formatter.format(momentCount/1000F)+"k";
        }
        // The short count is put into the topic_moment_count string resource by Utils.formatArgs.
        momentCountText = Utils.formatArgs(ArbChatApplication.getResString(R.string.topic_moment_count),momentCountText);

        viewHolder.momentCountText.setText(momentCountText);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tpid is parsed only when the card is tapped, so a non-numeric id fails at click
                // time, not during binding.
                TopicsDetailsActivity.start(mContext, Integer.parseInt(tpid));
                String SensorsLocation = ReportUtil.appName;
                // The analytics click tracker is called after navigation, on every tap.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_moment_topic, parent, false);
        return new MomentTopicViewHolder(rootView);
    }

    /**
     * MomentTopicViewHolder is an inner class, so each holder keeps a reference to its adapter.
     */
    public class MomentTopicViewHolder extends RecyclerView.ViewHolder{

        public final ImageView topicImage;
        public final TextView topicNameText;
        public final TextView momentCountText;

        public MomentTopicViewHolder(View rootView) {
            super(rootView);
            topicImage = rootView.findViewById(R.id.riv_topic);
            topicNameText = rootView.findViewById(R.id.tv_topic_text);
            momentCountText = rootView.findViewById(R.id.tv_topic_moment_count);
        }

    }
}
