/*
 * Shows and controls local background-music playback in a bottom dialog, with
 * LocalMusicManager.instance as the single source of state. onViewCreated registers this fragment
 * with the manager as both a music callback and a play changer, and onDestroyView removes both
 * registrations. In between, the manager pushes list changes through updateMusicList and playback
 * changes through updatePlayState. Button clicks go the other way, calling the manager's play,
 * skip and volume methods or writing its playMode field. The seek bar and the sound button share
 * one volume display, so muting and unmuting move the bar and the bar's listener keeps the label
 * and the mute icon in step.
 */
package com.telletor.kroom.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.fragment.TopicDialogFragment;
import com.telletor.kroom.LocalMusicManager;
import com.telletor.kroom.entity.BgmMusicInfo;
import com.telletor.kroom.ui.activity.AddBgmActivity;
import com.telletor.kroom.ui.activity.PlayBgmActivity;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;

public class BgmPlayFragment extends BaseBottomDialogFrament implements LocalMusicManager.MusicCallBack, View.OnClickListener, LocalMusicManager.PlayChanger {

    public TextView noTitleText;
    public TextView addMusicText;
    public FrameLayout noDataLayout;
    public TextView songNameText;
    public ImageView soundButton;
    public SeekBar volumeSeekBar;
    public ImageView playButton;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView navButton;
    public ImageView playTypeButton;
    public TextView seekValueText;
    public LinearLayout playLayout;
    public LinearLayout volumeLayout;

    public static final int DEFAULT_MODE = 0;

    /**
     * The cast to Object lets the instanceof compile whatever the class relationship is; the
     * method returns false only when this instance is also a TopicDialogFragment.
     */
    public boolean isNotTopicFragment() {
        return !((Object) this instanceof TopicDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kroom_fragment_bgm_play, container, false);
    }

    @Override
    public void onDestroyView() {
        // Both registrations are removed before the views are torn down, so the manager stops
        // calling updateMusicList or updatePlayState on views this fragment no longer owns.
        LocalMusicManager.instance.callBacks.remove(this);
        LocalMusicManager.instance.playChangers.remove(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration comes before the view lookups and the first updateMusicList call, so the
        // manager can reach this fragment from that point on.
        LocalMusicManager.instance.addCallBack(this);

        LocalMusicManager.instance.addPlayChanger(this);

        noTitleText = view.findViewById(R.id.tvNoTitle);
        addMusicText = view.findViewById(R.id.tvAdd);

        noDataLayout = view.findViewById(R.id.flNoData);
        songNameText = view.findViewById(R.id.songName);
        soundButton = view.findViewById(R.id.ivSound);
        volumeSeekBar = view.findViewById(R.id.seekBar);
        playButton = view.findViewById(R.id.ivPlay);
        previousButton = view.findViewById(R.id.ivPrevious);
        nextButton = view.findViewById(R.id.ivNext);
        navButton = view.findViewById(R.id.ivNav);
        playLayout = view.findViewById(R.id.llPlay);
        volumeLayout = view.findViewById(R.id.llVolume);
        playTypeButton = view.findViewById(R.id.ivPlayType);
        seekValueText = view.findViewById(R.id.tvSeekValue);


        // In right-to-left layouts the two icons are swapped so the arrows point along the reading
        // direction. The click handling still sends ivPrevious to playPrevious and ivNext to
        // playNext.
        if (Utils.isRtlLayout()) {
            previousButton.setImageResource(R.drawable.kroom_bgm_next);
            nextButton.setImageResource(R.drawable.kroom_bgm_previous);
        } else {
            previousButton.setImageResource(R.drawable.kroom_bgm_previous);
            nextButton.setImageResource(R.drawable.kroom_bgm_next);
        }


        noTitleText.setText(ArbChatApplication.getResString(R.string.kroom_bgm_not_music));
        addMusicText.setText(ArbChatApplication.getResString(R.string.add_music));
        addMusicText.setOnClickListener(this);

        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        navButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        playTypeButton.setOnClickListener(this);

        // play mode: 1 single, 2 shuffle, otherwise list
        int playMode = LocalMusicManager.instance.playMode;
        // Any playMode other than 1 or 2, including the default 0, shows the list-loop icon; this
        // matches the cycle used by the ivPlayType click.
        int icon;
        if (playMode == 1) {
            icon = R.drawable.kroom_bgm_play_single;
        } else if (playMode == 2) {
            icon = R.drawable.kroom_bgm_play_shuffle;
        } else {
            icon = R.drawable.kroom_bgm_play_list;
        }
        playTypeButton.setImageResource(icon);

        // A maximum of 100 makes progress a percentage, so a stored volume of 40 shows as "40%".
        // setVolume then applies the stored volume to playback each time the dialog opens.
        volumeSeekBar.setMax(100);
        int musicVolume = LocalMusicManager.instance.musicVolume;
        volumeSeekBar.setProgress(musicVolume);
        seekValueText.setText(Utils.formatArgs("%s%%", musicVolume));
        LocalMusicManager.instance.setVolume(musicVolume);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the playback volume. Programmatic setProgress calls from
                // the sound button arrive with fromUser false, yet they still refresh the label
                // and select the mute icon when progress is 0.
                if (fromUser) {
                    LocalMusicManager.instance.setVolume(progress);
                }
                seekValueText.setText(Utils.formatArgs("%s%%", progress));
                soundButton.setSelected(progress == 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The analytics event fires once when a drag ends, not on every progress step.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // This fills the first view state from the manager's current play list, using the same
        // path as later list updates.
        updateMusicList(LocalMusicManager.instance.getPlayList());
    }

    @Override
    public void onMusicListLoaded(ArrayList<BgmMusicInfo> musicList) {
    }

    @Override
    public void updateMusicList(ArrayList<BgmMusicInfo> musicList) {
        // An empty list hides the player and shows the "no music" layout with its add button. A
        // null list would throw here.
        if (musicList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);

            final LocalMusicManager localMusicManager = LocalMusicManager.instance;
            // While music is playing, the current track is shown in the playing state. Otherwise
            // the first list entry is shown with type 0, so its name appears while the play button
            // stays unselected.
            updatePlayState(localMusicManager.isPlaying() ? 1 : 0,
                    localMusicManager.isPlaying() ? localMusicManager.currentMusic : musicList.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        switch (viewId) {
            // Starts PlayBgmActivity and then AddBgmActivity, each from the fragment's current
            // context.
            case R.id.tvAdd: {
                Context context = getContext();
                ActivityUtil.startActivitySafely(context, new Intent(context, PlayBgmActivity.class));
                Context addContext = getContext();
                ActivityUtil.startActivitySafely(addContext, new Intent(addContext, AddBgmActivity.class));
                break;
            }
            case R.id.ivPlay:
                LocalMusicManager.instance.switchPlay();
                break;
            case R.id.ivPrevious:
                LocalMusicManager.instance.playPrevious();
                break;
            case R.id.ivNext:
                LocalMusicManager.instance.playNext();
                break;
            case R.id.ivNav: {
                Context context = getContext();
                ActivityUtil.startActivitySafely(context, new Intent(context, PlayBgmActivity.class));
                break;
            }
            case R.id.ivSound:
                // The selected state means muted. Unmuting moves the bar back to the manager's
                // musicVolume and applies it; muting moves the bar to 0 and applies 0. The bar
                // listener sees these as non-user changes and only refreshes the label and the
                // icon.
                boolean selected = soundButton.isSelected();
                if (selected) {
                    volumeSeekBar.setProgress(LocalMusicManager.instance.musicVolume);
                    soundButton.setSelected(false);
                    LocalMusicManager.instance.setVolume(LocalMusicManager.instance.musicVolume);
                } else {
                    volumeSeekBar.setProgress(0);
                    soundButton.setSelected(true);
                    LocalMusicManager.instance.setVolume(0);
                }
                break;
            // The mode cycles 0 → 1 → 2 → 0, and any value other than 0 or 1 falls back to 0. The
            // toast names the new mode, and the icon is updated directly because the mode is
            // stored by writing the field.
            case R.id.ivPlayType:
                int mode = LocalMusicManager.instance.playMode;
                int imageRes;
                int resStr;
                int newMode;
                if (mode == 0) {
                    newMode = 1;
                    resStr = R.string.single_cycle;
                    imageRes = R.drawable.kroom_bgm_play_single;
                } else if (mode == 1) {
                    newMode = 2;
                    resStr = R.string.shuffle_playback;
                    imageRes = R.drawable.kroom_bgm_play_shuffle;
                } else {
                    newMode = 0;
                    resStr = R.string.list_loop;
                    imageRes = R.drawable.kroom_bgm_play_list;
                }
                RCToast.showMessageRes(ArbChatApplication.instance, resStr);
                LocalMusicManager.instance.playMode = newMode;
                playTypeButton.setImageResource(imageRes);
                break;
            default:
        }
        // Every click is tracked, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void updatePlayState(int type, BgmMusicInfo musicInfo) {
        // Calls that arrive once the host activity is gone, finishing or destroyed are dropped.
        // runOnUiThread lets the manager call from any thread, and it runs at once when already on
        // the UI thread.
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 1 means playing: the track name and the volume row are shown and the play
                // button is selected. Type 2 only clears the button and keeps the name shown. Any
                // other type shows the given track, or empties the name and hides the volume row
                // with INVISIBLE (which keeps its space) when there is none.
                if (type == 1) {
                    songNameText.setText(musicInfo.name);
                    volumeLayout.setVisibility(View.VISIBLE);
                    playButton.setSelected(true);
                } else if (type == 2) {
                    playButton.setSelected(false);
                } else {
                    if (musicInfo != null) {
                        volumeLayout.setVisibility(View.VISIBLE);
                        songNameText.setText(musicInfo.name);
                    } else {
                        volumeLayout.setVisibility(View.INVISIBLE);
                        songNameText.setText(null);
                    }
                    playButton.setSelected(false);
                }
            }
        });
    }
}
