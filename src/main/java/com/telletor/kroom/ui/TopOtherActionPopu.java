/*
 * Builds a top-of-room popup that lists room actions in a three-column grid. The constructor sizes
 * the window and fills the list from KRoomCore state read at construction time. The decorate item
 * appears only for one theme type and the fan-call item only when its config says to display it;
 * share and end-event are always present. Tapping an item first dismisses the popup, then
 * dispatches on the item's icon resource. The actions are the decorate screen, the gather view,
 * the share popup or a web dialog.
 */
package com.telletor.kroom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.entity.FanCallConfInfo;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.PartyDressesUpActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.util.ArrayList;

/**
 * 顶部更多操作弹窗
 * 布置 凝聚力 分享 结束
 */
public class TopOtherActionPopu {
    public final Activity activity;
    public final BasePopupWindow popupWindow;
    public final View contentView;



    public TopOtherActionPopu(FragmentActivity activity){
        this.activity = activity;
        this.popupWindow = new BasePopupWindow(activity);
        popupWindow.setTouchable(true);
        // Width is the screen width less POPUP_MARGIN, while height follows the content.
        popupWindow.setWidth(ViewUtil.getScreenWidth() - ViewUtil.POPUP_MARGIN);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.dimBehind = false;
        popupWindow.setAnimationStyle(0);

        final LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.kroom_layout_top_other_action, null);

        BGUtil.Companion.create(contentView)
                .applySolidBackground(Color.parseColor("#E609041E"), ViewUtil.POPUP_CORNER, 0, 0);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(3));
        // adapter is a field initialised before this constructor body runs, even though it is
        // declared below, so it is already non-null here.
        recyclerView.setAdapter(adapter);

        final ArrayList<ItemInfo> data = new ArrayList<>();

        KRoomCore core = KRoomCore.getInstance();

        // The decorate item is added only when activeStatus.themeType is 13.
        if (core.activeStatus.themeType == 13) {
            String text = ArbChatApplication.getResString(R.string.decorate_room);
            ItemInfo info = new ItemInfo(R.drawable.kroom_top_other_decorate, text);
            data.add(info);
        }

        FanCallConfInfo fanCallConf = core.fanCallConf;
        // The fan-call item appears only when display is 1. With status 1 it shows the convening
        // label plus fansCnt as a badge. Otherwise it gets the plain label and count stays -1,
        // which hides the badge.
        if (fanCallConf.display == 1) {
            //凝聚力
            int text;
            if (fanCallConf.status == 1) {
                text = R.string.conveneing;
            }
            else{
                text = R.string.fan_call;
            }
            ItemInfo info = new ItemInfo(R.drawable.kroom_top_other_gather, ArbChatApplication.getResString(text));
            if (fanCallConf.status == 1) {
                info.count = fanCallConf.fansCnt;
            }
            data.add(info);
        }

        // Share and end-event are added unconditionally, so the grid always holds between two and
        // four items.
        String text = ArbChatApplication.getResString(R.string.share);
        ItemInfo info = new ItemInfo(R.drawable.kroom_top_other_share, text);
        data.add(info);

        text = ArbChatApplication.getResString(R.string.end_event);
        info = new ItemInfo(R.drawable.kroom_top_other_end, text);
        data.add(info);


        adapter.replaceData(data);
        adapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                // The popup is closed before dispatching, whichever action was tapped.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                ItemInfo info = (ItemInfo) TopOtherActionPopu.this.adapter.getItem(position);
                // Items are told apart by icon resource, so each icon must belong to exactly one
                // action and match the case labels below.
                switch(info.iconRes)
                {
                    case R.drawable.kroom_top_other_decorate:
                    {
                        //派对布置
                        try {
                            // Nothing opens when the room info is null. Any exception while
                            // building or starting the intent is swallowed, so the tap then only
                            // closes the popup.
                            KRoomInfo roomInfo = KRoomJNI.getRoomInfo();
                            if (roomInfo != null) {
                                Context context = view.getContext();
                                // Passes the birthday user's id and the active event id, parsed
                                // from actId with parseIntSafe.
                                ActivityUtil.startActivitySafely(context,
                                        new Intent(context, PartyDressesUpActivity.class)
                                                .putExtra("extra_birthday_user_id", roomInfo.getPropers().getBirthdayUid())
                                                .putExtra("extra_actid",
                                                        Utils.parseIntSafe(KRoomCore.getInstance().activeStatus.actId)));
                            }
                        } catch (Exception ignore) {
                        }
                        return;
                    }
                    case R.drawable.kroom_top_other_gather:
                    {
                        //凝聚力
                        KRoomPresenter.getInstance().showGather();
                        return;
                    }
                    // The share popup is anchored on the activity's decor view.
                    case R.drawable.kroom_top_other_share:
                        //分享
                        KRoomPresenter.getInstance().showSharePopup(
                                activity.getWindow().getDecorView());
                        return;
                    case R.drawable.kroom_top_other_end:
                    {
                        //结束
                        Bundle bundle = new Bundle();
                        // The end item opens a web dialog on roomPartyUrl, with a height-to-width
                        // ratio passed as a float.
                        bundle.putString("base_webview_url", Constants.roomPartyUrl);
                        bundle.putFloat("height_width_ration", 1.2413334f);
                        KRoomPresenter.getInstance().showWebDialog(bundle);
                        return;
                    }
                }
            }
        });
    }

    public final Adapter adapter = new Adapter();

    /**
     * Display data for one grid cell. iconRes also serves as the item's action key in the click
     * handler.
     */
    public static class ItemInfo{
        public final CharSequence text;
        public final int iconRes;
        /**
         * -1 means no badge. Only the fan-call item sets another value, and only when the fan-call
         * status is 1.
         */
        public int count = -1;

        public ItemInfo(int iconRes, String text){
            super();
            this.text = text;
            this.iconRes = iconRes;
        }
    }

    public static class Adapter extends BaseRecyAdapter<ItemInfo, BaseViewHolder> {
        @Override
        public final BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
            return new BaseViewHolder(viewGroup,
                    R.layout.kroom_recy_top_other_action);
        }

        @Override
        public final void onBindItemViewHolder(BaseViewHolder holder, ItemInfo info) {
            final ImageView iconView = (ImageView) holder.findView(R.id.image);
            // Icons are local drawables, loaded through ImageLoader by resource id.
            ImageLoader.getInstance().displayImage(info.iconRes, iconView);
            holder.setText2(R.id.tvName, info.text);

            // The tvDesc badge is shown only for the fan-call item with a count other than -1.
            // Every other case hides it, which also clears a badge left on a recycled holder.
            if (info.iconRes == R.drawable.kroom_top_other_gather
                    && info.count != -1) {
                holder.setVisibility(R.id.tvDesc, View.VISIBLE);
                holder.setText2(R.id.tvDesc, String.valueOf(info.count));
            }
            else{
                holder.setVisibility(R.id.tvDesc, View.GONE);
            }
        }
    }
}
