/*
 * Store screen listing products fetched by mall.getMallProductV2 with type 1 in a two-column grid,
 * with a coin balance and buy and give buttons that act on the selected product. onViewCreated
 * builds the views, the reusable dialogs and the list request. The VehicleStoreFragment$ listeners
 * bring each reply back through this fragment's public fields. A purchase runs showPurchaseDialog,
 * the wallet check, then buyGoods or the give dialog. Products with cost_type 1 open an activity
 * web page instead.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.adapter.RvStoreAdapter;
import com.quavovo.hsing.dialog.BuyProductDialogFragment;
import com.quavovo.hsing.dialog.GiveGoodsDialogFragment;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;
import com.quavovo.hsing.views.XButtonConfirmDialog;

import java.util.HashMap;

/**
 * 座驾商城界面
 */
public class VehicleStoreFragment extends BasicFragment implements RvStoreAdapter.OnStoreListenter {

    public static final int DEFAULT_INDEX = 0;
    public View rootView;
    public RecyclerView recyclerView;
    public RvStoreAdapter storeAdapter; // 商品列表
    /**
     * Reused for every preview; onPreviewClick overwrites its fields before each show.
     */
    public ProductPreviewDialogFragment previewDialog;
    public GiveGoodsDialogFragment giveGoodsDialog; // 赠送道具
    public BuyProductDialogFragment buyProductDialog; // 购买道具
    public XButtonConfirmDialog buySuccessDialog; // 购买道具成功
    public RcConfirmDialog buyFailDialog; // 购买道具失败
    /**
     * VehicleStoreFragment$3 writes the coin count here after each wallet fetch.
     */
    public TextView discountPriceView; // 金币余额
    public TextView giveButton;
    public TextView buyButton;
    /**
     * Set only by onSelectClick. It stays null until a product is selected, and both button
     * handlers ignore clicks while it is null.
     */
    public MallProductBean.ProductsBean selectedProduct;
    /**
     * Set once in onViewCreated; together with cost_type 0, it decides whether the give button
     * shows.
     */
    public boolean hasCoupleOrFamily; // 是否有CP/家族信息

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(2));
        // The fragment is the adapter's listener, so taps on the grid reach onPreviewClick and
        // onSelectClick.
        storeAdapter = new RvStoreAdapter(getActivity());
        storeAdapter.listener = this;
        // 设置不可加载更多
        storeAdapter.finishLoadMore(false);
        recyclerView.setAdapter(storeAdapter);

        LinearLayout llBottom = rootView.findViewById(R.id.ll_bottom);
        llBottom.setVisibility(View.VISIBLE);
        // 当前金额
        discountPriceView = rootView.findViewById(R.id.tv_commodity_discount_price);
        giveButton = rootView.findViewById(R.id.tv_give);
        giveButton.setText(ArbChatApplication.getResString(R.string.give));
        giveButton.setOnClickListener(v -> {
            if (selectedProduct != null) {
                showPurchaseDialog(selectedProduct, true);
            }
            // The click is reported to the analytics helper whether or not a product is selected.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        buyButton = rootView.findViewById(R.id.tv_buy);
        buyButton.setText(ArbChatApplication.getResString(R.string.buy));
        buyButton.setOnClickListener(v -> {
            if (selectedProduct != null) {
                // cost_type 1 products open their activity page instead of the purchase dialog;
                // onSelectClick relabels the button for them.
                if (selectedProduct.getCost_type() == 1) {
                    handleActProduct();
                } else {
                    showPurchaseDialog(selectedProduct, false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("action", "mall.getMallProductV2");
        // This runs after buyButton and giveButton are looked up, because VehicleStoreFragment$13
        // selects item 0 through onSelectClick, which writes to both.
        dataMap.put("type", 1);
        dataMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.getMallProductV2", HttpsUtils.HttpMethod.GET, dataMap,
                new VehicleStoreFragment$13(this), 0, null);

        // The dialogs are created once and reused. The result listeners reach them through these
        // fields, so they must exist before any buy or give reply arrives.
        previewDialog = new ProductPreviewDialogFragment();
        giveGoodsDialog = new GiveGoodsDialogFragment(); // 赠送道具
        buyProductDialog = new BuyProductDialogFragment(); // 购买道具
        buySuccessDialog = new XButtonConfirmDialog(getActivity());
        buySuccessDialog.gravity = Gravity.CENTER;
        // Only the message and cancel parts are fixed here; VehicleStoreFragment$9 sets the
        // confirm text and listener before each show.
        buySuccessDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_success_tip);
        buySuccessDialog.cancelText = ArbChatApplication.getResString(R.string.wait);
        buySuccessDialog.cancelListener = new VehicleStoreFragment$4();
        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.gravity = Gravity.CENTER;
        buyFailDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip);
        buyFailDialog.cancelText = ArbChatApplication.getResString(R.string.wait);
        buyFailDialog.cancelListener = new VehicleStoreFragment$5();

        // getMyUserInfo must return non-null here, because its fields are read without a check.
        NewUserInfo myUserInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        this.hasCoupleOrFamily = myUserInfo.cp_info != null || myUserInfo.family != null;

        // Shows the current balance; VehicleStoreFragment$9 repeats this after each successful
        // purchase.
        GiftManager.getInstance().fetchWalletInfo(new VehicleStoreFragment$3(this));
    }

    /**
     * Opens the selected product's act_url in BaseWebViewActivity; the buy button calls it for
     * cost_type 1 products.
     */
    private void handleActProduct() {
        String action = ReportUtil.appName;
        if (selectedProduct != null) {
            Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", selectedProduct.getAct_url());
            startActivity(intent);
        }
    }

    @Override
    public void onPreviewClick(int position) {
        String action = ReportUtil.appName;
        MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) storeAdapter.getItem(position);
        if (item != null) {
            previewDialog.productName = item.getName();
            previewDialog.productInfo = item.getInfo();
            previewDialog.previewType = 5;
            previewDialog.resourceUrl = item.getUrl_resource();
            previewDialog.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public void onSelectClick(int pos) {
        int size = storeAdapter.getListSize();
        for (int i = 0; i < size; i++) {
            MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) storeAdapter.getItem(i);
            if (i == pos) {
                this.selectedProduct = item;
                // The bottom button follows the item. For cost_type 1 it reads as get-by-activity,
                // loses its background, changes text colour and takes wrap-content height;
                // otherwise it is the buy button at 28dp.
                buyButton.setText(ArbChatApplication.getResString(item.getCost_type() == 1 ? R.string.get_by_activity : R.string.buy));
                buyButton.setBackgroundResource(item.getCost_type() == 1 ? 0 : R.drawable.shape_bg_store_buy);
                buyButton.setTextColor(Color.parseColor(item.getCost_type() == 1 ? "#FFBCBBC7" : "#FFFFFFFF"));
                item.setSelect(true);
                LinearLayout.LayoutParams buyButtonLayoutParams = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
                buyButtonLayoutParams.height = item.getCost_type() == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : ViewUtil.dp2px(28.0F);
                // Give shows only for cost_type 0 items when the user has CP or family info; for
                // example, a cost_type 2 item hides it even then.
                giveButton.setVisibility(this.hasCoupleOrFamily && item.getCost_type() == 0 ? View.VISIBLE : View.GONE);
            } else {
                item.setSelect(false);
            }
        }
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * 打开购买道具或赠送道具弹窗
     *
     * @param product 道具商品
     * @param isGive  是否是赠送道具
     */
    public final void showPurchaseDialog(MallProductBean.ProductsBean product, boolean isGive) {
        String action = ReportUtil.appName;
        // The same dialog serves buying and giving. VehicleStoreFragment$6 receives the chosen
        // count and runs the wallet check.
        buyProductDialog.showGift(getChildFragmentManager().beginTransaction(), new VehicleStoreFragment$6(this, product, isGive),
                isGive, product.getId(), product.getUrl_front());
    }

    // 购买道具
    void buyGoods(int count, int productId) {
        // Reached from VehicleStoreFragment$6$1 when its Boolean is true and the dialog was opened
        // for buying; count is the quantity picked in the dialog.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("action", "mall.buyProduct");
        dataMap.put("id", productId);
        dataMap.put("token", ArbChatApplication.instance.getToken());
        dataMap.put("uid", ArbChatApplication.instance.getUid());
        dataMap.put("num", count);
        RcProgressDialog.showProgress(getActivity());
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.buyProduct",
                HttpsUtils.HttpMethod.GET, dataMap, new VehicleStoreFragment$9(this, productId), 0, null);
    }

}
