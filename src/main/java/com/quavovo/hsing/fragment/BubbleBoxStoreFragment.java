/*
 * Shows bubble-box shop products in a two-column grid, lets the user pick one, and then buys it,
 * gives it to another user or opens an activity page for it. onViewCreated wires the bottom
 * buttons, requests the product list over HTTP and fetches the wallet balance. The list callback
 * selects the first item through onSelectClick, which keeps the single selectedProduct that both
 * buttons act on. Buying and giving both go through showPurchaseDialog, which prices the chosen
 * quantity and runs a wallet check before calling buyBubbleBox or giveBubbleBox. After a
 * successful purchase, a dialog's confirm button calls usrProduct through GoodListener.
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
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.XButtonConfirmDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The adapter reports item taps back through onPreviewClick and onSelectClick, so this fragment
 * owns the selection state, not the adapter.
 */
public class BubbleBoxStoreFragment extends BasicFragment implements RvStoreAdapter.OnStoreListenter{
    public View rootView;
    /**
     * Position of the item selected by default once the list loads; it is used as a list index,
     * not as a count.
     */
    public static final int emptyInt = 0;
    public RecyclerView recyclerView;
    public RvStoreAdapter storeAdapter;
    public ProductPreviewDialogFragment previewDialog;//资源预览
    public TextView discountPriceView;//用户钱包余额
    public TextView giveButton;//赠送按钮
    public TextView buyButton;//购买按钮
    /**
     * Set only by onSelectClick, so it stays null until a non-empty list has loaded, and both
     * bottom buttons do nothing before then.
     */
    public MallProductBean.ProductsBean selectedProduct;//选中的气泡框
    /**
     * This dialog and the ones below are created once in onViewCreated and reused for every
     * purchase, so any per-purchase setting must be assigned again before each show.
     */
    public BuyProductDialogFragment buyDialog;//购买弹窗
    public GiveGoodsDialogFragment giveDialog;//赠送弹窗
    public XButtonConfirmDialog successDialog;//购买成功 提示弹窗
    public RcConfirmDialog failDialog;//购买失败 提示弹窗

    /**
     * True when the cached user info has a cp_info or family entry; onSelectClick reads it to
     * decide whether the give button shows. It is computed once per view creation, so a later
     * change to that info is not seen until the view is rebuilt.
     */
    public boolean hasCpOrFamily;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_vehicle_store,container,false);
        return rootView;
    }
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView=(RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Two columns per row; the adapter's items fill the grid in order.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        storeAdapter=new RvStoreAdapter(getActivity());
        storeAdapter.listener = this;
        storeAdapter.finishLoadMore(false);
        recyclerView.setAdapter(storeAdapter);
        //底部操作信息
        LinearLayout conBottom=(LinearLayout) rootView.findViewById(R.id.ll_bottom);
        conBottom.setVisibility(View.VISIBLE);
        //显示用户钱包余额信息
        discountPriceView=(TextView) rootView.findViewById(R.id.tv_commodity_discount_price);

        //赠送按钮
        giveButton=(TextView)rootView.findViewById(R.id.tv_give);
        giveButton.setText(ArbChatApplication.getResString(R.string.give));
        giveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving reuses the purchase dialog in gift mode; onSelectClick shows this button
                // only for cost type 0 items when hasCpOrFamily is true.
                if(selectedProduct!=null) {
                    if(selectedProduct!=null){
                        showPurchaseDialog(selectedProduct,true);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //购买按钮
        buyButton=(TextView)rootView.findViewById(R.id.tv_buy);
        buyButton.setText(ArbChatApplication.getResString(R.string.buy));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedProduct!=null){
                    // Cost type 1 items cannot be bought here: the same button, relabelled by
                    // onSelectClick, opens the product's activity page instead.
                    if (selectedProduct.getCost_type() ==1){
                        goHappyActivity();
                    }else {
                        if(selectedProduct!=null){
                            showPurchaseDialog(selectedProduct,false);
                        }
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final HashMap<String,Object> map = new HashMap<>();
        map.put("action", "mall.getMallProductV2");
        map.put("type", 6);
        map.put("token", ArbChatApplication.instance.getToken());
        // Fetches the product list; the fixed type value selects which products the server returns
        // and matches the previewType used in onPreviewClick.
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.getMallProductV2", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int status, Object resData, int requestCode, Object tag) {
                String response=(String) resData;
                if(status==200){
                    try {
                        final JSONObject responseJson = new JSONObject(response);
                        // A non-200 status or an unmarked status leaves the grid empty; a parse
                        // error is only printed.
                        if(JSONUtil.hasStatusWithoutCode(responseJson)){
                            MallProductBean productBean= JsonParser.parseFromString(MallProductBean.class,JSONUtil.getResponseData(responseJson).toString());
                            final List<MallProductBean.ProductsBean> productList=productBean.getProducts();
                            if(productList!=null){
                                if(productList.size()>0){
                                    // The first item is flagged before replaceData so the grid
                                    // draws it selected, then onSelectClick(0) syncs
                                    // selectedProduct and the buttons with it.
                                    productList.get(emptyInt).setSelect(true);
                                }
                                storeAdapter.replaceData(productList);
                                if(productList.size()>0){
                                    onSelectClick(emptyInt);
                                }

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        }, 0, null);
        previewDialog=new ProductPreviewDialogFragment();
        buyDialog=new BuyProductDialogFragment();
        giveDialog=new GiveGoodsDialogFragment();

        //提示信息
        successDialog=new XButtonConfirmDialog(getActivity());
        // Only the negative button is set here; the positive text and listener are filled in by
        // buyBubbleBox after each successful purchase, so they point at the product just bought.
        successDialog.contentGravity = Gravity.CENTER;
        successDialog.content = ArbChatApplication.getResString(R.string.store_confirm_buy_success_tip);
        successDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        successDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        };
        failDialog=new RcConfirmDialog(getActivity());
        failDialog.contentGravity = Gravity.CENTER;
        failDialog.content = ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip);
        failDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        failDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        };
        NewUserInfo myUserInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        // Either entry being non-null is enough; both null hides the give button for every
        // product.
        hasCpOrFamily = (myUserInfo.cp_info != null ||
                myUserInfo.family != null);
        GiftManager.getInstance().fetchWalletInfo(new GiftManager.IWalletCallback() {
            @Override
            public void onWalletInfo(int errCode, int balance, int rose, String vipLevel) {
                // errCode is not checked, so the text is set to whatever balance the callback
                // reports.
                discountPriceView.setText(balance+"");
            }
        });
    }
    /**
     * Opens the quantity dialog for the product, and when the user confirms a quantity i, prices
     * it and checks the wallet. On success the gift path opens the recipient picker and the buy
     * path calls buyBubbleBox; on failure the purchase dialog closes.
     */
    public void showPurchaseDialog(MallProductBean.ProductsBean product, boolean isGift) {
        buyDialog.showGift(getChildFragmentManager().beginTransaction(), new BuyProductDialogFragment.BuyGoodsListener() {
            @Override
            public void onBuy(final int i) {

                // Total at list price; for example, a price of "10" with i = 3 gives 30.
                int originPrice = Utils.parseIntSafe(product.getPrice()) * i;
                int buyPrice;           //如果既有原价又有折扣价 就按折扣价计算
                // A discount price is used only when it is non-empty and parses to a non-zero
                // value; with price "10", discount "8" and i = 3 the charge becomes 24 instead of
                // 30, while a discount of "0" keeps 30.
                if(!TextUtils.isEmpty(product.getDiscount_price())&&Utils.parseIntSafe(product.getDiscount_price())!=0) {
                    buyPrice = Utils.parseIntSafe(product.getDiscount_price()) * i;
                }else {
                    buyPrice = originPrice;
                }

                // The wallet check gets the total for the whole quantity, so the balance is
                // compared against what the user will actually pay.
                WalletCheckFragment.showInTransaction((BasicActivity) getActivity(), 2,buyPrice, new Function2<Boolean, Integer, Unit>() {
                    @Override
                    public Unit invoke(Boolean success, Integer channel) {
                        if (success) {
                            if (isGift) {
                                // On the gift path the purchase dialog closes before the recipient
                                // picker opens; on the buy path it stays open until buyBubbleBox
                                // gets its response.
                                buyDialog.dismiss();
                                final int productId = product.getId();
                                giveDialog.showGiveGoods(getChildFragmentManager(),
                                        new GiveGoodsDialogFragment.GiveGoodsListener() {
                                            @Override
                                            public void onUserSelected(final int userId) {
                                                // The quantity i and product id are captured from
                                                // this confirmation, so the gift uses the amount
                                                // chosen in the purchase dialog.
                                                giveBubbleBox(i,productId, userId);

                                            }
                                        }, product.getUrl_front());
                            } else {
                                buyBubbleBox(i, product.getId());
                            }
                        } else {
                            buyDialog.dismiss();
                        }
                        // Function2 here must return kotlin Unit; from Java, returning null
                        // satisfies that signature.
                        return null;
                    }
                });
            }
        },isGift,product.getId(),product.getUrl_front());
    }

    /**
     * 打开活动页面
     *
     */
    private void goHappyActivity() {
        // Reached only from the buy button for cost type 1 items; the page URL comes from the
        // product's act_url field under the extra key the web view activity reads.
        if(selectedProduct!=null){
            Intent intent=new Intent(getContext(),BaseWebViewActivity.class);
            intent.putExtra("base_webview_url",selectedProduct.getAct_url());
            startActivity(intent);
        }

    }

    /**
     * 购买气泡框
     *
     * @param pId
     */
    private void buyBubbleBox(final int num,final int pId) {
        // The request sends the user's token and uid along with the product id and quantity.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("action", "mall.buyProduct");
        map.put("id", pId);
        map.put("token", ArbChatApplication.instance.getToken());
        map.put("uid",ArbChatApplication.instance.getUid());
        map.put("num", num);
        // On success the balance is refreshed, the purchase dialog closes, and the success dialog
        // offers to use the product. A non-200 status or a failed status closes the purchase
        // dialog and shows the failure dialog.
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int status, Object resData, int requestCode, Object tag) {
                String response=(String) resData;
                if(status==200){
                    try {
                        final JSONObject responseJson = new JSONObject(response);
                        if(JSONUtil.hasStatusWithoutCode(responseJson)){
                            //提示购买成功
                            GiftManager.getInstance().fetchWalletInfo(new GiftManager.IWalletCallback() {
                                @Override
                                public void onWalletInfo(int errCode, int balance, int rose, String vipLevel) {
                                    discountPriceView.setText(balance+"");
                                }
                            });
                            buyDialog.dismiss();
                            // A new GoodListener is attached on each success so the confirm button
                            // uses the id of the product just bought rather than an earlier one.
                            successDialog.positiveText = ArbChatApplication.getResString(R.string.good);
                            successDialog.positiveListener = new BubbleBoxStoreFragment.GoodListener(BubbleBoxStoreFragment.this, pId);
                            successDialog.show();

                        }else{
                            buyDialog.dismiss();
                            failDialog.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    buyDialog.dismiss();
                    failDialog.show();
                }
            }
        }, 0, null);
    }
    /**
     * 使用气泡框
     *
     * @param pId
     */
    private void usrProduct(final int pId) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("action", "mall.useProduct");
        map.put("id", pId);
        map.put("token", ArbChatApplication.instance.getToken());
        // used is sent as 1 so the server marks the product as in use rather than unused.
        map.put("used", 1);
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int status, Object resData, int requestCode, Object tag) {
                String response=(String) resData;
                if(status==200){
                    try {
                        final JSONObject responseJson = new JSONObject(response);
                        if(JSONUtil.hasStatusWithoutCode(responseJson)){
                            //展示使用成功
                            RCToast.showToast(getActivity(),null ,null,ArbChatApplication.getResString(R.string.use_product_success));
                        }else {
                            RCToast.showToast(getActivity(),null , null,ArbChatApplication.getResString(R.string.use_product_avatar_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    RCToast.showToast(getActivity(),null , null,ArbChatApplication.getResString(R.string.use_product_avatar_fail));
                }
            }
        }, 0, null);
    }
    /**
     * 赠送气泡框
     *
     * @param num
     * @param pId
     */
    private void giveBubbleBox(final int num,final int pId, final int touid) {
        // The base map comes from ApiUtils for this action; only the product id, recipient and
        // quantity are added here.
        HashMap<String, Object> map  = ApiUtils.createRequestMap("mall.giveAwayProduct");
        map.put("id", pId);
        map.put("touid", touid);
        map.put("num", num);
        // The progress dialog stays up until the response arrives and is dismissed in the callback
        // whatever the status.
        RcProgressDialog.showProgress(getActivity());
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.giveAwayProduct", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int status, Object resData, int requestCode, Object tag) {
                String response=(String) resData;
                // Both dialogs close on every response, so a failed gift ends silently with no
                // toast, while a success shows one.
                giveDialog.dismiss();
                RcProgressDialog.dismissProgress();
                if(status==200){
                    try {
                        final JSONObject responseJson = new JSONObject(response);
                        if(JSONUtil.hasStatusWithoutCode(responseJson)){
                            //展示赠送成功
                            RCToast.showToast(getActivity(),null , null,ArbChatApplication.getResString(R.string.goods_give_to_users_success));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    @Override
    public void onPreviewClick(int position) {
        // The cast assumes every adapter item is a ProductsBean; a null item leaves the preview
        // dialog unopened.
        MallProductBean.ProductsBean productsBean=(MallProductBean.ProductsBean) storeAdapter.getItem(position);
        if(productsBean!=null){
            previewDialog.productName = productsBean.getName();
            previewDialog.productInfo = productsBean.getInfo();
            previewDialog.previewType = 6;
            previewDialog.resourceUrl = productsBean.getUrl_resource();
            previewDialog.show(getChildFragmentManager(),"");
        }
    }

    @Override
    public void onSelectClick(int position) {
        // Walks every adapter item so that exactly one stays flagged: the tapped position becomes
        // selectedProduct and all others are cleared, then one notifyDataSetChanged redraws the
        // grid.
        for(int i = 0; i<storeAdapter.getListSize(); i++){
            final MallProductBean.ProductsBean productsBean=(MallProductBean.ProductsBean) storeAdapter.getItem(i);
            if(i==position){
                selectedProduct=productsBean;
                //购买按钮
                buyButton.setText(ArbChatApplication.getResString(productsBean.getCost_type()== 1? R.string.get_by_activity: R.string.buy));
                buyButton.setBackgroundResource(productsBean.getCost_type()== 1 ? 0: R.drawable.shape_bg_store_buy);
                buyButton.setTextColor(Color.parseColor(productsBean.getCost_type()== 1 ?"#FFBCBBC7":"#FFFFFFFF"));

                productsBean.setSelect(true);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
                // -2 is LayoutParams.WRAP_CONTENT, so the plain activity label sizes to its text
                // while buyable items get a fixed 28dp button.
                layoutParams.height = productsBean.getCost_type() == 1 ? -2:ViewUtil.dp2px(28f);

                // Giving needs both a cp or family entry and cost type 0; any other cost type
                // hides the button even for users who qualify.
                giveButton.setVisibility(hasCpOrFamily && productsBean.getCost_type() == 0
                        ? View.VISIBLE: View.GONE);
            }else {
                productsBean.setSelect(false);
            }
        }
        storeAdapter.notifyDataSetChanged();
    }
    //购买成功后点击使用
    static class GoodListener implements GTDialogInterface.OnClickListener{

        public final BubbleBoxStoreFragment fragment;
        public final int productId;
        public GoodListener (BubbleBoxStoreFragment fragment, int pId) {
            this.fragment = fragment;
            this.productId = pId;
        }

        @Override
        public void onButtonClick(RcDialog dialog, int which) {
            fragment.usrProduct(productId);
        }
    }
}
