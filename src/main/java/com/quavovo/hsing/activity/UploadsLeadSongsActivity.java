/*
 * Form screen that collects a singer name, song name and lyrics before recording. onCreate reads
 * the length limits from integer resources, then labels the fields and counters. It attaches one
 * text watcher per field and a click handler on the record button. The watchers keep each counter
 * and the button state current through isFormFilled, and the click handler hands the three trimmed
 * values back as the activity result.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;

public class UploadsLeadSongsActivity extends BasicActivity {

    public static final int DEFAULT_CODE = 0;
    /**
     * Defaults, replaced in onCreate by the song_name_count and song_lyrics_count resources; the
     * watchers read them for counter text only.
     */
    public int songNameMaxLength = 15;
    public int lyricsMaxLength = 100;
    public EditText songInput,singerInput,lyricsInput;
    public TextView songNameLabel,singerNameLabel,lyricsLabel;
    public TextView songNameCount, singerNameCount;
    public TextView lyricsCount;
    public TextView goToRecordView;

    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploads_lead_songs);
        ToolBarUtil.setupToolbar(
                getToolbar(),
                this,
                ArbChatApplication.getResString(R.string.upload_my_text),
                getResources().getDrawable(R.drawable.black_icon_more_70),
                navigationListener
        );
        ToolBarUtil.setLightStyle(getToolbar());
        ToolBarUtil.setActionBarColor(this, getResources().getColor(R.color.transparent));
        // Must run before the counters are initialised below, since those display these limits.
        songNameMaxLength = getResources().getInteger(R.integer.song_name_count);
        lyricsMaxLength = getResources().getInteger(R.integer.song_lyrics_count);

        singerNameLabel = findViewById(R.id.tv_singer_name);
        singerInput = findViewById(R.id.edt_singer_name);
        singerNameCount = findViewById(R.id.tv_singer_name_count);
        RelativeLayout singerContainer = findViewById(R.id.rl_singer_name);

        songNameLabel = findViewById(R.id.tv_song_name);
        songInput = findViewById(R.id.edt_song_name);
        songNameCount = findViewById(R.id.tv_song_name_count);
        RelativeLayout songContainer = findViewById(R.id.rl_song_name);

        lyricsLabel = findViewById(R.id.tv_song_lyrics1);
        lyricsInput = findViewById(R.id.edt_song_lyrics1);
        lyricsCount = findViewById(R.id.tv_song_lyrics1_count);
        RelativeLayout lyricContainer = findViewById(R.id.rl_song_lyrics1);

        songNameLabel.setText(ArbChatApplication.getResString(R.string.feedback_music_song_name));
        singerNameLabel.setText(ArbChatApplication.getResString(R.string.feedback_music_songer_name));
        lyricsLabel.setText(ArbChatApplication.getResString(R.string.lyrics));

        // Counters start at zero because the watchers fire only on later changes; the singer
        // counter uses songNameMaxLength.
        singerNameCount.setText(Utils.formatArgs("0/%s", songNameMaxLength));
        songNameCount.setText(Utils.formatArgs("0/%s", songNameMaxLength));
        lyricsCount.setText(Utils.formatArgs("0/%s", lyricsMaxLength));

        singerInput.setHint(ArbChatApplication.getResString(R.string.upload_singer_hint));
        songInput.setHint(ArbChatApplication.getResString(R.string.upload_song_hint));
        lyricsInput.setHint(ArbChatApplication.getResString(R.string.upload_lyrics1_hint));

        singerInput.addTextChangedListener(new UploadsLeadSongsActivity$1(this));

        songInput.addTextChangedListener(new UploadsLeadSongsActivity$2(this));
        lyricsInput.addTextChangedListener(new UploadsLeadSongsActivity$3(this));

        goToRecordView = findViewById(R.id.tv_go_to_record);
        goToRecordView.setText(ArbChatApplication.getResString(R.string.go_to_record));
        goToRecordView.setOnClickListener(new UploadsLeadSongsActivity$4(this));
        // setOnClickListener makes the view clickable, so this resets it from the form state,
        // which is false while any field is blank.
        goToRecordView.setClickable(isFormFilled());
    }

    /**
     * True only when all three fields hold a non-whitespace character after trimming; e.g. a
     * singer of "  " trims to empty and yields false. Every watcher calls it, and onCreate calls
     * it once at the end.
     */
    public final boolean isFormFilled() {
        return !TextUtils.isEmpty(singerInput.getText().toString().trim())
                && !TextUtils.isEmpty(songInput.getText().toString().trim())
                && !TextUtils.isEmpty(lyricsInput.getText().toString().trim());
    }
}
