/*
 * Drives a pager of gift pages in which each item is a TabPageInfo, shown either as a grid of
 * gifts or, for type 10001 with subId 0, as a nested tab pager backed by its own child
 * ParentTabAdapter. requestPageData asks GiftManager for a page's gifts and marks the page as
 * loading. GiftManager then calls back into loadPages or onLuckyBoxLoaded, which cut the gifts
 * into pages of eight, find the TabPageInfo through pageInfos and rebind it. Clicks from a grid
 * travel up the parent chain through selectFriendsSongItem and selectLuckyBoxItem, clearing stale
 * selections on the way, until the top adapter hands them to clickListener. items and pageInfos
 * are public and set from outside for the top adapter, while nested adapters take them from their
 * container page in onBindViewHolder.
 */
package com.quavovo.hsing.ui.gift;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telletor.ar.R;
import com.telletor.view.TabLayout2;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParentTabAdapter extends RecyclerView.Adapter<BaseViewHolder> implements GiftViewPage.OnGiftItemClickListener, GiftManager.IGiftCallback {
    /**
     * Gifts per grid page; loadPages and onLuckyBoxLoaded cut the gift lists into chunks of this
     * size.
     */
    public final int pageSize = 8;
    public int categoryId = 0;
    public int tabId = 0;
    /**
     * Descendant adapter that holds the current selection, set by the select methods and dropped
     * by clearChildSelection; null when the selection is local or absent.
     */
    public ParentTabAdapter childAdapter = null;
    public ParentTabAdapter parent; //直接父页；如果是第一级则为null
    
    /**
     * Page in this adapter's own items whose grid holds the selected gift; its selectedRow and
     * selectedColumn are reset to -1 when another page takes over.
     */
    public TabPageInfo selectedItem;
    public GiftViewPage.OnGiftItemClickListener clickListener;     //选中项改变通知
    public final ArrayList items = new ArrayList();
    /**
     * Maps a load key to its TabPageInfo so GiftManager callbacks can find the page to fill: -3,
     * -4 and -5 for the fixed pages, the page type for other lists, and subId for type 10001 song
     * menus.
     */
    public SparseArray pageInfos = new SparseArray();
    public RecyclerView recyclerView;

    /**
     * Container page this nested adapter currently shows; lets onBindViewHolder skip resetting the
     * child pager when the same page is bound again.
     */
    public TabPageInfo currentPage;


    /**
     * Used for nested adapters; selections are passed up to parent, and clickListener stays null.
     */
    public ParentTabAdapter(ParentTabAdapter parent) {
        this.parent = parent;
    }

    /**
     * Used for the top adapter, which has no parent and reports selections to clickListener.
     */
    public ParentTabAdapter(GiftViewPage.OnGiftItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        TabPageInfo item = (TabPageInfo) items.get(position);
        return item.type == 10001 && item.subId == 0 ? 2 : 1;
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyItemChanged simply rebinds a page in place when its data
        // arrives.
        recyclerView.setItemAnimator(null);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setChangeDuration(0L);
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == 2) {
            holder = new BaseViewHolder(parent, R.layout.gift_layout_activity_layout);
            ViewPager2 pager = (ViewPager2) holder.findView(R.id.giftPage);
            ParentTabAdapter adapter = new ParentTabAdapter(this);
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    adapter.requestPageData(position);
                }
            });
            pager.setAdapter(adapter);
        } else {
            holder = new BaseViewHolder(parent, R.layout.gift_grid_layout);
            GiftViewPage viewPage = (GiftViewPage) holder.itemView;
            viewPage.setOnGiftItemClickListener(this);
        }
        return holder;
    }

    /**
     * Starts loading gifts for the page at position unless it is a container page or a load is
     * already running. Common (-3) and backpack (-5) pages are fetched again on every call, while
     * lucky box (-4) and other pages are fetched only while their groups are empty. An
     * out-of-range position, a missing RecyclerView or any other exception is caught and ignored.
     */
    public void requestPageData(int position) {
        try {
            TabPageInfo tabPageInfo = (TabPageInfo) items.get(position);
            if (tabPageInfo == null)
                return;

            // Container pages have no gifts of their own; their sub-tabs load through the child
            // adapter.
            if (tabPageInfo.type == 10001 && tabPageInfo.subId <= 0)
                return;

            // loadState 1 means a request is already running, so no second request is sent for the
            // same page.
            if (tabPageInfo.loadState == 1)
                return;

            try {
                switch (tabPageInfo.type) {
                    case -3: //常用礼物
                        try {
                            tabPageInfo.loadState = 1;
                            GiftManager.getInstance().loadCommonGifts(this);
                        } catch (Exception e) {
                            LogUtil.errorWithThrowableNoMessage("ParentTabAdapter", e);
                        }
                        break;
                    case -4: //盲盒
                        try {
                            if (tabPageInfo.groups == null || tabPageInfo.groups.isEmpty()) {
                                tabPageInfo.loadState = 1;
                                GiftManager.getInstance().loadLuckyBoxDetail(this);
                            }
                        } catch (Exception e) {
                            LogUtil.errorWithThrowableNoMessage("ParentTabAdapter", e);
                        }
                        break;
                    case -5: //背包
                        try {
                            tabPageInfo.loadState = 1;
                            GiftManager.getInstance().loadPacketGifts(categoryId, this);
                        } catch (Exception e) {
                            LogUtil.errorWithThrowableNoMessage("ParentTabAdapter", e);
                        }
                        break;
                    default:
                        try {
                            if (tabPageInfo.groups == null || tabPageInfo.groups.isEmpty()) {
                                tabPageInfo.loadState = 1;
                                // Only song-menu pages (type 10001) send their subId, which comes
                                // back as songMenuId and becomes the pageInfos key in
                                // onGiftListLoaded.
                                GiftManager.getInstance().loadGiftList(tabId, categoryId, tabPageInfo.type, tabPageInfo.type == 10001 ? String.valueOf(tabPageInfo.subId) : "", this);
                            }
                        } catch (Exception e) {
                            LogUtil.errorWithThrowableNoMessage("ParentTabAdapter", e);
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowableNoMessage("ParentTabAdapter", e);
            }

            // A request was started, so the page is rebound to show its loading view; the notify
            // is posted so it runs after the current callback instead of while RecyclerView may be
            // laying out or scrolling.
            if (tabPageInfo.loadState == 1) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(position);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final TabPageInfo item = (TabPageInfo) items.get(position);
        int viewType = getItemViewType(position);

        if (viewType == 2) {
            ViewPager2 viewPager = (ViewPager2) holder.findView(R.id.giftPage);
            ParentTabAdapter adapter = (ParentTabAdapter) viewPager.getAdapter();
            adapter.categoryId = categoryId;
            adapter.tabId = tabId;
            // Only a different container page resets the child pager; binding the same page again
            // keeps its sub-tabs and just restores the selected page.
            if (adapter.currentPage != item) {
                adapter.currentPage = item;
                adapter.childAdapter = null;
                // The clone holds the same TabPageInfo objects as item.pageItems, so gifts the
                // child loads land on the container's own sub-pages.
                adapter.pageInfos = item.pageItems.clone();

                adapter.items.clear();
                adapter.items.addAll(item.tabs);
                adapter.notifyDataSetChanged();
                // Back to the first sub-tab without animation, then the tab strip is rebuilt with
                // each sub-tab's title.
                viewPager.setCurrentItem(0, false);
                TabLayout2 tabLayout = (TabLayout2) holder.findView(R.id.tabLayout);
                tabLayout.bindViewPager(viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        try {
                            TabPageInfo item = (TabPageInfo) adapter.items.get(position);
                            tab.setText(item.title);
                        } catch (Exception e) {
                        }
                    }
                });
                // Restores an earlier selection stored on the container page: the gift at
                // selectedRow and selectedColumn in item.groups is reselected through the child,
                // which marks item as its selectedItem and reports it up to this adapter, then the
                // pager moves to selectedRow. A missing page or column throws and is ignored.
                try {
                    if (item.selectedRow >= 0) {
                        if (item.groups != null) {
                            List gifts = (List) item.groups.get(item.selectedRow);
                            if (gifts != null) {
                                Object data = gifts.get(item.selectedColumn);
                                if (data instanceof LuckyBoxGiftItem) {
                                    adapter.selectLuckyBoxItem(item, (LuckyBoxGiftItem) data, adapter);
                                } else if (data instanceof FriendsSongMenuGiftItem) {
                                    adapter.selectFriendsSongItem(item, (FriendsSongMenuGiftItem) data, adapter);
                                }
                            }
                        }
                        viewPager.setCurrentItem(item.selectedRow);
                    }
                } catch (Exception e) {
                }
            } else if (item.selectedRow >= 0) {
                viewPager.setCurrentItem(item.selectedRow);
            }
        } else {
            GiftViewPage viewPage = (GiftViewPage) holder.itemView;
            viewPage.textView.setText(item.emptyMessage);
            viewPage.textView.setVisibility(TextUtils.isEmpty(item.emptyMessage) ? View.GONE : View.VISIBLE);
            // While the first load is running the empty message is hidden and the loading view
            // shown; once groups has data or the load has finished, the loading view is hidden.
            if ((item.groups == null || item.groups.isEmpty()) && item.loadState == 1) {
                viewPage.textView.setText("");
                viewPage.textView.setVisibility(TextUtils.isEmpty("") ? View.GONE : View.VISIBLE);
                if (viewPage.mLoadingView != null)
                    viewPage.mLoadingView.show();
            } else {
                if (viewPage.mLoadingView != null)
                    viewPage.mLoadingView.hide();
            }
            viewPage.setGiftItems(item);
        }
    }

    @Override
    public void onLuckyBoxGiftClick(TabPageInfo tab, LuckyBoxGiftItem giftItem) {
        selectLuckyBoxItem(tab, giftItem, this);
    }

    @Override
    public void onFriendsSongMenuGiftClick(TabPageInfo tab, FriendsSongMenuGiftItem giftItem) {
        selectFriendsSongItem(tab, giftItem, this);
    }

    /**
     * Clears this adapter's own selected page and then each ancestor's, walking up the parent
     * chain; descendants are left alone.
     */
    public void clearSelection() {
        if (selectedItem != null) {
            selectedItem.selectedRow = -1;
            selectedItem.selectedColumn = -1;
            notifyItemChanged(selectedItem.position);
            selectedItem = null;
        }
        if (parent != null) {
            parent.clearSelection();
        }
    }

    /**
     * Clears the selection here and in every adapter below, walking down childAdapter and
     * detaching each link; ancestors are left alone.
     */
    public void clearChildSelection() {
        if (selectedItem != null) {
            selectedItem.selectedRow = -1;
            selectedItem.selectedColumn = -1;
            notifyItemChanged(selectedItem.position);
            selectedItem = null;
        }
        if (childAdapter != null) {
            childAdapter.clearChildSelection();
            childAdapter = null;
        }
    }

    /**
     * Records a song-menu gift selection and passes it up to the top adapter, which hands it to
     * clickListener. With child == this the click came from one of this adapter's own grids;
     * otherwise a descendant reports it and this adapter only remembers which child holds it.
     * Example with A on top, B inside A and C inside B: a click in C sets C.selectedItem, clears
     * B's and A's own selections, then B records C as childAdapter, A records B, and A calls its
     * listener.
     */
    public void selectFriendsSongItem(TabPageInfo tabInfo, FriendsSongMenuGiftItem item, ParentTabAdapter child) {
        GiftViewPage.OnGiftItemClickListener listener = clickListener;
        ParentTabAdapter rootParent = parent;
        if (child == this) {
            // The previous page, if it is a different one, is reset and redrawn without its
            // selection.
            if (selectedItem != null && selectedItem != tabInfo) {
                selectedItem.selectedRow = -1;
                selectedItem.selectedColumn = -1;
                notifyItemChanged(selectedItem.position);
            }
            selectedItem = tabInfo;
            if (childAdapter != null)
                childAdapter.clearChildSelection();
            if (rootParent != null) {
                rootParent.clearSelection();
                rootParent.selectFriendsSongItem(tabInfo, item, this);
            } else if (listener != null)
                listener.onFriendsSongMenuGiftClick(tabInfo, item);
        } else {
            // A selection moving in from another child branch clears the old branch first.
            if (childAdapter != null && childAdapter != child)
                childAdapter.clearChildSelection();
            childAdapter = child;
            if (rootParent != null)
                rootParent.selectFriendsSongItem(tabInfo, item, this);
            else if (listener != null)
                listener.onFriendsSongMenuGiftClick(tabInfo, item);
        }
    }

    /**
     * Same chain as selectFriendsSongItem, for lucky box gifts.
     */
    public void selectLuckyBoxItem(TabPageInfo tabInfo, LuckyBoxGiftItem item, ParentTabAdapter child) {
        GiftViewPage.OnGiftItemClickListener listener = clickListener;
        ParentTabAdapter rootParent = parent;
        if (child == this) {
            if (selectedItem != null && selectedItem != tabInfo) {
                selectedItem.selectedRow = -1;
                selectedItem.selectedColumn = -1;
                notifyItemChanged(selectedItem.position);
            }
            selectedItem = tabInfo;
            if (childAdapter != null)
                childAdapter.clearChildSelection();
            if (rootParent != null) {
                rootParent.clearSelection();
                rootParent.selectLuckyBoxItem(tabInfo, item, this);
            } else if (listener != null)
                listener.onLuckyBoxGiftClick(tabInfo, item);
        } else {
            if (childAdapter != null && childAdapter != child)
                childAdapter.clearChildSelection();
            childAdapter = child;
            if (rootParent != null)
                rootParent.selectLuckyBoxItem(tabInfo, item, this);
            else if (listener != null)
                listener.onLuckyBoxGiftClick(tabInfo, item);
        }
    }


    @Override
    public void onLuckyBoxLoaded(List giftItems) {
        final int pageSize = this.pageSize;
        try {
            TabPageInfo tabPageInfo = (TabPageInfo) pageInfos.get(-4);
            tabPageInfo.loadState = 2;

            if (giftItems.isEmpty()) {
                tabPageInfo.emptyMessage = ArbChatApplication.getResString(R.string.load_fail);
                tabPageInfo.groups.clear();
            } else {
                ArrayList groups = new ArrayList();
                int allSize = giftItems.size();
                // Rounds up: 19 gifts give 3 pages, holding indexes 0-7, 8-15 and 16-18.
                int pageCount = allSize / pageSize + (allSize % pageSize == 0 ? 0 : 1);
                for (int i = 0; i < pageCount; i++) {
                    int fromIndex = i * pageSize;
                    int toIndex = fromIndex + pageSize >= allSize ? allSize : fromIndex + pageSize;
                    final Object[] pageItems = giftItems.subList(fromIndex, toIndex).toArray();

                    List subList = Arrays.asList(pageItems);
                    groups.add(subList);
                }

                tabPageInfo.emptyMessage = "";
                tabPageInfo.groups.clear();
                tabPageInfo.groups.addAll(groups);
            }

            notifyItemChanged(tabPageInfo.position);
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("ParentTabAdapter", e);
        }
    }

    @Override
    public void onCommonGiftsLoaded(ArrayList commonGifts, boolean postList) {
        loadPages(commonGifts, -3, postList);
    }

    @Override
    public void onPacketGiftsLoaded(ArrayList packetGifts, boolean postList) {
        loadPages(packetGifts, -5, postList);
    }

    @Override
    public void onGiftListLoaded(boolean success, ArrayList notFridentsGifts, ArrayList friendsGifts, int anchorIdUrl, int anchorIdReq, String songMenuId) {
        // Results for a category other than categoryId are dropped.
        if (anchorIdUrl != categoryId)
            return;

        ArrayList giftItems = new ArrayList();
        // On failure the list stays empty, so loadPages shows the page's empty message.
        if (success) {
            if (notFridentsGifts.size() > 0)
                giftItems.addAll(notFridentsGifts);

            if (friendsGifts.size() > 0)
                giftItems.addAll(friendsGifts);
        }

        // Song-menu replies are keyed by their menu id parsed to int, matching the subId sent by
        // requestPageData; other replies are keyed by page type.
        loadPages(giftItems, anchorIdReq == 10001 ? Utils.parseIntSafe(songMenuId) : anchorIdReq, true);
    }

    /**
     * Turns a loaded gift list into the pages of the TabPageInfo stored under type in pageInfos,
     * sets its empty message and marks it loaded. A missing entry or any other exception is
     * logged.
     */
    public void loadPages(List giftItems, int type, boolean postList) {
        final int pageSize = this.pageSize;

        try {
            TabPageInfo tabPageInfo = (TabPageInfo) pageInfos.get(type);
            tabPageInfo.loadState = 2;
            if (giftItems.isEmpty()) {
                // Empty results pick their message by page: backpack empty for -5, no common gifts
                // for -3 when postList is true, otherwise a load failure.
                int state = tabPageInfo.type;
                if (state == -5)
                    tabPageInfo.emptyMessage = ArbChatApplication.getResString(R.string.backpack_empty);
                else if (state == -3)
                    tabPageInfo.emptyMessage = ArbChatApplication.getResString(postList ? R.string.no_commonly_used_gift : R.string.load_fail);
                else
                    tabPageInfo.emptyMessage = ArbChatApplication.getResString(R.string.load_fail);
                tabPageInfo.groups.clear();
            } else {
                ArrayList groups = new ArrayList();
                // A song-menu page with a non-blank tag gets a header: the TabPageInfo itself goes
                // first on page one, with two cells of that page held back for it.
                boolean friendsSongsMenu = tabPageInfo.type == 10001 && !Utils.isBlank(tabPageInfo.tag);
                int headCount = friendsSongsMenu ? 2 : 0;
                int allSize = giftItems.size() + headCount;
                int pageCount = allSize / pageSize + (allSize % pageSize == 0 ? 0 : 1);
                int start = 0;
                for (int i = 0; i < pageCount; i++) {
                    // 第一页留出两个位置给页头
                    int reduceSize = friendsSongsMenu && i == 0 && giftItems.size() > 2 ? headCount : 0;
                    int fromIndex = start;
                    int toIndex = fromIndex + pageSize - reduceSize;
                    // Clamps to the gift count. Example with a header and 13 gifts: allSize is 15,
                    // so there are 2 pages; page one takes gifts 0-5 and gets the header, and page
                    // two takes gifts 6-12.
                    toIndex = toIndex >= allSize - headCount ? allSize - headCount : toIndex;
                    final Object[] pageItems = giftItems.subList(fromIndex, toIndex).toArray();

                    // Copied into an ArrayList so the header can be inserted at index 0 below.
                    ArrayList subList = new ArrayList(Arrays.asList(pageItems));
                    groups.add(subList);
                    start = toIndex;
                }
                if (friendsSongsMenu && groups.size() > 0)
                    ((List) groups.get(0)).add(0, tabPageInfo);

                tabPageInfo.emptyMessage = "";
                tabPageInfo.groups.clear();
                tabPageInfo.groups.addAll(groups);
            }

            notifyItemChanged(tabPageInfo.position);
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("ParentTabAdapter", e);
        }
    }
}
