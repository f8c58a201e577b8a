/*
 * Shows the current user's owned rings in a two-column grid and lets the user preview one or use
 * it. The list comes from the "mall.getMyProduct" request, which runs each time the fragment
 * becomes visible. onActivityCreated must run before any load, because it builds the views and
 * adapter that the network callback writes to, and it reads the CP uid, avatar and user info.
 * Using a ring takes one of three paths. If the user already has a CP, a confirm dialog sends the
 * ring by request and reloads the list. Otherwise it opens CourtingActivity when a CP uid was
 * passed in, or CpChooseActivity when none was, then calls finish().
 */
package com.quavovo.hsing.fragment;

import unnamed.ComposeHelpers;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.CourtingActivity;
import com.quavovo.hsing.activity.CpChooseActivity;
import com.quavovo.hsing.activity.RingStoreActivity;
import com.quavovo.hsing.adapter.RvRingProductAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.ProductPreviewDialogFragment;
import com.quavovo.hsing.model.MyMallProductBean;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseOkRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;


public class MyRingBackpackFragment extends BasicReportLazyLoadFragment implements RvRingProductAdapter.OnProductListenter {

    /**
     * Zero means "no CP" in both cpUid and userInfo.cp_info.cp_uid; every CP check in this class
     * compares against it.
     */
    public static final int DEFAULT_CP_UID = 0;

    public View rootView;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public LinearLayout tipLayout;
    public RvRingProductAdapter adapter;
    public RcConfirmDialog confirmDialog;
    public ProductPreviewDialogFragment previewDialog;

    /**
     * Read from the "extra_cp_uid" argument and left at 0 when there are no arguments. A nonzero
     * value switches the store pager, picks the courting path in onUse and turns the empty text
     * white.
     */
    public int cpUid;
    public String cpAvatar;

    /**
     * Read only in onActivityCreated, so CP changes made elsewhere are not seen until that runs
     * again.
     */
    public NewUserInfo userInfo;

    @Override
    public final void onUserVisibleChanged(boolean visible) {
        if(visible) {
            loadMyProducts();
        }
    }

    public final void loadMyProducts() {
        HashMap<String, Object> params = ComposeHelpers.singletonMap("action", "mall.getMyProduct");
        params.put("token", ArbChatApplication.instance.getToken());
        params.put("type", 2);
        HttpsUtils.requestWithAction(Constants.indexUrl, "mall.getMyProduct", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, Object response, int reqCode, Object extra) {
                String content = (String) response;
                // A non-200 result returns quietly and leaves the previously shown list untouched.
                if (code != 200) return ;
                try {
                    JSONObject object = new JSONObject(content);
                    // A body without a success status is ignored the same way.
                    if (!JSONUtil.hasStatusWithoutCode(object))return;
                    content = JSONUtil.getResponseData(object).toString();
                    MyMallProductBean productBean = JsonParser.parseFromString(MyMallProductBean.class, content);
                    List<MyMallProductBean.ProductsBean> list = productBean.getProducts();
                    // A null product list keeps the old adapter data, so the empty check below
                    // looks at the adapter, not at the list. For example, 3 shown items plus a
                    // null list still shows 3 items with the empty view hidden.
                    if (list != null) {
                        adapter.replaceData(list);
                    }
                    if (adapter.getData().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    // when opened for a CP, switch the store to its second page
                    if (cpUid != DEFAULT_CP_UID && getActivity() instanceof RingStoreActivity) {
                        // The pager field may not be set yet, hence the null check.
                        RTLSupportViewPager viewPager = ((RingStoreActivity) getActivity()).viewPager;
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1);
                        }
                    }

                } catch (Exception e) {
                    // Any parse failure is only logged, keeping whatever state the views already
                    // had.
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    @Override
    public final void onPreview(MyMallProductBean.ProductsBean productsBean) {
        if (productsBean == null) return;
        // One dialog instance is reused across previews, and its fields are overwritten before
        // each show.
        if (previewDialog == null) {
            previewDialog = new ProductPreviewDialogFragment();
        }
        previewDialog.productName = productsBean.getName();
        previewDialog.productInfo = productsBean.getInfo();
        previewDialog.previewType = 1;
        previewDialog.resourceUrl = productsBean.getUrl_resource();
        previewDialog.show(getChildFragmentManager(), "");
    }

    @Override
    public final void onUse(final MyMallProductBean.ProductsBean productsBean) {
        // The user's own CP takes precedence over any cpUid passed in arguments; this branch never
        // looks at cpUid.
        if (userInfo != null && userInfo.cp_info != null && userInfo.cp_info.cp_uid != DEFAULT_CP_UID) {
            // Integer.parseInt throws NumberFormatException for a non-numeric gid, and nothing
            // here catches it.
            final int gid = Integer.parseInt(productsBean.getGid());
            final String name = productsBean.getName();
            final String url = productsBean.getUrl_front();
            final int charm = productsBean.getCharm();
            final int love = productsBean.getSweet_value();
            final int is_flash = productsBean.getIs_flash();
            // A new dialog is built on each use and replaces the field, so the field holds only
            // the latest one.
            confirmDialog = new RcConfirmDialog(getActivity());
            confirmDialog.contentGravity = Gravity.CENTER;
            confirmDialog.content = Utils.formatArgs(ArbChatApplication.getResString(R.string.store_send_ring_for_cp), this.userInfo.cp_info.cp_nick);
            confirmDialog.negativeText = ArbChatApplication.getResString(R.string.wait);
            confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onButtonClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            };
            confirmDialog.positiveText = ArbChatApplication.getResString(R.string.now_go);
            confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                @Override
                public void onButtonClick(RcDialog dialog, final int which) {
                    // The target uid is read when the button is clicked, not when the dialog was
                    // built.
                    final int touid = userInfo.cp_info.cp_uid;
                    RcProgressDialog.showProgress(getActivity());
                    HashMap<String, Object> requestMap = ApiUtils.createRequestMap("couple.sendRing2CPByPacket");
                    requestMap.put("gid", gid);
                    requestMap.put("touid", touid);
                    HttpsUtils.postWithCallback(requestMap, new OnHttpsListener<BaseRes<BaseOkRes>>() {
                        @Override
                        public void onResult(int result, BaseRes<BaseOkRes> response, int httpcode, Object extra) {
                            // The progress dialog is closed first so it goes away on both
                            // outcomes. Only an OK payload triggers the chat ring message, which
                            // uses the values captured above.
                            RcProgressDialog.dismissProgress();
                            if (response.response_data != null && response.response_data.resOk()) {
                                ImUtil.getInstance().sendRingMessage(touid, gid, name, url, charm, love, is_flash);
                                // Reloads so the list shows the backpack as it stands after the
                                // send.
                                loadMyProducts();
                            }
                        }

                        @Override
                        public void onFailure(int errcode, String errmsg, int httpcode, Object extra) {
                            RcProgressDialog.dismissProgress();
                            // Failure also reloads, so the list is refreshed whatever happened on
                            // the server.
                            loadMyProducts();
                        }
                    });
                }
            };
            confirmDialog.show();
            // Returning here keeps the argument-based paths below from running after the dialog
            // opens.
            return;
        }
        if (cpUid != DEFAULT_CP_UID) {
            // The analytics event is tracked before leaving for the courting screen.
            SensorsReport.Builder builder = new SensorsReport.Builder("app_couple_affection");
            builder.put("affection_entrance", "\u6211\u7684");
            builder.build().track2();
            int gid = Integer.parseInt(productsBean.getGid());
            int is_flash = productsBean.getIs_flash();
            int charm = productsBean.getCharm();
            int love = productsBean.getSweet_value();
            String url = productsBean.getUrl_front();
            // Carries the target uid, the avatar from arguments, and the ring's id, image, flash
            // flag, charm and sweet value.
            Intent intent = new Intent(getActivity(), CourtingActivity.class);
            intent.putExtra("extra_courting_uid", cpUid);
            intent.putExtra("extra_courting_ring_id", gid);
            intent.putExtra("extra_courting_ring_url", url);
            intent.putExtra("extra_courting_ring_flash", is_flash);
            intent.putExtra("extra_courting_avatar", cpAvatar);
            intent.putExtra("extra_courting_charm_value", charm);
            intent.putExtra("extra_courting_love_value", love);
            startActivity(intent);
            // Calls finish() right after starting the next screen, so back navigation does not
            // return here.
            finish();
        } else {
            // No uid or avatar is passed, because the CP is picked in CpChooseActivity; the ring
            // extras use the same keys as the courting path.
            Intent intent = new Intent(getActivity(), CpChooseActivity.class);
            int gid = Integer.parseInt(productsBean.getGid());
            int is_flash = productsBean.getIs_flash();
            int charm = productsBean.getCharm();
            int love = productsBean.getSweet_value();
            String url = productsBean.getUrl_front();
            intent.putExtra("extra_courting_ring_id", gid);
            intent.putExtra("extra_courting_ring_url", url);
            intent.putExtra("extra_courting_ring_flash", is_flash);
            intent.putExtra("extra_courting_charm_value", charm);
            intent.putExtra("extra_courting_love_value", love);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The root is kept so onActivityCreated can look up child views from it.
        rootView = inflater.inflate(R.layout.fragment_vehicle_store, container, false);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        emptyView = rootView.findViewById(R.id.tv_no_data);
        // Hidden until a completed load finds the adapter empty.
        emptyView.setVisibility(View.GONE);
        emptyView.setText(ArbChatApplication.getResString(R.string.my_backpack_no_data));
        tipLayout = rootView.findViewById(R.id.ll_ring_store_tip);
        TextView tv = rootView.findViewById(R.id.tv_ring_store_tip);
        tv.setText(ArbChatApplication.getResString(R.string.ring_store_tip));

        // Without arguments cpUid keeps its int default of 0, which is the same as DEFAULT_CP_UID.
        if (getArguments() != null) {
            cpUid = getArguments().getInt("extra_cp_uid", DEFAULT_CP_UID);
            cpAvatar = getArguments().getString("extra_cp_avatar", "");
        }

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new RvRingProductAdapter(getActivity());
        adapter.finishLoadMore(false);
        adapter.listener = this;
        // The flag is true only when the hosting activity is RingStoreActivity.
        adapter.isRing = getActivity() instanceof RingStoreActivity;
        recyclerView.setAdapter(adapter);

        userInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
        // The tip appears only when the user already has a CP, which is the case where onUse sends
        // the ring straight to that CP.
        tipLayout.setVisibility(userInfo.cp_info != null && userInfo.cp_info.cp_uid != DEFAULT_CP_UID ? View.VISIBLE : View.GONE);
        // The empty text is white when the screen is opened for a CP and grey otherwise.
        emptyView.setTextColor(Color.parseColor(cpUid != DEFAULT_CP_UID ? "#ffffff" : "#8c8995"));
    }
}
