/*
 * Shows store products from the server in a two-column grid, keeps one product selected and runs
 * buying, giving and previewing for it. onViewCreated wires the views, starts the product request
 * and a wallet fetch, and builds the dialogs that later calls reuse. When the products arrive, the
 * first one is selected through onSelectClick, which sets selectedProduct and restyles the bottom
 * buttons. The give and buy buttons act on selectedProduct: a cost type 1 product opens its
 * activity page in a web view, and any other goes through showBuyDialog, which confirms quantity
 * and payment before sending the buy or give request.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.RvStoreAdapter;
import com.quavovo.hsing.dialog.BuyProductDialogFragment;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.GiveGoodsDialogFragment;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.XButtonConfirmDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.ComposeUtilsKt;

/**
 * Registered as the adapter's listener, so taps on grid cells come back as onSelectClick and
 * onPreviewClick with the cell position.
 */
public class ShowStoreFragment extends BasicFragment implements RvStoreAdapter.OnStoreListenter {

    public View rootView;
    public RecyclerView recyclerView;
    public TextView giveButton;
    public TextView buyButton;
    public RvStoreAdapter storeAdapter;
    public TextView discountPriceText;
    /**
     * Null until a product is selected; both bottom button handlers ignore taps while it is null,
     * for example when the server returns an empty list.
     */
    public MallProductBean.ProductsBean selectedProduct;
    /**
     * Each dialog is created once in onViewCreated and reused for every preview, purchase and
     * gift.
     */
    public BuyProductDialogFragment buyProductDialog;
    public ProductPreviewDialogFragment previewDialog;
    public GiveGoodsDialogFragment giveGoodsDialog;
    /**
     * Its right button listener is replaced on each successful purchase, so it always acts on the
     * product id of the latest purchase.
     */
    public XButtonConfirmDialog buySuccessDialog;
    public RcConfirmDialog buyFailDialog;
    /**
     * Set from the current user's info in onViewCreated and read on every selection to decide
     * whether the give button is shown.
     */
    public boolean hasCpOrFamily;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Two products per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        storeAdapter = new RvStoreAdapter(getActivity());
        storeAdapter.listener = this;
        storeAdapter.finishLoadMore(false);
        recyclerView.setAdapter(storeAdapter);

        LinearLayout bottomLinearLayout = rootView.findViewById(R.id.ll_bottom);
        bottomLinearLayout.setVisibility(View.VISIBLE);
        discountPriceText = rootView.findViewById(R.id.tv_commodity_discount_price);
        giveButton = rootView.findViewById(R.id.tv_give);
        giveButton.setText(ArbChatApplication.getResString(R.string.give));
        giveButton.setOnClickListener(v -> {
            // Giving always goes through the quantity dialog, whatever the product's cost type.
            if (selectedProduct != null) {
                showBuyDialog(selectedProduct, true);
            }
        });
        buyButton = rootView.findViewById(R.id.tv_buy);
        buyButton.setText(ArbChatApplication.getResString(R.string.buy));
        buyButton.setOnClickListener(v -> {
            if (selectedProduct != null) {
                // Cost type 1 products are obtained through an activity page, not bought, so the
                // tap opens that page instead of the buy dialog.
                if (selectedProduct.getCost_type() == 1) {
                    startFreeProduct();
                } else {
                    showBuyDialog(selectedProduct, false);
                }
            }
        });
        // The request is asynchronous; its callback fills the adapter and selects the first
        // product.
        requestStoreCommodity();
        previewDialog = new ProductPreviewDialogFragment();
        buyProductDialog = new BuyProductDialogFragment();
        giveGoodsDialog = new GiveGoodsDialogFragment();
        // The success and failure dialogs get a fixed centered message and a left button that only
        // dismisses; the success dialog's right button is set later, per purchase, in
        // showBuyDialog.
        buySuccessDialog = new XButtonConfirmDialog(getActivity());
        buySuccessDialog.messageGravity = Gravity.CENTER;
        buySuccessDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_success_tip);
        buySuccessDialog.leftButtonText = ArbChatApplication.getResString(R.string.wait);
        buySuccessDialog.leftButtonListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int button) {
                dialog.dismiss();
            }
        };
        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.messageGravity = Gravity.CENTER;
        buyFailDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip);
        buyFailDialog.leftButtonText = ArbChatApplication.getResString(R.string.wait);
        buyFailDialog.leftButtonListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int button) {
                dialog.dismiss();
            }
        };
        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        // True when either cp_info or family is present.
        hasCpOrFamily = (userInfo.cp_info != null || userInfo.family != null);
        // Once wallet info arrives, the callback writes the balance into discountPriceText.
        GiftManager.getInstance().fetchWalletInfo(new MyWalletIWalletCallback(this));
    }

    @Override
    public void onSelectClick(int position) {
        // Walks every item so that only the item at position stays selected and all others are
        // cleared; if position is out of range, every item is cleared but selectedProduct keeps
        // its previous value.
        for (int i = 0; i < storeAdapter.getListSize(); i++) {
            MallProductBean.ProductsBean productsBean = (MallProductBean.ProductsBean) storeAdapter.getItem(i);
            if (i == position) {
                selectedProduct = productsBean;
                // For cost type 1 the buy button becomes a plain label: activity text, no
                // background, grey text and wrap-content height; otherwise it shows buy text, the
                // store background, white text and a 28dp height.
                buyButton.setText(ArbChatApplication.getResString(productsBean.getCost_type() == 1 ? R.string.get_by_activity : R.string.buy));
                buyButton.setBackgroundResource(productsBean.getCost_type() == 1 ? 0 : R.drawable.shape_bg_store_buy);
                buyButton.setTextColor(Color.parseColor(productsBean.getCost_type() == 1 ? "#FFBCBBC7" : "#FFFFFFFF"));
                productsBean.setSelect(true);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
                params.height = productsBean.getCost_type() == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewUtil.dpToPx(28);
                // Example: cost type 0 with hasCpOrFamily true shows the give button; cost type 1,
                // or a user with neither entry, hides it.
                giveButton.setVisibility(hasCpOrFamily && productsBean.getCost_type() == 0 ? View.VISIBLE : View.GONE);
            } else {
                productsBean.setSelect(false);
            }
        }
        // A full refresh redraws both the newly selected cell and the one that lost its selection.
        storeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPreviewClick(int position) {

        String tag = ReportUtil.TAG;
        MallProductBean.ProductsBean productsBean = (MallProductBean.ProductsBean) storeAdapter.getItem(position);
        // A null item from the adapter skips the preview.
        if (productsBean != null) {
            previewDialog.productName = productsBean.getName();
            previewDialog.productInfo = productsBean.getInfo();
            // The fixed preview type 7 is passed as is along with the product's name, info and
            // resource url.
            previewDialog.previewType = 7;
            previewDialog.resourceUrl = productsBean.getUrl_resource();
            previewDialog.show(getChildFragmentManager(), "");
        }
    }

    /**
     * The quantity dialog calls back with the chosen amount, which is priced and checked through
     * WalletCheckFragment before the give or buy request is sent. isGive picks the path, and the
     * product id and front image are also handed to the dialog.
     */
    public void showBuyDialog(MallProductBean.ProductsBean productsBean, boolean isGive) {
        String tag = ReportUtil.TAG;
        buyProductDialog.showGift(getChildFragmentManager().beginTransaction(), amount -> {
            int originPrice = Utils.parseIntSafe(productsBean.getPrice()) * amount;
            // The discount price wins when it is non-empty and not zero. Example: price "10",
            // discount "8", amount 3 gives 24; with the discount empty or "0" the total is the
            // original 10 × 3 = 30.
            int totalPrice = !TextUtils.isEmpty(productsBean.getDiscount_price()) && Utils.parseIntSafe(productsBean.getDiscount_price()) != 0 ? Utils.parseIntSafe(productsBean.getDiscount_price()) * amount : originPrice;
            // The check runs with type 2 and the total price; when its callback reports failure,
            // the buy dialog is only closed.
            WalletCheckFragment.showInTransaction((BasicActivity) getActivity(), 2, totalPrice, (success, balance) -> {
                if (success) {
                    if (isGive) {
                        // The quantity dialog closes before the recipient picker opens; amount,
                        // productId and the icon stay captured for the picker's callback.
                        buyProductDialog.dismiss();
                        int productId = productsBean.getId();
                        final String icon_url = productsBean.getUrl_front();
                        giveGoodsDialog.showGiveGoods(getChildFragmentManager(), uid -> {
                            // Starts from the map ApiUtils builds for this action; putTwoEntries
                            // receives the product id and the picked uid with the keys id and
                            // touid, then the quantity is added.
                            HashMap<String, Object> paramMap = ApiUtils.createRequestMap("mall.giveAwayProduct");
                            ComposeUtilsKt.putTwoEntries(productId, paramMap, "id", uid, "touid");
                            paramMap.put("num", amount);

                            RcProgressDialog.show(getActivity());
                            HttpsUtils.requestWithAction(Constants.indexUrl, "mall.giveAwayProduct", HttpsUtils.HttpMethod.GET,
                                    paramMap, (resultCode, response, errOrWhat, ext) -> {
                                        // Both dialogs close whatever the result; only a success
                                        // status shows a toast, and other outcomes show nothing.
                                        giveGoodsDialog.dismiss();
                                        RcProgressDialog.dismiss();
                                        if (resultCode == 200) {
                                            try {
                                                JSONObject jsonObject = new JSONObject((String) response);
                                                if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                                                    RCToast.showToast(ShowStoreFragment.this.getActivity(), null, null, ArbChatApplication.getResString(R.string.goods_give_to_users_success));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 0, null);
                        }, icon_url);
                    } else {
                        int productId = productsBean.getId();
                        // The map is built by hand with action, product id, token, uid and
                        // quantity, sent as GET parameters.
                        HashMap<String, Object> paramMap = new HashMap<>();
                        paramMap.put("action", "mall.buyProduct");
                        paramMap.put("id", productId);
                        paramMap.put("token", ArbChatApplication.instance.getToken());
                        paramMap.put("uid", ArbChatApplication.instance.getUid());
                        paramMap.put("num", amount);
                        RcProgressDialog.show(getActivity());
                        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, paramMap, (resultCode, response, errOrWhat, ext) -> {
                            RcProgressDialog.dismiss();
                            if (resultCode == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject((String) response);
                                    if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                                        // Fetching the wallet again updates the balance text after
                                        // the charge.
                                        GiftManager.getInstance().fetchWalletInfo(new MyWalletIWalletCallback(ShowStoreFragment.this));
                                        buyProductDialog.dismiss();
                                        buySuccessDialog.rightButtonText = ArbChatApplication.getResString(R.string.good);
                                        // Confirming on the success dialog marks the bought
                                        // product as used through mall.useProduct with used set to
                                        // 1, then toasts success or failure.
                                        buySuccessDialog.rightButtonListener = new GTDialogInterface.OnClickListener() {
                                            @Override
                                            public void onButtonClick(RcDialog dialog, int button) {
                                                String tag = ReportUtil.TAG;
                                                HashMap<String, Object> paramMap = new HashMap<>();
                                                paramMap.put("action", "mall.useProduct");
                                                paramMap.put("id", productId);
                                                paramMap.put("token", ArbChatApplication.instance.getToken());
                                                paramMap.put("used", 1);
                                                HttpsUtils.requestWithAction(Constants.indexUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, paramMap,
                                                        (resultCode1, response1, errOrWhat, ext) -> {
                                                            // A non-200 code and a failure status both show the
                                                            // same failure toast; a parse error only logs.
                                                            if (resultCode1 == 200) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject((String) response1);
                                                                    if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                                                                        RCToast.showToast(ShowStoreFragment.this.getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_success));
                                                                    } else {
                                                                        RCToast.showToast(ShowStoreFragment.this.getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_avatar_fail));
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                RCToast.showToast(ShowStoreFragment.this.getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_avatar_fail));
                                                            }
                                                        }, 0, null);
                                            }

                                        };
                                        buySuccessDialog.show();
                                    } else {
                                        // A response that parses but lacks a success status closes
                                        // the buy dialog and shows the failure dialog.
                                        buyProductDialog.dismiss();
                                        buyFailDialog.show();
                                    }
                                } catch (Exception e) {
                                    // A parse error is only logged, so the buy dialog stays open
                                    // and no result dialog appears.
                                    e.printStackTrace();
                                }
                            } else {
                                // Any code other than 200 is treated as a failed purchase.
                                buyProductDialog.dismiss();
                                buyFailDialog.show();
                            }
                        }, 0, null);
                    }
                } else {
                    // The payment check did not succeed, so the flow stops here with no request
                    // sent.
                    buyProductDialog.dismiss();
                }
                // The check's callback type expects a return value, and nothing is passed back.
                return null;
            });
        }, isGive, productsBean.getId(), productsBean.getUrl_front());
    }

    private void startFreeProduct() {
        String tag = ReportUtil.TAG;
        if (selectedProduct != null) {
            Intent toHtml = new Intent(getContext(), BaseWebViewActivity.class);
            // The product's activity url goes to the web view under the base_webview_url key.
            toHtml.putExtra("base_webview_url", selectedProduct.getAct_url());
            startActivity(toHtml);
        }
    }

    private void requestStoreCommodity() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("action", "mall.getMallProductV2");
        // Fixed type 5 and the user's token are sent as GET parameters.
        paramMap.put("type", 5);
        paramMap.put("token", ArbChatApplication.instance.getToken());

        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.getMallProductV2", HttpsUtils.HttpMethod.GET,
                paramMap, (resultCode, response, errOrWhat, ext) -> {
                    // Non-200 responses, failure statuses and parse errors all leave the grid
                    // empty without any message.
                    if (resultCode == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) response);
                            // 请求成功
                            if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                                String responseData = JSONUtil.getResponseData(jsonObject).toString();
                                // Parses the response data section into the bean and takes its
                                // product list.
                                MallProductBean mallProductBean = JsonParser.parseFromString(MallProductBean.class, responseData);
                                List<MallProductBean.ProductsBean> productsBeans = mallProductBean.getProducts();
                                if (productsBeans != null) {
                                    if (productsBeans.size() > 0) {
                                        // The first product is marked selected before it reaches
                                        // the adapter, so the first cell appears selected.
                                        productsBeans.get(0).setSelect(true);
                                    }
                                    // An empty list still replaces the data; with no items nothing
                                    // is selected and selectedProduct stays null.
                                    storeAdapter.replaceData(productsBeans);
                                    if (productsBeans.size() > 0) {
                                        // Running the selection handler for the first item sets
                                        // selectedProduct and the button state, just as if the
                                        // user had tapped that cell.
                                        onSelectClick(0);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, null);

    }

    /**
     * 将钱包余额显示到价格文本上
     */
    static class MyWalletIWalletCallback implements GiftManager.IWalletCallback {
        /**
         * Holds a direct reference to the fragment, whose discountPriceText must already be set up
         * when the callback runs.
         */
        private final ShowStoreFragment fragment;

        MyWalletIWalletCallback(ShowStoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onWalletInfo(int code, int balance, int bagType, String rmbDes) {
            // Only the balance is used; code, bagType and rmbDes are ignored. Joining with the
            // empty string turns the int into text, so a balance of 1500 shows as "1500".
            fragment.discountPriceText.setText("" + balance);
        }
    }


}
