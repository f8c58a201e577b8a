/*
 * Provides a song search screen that shows hot search tags, the last few locally stored search
 * words, and a paged list of matching songs. onCreate builds the views and trims and shows the
 * history file. It then either reads the hourly hot-search cache from PublicSPUtil or starts a
 * fetch. searchSongs sends the search request and rewrites the history file, and onResult receives
 * both kinds of reply through HttpsUtils and routes them by cmdId. The field pageStart is shared
 * by searchSongs and onResult and decides whether a reply replaces or extends the adapter's list.
 * Tapping a result either opens RecordActivity or just closes the screen, depending on the
 * "extra_from" value.
 */
package com.quavovo.hsing.activity;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.record.entity.RecordMusicInfo;
import com.telletor.record.ui.activity.RecordActivity;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.SongItem;
import com.quavovo.hsing.ui.recorded.AccompanyAdapter;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.FlowViewGroup;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Receives network replies, load-more requests and result item taps itself, so the adapter and
 * HttpsUtils call back into this one instance.
 */
public class SearchForSongsActivity extends BasicUmengReportActivity implements HttpsUtils.OnHttpsRequestListener,
        OnLoadMoreListener, View.OnClickListener, BaseRecyAdapter.OnItemClickListener {
    public static final int DEFAULT_INDEX = 0;
    public EditText searchEdit;
    public TextView hotSearchTitle;
    public FlowViewGroup hotSearchGroup;
    public FlowViewGroup historySearchGroup;
    public SqSvgaImageView hotLoadingView;
    public RelativeLayout historyLayout;
    public TextView clearHistoryView;
    public TextView historyTitle;
    public TextView noRelatedView;

    public AccompanyAdapter adapter;
    public RecyclerView resultList;

    /**
     * Created lazily and reused by both the hot-search fetch and song searches; onResult dismisses
     * it for any reply.
     */
    public LoadingDialog loadingDialog = null;

    public String[] hotSearchWords;
    /**
     * Holds the history as read and trimmed in onCreate; searchSongs reads the file afresh and
     * does not update this array.
     */
    public String[] historyWords;
    /**
     * Offset sent as "start": 0 for a new search, otherwise the adapter's current item count;
     * onResult treats 0 as replace rather than append.
     */
    public int pageStart = 0;

    /**
     * Copied from the "extra_from" intent extra; 1 makes a result tap open the recorder, and any
     * other value only closes the screen.
     */
    public int sourceFrom = 0;


    @Override
    public final boolean isStatusBarLight() {
        return true;
    }

    @Override
    public final void pauseReport() {
    }

    @Override
    public final void resumeReport() {
    }

    /**
     * Plays a fade in and fade out on every close, including those from the cancel text and from
     * item taps.
     */
    @Override
    public final void finish() {
        super.finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);
        ToolBarUtil.setupToolbar(getToolbar(), this, ArbChatApplication.getResString(R.string.search),
                getResources().getDrawable(R.drawable.black_icon_more_70), navigationListener);
        ToolBarUtil.setActionBarColor(this, 0);

        TextView call = (TextView) findViewById(R.id.tv_search);
        call.setText(ArbChatApplication.getResString(R.string.cancel));
        call.setOnClickListener(view -> finish());

        searchEdit = (EditText) findViewById(R.id.edt_search_song);
        // Only the IME search action starts a fresh search with the trimmed text; returning false
        // leaves the IME's default handling of the action in place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    searchSongs(searchEdit.getText().toString().trim(), true);
                return false;
            }
        });
        searchEdit.setHint(ArbChatApplication.getResString(R.string.input_search));
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);


        // The keyboard is raised only when no keyword was passed in; with a keyword, the search
        // near the end of onCreate runs at once instead.
        if (TextUtils.isEmpty(getIntent().getStringExtra("extra_key_words"))) {
            InputMethodUtils.showSoftInputWithDefaultDelay(searchEdit);
        }

        // Clearing the field fires the watcher below, which hides this button again.
        Button button = findViewById(R.id.delete_btn);
        button.setOnClickListener(view -> searchEdit.setText(""));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // Shows the clear button only when the text has non-blank content, so a field holding
            // only spaces hides it.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                final int length = charSequence.toString().trim().length();
                if (length > 0) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        noRelatedView = (TextView) findViewById(R.id.tv_no_related_content);
        noRelatedView.setOnClickListener(view -> {
            startActivity(new Intent(SearchForSongsActivity.this, UploadsTextActivity.class));
        });

        // Only the second string is coloured: the span starts at the total length minus that
        // string's length. For example, 12 + 1 + 9 = 22 characters gives a span from 13 to 22.
        SpannableStringBuilder style = new SpannableStringBuilder();
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#66ADFF"));
        style.append(ArbChatApplication.getResString(R.string.search_song_no_data1) + " "
                + ArbChatApplication.getResString(R.string.search_song_no_data2));
        style.setSpan(blueSpan, style.length() - ArbChatApplication.getResString(R.string.search_song_no_data2).length(),
                style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noRelatedView.setText(style);

        hotSearchTitle = findViewById(R.id.hot_search_tv);
        hotSearchTitle.setText(ArbChatApplication.getResString(R.string.hot_search));
        hotSearchGroup = findViewById(R.id.hot_search_viewgroup);
        hotLoadingView = findViewById(R.id.lav_hot);

        historyLayout = findViewById(R.id.rl_history);

        clearHistoryView = findViewById(R.id.tv_clear_history);
        clearHistoryView.setText(ArbChatApplication.getResString(R.string.clear_search_history));
        // historyTitle and historySearchGroup are assigned further down, but this listener runs
        // only on a tap, after onCreate has set them. Writing an empty string with append off
        // truncates the history file, so the next read yields no words.
        clearHistoryView.setOnClickListener(view -> {
            historyTitle.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
            historySearchGroup.setVisibility(View.GONE);
            String fileName = FileUtil.downloadPath() + "/local_search_history";
            File file = new File(fileName);
            FileUtil.saveStringToFileNoEnter(file, "", false);
        });

        historyTitle = findViewById(R.id.search_history_tv);
        historyTitle.setText(ArbChatApplication.getResString(R.string.search_history));
        historySearchGroup = findViewById(R.id.history_search_viewgroup);
        String fileName = FileUtil.downloadPath() + "/local_search_history";
        File file = new File(fileName);
        // Entries are joined by the split_symbol string resource, so that same resource must be
        // used both when reading and when writing the file.
        historyWords = FileUtil.readFile(file, false).split(ArbChatApplication.getResString(R.string.split_symbol));
        // keep only the last five history entries
        if (historyWords.length > 5) {
            StringBuilder builder = new StringBuilder();
            // With seven entries a to g, the loop starts at index 2 and rebuilds c to g, with a
            // separator before each entry but the first. The shortened text is written back, so
            // the file itself is trimmed too.
            for (int i = historyWords.length - 5; i < historyWords.length; i++) {
                if (i == historyWords.length - 5) {
                    builder.append(historyWords[i]);
                } else {
                    builder.append(ArbChatApplication.getResString(R.string.split_symbol));
                    builder.append(historyWords[i]);
                }
            }
            FileUtil.saveStringToFileNoEnter(file, builder.toString(), false);
            historyWords = builder.toString().split(ArbChatApplication.getResString(R.string.split_symbol));
        }
        // An empty first element is treated as no history, and the whole history area is hidden.
        if (historyWords.length > 0 && !historyWords[0].isEmpty()) {
            historyTitle.setVisibility(View.VISIBLE);
            clearHistoryView.setVisibility(View.VISIBLE);
            historySearchGroup.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            ViewGroup viewGroup = historySearchGroup;
            String[] tags = historyWords;
            viewGroup.removeAllViews();
            for (int index = 0; index < tags.length; index++) {
                TextView textView = (TextView) LayoutInflater.from(SearchForSongsActivity.this).inflate(R.layout
                        .hot_search_list_item, viewGroup, false);
                textView.setText(tags[index]);
                textView.setBackgroundResource(R.drawable.shape_gray_15dp);
                // A history tag reruns the search with its own text and then puts that text in the
                // field.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchSongs(((TextView) v).getText().toString(), true);
                        searchEdit.setText(((TextView) v).getText().toString());
                    }
                });
                viewGroup.addView(textView);
            }
        } else {
            historyTitle.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
            historySearchGroup.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }

        resultList = findViewById(R.id.search_rv);
        // The adapter reports taps and load-more requests back to this activity, which drives
        // paging through onLoadMore.
        adapter = new AccompanyAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this);
        resultList.setAdapter(adapter);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setItemAnimator(null);
        resultList.setHasFixedSize(true);

        getIntent().getBooleanExtra("extra_is_upload_text", false);

        // The cache key depends only on the hour of day (0 to 23). A value saved at the same hour
        // on an earlier day is ignored, because the stored day no longer matches.
        Calendar now = Calendar.getInstance();
        String hotSearchJson = PublicSPUtil.getInstance().getString("save_hot_search_"
                + now.get(Calendar.HOUR_OF_DAY), null);
        // The stored day is a year and day-of-year pair. An entry written at this hour on any
        // earlier day fails this check, so a fresh fetch is made.
        if (!hotSearchDay(now).equals(PublicSPUtil.getInstance().getString("save_hot_search_"
                + now.get(Calendar.HOUR_OF_DAY) + "_day", null))) {
            hotSearchJson = null;
        }
        // While fetching, the loading dialog stays up until onResult dismisses it.
        if (hotSearchJson == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            SearchSongUtil.fetchHotSearch(this);
        } else {
            hotSearchWords = SearchSongUtil.parseSongSuggestions(hotSearchJson);
            // A cached value that parses to no words hides the hot search section instead of
            // showing an empty group.
            if (hotSearchWords != null && hotSearchWords.length > 0) {
                showSearchTags(hotSearchGroup, hotSearchWords);
            } else {
                hideHotSearch();
            }
        }

        // Read after the cache check; onItemClick uses it to choose the tap behaviour.
        sourceFrom = getIntent().getIntExtra("extra_from", 0);

        //搜索关键字
        String songName = getIntent().getStringExtra("extra_key_words");
        // A keyword from the intent fills the field and searches at once, which also hides the hot
        // search and history sections.
        if (!TextUtils.isEmpty(songName)) {
            searchEdit.setText(songName);
            searchSongs(songName, true);
        }

    }

    /**
     * Fills the given group with one tappable tag per word. It makes the hot search title and
     * group visible whichever group is passed, and shows the loading view only when there is at
     * least one tag.
     */
    public final void showSearchTags(final FlowViewGroup viewGroup, final String[] tags) {
        hotSearchTitle.setVisibility(View.VISIBLE);
        hotSearchGroup.setVisibility(View.VISIBLE);
        hotLoadingView.setVisibility(tags.length > 0 ? View.VISIBLE : View.GONE);
        viewGroup.removeAllViews();
        for (int index = 0; index < tags.length; index++) {
            TextView textView = (TextView) LayoutInflater.from(SearchForSongsActivity.this).inflate(R.layout
                    .hot_search_list_item, viewGroup, false);
            textView.setText(tags[index]);
            textView.setBackgroundResource(R.drawable.shape_search_bg2);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchSongs(((TextView) v).getText().toString(), true);
                    searchEdit.setText(((TextView) v).getText().toString());
                }
            });
            viewGroup.addView(textView);
        }
    }

    /**
     * Hides the hot search title, tags and loading view together; searchSongs calls it so that
     * results take the place of the suggestions.
     */
    public final void hideHotSearch() {
        hotSearchTitle.setVisibility(View.GONE);
        hotSearchGroup.setVisibility(View.GONE);
        hotLoadingView.setVisibility(View.GONE);
    }

    /**
     * Builds the day stamp stored beside each hourly cache entry by joining the year and the day
     * of year with an underscore.
     */
    private static String hotSearchDay(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * cmdId 1 carries hot search suggestions and cmdId 2 carries a page of songs requested by
     * searchSongs; any other id only dismisses the dialog.
     */
    @Override
    public final void onResult(int requestCode, Object object, int cmdId, Object extra) {
        String result = (String) object;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (cmdId == 1) {
            // For a null reply, hotSearchWords keeps whatever it already held, and that value
            // alone decides whether tags are shown.
            if (result != null) {
                hotSearchWords = SearchSongUtil.parseSongSuggestions(result);
            }
            if (hotSearchWords != null && hotSearchWords.length > 0) {
                Calendar now = Calendar.getInstance();
                // The raw reply and today's stamp are saved under the current hour's keys,
                // matching the lookup in onCreate.
                PublicSPUtil.getInstance().saveString("save_hot_search_" + now.get(Calendar
                        .HOUR_OF_DAY), result);
                PublicSPUtil.getInstance().saveString("save_hot_search_" + now.get(Calendar
                        .HOUR_OF_DAY) + "_day", hotSearchDay(now));
                showSearchTags(hotSearchGroup, hotSearchWords);
            } else {
                hideHotSearch();
            }
        } else if (cmdId == 2) {
            if (result != null) {
                List<SongItem> songs = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(result);

                    // A status object without a "code" key counts as success. Entries from the
                    // "music" array then come before those from the "free" array in the page.
                    if (!json.getJSONObject("response_status").has("code")) {
                        JSONObject dataJson = json.getJSONObject("response_data");

                        JSONArray jsonArray = dataJson.getJSONArray("music");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            songs.add(
                                    JsonParser.parseFromString(SongItem.class, jsonArray.getJSONObject(i).toString()));
                        }

                        jsonArray = dataJson.getJSONArray("free");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            songs.add(
                                    JsonParser.parseFromString(SongItem.class,
                                            jsonArray.getJSONObject(i).toString()));
                        }
                    }

                } catch (JSONException e) {
                    // On a parse error, any songs read before it are kept, and the list below is
                    // still updated with them.
                    e.printStackTrace();
                }

                // pageStart still holds the offset set for the request, so a first page replaces
                // the list and later pages are appended.
                if (pageStart == 0) {
                    adapter.replaceData(songs);
                } else {
                    adapter.addData(songs);
                }

                // The no-related-content link is shown after every search reply, whether or not
                // songs were found.
                noRelatedView.setVisibility(View.VISIBLE);
                if (adapter.getItemCount() > 0) {
                    resultList.setVisibility(View.VISIBLE);
                } else {
                    resultList.setVisibility(View.GONE);
                }


                // An empty page tells the adapter there is nothing more to load; a page with any
                // song keeps load-more enabled.
                if (songs.size() == 0) {
                    adapter.finishLoadMore(false);
                } else {
                    adapter.finishLoadMore(true);
                }
            }
        }
    }

    /**
     * Suggestions and history are hidden first and only then are the finishing and network checks
     * made, so those sections stay hidden even when no request is sent.
     */
    public final void searchSongs(String keyword, boolean isRefresh) {
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
        hideHotSearch();
        historyTitle.setVisibility(View.GONE);
        clearHistoryView.setVisibility(View.GONE);
        historySearchGroup.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);


        if (isFinishing()) {
            return;
        }
        if (!NetUtil.isNetworkConnected()) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
            return;
        }
        // For example, with 20 items listed a load-more sends start 20, while a refresh sends 0 so
        // that onResult replaces the list.
        if (isRefresh) {
            pageStart = 0;
        } else {
            pageStart = adapter.getItemCount();
        }

        String keyWord = keyword;

        // An empty keyword falls back to the trimmed field text, so callers may pass an empty
        // string to search the field's contents.
        if (keyWord.isEmpty()) {
            keyWord = searchEdit.getText().toString().trim();
        }

        if (null == keyWord || keyWord.equals("")) {
            RCToast.showMessageResObj(this, R.string.input_singer_tips);
        } else {
            if (searchEdit != null) {
                ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            // The request carries the action, uid, token, keyword and start offset; its reply
            // arrives in onResult with cmdId 2.
            HashMap params = ComposeHelpers.singletonMap("action", "search.musicSearch");
            UiHelpersKt.putAppValue(ArbChatApplication.instance, params, "uid");
            params.put("token", ArbChatApplication.instance.getToken());
            params.put("keyWord", keyWord);
            params.put("start", pageStart);
            HttpsUtils.request(Constants.indexUrl, "search.musicSearch", HttpsUtils.HttpMethod.GET,
                    params, this, 2, null);
            String fileName = FileUtil.downloadPath() + "/local_search_history";
            File file = new File(fileName);
            // The history is reread from the file here, so searches made since onCreate are
            // included.
            String[] word = FileUtil.readFile(file, false).split(ArbChatApplication.getResString(R.string.split_symbol));
            // An empty first element means no stored history, so the keyword is written alone
            // without a separator.
            if (!word[0].isEmpty()) {
                int index = -1;
                boolean isExists = false;
                for (int i = 0; i < word.length; i++) {
                    if (word[i].equals(keyWord)) {
                        isExists = true;
                        index = i;
                        break;
                    }
                }
                // move an existing keyword to the end of the history
                if (isExists) {
                    // For example, history a, b, c, d with keyword b gives index 1 and a result of
                    // a, c, d, b. Items before the index stay in place, later items shift left one
                    // place, and the keyword takes the last slot.
                    String[] result = new String[word.length];
                    for (int i = 0; i < result.length; i++) {
                        if (i < index) {
                            result[i] = word[i];
                        } else if (i >= index) {
                            if (i == result.length - 1) {
                                result[i] = keyWord;
                            } else {
                                result[i] = word[i + 1];
                            }
                        }
                    }
                    StringBuilder builder2 = new StringBuilder();
                    for (int i = 0; i < result.length; i++) {
                        builder2.append(result[i]);
                        if (i != result.length - 1) {
                            builder2.append(ArbChatApplication.getResString(R.string.split_symbol));
                        }
                    }
                    // Writing with append off replaces the file, keeping its entry count
                    // unchanged.
                    FileUtil.saveStringToFileNoEnter(file, builder2.toString(), false);
                } else {
                    // A new keyword is appended after a separator; the file is only cut back to
                    // five entries on the next onCreate.
                    FileUtil.saveStringToFileNoEnter(file,
                            ArbChatApplication.getResString(R.string.split_symbol) + keyWord, true);
                }
            } else {
                FileUtil.saveStringToFileNoEnter(file, keyWord, true);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Dismissed before the base teardown, so a dialog still shown for an unanswered request
        // does not outlive the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();

        }
        super.onDestroy();
    }

    @Override
    public final void onLoadMore() {
        // Continues the current query from the field text; searchSongs takes the offset from the
        // adapter's item count.
        searchSongs(searchEdit.getText().toString().trim(), false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public final void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        // Only sourceFrom 1 builds a RecordMusicInfo from the tapped song and starts
        // RecordActivity; every tap then closes this screen.
        if (sourceFrom != 0) {
            if (sourceFrom == 1) {
                releasePlayer();
                SongItem songItem = this.adapter.getItem(position);

                RecordMusicInfo musicInfo = new RecordMusicInfo();
                musicInfo.artist = songItem.getArtist();
                musicInfo.lyricFirst = songItem.getLyric_first();
                musicInfo.lyricSecond = songItem.getLyric_second();
                musicInfo.name = songItem.getName();
                musicInfo.songId = songItem.getId();
                Intent intent = new Intent(this, RecordActivity.class);
                intent.putExtra("music_info", musicInfo);
                ActivityUtil.startActivitySafely(this, intent);
            }
        }
        finish();
    }
}
