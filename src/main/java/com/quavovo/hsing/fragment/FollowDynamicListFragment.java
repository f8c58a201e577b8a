/*
 * Shows a paged list of moments (DynamicItem) loaded through DynamicListPresenter, and keeps the
 * rows in step with like, unlike, publish, delete and subscribe events. Listeners registered in
 * onViewCreated are removed in onDestroy. When scrolling stops, the top moment's usid is recorded
 * once in browsedUsids and queued in pendingBrowseUsids. sendBrowseUsidsRequest posts that queue
 * on scroll idle, on pause and on lazy load, and BrowseUsidsCallback empties it. Tapping a row
 * opens a guide popup built from MoreMenuComponent, whose listeners reach back into this
 * fragment's guide, adapter, share handler and popup fields.
 */
package com.quavovo.hsing.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.IPresenter;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.base.ui.fragment.BaseLoadMoreFragment;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.entity.CommentAddRes;
import com.telletor.view.guideview.Guide;
import com.telletor.view.guideview.GuideBuilder;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.DynamicListAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.presenter.DynamicListPresenter;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.UiHelpersKt;

public class FollowDynamicListFragment extends BaseLoadMoreFragment<DynamicItem, DynamicListPresenter> implements EventBus.EventSubscriber, SongActionCore.SongActionListener, SoundBottleUtil.OnSoundBottleCallback, DynamicListAdapter.OnControlLisent {

    /**
     * Read from the arguments in createPresenter; newly published moments are inserted only when
     * it is 111.
     */
    public int dynamicType;
    /**
     * Created together with sharePopup by ShareClickListener on the first share, then reused; both
     * are released in onDestroy.
     */
    public SongShareHandler shareHandler;
    /**
     * Zero, used as the insert index for published moments, the start of the join counter and an
     * argument to requestWithAction.
     */
    public static final int DEFAULT_VALUE = 0;
    public DynamicListAdapter dynamicAdapter;
    /**
     * Like-count view from the most recent onLikeClick. The like and unlike callbacks write to it
     * directly when it is set, and fall back to a full adapter refresh otherwise.
     */
    public TextView likeTextView;
    public ShareSongPopupWindow sharePopup;
    /**
     * Every usid recorded during this fragment's life, stored as strings, so each moment is queued
     * at most once.
     */
    public final HashSet browsedUsids = new HashSet();
    /**
     * Usids waiting to be reported; the scroll listener fills it and BrowseUsidsCallback empties
     * it.
     */
    public final HashSet pendingBrowseUsids = new HashSet();
    public TextView noDataTextView;
    public TextView goToSeeTextView;
    /**
     * Guide that is currently showing the more menu; the menu's click listeners dismiss it through
     * this field.
     */
    public Guide guide;

    @Override
    public final IPresenter createPresenter() {
        // getArguments() must be non-null here; a missing key reads as 0.
        dynamicType = getArguments().getInt("extra_type_dynamic");
        int t = getArguments().getInt("extra_type_tpid");
        return new DynamicListPresenter(dynamicType, t);
    }

    @Override
    public final void lazyLoad(boolean isFirstVisible, boolean isViewDestroyed) {
        super.lazyLoad(isFirstVisible, isViewDestroyed);
        if (!isViewDestroyed) {
            // Flushes queued usids whenever the fragment becomes visible with its view still
            // alive.
            sendBrowseUsidsRequest();
        }
    }

    @Override
    public final BaseRecyAdapter createAdapter() {
        dynamicAdapter = new DynamicListAdapter(this, dynamicType);
        View v = new View(getActivity());
        // A blank 8dp header gives the first row top spacing.
        dynamicAdapter.addHeaderView(v, new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(8.0F)));
        return dynamicAdapter;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_list, container, false);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both objects are created lazily on the first share, so either may still be null.
        if (shareHandler != null) {
            shareHandler.release();
            shareHandler = null;
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        // Undoes the registrations made in onViewCreated, so these shared instances no longer call
        // back into this fragment.
        SongActionCore.instance.removeListener(this);
        SoundBottleUtil.getInstance().removeCallback(this);
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Reports what was browsed before the fragment leaves, since the scroll listener only
        // sends when scrolling stops.
        sendBrowseUsidsRequest();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_msg_list_no_data, noDataView, false);
        noDataTextView = (TextView) emptyView.findViewById(R.id.tv_no_data);
        goToSeeTextView = (TextView) emptyView.findViewById(R.id.tv_go_to_see);
        LinearLayout noDataLayout = (LinearLayout) emptyView.findViewById(R.id.ll_no_data);
        noDataTextView.setText(ArbChatApplication.getResString(R.string.moment_follow_no_data));
        goToSeeTextView.setText(ArbChatApplication.getResString(R.string.go_to_see_recom));
        goToSeeTextView.setVisibility(View.VISIBLE);
        // Replaces whatever noDataView held with this list's empty view and its go-see button.
        this.noDataView.removeAllViews();
        this.noDataView.addView(emptyView);
        goToSeeTextView.setOnClickListener(new GoToSeeClickListener());
        // These registrations feed the like, unlike, publish and delete callbacks below, and are
        // undone in onDestroy.
        SongActionCore.instance.addListener(this);
        SoundBottleUtil.getInstance().addCallback(this);
        DividerItemDecoration dif = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(ArbChatApplication.getResColor(R.color.divider_color));
        int dividerSize = ViewUtil.dividerSize;
        // The same value is used for width and height, so the drawable can serve as the divider
        // for the vertical list.
        divider.setSize(dividerSize, dividerSize);
        dif.setDrawable(divider);
        recyclerView.addItemDecoration(dif);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int defaultValue = FollowDynamicListFragment.DEFAULT_VALUE;
                    // Take the first item that is shown from its top once scrolling stops
                    int firstPosition = ((LinearLayoutManager) FollowDynamicListFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    View childView = FollowDynamicListFragment.this.recyclerView.getLayoutManager().findViewByPosition(firstPosition);
                    // A negative top means the first row is partly scrolled off, so the next row
                    // counts as the one in view. E.g. first position 2 with top -30 and 5 items
                    // moves to 3, but with 3 items it stays at 2.
                    if (childView != null && childView.getTop() < 0) {
                        int size = FollowDynamicListFragment.this.dynamicAdapter.getData().size();
                        if (size > firstPosition + 1) {
                            firstPosition++;
                        }
                    }
                    // Nothing is recorded while the adapter is loading or the refresh layout is
                    // refreshing.
                    if (FollowDynamicListFragment.this.recyclerView == null || FollowDynamicListFragment.this.refreshLayout.isRefreshing() || FollowDynamicListFragment.this.dynamicAdapter.isLoading()) {
                        return;
                    }
                    DynamicItem dynamicItem = (DynamicItem) FollowDynamicListFragment.this.adapter.getItem(firstPosition);
                    if (dynamicItem != null) {
                        String usidStr = "" + dynamicItem.getUsid();
                        // HashSet.add returns false for a usid already seen, so a repeat is not
                        // queued again.
                        if (FollowDynamicListFragment.this.browsedUsids.add(usidStr)) {
                            FollowDynamicListFragment.this.pendingBrowseUsids.add(usidStr);
                        }
                    }
                    // Sends even when nothing new was added; the method returns at once when the
                    // queue is empty.
                    FollowDynamicListFragment.this.sendBrowseUsidsRequest();
                }
            }
        });
        EventBus.getInstance().subscribe(this, 3103);
    }

    // Reports the moments browsed since the last request as a comma separated list
    public final void sendBrowseUsidsRequest() {
        // Nothing queued means no request is sent.
        if (this.pendingBrowseUsids.size() == 0) {
            return;
        }
        HashMap params = new HashMap();
        params.put("token", ArbChatApplication.instance.getToken());
        StringBuilder sb = new StringBuilder();
        int i = DEFAULT_VALUE;
        Iterator it = this.pendingBrowseUsids.iterator();
        while (it.hasNext()) {
            String usids = (String) it.next();
            if (i != 0) {
                // A comma goes before every entry but the first, so "12" and "34" give "12,34", in
                // the set's iteration order.
                sb.append("," + usids);
            } else {
                sb.append(usids);
            }
            i++;
        }
        params.put("usids", sb.toString());
        params.put("action",  "moment.browseUsids");
        // The pending set is not cleared here; BrowseUsidsCallback clears it when the reply
        // arrives.
        HttpsUtils.requestWithAction( Constants.indexUrl,  "moment.browseUsids", HttpsUtils.HttpMethod.POST, params, new BrowseUsidsCallback(this),DEFAULT_VALUE,null);
    }

    @Override
    public final void onActionDone() {
    }

    @Override
    public final void onBottleLiked(int remoteSongUsid, int usUid, boolean success) {
        if (FollowDynamicListFragment.this.adapter == null)
            return;
        // The loop runs over a copy of the list, but the items are the adapter's own objects, so
        // setLikes changes what it shows.
        List<DynamicItem> list = new ArrayList<DynamicItem>(FollowDynamicListFragment.this.adapter.getData());
        for (int i = 0; i < list.size(); i++) {
            DynamicItem item = list.get(i);
            if (item == null) {
                continue;
            }
            if (remoteSongUsid == item.getUsid() && usUid == item.getUid()) {
                int likes = item.getLikes();
                // A negative count is raised to zero before the like is counted, e.g. -1 becomes 0
                // and then 1 on success. A failed like keeps the count and sets like_flag to 0.
                if (likes < 0) {
                    likes = 0;
                }
                if (success) {
                    likes = likes + 1;
                }
                item.setLikes(likes);
                item.setLike_flag(success ? 1 : 0);
                // Writing likeTextView directly avoids a full refresh; without it the whole
                // adapter redraws.
                if (this.likeTextView != null) {
                    this.likeTextView.setSelected(success);
                    this.likeTextView.setText(likes > 0 ? UiHelpersKt.concatIntString(likes, "") : "");
                }else{
                    FollowDynamicListFragment.this.adapter.notifyDataSetChanged();
                }
                // Only the first row matching both usid and uid is updated.
                break;
            }
        }
    }

    @Override
    public final void onBottleUnliked(int remoteSongUsid, int usUid, boolean success) {
        if (FollowDynamicListFragment.this.adapter == null)
            return;
        for (int i = 0; i < FollowDynamicListFragment.this.adapter.getListSize(); i++) {
            DynamicItem item = (DynamicItem) FollowDynamicListFragment.this.adapter.getItem(i);
            if (item == null) {
                continue;
            }
            if (remoteSongUsid == item.getUsid() && usUid == item.getUid()) {
                int likes = item.getLikes();
                // Decrements first, then clamps, e.g. 0 likes with a successful unlike gives -1
                // and then 0. A failed unlike sets like_flag back to 1.
                if (success)
                    likes--;
                if (likes < 0) {
                    likes = 0;
                }
                item.setLikes(likes);
                item.setLike_flag(success ? 0 : 1);
                if (likeTextView != null) {
                    likeTextView.setSelected(!success);
                    likeTextView.setText(likes > 0 ? UiHelpersKt.concatIntString(likes, "") : "");
                } else {
                    FollowDynamicListFragment.this.adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public final void onPublished(boolean success, DynamicItem data) {
        if (success && data != null) {
            // Only list type 111 takes the new moment, and inserts it at the top.
            if (dynamicType == 111) {
                FollowDynamicListFragment.this.adapter.addData(DEFAULT_VALUE, data);
            }
        }
    }

    @Override
    public final void onDeleted(Object deletedUsid) {
        // The payload must be an Integer usid, or the cast throws.
        int s = (Integer) deletedUsid;
        List<DynamicItem> list = FollowDynamicListFragment.this.dynamicAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            DynamicItem o = list.get(i);
            int usid = o.getUsid();
            if (usid == s) {
                // Removes the row from the list getData returns and stops at once, so indexes
                // shifted by the removal are never read.
                list.remove(i);
                FollowDynamicListFragment.this.dynamicAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public final void onCommentAdded(boolean success, int count, CommentAddRes comment) {
    }

    @Override
    public final void onCommentDeleted(int usid, int commentId, boolean success) {
    }

    @Override
    public final void onCommentPraised(int usid, int commentId, boolean success) {
    }

    @Override
    public final void onCommentUnpraised(int usid, int commentId, boolean success) {
    }

    /**
     * Shows the spinner and reloads from the first page (the base class's showNoMore does that).
     */
    public final void refreshData() {
        showNoMore();
    }

    @Override
    public final void onRefreshed() {
    }

    @Override
    public final void onListLoaded() {
    }

    @Override
    public final void showNetworkError() {
        super.showNetworkError();
        if (dynamicType == 222) {
            String tag = ReportUtil.TAG;
        }
    }

    @Override
    public final void releaseResources() {

    }

    @Override
    public final void onItemClick(View view, DynamicItem item) {
        // Anchors the more menu to the tapped view; the guide is kept in the field so the menu
        // listeners can close it.
        GuideBuilder builder = new GuideBuilder();
        builder.setOutsideTouchable(true);
        builder.setAlpha(0);
        builder.setTargetView(view);
        builder.addComponent(new MoreMenuComponent(this, item));
        guide = builder.createGuide();
        guide.show(getActivity());
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        if (event.type == 3103) {
            // payload2 holds the uid, and a uid of 0 ends handling.
            int uid = (Integer) event.payload2;
            if (uid == 0) {
                return;
            }
            // Handling stops when showErrorToast() returns true.
            boolean sticky = event.showErrorToast();
            if (sticky) {
                return;
            }
            // Marks every row by that uid as subscribed. There is no break, because one user may
            // have several moments in the list.
            if (event.sticky) {
                for (int i = 0; i < adapter.getListSize(); i++) {
                    DynamicItem user = (DynamicItem) adapter.getItem(i);
                    int userId = user.getUid();
                    if (userId == uid) {
                        user.setIs_subcribe(1);
                    }
                }
            }
        }
    }

    @Override
    public final void onLikeClick(int type, TextView likeTextView, DynamicItem item) {
        // Kept so the like callbacks can update this view without redrawing the list.
        this.likeTextView = likeTextView;
        // Type 0 unlikes; any other value likes.
        if (type == 0) {
            if (item != null) {
                SongActionCore.instance.unlikeBottle(item.getUsid(), item.getUid());
            }
        } else {
            if (item != null) {
                SongActionCore.instance.likeBottle(item.getUsid(), item.getUid());
            }
        }
        String tag = ReportUtil.TAG;
    }
}
