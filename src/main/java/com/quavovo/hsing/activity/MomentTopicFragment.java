package com.quavovo.hsing.activity;

import com.telletor.base.ui.IPresenter;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.base.ui.fragment.BaseLoadMoreFragment;
import com.telletor.dynamic.entity.TopicInfo;
import com.quavovo.hsing.adapter.MomentTopicAdapter;
import com.quavovo.hsing.presenter.MomentTopicPresenter;

/**
 * The moment topics list of TopicsMomentsActivity: topics from feedTopic.selectList, page by page;
 * a row opens that topic.
 */
public class MomentTopicFragment extends BaseLoadMoreFragment<TopicInfo, MomentTopicPresenter> {
    @Override
    public final IPresenter createPresenter() {
        return new MomentTopicPresenter();
    }

    @Override
    public final BaseRecyAdapter createAdapter() {
        return new MomentTopicAdapter();
    }
}
