/*
 * Lets the user search room songs by keyword, with paged results, a local search history and a way
 * to mark songs as added. A search starts from the keyboard's search action, a history tag or a
 * load-more callback. searchSongs resets or advances the offset, sends a GET request with request
 * code 2, and records the keyword in a history file. onResult parses the reply into KMusic items,
 * appends them to the songs list and tells the adapter whether more pages may follow. onCreate
 * reads the history file, trims it to five entries and shows them as clickable tags.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.SearchKroomSongAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.FlowViewGroup;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

public class SearchKRoomSongsActivity extends BasicActivity implements HttpsUtils.OnHttpsRequestListener, OnLoadMoreListener, View.OnClickListener {
	public ActionMenuView actionMenuView;

	public EditText searchInput;//输入框

	public TextView noContentText;

	public TextView hotSearchTitle;
	public FlowViewGroup hotSearchGroup;
	public TextView historyTitle;
	public FlowViewGroup historySearchGroup;
	public RelativeLayout historyLayout;
	public TextView clearHistoryButton;

	public RecyclerView searchList;
	public SearchKroomSongAdapter adapter;

	public LoadingDialog loadingDialog = null;

	/**
	 * Backing list of KMusic items handed to the adapter when it is created; it is cleared on a
	 * fresh search and appended to by each result page, so its size serves as the next page
	 * offset.
	 */
	public ArrayList songs = null;
	/**
	 * Search category read from the intent extra, defaulting to 0, and sent as the type parameter
	 * on every request.
	 */
	public int songType;
	public static final int defaultIndex = 0;

	/**
	 * Start index sent with the request: 0 for a fresh search, otherwise the number of songs
	 * already loaded.
	 */
	public int offset = 0;
	/**
	 * Saved keywords split from the history file; later entries are newer, because a repeated
	 * keyword is moved to the end and a new one is written after the others.
	 */
	public String[] historyItems;

	@Override
	public final boolean isStatusBarLight() {
		return false;
	}

	@Override
	public final void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		// The row's tag is its position in songs; the item's flag is set and the whole list is
		// redrawn to reflect it.
		int tag = (Integer) v.getTag();
		KMusic kMusic = (KMusic) songs.get(tag);
		kMusic.setAdd(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_search);
		actionMenuView = (ActionMenuView) findViewById(R.id.action);

		searchInput = ToolBarUtil.addSearchRoomBar(getToolbar(), this);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Returning false leaves the editor's default handling of the action in place.
					searchSongs(searchInput.getText().toString().trim(), true);
				}
				return false;
			}
		});
		searchInput.setHint(ArbChatApplication.getResString(R.string.input_search));
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		InputMethodUtils.showSoftInputWithDefaultDelay(searchInput);

		noContentText = (TextView) findViewById(R.id.tv_no_related_content);
		noContentText.setText(ArbChatApplication.getResString(R.string.no_related_content));

		hotSearchTitle = (TextView) findViewById(R.id.hot_search_tv);
		hotSearchTitle.setText(ArbChatApplication.getResString(R.string.hot_search));
		hotSearchTitle.setText(ArbChatApplication.getResString(R.string.hot_search));
		hotSearchGroup = (FlowViewGroup) findViewById(R.id.hot_search_viewgroup);

		historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
		clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);
		clearHistoryButton.setText(ArbChatApplication.getResString(R.string.clear_search_history));
		clearHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyTitle.setVisibility(View.GONE);
				clearHistoryButton.setVisibility(View.GONE);
				historySearchGroup.setVisibility(View.GONE);
				// Writes an empty string over the history file, so the next onCreate splits it
				// into one empty entry and keeps the history views hidden.
				String localPath = FileUtil.downloadPath()+ "/local_search_history";
				File localFile = new File(localPath);
				FileUtil.saveStringToFileNoEnter(localFile,"",false);
			}
		});
		historyTitle = (TextView) findViewById(R.id.search_history_tv);
		historyTitle.setText(ArbChatApplication.getResString(R.string.search_history));
		historySearchGroup = (FlowViewGroup) findViewById(R.id.history_search_viewgroup);
		String localPath = FileUtil.downloadPath()+ "/local_search_history";
		File localFile = new File(localPath);
		// Splits on the separator resource; an empty file gives a single empty string, which the
		// check further down treats as no history.
		historyItems = FileUtil.readFile(localFile,false).split(ArbChatApplication.getResString(R.string.split_symbol));
		// keep only the five most recent history entries
		if(historyItems.length>5){
			String toSave = "";
			// Example: with 7 entries, i runs from 2 to 6, joining entries 2 to 6 with the
			// separator and dropping the two oldest; the file is rewritten and re-split so
			// historyItems matches it.
			for(int i = historyItems.length-5;i<historyItems.length;i++){

				if(i == historyItems.length-5){
					toSave = historyItems[i];
				} else {
					toSave = toSave + ArbChatApplication.getResString(R.string.split_symbol)+historyItems[i];
				}
			}
			FileUtil.saveStringToFileNoEnter(localFile,toSave,false);
			historyItems = toSave.split(ArbChatApplication.getResString(R.string.split_symbol));
		}
		if(historyItems.length>0&&!historyItems[0].isEmpty()){
			historyTitle.setVisibility(View.VISIBLE);
			clearHistoryButton.setVisibility(View.VISIBLE);
			historySearchGroup.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.VISIBLE);
			// History tags go through showHotSearchTags, so tapping one runs a fresh search for it
			// and copies its text into the input.
			final FlowViewGroup hotSearchGroup = historySearchGroup;
			showHotSearchTags(hotSearchGroup,historyItems);
		} else {
			hideHistoryViews();
		}

		searchList = (RecyclerView) findViewById(R.id.search_rv);
		songs = new ArrayList();
		adapter = new SearchKroomSongAdapter(songs);
		adapter.clickListener = this;
		adapter.setOnLoadMoreListener(this);
		searchList.setAdapter(adapter);
		searchList.setLayoutManager(new LinearLayoutManager(this));
		searchList.setItemAnimator(null);
		searchList.setHasFixedSize(true);

		// Hot-search views start hidden, and nothing in this class shows them again.
		hotSearchTitle.setVisibility(View.GONE);
		hotSearchGroup.setVisibility(View.GONE);


		// The search type and the initial song list both come from the launching intent.
		songType  = getIntent().getIntExtra("extra_search_kroom_song_type",0);
		ArrayList songs = (ArrayList)getIntent().getSerializableExtra("extra_search_kroom_song");
		adapter.songs = songs;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mMenuInflater = getMenuInflater();
		mMenuInflater.inflate(R.menu.menu_search_song, actionMenuView.getMenu());

		((TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setText(ArbChatApplication.getResString(R.string.cancel));
		actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rebuilds the group from scratch with one inflated tag per string; a tap runs a fresh search
	 * for that text and puts it in the input.
	 */
	private void showHotSearchTags(FlowViewGroup hotSearchViewGroup,String[] tags) {
		hotSearchViewGroup.removeAllViews();
		for (int i = 0; i < tags.length; i++) {
			TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.hot_search_list_item, hotSearchViewGroup, false);
			tv.setText(tags[i]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView textView = (TextView) v;
					String childText = textView.getText().toString();
					searchSongs(childText, true);
					searchInput.setText(textView.getText().toString());
				}
			});
			hotSearchViewGroup.addView(tv);
		}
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
		// The response is expected as a String; a null value still dismisses the dialog but
		// changes nothing else.
		String response = (String) value;
		if (loadingDialog!=null){
			loadingDialog.dismiss();
		}
		if (requestCode == 2 && response != null) {

			ArrayList<KMusic> list = new ArrayList<>();
			try {
				JSONObject responseObject = new JSONObject(response);
				JSONObject statusObj = responseObject.getJSONObject("response_status");
				// A status object without a code counts as success; if a code is present, list
				// stays empty and the page is treated as the last one.
				if (!statusObj.has("code")) {
					JSONArray array = responseObject
							.getJSONArray("response_data");
					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						KMusic music = gson.fromJson(obj.toString(),KMusic.class);
						list.add(music);
					}
				}
				// Shuffling is per page, so items within a page come in random order while earlier
				// pages keep their place.
				Collections.shuffle(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			songs.addAll(list);

			hotSearchTitle.setVisibility(View.GONE);
			hotSearchGroup.setVisibility(View.GONE);
			hideHistoryViews();
			adapter.notifyDataSetChanged();
			// The empty message depends on the whole list, but finishLoadMore below depends only
			// on this page: an empty page after earlier results stops paging and keeps the list
			// shown.
			if (songs.size() == 0) {
				noContentText.setVisibility(View.VISIBLE);
			} else {
				noContentText.setVisibility(View.GONE);
			}
			if (list.size() == 0) {
				adapter.finishLoadMore(false);
			} else {
				adapter.finishLoadMore(true);
			}
		}
	}

	@Override
	public final void onLoadMore() {
		// Continues with the text currently in the input, which may differ from the keyword used
		// for earlier pages.
		searchSongs(searchInput.getText().toString().trim(), false);
	}

	public final void hideHistoryViews() {
		historyTitle.setVisibility(View.GONE);
		clearHistoryButton.setVisibility(View.GONE);
		historySearchGroup.setVisibility(View.GONE);
		historyLayout.setVisibility(View.GONE);
	}

	/**
	 * If isFresh is true, the search restarts from offset 0 with a cleared list; if false, it
	 * requests the page after the songs already loaded.
	 */
	public final void searchSongs(String keyword, boolean isFresh) {

		// Focus is cleared before the finishing and network checks, so this happens even when no
		// request is sent.
		if (searchInput !=null){
			searchInput.clearFocus();
		}

		if (isFinishing()){
			return;
		}

		if (!NetUtil.isNetworkConnected()) {
			RCToast.showMessageRes(ArbChatApplication.instance,R.string.net_is_invalid_tip);
			return;
		}

		if (isFresh) {
			offset = 0;
			songs.clear();
			adapter.notifyDataSetChanged();
		} else {
			// Example: with 20 songs shown, the next request sends start=20.
			offset = songs.size();
		}

		// An empty keyword falls back to the input text, as on the load-more path.
		if (keyword.isEmpty()) {
			keyword = searchInput.getText().toString().trim();
		}

		if (keyword != null && !keyword.equals("")) {
			if (searchInput !=null){
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(),0);
			}

			if (loadingDialog== null){
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.show();
			// Parameters are the action name, uid via putAppValue, token, keyword, start offset
			// and type; the reply reaches onResult with request code 2.
			int tempOffset = offset;
			int tempType = songType;
			String method = "search.roomMusicSearch";
			HashMap<String, Object> paramsMap = ComposeHelpers.singletonMap("action", method);
			UiHelpersKt.putAppValue(ArbChatApplication.instance, paramsMap, "uid");
			paramsMap.put("token", ArbChatApplication.instance.getToken());
			paramsMap.put("keyWord",keyword);
			paramsMap.put("start", tempOffset);
			paramsMap.put("type", tempType);
			//发送请求
			HttpsUtils.requestWithAction(Constants.indexUrl, method, HttpsUtils.HttpMethod.GET, paramsMap,this, 2, null);
			//记录搜索记录
			String localPath = FileUtil.downloadPath() + "/local_search_history";
			File localFile = new File(localPath);
			String previousAll = FileUtil.readFile(localFile,false);
			String[] previousList = previousAll.split(ArbChatApplication.getResString(R.string.split_symbol));
			// An empty first entry means there is no saved history, so the keyword is written on
			// its own.
			if(!previousList[0].isEmpty()){
				boolean alreadyHasIt = false;
				int removeIndex = -1;
				for (int i = 0; i < previousList.length; i++) {
					String pStr = previousList[i];
					if (pStr.equals(keyword)) {
						alreadyHasIt = true;
						removeIndex = i;
						break;
					}
				}
				if(alreadyHasIt){
					// move the repeated keyword to the end of the history
					String[] newPreviousList = new String[previousList.length];
					for(int i = 0; i<newPreviousList.length;i++){
						if(i<removeIndex){
							newPreviousList[i] = previousList[i];
						} else if(i<previousList.length&&i>=removeIndex){
							if(i==newPreviousList.length-1){
								newPreviousList[i] = keyword;
							} else {
								newPreviousList[i] = previousList[i+1];
							}
						}
					}
					// Entries are joined with the separator between them and none after the last,
					// and the file is rewritten with the flag false, as in onCreate's trim.
					StringBuilder stringBuilder =new StringBuilder();
					for(int i = 0; i<newPreviousList.length;i++){
						stringBuilder.append(newPreviousList[i]);
						if(i!=newPreviousList.length-1)
							stringBuilder.append(ArbChatApplication.getResString(R.string.split_symbol));
					}
					String newFinal = stringBuilder.toString();
					FileUtil.saveStringToFileNoEnter(localFile,newFinal,false);
				} else {
					// A new keyword is written as separator plus keyword with the flag true,
					// unlike the full rewrite above; the five-entry limit is applied only at the
					// next onCreate.
					FileUtil.saveStringToFileNoEnter(localFile,ArbChatApplication.getResString(R.string.split_symbol)+keyword,true);
				}
			} else {
				FileUtil.saveStringToFileNoEnter(localFile,keyword,true);
			}
		} else {
			// Shown when both the argument and the input text are empty.
			RCToast.showMessageResObj(this,R.string.input_singer_tips);
		}
	}
}
