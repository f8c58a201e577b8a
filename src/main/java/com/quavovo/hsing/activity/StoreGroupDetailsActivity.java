/*
 * Shows one theme package, whose id comes from the "store_combo_id" intent extra, and lets the
 * user preview its items and buy it. onCreate builds the views and reusable dialogs, then starts
 * two requests: a wallet fetch that fills balance, and a detail fetch that fills comboDetail, the
 * prices, the cover, the background colour and the two-column item grid. Tapping an item opens a
 * dedicated fragment for type 3 and the shared preview dialog for the types the switch handles.
 * Buying needs comboDetail to be loaded. It compares price times count with the cached balance,
 * then either calls "Action/ThemePackage.buyThemePackage" and shows the success dialog, or shows
 * the fail dialog that opens the wallet.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.RvStoreComboAdapter;
import com.quavovo.hsing.dialog.BuyProductDialogFragment;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.fragment.RoomThemePreviewFragment;
import com.quavovo.hsing.model.ComboDetail;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.XButtonConfirmDialog;

import org.json.JSONObject;

import java.util.HashMap;

public class StoreGroupDetailsActivity extends BasicActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Package id from the intent extra, 0 when the extra is absent; sent as "id" in the detail
     * request.
     */
    public int comboId;
    public ImageView coverImage;
    public TextView originalPriceText;
    public TextView currentPriceText;
    public RecyclerView comboList;
    public RvStoreComboAdapter comboAdapter;
    /**
     * Null until the detail request succeeds; the buy button reads it and the purchase callbacks
     * rely on it.
     */
    public ComboDetail comboDetail;
    public BuyProductDialogFragment buyDialog;
    public XButtonConfirmDialog successDialog;
    public RcConfirmDialog failDialog;
    /**
     * Coin count from the latest wallet fetch; the purchase check compares against this local copy
     * before any request is sent.
     */
    public int balance;
    public TextView balanceText;
    public TextView buyButton;
    public ProductPreviewDialogFragment previewDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_group_details);
        ToolBarUtil.setBackButton(getToolbar(), this, ArbChatApplication.getResString(R.string.store), navigationListener);

        // Both result dialogs are built once and reused; only their positive text and listener are
        // set again right before each show.
        successDialog = new XButtonConfirmDialog(this);
        successDialog.messageGravity = Gravity.CENTER;
        successDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_success_tip);
        successDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        successDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        };

        failDialog = new RcConfirmDialog(this);
        failDialog.messageGravity = Gravity.CENTER;
        failDialog.message = ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip);
        failDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        failDialog.negativeListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        };

        // One preview dialog is shared by all item taps; each tap overwrites its fields before
        // showing it.
        previewDialog = new ProductPreviewDialogFragment();
        buyDialog = new BuyProductDialogFragment();
        coverImage = findViewById(R.id.iv_cover);
        ((TextView)findViewById(R.id.tv_combo_list)).setText(ArbChatApplication.getResString(R.string.package_gift));
        ((TextView)findViewById(R.id.tv_original_price_text)).setText(ArbChatApplication.getResString(R.string.original_price_text));
        ((TextView)findViewById(R.id.tv_current_price_text)).setText(ArbChatApplication.getResString(R.string.current_price_text));
        originalPriceText = findViewById(R.id.tv_original_price);
        // Strikes through the original price so it reads as the old price next to the current one.
        originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        currentPriceText = findViewById(R.id.tv_current_price);
        comboList = findViewById(R.id.rv_list);
        comboList.setLayoutManager(new GridLayoutManager(this, 2));
        comboAdapter = new RvStoreComboAdapter(this);
        comboAdapter.listener = new RvStoreComboAdapter.OnStoreListenter() {
            @Override
            public void onStoreClick(int pos) {
                // Items come from comboDetail.getItems() through replaceData, hence the cast; a
                // null item makes the tap do nothing.
                ComboDetail.ItemsDTO item = (ComboDetail.ItemsDTO) comboAdapter.getItem(pos);
                if(item!=null){
                    int type = Utils.parseIntSafe(item.getType());
                    if (type == 3) {
                        RoomThemePreviewFragment roomThemePreviewFragment = new RoomThemePreviewFragment();
                        roomThemePreviewFragment.item = item;
                        roomThemePreviewFragment.show(getSupportFragmentManager(), "");
                    } else {
                        // map the item type to the preview dialog's display type
                        switch (type) {
                            // The item type and the dialog's previewType do not match one to one:
                            // 0→0, 1→5, 2→1, 5→7, 6→6, 8→8. For example, a type 1 item gets the
                            // vehicle title and previewType 5.
                            case 0:
                                previewDialog.productName = ArbChatApplication.getResString(R.string.pager_avatar);
                                previewDialog.productInfo = "";
                                previewDialog.previewType = 0;
                                previewDialog.resourceUrl = item.getUrl_resource();
                                break;
                            case 1:
                                previewDialog.productName = ArbChatApplication.getResString(R.string.pager_vehicle);
                                previewDialog.productInfo = "";
                                previewDialog.previewType = 5;
                                previewDialog.resourceUrl = item.getUrl_resource();
                                break;
                            case 2:
                                previewDialog.productName = ArbChatApplication.getResString(R.string.ring);
                                previewDialog.productInfo = "";
                                previewDialog.previewType = 1;
                                previewDialog.resourceUrl = item.getUrl_resource();
                                break;
                            case 5:
                                previewDialog.productName = ArbChatApplication.getResString(R.string.pager_show);
                                previewDialog.productInfo = "";
                                previewDialog.previewType = 7;
                                previewDialog.resourceUrl = item.getUrl_resource();
                                break;
                            case 6:
                                previewDialog.productName = ArbChatApplication.getResString(R.string.bubble_box);
                                previewDialog.productInfo = "";
                                previewDialog.previewType = 6;
                                previewDialog.resourceUrl = item.getUrl_resource();
                                break;
                            case 8:
                                previewDialog.productName = ArbChatApplication.getResString(R.string.info_card);
                                previewDialog.productInfo = "";
                                previewDialog.previewType = 8;
                                previewDialog.resourceUrl = item.getUrl_resource();
                                break;
                            default:
                                break;
                        }
                        previewDialog.show(getSupportFragmentManager(), "");
                    }
                }
            }
        };
        comboList.setAdapter(comboAdapter);
        LinearLayout bottomLayout = findViewById(R.id.ll_bottom);
        balanceText = findViewById(R.id.tv_balance);
        buyButton = findViewById(R.id.tv_buy);
        buyButton.setText(ArbChatApplication.getResString(R.string.buy));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the detail has loaded, a tap is only passed to the analytics tracker and
                // no dialog opens.
                if (comboDetail == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                buyDialog.showCombo(getSupportFragmentManager().beginTransaction(), new BuyProductDialogFragment.BuyGoodsListener() {
                    @Override
                    public void onBuy(int count) {
                        // Total cost is real_price times the chosen count; for example, "120" × 3
                        // = 360, so a balance of 400 goes on to the request and 300 goes to the
                        // fail dialog.
                        int totalPrice = Utils.parseIntSafe(comboDetail.getReal_price()) * count;
                        if (balance >= totalPrice) {
                            int comboDetailId = Utils.parseIntSafe(comboDetail.getId());
                            StringBuilder builder = new StringBuilder();
                            // Joins the item ids with commas and adds no comma after the last one,
                            // so ids 11, 12 and 13 give "11,12,13", and an empty item list gives
                            // "".
                            for(int i = 0; i < comboDetail.getItems().size(); ++i){
                                if(i == comboDetail.getItems().size()-1){
                                    builder.append(comboDetail.getItems().get(i).getItem_id());
                                }else {
                                    builder.append(comboDetail.getItems().get(i).getItem_id() + ",");
                                }
                            }
                            String itemIdStr = builder.toString();

                            HashMap<String, Object> paramsMap = ApiUtils.createRequestMap("Action/ThemePackage.buyThemePackage");
                            paramsMap.put("id", comboDetailId);
                            paramsMap.put("item_id_str", itemIdStr);
                            // The progress dialog is hidden first thing in onResult, before the
                            // status is checked.
                            RcProgressDialog.showProgress(StoreGroupDetailsActivity.this);
                            HttpsUtils.requestWithAction(Constants.indexUrl, "Action/ThemePackage.buyThemePackage", HttpsUtils.HttpMethod.GET, paramsMap, new HttpsUtils.OnHttpsRequestListener() {
                                @Override
                                public void onResult(int httpStatus, Object result, int reqCode, Object obj) {
                                    String response = (String) result;
                                    RcProgressDialog.hideProgress();
                                    // A non-200 status, or a body that hasStatusWithoutCode
                                    // rejects, only hides the progress and shows nothing else.
                                    if (httpStatus == 200) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            if (JSONUtil.hasStatusWithoutCode(jsonObject)) {
                                                // The balance is fetched again from the server
                                                // instead of subtracting totalPrice locally, so the
                                                // displayed coins match the wallet.
                                                GiftManager.getInstance().fetchWalletInfo(new GiftManager.IWalletCallback() {
                                                    @Override
                                                    public void onWalletInfo(int code, int coins, int extra, String msg) {
                                                        balance = coins;
                                                        balanceText.setText(coins+"");
                                                    }
                                                });
                                                buyDialog.dismiss();

                                                // Set on each success because successDialog is
                                                // shared; the button opens StoreMyBackpackActivity.
                                                successDialog.positiveText = ArbChatApplication.getResString(R.string.go_to_wear);
                                                successDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onButtonClick(RcDialog dialog, int which) {
                                                        startActivity(new Intent(StoreGroupDetailsActivity.this, StoreMyBackpackActivity.class));
                                                    }
                                                };
                                                successDialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, 0, null);

                        } else {
                            // Not enough coins: the quantity dialog closes before the fail dialog
                            // appears.
                            buyDialog.dismiss();
                            String eventKey = ReportUtil.eventKey;
                            // Like the success dialog, the shared fail dialog gets its positive
                            // action right before it is shown; that action opens the wallet
                            // screen.
                            failDialog.positiveText = ArbChatApplication.getResString(R.string.now_go);
                            failDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onButtonClick(RcDialog dialog, int which) {
                                    String eventKey = ReportUtil.eventKey;
                                    ActivityUtil.openWallet(StoreGroupDetailsActivity.this);
                                }
                            };
                            failDialog.show();
                        }
                    }
                }, comboDetail.getName(), Utils.parseIntSafe(comboDetail.getId()), comboDetail.getCover());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Until this callback runs, balance keeps its default of 0, so any buy with a nonzero
        // total goes to the fail dialog.
        GiftManager.getInstance().fetchWalletInfo(new GiftManager.IWalletCallback() {
            @Override
            public void onWalletInfo(int code, int coins, int extra, String msg) {
                balance = coins;
                balanceText.setText(coins+"");
            }
        });
        // getIntExtra returns 0 when the extra is missing, and that 0 is then requested as the
        // package id.
        comboId = getIntent().getIntExtra("store_combo_id", 0);
        HashMap<String, Object> paramsMap = ApiUtils.createRequestMap("Action/ThemePackage.getThemePackageDetail");
        paramsMap.put("id", comboId);
        HttpsUtils.getWithListener(paramsMap, new OnHttpsListener<BaseRes<ComboDetail>>() {
            @Override
            public void onFailure(int httpStatus, String errorMessage, int errorCode, Object
                    tag) {

            }
            @Override
            public void onResult(int httpStatus, BaseRes<ComboDetail> result, int errorCode, Object
                    tag) {
                // If the response is not a success, comboDetail stays null, the page keeps its
                // layout defaults and the buy button keeps doing nothing.
                if (result.isSuccess()) {
                    comboDetail = result.response_data;
                    originalPriceText.setText(comboDetail.getOriginal_price());
                    currentPriceText.setText(comboDetail.getReal_price());
                    ImageLoader.getInstance().displayImage(comboDetail.getCover(), coverImage);
                    try{
                        // Color.parseColor throws on a missing or unparseable value; the catch
                        // leaves the layout's own background.
                        int color = Color.parseColor(comboDetail.getBg_color());
                        findViewById(R.id.ll_bg).setBackgroundColor(color);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fills the grid from the same item list that the tap handler and the purchase
                    // id string read.
                    comboAdapter.replaceData(comboDetail.getItems());
                }
            }

        });

    }

}
