/*
 * Screen for searching karaoke songs by keyword, showing paged results and starting playback of a
 * chosen song. Typed text, history tags, singer taps and load-more all go through searchSongs,
 * which sends a GET request and, for explicit searches, rewrites a local history file. onResult
 * parses the reply and either replaces or appends adapter data depending on searchOffset.
 * onAddSong may first take a mic seat; addSong then plays a cached mp3 or starts a download, whose
 * progress and completion callbacks are matched against pendingDownloadId. The song-list callback
 * and event subscription added in onCreate are removed in onDestroy.
 */
package com.telletor.kroom.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KtvSongListManager;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.entity.KtvMicInfo;
import com.telletor.kroom.ui.adapter.KtvSearchSongAdapter;
import com.telletor.kroom.ui.fragment.LoadSongDialog;
import com.telletor.utils.BgHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.db.KtvMusicDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.FlowViewGroup;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

public class KtvSearchSongsActivity extends BasicUmengReportActivity implements HttpsUtils.OnHttpsRequestListener, OnLoadMoreListener
        , View.OnClickListener, BaseRecyAdapter.OnItemClickListener, KtvSearchSongAdapter.KtvSearchSongListener, KtvSongListManager.KtvSongListCallBack, EventBus.EventSubscriber {

    /**
     * The search box; its editor action, focus and text listeners are all set up in onCreate.
     */
    public EditText searchInput;
    public RelativeLayout historyLayout;
    public TextView clearHistoryView,historyTitle;
    public FlowViewGroup historyGroup;
    public RecyclerView searchRecycler;
    public KtvSearchSongAdapter searchSongAdapter;
    public RcConfirmDialog confirmDialog2;
    public LoadingDialog loadingDialog4 = null;
    /**
     * Start index sent with the next request: 0 for a new search, or the current list size when
     * loading more. onResult reads it to decide between replacing and appending results.
     */
    public int searchOffset = 0;
    /**
     * Id of the song whose download progress the dialog shows; 0 after that download finishes, so
     * later callbacks for it are ignored.
     */
    public long pendingDownloadId;
    public LoadSongDialog loadSongDialog;

    /**
     * History entries read from the history file at creation, split on the split_symbol resource
     * string.
     */
    public String[] historyWords;
    /**
     * Set true only by onSearchSinger and false by every other search entry point; searchSongs
     * turns it into the request type and the tag that onResult stamps on each returned song.
     */
    public boolean fromHistory;

    public static final int INITIAL_VALUE = 0;

    @Override
    public boolean isStatusBarLight() {
        // Returning true asks the base activity for a light status bar.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktv_search_songs);

        ToolBarUtil.setupToolbar(getToolbar(), this, ArbChatApplication.getResString(R.string.search),
                this.getResources().getDrawable(R.drawable.black_icon_more_70),
                navigationListener);
        ToolBarUtil.setActionBarColor(this, 0);

        TextView searchBtn = findViewById(R.id.tv_search);
        searchBtn.setText(ArbChatApplication.getResString(R.string.cancel));
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header's right-hand text is relabelled as cancel, so tapping it just closes
                // the screen.
                finish();
                String appName = ReportUtil.appName;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        searchInput = findViewById(R.id.edt_search_song);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts an explicit search, which shows the
                // loading dialog and records history; the method returns false either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KtvSearchSongsActivity.this.fromHistory = false;
                    searchSongs(searchInput.getText().toString().trim(), true, true);
                }
                return false;
            }
        });
        searchInput.setHint(ArbChatApplication.getResString(R.string.input_search));
        searchInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        String input = getIntent().getStringExtra("extra_key_words");
        // The keyboard pops up only when no keyword was passed in; otherwise the search below runs
        // at once.
        if (TextUtils.isEmpty(input)){
            InputMethodUtils.showSoftInputWithDefaultDelay(searchInput);
        }
        Button clearBtn = findViewById(R.id.delete_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, which hides this button again while
                // the box has focus.
                searchInput.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String appName = ReportUtil.appName;
                    KtvSearchSongsActivity.this.fromHistory = false;
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus check keeps programmatic setText calls on an unfocused box from firing
                // a search. Typed text triggers a silent search per change, with no loading dialog
                // and no history entry.
                if (searchInput.hasFocus()) {
                    int length = s.toString().trim().length();
                    if (length > 0) {
                        clearBtn.setVisibility(View.VISIBLE);
                        KtvSearchSongsActivity.this.searchSongs(searchInput.getText().toString().trim(), true, false);
                    } else {
                        clearBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        historyLayout = findViewById(R.id.rl_history);
        clearHistoryView = findViewById(R.id.tv_clear_history);
        clearHistoryView.setText(ArbChatApplication.getResString(R.string.clear_search_history));
        clearHistoryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String appName = ReportUtil.appName;
                KtvSearchSongsActivity.this.historyTitle.setVisibility(View.GONE);
                clearHistoryView.setVisibility(View.GONE);
                KtvSearchSongsActivity.this.historyGroup.setVisibility(View.GONE);

                // Clearing history hides its views and overwrites the history file with an empty
                // string instead of deleting it.
                String historyPath = FileUtil.downloadPath() + "/local_ktv_search_history";
                File historyFile = new File(historyPath);
                FileUtil.saveStringToFileNoEnter(historyFile, "", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        historyTitle = findViewById(R.id.search_history_tv);
        historyTitle.setText(ArbChatApplication.getResString(R.string.search_history));
        historyGroup = findViewById(R.id.history_search_viewgroup);
        String historyPath = FileUtil.downloadPath() + "/local_ktv_search_history";
        File historyFile = new File(historyPath);
        String historyStr = FileUtil.readFile(historyFile, false);

        // Splitting an empty file gives a single empty string, so the check on the first element
        // also covers "no history".
        historyWords = historyStr.split(ArbChatApplication.getResString(R.string.split_symbol));
        if (historyWords.length > 0 && !historyWords[0].isEmpty()) {
            historyTitle.setVisibility(View.VISIBLE);
            clearHistoryView.setVisibility(View.VISIBLE);
            historyGroup.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            initFlowTag(historyGroup, historyWords);
        } else {
            historyTitle.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
            historyGroup.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }

        searchRecycler = findViewById(R.id.search_rv);
        searchSongAdapter = new KtvSearchSongAdapter();
        searchSongAdapter.setOnItemClickListener(this);
        searchSongAdapter.setOnLoadMoreListener(this);
        // The adapter reports add-song and singer taps back through this field, and load-more
        // through the listener above.
        searchSongAdapter.songListener = this;
        searchRecycler.setAdapter(searchSongAdapter);
        searchRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchRecycler.setItemAnimator(null);
        searchRecycler.setHasFixedSize(true);
        // A keyword passed in the intent is shown in the box and searched at once as a normal
        // search.
        String keyWords = getIntent().getStringExtra("extra_key_words");
        if (!TextUtils.isEmpty(keyWords)) {
            searchInput.setText(keyWords);
            this.fromHistory = false;
            searchSongs(keyWords, true, true);
        }

        // 歌曲信息回调侦听
        KtvSongListManager.getInstance().addCallBack(this);
        // Subscribes to the event type that onEvent treats as a signal to close this screen.
        EventBus.getInstance().subscribe(this,
            -610
        );
    }

    private void initFlowTag(ViewGroup layout, String[] words) {
        // Rebuilds the tag row from scratch, adding one clickable tag per history word in file
        // order.
        layout.removeAllViews();
        for (int i = 0; i < words.length; i++) {
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.hot_search_list_item, layout, false);
            view.setText(words[i]);
            view.setBackgroundResource(R.drawable.shape_gray_15dp);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KtvSearchSongsActivity.this.fromHistory = false;
                    TextView textView = (TextView) v;
                    // searchSongs runs before setText and clears focus when showing its dialog, so
                    // the text watcher's focus check stops the setText from sending a second
                    // request.
                    KtvSearchSongsActivity.this.searchSongs(textView.getText().toString(), true, true);
                    KtvSearchSongsActivity.this.searchInput.setText(textView.getText().toString());
                    String appName = ReportUtil.appName;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            layout.addView(view);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void pauseReport() {
    }

    @Override
    public void resumeReport() {
        String appName = ReportUtil.appName;
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog if one was ever created, then drops the event subscription and
        // the song-list callback registered in onCreate.
        if (loadingDialog4 != null) {
            loadingDialog4.dismiss();
        }
        EventBus.getInstance().unsubscribe(this);

        super.onDestroy();
        // 歌曲信息回调侦听
        KtvSongListManager.getInstance().removeCallBack(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The download dialog is closed only when the screen is actually leaving, not on an
        // ordinary stop.
        if (isFinishing() && loadSongDialog != null) {
            loadSongDialog.dismiss();
        }
    }

    @Override
    public void onSongListChanged() {

    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onMp3DownloadProgress(long id, long done, long total) {
        // Only progress for the song this screen is downloading moves the visible dialog. For
        // example, done 512 of total 2048 gives 0.25 * 100 = 25 percent. With total 0 the float
        // division gives NaN or infinity, and the int cast then yields 0 or Integer.MAX_VALUE.
        if (pendingDownloadId == id && loadSongDialog != null && loadSongDialog.isVisible()) {
            int percent = (int) ((float) done / (float) total * 100);
            loadSongDialog.setProgress(percent);
        }
    }

    @Override
    public void onMp3DownloadFinished(int id, boolean success) {
        // Resetting pendingDownloadId first means any later callback for this id is ignored. On
        // success every adapter entry with a matching id is played from the local file; on failure
        // a toast is shown.
        if (pendingDownloadId == id) {
            pendingDownloadId = 0;
            if (loadSongDialog != null && loadSongDialog.isVisible()) {
                loadSongDialog.dismiss();
            }
            if (success) {
                for (KtvSongItem song : searchSongAdapter.getData()) {
                    if (song.getId() == id) {
                        KRoomJNI.playLocalSong((int) song.getId(), song.getTotal());
                    }
                }
            } else {
                RCToast.showToast(this, null, null, ArbChatApplication.getResString(R.string.ktv_download_fail));
            }
        }
    }

    //通过歌手搜索
    @Override
    public void onSearchSinger(String singerName) {
        // Marks the request as a singer search, so the server gets type 1 and the returned songs
        // carry search type 1. setText runs before the explicit search, so a focused box also
        // sends a silent search first.
        fromHistory = true;
        searchInput.setText(singerName);
        searchSongs(singerName, true, true);
    }

    public void searchSongs(final String keyword, boolean reset, boolean showDialog) {
        // The history panel is hidden before the finishing and network checks, so it stays hidden
        // even when no request is sent.
        historyTitle.setVisibility(View.GONE);
        clearHistoryView.setVisibility(View.GONE);
        historyGroup.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);

        if (isFinishing()) {
            return;
        }
        if (!NetUtil.isNetworkConnected()) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
            return;
        }
        // Example: with 20 songs listed, a load-more sends start 20, while a new keyword sends
        // start 0.
        if (reset) {
            searchOffset = 0;
        } else {
            searchOffset = searchSongAdapter.getListSize();
        }

        String words = keyword;
        // An empty keyword falls back to the trimmed text in the box; if that is empty too, no
        // request is sent and a tip asks for input.
        if (!words.isEmpty() || (words = searchInput.getText().toString().trim()) != null && !words.equals("")) {
            // Explicit searches drop focus and hide the keyboard before showing the reused loading
            // dialog; silent and load-more searches leave the screen as it is.
            if (showDialog) {
                if (searchInput != null) {
                    searchInput.clearFocus();
                }
                if (searchInput != null) {
                    InputMethodManager manager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
                if (loadingDialog4 == null) {
                    loadingDialog4 = new LoadingDialog(this);
                }
                loadingDialog4.show();
            }
            int offset = searchOffset;
            // The type is sent to the server only when it is 1, and is also passed as the
            // request's last argument, which comes back as the extra object in onResult.
            int type = fromHistory ? 1 : 0;
            HashMap params = ComposeHelpers.newHashMap("action", "search.KtvMusicSearch");
            UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
            params.put("token", ArbChatApplication.instance.getToken());
            params.put("keyWord", words);
            params.put("start", offset);
            if (type != 0) {
                params.put("type", 1);
                String appName = ReportUtil.appName;
            }
            HttpsUtils.sendRequest(Constants.SERVER_URL, "search.KtvMusicSearch", HttpsUtils.HttpMethod.GET, params, this, 8, type);

            // Silent and load-more searches stop here, so only explicit searches change history.
            if (!showDialog) {
                return;
            }
            final String finalWords = words;
            // History is rewritten off the UI thread: the new keyword goes first, followed by up
            // to the first five old entries that differ from it, joined by the split symbol.
            // Example: old a,b,c,d,e,f and keyword c gives c,a,b,d,e.
            BgHandler.postNow(new Runnable() {
                @Override
                public void run() {
                    String historyPath = FileUtil.downloadPath() + "/local_ktv_search_history";// 取搜索的路径
                    File historyFile = new File(historyPath);//创建文件
                    String historyText = FileUtil.readFile(historyFile, false);//读历史记录
                    String[] historyArray = historyText.split(ArbChatApplication.getResString(R.string.split_symbol));//分隔历史记录
                    if (historyArray.length >= 1 && !historyArray[0].isEmpty()) {//判段不为空
                        int length = historyArray.length;
                        StringBuilder sb = new StringBuilder();
                        sb.append(finalWords);
                        for (int i = 0; i < length && i < 5; i++) {//循环历史，最多取前5条
                            if (!historyArray[i].equals(finalWords)) {//将不与本次记录相同的历史记录保存
                                if (sb.length() > 0) {
                                    sb.append(ArbChatApplication.getResString(R.string.split_symbol));
                                }
                                sb.append(historyArray[i]);
                            }
                        }
                        FileUtil.saveStringToFileNoEnter(historyFile, sb.toString(), false);
                    } else {
                        FileUtil.saveStringToFileNoEnter(historyFile, finalWords, true);
                    }
                }
            });

        } else {
            RCToast.showMessageResObj(this, R.string.input_singer_tips);
        }
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        // Loading more repeats the current box text with reset false, so the offset becomes the
        // current list size and no dialog appears.
        searchSongs(searchInput.getText().toString().trim(), false, false);
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {

    }

    //点击+号添加歌曲
    @Override
    public void onAddSong(KtvSongItem songItem) {
        // The search-type checks only read the report app name; the room's mic model decides what
        // happens next.
        KRoomInfo roomInfo = KRoomJNI.getRoomInfo();
        if (songItem != null && songItem.getSearchType() == 1) {
            String appName = ReportUtil.appName;
        } else if (songItem != null && songItem.getSearchType() == 0) {
            String appName = ReportUtil.appName;
        }

        // In mic model 1 a song can only be added from a seat. Users already seated add at once;
        // the scan returns on the first match and otherwise notes whether any seat is empty.
        if (roomInfo != null && roomInfo.getPropers().getKtv_mic_model() == 1) {
            boolean emptySeat = false;
            KRoomUserInfo[] mics = KRoomCore.getInstance().micUsers;

            for(int i = 0; i < mics.length; ++i) {
                KRoomUserInfo mic = mics[i];
                if (mic != null && mic.getUid() == ArbChatApplication.instance.getUid()) {
                    this.addSong(songItem);
                    return;
                }

                if (mic == null) {
                    emptySeat = true;
                }
            }

            KRoom krRoom = KRoomCore.getInstance().ensureRoom();
            if (krRoom == null) {
                return;
            }
            KRoomUserInfo managerInfo = KRoomCore.getCurrentUserInfo();
            // Read as (mic mode not 0 and user lacks handle rights) or no empty seat: either case
            // refuses with a tip. Otherwise the user joins a mic, then the song is added.
            if (krRoom.getMicMode() != 0 && (managerInfo == null || !managerInfo.canHandle()) || !emptySeat) {
                RCToast.showMessageRes(this, R.string.apply_for_seats_before_sing);
            } else {
                KRoomJNI.joinMic(ArbChatApplication.instance.getUid(), -1, 0, 0);
                this.addSong(songItem);
            }
        } else {
            addSong(songItem);
        }
    }

    public void addSong(final KtvSongItem songItem) {
        // A cached mp3 is recorded in the local song database and played at once; its lyric is
        // downloaded only when no lyric file exists yet.
        long songId = songItem.getId();
        File mp3File = KtvSongListManager.getInstance().findMp3File((int) songId);
        if (mp3File != null) {
            KtvMusicDbHelper.getInstance().insertSong(songItem);
            KRoomJNI.playLocalSong((int) songId, songItem.getTotal());
            File lyricFile = KtvSongListManager.getInstance().findLyricFile((int) songId);
            if (lyricFile == null) {
                KtvSongListManager.getInstance().downloadLyric((int) songId, songItem.getName(), songItem.getPath_lyric());
            }
        } else {
            ThreadPool.getInstance().executeShort(new Runnable() {
                @Override
                public void run() {
                    // Storage checks run on a pool thread; dialogs are posted to the UI thread
                    // because they touch views.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && FileUtil.checkUsableSpace()) {
                        KtvSearchSongsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String songUrl = songItem.getPath_mp3();
                                if (loadSongDialog == null) {
                                    loadSongDialog = new LoadSongDialog();
                                }
                                loadSongDialog.showWithUrl(getSupportFragmentManager(), songUrl);
                            }
                        });
                        // The id is stored before the download starts so that its progress and
                        // finish callbacks match this song.
                        pendingDownloadId = songItem.getId();
                        KtvSongListManager.getInstance().downloadSong(songItem);
                    } else {
                        KtvSearchSongsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A single confirm dialog is created lazily and reused for the
                                // storage-full tip; its button only closes it.
                                if (confirmDialog2 == null) {
                                    confirmDialog2 = new RcConfirmDialog(KtvSearchSongsActivity.this);
                                }

                                confirmDialog2.setContent(ArbChatApplication.getResString(R.string.sd_card_max_tip));
                                confirmDialog2.setConfirmButton(ArbChatApplication.getResString(R.string.confirm), new GTDialogInterface.OnClickListener() {
                                    @Override
                                    public void onButtonClick(RcDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                confirmDialog2.show();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onResult(int requestType, Object result, int success, Object o) {
        String json = (String) result;

        // Any reply, failed or not, closes the loading dialog.
        if (loadingDialog4 != null) {
            loadingDialog4.dismiss();
        }

        // The list is updated only when success equals the same 8 passed to sendRequest and a body
        // is present.
        if (success == 8 && json != null) {
            ArrayList<KtvSongItem> songs = SearchSongUtil.parseSearchResult(json);
            ArrayList<KtvMicInfo> micInfos = KtvSongListManager.getInstance().getMicInfos();
            //修改歌曲标志为未点歌
            for (int i = 0; i < songs.size(); i++) {
                // Each song takes the search type sent with the request and starts as not
                // selected. It is marked 1 when its id equals the musicId of any current mic info,
                // e.g. song 42 with a mic entry of musicId 42.
                songs.get(i).setSearchType((Integer) o);
                songs.get(i).setStatu(0);
                for (int j = 0; j < micInfos.size(); j++) {
                    if (songs.get(i).getId()== micInfos.get(j).musicId) {
                        songs.get(i).setStatu(1);
                    }
                }
            }
            // The offset here is the one set by the latest searchSongs call, so an offset-0 reply
            // replaces the list and any other reply appends.
            if (searchOffset == 0) {
                searchSongAdapter.replaceData(songs);
            } else {
                searchSongAdapter.addData(songs);
            }
            // The recycler is hidden when the combined list is empty, leaving a blank result area.
            if (searchSongAdapter.getItemCount() > 0) {
                searchRecycler.setVisibility(View.VISIBLE);
            } else {
                searchRecycler.setVisibility(View.GONE);
                String appName = ReportUtil.appName;
            }
            // An empty page tells the adapter that there is nothing more to load; a non-empty page
            // keeps load-more on.
            if (songs.size() == 0) {
                searchSongAdapter.finishLoadMore(false);
            } else {
                searchSongAdapter.finishLoadMore(true);
            }


        }
    }

    @Override
    public void onEvent(EventBus.Event t) {
        // Only the event type subscribed in onCreate closes the screen; other events are ignored.
        if (t.type == -610) {
            finish();
        }
    }
}
