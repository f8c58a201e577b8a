/*
 * Binds topic entries into cells from item_dynamic_topic: each cell shows a formatted count, a
 * cover image and the topic name behind a hash mark, and tapping a cell opens the topic detail
 * screen. One image option set, built once per adapter instance, is shared by every bound cover.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.entity.TopicInfo;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.TopicsDetailsActivity;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

public class DynamicTopicAdapter extends BaseRecyAdapter<TopicInfo, BaseViewHolder> {

    public final ImageOptions imageOptions;

    {
        // Instance initializer: covers are requested at full screen width and center-cropped, with
        // the same default drawable shown while loading and on error.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.overrideWidth = ViewUtil.screenWidth;
        builder.errorRes = R.drawable.default_diagram;
        builder.placeholderRes = R.drawable.default_diagram;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        imageOptions = new ImageOptions(builder);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.item_dynamic_topic);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, TopicInfo data) {
        final String topicId = data.tpid;

        // The usong_num value is substituted into the dynamic_num string resource, so the wording
        // and placement of the number come from that resource.
        holder.setText(R.id.tvCount, Utils.formatArgs(ArbChatApplication.getResString(R.string.dynamic_num), data.usong_num));

        ImageLoader.getInstance().displayImageWithOptions(data.small_pic_url, (ImageView) holder.findView(R.id.riv_bg), imageOptions);

        holder.setText(R.id.tv_topic, Utils.formatArgs("#%s", data.tp_name));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tpid must be a decimal integer string, since Integer.parseInt throws
                // NumberFormatException on anything else, including null; topicId is captured at
                // bind time, so each rebind of a recycled holder installs a listener for the new
                // topic.
                TopicsDetailsActivity.start(mContext, Integer.parseInt(topicId));
                String source = ReportUtil.source;
            }
        });

    }

}
