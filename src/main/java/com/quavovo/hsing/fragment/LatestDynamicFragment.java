/*
 * Shows a paged list of moments in a recycler view. The nested view model asks the moment.history
 * endpoint for one page at a time, filtered by the sex value held on the application instance.
 * loadDatas(isRefresh) picks the page and loadDatas(isRefresh, page) sends the request. Its
 * callback passes the rows to onLoadSuccess or onLoadFail. The shared counter start holds the page
 * expected next; onLoadSuccess advances it and merges rows into mDatas.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.contract.DynamicLoadMoreViewModel;
import com.telletor.dynamic.ui.adapter.SoundListRankAdapter;
import com.telletor.dynamic.ui.fragment.DynamicLoadMoreFragment;
import com.telletor.viewmodel.ViewModelUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.Moment;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LatestDynamicFragment extends DynamicLoadMoreFragment<LatestDynamicFragment.LatestDynamicViewModel> {

    @NonNull
    @Override
    public final ViewModel createViewModel() {
        return ViewModelUtils.getViewModel(this, LatestDynamicViewModel.class);

    }

    @NonNull
    @Override
    public final BaseRecyAdapter createAdapter() {
        // An empty view is added as a header, full width and 8dp tall, so the first item
        // starts 8dp below the top.
        BaseRecyAdapter<DynamicItem, BaseViewHolder> adapter = new SoundListRankAdapter(getActivity(), 5);
        View view = new View(getActivity());
        adapter.addHeaderView(view, new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(8.0F)));
        return adapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static class LatestDynamicViewModel extends DynamicLoadMoreViewModel {

        @Override
        public final void loadDatas(boolean isRefresh) {
            // A true isRefresh asks again for the page stored in start and appends its rows, while
            // false restarts at page 1 and replaces the list. Example: with start at 3, a true
            // call asks for page 3 and success moves start to 4, while a false call sets start to
            // 1 and success moves it to 2.
            final int page = isRefresh ? start : 1;
            start = page;
            loadDatas(isRefresh, page);
        }

        @Override
        public final void onLoadSuccess(boolean isRefresh, int page, List onLoadResult) {
            // ignore responses for a page other than the one currently expected
            if (page != start) {
                return;
            }

            // A null or empty page leaves start and mDatas unchanged and only posts a load state,
            // code 1 for refresh calls and 0 otherwise, so the next call asks for the same page.
            if (onLoadResult == null || onLoadResult.isEmpty()) {
                if (isRefresh) {
                    mLoadState.setValue(new Pair<Integer, String>(1, ""));
                } else {
                    mLoadState.setValue(new Pair<Integer, String>(0, ""));
                }
                return;
            }
            List oldData = (List) mDatas.getValue();
            start++;

            if (oldData == null) {
                oldData = new ArrayList<>();
            }

            // The current list object is reused: it is cleared for a non-refresh load so page 1
            // replaces everything, or kept for a refresh so rows append, then set back on mDatas
            // so observers are notified.
            if (!isRefresh) {
                oldData.clear();
            }

            oldData.addAll(onLoadResult);
            mDatas.setValue(oldData);
        }

        @Override
        public final void loadDatas(final boolean isRefresh, final int page) {
            final int sex = ArbChatApplication.instance.sex;
            HashMap<String, Object> map = ApiUtils.createRequestMap("moment.history");
            map.put("page", page);
            map.put("sex", sex);
            OnHttpsListener listener = new OnHttpsListener<BaseRes<Moment>>() {
                @Override
                public void onFailure(int code, String msg, int reqCode, Object obj) {
                    onLoadFail(isRefresh, page, code, msg);
                }

                @Override
                public void onResult(int code, BaseRes<Moment> object, int reqCode, Object obj) {
                    // A missing response_data becomes an empty list, which onLoadSuccess treats as
                    // an empty page; the page it receives is reqCode, while onFailure reports the
                    // captured page.
                    List onResultData = object.response_data == null ?
                            new ArrayList<>() : object.response_data.getUsers();
                    onLoadSuccess(isRefresh, reqCode, onResultData);
                }
            };
            HttpsUtils.postWithListener(map, page, listener);
        }
    }
}
