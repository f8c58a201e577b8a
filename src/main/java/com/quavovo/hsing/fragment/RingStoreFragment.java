/*
 * Shows a two-column grid of mall products of type 2, which the server returns to the fragment,
 * and handles selecting, previewing and buying a ring. Products reload each time the fragment
 * becomes visible, and the first item is preselected. Selecting an item sets the shared
 * selectedProduct field, which drives the bottom bar's button label and style. Buying chains a
 * quantity dialog, a wallet check and a buy request, then refreshes the gold balance. Where the
 * user goes next depends on whether they already have a CP, whether a CP uid came in the
 * arguments, or neither.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.telletor.base.richmedia.span.RichImageSpan;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.CourtingActivity;
import com.quavovo.hsing.activity.CpChooseActivity;
import com.quavovo.hsing.activity.RingStoreActivity;
import com.quavovo.hsing.adapter.RvRingStoreAdapter;
import com.quavovo.hsing.dialog.BuyProductDialogFragment;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.model.MallProductBean;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseOkRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;
import com.quavovo.hsing.views.XButtonConfirmDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

/**
 * Fields are public because the static showBuyRingSuccessDialog helper and WalletInfoCallback read
 * and write them through a fragment reference rather than through this.
 */
public class RingStoreFragment extends BasicReportLazyLoadFragment implements RvRingStoreAdapter.OnStoreListenter {
    public static final int DEFAULT_FLAG = 0;
    public View rootView;
    public RecyclerView recyclerView;
    public RvRingStoreAdapter adapter;
    public LinearLayout bottomLayout;
    public TextView discountPriceView;
    public TextView tipView;
    public TextView buyButton;
    /**
     * Set only by onSelectClick, so it stays null until the first load selects an item; while it
     * is null, tapping the buy button does nothing except the click tracking.
     */
    public MallProductBean.ProductsBean selectedProduct;
    public ProductPreviewDialogFragment previewDialog;
    /**
     * Assigned after the buy click listener is registered; the listener reads this field only when
     * the button is tapped, so the order inside onViewCreated is fine.
     */
    public BuyProductDialogFragment buyDialog;
    public XButtonConfirmDialog courtSuccessDialog;
    public RcConfirmDialog buySuccessDialog;
    public RcConfirmDialog buyFailDialog;

    /**
     * Read from the "extra_cp_uid" argument and defaults to 0; a nonzero value sends a successful
     * purchase straight to CourtingActivity when the user has no CP yet.
     */
    public int cpUid;
    public String cpAvatar;
    /**
     * True when the host is RingStoreActivity; it picks the ring-themed drawables and colours and
     * is passed to the adapter as well.
     */
    public boolean isRingActivity;
    /**
     * A snapshot taken once in onViewCreated and never refreshed, so later changes to cp_info
     * affect neither the tip's visibility nor post-purchase routing until the view is rebuilt.
     */
    public NewUserInfo userInfo;


    public RingStoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ring_store, container, false);
        return rootView;
    }

    /**
     * Runs on every change to visible, not only the first one, so each return to this page
     * refetches the list and resets the selection to index 0.
     */
    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            loadProducts();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipView = rootView.findViewById(R.id.tv_ring_store_tip);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        // The single space is a placeholder that carries the tip icon as an image span;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the text appended after it from picking up the span.
        SpannableString imgSpan = new SpannableString(" ");
        imgSpan.setSpan(new RichImageSpan(ArbChatApplication.instance, R.drawable.ring_store_tip), 0,
                imgSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.append(imgSpan);
        spb.append(ArbChatApplication.getResString(R.string.ring_store_tip));
        tipView.setText(spb);
        // With no arguments, cpUid stays 0 and cpAvatar stays null rather than the "" default.
        if (getArguments() != null) {
            cpUid = getArguments().getInt("extra_cp_uid", 0);
            cpAvatar = getArguments().getString("extra_cp_avatar", "");
        }
        userInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        // The tip shows only when the user already has a CP, meaning cp_info is present with a
        // nonzero cp_uid.
        tipView.setVisibility(userInfo.cp_info != null && userInfo.cp_info.cp_uid != 0 ? View.VISIBLE : View.GONE);
        isRingActivity = getActivity() instanceof RingStoreActivity;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(2));
        adapter = new RvRingStoreAdapter(getActivity());
        adapter.listener = this;
        adapter.finishLoadMore(false);
        adapter.isRing = isRingActivity;
        recyclerView.setAdapter(adapter);
        bottomLayout = rootView.findViewById(R.id.ll_bottom);
        bottomLayout.setBackgroundResource(isRingActivity ? R.drawable.ring_store_list_bottom_bg : R.drawable.store_list_bottom_bg);
        bottomLayout.setVisibility(View.VISIBLE);
        discountPriceView = rootView.findViewById(R.id.tv_commodity_discount_price);
        discountPriceView.setTextColor(ArbChatApplication.getResColor(isRingActivity ? R.color.pure_white : R.color.orange));

        buyButton = rootView.findViewById(R.id.tv_buy);
        buyButton.setBackgroundResource(isRingActivity ? R.drawable.shape_bg_store_buy_ring : R.drawable.shape_bg_store_buy);
        buyButton.setText(ArbChatApplication.getResString(R.string.buy));
        // Items with cost type 1 open the item's activity URL; any other item starts the purchase
        // flow.
        buyButton.setOnClickListener(v -> {
            // Products with cost type 1 are obtained through an activity page instead of being bought
            if (selectedProduct != null && selectedProduct.getCost_type() == 1) {
                if (selectedProduct != null) {
                    Intent intent1 = new Intent(getContext(), BaseWebViewActivity.class);
                    intent1.putExtra("base_webview_url", selectedProduct.getAct_url());
                    startActivity(intent1);
                }
            } else {
                // The product is copied to a local, so every later callback works on the item
                // selected at tap time even if the selection changes while the dialogs are open.
                MallProductBean.ProductsBean product = selectedProduct;
                if (product != null) {
                    // The callback receives the quantity chosen in the buy dialog; the product id
                    // and front image URL are passed so the dialog can show the item.
                    buyDialog.showBuy(getChildFragmentManager().beginTransaction(), count -> {
                        // The unit cost is the discount price when it is non-empty and parses to
                        // nonzero, otherwise the list price. For example, price "30", discount
                        // "20" and count 3 give 60, while an empty discount gives 90.
                        int currentPrice = Utils.parseIntSafe(product.getPrice()) * count;
                        if (!TextUtils.isEmpty(product.getDiscount_price()) && Utils.parseIntSafe(product.getDiscount_price()) != 0) {
                            currentPrice = Utils.parseIntSafe(product.getDiscount_price()) * count;
                        }

                        int requiredCount = currentPrice;
                        // The wallet check is given mode 2 and the total cost; its callback
                        // reports whether the purchase may go ahead, and it returns null on every
                        // path because the callback type expects a return value.
                        WalletCheckFragment.showInTransaction((BasicActivity) getActivity(), 2, requiredCount, (isPurchased, goldCount) -> {
                            if (isPurchased) {
                                // The progress spinner is dismissed first thing in onResult,
                                // before any branch, so every result path hides it.
                                RcProgressDialog.showProgress(getActivity());
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("action", "mall.buyProduct");
                                params.put("id", product.getId());
                                params.put("token", ArbChatApplication.instance.getToken());
                                UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
                                params.put("num", count);
                                // A GET request identified by action, carrying the product id, the
                                // session token, the uid added by putUid, and the quantity.
                                HttpsUtils.requestWithAction(Constants.indexUrl, "mall.buyProduct", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
                                    @Override
                                    public void onResult(int requestCode, Object obj, int flag, Object extra) {
                                        String str = (String) obj;
                                        RcProgressDialog.dismissProgress();
                                        // A non-200 response closes the quantity dialog and shows
                                        // the generic failure dialog.
                                        if (requestCode != 200) {
                                            buyDialog.dismiss();
                                            buyFailDialog.show();
                                            return;
                                        }
                                        try {
                                            JSONObject responseJson = new JSONObject(str);
                                            if (JSONUtil.hasStatusWithoutCode(responseJson)) {
                                                // The balance is refreshed before routing, so
                                                // discountPriceView shows the new gold count after
                                                // spending.
                                                GiftManager.getInstance().fetchWalletInfo(new WalletInfoCallback(RingStoreFragment.this));
                                                buyDialog.dismiss();
                                                // There are three outcomes. With an existing CP, the
                                                // user is offered sending the ring to them. With a
                                                // CP uid from the arguments, the user goes straight
                                                // to courting that uid. Otherwise, a dialog leads to
                                                // choosing a CP.
                                                if (userInfo != null && userInfo.cp_info != null && userInfo.cp_info.cp_uid != 0) {
                                                    showBuyRingSuccessDialog(RingStoreFragment.this, product.getId(), product.getName(), product.getUrl_front(), product.getCharm(), product.getSweet_value(), product.getIs_flash());
                                                } else if (cpUid != 0) {
                                                    int ringId = product.getId();
                                                    int ringFlash = product.getIs_flash();
                                                    int charmValue = product.getCharm();
                                                    int loveValue = product.getSweet_value();
                                                    String ringUrl = product.getUrl_front();
                                                    int courtUid = cpUid;
                                                    String courtAvatar = cpAvatar;
                                                    // Records an analytics event tagged with the
                                                    // entrance this courtship started from, before
                                                    // leaving for CourtingActivity.
                                                    SensorsReport.Builder builder = new SensorsReport.Builder("app_couple_affection");
                                                    builder.put("affection_entrance", "商城戒指弹窗");
                                                    builder.build().track2();
                                                    Intent intent = new Intent(getActivity(), CourtingActivity.class);
                                                    intent.putExtra("extra_courting_uid", courtUid);
                                                    intent.putExtra("extra_courting_ring_id", ringId);
                                                    intent.putExtra("extra_courting_ring_url", ringUrl);
                                                    intent.putExtra("extra_courting_ring_flash", ringFlash);
                                                    intent.putExtra("extra_courting_avatar", courtAvatar);
                                                    intent.putExtra("extra_courting_charm_value", charmValue);
                                                    intent.putExtra("extra_courting_love_value", loveValue);
                                                    startActivity(intent);
                                                    // The store closes once the courting screen is
                                                    // started, so pressing back does not return here.
                                                    finish();
                                                } else {
                                                    // The positive text and listener are replaced on
                                                    // each such purchase, so the dialog always acts on
                                                    // the ring just bought rather than an earlier one.
                                                    courtSuccessDialog.positiveText = ArbChatApplication.getResString(R.string.send_ring);
                                                    courtSuccessDialog.positiveListener = (dialog, which) -> {
                                                        // No uid is passed because no target is known yet;
                                                        // CpChooseActivity gets only the ring details.
                                                        Intent intentCourt = new Intent(getActivity(), CpChooseActivity.class);
                                                        int int_ring_id = product.getId();
                                                        int int_ring_flash = product.getIs_flash();
                                                        int int_charm_value = product.getCharm();
                                                        int int_love_value = product.getSweet_value();
                                                        String string_ring_url = product.getUrl_front();
                                                        intentCourt.putExtra("extra_courting_ring_id", int_ring_id);
                                                        intentCourt.putExtra("extra_courting_ring_url", string_ring_url);
                                                        intentCourt.putExtra("extra_courting_ring_flash", int_ring_flash);
                                                        intentCourt.putExtra("extra_courting_charm_value", int_charm_value);
                                                        intentCourt.putExtra("extra_courting_love_value", int_love_value);
                                                        startActivity(intentCourt);
                                                        finish();
                                                    };
                                                    courtSuccessDialog.show();
                                                }
                                            } else {
                                                // The server answered 200 but its status is not OK,
                                                // so this is handled like a transport failure.
                                                buyDialog.dismiss();
                                                buyFailDialog.show();
                                            }
                                        } catch (Exception e) {
                                            // Parse errors are only printed; the spinner is
                                            // already gone, but the quantity dialog stays open and
                                            // no failure dialog appears.
                                            e.printStackTrace();
                                        }
                                    }
                                }, 0, null);
                            } else {
                                // The wallet check did not confirm the purchase, so only the
                                // quantity dialog is closed and no request is sent.
                                buyDialog.dismiss();
                            }
                            return null;
                        });
                    }, product.getId(), product.getUrl_front());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The dialogs are created once per view creation; the success dialogs get their positive
        // actions later, per purchase.
        buyDialog = new BuyProductDialogFragment();
        courtSuccessDialog = new XButtonConfirmDialog(getActivity());
        courtSuccessDialog.contentGravity = Gravity.CENTER;
        courtSuccessDialog.content = ArbChatApplication.getResString(R.string.store_buy_ring_success_and_courting);
        courtSuccessDialog.negativeText = ArbChatApplication.getResString(R.string.think);
        courtSuccessDialog.negativeListener = (dialog12, which) -> dialog12.dismiss();
        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.contentGravity = Gravity.CENTER;
        buyFailDialog.content = ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip);
        buyFailDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        buyFailDialog.negativeListener = (dialog1, which) -> dialog1.dismiss();
        // The first balance fetch fills discountPriceView with the gold count as soon as the view
        // exists.
        GiftManager.getInstance().fetchWalletInfo(new WalletInfoCallback(this));
    }

    public void loadProducts() {
        // Further entries are added after creation, so the helper's map must be mutable.
        HashMap<String, Object> params = ComposeHelpers.singletonMap("action", "mall.getMallProductV2");
        // Type 2 selects the product category this store lists.
        params.put("type", 2);
        params.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.getMallProductV2", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener(){
            @Override
            public void onResult(int requestCode, Object obj, int flag, Object extra) {
                String str = (String) obj;
                // On a failed request, or a bad status below, the current list is left unchanged
                // and nothing is shown to the user.
                if (requestCode != 200) {
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(str);
                    if(!JSONUtil.hasStatusWithoutCode(responseJson)){
                        return;
                    }

                    MallProductBean mallProductBean = JsonParser.parseFromString(MallProductBean.class, JSONUtil.getResponseData(responseJson).toString());
                    List<MallProductBean.ProductsBean> products = mallProductBean.getProducts();
                    if (products != null) {
                        if (products.size() > 0) {
                            // The flag is set before replaceData so the first card renders
                            // selected; onSelectClick(0) then sets selectedProduct and restyles
                            // the buy button.
                            products.get(0).setSelect(true);
                        }
                        adapter.replaceData(products);
                        if (products.size() > 0) {
                            onSelectClick(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    @Override
    public void onPreviewClick(int position) {
        // previewDialog is created lazily and reused; its fields are overwritten on each call with
        // the tapped product's name, info and resource URL.
        MallProductBean.ProductsBean product = (MallProductBean.ProductsBean) adapter.getItem(position);
        if (product != null) {
            if (previewDialog == null) {
                previewDialog = new ProductPreviewDialogFragment();
            }
            previewDialog.productName = product.getName();
            previewDialog.productInfo = product.getInfo();
            previewDialog.previewType = 1;
            previewDialog.resourceUrl = product.getUrl_resource();
            previewDialog.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public void onSelectClick(int position) {
        // Every item is visited, so only the one at position is left selected. For example, with 4
        // items and position 2, items 0, 1 and 3 become unselected. An out-of-range position
        // clears every item and leaves selectedProduct unchanged.
        for (int i=0; i<adapter.getListSize(); i++) {
            MallProductBean.ProductsBean product = (MallProductBean.ProductsBean) adapter.getItem(i);
            if (i == position) {
                selectedProduct = product;
                buyButton.setText(ArbChatApplication.getResString(product.getCost_type() == 1 ? R.string.get_by_activity : R.string.buy));
                // For cost type 1 the background is removed (resource 0) and the text turns grey,
                // so the button looks like a plain label.
                buyButton.setBackgroundResource(product.getCost_type() == 1 ? 0 : (isRingActivity ? R.drawable.shape_bg_store_buy_ring : R.drawable.shape_bg_store_buy));
                buyButton.setTextColor(Color.parseColor(product.getCost_type() == 1 ? "#FFBCBBC7" : "#FFFFFFFF"));
                product.setSelect(true);

                // The existing LayoutParams object is changed in place without calling
                // setLayoutParams; cost type 1 wraps its content, and the rest get a fixed 28dp.
                LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
                buttonParams.height = product.getCost_type() == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewUtil.dp2px(28f);
            } else {
                product.setSelect(false);
            }
        }
        // A full refresh redraws the selection state of all cards, since any of them may have
        // changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh dialog on each call, replacing target.buySuccessDialog. Its positive action
     * sends the ring with the given id to the user's existing CP, and on success it posts an IM
     * ring message.
     */
    public static void showBuyRingSuccessDialog(RingStoreFragment target, int id, String name, String urlFront, int charmValue, int sweetValue, int isFlash) {
        target.buySuccessDialog = new RcConfirmDialog(target.getActivity());
        target.buySuccessDialog.contentGravity = Gravity.CENTER;
        target.buySuccessDialog.content = ArbChatApplication.getResString(R.string.store_confirm_buy_ring_success_tip);
        target.buySuccessDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        target.buySuccessDialog.negativeListener = (dialog1, which) -> dialog1.dismiss();
        target.buySuccessDialog.positiveText = ArbChatApplication.getResString(R.string.now_go);
        target.buySuccessDialog.positiveListener = (dialog, which) -> {
            // The CP uid is read when the button is tapped; callers invoke this helper only after
            // checking that cp_info is present with a nonzero cp_uid.
            int uid = target.userInfo.cp_info.cp_uid;
            RcProgressDialog.showProgress(target.getActivity());
            HashMap<String, Object> params = ApiUtils.createRequestMap("couple.sendRing2CPByPacket");
            params.put("gid", id);
            params.put("touid", uid);
            HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<BaseOkRes>>() {
                @Override
                public void onResult(int code, BaseRes<BaseOkRes> res, int flag, Object obj) {
                    RcProgressDialog.dismissProgress();
                    // The IM message is sent only when the response body reports OK; a failed body
                    // without a transport failure just hides the spinner.
                    if (res.response_data != null && res.response_data.resOk()) {
                        ImUtil.getInstance().sendRingMessage(uid, id, name, urlFront, charmValue, sweetValue, isFlash);
                    }
                }

                @Override
                public void onFailure(int code, String message, int flag, Object obj) {
                    // On a request failure the product list is reloaded, which also resets the
                    // selection to the first item.
                    RcProgressDialog.dismissProgress();
                    target.loadProducts();
                }
            });
        };
        target.buySuccessDialog.show();
    }

    /**
     * Static nested class that keeps a strong reference to the fragment and writes to its views
     * when the wallet result arrives.
     */
    private static class WalletInfoCallback implements GiftManager.IWalletCallback {
        private RingStoreFragment target;

        private WalletInfoCallback(RingStoreFragment target) {
            this.target = target;
        }

        @Override
        public void onWalletInfo(int errorCode, int goldCount, int diamond, String errorMsg) {
            // errorCode is not checked, so whatever goldCount arrives is shown as the balance
            // text.
            target.discountPriceView.setText(goldCount + "");
        }
    }
}
