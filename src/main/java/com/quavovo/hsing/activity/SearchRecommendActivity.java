/*
 * Shows a discovery screen with a tappable search bar, hot-search tags and a paged song ranking
 * list. Hot-search tags come from a cache keyed by hour of day and checked against the current
 * year and day of year, or are fetched through SearchSongUtil when the cache misses. onResult
 * parses request code 1 as such suggestions, caches them and renders them. Rendering the tags also
 * requests the first ranking page under request code 7, and onLoadMore requests later pages using
 * the adapter's item count as the start offset. Tapping the search bar or a tag opens
 * SearchForSongsActivity; a tag also passes its text as keywords.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.SongItem;
import com.quavovo.hsing.ui.recorded.AccompanyAdapter;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.FlowViewGroup;
import com.quavovo.hsing.views.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

public class SearchRecommendActivity extends BasicUmengReportActivity implements HttpsUtils.OnHttpsRequestListener, OnLoadMoreListener, View.OnClickListener {

	public ActionMenuView actionMenuView;
	public RecyclerView recommendList;
	public TextView hotSearchHint;

	public LoadingDialog loadingDialog = null;
	public SqSvgaImageView newAnimView;
	public SqSvgaImageView hotAnimView;
	public AccompanyAdapter accompanyAdapter;
	/**
	 * Start index of the ranking page being requested; 0 means the adapter's data is replaced, and
	 * any other value means it is appended.
	 */
	public int offset = 0;
	public TextView recommendTitle;
	public FlowViewGroup hotSearchGroup;
	/**
	 * Last parsed hot-search suggestions; the previous value is kept when a code-1 response is
	 * null.
	 */
	public String[] hotSearchTags;

	@Override
	public final void pauseReport() {
	}

	@Override
	public final void resumeReport() {
		String appName = ReportUtil.appName;
	}

	/**
	 * Clears the group and refills it with one tag per string; tapping a tag opens the song search
	 * screen with from=1 and the tag text as keywords.
	 */
	public final void showHotSearchTags(FlowViewGroup hotSearchViewGroup,String[] tags) {
		hotSearchViewGroup.removeAllViews();
		for (int i = 0; i < tags.length; i++) {
			TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.hot_search_list_item, hotSearchViewGroup, false);
			tv.setText(tags[i]);
			tv.setBackgroundResource(R.drawable.shape_search_bg2);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String appName = ReportUtil.appName;
					TextView textView = (TextView) v;
					String childText = textView.getText().toString();
					Intent intent = new Intent(SearchRecommendActivity.this, SearchForSongsActivity.class);
					intent.putExtra("extra_from",1);
					intent.putExtra("extra_key_words",childText);
					startActivity(intent);
				}
			});
			hotSearchViewGroup.addView(tv);
		}
		// The first ranking page is requested here, after the tags are built, using the current
		// offset.
		loadBottleRanking();
	}

	public final void loadBottleRanking(){
		String method = "bottle.getBottleMusicRank";
		HashMap<String, Object> paramsMap = ComposeHelpers.singletonMap("action", method);
		UiHelpersKt.putAppValue(ArbChatApplication.instance, paramsMap, "uid");
		paramsMap.put("token", ArbChatApplication.instance.getToken());
		// Ranking pages are requested by start index only; the reply arrives in onResult under
		// request code 7.
		paramsMap.put("start", offset);
		//发送请求
		HttpsUtils.requestWithAction(Constants.indexUrl, method, HttpsUtils.HttpMethod.GET, paramsMap,this, 7, null);
	}

	@Override
	public final boolean isStatusBarLight() {
		return true;
	}


	@Override
	public final void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		// Only the search bar is given this listener; it opens the song search screen with from=1
		// and no keywords.
		switch (v.getId()) {
			case R.id.rl_search:
				String appName = ReportUtil.appName;
				Intent intent = new Intent(this, SearchForSongsActivity.class);
				intent.putExtra("extra_from",1);
				startActivity(intent);
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_recommend);

		actionMenuView = (ActionMenuView) findViewById(R.id.action);
		Drawable back = getResources().getDrawable(R.drawable.black_icon_more_70);
		ToolBarUtil.setupToolbar(getToolbar(), this, ArbChatApplication.getResString(R.string.find), back, navigationListener);
		ToolBarUtil.setActionBarColor(this, 0);

		TextView searchText = (TextView) findViewById(R.id.tv_search_song);
		findViewById(R.id.rl_search).setOnClickListener(this);
		searchText.setHint(ArbChatApplication.getResString(R.string.input_search));
		newAnimView =(SqSvgaImageView)findViewById(R.id.lav_new);
		hotSearchHint = (TextView) findViewById(R.id.search_history_tv);
		hotSearchHint.setText(ArbChatApplication.getResString(R.string.hot_search));
		hotSearchGroup = (FlowViewGroup) findViewById(R.id.hot_search_viewgroup);
		hotAnimView =(SqSvgaImageView)findViewById(R.id.lav_hot);

		recommendList = (RecyclerView) findViewById(R.id.search_rv);
		accompanyAdapter = new AccompanyAdapter(SearchRecommendActivity.this);
		accompanyAdapter.setOnLoadMoreListener(this);
		accompanyAdapter.guideEnabled = true;
		recommendList.setAdapter(accompanyAdapter);
		recommendList.setLayoutManager(new LinearLayoutManager(this));
		recommendList.setItemAnimator(null);
		recommendList.setHasFixedSize(true);
		recommendTitle = (TextView) findViewById(R.id.hot_search_tv);
		recommendTitle.setText(ArbChatApplication.getResString(R.string.recommend));
		// hot search results are cached per hour of day
		String key = "save_hot_search_"+Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String saveData = PublicSPUtil.getInstance().getString(key, null);
		String day = Calendar.getInstance().get(Calendar.YEAR)+"_"+Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (!day.equals(PublicSPUtil.getInstance().getString(key+"_day", null))) {
			saveData = null;
		}
		// On a miss the loading dialog stays up until onResult dismisses it.
		if(saveData == null) {
			// 显示等待对话框
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.show();
			SearchSongUtil.fetchHotSearch(this);
		} else {
			hotSearchTags = SearchSongUtil.parseSongSuggestions(saveData);
			// If cached data parses to no tags, the hot-search views are hidden and
			// showHotSearchTags, with its ranking request, is not called.
			if(hotSearchTags != null && hotSearchTags.length > 0) {
				showHotSearchTags(hotSearchGroup,hotSearchTags);
			} else {
				newAnimView.setVisibility(View.GONE);
				hotSearchHint.setVisibility(View.GONE);
				hotSearchGroup.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mMenuInflater = getMenuInflater();
		mMenuInflater.inflate(R.menu.menu_search_recom, actionMenuView.getMenu());
		// The recommend item opens UploadsTextActivity; returning false from the click lets the
		// item's normal handling proceed.
		actionMenuView.getMenu().findItem(R.id.menu_search_recom).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				startActivity(new Intent(SearchRecommendActivity.this, UploadsTextActivity.class));
				String appName = ReportUtil.appName;
				return false;
			}
		});

		return true;
	}

	@Override
	public final void onDestroy() {
		if (loadingDialog!=null){
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public final void onResult(int tag, Object value, int requestCode, Object msg) {
		// Every response, for either request code, dismisses the loading dialog first.
		String response = (String) value;
		if (loadingDialog!=null){
			loadingDialog.dismiss();
		}
		if(requestCode == 1){
			if(response!=null){
				hotSearchTags = SearchSongUtil.parseSongSuggestions(response);
			}
			// The cache is written only when at least one tag was parsed, under the hour at which
			// the reply arrives, together with today's day string.
			if(hotSearchTags != null && hotSearchTags.length > 0) {
				String key = "save_hot_search_"+Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				PublicSPUtil.getInstance().saveString(key,response);
				PublicSPUtil.getInstance().saveString(key+"_day", Calendar.getInstance().get(Calendar.YEAR)+"_"+Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				showHotSearchTags(hotSearchGroup,hotSearchTags);
			} else {
				newAnimView.setVisibility(View.GONE);
				hotSearchHint.setVisibility(View.GONE);
				hotSearchGroup.setVisibility(View.GONE);
			}
		}else if (requestCode==7){
			if (!TextUtils.isEmpty(response)) {
				ArrayList<SongItem> temp = new ArrayList<SongItem>();
				try {
					JSONObject responseObject = new JSONObject(response);
					// Items are read only when the status check passes; otherwise temp stays
					// empty, which ends paging below.
					if (JSONUtil.hasStatusWithoutCode(responseObject)){
						JSONArray jsonArray = responseObject.getJSONArray("response_data");
						for (int i=0;i<jsonArray.length();i++){
							temp.add(JsonParser.parseFromString(SongItem.class,jsonArray.getJSONObject(i).toString()));
						}
					}
				} catch (JSONException e) {
					// On a parse error the list is left unchanged and the adapter is told more
					// pages may follow.
					e.printStackTrace();
					accompanyAdapter.finishLoadMore(true);
					return;
				}
				// offset is 0 for the first page requested after the tags are shown; onLoadMore
				// sets it to the item count before asking for more.
				if (offset==0){
					accompanyAdapter.replaceData(temp);
				}else{
					accompanyAdapter.addData(temp);
				}
				// The title and animation are shown only while the adapter holds items.
				if (accompanyAdapter.getItemCount() == 0) {
					recommendTitle.setVisibility(View.GONE);
					hotAnimView.setVisibility(View.GONE);
				} else {
					recommendTitle.setVisibility(View.VISIBLE);
					hotAnimView.setVisibility(View.VISIBLE);
				}

				// An empty page tells the adapter no further pages follow.
				if (temp.size()==0){
					accompanyAdapter.finishLoadMore(false);
				}else{
					accompanyAdapter.finishLoadMore(true);
				}
			}
		}
	}

	@Override
	public final void onLoadMore() {
		// Example: with 20 items loaded, start=20 is sent and the reply is appended.
		offset= accompanyAdapter.getItemCount();
		loadBottleRanking();
	}
}
