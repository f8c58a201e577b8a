/*
 * Shows noble-store goods in a two-column grid, loaded from the server page by page, and lets the
 * user select an item, preview it and exchange it for integral points. onViewCreated wires the
 * adapter, buy button and dialogs, requests page 1 and fetches the user's integral and noble
 * level. The fields nobleLevel, integral and selectedItem are shared state: fetch callbacks write
 * them, and selectItem and the buy flow read them. An exchange runs from the buy click to the
 * confirm dialog, the exchange request and an integral refresh; for some item types a success
 * dialog follows, whose confirm button calls useProductRequest.
 */
package com.quavovo.hsing.fragment;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.RvNobleStoreAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NobleGoodsList;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.XButtonConfirmDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class NobleStoreFragment extends BasicFragment implements RvNobleStoreAdapter.OnStoreListenter {
    public final static int defaultValue = 0;
    public View rootView;
    public RecyclerView recyclerView;
    public TextView integralText;
    public TextView buyButton;
    public RvNobleStoreAdapter adapter;

    /**
     * Number of the last goods page requested, starting at 1. Load-more increments it before its
     * request and decrements it on failure, so a retry asks for the same page again.
     */
    public int page = 1;
    public ProductPreviewDialogFragment previewDialog;

    public RcConfirmDialog confirmDialog;
    public XButtonConfirmDialog buySuccessDialog;
    /**
     * The item the buy button acts on. It stays null until selectItem finds an item at the given
     * position; while it is null a buy click only records the tracking event.
     */
    public NobleGoodsList.ListDTO selectedItem;
    /**
     * -1 means the level has not been fetched yet, and onSelect checks for that value to fetch
     * before selecting. An item whose noble_level is above this value is shown as not reachable
     * and cannot be exchanged.
     */
    public int nobleLevel = -1;
    /**
     * Point balance compared with an item's price before an exchange request is sent; only the
     * fetchUserIntegralInfo callbacks set it.
     */
    public int integral;

    /**
     * Marks the item at pos as selected and updates the buy button for it.
     */
    public final void selectItem(int pos){
        // Visits every adapter item, so at most one ends with its select flag set. If pos is
        // outside the list, every flag is cleared and selectedItem keeps its old value.
        for (int i = 0; i < adapter.getListSize(); i++) {
            NobleGoodsList.ListDTO dto = (NobleGoodsList.ListDTO) adapter.getItem(i);
            if (i == pos) {
                selectedItem = dto;
                // The three lines below make the same level comparison. With an item level of 3
                // and a user level of 2, 3 > 2 gives the not-reached text, no background and grey
                // text; with an item level of 2 they give the buy text, the buy shape and white
                // text.
                buyButton.setText(ArbChatApplication.getResString(Utils.toInt(dto.getNoble_level()) > nobleLevel ? R.string.not_reached_noble_level_in_store : R.string.buy));
                buyButton.setBackgroundResource(Utils.toInt(dto.getNoble_level()) > nobleLevel ?  0 : R.drawable.shape_bg_store_buy);
                buyButton.setTextColor(Color.parseColor(Utils.toInt(dto.getNoble_level()) > nobleLevel ? "#FFBCBBC7" : "#FFFFFFFF"));
                dto.setSelect(true);
            } else {
                dto.setSelect(false);
            }
        }
        // A single full refresh after the loop redraws every changed flag at once.
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view that onViewCreated looks up is found under this root.
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Two items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new RvNobleStoreAdapter(getActivity());
        // Routes the adapter's onSelect and onPreviewClick callbacks back to this fragment.
        adapter.listener = this;
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request, so the page number sent is the next one.
                ++page;
                HashMap<String, Object> map = ApiUtils.createRequestMap("Action/Noble.getGoodsList");
                map.put("page", page);
                HttpsUtils.getWithCallback(Constants.indexUrl, map, new OnHttpsListener<BaseRes<NobleGoodsList>>() {
                    @Override
                    public void onFailure(int status, String error, int matchId, Object object) {
                        // Rolls back the increment and tells the adapter the load failed.
                        --page;
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onResult(int statusCode, BaseRes<NobleGoodsList> objects, int matchId, Object obj) {
                        // Responses whose isSuccess is false are ignored, and page stays advanced.
                        if(objects.isSuccess()){
                            List<NobleGoodsList.ListDTO> list = objects.response_data.getList();
                            if(list.size() > 0){
                                // Flags the first item of the received page before it reaches the
                                // adapter.
                                list.get(0).setSelect(true);
                            }
                            // Page 1 replaces the whole list; any later page is appended.
                            if(page == 1){
                                adapter.replaceData(list);
                            }else {
                                adapter.addData(list);
                            }
                            // An empty page is passed to finishLoadMore as false; any other page
                            // passes true.
                            if(list.size() == 0){
                                adapter.finishLoadMore(false);
                            }else {
                                adapter.finishLoadMore(true);
                            }
                            if(list.size() > 0){
                                // Selects adapter position 0 through onSelect, which also updates
                                // the buy button.
                                onSelect(0);
                            }
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayout bottomLayout = rootView.findViewById(R.id.ll_bottom);
        // Shows the bottom bar that holds the integral text and the buy button.
        bottomLayout.setVisibility(View.VISIBLE);
        integralText = rootView.findViewById(R.id.tv_commodity_discount_price);
        integralText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.noble_welfare, 0, 0, 0);

        buyButton = rootView.findViewById(R.id.tv_buy);
        // Placeholder text until the first selectItem call replaces it.
        buyButton.setText(ArbChatApplication.getResString(R.string.noble_exchange));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a selection and a high enough level are required. A user at level 2
                // clicking an item that needs level 3 gets no dialog.
                if(selectedItem != null && (nobleLevel >= Utils.toInt(selectedItem.getNoble_level()))){
                    NobleGoodsList.ListDTO dto = selectedItem;
                    if(dto != null){
                        // The confirm text is built from the item's type name.
                        String message = Utils.format(ArbChatApplication.getResString(R.string.store_confirm_exchange_tip), dto.getTypeName());
                        confirmDialog.message = message;
                        confirmDialog.positiveText = ArbChatApplication.getResString(R.string.good);
                        // The positive listener is replaced on every click, so it captures the
                        // item selected at that moment.
                        confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onButtonClick(RcDialog dialog, int i) {
                                        int price = Utils.toInt(dto.getPrice());
                                        // Checks the cached balance. With 500 points and a price
                                        // of 800, a toast is shown and no request is sent.
                                        if(integral >= price){
                                            // The values below are read now because the nested
                                            // callbacks use them after the request returns.
                                            int belong_id = Utils.toInt(dto.getBelong_id());
                                            int id = Utils.toInt(dto.getId());
                                            String url_resource = dto.getUrl_resource();
                                            int type = Utils.toInt(dto.getType());
                                            HashMap<String, Object> map = ApiUtils.createRequestMap("Action/Noble.exchangeGoods");
                                            map.put("id", id);
                                            // The exchange request carries only the item id, added
                                            // to the standard request map.
                                            HttpsUtils.requestWithAction(Constants.indexUrl, "Action/Noble.exchangeGoods", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
                                                @Override
                                                public void onResult(int statusCode, Object o, int action, Object object) {
                                                    String result = (String)o;
                                                    // Non-200 responses are dropped without feedback; a
                                                    // parse error is only printed.
                                                    if(statusCode == 200){
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(result);
                                                            if(JSONUtil.hasStatusWithoutCode(jsonObject)){
                                                                // After a successful exchange, integral and level
                                                                // are fetched again so the shown balance and the buy
                                                                // guard reflect the spend.
                                                                GiftManager.getInstance().fetchUserIntegralInfo(new GiftManager.UserIntegralInfoCallback() {
                                                                    @Override
                                                                    public void onUserIntegralInfo(int integralValue, int nobleLevelValue) {
                                                                        nobleLevel = nobleLevelValue;
                                                                        integral = integralValue;
                                                                        integralText.setText(integral+"");
                                                                    }
                                                                });

                                                                // Only types 0, 1, 5 and 6 get the success dialog
                                                                // that offers to use the item now; for other types
                                                                // the flow ends after the refresh.
                                                                if(type == 0 || type == 5 || type == 6 || type == 1){
                                                                    buySuccessDialog.positiveText = ArbChatApplication.getResString(R.string.good);
                                                                    buySuccessDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onButtonClick(RcDialog dialog, int which) {
                                                                            String tag = ReportUtil.TAG;
                                                                            // The border flag passed here is true only for type
                                                                            // 0.
                                                                            useProductRequest(belong_id, url_resource, type == 0);
                                                                        }
                                                                    };
                                                                    buySuccessDialog.show();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }, 0, null);
                                        }else {
                                            RCToast.show(getActivity(), null, null, ArbChatApplication.getResString(R.string.not_enough_integral));
                                        }
                                    }
                                };
                        confirmDialog.show();
                    }
                }
                // Runs on every click, whichever branch was taken above.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Initial load of page 1. The handler matches load-more, except that a failure is ignored
        // and page is left unchanged.
        HashMap<String, Object> map = ApiUtils.createRequestMap("Action/Noble.getGoodsList");
        map.put("page", page);
        HttpsUtils.getWithCallback(Constants.indexUrl, map, new OnHttpsListener<BaseRes<NobleGoodsList>>() {
            @Override
            public void onFailure(int status, String error, int matchId, Object object) {

            }

            @Override
            public void onResult(int statusCode, BaseRes<NobleGoodsList> objects, int matchId, Object obj) {
                if(objects.isSuccess()){
                    List<NobleGoodsList.ListDTO> list = objects.response_data.getList();
                    if(list.size() > 0){
                        list.get(0).setSelect(true);
                    }
                    if(page == 1){
                        adapter.replaceData(list);
                    }else {
                        adapter.addData(list);
                    }
                    if(list.size() == 0){
                        adapter.finishLoadMore(false);
                    }else {
                        adapter.finishLoadMore(true);
                    }
                    if(list.size() > 0){
                        onSelect(0);
                    }
                }
            }
        });

        // Created once and reused; onPreviewClick overwrites its fields before each show.
        previewDialog = new ProductPreviewDialogFragment();

        // Only the negative button is fixed here. The positive text and listener are set on each
        // buy click.
        confirmDialog = new RcConfirmDialog(getActivity());
        confirmDialog.gravity = Gravity.CENTER;
        confirmDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog dialog, int which) {
                        String tag = ReportUtil.TAG;
                        dialog.dismiss();
                    }
                };

        // The message and dismiss button are fixed here. The positive listener is set after each
        // successful exchange so it carries that item's values.
        buySuccessDialog = new XButtonConfirmDialog(getActivity());
        buySuccessDialog.gravity = Gravity.CENTER;
        buySuccessDialog.message = ArbChatApplication.getResString(R.string.noble_store_confirm_buy_success_tip);
        buySuccessDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
        buySuccessDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog dialog, int which) {
                        dialog.dismiss();
                    }
                };

        // Fills nobleLevel, integral and the integral text. If the goods list arrives first,
        // onSelect still sees -1 and makes its own fetch.
        GiftManager.getInstance().fetchUserIntegralInfo(new GiftManager.UserIntegralInfoCallback() {
            @Override
            public void onUserIntegralInfo(int integralValue, int nobleLevelValue) {
                nobleLevel = nobleLevelValue;
                integral = integralValue;
                integralText.setText(integral+"");
            }
        });

    }

    // Puts the exchanged product into use.
    private void useProductRequest(int id, String resource, boolean isBorder){
        // This map is built by hand rather than with createRequestMap: it adds the action name and
        // the token itself and sets used to 1.
        HashMap<String, Object> args = new HashMap<>();
        args.put("action", "mall.useProduct");
        args.put("id", id);
        args.put("token", ArbChatApplication.instance.getToken());
        args.put("used", 1);
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.useProduct", HttpsUtils.HttpMethod.GET, args, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, Object o, int i, Object object) {
                String result = (String)o;
                if(statusCode == 200){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(JSONUtil.hasStatusWithoutCode(jsonObject)){
                            // The room-side update is sent only for type 0 items and only while
                            // the user is in a room.
                            if (isBorder && !KRoomCore.getInstance().notInRoom) {
                                KRoomJNI.notifyUserInfoUpdate();
                            }
                            RCToast.show(getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_success));
                        }else {
                            // The same failure toast is shown for a non-success status and, below,
                            // for a non-200 response. A parse exception shows no toast.
                            RCToast.show(getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_avatar_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    RCToast.show(getActivity(), null, null, ArbChatApplication.getResString(R.string.use_product_avatar_fail));
                }
            }
        }, 0, null);
    }

    @Override
    public final void onSelect(int pos) {
        // -1 means the level is unknown. This callback stores only the level, not the integral,
        // and then selects once it arrives.
        if (nobleLevel == -1) {
            GiftManager.getInstance().fetchUserIntegralInfo(new GiftManager.UserIntegralInfoCallback() {
                @Override
                public void onUserIntegralInfo(int integralValue, int nobleLevelValue) {
                    nobleLevel = nobleLevelValue;
                    selectItem(pos);
                }
            });
        } else {
            selectItem(pos);
        }
    }

    @Override
    public final void onPreviewClick(int pos) {
        String tag = ReportUtil.TAG;
        NobleGoodsList.ListDTO dto = (NobleGoodsList.ListDTO) adapter.getItem(pos);
        // A missing item at pos ends the call without showing anything.
        if (dto == null) {
            return;
        }
        int type = Utils.toInt(dto.getType());
        // Type 3 has no preview.
        if (type == 3) {
            return;
        }
        // Maps item type to dialog preview type: 1 to 5, 5 to 7, 6 to 6, 2 to 1, 0 to 0 and 8 to
        // 8. Any other type sets no fields, so the dialog keeps the values from the previous
        // preview.
        switch (type) {
            case 1:
                previewDialog.productName = dto.getName();
                previewDialog.productInfo = dto.getInfo();
                previewDialog.previewType = 5;
                previewDialog.resourceUrl = dto.getUrl_resource();
                break;
            case 5:
                previewDialog.productName = dto.getName();
                previewDialog.productInfo = dto.getInfo();
                previewDialog.previewType = 7;
                previewDialog.resourceUrl = dto.getUrl_resource();
                break;
            case 6:
                previewDialog.productName = dto.getName();
                previewDialog.productInfo = dto.getInfo();
                previewDialog.previewType = 6;
                previewDialog.resourceUrl = dto.getUrl_resource();
                break;
            case 2:
                previewDialog.productName = dto.getName();
                previewDialog.productInfo = dto.getInfo();
                previewDialog.previewType = 1;
                previewDialog.resourceUrl = dto.getUrl_resource();
                break;
            case 0:
                previewDialog.productName = dto.getName();
                previewDialog.productInfo = dto.getInfo();
                previewDialog.previewType = 0;
                previewDialog.resourceUrl = dto.getUrl_resource();
                break;
            case 8:
                previewDialog.productName = dto.getName();
                previewDialog.productInfo = dto.getInfo();
                previewDialog.previewType = 8;
                previewDialog.resourceUrl = dto.getUrl_resource();
                break;
        }
        // Shown through the child fragment manager with an empty tag.
        previewDialog.show(getChildFragmentManager(),"");
    }
}
