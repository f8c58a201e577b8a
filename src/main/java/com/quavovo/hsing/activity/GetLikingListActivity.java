/*
 * Shows how many likes the user has received in total and this week, with a paged list of the
 * entries, loaded from "friendCard.praiseMeList". onCreate wires the adapter and swipe layout and
 * loads the first page. Swipe-to-refresh resets startIndex to 0 and reloads, and the adapter's
 * load-more callback sets startIndex to the current item count. loadPraiseList reads startIndex
 * when it sends a request, which decides whether the result replaces or extends the list.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.GetLikeListAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.PraiseMeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.RCToast;

import java.util.HashMap;

import unnamed.UiHelpersKt;

public class GetLikingListActivity extends BasicActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    public TextView tvTotalLikes, tvWeekLikes;
    public RecyclerView rvLikes;
    public HSingSwipeRefreshLayout swipeRefreshLayout;
    public GetLikeListAdapter likeListAdapter;
    /**
     * Offset sent as "start"; 0 means the first page, otherwise the number of entries already
     * shown.
     */
    public int startIndex;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_liking_list);
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.get_like, navigationListener);
        ToolBarUtil.setDarkStyle(getToolbar());
        tvTotalLikes = findViewById(R.id.tv_total_likes);
        TextView textView = findViewById(R.id.tv_total_likes_text);
        textView.setText(ArbChatApplication.getResString(R.string.total_likes_text));
        tvWeekLikes = findViewById(R.id.tv_week_likes);
        textView = findViewById(R.id.tv_week_likes_text);
        textView.setText(ArbChatApplication.getResString(R.string.week_likes_text));
        rvLikes = findViewById(R.id.rv_likes);
        rvLikes.setLayoutManager(new LinearLayoutManager(this));
        likeListAdapter = new GetLikeListAdapter();
        likeListAdapter.setOnLoadMoreListener(this);
        rvLikes.setAdapter(likeListAdapter);
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadPraiseList();
    }

    public final void loadPraiseList() {
        HashMap map = new HashMap<>();
        map.put("token", ArbChatApplication.instance.getToken());
        UiHelpersKt.putAppValue(ArbChatApplication.instance, map, "uid");
        // The action name goes into the parameter map and is also passed to requestWithAction.
        map.put("start", startIndex);
        map.put("action", "friendCard.praiseMeList");
        final int requestStart = startIndex;
        HttpsUtils.requestWithAction(Constants.indexUrl, "friendCard.praiseMeList", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int code, Object response, int requestId, Object attachment) {
                String s = (String) response;
                // The refresh spinner stops on every outcome, including errors and failed parsing.
                swipeRefreshLayout.setRefreshing(false);
                if (code == 200) {
                    try {
                        BaseRes<PraiseMeItem> baseRes = (BaseRes<PraiseMeItem>) JsonParser.parseFromStringWithType(s, new TypeToken<BaseRes<PraiseMeItem>>() {
                        }.getType());
                        if (baseRes.isSuccess()) {
                            // startIndex is captured when the request is sent. 0 replaces the list
                            // and totals, and any other value appends.
                            if (requestStart == 0) {
                                tvTotalLikes.setText(baseRes.response_data.getTotal_praise() + "");
                                tvWeekLikes.setText(baseRes.response_data.getWeek_praise() + "");
                                likeListAdapter.replaceData(baseRes.response_data.getList());
                            } else
                                likeListAdapter.addData(baseRes.response_data.getList());
                            // An empty page reports false to finishLoadMore and a non-empty page
                            // reports true.
                            if (baseRes.response_data.getList().size() > 0) {
                                likeListAdapter.finishLoadMore(true);
                            } else
                                likeListAdapter.finishLoadMore(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure also reports true to finishLoadMore, the same as a
                        // non-empty page.
                        likeListAdapter.finishLoadMore(true);
                    }
                } else {
                    // Any non-200 code shows the no_network text; a 200 response whose isSuccess()
                    // is false shows nothing.
                    String errMsg = ArbChatApplication.getResString(R.string.no_network);
                    RCToast.showToast(GetLikingListActivity.this, null, null, errMsg);
                }
            }
        }, 0, null);
    }

    @Override
    public final void onRefresh() {
        // Resetting to 0 makes the result replace the list and update both totals.
        startIndex = 0;
        loadPraiseList();
    }

    @Override
    public final void onLoadMore() {
        // With 20 entries shown, the next request asks for start = 20 and appends what comes back.
        startIndex = likeListAdapter.getData().size();
        loadPraiseList();
    }
}
