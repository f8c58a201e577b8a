/*
 * Shows a paged list of DynamicItem moments loaded by a DynamicListPresenter built from the
 * fragment arguments, and for list type 111 adds a topic header while type 222 gets a custom empty
 * view. As the user scrolls, each item that comes to rest at the top has its usid recorded once
 * and queued. sendBrowseUsids posts the queue as one comma-joined request when scrolling stops, on
 * pause and when the fragment is hidden. Like, unlike, publish and delete callbacks from
 * SongActionCore and SoundBottleUtil update matching items in place. The per-item more menu is a
 * guide popup offering delete, or report and shield, plus share. Listeners registered in
 * onViewCreated are removed in onDestroy.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.telletor.dynamic.entity.TopicRes;
import com.telletor.view.guideview.Component;
import com.telletor.view.guideview.Guide;
import com.telletor.view.guideview.GuideBuilder;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.TopicsMomentsActivity;
import com.quavovo.hsing.adapter.DynamicListAdapter;
import com.quavovo.hsing.adapter.DynamicTopicAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.presenter.DynamicListPresenter;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.ComposeHelpers;
import unnamed.ComposeUtilsKt;
import unnamed.UiHelpersKt;

public class RecomDynamicListFragment extends BaseLoadMoreFragment<DynamicItem, DynamicListPresenter> implements EventBus.EventSubscriber, SongActionCore.SongActionListener, SoundBottleUtil.OnSoundBottleCallback, DynamicListAdapter.OnControlLisent {

    public RecyclerView topicRecyclerView;
    public DynamicTopicAdapter topicAdapter;
    public DynamicListAdapter dynamicAdapter;
    public ShareSongPopupWindow sharePopupWindow;
    public SongShareHandler shareHandler;
    public TextView likesTextView;
    /**
     * Assigned only in createPresenter. createAdapter and onViewCreated read it, so they depend on
     * that having run first; otherwise it is 0 and neither the 111 nor the 222 branch runs.
     */
    public int dynamicType;

    public TextView noDataTextView;
    public TextView goToSeeTextView;

    //浏览
    public final HashSet<String> viewedUsids = new HashSet<>();
    /**
     * Usids seen but not yet sent. viewedUsids keeps every usid recorded so far, so an item
     * scrolled past twice is queued only once.
     */
    public final HashSet<String> pendingBrowseUsids = new HashSet<>();

    @Override
    public final IPresenter createPresenter() {
        // Bundle.getInt yields 0 for a missing key, but a fragment created without arguments
        // throws here.
        dynamicType = getArguments().getInt("extra_type_dynamic");
        int tpid = getArguments().getInt("extra_type_tpid");
        return new DynamicListPresenter(dynamicType, tpid);
    }

    @Override
    public final void lazyLoad(boolean perpared, boolean isVisibleToUser) {
        super.lazyLoad(perpared, isVisibleToUser);
        // Flushing when the fragment stops being visible keeps queued usids from waiting until the
        // next scroll or pause.
        if (!isVisibleToUser) {
            sendBrowseUsids();
        }
    }

    @Override
    public final BaseRecyAdapter createAdapter() {
        // Kept as a typed reference next to the base adapter field, because onDeleted and the
        // scroll listener need DynamicListAdapter's getData list.
        dynamicAdapter = new DynamicListAdapter(this, dynamicType);
        return dynamicAdapter;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_list, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (shareHandler != null) {
            shareHandler.release();
            shareHandler = null;
        }
        if (sharePopupWindow != null) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
        SongActionCore.instance.removeListener(this);
        SoundBottleUtil.getInstance().removeCallback(this);
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Sends whatever was queued since the last idle scroll, so leaving the screen doesn't lose
        // pending browse records.
        sendBrowseUsids();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Type 111 gets a header with a title row that opens TopicsMomentsActivity and a topic
        // grid that loadHotTopics fills.
        if (dynamicType == 111) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_head_dynamic_layout, recyclerView, false);
            UiHelpersKt.setTextAndFindView(R.string.featured_topics, (TextView) header.findViewById(R.id.tv_title), header, R.id.llTitle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTopicListActivity();
                }
            });
            topicRecyclerView = header.findViewById(R.id.rv_dynamic_topic);
            topicRecyclerView.setLayoutManager(new WrapContentGridLayoutManager());
            topicAdapter = new DynamicTopicAdapter();
            topicRecyclerView.setAdapter(topicAdapter);
            // The header is attached before the topic request starts, so the grid exists when the
            // response arrives.
            adapter.addHeaderView(header);
            loadHotTopics();
        } else if (dynamicType == 222) {
            // Type 222 swaps the base class's empty view for one with a custom message and a
            // button that posts event -624.
            View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_msg_list_no_data, this.noDataView, false);
            noDataTextView = noDataView.findViewById(R.id.tv_no_data);
            goToSeeTextView = noDataView.findViewById(R.id.tv_go_to_see);
            LinearLayout llNoData = noDataView.findViewById(R.id.ll_no_data);
            noDataTextView.setText(ArbChatApplication.getResString(R.string.moment_follow_no_data));
            goToSeeTextView.setText(ArbChatApplication.getResString(R.string.go_to_see_recom));
            goToSeeTextView.setVisibility(View.VISIBLE);
            // Clearing first leaves the custom view as the only child of the base empty container.
            this.noDataView.removeAllViews();
            this.noDataView.addView(noDataView);
            goToSeeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getInstance().post(new EventBus.Event(-624));
                }
            });
        }

        // Registration is done once the views exist; each registration here is undone in
        // onDestroy.
        SongActionCore.instance.addListener(this);
        SoundBottleUtil.getInstance().addCallback(this);
        //添加分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ArbChatApplication.getResColor(R.color.color_eaeaf2));
        // The same size is used for both dimensions; a vertical divider draws at the drawable's
        // intrinsic height.
        drawable.setSize(ViewUtil.dividerSize, ViewUtil.dividerSize);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        //滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled list is counted, so fling-past items are never recorded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) RecomDynamicListFragment.this.recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    View firstVisibleSongItemView = RecomDynamicListFragment.this.recyclerView.getLayoutManager().findViewByPosition(firstVisibleItemPosition);
                    // If the first visible row is partly scrolled off the top, the next row counts
                    // instead, provided one exists. Example: position 4 with top -30 in a 10-item
                    // list gives position 5; in a 5-item list it stays at 4.
                    if (firstVisibleSongItemView != null && firstVisibleSongItemView.getTop() < 0) {
                        int listSize = dynamicAdapter.getData().size();
                        if (listSize > firstVisibleItemPosition + 1) {
                            firstVisibleItemPosition += 1;
                        }
                    }

                    // HashSet.add returns false for a usid already seen, so only new usids reach
                    // the pending queue.
                    DynamicItem firstVisibleUser = (DynamicItem) adapter.getItem(firstVisibleItemPosition);
                    if (firstVisibleUser != null) {
                        String key = "" + firstVisibleUser.getUsid();
                        if (viewedUsids.add(key)) {
                            pendingBrowseUsids.add(key);
                        }
                    }

                    // Called on every idle state; sendBrowseUsids returns at once when nothing is
                    // queued.
                    sendBrowseUsids();
                }
            }
        });

        // Only event type 3103 is subscribed here, and onEvent handles only that type.
        EventBus.getInstance().subscribe(this, 3103);

    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Topics are reloaded on refresh only while the topic list is still empty, for example
        // after the first request returned nothing.
        if (dynamicType == 111) {
            if (topicAdapter != null && topicAdapter.getListSize() == 0) {
                loadHotTopics();
            }
        }
    }

    @Override
    public final void showNetworkError() {
        super.showNetworkError();
    }

    /**
     * Failures are ignored. On a result, the topic list is replaced only while the fragment is
     * active, and any exception while unpacking the response leaves the topics as they were.
     */
    private void loadHotTopics() {
        HttpsUtils.postWithListener(ApiUtils.createRequestMap("feedTopic.recomList"), 0, new OnHttpsListener<BaseRes<TopicRes>>() {
            @Override
            public void onFailure(int result, String error, int optCode, Object extra) {
            }

            @Override
            public void onResult(int result, BaseRes<TopicRes> baseRes, int optCode, Object extra) {
                try {
                    if (!isActive()) return;
                    topicAdapter.replaceData(baseRes.response_data.data_list);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds a POST map with the token, the usids and the action name. The queue is cleared only
     * inside the result callback while active, so if no result arrives while active the same usids
     * are sent again next time.
     */
    public final void sendBrowseUsids() {
        if (pendingBrowseUsids.size() == 0)
            return;


        HashMap map = new HashMap();
        map.put("token", ArbChatApplication.instance.getToken());
        StringBuilder strBuilder = new StringBuilder();
        int i = 0;
        // HashSet order is unspecified, so {"12","7"} may be sent as "12,7" or "7,12"; the
        // separator goes before every value except the first.
        for (String value : pendingBrowseUsids) {
            if (i != 0) {
                strBuilder.append("," + value);
            } else {
                strBuilder.append(value);
            }
            i++;
        }
        map.put("usids", strBuilder.toString());
        String action = "moment.browseUsids";
        map.put("action", action);
        HttpsUtils.requestWithAction(Constants.indexUrl, action, HttpsUtils.HttpMethod.POST, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int result, Object content, int requestId, Object extra) {
                String response = (String) content;
                try {
                    if (isActive()) {
                        // The queue is emptied only after the server answered, and the
                        // pull-to-refresh indicator is stopped at the same point.
                        pendingBrowseUsids.clear();
                        refreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                }
            }
        }, 0, null);
    }

    /**
     * Serves two roles: the uid value that onEvent ignores and the insert position that
     * onPublished uses.
     */
    public static final int defaultIndex = 0;

    @Override
    public final void onEvent(EventBus.Event event) {
        // payload2 is cast to int, so it must hold an Integer. A uid of 0 or an event whose
        // showErrorToast returns true changes nothing.
        if (3103 == event.type) {
            int uid = (int) event.payload2;
            if (uid == defaultIndex) {
                return;
            }
            if (event.showErrorToast()) return;
            if (event.sticky) {
                // Every item by that uid is marked, so several moments from the same author all
                // change together; only sticky events do this.
                for (int i = 0; i < adapter.getListSize(); i++) {
                    DynamicItem item = (DynamicItem) adapter.getItem(i);
                    if (item.getUid() == uid) {
                        item.setIs_subcribe(1);
                    }
                }
            }
        }
    }

    private void startTopicListActivity() {
        // Opens the full topic list from the header title row.
        Intent peopleNearby = new Intent(getActivity(), TopicsMomentsActivity.class);
        startActivity(peopleNearby);
    }

    @Override
    public final void onListLoaded() {

    }

    @Override
    public final void onRefreshed() {

    }

    @Override
    public final void onActionDone() {

    }

    public final void onListCleared() {

    }

    /**
     * Iterates over a copy of the adapter data and updates only the first item matching both usid
     * and uid. A negative count is clamped to 0 before the increment, so likes -1 with isLiked
     * true becomes 1; with isLiked false the count stays and only the flag is cleared.
     */
    @Override
    public final void onBottleLiked(int usid, int uid, boolean isLiked) {
        if (adapter == null) return;
        List<DynamicItem> uiDataList = new ArrayList<DynamicItem>(adapter.getData());
        for (int i = 0; i < uiDataList.size(); i++) {
            DynamicItem dataItem = uiDataList.get(i);
            if (dataItem != null && usid == dataItem.getUsid() && uid == dataItem.getUid()) {
                int likes = dataItem.getLikes();
                if (likes < 0) {
                    likes = 0;
                }
                if (isLiked) {
                    ++likes;
                }
                dataItem.setLikes(likes);
                dataItem.setLike_flag(isLiked ? 1 : 0);

                // likesTextView is the view from the last onLikeClick. When it is set, that view
                // is updated and the whole list is refreshed too, since the view may be recycled.
                if (likesTextView != null) {
                    likesTextView.setSelected(isLiked);
                    // An empty label is shown for zero likes rather than "0".
                    likesTextView.setText(likes > 0 ? ComposeHelpers.concatIntString(likes, "") : "");
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public final void onBottleUnliked(int usid, int uid, boolean isUnliked) {
        if (adapter == null) return;
        for (int i = 0; i < adapter.getListSize(); i++) {
            DynamicItem dataItem = (DynamicItem) adapter.getItem(i);
            if (dataItem != null && usid == dataItem.getUsid() && uid == dataItem.getUid()) {
                int likes = dataItem.getLikes();
                if (isUnliked) {
                    --likes;
                }
                if (likes < 0) {
                    likes = 0;
                }
                dataItem.setLikes(likes);
                // The flag is the inverse of isUnliked: a successful unlike sets 0, while a failed
                // one keeps the item marked as liked.
                dataItem.setLike_flag(isUnliked ? 0 : 1);

                if (likesTextView != null) {
                    likesTextView.setSelected(!isUnliked);
                    likesTextView.setText(likes > 0 ? ComposeHelpers.concatIntString(likes, "") : "");
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public final void onPublished(boolean isReleaseSuccess, DynamicItem item) {
        if (isReleaseSuccess && item != null) {
            if (dynamicType == 111) {
                try {
                    DynamicItem bannerDynamic = (DynamicItem) adapter.getItem(10);
                    if (bannerDynamic != null && bannerDynamic.clientType == 1) {
                        adapter.remove(10);
                    }
                    adapter.addData(defaultIndex, item);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void onCommentAdded(boolean isCommentAdded, int itemIndex, CommentAddRes addRes) {
    }

    @Override
    public final void onCommentPraised(int replyid, int userid, boolean addedByMe) {

    }

    @Override
    public final void onCommentUnpraised(int replyid, int userid, boolean deletedByMe) {

    }

    @Override
    public final void onCommentDeleted(int replyid, int itemIndex, boolean successed) {

    }

    @Override
    public final void onDeleted(Object extra) {
        // extra must be an Integer usid, or the cast throws. Only the first item with that usid is
        // removed from the list returned by getData, then the whole list is redrawn.
        int usid = (Integer) extra;
        List<DynamicItem> dynamicItems = dynamicAdapter.getData();
        for (int i = 0; i < dynamicItems.size(); i++) {
            if (dynamicItems.get(i).getUsid() == usid) {
                dynamicItems.remove(i);
                dynamicAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Holds the most recently shown popup so its button handlers can close it before acting.
     */
    public Guide guide;

    @Override
    public final void onItemClick(View v, DynamicItem item) {
        // The guide is transparent, anchored to the tapped view and closes on outside touch. Its
        // component picks anchor 3 in RTL layouts and 1 otherwise, with offsets -10 and 10.
        GuideBuilder builder = new GuideBuilder();
        builder.setOutsideTouchable(true);
        builder.setAlpha(0);
        builder.setTargetView(v);
        builder.addComponent(new Component() {
            @Override
            public int getXOffset() {
                return -10;
            }

            @Override
            public int getAnchor() {
                return Utils.isRtlLayout() ? 3 : 1;
            }

            @Override
            public int getYOffset() {
                return 10;
            }

            @Override
            public View getView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.moment_layout_more, null);
                TextView tvReport = view.findViewById(R.id.tvReport);
                // On the user's own moment the first button becomes delete. On other moments it
                // stays report, and a shield button appears that drops the item from the local
                // adapter only.
                if (item.getUid() == ArbChatApplication.instance.getUid()) {
                    ComposeUtilsKt.setTextWithDrawables(R.string.delete, tvReport, R.drawable.delete_more, 0, 0, 0);
                } else {
                    tvReport.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
                    TextView tvShield = (TextView) UiHelpersKt.setTextAndFindView(R.string.report, tvReport, view, R.id.tvShield);
                    tvShield.setVisibility(View.VISIBLE);
                    tvShield.setText(ArbChatApplication.getResString(R.string.shield));
                    tvShield.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.remove(item);
                            if (null != guide) {
                                guide.dismiss();
                            }
                        }
                    });
                }
                tvReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != guide) {
                            guide.dismiss();
                        }
                        // Ownership is checked again at click time to pick delete or report.
                        if (item.getUid() == ArbChatApplication.instance.getUid()) { //自己的动态
                            onDeleteClick(item);
                        } else {
                            onReportClick(item.getUid(), item.getUsid());
                        }
                    }
                });

                TextView tvShare = view.findViewById(R.id.tvShare);
                tvShare.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_share, 0, 0, 0);
                tvShare.setText(ArbChatApplication.getResString(R.string.share));
                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != guide) {
                            guide.dismiss();
                        }
                        // The popup is dismissed before sharing so the share UI isn't shown
                        // beneath it.
                        onShareClick(item);
                    }
                });
                return view;
            }

            @Override
            public int getFitPosition() {
                return 16;
            }
        });
        guide = builder.createGuide();
        guide.show(getActivity());
    }

    @Override
    public final void onLikeClick(int flag, TextView likeView, DynamicItem item) {
        // Stored even when item is null, so the next like or unlike callback updates this view. A
        // flag of 0 unlikes and any other value likes.
        likesTextView = likeView;
        if ((flag == 0)) {
            if (item != null) {
                SongActionCore.instance.unlikeBottle(item.getUsid(), item.getUid());
            }
        } else {
            if (item != null) {
                SongActionCore.instance.likeBottle(item.getUsid(), item.getUid());
            }
        }
    }

    private void onShareClick(DynamicItem item) {
        if (item == null) return;

        // The popup and handler are created together on first share and reused afterwards;
        // onDestroy releases both and sets them back to null.
        if (sharePopupWindow == null && shareHandler == null) {
            sharePopupWindow = new ShareSongPopupWindow(getActivity());
            shareHandler = SongShareHandler.create(getActivity(), sharePopupWindow);
        }

        ShareMoment shareMoment = new ShareMoment();
        shareMoment.setMomentUserNick(item.getNick());
        shareMoment.setUsid(item.getUsid());
        shareMoment.setSongUrl(item.getBottle());
        shareMoment.setMomentUserAvatar(item.getAvatar());
        // Built as "name - artist"; a null name or artist appears as the text "null".
        shareMoment.setSongName(item.getName() + " - " + item.getArtist());
        shareMoment.setPicArray(item.getPhoto());
        shareMoment.setMomentText(item.getDesc());

        shareHandler.setShareMoment(shareMoment);
        // A moment without a song URL is shared straight to friends; otherwise the share popup
        // opens at the bottom of this fragment's root view.
        if (TextUtils.isEmpty(shareMoment.getSongUrl())) {
            shareHandler.shareToFriends();
        } else {
            sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }

    }

    private void onReportClick(int uid, int filterId) {
        // A uid of 0 or less opens nothing.
        if (uid <= 0) {
            return;
        }
        Intent report_complain = new Intent(getActivity(), BaseWebViewActivity.class);
        report_complain.putExtra("actionbar_title", R.string.report_complain);
        // The uid is appended directly to reportPageUrl, followed by source=1 and the moment's
        // usid.
        report_complain.putExtra("base_webview_url", Constants.reportPageUrl + uid + "&source=1&usid=" + filterId);
        startActivity(report_complain);
    }

    /**
     * Asks for confirmation and then calls deleteSong. The list itself isn't changed here;
     * onDeleted removes the item by usid when it is called.
     */
    private void onDeleteClick(DynamicItem item) {
        RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
        dialog.message = ArbChatApplication.getResString(R.string.sure_delete);
        dialog.messageGravity = Gravity.CENTER;
        dialog.leftButtonText = ArbChatApplication.getResString(R.string.cancel);
        dialog.onLeftButtonClickListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int id) {
                dialog.dismiss();
            }
        };
        dialog.rightButtonText = ArbChatApplication.getResString(R.string.confirm1);
        dialog.onRightButtonClickListener = new GTDialogInterface.OnClickListener() {
            @Override
            public void onButtonClick(RcDialog dialog, int id) {
                //删除动态
                dialog.dismiss();
                SoundBottleUtil.getInstance().deleteSong(item.getUsid());
            }
        };
        dialog.show();
    }
}
