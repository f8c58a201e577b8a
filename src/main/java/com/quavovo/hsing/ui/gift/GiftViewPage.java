/*
 * Shows gift choices as swipeable pages of grids, with a row of dot indicators beneath them.
 * setGiftItems stores a TabPageInfo and posts a runnable. The runnable builds a page adapter over
 * the info's groups, resizes the dot row to the page count and highlights the first dot. Each page
 * is a RecyclerView grid whose cells show banners, lucky boxes or gifts with price, count, expiry
 * and tag decorations. A tap goes through onItemSelected, which opens a link, reports the item to
 * the OnGiftItemClickListener or stops early; it then records the selected page and cell on the
 * TabPageInfo and rebinds the affected pages so one cell is highlighted.
 */
package com.quavovo.hsing.ui.gift;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.gift.GiftRes;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.view.StreamerView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be inflated from a layout holding the loading view, empty text, ViewPager2 and indicator
 * row, since onFinishInflate looks them up by id and the other methods use them without null
 * checks.
 */
public class GiftViewPage extends RelativeLayout {

    public LinearLayout mIndicatorLayout;
    public LoadingDialogView mLoadingView;
    public TextView textView;
    public ViewPager2 mViewPager;
    /**
     * Read by the posted runnable, the page adapter and click handling; taps change its
     * selectedRow and selectedColumn.
     */
    public TabPageInfo dataItem;
    /**
     * onItemSelected calls it without a null check for lucky box and gift taps, so it should be
     * set before pages are shown.
     */
    public OnGiftItemClickListener listener;
    /**
     * Index of the highlighted dot; -1 means none, and getChildAt returns null for it, so
     * updateIndicator skips clearing.
     */
    public int mSelectedIndex = -1;
    /**
     * These initial values are replaced in onFinishInflate, so an inflated page uses the primary
     * dot for the selection and the gray dot otherwise.
     */
    public int mIndicatorSelectDraw = R.drawable.shape_circle_gray;
    public int mIndicatorNorDraw = R.drawable.shape_circle_chat_statu_gray;

    /**
     * Receives taps on lucky box and gift cells together with the page data they came from; banner
     * taps and the -10 web item don't reach it.
     */
    public interface OnGiftItemClickListener {
        void onLuckyBoxGiftClick(TabPageInfo pageInfo, LuckyBoxGiftItem luckyBoxGiftItem);
        void onFriendsSongMenuGiftClick(TabPageInfo pageInfo, FriendsSongMenuGiftItem friendsSongMenuGiftItem);
    }

    public GiftViewPage(Context context) {
        super(context);
    }

    public void setOnGiftItemClickListener(OnGiftItemClickListener listener) {
        this.listener = listener;
    }

    public GiftViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mIndicatorSelectDraw = R.drawable.shape_circle_primary;
        mIndicatorNorDraw = R.drawable.shape_circle_gray;
        mLoadingView = (LoadingDialogView) findViewById(R.id.chat_bootombar_loading);
        textView = (TextView) findViewById(R.id.noData);
        mViewPager = (ViewPager2) findViewById(R.id.chat_bottombar_page);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.chat_bottombar_pointer_layout);
        // The callback's onPageSelected moves the dot highlight to the page it receives.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(GiftViewPage.this, position);
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Defers the rebuild to the pager's message queue; the runnable reads dataItem when it runs,
     * so several calls made before then show only the latest data.
     */
    public void setGiftItems(TabPageInfo tabPageInfo) {
        this.dataItem = tabPageInfo;
        mViewPager.post(updatePagesRunnable);
    }

    /**
     * Rebuilds from scratch: a new adapter resets every page, and the dot row is trimmed or grown
     * to match the page count, reusing pooled dots where possible. Example: with 5 dots and 3
     * pages, dots 4 and 3 are pooled and removed; with 2 dots and 3 pages, one dot is taken from
     * the pool or created.
     */
    public final Runnable updatePagesRunnable = new Runnable() {
        @Override
        public void run() {
            BasePageAdapter basePageAdapter = new BasePageAdapter();
            basePageAdapter.setData(dataItem);
            // Item ids equal positions, so stable ids let the pager tell pages apart only by
            // index.
            basePageAdapter.setHasStableIds(true);
            mViewPager.setAdapter(basePageAdapter);

            // Equals the number of groups, or 0 when data or groups is null, which leaves the dot
            // row empty.
            int pageCount = mViewPager.getAdapter().getItemCount();

            mIndicatorLayout.setVisibility(VISIBLE);
            int indicatorCount = mIndicatorLayout.getChildCount();
            // surplus indicators are kept for reuse
            while (indicatorCount > pageCount) {
                // Removing from the end keeps the indices of the remaining dots unchanged.
                int lastIndex = indicatorCount - 1;
                View view = mIndicatorLayout.getChildAt(lastIndex);
                if (view != null) {
                    if (view instanceof ImageView) {
                        recycledIndicators.add((ImageView) view);
                    }
                    mIndicatorLayout.removeView(view);
                }
                --indicatorCount;
            }
            while (indicatorCount < pageCount) {
                ++indicatorCount;
                ImageView newCursor = fetchRecycledIndicator();
                // A pooled dot that still has a parent can't be added again, so a new one is made;
                // reused dots keep the margins they were given when created.
                if (newCursor == null || newCursor.getParent() != null) {
                    newCursor = new ImageView(getContext());
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.setMarginStart(ViewUtil.dip2px(getContext(), 3.34f));
                    param.setMarginEnd(ViewUtil.dip2px(getContext(), 3.34f));
                    newCursor.setLayoutParams(param);
                }
                // Every dot starts unselected; updateIndicator below picks the first.
                newCursor.setBackgroundResource(mIndicatorNorDraw);
                mIndicatorLayout.addView(newCursor);
            }

            // The pager may already be on page 0 and fire no page callback, so the explicit
            // updateIndicator call is what clears the old highlight and lights dot 0.
            mViewPager.setCurrentItem(0);
            updateIndicator(GiftViewPage.this, 0);
            // Drops any further queued copies of this runnable, which would only rebuild again
            // from the same dataItem.
            mViewPager.removeCallbacks(updatePagesRunnable);
        }
    };

    /**
     * Dots removed when the page count shrank, kept for reuse; accessed under its own lock.
     */
    public final ArrayList<ImageView> recycledIndicators = new ArrayList<>();

    /**
     * Returns the oldest pooled dot, or null when the pool is empty.
     */
    private ImageView fetchRecycledIndicator() {
        synchronized (recycledIndicators) {
            return recycledIndicators.isEmpty() ? null : recycledIndicators.remove(0);
        }
    }

    /**
     * Clears the old dot before lighting the new one; out-of-range indices give null children and
     * are skipped. Example: with mSelectedIndex 2 and idx 0, dot 2 gets the normal drawable, dot 0
     * gets the selected one, and mSelectedIndex becomes 0. It is static and takes the page
     * explicitly, so both callers pass GiftViewPage.this.
     */
    public static void updateIndicator(GiftViewPage page, int idx) {
        View view = page.mIndicatorLayout.getChildAt(page.mSelectedIndex);
        if (view != null) {
            view.setBackgroundResource(page.mIndicatorNorDraw);
        }
        View viewCurr = page.mIndicatorLayout.getChildAt(idx);
        page.mSelectedIndex = idx;
        if (viewCurr != null) {
            viewCurr.setBackgroundResource(page.mIndicatorSelectDraw);
        }
    }

    /**
     * Read from shared preferences when the class loads, default true, and shared by all
     * instances; the first tap on a kind "7" gift sets it false and writes the preference.
     */
    public static boolean showDrawGiftTag = PublicSPUtil.getInstance().getBoolean("room_draw_gift_tag", true);

    /**
     * One item per entry of data.groups; each item is a whole page grid bound from that group's
     * list.
     */
    public class BasePageAdapter extends RecyclerView.Adapter<BasePageAdapter.VHolder> {
        public TabPageInfo data = null;

        public void setData(TabPageInfo data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return (data != null && data.groups != null) ? data.groups.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Both view types build the same VHolder; the type only keeps pages of tabs with type
            // -4 in a separate recycling pool.
            return data.type == -4 ? 1 : 2;
        }

        /**
         * Holds one page: the RecyclerView is the item view, innerAdapter renders dataItems in a
         * grid, and selectedPosition is the highlighted cell index or -1.
         */
        public class VHolder extends RecyclerView.ViewHolder {

            public final RecyclerView.Adapter innerAdapter;
            public final ImageOptions imageOptions;
            public final ArrayList<Object> dataItems;
            public int selectedPosition = -1;

            public VHolder(@NonNull RecyclerView view) {
                super(view);
                dataItems = new ArrayList<>();
                innerAdapter = new RecyclerView.Adapter<BaseViewHolder>() {
                    @Override
                    public int getItemCount() {
                        return dataItems.size();
                    }

                    @Override
                    public int getItemViewType(int position) {
                        // Banner entries are TabPageInfo objects; every other item, lucky boxes
                        // included, uses the gift cell layout.
                        return dataItems.get(position) instanceof TabPageInfo ? 2 : 1;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @NonNull
                    @Override
                    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        View itemView = LayoutInflater.from(getContext()).inflate(viewType == 2 ? R.layout.gift_item_banner_image : R.layout.input_gift_item, parent, false);
                        BaseViewHolder holder = new BaseViewHolder(itemView);
                        // Row is the page's position in the pager and column is the cell's
                        // position in the page, both read at click time so that recycled holders
                        // report where they are now.
                        itemView.setOnClickListener(v -> {
                            GiftViewPage.this.onItemSelected(data, VHolder.this.getBindingAdapterPosition(), holder.getBindingAdapterPosition());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        return holder;
                    }

                    @Override
                    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                        try {
                            Object itemObj = dataItems.get(position);
                            if (itemObj instanceof TabPageInfo) {
                                TabPageInfo itemInfo = (TabPageInfo) itemObj;
                                ImageOptions.Builder bannerBuilder = new ImageOptions.Builder();
                                bannerBuilder.scaleType = ImageView.ScaleType.CENTER_CROP;
                                bannerBuilder.overrideWidth = (int) ViewUtil.cornerRadius;
                                // The banner image url comes from the entry's tag field; banners
                                // get no selection marker.
                                ImageLoader.getInstance().displayImageWithOptions(itemInfo.tag, (ImageView) holder.findView(R.id.image), new ImageOptions(bannerBuilder));
                                return;
                            } else if (itemObj instanceof LuckyBoxGiftItem) {
                                LuckyBoxGiftItem item = (LuckyBoxGiftItem) itemObj;

                                int gitTitle;
                                int giftCover;
                                // Types 2 and 3 pick the advanced and super title and art; any
                                // other value falls back to normal.
                                if (item.getLucky_box_type() == 2) {
                                    gitTitle = R.string.lucky_box_advanced_gift;
                                    giftCover = R.drawable.lucky_box_advanced_gift;
                                } else if (item.getLucky_box_type() == 3) {
                                    gitTitle = R.string.lucky_box_super_gift;
                                    giftCover = R.drawable.lucky_box_super_gift;
                                } else {
                                    gitTitle = R.string.lucky_box_normal_gift;
                                    giftCover = R.drawable.lucky_box_normal_gift;
                                }
                                holder.setTextRes(R.id.friends_song_menu_gift_item_gift, gitTitle);
                                holder.setText(R.id.friends_song_menu_gift_item_coins_layout_cost, String.valueOf(item.getLucky_box_cost()));
                                ImageLoader.getInstance().displayImage(giftCover, (ImageView) holder.findView(R.id.friends_song_menu_gift_item_iv));
                                holder.setVisibility(R.id.friends_song_menu_gift_item_choose, selectedPosition == position ? View.VISIBLE : View.GONE);
                                // Hides the gift-only decorations that a recycled cell may still
                                // be showing.
                                holder.setVisibility(R.id.tvEndTime, View.GONE);
                                holder.setVisibility(R.id.tvNumber, View.GONE);
                                holder.setVisibility(R.id.ivLeftTag, View.GONE);
                                holder.setVisibility(R.id.ivRightTag, View.GONE);
                                holder.setVisibility(R.id.ivBarLabel, View.GONE);
                                return;
                            } else if (!(itemObj instanceof FriendsSongMenuGiftItem)) {
                                return;
                            }

                            FriendsSongMenuGiftItem item = ((FriendsSongMenuGiftItem) itemObj);

                            // a gift group shows its selected sub gift
                            List<FriendsSongMenuGiftItem> subGifts = item.subGifts;
                            if (item.groupId > 0 && subGifts != null && subGifts.size() > 0) {
                                // If several sub gifts are flagged, the last one wins; if none is
                                // flagged, the group item itself is shown.
                                for (FriendsSongMenuGiftItem subItem : subGifts) {
                                    if (subItem.groupSelect) {
                                        item = subItem;
                                    }
                                }
                            }


                            holder.setText(R.id.friends_song_menu_gift_item_gift, item.name);
                            ImageLoader.getInstance().displayImage(item.image, (ImageView) holder.findView(R.id.friends_song_menu_gift_item_iv));


                            TextView gift_cost = (TextView) holder.findView(R.id.friends_song_menu_gift_item_coins_layout_cost);
                            TextView tvNumber = (TextView) holder.findView(R.id.tvNumber);
                            TextView tvEndTime = (TextView) holder.findView(R.id.tvEndTime);
                            // Items with a positive bid show price, charm value or the free label,
                            // plus an optional count and expiry; other items show their price with
                            // a currency icon and hide count and expiry.
                            if (item.bid > 0) {
                                // Example: price 50 with currency "bean" shows "50" with the bean
                                // icon; price 0 and extra_charm 10 shows "10" with the charm icon;
                                // both 0 shows the free text with no icon.
                                if (item.price > 0) {
                                    String price = item.price + "";
                                    gift_cost.setText(price);
                                    if ("bean".equals(item.currency)) {
                                        gift_cost.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.gift_bean, 0);
                                    } else {
                                        gift_cost.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.gift_goldcoin, 0);
                                    }
                                } else if (item.extra_charm > 0) {
                                    gift_cost.setText(String.valueOf(item.extra_charm));
                                    gift_cost.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.kroom_gift_charm, 0);
                                } else {
                                    gift_cost.setText(ArbChatApplication.getResString(R.string.free));
                                    gift_cost.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                                }
                                if (item.num > 0) {

                                    // The count view sits in a ViewStub and is inflated only when
                                    // an item has a count and the view isn't found yet.
                                    if (tvNumber == null) {
                                        ViewStub vsNumber = (ViewStub) holder.findView(R.id.vsNumber);
                                        if (vsNumber != null) {
                                            View view = vsNumber.inflate();
                                            tvNumber = view.findViewById(R.id.tvNumber);
                                        }
                                    }

                                    if (tvNumber != null) {
                                        tvNumber.setVisibility(View.VISIBLE);
                                        tvNumber.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.x_num), String.valueOf(item.num)));
                                    }
                                } else if (tvNumber != null)
                                    tvNumber.setVisibility(View.GONE);

                                if (item.etime > 0) {
                                    if (tvEndTime == null) {
                                        ViewStub vsEndTime = (ViewStub) holder.findView(R.id.vsEndTime);
                                        if (vsEndTime != null) {
                                            View view = vsEndTime.inflate();
                                            tvEndTime = view.findViewById(R.id.tvEndTime);
                                        }
                                    }

                                    if (tvEndTime != null) {
                                        tvEndTime.setVisibility(item.etime > 0 ? View.VISIBLE : View.GONE);
                                        // A days value of 1 gets the expires-today text; any other
                                        // value is formatted into the days string.
                                        if (item.days == 1) {
                                            tvEndTime.setText(ArbChatApplication.getResString(R.string.expired_today));
                                        } else {
                                            tvEndTime.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.expires_in_days), item.days));
                                        }
                                    }
                                } else if (tvEndTime != null)
                                    tvEndTime.setVisibility(View.GONE);
                            } else {
                                String price = item.price + "";
                                gift_cost.setText(price);
                                if ("bean".equals(item.currency)) {
                                    gift_cost.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.gift_bean, 0);
                                } else {
                                    gift_cost.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.gift_goldcoin, 0);
                                }

                                if (tvEndTime != null)
                                    tvEndTime.setVisibility(View.GONE);
                                if (tvNumber != null)
                                    tvNumber.setVisibility(View.GONE);
                            }
                            // INVISIBLE keeps the cost's space in the layout when the item has no
                            // id, price or charm.
                            if (item.id > 0 || item.price > 0 || item.extra_charm > 0)
                                gift_cost.setVisibility(View.VISIBLE);
                            else
                                gift_cost.setVisibility(View.INVISIBLE);

                            final ImageView ivLeftTag = (ImageView) holder.findView(R.id.ivLeftTag);
                            final ImageView ivRightTag = (ImageView) holder.findView(R.id.ivRightTag);
                            ImageView ivBarLabel = (ImageView) holder.findView(R.id.ivBarLabel);
                            StreamerView streamerView = (StreamerView) holder.findView(R.id.streamerView);

                            if (!TextUtils.isEmpty(item.leftag)) {
                                ivLeftTag.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImageWithOptions(item.leftag, ivLeftTag, imageOptions);
                            } else
                                ivLeftTag.setVisibility(View.GONE);

                            // Kind "7" gifts get the draw tag and a running streamer until a first
                            // such tap clears showDrawGiftTag; the other branches hide the
                            // streamer and cancel its animator, so a recycled cell stops
                            // animating.
                            if ("7".equals(item.kind) && showDrawGiftTag) {
                                ivRightTag.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImageWithOptions(R.drawable.kroom_gift_draw_gift_tag, ivRightTag, imageOptions);

                                if (streamerView == null) {
                                    ViewStub vsStreamerView = (ViewStub) holder.findView(R.id.vsStreamerView);
                                    if (vsStreamerView != null) {
                                        View view = vsStreamerView.inflate();
                                        streamerView = view.findViewById(R.id.streamerView);
                                    }
                                }
                                if (streamerView != null) {
                                    streamerView.setVisibility(View.VISIBLE);
                                    streamerView.startAnimator();
                                }
                            } else if (!TextUtils.isEmpty(item.rightag)) {
                                ivRightTag.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImageWithOptions(item.rightag, ivRightTag, imageOptions);
                                if (streamerView != null) {
                                    streamerView.setVisibility(View.GONE);
                                    ValueAnimator animator = streamerView.animator;
                                    if (animator != null) {
                                        animator.cancel();
                                    }
                                }
                            } else {
                                ivRightTag.setVisibility(View.GONE);
                                if (streamerView != null) {
                                    streamerView.setVisibility(View.GONE);
                                    ValueAnimator animator = streamerView.animator;
                                    if (animator != null) {
                                        animator.cancel();
                                    }
                                }
                            }

                            // The bar label is inflated from its stub on first use, like the count
                            // and expiry views.
                            if (!TextUtils.isEmpty(item.bar_label_url)) {
                                if (ivBarLabel == null) {
                                    ViewStub vsBarLabel = (ViewStub) holder.findView(R.id.vsBarLabel);
                                    if (vsBarLabel != null) {
                                        View view = vsBarLabel.inflate();
                                        ivBarLabel = view.findViewById(R.id.ivBarLabel);
                                    }
                                }
                                ivBarLabel.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImageWithOptions(item.bar_label_url, ivBarLabel, imageOptions);
                            } else if (ivBarLabel != null)
                                ivBarLabel.setVisibility(View.GONE);
                            // Marks only the cell whose position matches the selectedPosition set
                            // in setData.
                            holder.setVisibility(R.id.friends_song_menu_gift_item_choose, selectedPosition == position ? View.VISIBLE : View.GONE);
                        } catch (Exception ex) {
                        }
                    }
                };

                view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                view.setHasFixedSize(true);

                innerAdapter.setHasStableIds(true);
                view.setItemAnimator(null);
                RecyclerView.ItemAnimator animator = view.getItemAnimator();
                if (animator != null) {
                    animator.setChangeDuration(0L);
                    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                }
                // The span count is read from data when the holder is created, so data must be set
                // before the pager builds pages, as updatePagesRunnable does.
                GridLayoutManager layoutManager = new WrapContentGridLayoutManager(data.spanCount);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // banner items span two columns
                        return innerAdapter.getItemViewType(position) != 2 ? 1 : 2;
                    }
                });
                view.setLayoutManager(layoutManager);
                view.setAdapter(innerAdapter);

                // Shared by the tag and bar-label images of every cell on this page.
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.config = Bitmap.Config.ARGB_8888;
                builder.emptyRes = Integer.MIN_VALUE;
                builder.fallbackRes = Integer.MIN_VALUE;
                imageOptions = new ImageOptions(builder);
            }

            public void setData(List<? extends Object> items) {
                dataItems.clear();
                dataItems.addAll(items);
                // Only the page whose position equals data.selectedRow shows a highlight, at
                // data.selectedColumn; every other page gets -1 so none of its cells match.
                selectedPosition = getLayoutPosition() == data.selectedRow ? data.selectedColumn : -1;
                // A full refresh rebinds every cell, so the old highlight and the previous
                // contents disappear.
                innerAdapter.notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public VHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each page is a fresh RecyclerView; VHolder's constructor turns it into a grid.
            return new VHolder(new RecyclerView(getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull VHolder holder, int position) {
            try {
                // Each group must be a List; a failed cast or out-of-range index is caught, and
                // the page keeps whatever it held before.
                holder.setData((List<?>) data.groups.get(position));
            } catch (Exception ex) {
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Applied to the pager's internal RecyclerView; with no item animator, the
            // notifyItemChanged calls made after a tap rebind pages without a change animation.
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(null);

            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator != null) {
                animator.setChangeDuration(0L);
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
        }

    }

    /**
     * Row is the page index and column the cell index within that page's group. Banners open their
     * link and return. Lucky boxes go to the listener. Gifts may stop early for the -10 web item
     * or for resources not yet on disk; otherwise they clear the draw-tag flag if needed and go to
     * the listener. Reaching the end records the selection and rebinds the new and previous pages.
     */
    private void onItemSelected(TabPageInfo pageInfo, int row, int column) {
        try {
            if (pageInfo != null && pageInfo.groups != null) {
                final List<?> items = (List<?>) pageInfo.groups.get(row);
                if (items != null) {
                    final Object itemInfo = items.get(column);
                    if (itemInfo instanceof TabPageInfo) {
                        TabPageInfo pageItemInfo = (TabPageInfo) itemInfo;
                        // subtitle takes precedence over extra as the jump target; when both are
                        // blank, nothing opens.
                        if (!Utils.isBlank(pageItemInfo.subtitle)) {
                            ActivityUtil.startJumpActivity(getContext(), pageItemInfo.subtitle, null);
                        } else if (!Utils.isBlank(pageItemInfo.extra)) {
                            ActivityUtil.startJumpActivity(getContext(), pageItemInfo.extra, null);
                        }
                        return;
                    } else if (itemInfo instanceof LuckyBoxGiftItem) {
                        listener.onLuckyBoxGiftClick(pageInfo, (LuckyBoxGiftItem)itemInfo);
                    } else if (itemInfo instanceof FriendsSongMenuGiftItem) {
                        FriendsSongMenuGiftItem giftItem = (FriendsSongMenuGiftItem)itemInfo;

                        // An item with id -10 opens jump_url in a web dialog, closes the gift
                        // popup while the presenter's host is valid, and returns without changing
                        // the selection or calling the listener.
                        if (giftItem.id == -10) {
                            Bundle bundle = new Bundle();
                            bundle.putString("base_webview_url", giftItem.jump_url);
                            bundle.putFloat("height_width_ration", 1.304f);
                            KRoomPresenter.getInstance().showWebDialog(bundle);
                            KRoomPresenter presenter = KRoomPresenter.getInstance();
                            if (!presenter.isActivityInvalid()) {
                                BasePopupWindow window = presenter.giftPopWindow;
                                if (window != null) {
                                    window.dismiss();
                                }
                            }
                            return;
                        }
                        // A gift with a resource url can't be picked until GiftRes returns a local
                        // path for it; until then a toast shows and the selection stays as it was.
                        if (!TextUtils.isEmpty(giftItem.resource_url)) {
                            String localUrl = GiftRes.instance.getLocalPath(giftItem.resource_url, null);
                            if (Utils.isBlank(localUrl)) {
                                RCToast.showMessageRes(ArbChatApplication.instance, R.string.resources_loading);
                                return;
                            }
                        }

                        if ("7".equals(giftItem.kind) && showDrawGiftTag) {
                            PublicSPUtil.getInstance().saveBoolean("room_draw_gift_tag", false);
                            showDrawGiftTag = false;
                        }

                        listener.onFriendsSongMenuGiftClick(pageInfo, giftItem);
                    }

                    // Example: with the selection at row 1, column 3, a tap on row 0, column 2
                    // rebinds pages 0 and 1, and setData gives page 1 selectedPosition -1, so its
                    // old highlight clears. A tap on the same page notifies that page twice.
                    int selectedRow = pageInfo.selectedRow;
                    pageInfo.selectedRow = row;
                    pageInfo.selectedColumn = column;

                    mViewPager.getAdapter().notifyItemChanged(row);
                    if (selectedRow >= 0)
                        mViewPager.getAdapter().notifyItemChanged(selectedRow);
                }
            }
        } catch (Exception ex) {
            // Failures such as a cast or index error are logged; one that happens before the
            // selection update leaves the selection unchanged.
            LogUtil.errorWithThrowableNoMessage("TAG", ex);
        }
    }
}
