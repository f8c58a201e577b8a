/*
 * Lists the party rooms of one country in a two-column grid, paging by offset. The country id
 * comes from the "extra_country_id" argument. loadPage posts a room.getCountryRoomList request
 * with that id and a start offset, and CountryPartyListFragment$2 hands the reply to
 * onRoomListLoaded, which replaces or appends rows and advances offset. While visible, the list
 * reloads from offset 0 when it becomes visible and then every two minutes through
 * refreshRunnable, which onStart schedules and onStop cancels. An empty result fills a custom
 * empty view, and a tap on it posts an event through CountryPartyListFragment$3.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.richmedia.RichUtilsKt;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.HotPartyAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.GridSpaceItemDecoration;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountryPartyListFragment extends BasicReportLazyLoadFragment implements OnLoadMoreListener, IAdapterViewSubViewOnClickListener {

    public String countryId;
    public boolean visibleToUser;

    public HotPartyAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Start offset of the next page to request. It is reset to 0 before each full reload and
     * advanced only by a reply whose request offset equals it.
     */
    public int offset;
    public NoDataView2 emptyView;

    /**
     * Reloads from the start and reposts itself every 120000 ms (two minutes) while visibleToUser
     * is true; the first run after it turns false ends the chain.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (visibleToUser) {
                offset = 0;
                loadPage(0);
                recyclerView.postDelayed(this, 120000L);
            }
        }
    };

    @Override
    public void onUserVisibleChanged(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        if (visibleToUser) {
            offset = 0;
            loadPage(0);
            // Removing any pending run before posting keeps one refresh chain even when visibility
            // toggles repeatedly.
            recyclerView.removeCallbacks(refreshRunnable);
            recyclerView.postDelayed(refreshRunnable, 120000L);
        }
    }

    @Override
    public void onSubViewClick(int viewID, int position) {
        // Ignores quick repeated taps on the same view id, as judged by ButtonUtils.
        if (!ButtonUtils.isFastDoubleClick(viewID)) {
            try {
                final Bundle bundle = new Bundle();
                // The room id at the tapped position travels under "extra_kroom_id" as the payload
                // of event 6601; if any step throws, nothing after it runs.
                bundle.putInt("extra_kroom_id", adapter.getData().get(position).getRid());
                EventBus.Event event = new EventBus.Event(6601);
                event.payload2 = bundle;
                EventBus.getInstance().post(event);
                SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                builder.put("room_entrance", "派对-国家");
                // room_order is 1-based: position 0 is reported as "1".
                builder.put("room_order", String.valueOf(position + 1));
                builder.build().track2();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onLazyReport() {
        String appName = ReportUtil.appName;
    }

    public void loadPage(final int offset) {
        HashMap<String, Object> request = ApiUtils.createRequestMap("room.getCountryRoomList");
        request.put("country_id", countryId);
        request.put("start", offset);
        // The callback keeps the requested offset so the reply can be matched against the
        // fragment's offset when it arrives.
        HttpsUtils.postWithCallback(request, new CountryPartyListFragment$2(this, offset));
    }

    /**
     * Applies one page of rooms. For later pages, only rooms the adapter doesn't already contain
     * (by equals) are appended. The first page, offset 0, replaces all rows.
     */
    public static void onRoomListLoaded(CountryPartyListFragment fragment, List<HotRoomItem> roomList, int offset) {
        List<HotRoomItem> dataList = roomList;
        // len counts every returned room, duplicates included, so offset advances by what the
        // server sent, not by what is shown. Example: at offset 20, a reply of 10 rooms with 3
        // already shown appends 7 rows and moves offset to 30.
        int len = dataList.size();
        List<HotRoomItem> showList = new ArrayList<>();
        if (offset > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (!fragment.adapter.getData().contains(dataList.get(i))) {
                    showList.add(dataList.get(i));
                }
            }
        } else {
            showList.addAll(dataList);
        }
        // Ignore responses for a page that is no longer the next expected one
        if (offset == fragment.offset) {
            fragment.offset += len;

            if (offset == 0) {
                fragment.adapter.replaceData(showList);
            } else {
                fragment.adapter.addData(showList);
            }
            // The empty state is filled only when the adapter has no rows after this page is
            // applied.
            if (fragment.emptyView != null && fragment.adapter.getListSize() == 0) {
                // The string is HTML, so each image tag becomes an ImageSpan; those whose source
                // is more_country_party are swapped for an 8.67dp square drawable span.
                SpannableStringBuilder sb = SpannableStringBuilder.valueOf(Html.fromHtml(ArbChatApplication.getResString(R.string.no_country_party)));
                ImageSpan[] spans = sb.getSpans(0, sb.length(), ImageSpan.class);
                if (spans != null) {
                    for (ImageSpan span : spans) {
                        int start = sb.getSpanStart(span);
                        int end = sb.getSpanEnd(span);
                        if ("more_country_party".equalsIgnoreCase(span.getSource())) {
                            sb.replace(start, end, RichUtilsKt.getImageSpannable(Integer.valueOf(R.drawable.more_country_party),
                                    ViewUtil.dp2px(8.67f), ViewUtil.dp2px(8.67f), R.drawable.more_country_party));
                            // Drops the original ImageSpan so that only the inserted image
                            // remains.
                            sb.removeSpan(span);
                        }
                    }
                }
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.emptyView.iconView.setBackgroundResource(R.drawable.no_country_party);
                fragment.emptyView.textView.setText(sb);
                fragment.emptyView.setOnClickListener(null);
                fragment.emptyView.setOnClickListener(new CountryPartyListFragment$3());
            } else {
                if (fragment.emptyView != null) {
                    fragment.emptyView.hide();
                }
            }
            if (len == 0) {
                //没有更多数据
                fragment.adapter.finishLoadMore(false);
            } else {
                // Any non-empty page, even one made entirely of duplicates, keeps load-more
                // enabled.
                fragment.adapter.finishLoadMore(true);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_type, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // recyclerView is assigned only here, after the view exists; onDestroy null-checks it for
        // that reason.
        recyclerView = getView().findViewById(R.id.fragment_square_recycler_view);
        adapter = new HotPartyAdapter(getActivity());
        adapter.subViewClickListener = this;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new GridSpaceItemDecoration(ViewUtil.dp2px(5), ViewUtil.dp2px(2.5f)));
        recyclerView.setAdapter(adapter);

        emptyView = new NoDataView2(getActivity());
        emptyView.setTextColor(Color.parseColor("#333333"));
        emptyView.setTextSize(15.34f);
        LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(ViewUtil.dp2px(134), ViewUtil.dp2px(100));
        imageViewLp.bottomMargin = ViewUtil.dp2px(20);
        emptyView.setImageViewLp(imageViewLp);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        // The adapter decides when emptyView is shown; onRoomListLoaded only fills in its icon,
        // text and tap handler.
        adapter.setEmptyView(emptyView);
        adapter.setHeaderAndEmpty(true);
        // Reaching the end of the list calls onLoadMore, which requests the page at the current
        // offset.
        adapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // Falls back to an empty country id when the key is absent; getArguments must be non-null,
        // which holds for pages made by CountryPartyFragment$3.
        countryId = bundle.getString("extra_country_id", "");
    }

    @Override
    public void onAdapterClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (visibleToUser) {
            // Resumes the two-minute refresh after a stop, since onStop removed any pending run.
            recyclerView.postDelayed(refreshRunnable, 120000L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        recyclerView.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onLoadMore() {
        // The reply is applied only if offset hasn't changed by the time it arrives, for example
        // through a refresh.
        loadPage(offset);
    }
}
