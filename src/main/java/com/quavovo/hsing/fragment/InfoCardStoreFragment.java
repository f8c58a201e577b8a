/*
 * Shows a two-column grid of store products loaded from the server with request type 8, keeps
 * exactly one product highlighted, and acts on it through a bottom bar with buy and give buttons
 * plus a wallet total. onViewCreated wires the adapter with this fragment as its listener, starts
 * the product request, builds the reusable dialogs and reads the wallet. The selectedProduct field
 * is the state shared between the adapter callbacks and the buttons: onSelectClick sets it and
 * restyles the buttons, and the click handlers read it. showPurchaseDialog then chains several
 * steps: a count chosen in the buy dialog, a price, a wallet check, and finally either a give
 * request or a buy request whose success dialog can send a use request.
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

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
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

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.json.JSONObject;
import unnamed.ComposeUtilsKt;

public class InfoCardStoreFragment extends BasicFragment implements RvStoreAdapter.OnStoreListenter {

    public static final int DEFAULT_ID = 0;
    /**
     * Kept from onCreateView because onViewCreated finds every child view through this root rather
     * than through its view parameter.
     */
    public View rootView;
    public RecyclerView recyclerView;
    public RvStoreAdapter adapter;
    public RcConfirmDialog buyFailDialog;
    public ProductPreviewDialogFragment previewDialog;
    public XButtonConfirmDialog buySuccessDialog;
    public BuyProductDialogFragment buyDialog;
    public GiveGoodsDialogFragment giveDialog;
    /**
     * Null until the product list has loaded and onSelectClick has run, and null again only if the
     * view is rebuilt; both button handlers do nothing while it is null.
     */
    public MallProductBean.ProductsBean selectedProduct;
    public TextView buyButton;
    public TextView giveButton;
    /**
     * Computed once in onViewCreated from the current user's info; together with the product's
     * cost type it decides whether the give button is visible.
     */
    public boolean hasCpOrFamily;
    /**
     * Shows the wallet total, filled when the view is created and refreshed again after each
     * successful purchase.
     */
    public TextView walletAmountView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Two products per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new RvStoreAdapter(getActivity());
        // Routes the adapter's preview and select callbacks to onPreviewClick and onSelectClick in
        // this fragment.
        adapter.listener = this;
        adapter.finishLoadMore(false);
        recyclerView.setAdapter(adapter);

        LinearLayout ll_bottom = rootView.findViewById(R.id.ll_bottom);
        // The bottom bar holding the wallet total and both buttons is made visible here.
        ll_bottom.setVisibility(View.VISIBLE);
        walletAmountView = rootView.findViewById(R.id.tv_commodity_discount_price);

        giveButton = rootView.findViewById(R.id.tv_give);
        giveButton.setText(ArbChatApplication.getResString(R.string.give));
        giveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving needs a selected product; the purchase dialog opens in give mode, so the
                // flow in showPurchaseDialog ends with the user picker instead of a buy request.
                if (selectedProduct != null) {
                    if (selectedProduct != null) {
                        showPurchaseDialog(selectedProduct, true);
                    }
                }
                // The click is tracked after handling, including clicks made while no product is
                // selected.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        buyButton = rootView.findViewById(R.id.tv_buy);
        buyButton.setText(ArbChatApplication.getResString(R.string.buy));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedProduct != null) {
                    // A product with cost type 1 is not bought here; its act_url opens in the web
                    // view activity, which matches onSelectClick relabelling the button for that
                    // cost type. Any other cost type goes through the purchase dialog in buy mode.
                    if (selectedProduct.getCost_type() == 1) {
                        String name = ReportUtil.appName;
                        if (selectedProduct != null) {
                            Intent intent =
                                    new Intent(getContext(), BaseWebViewActivity.class);
                            intent.putExtra("base_webview_url",
                                    selectedProduct.getAct_url());
                            startActivity(intent);
                        }
                    } else {
                        if (selectedProduct != null) {
                            showPurchaseDialog(selectedProduct, false);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The list request carries the action name, product type 8 and the session token; the same
        // type 8 is later passed to the preview dialog.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("action", "mall.getMallProductV2");
        paramsMap.put("type", 8);
        paramsMap.put("token", ArbChatApplication.instance.getToken());
        String url = com.quavovo.hsing.utils.Constants.indexUrl;
        HttpsUtils.requestWithAction(url, "mall.getMallProductV2", HttpsUtils.HttpMethod.GET,
                paramsMap,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int resultCode, Object obj, int errCode,
                            Object errMsg) {
                        String result = (String) obj;
                        // A non-200 result is ignored, so the grid stays empty, selectedProduct
                        // stays null and both buttons do nothing.
                        if (resultCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A response without a success status is also ignored, with the
                                // same result as a failed request.
                                if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                                    JSONObject data = JSONUtil.getResponseData(jsonObject);
                                    MallProductBean mallProductBean =
                                            JsonParser.parseFromString(MallProductBean.class,
                                                    data.toString());
                                    List<MallProductBean.ProductsBean> productList =
                                            mallProductBean.getProducts();
                                    // A null product list leaves the adapter untouched; an empty
                                    // list is still passed in, replacing the data with nothing and
                                    // selecting nothing.
                                    if (productList != null) {
                                        if (productList.size() > 0) {//如果有商品
                                            // The first item is flagged before replaceData so that
                                            // it is highlighted as soon as the grid draws.
                                            productList.get(0).setSelect(true);//初始状态第一个高亮显示
                                        }
                                        adapter.replaceData(productList);
                                        if (productList.size() > 0) {
                                            // Selecting position 0 also sets selectedProduct and
                                            // styles the buy and give buttons for the first item,
                                            // which the flag alone does not do.
                                            onSelectClick(0);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure is only logged, leaving the screen as if no
                                // products had arrived.
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);

        // All dialogs are created once per view and reused; their fields are overwritten on each
        // use, so later code only fills in and shows them.
        previewDialog = new ProductPreviewDialogFragment();
        buyDialog = new BuyProductDialogFragment();
        giveDialog = new GiveGoodsDialogFragment();
        // The success dialog gets its fixed message and left button here; its right button text
        // and listener are set in showPurchaseDialog after each purchase, because they depend on
        // the product just bought.
        buySuccessDialog = new XButtonConfirmDialog(getActivity());
        buySuccessDialog.messageGravity = Gravity.CENTER;
        buySuccessDialog.message =
                ArbChatApplication.getResString(R.string.store_confirm_buy_success_tip);
        buySuccessDialog.leftButtonText = ArbChatApplication.getResString(R.string.wait);
        buySuccessDialog.leftButtonListener =
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog RcDialog, int whichButton) {
                        RcDialog.dismiss();
                    }
                };
        // The failure dialog is fully configured here and is only shown later, by the buy flow.
        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.messageGravity = Gravity.CENTER;
        buyFailDialog.message =
                ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip);
        buyFailDialog.leftButtonText = ArbChatApplication.getResString(R.string.wait);
        buyFailDialog.leftButtonListener =
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog RcDialog, int whichButton) {
                        RcDialog.dismiss();
                    }
                };
        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        // True when the user has either CP info or a family. It is read only at creation, so a
        // change made later is not reflected until the view is created again.
        hasCpOrFamily = userInfo.cp_info != null || userInfo.family != null;
        // The wallet result code is not checked; whatever total the callback reports is displayed.
        GiftManager.getInstance().fetchWalletInfo(new GiftManager.IWalletCallback() {
            @Override
            public void onWalletInfo(int resultCode, int totalValue, int diamondValue,
                                     String diamondLabel) {
                // The int is concatenated into a string because TextView.setText(int) would treat
                // the number as a resource id.
                walletAmountView.setText("" + totalValue);
            }
        });
    }

    @Override
    public void onPreviewClick(int position) {
        String name = ReportUtil.appName;
        MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) adapter.getItem(position);
        if (item != null) {
            String itemName = item.getName();
            String itemInfo = item.getInfo();
            String itemResource = item.getUrl_resource();
            previewDialog.productName = itemName;
            previewDialog.productInfo = itemInfo;
            previewDialog.previewType = 8;
            previewDialog.resourceUrl = itemResource;
            previewDialog.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public void onSelectClick(int position) {
        for (int i = 0; i < adapter.getListSize(); i++) {
            MallProductBean.ProductsBean item = (MallProductBean.ProductsBean) adapter.getItem(i);
            if (i == position) {
                this.selectedProduct = item;
                // For cost type 1 the button reads get_by_activity, has no background, uses grey
                // text and wraps its content in height. For any other cost type it reads buy, uses
                // the store buy shape, white text and a height of 28 dp.
                buyButton.setText(ArbChatApplication.getResString(item.getCost_type() == 1 ? R.string.get_by_activity : R.string.buy));
                buyButton.setBackgroundResource(
                        item.getCost_type() == 1 ? 0 : R.drawable.shape_bg_store_buy);
                buyButton.setTextColor(Color.parseColor(item.getCost_type() == 1 ? "#FFBCBBC7" : "#FFFFFFFF"));

                ((LinearLayout.LayoutParams)buyButton.getLayoutParams()).height = item.getCost_type() == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : ViewUtil.dpToPx(28.0F);
                // The give button shows only when the user has CP info or a family and the product
                // has cost type 0. A cost type other than 0 or 1 therefore gets the buy styling
                // but no give button.
                giveButton.setVisibility(hasCpOrFamily && item.getCost_type() == 0 ? View.VISIBLE : View.GONE);
                item.setSelect(true);
            } else {
                item.setSelect(false);
            }
        }
        // A full refresh is used because two rows change state, the old selection and the new one.
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the buy dialog for item in buy or give mode and handles the count it returns. For
     * example, price "10", discount "8" and count 3 give a full price of 30 and a charged price of
     * 24. That price goes to the wallet check. If the check passes, give mode opens the user
     * picker and buy mode sends the purchase request; if it fails, only the buy dialog closes.
     */
    public final void showPurchaseDialog(MallProductBean.ProductsBean item, boolean give) {
        String name = ReportUtil.appName;
        buyDialog.showGift(getChildFragmentManager().beginTransaction(),
                new BuyProductDialogFragment.BuyGoodsListener() {
            @Override
            public void onBuy(final int count) {
                // The full price is the unit price times the count.
                int diamondPrice = Utils.parseIntSafe(item.getPrice()) * count;
                int realPrice = diamondPrice;
                // The discount replaces the full price only when it is non-empty and parses to a
                // non-zero value; an empty or zero discount keeps the full price.
                if (!TextUtils.isEmpty(item.getDiscount_price()) && Utils.parseIntSafe(
                        item.getDiscount_price()) != 0) {
                    realPrice = Utils.parseIntSafe(item.getDiscount_price()) * count;
                }
                // Copied into a final local so the wallet callback can use it.
                final int price = realPrice;
                // The host activity is cast to BasicActivity, so hosting this fragment in any
                // other activity throws ClassCastException when a count is confirmed.
                WalletCheckFragment.showInTransaction((BasicActivity)
                                getActivity(),
                        2, price, new Function2<Boolean, Integer, Unit>() {
                             @Override
                             public Unit invoke(Boolean isSameTotal, Integer newTotal) {
                                 if (isSameTotal) {
                                     if (give) {
                                         // In give mode the buy dialog closes before the user
                                         // picker opens, and the id and front image are captured
                                         // for the give request.
                                         buyDialog.dismiss();
                                         final int pId = item.getId();
                                         String vehicleImageUrl = item.getUrl_front();
                                         giveDialog.showGiveGoods(getChildFragmentManager(),
                                                 new GiveGoodsDialogFragment.GiveGoodsListener() {
                                                     @Override
                                                     public void onUserSelected(final int user) {
                                                         // The give request is built by the request-map
                                                         // helper with the product id and the chosen user,
                                                         // and the count is added as num.
                                                         HashMap<String, Object> paramsMap =
                                                                 ApiUtils.createRequestMap(
                                                                         "mall.giveAwayProduct");
                                                         ComposeUtilsKt.putTwoEntries(
                                                                 pId, paramsMap, "id",
                                                                 user,
                                                                 "touid");
                                                         paramsMap.put("num", count);
                                                         // A progress dialog covers the request and is
                                                         // dismissed in the callback, whatever the result.
                                                         RcProgressDialog.show(getActivity());
                                                         String url = com.quavovo.hsing.utils.Constants.indexUrl;
                                                         HttpsUtils.requestWithAction(url,
                                                                 "mall.giveAwayProduct",
                                                                 HttpsUtils.HttpMethod.GET,
                                                                 paramsMap,
                                                                 new HttpsUtils.OnHttpsRequestListener() {
                                                                     @Override
                                                                     public void onResult(
                                                                             int resultCode,
                                                                             Object obj,
                                                                             int errCode,
                                                                             Object errMsg) {
                                                                         String result =
                                                                                 (String) obj;
                                                                         // Both the picker and the progress dialog close
                                                                         // before the result is checked, so a failed give
                                                                         // leaves no dialog open and shows no message; only a
                                                                         // success shows a toast.
                                                                         giveDialog.dismiss();
                                                                         RcProgressDialog.dismissProgress();
                                                                         if (resultCode == 200) {
                                                                             try {
                                                                                 JSONObject jsonObject =
                                                                                         new JSONObject(
                                                                                                 result);
                                                                                 if (JSONUtil.hasStatusWithoutCode(
                                                                                         jsonObject)) {
                                                                                     RCToast.showToast(
                                                                                             getActivity(),
                                                                                             null, null,
                                                                                             ArbChatApplication.getResString(
                                                                                                     R.string.goods_give_to_users_success));
                                                                                 }
                                                                             } catch (Exception e) {
                                                                                 // A parse failure is only logged.
                                                                                 e.printStackTrace();
                                                                             }
                                                                         }
                                                                     }
                                                                 }, 0, null);
                                                     }
                                                 }, vehicleImageUrl);
                                     } else {
                                         // The buy request, unlike the give request, also sends
                                         // the user's uid.
                                         int id = item.getId();
                                         HashMap<String, Object> paramsMap = new HashMap<>();
                                         paramsMap.put("action", "mall.buyProduct");
                                         paramsMap.put("id", id);
                                         paramsMap.put("token",
                                                 ArbChatApplication.instance.getToken());
                                         paramsMap.put("uid",
                                                 ArbChatApplication.instance.getUid());
                                         paramsMap.put("num", count);
                                         String url = com.quavovo.hsing.utils.Constants.indexUrl;
                                         HttpsUtils.requestWithAction(url, "mall.buyProduct",
                                                 HttpsUtils.HttpMethod.GET, paramsMap,
                                                 new HttpsUtils.OnHttpsRequestListener() {
                                                     @Override
                                                     public void onResult(int resultCode,
                                                                          Object obj,
                                                                          int errCode,
                                                                          Object errMsg) {
                                                         String result = (String) obj;
                                                         // On a non-200 result or a failed status the buy
                                                         // dialog closes and the failure dialog shows; a parse
                                                         // error shows nothing.
                                                         if (resultCode == 200) {
                                                             try {
                                                                 JSONObject jsonObject =
                                                                         new JSONObject(
                                                                                 result);
                                                                 // On success the wallet total is fetched again so
                                                                 // that the bottom bar shows the reduced balance.
                                                                 if (JSONUtil.hasStatusWithoutCode(
                                                                         jsonObject)) {
                                                                     //刷新金额
                                                                     GiftManager.getInstance().fetchWalletInfo(new GiftManager.IWalletCallback() {
                                                                         @Override
                                                                         public void onWalletInfo(int resultCode, int totalValue, int diamondValue, String diamondLabel) {
                                                                             walletAmountView.setText("" + totalValue);
                                                                         }
                                                                     });
                                                                     buyDialog.dismiss();
                                                                     // The right button is reassigned on every successful
                                                                     // purchase so that its listener captures the id of
                                                                     // the product just bought.
                                                                     buySuccessDialog.rightButtonText =
                                                                             ArbChatApplication.getResString(R.string.good);
                                                                     buySuccessDialog.rightButtonListener =
                                                                             new GTDialogInterface.OnClickListener() {
                                                                                 @Override
                                                                                 public void onButtonClick(
                                                                                         RcDialog RcDialog,
                                                                                         int whichButton) {
                                                                                     String name = ReportUtil.appName;
                                                                                     HashMap<String, Object>
                                                                                             paramsMap = new HashMap<>();
                                                                                     // The use request sends the same product id with
                                                                                     // used set to 1.
                                                                                     paramsMap.put("action", "mall.useProduct");
                                                                                     paramsMap.put("id", id);
                                                                                     paramsMap.put("token", ArbChatApplication.instance.getToken());
                                                                                     paramsMap.put("used", 1);
                                                                                     String url = Constants.indexUrl;
                                                                                     HttpsUtils.requestWithAction(
                                                                                             url, "mall.useProduct", HttpsUtils.HttpMethod.GET,
                                                                                             paramsMap, new HttpsUtils.OnHttpsRequestListener() {
                                                                                                 @Override
                                                                                                 public void onResult(int resultCode, Object obj, int errCode, Object errMsg) {
                                                                                                     String result = (String) obj;
                                                                                                     // A non-200 result and a failed status both show the
                                                                                                     // fail toast; a parse error shows no toast.
                                                                                                     if (resultCode == 200) {
                                                                                                         try {
                                                                                                             JSONObject jsonObject = new JSONObject(result);
                                                                                                             if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                                                                                                                 RCToast.showToast(getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_success));
                                                                                                             } else {
                                                                                                                 RCToast.showToast(getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_avatar_fail));
                                                                                                             }
                                                                                                         } catch (Exception e) {
                                                                                                             e.printStackTrace();
                                                                                                         }
                                                                                                     } else {
                                                                                                         RCToast.showToast(getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_avatar_fail));
                                                                                                     }
                                                                                                 }
                                                                                             }, 0, null);
                                                                                 }
                                                                             };
                                                                     // Shown only after the wallet refresh has started
                                                                     // and the buy dialog has closed.
                                                                     buySuccessDialog.show();
                                                                 } else {
                                                                     buyDialog.dismiss();
                                                                     buyFailDialog.show();
                                                                 }
                                                             } catch (Exception e) {
                                                                 // A parse failure is only logged and leaves the buy
                                                                 // dialog open.
                                                                 e.printStackTrace();
                                                             }
                                                         } else {
                                                             buyDialog.dismiss();
                                                             buyFailDialog.show();
                                                         }
                                                     }
                                                 }, 0, null);
                                     }
                                 } else {
                                     // When the wallet check does not pass, no request is sent and
                                     // only the buy dialog closes.
                                     buyDialog.dismiss();
                                 }
                                 // Returning null is allowed here because the Kotlin Unit return
                                 // type is not checked on the Java side.
                                 return null;
                             }
                        });
            }
        }, give, item.getId(), item.getUrl_front());
    }
}
