/*
 * Shows a paged list of DynamicItem records fetched with the bottle.getUserCensorSongs request,
 * each row in a compact layout. The fragment supplies the adapter and row setup, and the nested
 * AuditViewModel does the loading and deleting. Each page result goes through onLoadSuccess, which
 * drops stale pages by comparing them with the start counter and merges fresh items into mDatas. A
 * deletion posts bottle.deleteCensorSong with the item's censor_id and removes the item from
 * mDatas only when the server reports a positive result.
 */
package com.telletor.dynamic.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.lifecycle.ViewModel;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.contract.DynamicLoadMoreViewModel;
import com.telletor.dynamic.ui.adapter.DynamicAdapter;
import com.telletor.dynamic.ui.view.DynamicItemView;
import com.telletor.viewmodel.ViewModelUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuditFragment extends DynamicLoadMoreFragment<AuditFragment.AuditViewModel> {

    @Override
    public final ViewModel createViewModel() {
        // The view model is scoped to this fragment through ViewModelUtils, and its class matches
        // the fragment's type parameter.
        return ViewModelUtils.getViewModel(this, AuditViewModel.class);
    }

    @Override
    public final BaseRecyAdapter createAdapter() {
        return new DynamicAdapter(getActivity()) {
            @Override
            public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                // Each new holder is built as usual, then its item view is switched to the compact
                // layout, given 6 as its source page, and has infoLayout hidden.
                BaseViewHolder viewHolder = super.onCreateItemViewHolder(parent, viewType);
                DynamicItemView view = (DynamicItemView) viewHolder.findView(R.id.dynamicItem);
                view.showCompactLayout();
                view.setFromPage(6);
                view.infoLayout.setVisibility(View.GONE);
                return viewHolder;
            }
        };
    }

    @Override
    public final void shareMoment(DynamicItem item) {
        super.shareMoment(item);
    }

    public static class AuditViewModel extends DynamicLoadMoreViewModel {
        @Override
        public void loadDatas(boolean refresh, int page) {
            // The page goes into the request map and is also passed to postWithListener; both
            // callbacks forward their page argument so onLoadSuccess can test it against start.
            HashMap<String, Object> map = ApiUtils.createRequestMap("bottle.getUserCensorSongs");
            map.put("page", page);
            HttpsUtils.postWithListener(map, page, new OnHttpsListener<BaseRes<List<DynamicItem>>>() {
                @Override
                public void onResult(int code, BaseRes<List<DynamicItem>> response, int page, Object tag) {
                    // response_data may be null, and onLoadSuccess treats that the same as an
                    // empty list.
                    List<DynamicItem> list = response.response_data;
                    AuditViewModel.this.onLoadSuccess(refresh, page, list);
                }

                @Override
                public void onFailure(int code, String msg, int page, Object tag) {
                    AuditViewModel.this.onLoadFail(refresh, page, code, msg);
                }
            });
        }

        @Override
        public final void onDeleted(Object object) {
            // The item is removed by equals() from the live list, and the same list is posted
            // again so observers see the change; with no data loaded, nothing happens.
            List<DynamicItem> list = mDatas.getValue();
            if (list != null) {
                list.remove(object);
                mDatas.postValue(mDatas.getValue());
            }
        }

        @Override
        public void deleteItem(DynamicItem item) {
            // Deletion is keyed by censor_id rather than any other id on the item.
            int id = item.censor_id;
            HashMap<String, Object> map = ApiUtils.createRequestMap("bottle.deleteCensorSong");
            map.put("id", id);
            HttpsUtils.postWithCallback(map, new OnHttpsListener<BaseRes<Integer>>() {
                @Override
                public void onResult(int resCode, BaseRes<Integer> baseRes, int requestCode, Object tag) {
                    // Only a positive integer in response_data counts as success; a null response,
                    // null data or zero shows the failure toast and leaves the list unchanged.
                    if (baseRes != null && baseRes.response_data != null && baseRes.response_data > 0) {
                        onDeleted(item);
                        RCToast.showMessageRes(ArbChatApplication.instance, R.string.deleted_success);
                    } else {
                        RCToast.showMessageRes(ArbChatApplication.instance, R.string.delete_fail);
                    }
                }

                @Override
                public void onFailure(int resCode, String resData, int requestCode, Object tag) {
                    RCToast.showMessageRes(ArbChatApplication.instance, R.string.delete_fail);
                }
            });
        }

        @Override
        public void onLoadSuccess(boolean refresh, int page, List<DynamicItem> list) {
            // 异步处理，如果之前已经刷新过了，忽略该次结果
            if (start != page) return;
            // An empty or null page posts load state 1 when refreshing and 0 otherwise, and start
            // is not advanced.
            if (list == null || list.isEmpty()) {
                if (refresh) {
                    mLoadState.postValue(new Pair<>(1, ""));
                } else {
                    mLoadState.postValue(new Pair<>(0, ""));
                }
            } else {
                List<DynamicItem> newList = mDatas.getValue();
                // start moves forward only for a non-empty accepted page; with start at 1, page 1
                // arriving with items sets start to 2, so a late second answer for page 1 is
                // dropped.
                ++start;
                if (newList == null) {
                    newList = new ArrayList<>();
                }
                if (!refresh) {
                    newList.clear();
                }
                newList.addAll(list);
                mDatas.postValue(newList);
            }
            // Every accepted result, empty or not, sets loadFinished; stale pages skip this
            // through the early return.
            loadFinished.setValue(true);
        }
    }
}
