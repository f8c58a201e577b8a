/*
 * Shows the user's locally stored karaoke songs in a list and turns a tap into singing: a long
 * press deletes a song, and a tap checks mic rules before starting playback. When the MP3 is
 * already on disk it plays at once; otherwise prepareSong either reuses the stored URLs or fetches
 * fresh ones with a batchGetMusicInfo request, then LoadSongRunner downloads on a thread-pool
 * thread. The fragment registers with KtvSongListManager while attached, so download progress,
 * download completion and list changes come back through its callbacks. Two ids, requestingId and
 * downloadingId, tie each asynchronous reply to the latest request, and stale replies are ignored.
 */
package com.telletor.kroom.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KtvSongListManager;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.entity.KTVSongInfo;
import com.telletor.kroom.entity.KtvMicInfo;
import com.telletor.kroom.ui.adapter.KtvFindSongAdapter;
import com.telletor.utils.BgHandler;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.KtvMusicDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

import unnamed.ComposeUtilsKt;

public class KtvMySongFragment extends BasicReportLazyLoadFragment implements KtvFindSongAdapter.OnSingListener,
        KtvSongListManager.KtvSongListCallBack, View.OnClickListener 
{
    /**
     * Sentinel meaning no request or download is pending; it cannot clash with a real song because
     * prepareSong only proceeds for ids above zero.
     */
    public static final int NONE = 0;

    public RecyclerView recyclerView;
    public KtvFindSongAdapter adapter;

    /**
     * Id used as the HTTP tag of the newest info request; replies whose tag differs, including any
     * after a reset to NONE, are dropped.
     */
    public int requestingId;
    /**
     * Volatile because LoadSongRunner writes it on a thread-pool thread, while the download
     * callbacks read it to decide whether an event belongs to the song this fragment is waiting
     * for.
     */
    public volatile int downloadingId;
    /**
     * Created lazily and reused for every download, and dismissed in onDetach and when the tracked
     * download finishes.
     */
    public LoadSongDialog loadSongDialog;
    public TextView statusView;
    public RcConfirmDialog sdCardTipDialog;
    public RcConfirmDialog deleteDialog;

    public KtvMySongFragment() {
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
    }


    /**
     * Asks for confirmation before deleting a song. The dialog is built once and then reused, so
     * only the cancel button is set up a single time.
     */
    @Override
    public void onSongLongClick(final KtvSongItem item) {
        String appName = ReportUtil.appName;
        if (deleteDialog == null) {
            deleteDialog = new RcConfirmDialog(getContext());
            deleteDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
            deleteDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onButtonClick(RcDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    };
        }
        // The message and positive listener are replaced on every long press so that the confirm
        // action captures the song just pressed rather than the first one.
        deleteDialog.message = Utils.formatArgs(
                ArbChatApplication.getResString(R.string.ktv_song_del_tip), item.getName());
        deleteDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
        deleteDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onButtonClick(RcDialog dialog, int which) {
                        KtvSongListManager manager = KtvSongListManager.getInstance();
                        String appName = ReportUtil.appName;
                        // remove the song from the local database and its files from storage
                        KtvMusicDbHelper helper = KtvMusicDbHelper.getInstance();
                        // Deletes by the music_id column with a bound argument; the song's folder
                        // is then removed from the BGM directory, keyed by the same id.
                        helper.db.delete("ktv_music", Utils.formatArgs("%s=?", "music_id"),
                                new String[]{String.valueOf(item.getId())});
                        FileUtil.deleteFolder(new File(FileUtil.ktvBgmPath() + "/" + item.getId()));
                        // Notifies every registered listener, including this fragment, whose
                        // onSongListChanged reloads the list from the database so the deleted row
                        // disappears.
                        for (KtvSongListManager.KtvSongListCallBack back : manager.callBacks) {
                            back.onSongListChanged();
                        }
                        KtvMicInfo info = null;
                        // Looks for the first mic entry whose musicId matches the deleted song; if
                        // none matches, nothing more happens.
                        for (KtvMicInfo tmp : KtvSongListManager.getInstance().getMicInfos()) {
                            if (item.getId() == tmp.musicId) {
                                info = tmp;
                                break;
                            }
                        }
                        if (info != null) {
                            // A mic entry still holding the deleted song gets a message only when
                            // its status is STATUS_SINGING.
                            if (info.status == KtvMicInfo.STATUS_SINGING) {
                                KRoomJNI.sendFromUidMessage(info.uid, 1);
                            } else {
                                JSONObject object = new JSONObject();
                                try {
                                    if (info.musicId == 0) {
                                        object.put("songName", ArbChatApplication.getResString(R.string.no_bgm_sing));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                };
        deleteDialog.show();
    }

    /**
     * Makes sure a song's files can be fetched. idx 0 means the full song should be downloaded and
     * played, and any other value means only the lyric is needed. Cached URLs are used when they
     * have not expired; otherwise fresh metadata is requested first.
     */
    public void prepareSong(KtvSongItem item, int idx) {
        // Clears any earlier request tag first, so a reply still in flight for a previous song no
        // longer matches and is ignored.
        this.requestingId = NONE;
        if (item != null && item.getId() > 0) {
            String mp3Url = item.getPath_mp3();
            String lyricUrl = item.getPath_lyric();
            if (!TextUtils.isEmpty(mp3Url) && !TextUtils.isEmpty(lyricUrl)) {
                try {
                    Uri uri = Uri.parse(mp3Url);
                    // wsTime in the MP3 URL is read as an expiry in epoch seconds and compared
                    // with the current time. For example, wsTime=1000 and now=1200 means expired,
                    // so the code falls through to a network refresh. If either URL is empty, or
                    // parsing throws, it also falls through to the refresh.
                    long lasetTime = Utils.parseLongSafe(uri.getQueryParameter("wsTime"));
                    long nowTime = System.currentTimeMillis() / 1000;
                    LogUtil.debug("KtvMySongFragment", "lasetTime=" + lasetTime + ", nowTime=" + nowTime);
                    // the cached urls are still valid
                    if (lasetTime <= 0 || nowTime <= lasetTime) {
                        if (idx == 0) {
                            downloadSong(item);
                        } else {
                            KtvSongListManager.getInstance().downloadLyric(item.getId(), item.getName(), item.getPath_lyric());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sets the tag before posting, so that onResult and onFailure can match the reply to
            // this request.
            this.showLoading();
            requestingId = item.getId();
            HashMap<String, Object> param = ApiUtils.createRequestMap("ktv.batchGetMusicInfo");
            param.put("ids", String.valueOf(item.getId()));
            HttpsUtils.postWithListener(param, item.getId(),
                    new OnHttpsListener<BaseRes<List<KTVSongInfo>>>() {
                        @Override
                        public BaseRes<List<KTVSongInfo>> onTransformRes(Response response) {
                            Type hashMapType = new TypeToken<BaseRes<HashMap<String, Object>>>() {
                            }.getType();
                            BaseRes<HashMap<String, Object>> hashMapBaseRes = (BaseRes<HashMap<String, Object>>) JsonParser.parseFromReader(
                                    new JsonReader(response.body().charStream()), hashMapType);
                            BaseRes<List<KTVSongInfo>> baseRes = new BaseRes<>();
                            baseRes.response_status = hashMapBaseRes.response_status;
                            if (hashMapBaseRes.isSuccess()) {
                                HashMap<String, Object> map = hashMapBaseRes.response_data;
                                if (map != null) {
                                    Object songs = map.get("songs");
                                    Type listType = new TypeToken<List<KTVSongInfo>>() {
                                    }.getType();
                                    List<KTVSongInfo> data = JsonParser.parseFromStringWithType(
                                            JsonParser.toJsonString(songs), listType);
                                    // A missing or unparseable songs list becomes an empty list,
                                    // so callers see an empty result and no null data on success.
                                    if (data == null) {
                                        data = new ArrayList<>();
                                    }
                                    baseRes.response_data = data;
                                    for (KTVSongInfo song : data) {
                                        KtvSongListManager.getInstance().downloadLyric(
                                                song.id, song.name, song.path_lyric);
                                        KtvSongItem songItem = new KtvSongItem();
                                        songItem.setId(song.id);
                                        songItem.setName(song.name);
                                        songItem.setPath_lyric(song.path_lyric);
                                        songItem.setTotal(song.total);
                                        songItem.setArtist(song.artist);
                                        songItem.setPath_mp3(song.path_mp3);
                                        KtvMusicDbHelper.getInstance().insertSong(songItem);
                                    }
                                }
                            }
                            // Closes the response once its body has been read, on the success and
                            // non-success paths alike.
                            response.close();
                            return baseRes;
                        }

                        @Override
                        public void onResult(int code, BaseRes<List<KTVSongInfo>> result,
                                             int tag, Object args) {
                            // Only the newest request is honoured: a reply arrives with its song
                            // id as tag and is processed only while requestingId still equals it.
                            if (tag == requestingId) {
                                hideLoading2();
                                requestingId= NONE;
                                if (result != null && result.response_data != null
                                        && !result.response_data.isEmpty()) {
                                    // For a lyric-only request (idx not 0), the lyric download
                                    // already started inside onTransformRes, so nothing more is
                                    // done here.
                                    if (idx == 0) {
                                        KTVSongInfo song = result.response_data.get(0);
                                        KtvSongItem songItem = new KtvSongItem();
                                        songItem.setId(song.id);
                                        songItem.setName(song.name);
                                        songItem.setPath_lyric(song.path_lyric);
                                        songItem.setTotal(song.total);
                                        songItem.setArtist(song.artist);
                                        songItem.setPath_mp3(song.path_mp3);
                                        downloadSong(songItem);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, int tag, Object args) {
                            // On network failure a full-song request falls back to downloading
                            // with the item's old URLs, even though they may have expired.
                            if (tag == requestingId) {
                                hideLoading2();
                                requestingId = NONE;
                                if (idx == 0) {
                                   downloadSong(item);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Plays a song whose MP3 is already on disk straight away and fetches only the lyric if it is
     * missing (idx 1). A song without a local MP3 goes through the full prepare-and-download path
     * (idx 0).
     */
    public void startSinging(KtvSongItem item) {
        if (KtvSongListManager.getInstance().findMp3File(item.getId()) != null) {
            KRoomJNI.playLocalSong(item.getId(), item.getTotal());
            String appName = ReportUtil.appName;
            if (KtvSongListManager.getInstance().findLyricFile(item.getId()) == null) {
                prepareSong(item, 1);
            }
        } else {
            prepareSong(item, 0);
        }
    }

    /**
     * In mic model 1 the user must hold a mic seat before singing; in any other model, or with no
     * room info, singing starts at once.
     */
    @Override
    public void onSongClick(KtvSongItem item) {
        String appName = ReportUtil.appName;
        KRoomInfo kRoomInfo = KRoomJNI.getRoomInfo();
        if (kRoomInfo != null && kRoomInfo.getPropers().getKtv_mic_model() == 1) {
            boolean isHandleMic = false;
            boolean hasEmptyMic = false;
            KRoomUserInfo[] kRoomUserInfos = KRoomCore.getInstance().micUsers;
            // Scans the seats: a null slot counts as an empty seat, and the loop stops as soon as
            // the current user is found, since then the empty-seat result no longer matters.
            for (int i = 0; i < kRoomUserInfos.length; i++) {
                KRoomUserInfo roomUserInfo = kRoomUserInfos[i];
                if (roomUserInfo != null && roomUserInfo.getUid() == ArbChatApplication.instance.getUid()) {
                    isHandleMic = true;
                    break;
                }
                if (roomUserInfo == null) {
                    hasEmptyMic = true;
                }
            }
            if (isHandleMic) {
                startSinging(item);
            } else {
                KRoom curRoom = KRoomCore.getInstance().ensureRoom();
                // Returns with no message when there is no current room.
                if (curRoom == null) {
                    return;
                }
                KRoomUserInfo kRoomUserInfo = KRoomCore.getInstance().getCurrentUserInfo();
                // Taking a free seat is allowed when the room's mic mode is 0 or the current user
                // can handle mics; the user then joins with -1 as the seat argument before
                // singing. Without a free seat, or without permission, a toast asks them to apply
                // for a seat.
                if (curRoom.getMicMode() == 0 || (kRoomUserInfo != null
                        && kRoomUserInfo.canHandle())) {
                    if (hasEmptyMic) {
                        KRoomJNI.joinMic(ArbChatApplication.instance.getUid(), -1, 0, 0);
                        startSinging(item);
                    } else {
                        RCToast.showMessageRes(getContext(), R.string.apply_for_seats_before_sing);
                    }
                } else {
                    RCToast.showMessageRes(getContext(), R.string.apply_for_seats_before_sing);
                }
            }
        } else {
            startSinging(item);
        }
    }

    /**
     * Updates the dialog only for the song being tracked and only while the dialog is visible. The
     * percent is computed in float and truncated, for example done=512 and total=2048 give 25.
     */
    @Override
    public void onMp3DownloadProgress(long id, long done, long total) {
        if (downloadingId == id && loadSongDialog != null && loadSongDialog.isVisible()) {
            float percent = (float) done / total * 100f;
            loadSongDialog.setProgress((int) percent);
        }
    }

    /**
     * Acts only when the finished download is the tracked one, then resets downloadingId to NONE
     * so later events for that id are ignored.
     */
    @Override
    public void onMp3DownloadFinished(int id, boolean succeed) {
        if (downloadingId == id) {
            if (loadSongDialog != null) {
                loadSongDialog.dismiss();
            }
            downloadingId = NONE;
            if (succeed) {
                // Looks up the song in the adapter's current data to get its total for playback;
                // if the song has left the list meanwhile, nothing is played.
                List<KtvSongItem> songs = adapter.getData();
                for (KtvSongItem songItem : songs) {
                    if (songItem.getId() == id) {
                        KRoomJNI.playLocalSong(songItem.getId(), songItem.getTotal());
                        break;
                    }
                }
            } else {
                showTip(ArbChatApplication.getResString(R.string.ktv_download_fail));
            }
        }
    }


    /**
     * Sets up the list with a header row for singing without background music, then loads the
     * saved songs off the main thread.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_ktv_song);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new KtvFindSongAdapter();
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        //添加头部试图
        View  headView = LayoutInflater.from(getContext()).inflate(R.layout.head_sing_view,recyclerView,false);
        // The text set through setTextAndFindView is overwritten by the next line with the
        // ktv_sing string.
        statusView = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.ordered,
                (TextView) headView.findViewById(R.id.tv_song_statu), headView, R.id.tv_add_song);
        statusView.setText(ArbChatApplication.getResString(R.string.ktv_sing));
        statusView.setOnClickListener(this);

        TextView  songNameTv =  headView.findViewById(R.id.tv_song_name);
        songNameTv.setText(ArbChatApplication.getResString(R.string.no_bgm_sing));

        adapter.addHeaderView(headView);
        BgHandler.postNow(new SongListLoader());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_ktv_my_song, container, false);
    }

    /**
     * Registration here pairs with removal in onDetach, so manager callbacks reach this fragment
     * only while it is attached.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        KtvSongListManager.getInstance().addCallBack(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KtvSongListManager.getInstance().removeCallBack(this);
        if (loadSongDialog != null) {
            loadSongDialog.dismiss();
        }
    }

    @Override
    public void onSongListChanged() {
        BgHandler.postNow(new SongListLoader());
    }

    /**
     * The add-song button has the JNI layer create a silent audio file. Click tracking runs after
     * the switch for every view that uses this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add_song://点歌

                KRoomJNI.createSilentAudioFile();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reads the songs from the database on the background handler, then swaps the adapter data on
     * the UI thread, because the adapter must only be touched there.
     */
    private class SongListLoader implements Runnable {
        @Override
        public void run() {
            final ArrayList<KtvSongItem> songs = KtvSongListManager.getInstance().loadSongsFromDb();
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.replaceData(songs);
                }
            });
        }
    }
    /**
     * Runs on a thread-pool thread. It checks that external storage is mounted and has usable
     * space before downloading; otherwise it shows a storage tip instead.
     */
    private class LoadSongRunner implements Runnable {
        private KtvSongItem item;
        LoadSongRunner(KtvSongItem item) {
            this.item = item;
        }

        @Override
        public void run() {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                    FileUtil.checkUsableSpace()) {
                final Activity activity = getActivity();
                // The progress dialog is shown only if the fragment still has an activity and is
                // active, but the download below starts either way.
                if (activity != null && isActive()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String mp3Url = item.getPath_mp3();
                            if (loadSongDialog == null) {
                                loadSongDialog = new LoadSongDialog();
                            }
                            loadSongDialog.showWithUrl(getFragmentManager(), mp3Url);
                        }
                    });
                }
                // The id is set before the download starts so that progress and finish callbacks
                // for this song are recognised from the start.
                downloadingId = item.getId();
                KtvSongListManager.getInstance().downloadSong(item);
            } else {
                final Activity activity = getActivity();
                if (activity != null && isActive()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The storage tip dialog is created once, can be cancelled, and closes
                            // itself on confirm.
                            if (sdCardTipDialog == null) {
                                sdCardTipDialog = new RcConfirmDialog(getContext());
                                sdCardTipDialog.cancelable = true;
                            }
                            sdCardTipDialog.message = ArbChatApplication.getResString(R.string.sd_card_max_tip);
                            sdCardTipDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
                            sdCardTipDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onButtonClick(RcDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                            sdCardTipDialog.show();
                        }
                    });
                }
            }
        }
    }
    /**
     * Hands the download to the short-task thread pool, so the storage checks and download start
     * never run on the caller's thread.
     */
    public void downloadSong(KtvSongItem item) {
        ThreadPool.getInstance().executeShort(new LoadSongRunner(item));
    }
}
