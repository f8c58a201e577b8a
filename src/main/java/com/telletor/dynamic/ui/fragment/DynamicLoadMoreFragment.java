/*
 * Base for list screens of DynamicItem rows: it sets up the share tools once the view exists,
 * shows a small action menu beside an item's control when it is tapped, and updates one visible
 * row's like count when the view model reports a changed item. The menu offers two sets of
 * actions. For the current user's own item it offers delete with a confirm dialog; for anyone
 * else's item it offers report and shield. Share is added to both unless the screen is an
 * AuditFragment. Sharing copies item fields into a ShareMoment held by songShareHandler, then
 * either shares directly or opens shareSongPopupWindow. onViewCreated must run before shareMoment,
 * since both share fields are null until then.
 */
package com.telletor.dynamic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.BaseView;
import com.telletor.base.ui.fragment.BaseViewModelLoadMoreFragment;
import com.telletor.dynamic.contract.DynamicLoadMoreViewModel;
import com.telletor.dynamic.ui.adapter.DynamicAdapter;
import com.telletor.dynamic.ui.view.DynamicItemView;
import com.telletor.view.guideview.Component;
import com.telletor.view.guideview.Guide;
import com.telletor.view.guideview.GuideBuilder;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

import unnamed.ComposeHelpers;
import unnamed.ComposeUtilsKt;

/**
 * Subclasses supply the view model and the adapter, and the adapter must be a DynamicAdapter
 * because onViewCreated casts it and registers this fragment as its click listener.
 */
public abstract class DynamicLoadMoreFragment<T extends DynamicLoadMoreViewModel> extends BaseViewModelLoadMoreFragment<DynamicItem, T> implements DynamicAdapter.ClickListener {

    /**
     * Created in onViewCreated, shown by shareMoment for items that have a song URL, and dismissed
     * in onDestroyView.
     */
    public ShareSongPopupWindow shareSongPopupWindow;
    /**
     * Built in onViewCreated around shareSongPopupWindow; it holds the ShareMoment set by
     * shareMoment and is released in onDestroyView.
     */
    public SongShareHandler songShareHandler;
    /**
     * The menu last shown by onItemControl; each call replaces it, and every menu button dismisses
     * it before acting.
     */
    public Guide guide;

    /**
     * Playback callbacks from DynamicAdapter.ClickListener have no effect here, and being final,
     * subclasses cannot add one.
     */
    @Override
    public final void onPlayStarted(int position) {

    }

    @Override
    public final void onPlayCompleted() {

    }

    @Override
    public final void onPlayError() {

    }

    @Override
    public final void onItemControl(View v, final DynamicItem item) {
        // The menu is anchored to the tapped view v, with alpha 0 and outside touches enabled; its
        // one component supplies the menu content for item.
        final GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder.setOutsideTouchable(true);
        guideBuilder.setAlpha(0);
        guideBuilder.setTargetView(v);
        guideBuilder.addComponent(new Component() {

            @Override
            public int getXOffset() {
                // The guide library places the menu at -10 horizontally and +10 vertically
                // relative to the anchored edge of v.
                return -10;
            }

            @Override
            public int getYOffset() {
                return 10;
            }

            @Override
            public int getFitPosition() {
                return FIT_START;
            }

            @Override
            public int getAnchor() {
                // anchor side follows the layout direction
                if (Utils.isRtlLayout()) {
                    return ANCHOR_RIGHT;
                } else {
                    return ANCHOR_LEFT;
                }
            }

            @Override
            public View getView(LayoutInflater inflater) {
                // Inflated without a parent; the returned view is the menu content the guide shows
                // beside v.
                View v = inflater.inflate(R.layout.moment_layout_more, null);
                TextView tvReport = v.findViewById(R.id.tvReport);
                // An own item turns tvReport into a delete button and leaves tvShield as the
                // layout defines it; any other item turns tvReport into report and shows tvShield
                // as shield.
                if (item.getUid() == ArbChatApplication.instance.getUid()) {
                    ComposeHelpers.setTextWithDrawables(R.string.delete, tvReport, R.drawable.delete_more, 0, 0, 0);
                } else {
                    tvReport.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
                    TextView tvShield = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.report, tvReport, v, R.id.tvShield);
                    tvShield.setVisibility(View.VISIBLE);
                    tvShield.setText(ArbChatApplication.getResString(R.string.shield));
                    tvShield.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shield only removes the item from this adapter; this handler makes
                            // no view model call.
                            adapter.remove(item);
                            if (guide != null) {
                                guide.dismiss();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                tvReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (guide != null) {
                            guide.dismiss();
                        }
                        // The same uid comparison used when building the menu picks the action
                        // again at click time.
                        if (item.getUid() == ArbChatApplication.instance.getUid()) {
                            RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
                            dialog.message = ArbChatApplication.getResString(R.string.sure_delete);
                            dialog.messageGravity = Gravity.CENTER;
                            dialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
                            dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onButtonClick(RcDialog dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            };
                            dialog.positiveText = ArbChatApplication.getResString(R.string.confirm1);
                            dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onButtonClick(RcDialog dialog, int whichButton) {
                                    // Confirm hands deletion to viewModel.deleteItem.
                                    viewModel.deleteItem(item);
                                }
                            };
                            dialog.show();
                        } else {
                            int uid = item.getUid();
                            int usid = item.getUsid();
                            // Report opens only for a positive author uid. The URL is
                            // reportPageUrl followed by the uid, source=1 and the usid, so uid 42
                            // with usid 7 appends "42&source=1&usid=7".
                            if (uid > 0) {
                                Intent webIntent = new Intent(getActivity(), BaseWebViewActivity.class);
                                // The title extra carries the string resource id, not its text.
                                webIntent.putExtra("actionbar_title", R.string.report_complain);
                                webIntent.putExtra("base_webview_url", Constants.reportPageUrl + uid + "&source=1&usid=" + usid);
                                startActivity(webIntent);
                            }

                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                TextView tvShare = v.findViewById(R.id.tvShare);
                // Audit screens hide the share row, but its listener is still attached below.
                if (DynamicLoadMoreFragment.this instanceof AuditFragment) {
                    tvShare.setVisibility(View.GONE);
                }

                tvShare.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_share, 0, 0, 0);
                tvShare.setText(ArbChatApplication.getResString(R.string.share));
                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (guide != null) {
                            guide.dismiss();
                        }
                        shareMoment(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                return v;
            }
        });
        // Stored in guide so the button handlers above can dismiss it; show needs the hosting
        // activity.
        guide = guideBuilder.createGuide();
        guide.show(getActivity());
    }

    /**
     * A null item returns without sharing; a non-null item needs onViewCreated to have set
     * songShareHandler and shareSongPopupWindow.
     */
    public void shareMoment(DynamicItem item) {
        if (item == null) {
            return;
        }
        ShareMoment moment = new ShareMoment();
        moment.setMomentUserNick(item.getNick());
        moment.setUsid(item.getUsid());
        moment.setSongUrl(item.getBottle());
        moment.setMomentUserAvatar(item.getAvatar());
        // The song name joins name and artist with " - ", so "Rain" and "Ko" give "Rain - Ko", and
        // a null part appears as "null".
        moment.setSongName(item.getName() + " - " + item.getArtist());
        moment.setPicArray(item.getPhoto());
        moment.setMomentText(item.getDesc());
        songShareHandler.setShareMoment(moment);
        // With a null or empty song URL (from getBottle) the moment goes straight to
        // shareToFriends. Otherwise the popup opens at the bottom of this fragment's view.
        if (TextUtils.isEmpty(moment.getSongUrl())) {
            songShareHandler.shareToFriends();
        } else {
            shareSongPopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onLazyReport() {
        super.onLazyReport();
    }

    @Override
    public final void onDestroyView() {
        // Share helpers are released before the superclass tears down the view; the fields keep
        // their references until the next onViewCreated replaces them.
        if (songShareHandler != null) {
            songShareHandler.release();
        }
        if (shareSongPopupWindow != null) {
            shareSongPopupWindow.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Share tools are rebuilt for each new view, after super has run the base fragment's
        // setup.
        shareSongPopupWindow = new ShareSongPopupWindow(getActivity());
        songShareHandler = SongShareHandler.create(getActivity(), shareSongPopupWindow);

        // A changed item updates only its matching visible row in place, instead of rebinding the
        // list.
        viewModel.itemChanged.observe(getViewLifecycleOwner(), new Observer<DynamicItem>() {
            @Override
            public void onChanged(DynamicItem item) {
                if (item != null) {
                    DynamicAdapter yd = (DynamicAdapter) adapter;
                    // Only a LinearLayoutManager gives the visible range here, so other layout
                    // managers skip the update.
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        LinearLayoutManager llm = (LinearLayoutManager) lm;
                        int first = llm.findFirstVisibleItemPosition();
                        int last = llm.findLastVisibleItemPosition();
                        for (int i = first; i <= last; i++) {
                            // Layout positions count adapter headers, so subtracting
                            // getHeaderLayoutCount gives the data index; with one header, row 3
                            // maps to item 2.
                            DynamicItem itemr = yd.getItem(i - yd.getHeaderLayoutCount());
                            // Rows match on usid, and the first match ends the scan. A missing
                            // view, holder or DynamicItemView ends the handler without an update.
                            if (itemr != null && itemr.getUsid() == item.getUsid()) {
                                View itemView = lm.findViewByPosition(i);
                                if (itemView == null) {
                                    return;
                                }
                                BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(itemView);
                                if (holder == null) {
                                    return;
                                }
                                DynamicItemView dynamicItem = (DynamicItemView) holder.findView(R.id.dynamicItem);
                                if (dynamicItem == null) {
                                    return;
                                }
                                final int flag = item.getLike_flag();
                                // The shown count adds one when isLike is 1, so likes 4 with
                                // isLike 1 shows "5", and a total of 0 shows empty text. The
                                // selected state follows like_flag instead.
                                int countr = item.getLikes() + (item.getIsLike() == 1 ? 1 : 0);
                                dynamicItem.likeText.setText(countr > 0 ? String.valueOf(countr) : "");
                                dynamicItem.likeText.setSelected(flag == 1);
                                if (yd.activity instanceof BaseView) {
                                    ((BaseView) yd.activity).isLoadingShown();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
        ((DynamicAdapter) adapter).clickListener = this;
        viewModel.loadFinished.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100L);
            }
        });
    }
}
