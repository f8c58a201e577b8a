/*
 * Builds the store landing screen: a scaled background image, a combo-package banner filled from a
 * network request, an entry to the backpack screen, and a two-column grid of store categories.
 * Tapping a banner item opens StoreGroupDetailsActivity with that item's id. Tapping a category
 * opens StoreListActivity with the category's numeric type under "store_type". The grid is filled
 * locally before the request is sent, so a "param_index" extra can forward straight to one
 * category's list during onCreate.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.StoreBannerAdatper;
import com.quavovo.hsing.adapter.StoreGuideAdapter;
import com.quavovo.hsing.model.StoreBannerInfo;
import com.quavovo.hsing.model.StoreGuide;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

public class StoreGuidesActivity extends BasicActivity {
    public TextView comboTitle;//礼包标题
    public BannerView comboBanner;//礼包Banner
    public StoreBannerAdatper bannerAdapter;//礼包适配器
    public RelativeLayout backpackLayout;//背包入口
    public RecyclerView guideList;//店铺类型列表
    public StoreGuideAdapter guideAdapter;


    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_guides);


        // The bitmap is decoded once here and applied inside the posted runnable, once the view
        // has a measured width to scale against.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.store_guide_bg);
        final ImageView view = (ImageView)findViewById(R.id.ivBg);
        // Posting defers the work until after the view is attached and laid out; before layout
        // getMeasuredWidth() is still 0, and the check below would skip the matrix.
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both widths must be positive because the bitmap width is the divisor and a
                    // zero view width would scale the image to nothing. If either check fails, the
                    // bitmap is still set below, just without the matrix.
                    if(bitmap != null && bitmap.getWidth() > 0 && view.getMeasuredWidth() > 0) {

                        // Ratio of the view width to the bitmap width, so the bitmap fits the view
                        // width. A 1080 px bitmap in a 720 px view gives about 0.67, and a 540 px
                        // bitmap in a 1080 px view gives 2.0.
                        float scale_wdiht = view.getMeasuredWidth()*1.0f/bitmap.getWidth();
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale_wdiht,scale_wdiht);
                        view.setImageMatrix(matrix);
                    }

                    view.setImageBitmap(bitmap);

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText(ArbChatApplication.getResString(R.string.store));

        comboTitle = findViewById(R.id.tv_store_combo);
        comboTitle.setText(ArbChatApplication.getResString(R.string.store_combo));

        TextView tvStoreGuide = findViewById(R.id.tv_store_guide);
        tvStoreGuide.setText(ArbChatApplication.getResString(R.string.store_guide));

        // Banner items arrive only through the network callback further down, so the adapter holds
        // no data until then.
        comboBanner = findViewById(R.id.banner_combo);
        comboBanner.setHeightRatio(0.33f);
        bannerAdapter = new StoreBannerAdatper();
        comboBanner.setAdatper(bannerAdapter);
        bannerAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                StoreBannerInfo.ListDTO item = bannerAdapter.getItem(position);
                Intent intent = new Intent(StoreGuidesActivity.this,StoreGroupDetailsActivity.class);
                // The id is converted with Utils.parseIntSafe and sent as an int extra under
                // "store_combo_id" for the details screen.
                intent.putExtra("store_combo_id",
                        Utils.parseIntSafe(item.getId()));
                startActivity(intent);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backpackLayout = findViewById(R.id.ll_my_backpack);
        //背包频道
        backpackLayout.setBackgroundResource(R.drawable.store_backpack_bg);
        backpackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreGuidesActivity.this, StoreMyBackpackActivity.class));
            }
        });
        TextView tvBackPack = findViewById(R.id.tvBackPack);
        tvBackPack.setText(ArbChatApplication.getResString(R.string.click_to_view));

        TextView tvMyBackPack = findViewById(R.id.tv_my_backpack);
        tvMyBackPack.setText(ArbChatApplication.getResString(R.string.my_backpack));

        guideList = findViewById(R.id.rv_store_guide);
        guideList.setLayoutManager(new GridLayoutManager(this, 2));
        // Each grid cell gets 4.34 dp on both sides and 8.67 dp on top. Two neighbouring cells in
        // a row are therefore about 8.68 dp apart, and the top offset sets the row spacing.
        guideList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                          @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.left = ViewUtil.dp2px(4.34f);
                    outRect.right = ViewUtil.dp2px(4.34f);
                    outRect.top = ViewUtil.dp2px(8.67f);
            }
        });
        guideAdapter = new StoreGuideAdapter();
        guideAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                StoreGuide item = (StoreGuide) adapter.getItem(position);
                Intent intent = new Intent(StoreGuidesActivity.this,StoreListActivity.class);
                intent.putExtra("store_type",item.type);
                startActivity(intent);
            }
        });
        guideList.setAdapter(guideAdapter);

        // The order here fixes the grid positions that "param_index" refers to. The first number
        // of each entry is the type passed to StoreListActivity: position 1 is good_num with type
        // 6, and position 5 is info_card with type 8.
        List<StoreGuide> guides = new ArrayList<>();
        guides.add(new StoreGuide(1,ArbChatApplication.getResString(R.string.ring),R.drawable.store_ring));
        guides.add(new StoreGuide(6,ArbChatApplication.getResString(R.string.good_num),R.drawable.store_good_id));
        guides.add(new StoreGuide(2,ArbChatApplication.getResString(R.string.pager_avatar),R.drawable.store_avatar_frame));
        guides.add(new StoreGuide(3,ArbChatApplication.getResString(R.string.pager_vehicle),R.drawable.store_car));
        guides.add(new StoreGuide(4,ArbChatApplication.getResString(R.string.pager_show),R.drawable.store_approach_show));
        guides.add(new StoreGuide(8,ArbChatApplication.getResString(R.string.info_card),R.drawable.store_info_card));
        guides.add(new StoreGuide(5,ArbChatApplication.getResString(R.string.bubble_box),R.drawable.store_bubble_box));
        guideAdapter.replaceData(guides);
        // The banner request runs asynchronously. On success its list replaces the adapter data,
        // and the title and banner are then shown or hidden by whether that list has any items.
        HttpsUtils.getWithListener(ApiUtils.createRequestMap("Action/ThemePackage.getThemePackageBanner"),
                new OnHttpsListener<BaseRes<StoreBannerInfo>>() {
            @Override
            public void onResult(int index, BaseRes<StoreBannerInfo> baseRes, int status, Object obj) {
                if(baseRes.isSuccess()) {
                    bannerAdapter.replaceData(baseRes.response_data.getList());
                    // An empty list hides both views, so no empty banner area stays on screen.
                    comboTitle.setVisibility(bannerAdapter.getListSize() > 0 ? View.VISIBLE:View.GONE);
                    comboBanner.setVisibility(bannerAdapter.getListSize() > 0 ? View.VISIBLE:View.GONE);
                }
            }

            // A failure is ignored, which leaves the title and banner with whatever visibility the
            // layout gives them.
            @Override
            public void onFailure(int index, String result, int status, Object obj) {

            }
        });

        // A missing extra yields -1 and is skipped. An index at or beyond the seven categories is
        // skipped too; for example, 7 is rejected because the list size is 7. Otherwise the same
        // StoreListActivity launch as a grid tap follows, and this screen is not finished, so it
        // stays underneath.
        int indexType = getIntent().getIntExtra("param_index", -1);
        if(indexType >= 0 && guideAdapter.getListSize() > indexType) {
            StoreGuide item = guideAdapter.getItem(indexType);
            Intent intent = new Intent(StoreGuidesActivity.this,StoreListActivity.class);
            intent.putExtra("store_type",item.type);
            startActivity(intent);
        }

    }
}
