/*
 * Shows one category of medals, taken from the "bundle_type" argument, in a two-column grid. For
 * category 1 it also shows a header with a count for each level and a rank, and tapping that
 * header opens a ranking web page. onViewCreated binds the views, starts observing the view
 * model's medal list for this type, and only then sends a "medal.getMedalList" request whose
 * MedalListCallback is given the same model and type. Each update clears the loading state, fills
 * the header, and either shows the grid or the no-data view. Tapping a medal fills one reused
 * MedalDetailPopupWindow with text, level images, progress and an animation, then shows it
 * centred.
 */
package com.quavovo.hsing.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.anima.SvgaRes;
import com.telletor.ar.R;
import com.telletor.base.ui.BaseViewModelFragment;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.view.IconTextView;
import com.telletor.viewmodel.ViewModelUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.adapter.NewMedalAdapter;
import com.quavovo.hsing.contract.MedalsModel;
import com.quavovo.hsing.contract.MedalListCallback;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.model.NewMedalListRes;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;
import com.quavovo.hsing.views.popwindow.MedalDetailPopupWindow;

import java.util.HashMap;

/**勋章列表
 */
public class MedalFragment extends BaseViewModelFragment<MedalsModel> implements View.OnClickListener {
    /**
     * Hidden, through showEmpty, at the start of every list update, whether or not the update
     * holds any medals.
     */
    public LoadingDialogView loadingView;
    public NoDataView2 noDataView;
    public RecyclerView recyclerView;
    /**
     * One adapter for the fragment's whole life. The observer replaces its data, and the item
     * click reads from it by position.
     */
    public final NewMedalAdapter medalAdapter = new NewMedalAdapter();

    /**
     * Created on the first medal tap and reused for every later tap, so each tap must overwrite
     * every field the popup shows.
     */
    public MedalDetailPopupWindow detailWindow;
    /**
     * Medal category read from the arguments, 0 when the key is missing. It is sent as "bigtype",
     * it turns on the rank header when it is 1, and it fills in a medal's bigtype when that is 0.
     */
    public int type;
    public IconTextView level1View;
    public IconTextView level2View;
    public IconTextView level3View;
    public IconTextView level4View;
    public TextView rankTitleView;
    public IconTextView rankView;

    @Override
    public final ViewModel createViewModel() {
        return ViewModelUtils.getViewModel(this, MedalsModel.class);
    }

    /**
     * Only hides the loading view. The observer calls it first on every update.
     */
    @Override
    public final void showEmpty() {
        loadingView.hide();
    }

    /**
     * Shows the no-data view. The observer calls it whenever the adapter is empty after an update,
     * and that includes a null result.
     */
    @Override
    public final void showNetworkError() {
        noDataView.showNoData();
    }

    /**
     * Each id listed opens the same medal-ranking page. Any other id skips the navigation and only
     * reaches the tracking call below.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLevel3:
            case R.id.tvLevel2:
            case R.id.tvLevel1:
            case R.id.tvRankTitle:
            case R.id.tvRank:
                Intent i = new Intent(v.getContext(), BaseWebViewActivity.class);
                i.putExtra("base_webview_url", Constants.medalRankUrl);
                ActivityUtil.startActivitySafely(getActivity(), i);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the argument here sets type before onViewCreated branches on it.
        type = getArguments().getInt("bundle_type", 0);
        return inflater.inflate(R.layout.fragment_meadl, container, false);
    }

    @SuppressLint("FragmentLiveDataObserve")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        level4View = view.findViewById(R.id.tvLevel4);
        level3View = view.findViewById(R.id.tvLevel3);
        level2View = view.findViewById(R.id.tvLevel2);
        level1View = view.findViewById(R.id.tvLevel1);
        rankTitleView = view.findViewById(R.id.tvRankTitle);
        rankView = view.findViewById(R.id.tvRank);
        noDataView = view.findViewById(R.id.noDataView);
        loadingView = view.findViewById(R.id.loadingView);
        recyclerView = view.findViewById(R.id.recyclerview);
        // The group's visibility is changed only for type 1. For any other type it keeps the
        // visibility set in the layout.
        Group group = view.findViewById(R.id.group);

        // Click listeners are attached only in this branch, so for other types the header views do
        // not react to taps.
        if (type == 1) {
            group.setVisibility(View.VISIBLE);
            rankTitleView.setText(ArbChatApplication.getResString(R.string.honor_ranking));

            level1View.setOnClickListener(this);
            level2View.setOnClickListener(this);
            level3View.setOnClickListener(this);
            rankView.setOnClickListener(this);
            rankTitleView.setOnClickListener(this);
        }


        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(2));
        recyclerView.setAdapter(medalAdapter);
        medalAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseRecyAdapter adapter, View itemView, int position) {
                NewMedalDetail medal = medalAdapter.getItem(position);
                // A null item, or isActive() returning false, stops the tap before the popup is
                // created or changed.
                if (medal == null || !isActive()) {
                    return;
                }

                if (detailWindow == null) {
                    detailWindow = new MedalDetailPopupWindow(getActivity());
                }

                // A popup that is already open is dismissed before it is refilled. It is shown
                // again with the new content at the end of this method.
                if (detailWindow.isShowing()) {
                    detailWindow.dismiss();
                }

                // A bigtype of 0 is treated as unset and takes the fragment's type. For example, a
                // bigtype-0 medal in a type-1 list gets the levelled layout below. The adapter
                // item itself is changed, so the value stays set for later taps.
                if (medal.getBigtype() == 0) {
                    medal.setBigtype(type);
                }

                MedalDetailPopupWindow popup = detailWindow;
                popup.medalDetail = medal;
                popup.descView.setText(medal.getDesc());
                popup.nameView.setText(medal.getMedal_name());
                // Only bigtype 1 shows the level row and arrows. Every other value hides them.
                if (medal.getBigtype() != 1) {
                    popup.groupView.setVisibility(View.GONE);
                } else {
                    popup.groupView.setVisibility(View.VISIBLE);
                    // For every level, arrow n is selected when the level is above n. For
                    // example, level 3 selects arrows 1 and 2.
                    ImageOptions options = popup.imageOptions;
                    // Levels already reached load normally, the others with the locked options
                    switch (medal.getLevel()) {
                        case 0:
                            ImageLoader.getInstance().loadWithOptions(medal.getUrl_lv1(), popup.levelImage1, options);
                            ImageLoader.getInstance().loadWithOptions(medal.getUrl_lv2(), popup.levelImage2, options);
                            ImageLoader.getInstance().loadWithOptions(medal.getUrl_lv3(), popup.levelImage3, options);
                            ImageLoader.getInstance().loadWithOptions(medal.getUrl_lv4(), popup.levelImage4, options);
                            popup.crossbar1.setSelected(false);
                            popup.crossbar2.setSelected(false);
                            popup.crossbar3.setSelected(false);
                            break;
                        case 1:
                            ImageLoader.getInstance().displayImage(medal.getUrl_lv1(), popup.levelImage1);
                            ImageLoader.getInstance().loadWithOptions(medal.getUrl_lv2(), popup.levelImage2, options);
                            ImageLoader.getInstance().loadWithOptions(medal.getUrl_lv3(), popup.levelImage3, options);
                            ImageLoader.getInstance().loadWithOptions(medal.getUrl_lv4(), popup.levelImage4, options);
                            popup.crossbar1.setSelected(false);
                            popup.crossbar2.setSelected(false);
                            popup.crossbar3.setSelected(false);
                            break;
                        case 2:
                            ImageLoader.getInstance().displayImage(medal.getUrl_lv1(), popup.levelImage1);
                            ImageLoader.getInstance().displayImage(medal.getUrl_lv2(), popup.levelImage2);
                            ImageLoader.getInstance().loadWithOptions(medal.getUrl_lv3(), popup.levelImage3, options);
                            ImageLoader.getInstance().loadWithOptions(medal.getUrl_lv4(), popup.levelImage4, options);
                            popup.crossbar1.setSelected(true);
                            popup.crossbar2.setSelected(false);
                            popup.crossbar3.setSelected(false);
                            break;
                        case 3:
                            ImageLoader.getInstance().displayImage(medal.getUrl_lv1(), popup.levelImage1);
                            ImageLoader.getInstance().displayImage(medal.getUrl_lv2(), popup.levelImage2);
                            ImageLoader.getInstance().displayImage(medal.getUrl_lv3(), popup.levelImage3);
                            ImageLoader.getInstance().loadWithOptions(medal.getUrl_lv4(), popup.levelImage4, options);
                            popup.crossbar1.setSelected(true);
                            popup.crossbar2.setSelected(true);
                            popup.crossbar3.setSelected(false);
                            break;
                        case 4:
                            ImageLoader.getInstance().displayImage(medal.getUrl_lv1(), popup.levelImage1);
                            ImageLoader.getInstance().displayImage(medal.getUrl_lv2(), popup.levelImage2);
                            ImageLoader.getInstance().displayImage(medal.getUrl_lv3(), popup.levelImage3);
                            ImageLoader.getInstance().displayImage(medal.getUrl_lv4(), popup.levelImage4);
                            popup.crossbar1.setSelected(true);
                            popup.crossbar2.setSelected(true);
                            popup.crossbar3.setSelected(true);
                            break;
                    }
                    // In right-to-left layouts each arrow drawable is marked auto-mirrored. Any
                    // exception, such as a missing drawable, is logged, and the rest of the popup
                    // is still filled.
                    try {
                        if (Utils.isRtl()) {
                            popup.crossbar1.getDrawable().setAutoMirrored(true);
                            popup.crossbar2.getDrawable().setAutoMirrored(true);
                            popup.crossbar3.getDrawable().setAutoMirrored(true);
                        }
                    } catch (Exception e) {
                        LogUtil.errorWithThrowableNoMessage("MedalDetailPopupWindow", e);
                    }
                }

                // Defaults are the level-1 image and resource. Medals that are not levelled use
                // them, and so do levelled medals at level 0 or at a level outside the branches
                // below.
                String url = medal.getUrl_lv1();
                String resource = medal.getResource_lv1();
                // The time label is hidden when update_time is 0 or negative, even though its text
                // has just been set.
                popup.timeView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.for_get), medal.getUpdateTimeStr()));
                popup.timeView.setVisibility(medal.getUpdate_time() <= 0L ? View.GONE : View.VISIBLE);
                if (medal.getBigtype() != 1) {
                    // The expiry line appears only when expire_time is not empty. Otherwise it is
                    // cleared, so no text from the previous medal is left behind.
                    if (!TextUtils.isEmpty(medal.getExpire_time())) {
                        url = medal.getUrl_lv1();
                        popup.detailView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.expire), medal.getExpire_time()));
                    } else {
                        popup.detailView.setText("");
                    }
                } else {
                    // The level-4 image and the third arrow are shown only when a level-4 image
                    // URL exists.
                    boolean hasLevel4 = !Utils.isEmpty(medal.getUrl_lv4());
                    if (hasLevel4) {
                        popup.crossbar3.setVisibility(View.VISIBLE);
                        popup.levelImage4.setVisibility(View.VISIBLE);
                    } else {
                        popup.crossbar3.setVisibility(View.GONE);
                        popup.levelImage4.setVisibility(View.GONE);
                    }
                    // Score needed for the next level
                    int target = medal.getLv1();
                    // At level 4 or above, the target is the top level's own threshold. At lower
                    // levels it is the next level's threshold. For example, level 2 with score 50
                    // and lv3 100 shows "50/100 " followed by the type name. At level 3 a
                    // non-positive lv4 falls back to lv3. Level 0 keeps the lv1 target.
                    if (medal.getLevel() >= 4) {
                        if (hasLevel4) {
                            target = medal.getLv4();
                            url = medal.getUrl_lv4();
                            resource = medal.getResource_lv4();
                        } else {
                            url = medal.getUrl_lv3();
                            resource = medal.getResource_lv3();
                            target = medal.getLv3();
                        }
                    } else if (medal.getLevel() == 3) {
                        url = medal.getUrl_lv3();
                        target = medal.getLv4();
                        if (target <= 0) {
                            target = medal.getLv3();
                        }
                        resource = medal.getResource_lv3();
                    } else if (medal.getLevel() == 2) {
                        url = medal.getUrl_lv2();
                        target = medal.getLv3();
                        resource = medal.getResource_lv2();
                    } else if (medal.getLevel() == 1) {
                        url = medal.getUrl_lv1();
                        target = medal.getLv2();
                        resource = medal.getResource_lv1();
                    }
                    popup.detailView.setText(medal.getScore() + "/" + target + " " + medal.getType_name());
                }
                // An empty resource plays the image URL as a PNG. Otherwise the resource is
                // played.
                if (Utils.isEmpty(resource)) {
                    popup.medalAnimView.playFromFile(url, SvgaRes.ResType.PNG, null);
                } else {
                    popup.medalAnimView.play(resource, null);
                }

                // The popup is anchored to the activity's decor view and centred, with no offset.
                detailWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });

        noDataView.setNoDataText(R.string.no_medal);
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed and
        // is added again when the view is recreated.
        viewModel.getMedalListLive(type).observe(getViewLifecycleOwner(), new Observer<NewMedalListRes>() {
            @Override
            public final void onChanged(NewMedalListRes res) {
                showEmpty();
                BaseRecyAdapter adapter = medalAdapter;
                if (res != null) {
                    if (type == 1) {
                        // Ranks above 99 are shown as "99+". For example, 150 shows "99+" and 42
                        // shows 42.
                        rankView.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.rank_no_num), res.rank > 99 ? "99+" : res.rank));
                        level1View.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), res.level1));
                        level2View.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), res.level2));
                        level3View.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), res.level3));
                        level4View.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), res.level4));
                    }
                    // The list is replaced only when the result is not null. A null result leaves
                    // the previous medals in place.
                    adapter.replaceData(res.medal);
                }

                // The empty state depends on the adapter's size after the update, not on the
                // result itself.
                if (adapter.getListSize() > 0) {
                    noDataView.hide();
                } else {
                    showNetworkError();
                }
            }
        });
        // The request is sent after the observer is registered. It passes the model's uid as
        // "touid" and the fragment's type as "bigtype".
        MedalsModel model = viewModel;
        HashMap params = ApiUtils.createRequestMap("medal.getMedalList");
        params.put("touid", model.uid);
        params.put("bigtype", type);
        HttpsUtils.request(params, new MedalListCallback(model, type));
    }

}
