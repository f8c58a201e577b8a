/*
 * Shows one category of the user's own mall products in a two-column grid and lets the user
 * preview, use, stop using or renew each one. The category number comes from the fragment
 * arguments and is read in onViewCreated. That method also builds the adapter, views and dialogs
 * that every later callback relies on. Becoming visible triggers loadProducts, which fills the
 * adapter from the mall.getMyProduct response. The adapter calls back into this class through
 * OnProductListenter. Use, unuse and a successful renewal purchase all end by calling loadProducts
 * again, so the grid refreshes from the server rather than being edited locally.
 */
package com.quavovo.hsing.fragment;

import unnamed.ComposeHelpers;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.RvProductAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.model.MyMallProductBean;
import com.quavovo.hsing.model.MyMallProductBean.ProductsBean;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import unnamed.UiHelpersKt;

public class MyStoreListFragment extends BasicReportLazyLoadFragment implements RvProductAdapter.OnProductListenter {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Assigned in onViewCreated, so loadProducts and the adapter callbacks must not run before the
     * view has been created.
     */
    public RvProductAdapter adapter;
    //0=头像
    public int type;
    public View rootView;

    /**
     * The category is passed under "bundle_type" and read back from the arguments in
     * onViewCreated. It is not set on the field here.
     */
    public static MyStoreListFragment newInstance(int type) {

        MyStoreListFragment fragment = new MyStoreListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_type", type);
        fragment.setArguments(bundle);

        return fragment;
    }
    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        // Each time the page becomes visible the list is fetched again, so switching tabs always
        // shows fresh server data.
        if(isVisibleToUser){
            loadProducts();
        }
    }

    /**
     * Sends a GET with the action, the current category and the session token. The list and
     * empty-state views are only touched when the HTTP result is 200 and the JSON status check
     * passes.
     */
    public void loadProducts() {
        HashMap requestMap = ComposeHelpers.hashMapOf("action", "mall.getMyProduct");
        requestMap.put("type", type);
        requestMap.put("token", ArbChatApplication.instance.getToken());
        HttpsUtils.requestWithAction(Constants.indexUrl,
                "mall.getMyProduct",
                HttpsUtils.HttpMethod.GET,
                requestMap,
                (errno, data, http_status_code, extras) -> {
                // A non-200 result is dropped silently, so the grid keeps whatever it showed
                // before.
                if (errno != 200) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) data);
                    boolean status = JSONUtil.hasStatusWithoutCode(json);
                    if (status) {
                        JSONObject responseData = JSONUtil.getResponseData(json);
                        MyMallProductBean myMallProductBean = (JsonParser.parseFromString(MyMallProductBean.class, responseData.toString()));
                        List<ProductsBean> prods = myMallProductBean.getProducts();
                        // A null product list leaves the adapter's previous data in place; only a
                        // non-null list, even an empty one, replaces it.
                        if(prods != null){
                            adapter.replaceData(prods);
                        }

                        // Only category 4 has a quota line, filled from the used count and the
                        // used limit in the response.
                        if(type == 4){
                            storeTipView.setVisibility(View.VISIBLE);
                            storeTipView.setText( Utils.formatArgs(
                                    ArbChatApplication.getResString(R.string.act_title_store_tip)
                                    ,myMallProductBean.getUsedCnt()
                                    ,myMallProductBean.getUsedLimit()));
                        }

                        // Decided from the adapter's contents after the replace, so a null list in
                        // the response keeps the empty-state view in step with the old data.
                        if (adapter.getData().size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 0, null);
    }

    @Override
    public void onSelect() {
    }

    /**
     * Created on the first preview and reused for later ones, so each preview overwrites the
     * previous product's data.
     */
    public ProductPreviewDialogFragment previewDialog;

    @Override
    public void onRenew(ProductsBean bean) {
        renewalDialog.addPositiveButton(ArbChatApplication.getResString(R.string.good), (dialog, which) -> {
            BasicActivity ctx = (BasicActivity) MyStoreListFragment.this.getActivity();
            Function2 f = new Function2<Boolean, Integer, Unit>() {
                @Override
                public Unit invoke(Boolean b, Integer txId) {
                    if (b.booleanValue()) {
                        MyStoreListFragment.this.reqBuy(bean.getGid());
                    }
                    return null;
                }
            };
            // The callback gets a success flag and a transaction id; only the flag is used, and a
            // false value ends the flow without a request.
            WalletCheckFragment.Companion.newInstance(ctx, 2, bean.getPrice(), f);
        });
        renewalDialog.show();
    }

    @Override
    public void onPreview(ProductsBean bean) {
        if (bean != null) {
            if (previewDialog == null) {
                previewDialog = new ProductPreviewDialogFragment();
            }
            // 列表类型到预览类型的对应
            switch (type) {
                // The preview type differs from the list type for two categories: type 1 previews
                // as 5 and type 5 as 7. Types 0, 4, 6 and 8 keep their own number.
                case 0:
                    previewDialog.setData(bean.getName(), bean.getInfo(), bean.getUrl_resource(), 0);
                    break;
                case 1:
                    previewDialog.setData(bean.getName(), bean.getInfo(), bean.getUrl_resource(), 5);
                    break;
                case 4:
                    previewDialog.setData(bean.getName(), bean.getInfo(), bean.getUrl_resource(), 4);
                    break;
                case 5:
                    previewDialog.setData(bean.getName(), bean.getInfo(), bean.getUrl_resource(), 7);
                    break;
                case 6:
                    previewDialog.setData(bean.getName(), bean.getInfo(), bean.getUrl_resource(), 6);
                    break;
                case 8:
                    previewDialog.setData(bean.getName(), bean.getInfo(), bean.getUrl_resource(), 8);
                    break;
            }
            // Other category numbers skip setData, so the dialog is shown with whatever data it
            // last held.
            previewDialog.show(getChildFragmentManager(), "");
        }
    }

    @Override
    public void onUse(ProductsBean bean) {
        String id = bean.getGid();
        String url = bean.getUrl_resource();
        // Captured before the request, so the callback uses the category as it was when the user
        // tapped.
        boolean inRoom = type == 0;
        String action = "mall.useProduct";

        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("action", action);
        requestMap.put("id", id);
        requestMap.put("token", ArbChatApplication.instance.getToken());
        requestMap.put("used", 1);
        HttpsUtils.requestWithAction(Constants.indexUrl,
                action,
                HttpsUtils.HttpMethod.GET,
                requestMap,
                (errno, data, http_status_code, extras) -> {
                    if (errno == 200) {
                        try {
                            JSONObject json = new JSONObject((String) data);
                            boolean status = JSONUtil.hasStatusWithoutCode(json);
                            if (status) {
                                RCToast.showToast(MyStoreListFragment.this.getActivity(),
                                        null, null, ArbChatApplication.getResString(R.string.use_product_success));
                                loadProducts();
                                if (inRoom) {
                                    // Category 0 products change the user's shown info, so the
                                    // native room layer is told to refresh only while the user is
                                    // actually in a room.
                                    if(!KRoomCore.getInstance().notInRoom) {
                                        KRoomJNI.notifyUserInfoUpdate();
                                    }
                                }
                            } else {
                                // The failure text depends on the category: type 0 gets the avatar
                                // failure string and every other type the room failure string. The
                                // same choice is made for non-200 results below.
                                RCToast.showToast(MyStoreListFragment.this.getActivity(),
                                        null, null, ArbChatApplication.getResString(type == 0 ? R.string.use_product_avatar_fail : R.string.use_product_room_fail));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        RCToast.showToast(MyStoreListFragment.this.getActivity(),
                                null, null, ArbChatApplication.getResString(type == 0 ? R.string.use_product_avatar_fail : R.string.use_product_room_fail));
                    }
                }, 0, null);
    }

    @Override
    public void onUnuse(ProductsBean bean) {
        String id = bean.getGid();
        String action = "mall.useProduct";
        boolean inRoom = type == 0;
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("action", action);
        requestMap.put("id", id);
        requestMap.put("token", ArbChatApplication.instance.getToken());
        requestMap.put("used", 0);
        HttpsUtils.requestWithAction(Constants.indexUrl,
                action, HttpsUtils.HttpMethod.GET,
                requestMap,
                (errno, data, http_status_code, extras) -> {
                    if (errno == 200) {
                        try {
                            JSONObject json = new JSONObject((String) data);
                            boolean status = JSONUtil.hasStatusWithoutCode(json);
                            if (status) {
                                if(inRoom) {
                                    if(!KRoomCore.getInstance().notInRoom) {
                                        KRoomJNI.notifyUserInfoUpdate();
                                    }
                                }

                                RCToast.showToast(MyStoreListFragment.this.getActivity(),
                                        null, null, ArbChatApplication.getResString(R.string.un_use_product_success));
                                loadProducts();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onViewCreated looks up its child views through rootView, not
        // through the view parameter.
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    public TextView noDataView;
    public TextView storeTipView;

    public RecyclerView recyclerView;

    public RcConfirmDialog renewalDialog;
    public RcConfirmDialog buyFailDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // A span count of 2 lays the products out in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new RvProductAdapter(getActivity());
        adapter.finishLoadMore(false);
        // Routes the adapter's preview, use, unuse and renew actions to this fragment's methods.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        noDataView = rootView.findViewById(R.id.tv_no_data);
        noDataView.setVisibility(View.GONE);
        noDataView.setText(ArbChatApplication.getResString(R.string.my_backpack_no_data));
        Bundle bundle = getArguments();
        // The arguments come from newInstance. The category must be set here before any load,
        // because loadProducts and onPreview branch on it.
        type = bundle.getInt("bundle_type");

        storeTipView = (TextView) view.findViewById(R.id.tv_act_title_store_tip);
        // Set from the category up front, so the quota line is hidden for every type except 4 even
        // before data arrives.
        storeTipView.setVisibility(type == 4 ? View.VISIBLE : View.GONE);

        // Both dialogs are built once per view creation. onRenew adds its confirm button and
        // reqBuy shows the failure dialog, so both need this step to have run.
        renewalDialog = new RcConfirmDialog(getActivity());
        renewalDialog.setGravity(Gravity.CENTER);
        renewalDialog.setContent(ArbChatApplication.getResString(R.string.store_confirm_renewal_tip));
        renewalDialog.addNegativeButton(ArbChatApplication.getResString(R.string.wait), new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        });

        buyFailDialog = new RcConfirmDialog(getActivity());
        buyFailDialog.setGravity(Gravity.CENTER);
        buyFailDialog.setContent(ArbChatApplication.getResString(R.string.store_confirm_buy_fail_tip));
        buyFailDialog.addNegativeButton(ArbChatApplication.getResString(R.string.ok), new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Buys the product again by its id as a renewal, after the wallet check. Success reloads the
     * list; a failed status or a non-200 result shows the purchase failure dialog.
     */
    private void reqBuy(String id) {
        HashMap<String, Object> requestMap = new HashMap<>();
        String action = "mall.buyProduct";
        requestMap.put("action", action);
        requestMap.put("id", id);
        requestMap.put("token", ArbChatApplication.instance.getToken());
        // Copies app-held values into the request under the keys uid and type.
        UiHelpersKt.putAppValue(ArbChatApplication.instance, requestMap, "uid");
        UiHelpersKt.putAppValue(ArbChatApplication.instance, requestMap, "type");
        HttpsUtils.requestWithAction(Constants.indexUrl,
                action,
                HttpsUtils.HttpMethod.GET,
                requestMap,
                (errno, data, http_status_code, extras) -> {
                    if (errno == 200) {
                        try {
                            JSONObject json = new JSONObject((String) data);
                            boolean status = JSONUtil.hasStatusWithoutCode(json);
                            // A failed JSON status is treated like a transport failure, so the
                            // user sees the same failure dialog either way.
                            if (status) {
                                loadProducts();
                            } else {
                                buyFailDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        buyFailDialog.show();
                    }
                }, 0, null);
    }
}
