/*
 * Lets the user pick a recipient for a gift, then confirm the gift to that user. onViewCreated
 * loads page 1 of mall.giveAwayUserList into a paged adapter, and onLoadMore asks for the
 * following pages through the same endpoint. A tap on a row stores that user, hides the list and
 * shows a card with the gift image, the user's avatar and a formatted line. The give button passes
 * the stored user's uid to the listener given to showGiveGoods. page is shared by both requests
 * and decides whether results replace or extend the list.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.base.ui.fragment.BaseTopDialogFragment;
import com.telletor.image.ImageLoader;
import com.telletor.view.RatioRelativeLayout;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.GiveGoodsAdapter;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.GiveAwayUserList;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RoundImageView;

import java.util.HashMap;

import unnamed.ComposeUtilsKt;

public class GiveGoodsDialogFragment extends BaseDialogFragment implements OnLoadMoreListener, BaseRecyAdapter.OnItemClickListener {
    public RecyclerView userListView;
    /**
     * Paged list adapter; this fragment is both its load-more listener and its row click listener.
     */
    public GiveGoodsAdapter adapter;
    /**
     * Last page requested; 1 means the list is replaced, higher values append.
     */
    public int page = 1;
    public RatioRelativeLayout userListLayout;
    public CardView giveToUserCard;
    public RoundImageView userAvatar;
    public TextView buyCountView;
    public TextView cancelButton;
    public TextView giveButton;
    /**
     * Null until a row is tapped; the give button does nothing while it is null.
     */
    public GiveAwayUserList.ListDTO selectedUser;
    public ImageView giftImage;
    /**
     * Set by showGiveGoods; read only when the give button is tapped.
     */
    public GiveGoodsListener listener;
    public String giftImageUrl;
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_fragment_give_goods, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout topLayout = view.findViewById(R.id.ll_top);
        TextView selectUsersView = view.findViewById(R.id.tv_select_users);
        // The returned view is cast to ImageView and used as the close button.
        ImageView closeView = (ImageView) ComposeUtilsKt.setTextAndFindView(R.string.select_give_users,selectUsersView,view,R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        userListView = view.findViewById(R.id.rv_users);
        userListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new GiveGoodsAdapter();

        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
        userListView.setAdapter(adapter);

        userListLayout = view.findViewById(R.id.rl_user_list);
        giveToUserCard = view.findViewById(R.id.cardview_give_to_user);
        ImageView topBgView = view.findViewById(R.id.ivTopBg);
        giftImage = view.findViewById(R.id.ivGift);
        userAvatar = view.findViewById(R.id.ivUsers);

        buyCountView = view.findViewById(R.id.tv_buy_count);
        cancelButton = view.findViewById(R.id.tv_cancel_buy);

        cancelButton.setText(ArbChatApplication.getResString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        giveButton = view.findViewById(R.id.tv_buy_goods);
        giveButton.setText(ArbChatApplication.getResString(R.string.give));
        giveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a listener and a chosen user are needed; without either the tap is only
                // tracked. The dialog stays open after calling the listener.
                if (listener!=null && selectedUser!=null){
                    listener.onUserSelected(selectedUser.getUid());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });


        // Reset on each view creation so the first response replaces any earlier rows.
        page=1;
        HashMap<String, Object> params = ApiUtils.createRequestMap("mall.giveAwayUserList");
        params.put("page", page);

        // A failed first load has an empty onFailure, so the list stays empty and no footer state
        // is changed.
        HttpsUtils.getWithCallback(Constants.indexUrl, params, new OnHttpsListener<BaseRes<GiveAwayUserList>>() {
            @Override
            public void onFailure(int resCode, String resData, int requestCode, Object tag) {

            }

            @Override
            public void onResult(int resCode, BaseRes<GiveAwayUserList> baseRes, int requestCode, Object tag) {
                if (baseRes.isSuccess()) {
                    // A successful response with no data or no list is ignored without finishing
                    // the load-more state.
                    if (baseRes.response_data == null || baseRes.response_data.getList() == null) {
                        return;
                    }
                    if (page == 1) {
                        adapter.replaceData(baseRes.response_data.getList());
                    } else {
                        adapter.addData(baseRes.response_data.getList());
                    }
                    // An empty page tells the adapter there is nothing more to load; any rows mean
                    // another page may follow. For example, page 3 returning 0 rows calls
                    // finishLoadMore(false).
                    if (baseRes.response_data.getList().size() == 0) {
                        adapter.finishLoadMore(false);
                    } else {
                        adapter.finishLoadMore(true);
                    }
                }
            }
        });
    }

    /**
     * The fields are set right after show; they are read only in click handlers, which run once
     * the dialog is on screen.
     */
    public final void showGiveGoods(FragmentManager fragmentManager, GiveGoodsListener listener, String giftImageUrl){
        super.show(fragmentManager,"");
        this.listener = listener;
        this.giftImageUrl = giftImageUrl;
    }

    @Override
    public final void onLoadMore() {
        // Incremented before the request; a failed request steps it back, and a tap on the failed
        // footer asks for the same page again.
        page++;
        HashMap<String, Object> params = ApiUtils.createRequestMap("mall.giveAwayUserList");
        params.put("page", page);
        HttpsUtils.getWithCallback(Constants.indexUrl, params, new OnHttpsListener<BaseRes<GiveAwayUserList>>() {
            @Override
            public void onFailure(int resCode, String resData, int requestCode, Object tag) {
                page--;
                adapter.loadMoreFail();
            }

            @Override
            public void onResult(int resCode, BaseRes<GiveAwayUserList> baseRes, int requestCode, Object tag) {
                if (baseRes.isSuccess()) {
                    if (baseRes.response_data == null || baseRes.response_data.getList() == null) {
                        return;
                    }
                    if (page == 1) {
                        // After onLoadMore page is at least 2, so this path appends: page 2 with
                        // 10 rows is added below page 1's rows.
                        adapter.replaceData(baseRes.response_data.getList());
                    } else {
                        adapter.addData(baseRes.response_data.getList());
                    }
                    if (baseRes.response_data.getList().size() == 0) {
                        adapter.finishLoadMore(false);
                    } else {
                        adapter.finishLoadMore(true);
                    }
                }
            }
        });
    }

    @Override
    public final void onItemClick(BaseRecyAdapter baseRecyAdapter, View view, int position) {
        // The row at the tapped position is taken from the adapter and kept for the give button.
        selectedUser = (GiveAwayUserList.ListDTO) adapter.getItem(position);

        // The list and the confirm card share the dialog; the list is removed from layout, and the
        // card takes its place.
        userListLayout.setVisibility(View.GONE);
        giveToUserCard.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(giftImageUrl, giftImage);
        ImageLoader.getInstance().displayImage(selectedUser.getAvatar(), userAvatar);


        // The goods_give_to_user resource is formatted with the chosen user's nickname.
        buyCountView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.goods_give_to_user),selectedUser.getNick()));


    }

    /**
     * Receives the uid of the chosen recipient when the give button is tapped.
     */
    public interface GiveGoodsListener{

        void onUserSelected(int sendId);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // The theme depends on whether this instance is a BaseTopDialogFragment: Theme_Panel in
        // that case, otherwise style 0, which lets the default theme apply.
        if ((Object) this instanceof BaseTopDialogFragment) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Panel);
        }else {
            setStyle(STYLE_NORMAL, 0);
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View view = window.getDecorView();
        Context context = getActivity();
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // actionBarHeight stays 0 when the theme does not define actionBarSize.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        view.setPadding(0, 0, 0, actionBarHeight);
        window.getDecorView().setPaddingRelative(0, 0, 0, 0);

        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window is sized to the full screen width and height reported by ViewUtil.
        attributes.width = ViewUtil.getScreenWidth();
        attributes.height = ViewUtil.getScreenHeight();
        window.setAttributes(attributes);
        window.getDecorView().setFocusable(true);
        return dialog;
    }


}
