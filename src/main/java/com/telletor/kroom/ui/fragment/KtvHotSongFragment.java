/*
 * Shows a paged list of hot KTV songs fetched from the server and lets the user add one to the
 * room. onStart resets the offset and loads the first page, and onLoadMore asks for the next page
 * starting at the current list size. Each response marks songs that are already on a mic, then
 * replaces or appends the adapter data. A tap checks mic-seat rules when the room uses KTV mic
 * mode, then either plays a stored mp3 at once or starts a download shown in a progress dialog.
 * The manager's download callbacks reach this fragment between onAttach and onDetach and are
 * matched against pendingSongId.
 */
package com.telletor.kroom.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KtvSongListManager;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.entity.KtvMicInfo;
import com.telletor.kroom.ui.adapter.KtvFindSongAdapter;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.KtvMusicDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.KtvSongItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.SearchSongUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.HashMap;
import java.util.List;

public class KtvHotSongFragment extends BasicReportLazyLoadFragment implements KtvSongListManager.KtvSongListCallBack, KtvFindSongAdapter.OnSingListener, OnLoadMoreListener {
    private RecyclerView recyclerView;
    private KtvFindSongAdapter adapter;
    private RcConfirmDialog confirmDialog;
    private LoadSongDialog loadSongDialog;
    /**
     * Id of the song this fragment is downloading, or 0 when none; progress and finish callbacks
     * for any other id are ignored.
     */
    private int pendingSongId;
    /**
     * Start index sent with the hot-song request; 0 makes the response replace the list, any other
     * value makes it append.
     */
    private int loadOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_my_song, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rv_ktv_song);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager());
        adapter = new KtvFindSongAdapter();
        adapter.listener = this;
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here lets download progress and finish callbacks arrive; onDetach removes
        // the registration.
        KtvSongListManager.getInstance().addCallBack(KtvHotSongFragment.this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the first page every time the fragment starts, which replaces the list.
        loadOffset = 0;
        loadHotSongs();
    }

    private void loadHotSongs() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "ktv.getHotMusic");
        params.put("token", ArbChatApplication.instance.getToken());
        params.put("start", loadOffset);
        HttpsUtils.request(Constants.indexUrl, HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnCallBack<String>() {

            @Override
            public void onResult(int resultCode, String body, int requestId, Object extra) {
                if (resultCode == 200) {
                    List<KtvSongItem> songItem = SearchSongUtil.parseSearchResult(body);
                    List<KtvMicInfo> micInfos = KtvSongListManager.getInstance().getMicInfos();
                    // Every song is reset to status 0 and then set to 1 if any mic entry has the
                    // same musicId, so the check costs songs times mic entries.
                    for (int i = 0; i < songItem.size(); i++) {
                        songItem.get(i).setStatu(0);
                        for (int j = 0; j < micInfos.size(); j++) {
                            if (songItem.get(i).getId() == micInfos.get(j).musicId) {
                                songItem.get(i).setStatu(1);
                            }
                        }
                    }
                    // The field is read when the reply arrives, not when the request was sent, so
                    // a later onStart or onLoadMore in between decides whether this page replaces
                    // or appends.
                    if (loadOffset == 0) {
                        adapter.replaceData(songItem);
                    } else {
                        adapter.addData(songItem);
                    }
                    // An empty page tells the adapter there is nothing more to load, and a
                    // non-empty page allows another load; a non-200 result skips all of this and
                    // leaves the adapter untouched.
                    if (songItem.size() == 0) {
                        adapter.finishLoadMore(false);
                    } else {
                        adapter.finishLoadMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onSongListChanged() {

    }

    @Override
    public void onSongClick(KtvSongItem songItem) {
        KRoomInfo roomInfo = KRoomJNI.getRoomInfo();
        // Seat rules apply only when room info exists and the KTV mic model is 1; in every other
        // case the song is added directly.
        if (roomInfo != null && roomInfo.getPropers().getKtv_mic_model() == 1) {
            boolean hasEmptyMic = false;
            KRoomUserInfo[] micSeats = KRoomCore.getInstance().micUsers;
            // If the user already holds a seat, the song is added and the method returns at once;
            // otherwise the loop only records whether any seat is null.
            for (int i = 0; i < micSeats.length; i++) {
                KRoomUserInfo micSeat = micSeats[i];
                if (micSeat != null && micSeat.getUid() == ArbChatApplication.instance.getUid()) {
                    addSongToRoom(songItem);
                    return;
                } else if (micSeat == null) {
                    hasEmptyMic = true;
                }
            }

            KRoom room = KRoomCore.getInstance().ensureRoom();
            // Without a room the tap does nothing and shows no message.
            if (room == null) {
                return;
            }
            KRoomUserInfo currentUserInfo = KRoomCore.getInstance().getCurrentUserInfo();
            // 自由上麦模式或有管理权限，且有空麦位时自动上麦
            if (room.getMicMode() == 0 ||
                    (currentUserInfo != null && currentUserInfo.canHandle())) {
                // Free mic mode or a user who can manage the room joins a free seat, and the song
                // is added straight after the join call without waiting for any result.
                if (hasEmptyMic) {
                    KRoomJNI.joinMic(ArbChatApplication.instance.getUid(), -1, 0, 0);
                    addSongToRoom(songItem);
                    return;
                }
            }
            // Reached when the user holds no seat and either cannot join alone or no seat is free.
            RCToast.showMessageRes(getContext(), R.string.apply_for_seats_before_sing);
        } else {
            addSongToRoom(songItem);
        }
    }

    private void addSongToRoom(final KtvSongItem songItem) {
        KtvSongListManager manager = KtvSongListManager.getInstance();
        // With the mp3 already on disk the song is stored in the database and played right away;
        // only the lyric file is fetched if it is missing.
        if(manager.findMp3File(songItem.getId())!=null){
            KtvMusicDbHelper.getInstance().insertSong(songItem);
            KRoomJNI.playLocalSong(songItem.getId(), songItem.getTotal());
            //只需要下载歌词，不需要下载伴奏Mp3
            if(KtvSongListManager.getInstance().findLyricFile(songItem.getId())==null){
                KtvSongListManager.getInstance().downloadLyric(songItem.getId(),songItem.getName(),songItem.getPath_lyric());
            }
        }else{
            // The storage and free-space check runs on a pool thread, and any dialog work is
            // posted back to the activity's UI thread.
            ThreadPool.getInstance().executeShort(new Runnable() {
                @Override
                public void run() {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && FileUtil.checkUsableSpace()) {
                        final Activity activity = getActivity();
                        // The dialog appears only while the activity exists and the fragment is
                        // active, but the download below starts either way.
                        if (activity != null && isActive()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String mp3Url = songItem.getPath_mp3();
                                    if (loadSongDialog == null) {
                                        loadSongDialog = new LoadSongDialog();
                                    }
                                    loadSongDialog.showWithUrl(getFragmentManager(), mp3Url);
                                }
                            });
                        }
                        // A second tap overwrites this id, so callbacks for the earlier download
                        // then no longer reach the dialog.
                        pendingSongId = songItem.getId();
                        KtvSongListManager.getInstance().downloadSong(songItem);
                    } else {
                        final Activity activity = getActivity();
                        if (activity != null && isActive()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is created once and reused; its text and listener
                                    // are set again on every show.
                                    if (confirmDialog == null) {
                                        confirmDialog = new RcConfirmDialog(getContext());
                                    }
                                    confirmDialog.messageText = ArbChatApplication.getResString(R.string.sd_card_max_tip);
                                    confirmDialog.confirmText = ArbChatApplication.getResString(R.string.confirm);
                                    confirmDialog.confirmListener = new GTDialogInterface.OnClickListener() {

                                        @Override
                                        public void onButtonClick(RcDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    };
                                    confirmDialog.show();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSongLongClick(KtvSongItem songItem) {

    }

    @Override
    public void onMp3DownloadProgress(long taskId, long progress, long total) {
        // The long task id is compared with the int field, so only the song started by this
        // fragment moves the progress bar.
        if (pendingSongId == taskId) {
            if (loadSongDialog != null && loadSongDialog.isVisible()) {
                // Float division gives the fraction, for example progress 512 of total 2048 gives
                // 0.25 and then 25 percent.
                float curValue = ((float) progress) / total;
                int percent = (int) (curValue * 100);
                loadSongDialog.setProgress(percent);
            }
        }
    }

    @Override
    public void onMp3DownloadFinished(int taskId, boolean isSuccess) {
        if (pendingSongId == taskId) {
            // Clearing the id first makes later callbacks for the same task be ignored; the dialog
            // is closed on success and failure alike.
            pendingSongId = 0;
            if (loadSongDialog != null) {
                loadSongDialog.dismiss();
            }
            if (isSuccess) {
                // Playback uses the item found in the current adapter data, so a song no longer in
                // the loaded list is not played.
                for (KtvSongItem item : (List<KtvSongItem>) adapter.getData()) {
                    if (item.getId() == taskId) {
                        KRoomJNI.playLocalSong(item.getId(), item.getTotal());
                    }
                }
            } else {
                RCToast.showToast(getContext(), null, null, ArbChatApplication.getResString(R.string.ktv_download_fail));
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The next page starts after the rows already shown, for example 20 loaded rows give start
        // 20.
        loadOffset = adapter.getListSize();
        loadHotSongs();
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        KtvSongListManager.getInstance().removeCallBack(this);
        // Closing the progress dialog here keeps it from staying open after the fragment leaves
        // its activity.
        if (loadSongDialog != null) {
            loadSongDialog.dismiss();
        }
    }
}
