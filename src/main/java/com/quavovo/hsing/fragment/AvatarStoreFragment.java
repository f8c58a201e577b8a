/*
 * Shows a two-column grid of mall products fetched from the server and lets the user select,
 * preview, buy or give one. onActivityCreated wires the views, builds the reusable dialogs and
 * requests the product list; when the list arrives the first item is selected through
 * onSelectClick, which sets selectedProduct and restyles the bottom buttons. The buy and give
 * buttons read selectedProduct and go either to a web page (cost_type 1) or to showBuyDialog.
 * showBuyDialog chains a count picker, a wallet check and then either a give request or a buy
 * request, whose success dialog can send a use request. Every click path depends on the fields
 * that onActivityCreated assigns, so it must run before any of them.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.RvStoreAdapter;
import com.quavovo.hsing.dialog.BuyProductDialogFragment;
import com.quavovo.hsing.dialog.GiveGoodsDialogFragment;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.XButtonConfirmDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.ComposeUtilsKt;

/**
 * The adapter calls back into onPreviewClick and onSelectClick through this listener interface,
 * with adapter positions as arguments.
 */
public class AvatarStoreFragment extends Fragment implements RvStoreAdapter.OnStoreListenter {

    public static final int INITIAL_VALUE = 0;

    public RecyclerView recyclerView;
    public View rootView;
    public RvStoreAdapter storeAdapter;

    /**
     * The three product dialogs are created once in onActivityCreated and reused; their public
     * fields are overwritten before each show.
     */
    public ProductPreviewDialogFragment previewDialog;
    public BuyProductDialogFragment buyProductDialog;
    public GiveGoodsDialogFragment giveGoodsDialog;

    public TextView balanceText;

    public TextView buyButton;
    public TextView giveButton;

    /**
     * The success dialog has no fixed positive button; showBuyDialog rebinds it on each successful
     * purchase.
     */
    public XButtonConfirmDialog successDialog;
    public RcConfirmDialog failDialog;

    /**
     * Stays null until onSelectClick runs, and both bottom buttons do nothing while it is null.
     */
    public MallProductBean.ProductsBean selectedProduct;
    /**
     * Set once in onActivityCreated from the cached own user info; onSelectClick shows the give
     * button only when it is true.
     */
    public boolean hasCpOrFamily;

    /**
     * Forwards hidden-state changes to the analytics tracker after the framework handles them.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because onActivityCreated finds every child view through it
        // rather than through the view argument.
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        storeAdapter = new RvStoreAdapter(getActivity());
        // The listener is set before the adapter is attached, so the first clicks already reach
        // this fragment.
        storeAdapter.listener = this;
        storeAdapter.finishLoadMore(false);
        recyclerView.setAdapter(storeAdapter);

        // The bottom bar with balance, buy and give is forced visible in this store.
        rootView.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        balanceText = rootView.findViewById(R.id.tv_commodity_discount_price);
        giveButton = rootView.findViewById(R.id.tv_give);
        giveButton.setText(ArbChatApplication.getResString(R.string.give));
        // Give reuses the buy flow with giveToOther true, so the count and wallet check happen
        // before a recipient is chosen.
        giveButton.setOnClickListener(v -> {
            if (selectedProduct != null) {
                if (selectedProduct != null) {
                    showBuyDialog(selectedProduct, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        buyButton = rootView.findViewById(R.id.tv_buy);
        buyButton.setText(ArbChatApplication.getResString(R.string.buy));
        // A cost_type of 1 marks a product that cannot be bought here; it opens the product's
        // activity page instead of the buy dialog.
        buyButton.setOnClickListener(v -> {
            if (selectedProduct != null) {
                if (selectedProduct.getCost_type() == 1) {
                    onVipInterceptor();
                } else {
                    if (selectedProduct != null) {
                        showBuyDialog(selectedProduct, false);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Request for the product list with type 0; the same action name also goes into
        // requestWithAction.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("action", "mall.getMallProductV2");
        params.put("type", 0);
        params.put("token", ArbChatApplication.instance.getToken());

        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.getMallProductV2", HttpsUtils.HttpMethod.GET, params,
                (responseCode, response, reqId, extra) -> {
                    // Only HTTP 200 is parsed; any other code leaves the grid as it was, with
                    // nothing selected.
                    if (responseCode == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) response);
                            if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                                MallProductBean mallProductBean = JsonParser.parseFromString(MallProductBean.class, JSONUtil.getResponseData(jsonObject).toString());
                                List<MallProductBean.ProductsBean> avatarFrameList = mallProductBean.getProducts();
                                if (avatarFrameList != null) {
                                    if (avatarFrameList.size() > 0) {
                                        // The first item is flagged before replaceData so it
                                        // renders selected, and onSelectClick(0) then stores it
                                        // and restyles the buttons; an empty list selects nothing.
                                        avatarFrameList.get(0).setSelect(true);
                                    }
                                    storeAdapter.replaceData(avatarFrameList);
                                    if (avatarFrameList.size() > 0) {
                                        onSelectClick(0);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged, so the grid stays empty and the
                            // buttons stay idle.
                            e.printStackTrace();
                        }
                    }
                }, 0, null);

        previewDialog = new ProductPreviewDialogFragment();
        buyProductDialog = new BuyProductDialogFragment();
        giveGoodsDialog = new GiveGoodsDialogFragment();

        // Both result dialogs are centered and close on their negative button.
        successDialog = new XButtonConfirmDialog(getActivity());
        successDialog.gravity = Gravity.CENTER;
        successDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_success_tip);
        successDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        successDialog.negativeListener = (dialog, which) -> dialog.dismiss();

        failDialog = new RcConfirmDialog(getActivity());
        failDialog.gravity = Gravity.CENTER;
        failDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip);
        failDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        failDialog.negativeListener = (dialog, which) -> dialog.dismiss();

        // hasCpOrFamily is true when either cp_info or family is present on the cached user info.
        final NewUserInfo myUserInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        hasCpOrFamily = myUserInfo.cp_info != null || myUserInfo.family != null;

        GiftManager manager = GiftManager.getInstance();
        // The balance label is filled asynchronously; the empty-string concatenation turns the
        // wallet value into text.
        manager.fetchWalletInfo((code, wallet, pokerFragment, coin) -> balanceText.setText("" + wallet));
    }


    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    // Opens the activity page through which the selected product can be obtained.
    void onVipInterceptor() {
        if (selectedProduct != null) {
            // The product's act_url is passed under the base_webview_url extra that the web view
            // activity reads.
            Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", selectedProduct.getAct_url());
            startActivity(intent);
        }
    }

    @Override
    public final void onPreviewClick(int position) {
        final MallProductBean.ProductsBean bean = (MallProductBean.ProductsBean) storeAdapter.getItem(position);
        if (bean != null) {
            previewDialog.productName = bean.getName();
            previewDialog.productInfo = bean.getInfo();
            previewDialog.previewType = 0;
            previewDialog.resourceUrl = bean.getUrl_resource();
            previewDialog.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public final void onSelectClick(int position) {
        MallProductBean.ProductsBean itemPost;
        for (int i = 0; i < storeAdapter.getListSize(); i++) {
            itemPost = (MallProductBean.ProductsBean) storeAdapter.getItem(i);
            if (i == position) {
                selectedProduct = itemPost;
                // For cost_type 1 the button reads as get-by-activity, has no background, uses the
                // first color and wraps its height; any other type reads as buy with the store
                // background, the second color and 28dp height.
                buyButton.setText(ArbChatApplication.getResString(itemPost.getCost_type() == 1 ? R.string.get_by_activity : R.string.buy));
                buyButton.setBackgroundResource(itemPost.getCost_type() == 1 ? 0 : R.drawable.shape_bg_store_buy);
                buyButton.setTextColor(Color.parseColor(itemPost.getCost_type() == 1 ? "#FFBCBBC7" : "#FFFFFFFF"));
                ((LinearLayout.LayoutParams) buyButton.getLayoutParams()).height = itemPost.getCost_type() == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : ViewUtil.dp(28.0F);
                itemPost.setSelect(true);
                // The give button appears only for cost_type 0 and a user with cp or family; for
                // example, cost_type 2 hides it even when hasCpOrFamily is true.
                giveButton.setVisibility(hasCpOrFamily && itemPost.getCost_type() == 0 ? View.VISIBLE : View.GONE);
            } else {
                itemPost.setSelect(false);
            }
        }
        // A full refresh is used because both the old and the new selection flags have changed.
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * The buy dialog reports the chosen count, the wallet check confirms the total, and only then
     * is the give or buy request sent; giveToOther picks the branch.
     */
    public final void showBuyDialog(final MallProductBean.ProductsBean productsBean, boolean giveToOther) {
        buyProductDialog.showGift(getChildFragmentManager().beginTransaction(), (count) -> {
            // The total is unit price times count, and a non-empty, nonzero discount price
            // replaces the unit price; for example, price 100, discount 80 and count 3 give 240,
            // while a discount of 0 gives 300.
            int totalCount = Utils.parseIntSafe(productsBean.getPrice()) * count;
            if (!TextUtils.isEmpty(productsBean.getDiscount_price()) && Utils.parseIntSafe(productsBean.getDiscount_price()) != 0) {
                totalCount = Utils.parseIntSafe(productsBean.getDiscount_price()) * count;
            }

            // The product id is copied into a local because the nested callbacks outlive this
            // call.
            final int productId = productsBean.getId();
            // The wallet check gets the computed total; a failed check only closes the buy dialog.
            WalletCheckFragment.showInTransaction((BasicActivity) getActivity(), 2, totalCount, (isSucceed, wallet) -> {
                if (isSucceed) {
                    if (giveToOther) {
                        buyProductDialog.dismiss();
                        // The buy dialog closes first, and the give dialog then reports the chosen
                        // recipient id used to build the give request.
                        giveGoodsDialog.showGiveGoods(getChildFragmentManager(), (id) -> {
                            final HashMap<String, Object> params = ApiUtils.createRequestMap("mall.giveAwayProduct");
                            ComposeUtilsKt.putTwoEntries(productId, params, "id", id, "touid");
                            params.put("num", count);
                            RcProgressDialog.show(getActivity());
                            HttpsUtils.requestWithAction(Constants.indexUrl, "mall.giveAwayProduct", HttpsUtils.HttpMethod.GET, params,
                                    (responseCode, response, reqId, extra) -> {
                                        // Both dialogs close on any response, and only a success
                                        // status shows a toast; failures give no message.
                                        giveGoodsDialog.dismiss();
                                        RcProgressDialog.dismiss();
                                        if (responseCode == 200) {
                                            try {
                                                JSONObject jsonObject = new JSONObject((String) response);
                                                if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                                                    RCToast.showToast(getActivity(), null, null, ArbChatApplication.getResString(R.string.goods_give_to_users_success));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 0, null);
                        }, productsBean.getUrl_front());
                    } else {

                            // Unlike the give request, the buy request also sends the user's uid.
                            final HashMap<String, Object> params = new HashMap<>();
                            params.put("action", "mall.buyProduct");
                            params.put("id", productId);
                            params.put("token", ArbChatApplication.instance.getToken());
                            params.put("uid", ArbChatApplication.instance.getUid());
                            params.put("num", count);
                            RcProgressDialog.show(getActivity());

                            HttpsUtils.requestWithAction(Constants.indexUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, params,
                                    (responseCode, response, reqId, extra) -> {
                                        // The progress dialog closes on every response. A non-200
                                        // response or a failed status closes the buy dialog and
                                        // shows the failure dialog.
                                        RcProgressDialog.dismiss();
                                        if (responseCode == 200) {
                                            try {
                                                JSONObject jsonObject = new JSONObject((String) response);
                                                if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                                                    // buy avatar frame success
                                                    GiftManager.getInstance().fetchWalletInfo((code1, wallet1, pokerFragment, coin) -> balanceText.setText("" + wallet1));
                                                    buyProductDialog.dismiss();
                                                    // pop result dialog
                                                    successDialog.positiveText = ArbChatApplication.getResString(R.string.good);
                                                    successDialog.positiveListener = (dialog, which) -> {
                                                        // invoke use api
                                                        final HashMap<String, Object> params1 = new HashMap<>();
                                                        params1.put("action", "mall.useProduct");
                                                        params1.put("id", productId);
                                                        params1.put("token", ArbChatApplication.instance.getToken());
                                                        // used set to 1 asks the server to apply the product
                                                        // just bought.
                                                        params1.put("used", 1);
                                                        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, params1,
                                                                (responseCode1, response1, reqId1, extra1) -> {
                                                                    if (responseCode1 == 200) {
                                                                        try {
                                                                            JSONObject jsonObject1 = new JSONObject((String) response1);
                                                                            if (JSONUtil.hasStatusWithoutCode(jsonObject1)) {
                                                                                // The room layer is told about the user info change
                                                                                // only while the user is in a room.
                                                                                if (!KRoomCore.getInstance().notInRoom) {
                                                                                    KRoomJNI.notifyUserInfoUpdate();
                                                                                }
                                                                                RCToast.showToast(getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_success));
                                                                            } else {
                                                                                RCToast.showToast(getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_avatar_fail));
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    } else {
                                                                        // A non-200 use response shows the same failure
                                                                        // toast as a failed status.
                                                                        RCToast.showToast(getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_avatar_fail));
                                                                    }
                                                                }, 0, null);
                                                    };
                                                    successDialog.show();
                                                } else {
                                                    buyProductDialog.dismiss();
                                                    failDialog.show();
                                                }
                                            } catch (Exception e) {
                                                // A parse failure dismisses only the progress
                                                // dialog, leaving the buy dialog open without a
                                                // result dialog.
                                                e.printStackTrace();
                                            }
                                        } else {
                                            buyProductDialog.dismiss();
                                            failDialog.show();
                                        }
                                    }, 0, null);
                    }
                } else {
                    // When the wallet check fails the buy dialog closes and no request is sent.
                    buyProductDialog.dismiss();
                }
                // The wallet callback must return a value, and null is that value.
                return null;
            });
        }, giveToOther, productsBean.getId(), productsBean.getUrl_front());
    }
}
