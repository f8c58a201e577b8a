/*
 * Lists purchasable numbers for one sub-category in a two-column grid and runs the purchase flow
 * for a tapped item. Items load page by page from "Action/PrettyUid.getPrettyUidList". A tap opens
 * a preview dialog, whose buy callback opens a confirm dialog. That dialog's positive button goes
 * through WalletCheckFragment and, on success, calls buyGoodNum. A completed purchase posts an
 * EventBus event and reloads from page 1, while a rejected one shows a dialog that can open the
 * wallet. The page field holds the last page requested and is shared by the visibility reset, the
 * load-more hook and both failure paths.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.GoodNumListAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.GoodNumList;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import org.json.JSONObject;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class GoodNumListFragment extends BasicReportLazyLoadFragment implements BaseRecyAdapter.OnItemClickListener {
    public static final int DEFAULT_INDEX = 0;
    public GoodNumPreviewDialogFragment previewDialog;
    public RcConfirmDialog buyFailDialog;
    public RcConfirmDialog buyConfirmDialog;
    public GoodNumListAdapter goodNumAdapter;
    /**
     * The sub-category id, sent as sub_category_id. It is read from the "key_type" argument at the
     * end of onViewCreated.
     */
    public int type;
    /**
     * The last page requested, counted from 1.
     */
    public int page = 1;
    public RecyclerView goodNumRecyclerView;

    @Override
    public final void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        // The item is read before the isActive() check, and the preview is shown only while
        // isActive() holds.
        GoodNumList.ListBean goodNumT = (GoodNumList.ListBean) adapter.getItem(position);
        if (!isActive()) {
            return;
        }
        previewDialog.showGoodNum(goodNumT, getChildFragmentManager());
    }

    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {
        // Each time the fragment becomes visible the list starts again at page 1, whose reply
        // replaces the rows.
        if (isVisibleToUser) {
            page = 1;
            loadPage(1);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_good_num_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        goodNumRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // An adapter kept from an earlier view is reused, so its rows survive the view being
        // recreated.
        if (goodNumAdapter == null) {
            goodNumAdapter = new GoodNumListAdapter();
        }
        goodNumAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page counter advances before the request; a failed request rolls it back.
                loadPage(++page);
            }
        });
        goodNumAdapter.setOnItemClickListener(this);
        goodNumRecyclerView.setAdapter(goodNumAdapter);
        goodNumRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(2));
        previewDialog = new GoodNumPreviewDialogFragment();
        // This callback runs only after a tap, by which time buyConfirmDialog, built below,
        // exists.
        previewDialog.callback = new GoodNumPreviewDialogFragment.BuyGoodNumCallBack() {
            @Override
            public void onBuy(GoodNumList.ListBean goodNum) {
                // The positive button and its listener are set again on every buy, so the listener
                // holds the current goodNum. The message and negative button set below stay the
                // same.
                buyConfirmDialog.positiveText = ArbChatApplication.getResString(R.string.good);
                buyConfirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog dialog, int index) {
                        BasicActivity activity = (BasicActivity) getActivity();
                        // The price goes through parseIntSafe. Only when the wallet check reports
                        // success is the item's id, also parsed, sent to buyGoodNum.
                        WalletCheckFragment.Companion.newInstance(activity, 2, Utils.parseIntSafe(goodNum.getPrice()), new Function2<Boolean, Integer, Unit>() {
                            @Override
                            public Unit invoke(Boolean success, Integer remain) {
                                if (success) {
                                    buyGoodNum(Utils.parseIntSafe(goodNum.getId()));
                                }
                                return null;
                            }
                        });
                    }
                };
                buyConfirmDialog.show();
            }
        };

        buyConfirmDialog = new RcConfirmDialog(getActivity());
        buyConfirmDialog.messageGravity = Gravity.CENTER;
        buyConfirmDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_tip);
        buyConfirmDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        buyConfirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int index) {
                dialog.dismiss();
            }
        };
        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.messageGravity = Gravity.CENTER;
        buyFailDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip);
        buyFailDialog.positiveText = ArbChatApplication.getResString(R.string.now_go);
        buyFailDialog.positiveListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int index) {
                // Opens the wallet from the failure dialog; this listener does not dismiss the
                // dialog itself.
                ActivityUtil.openWallet(getActivity());
            }
        };
        buyFailDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        buyFailDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int index) {
                dialog.dismiss();
            }
        };
        // The arguments must carry "key_type"; GoodNumPageFragment puts it in for each tab.
        type = getArguments().getInt("key_type");
    }

    /**
     * The page parameter shadows the field. The field is changed here only on failure, where it
     * becomes page - 1.
     */
    public final void loadPage(final int page) {
        HashMap<String, Object> params = ApiUtils.createRequestMap("Action/PrettyUid.getPrettyUidList");
        params.put("sub_category_id", type);
        params.put("page", page);

        HttpsUtils.getWithCallback(Constants.indexUrl, params, new OnHttpsListener<BaseRes<GoodNumList>>() {
            @Override
            public void onResult(int code, BaseRes<GoodNumList> object, int users, Object object2) {
                BaseRes<GoodNumList> response = object;
                // A failed response or a missing list leaves the rows unchanged; the footer offers
                // that same page again.
                if (!response.isSuccess() || response.response_data == null || response.response_data.getList() == null) {
                    onFailure(code, null, users, object2);
                    return;
                }
                // An empty page tells the adapter there is no more data; a non-empty one just ends
                // the current load.
                if (response.response_data.getList().isEmpty()) {
                    goodNumAdapter.loadMoreEnd();
                } else {
                    goodNumAdapter.loadMoreComplete();
                }
                // Page 1 replaces the rows and later pages append to them.
                if (page > 1) {
                    goodNumAdapter.addData(response.response_data.getList());
                } else {
                    goodNumAdapter.replaceData(response.response_data.getList());
                }
            }

            @Override
            public void onFailure(int i, String s, int j, Object object) {
                // Example: after page 1 loads, load-more requests page 2. If that fails, the field
                // becomes 1 and the next load-more requests page 2 again. If page 1 itself fails,
                // the field drops to 0, so the next load-more requests page 1 and replaces the
                // rows.
                GoodNumListFragment.this.page = page - 1;
                goodNumAdapter.loadMoreFail();
            }
        });
    }

    private void buyGoodNum(int id) {
        HashMap<String, Object> params = ApiUtils.createRequestMap("Action/PrettyUid.buyPrettyUid");
        params.put("id", id);
        HttpsUtils.requestWithAction(Constants.indexUrl, "Action/PrettyUid.buyPrettyUid", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, Object body, int i, Object object) {
                // The raw body is cast to String before it is parsed as JSON.
                String json = (String) body;
                // A purchase counts only on HTTP 200 with a status that passes
                // hasStatusWithoutCode. The event is then posted and the list reloads from page 1;
                // any other result shows the failure dialog.
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                            EventBus.getInstance().post(new EventBus.Event(-633));
                            page = 1;
                            loadPage(page);
                        } else {
                            buyFailDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    buyFailDialog.show();
                }
            }
        }, 0, null);
    }
}
