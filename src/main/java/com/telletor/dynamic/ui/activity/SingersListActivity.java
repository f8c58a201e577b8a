/*
 * Shows one song's weekly singing page. The song id from the intent drives three things: the two
 * pager tabs (hot and latest singers), a request for the song's details, and the extras passed on
 * when the user opens last week's ranking or starts singing. The detail request is asynchronous,
 * so musicInfo and the lyric fields stay null until it returns. Click handling therefore checks
 * musicInfo before it builds a recording. A random card background and up to three avatars
 * decorate the header.
 */
package com.telletor.dynamic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.fragment.LatestSingersFragment;
import com.telletor.dynamic.ui.fragment.SingerListHotFragment;
import com.telletor.image.ImageLoader;
import com.telletor.record.entity.RecordMusicInfo;
import com.telletor.record.ui.activity.RecordActivity;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.model.MusicInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import unnamed.UiHelpersKt;

public class SingersListActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Song id from "extra_id", 0 when absent. It is reused for both fragments, the detail request
     * and the LastWeekActivity extra.
     */
    public int extraId;
    public ActionMenuView actionMenuView;
    public TextView lyricsText;
    public TextView songInfoText;
    public TextView lastWeekText;
    public SlidingTabScaleLayout tabLayout;
    public RelativeLayout songInfoLayout;
    public RelativeLayout lastWeekLayout;
    public ViewPager viewPager;
    /**
     * lyricFirst, lyricSecond and musicInfo are written only by loadData's callback and stay null
     * until it succeeds.
     */
    public String lyricFirst;
    public String lyricSecond;
    public MusicInfo musicInfo;
    public ImageView firstWeekImage;
    public ImageView secondWeekImage;
    public ImageView thirdWeekImage;
    /**
     * Five backgrounds, indexed 0 to 4 by the random pick in onCreate.
     */
    public final int[] cardBackgrounds = new int[]{
            R.drawable.shape_bg_singer_card_0,
            R.drawable.shape_bg_singer_card_1,
            R.drawable.shape_bg_singer_card_2,
            R.drawable.shape_bg_singer_card_3,
            R.drawable.shape_bg_singer_card_4
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singers_list);
        ToolBarUtil.setupToolbar(getToolbar(), this,
                ArbChatApplication.getResString(R.string.singer_list),
                getResources().getDrawable(R.drawable.black_icon_more_70),
                navigationListener);
        ToolBarUtil.setActionBarColor(this, 0);
        Intent intent = getIntent();
        extraId = intent.getIntExtra("extra_id", 0);
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        lyricsText = (TextView) findViewById(R.id.tv_lyrics);
        songInfoText = (TextView) findViewById(R.id.tv_song_info);
        lastWeekText = (TextView) findViewById(R.id.tv_last_week);
        songInfoLayout = (RelativeLayout) findViewById(R.id.rl_song_info);
        lastWeekLayout = findViewById(R.id.rl_last_week);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        firstWeekImage = findViewById(R.id.iv_week_first);
        secondWeekImage = findViewById(R.id.iv_week_second);
        thirdWeekImage = findViewById(R.id.iv_week_third);
        findViewById(R.id.iv_go_to_sing).setOnClickListener(this);
        lastWeekLayout.setOnClickListener(this);
        // Math.random() is in [0, 1), so the product is in [0, 4.99) and the cast truncates it to
        // 0 through 4. For example, 0.999 × 4.99 = 4.985 becomes 4, which is the last valid index.
        int random = (int) (Math.random() * (4.99));
        songInfoLayout.setBackgroundResource(cardBackgrounds[random]);

        // Fragment order must match titleList order below: index 0 is hot/popularity and index 1
        // is latest.
        ArrayList<Fragment> list = new ArrayList<>();
        Bundle hotArguments = UiHelpersKt.bundleOfInt("id", extraId);
        Fragment hotFragment = new SingerListHotFragment();
        hotFragment.setArguments(hotArguments);
        list.add(hotFragment);
        Bundle latestArguments = UiHelpersKt.bundleOfInt("id", extraId);
        Fragment latestFragment = new LatestSingersFragment();
        latestFragment.setArguments(latestArguments);
        list.add(latestFragment);
        lastWeekText.setText(ArbChatApplication.getResString(R.string.last_week_popularity));
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), list));
        List<String> titleList = new ArrayList<>();
        titleList.add(ArbChatApplication.getResString(R.string.popularity));
        titleList.add(ArbChatApplication.getResString(R.string.latest));
        tabLayout.setSnapOnTabClick(true);
        // The title array needs one entry per pager page, here two for two.
        tabLayout.setViewPager(viewPager, titleList.toArray(new String[titleList.size()]));
        songInfoText.setHorizontallyScrolling(true);
        // TextView runs marquee scrolling only while the view is selected, so the song line can
        // scroll when it is too long.
        songInfoText.setSelected(true);
        // Returns before the data arrives; the header texts and avatars are filled later in the
        // callback.
        loadData();
        songInfoText.requestFocus(View.FOCUS_BACKWARD);
    }

    /**
     * Posts the "singWeek.getMusicInfo" request with music_id set to extraId. On success it caches
     * the result and fills the lyrics, the title line and up to three avatars. Failures are
     * ignored, so musicInfo stays null and the sing button does nothing.
     */
    private void loadData() {
        final HashMap<String, Object> map = ApiUtils.createRequestMap("singWeek.getMusicInfo");
        map.put("music_id", extraId);
        HttpsUtils.postWithCallback(map, new OnHttpsListener<BaseRes<MusicInfo>>() {
            @Override
            public void onResult(int code, BaseRes<MusicInfo> data, int reqId, Object tag) {
                MusicInfo musicInfoBaseRes = data.response_data;
                // Stored even when null, so a later sing click sees the empty result and skips
                // recording.
                musicInfo = musicInfoBaseRes;
                if (musicInfoBaseRes != null) {
                    lyricFirst = musicInfoBaseRes.getMusic_info().getLyric_first();
                    lyricSecond = musicInfo.getMusic_info().getLyric_second();
                    // The two lyric parts are joined with no separator.
                    lyricsText.setText(lyricFirst + lyricSecond);
                    // With name "X" and artist "Y", this produces 《X》 — Y.
                    songInfoText.setText("《" + musicInfo.getMusic_info().getName() + "》 — " + musicInfo.getMusic_info().getArtist());
                    // Each avatar slot is filled only when the list is long enough. With two
                    // users, the third image keeps whatever it already shows.
                    if (musicInfo.getUser_info().size() > 0) {
                        String first = musicInfo.getUser_info().get(0).getAvatar();
                        ImageLoader.getInstance().displayImage(first, firstWeekImage);
                    }
                    if (musicInfo.getUser_info().size() > 1) {
                        String second = musicInfo.getUser_info().get(1).getAvatar();
                        ImageLoader.getInstance().displayImage(second, secondWeekImage);
                    }
                    if (musicInfo.getUser_info().size() > 2) {
                        String third = musicInfo.getUser_info().get(2).getAvatar();
                        ImageLoader.getInstance().displayImage(third, thirdWeekImage);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int reqId, Object tag) {

            }
        });

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated into the toolbar's ActionMenuView menu, not the menu passed in. super
        // then receives that untouched menu.
        getMenuInflater().inflate(R.menu.menu_singer_list, actionMenuView.getMenu());
        actionMenuView.getMenu().findItem(R.id.singer_list)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The singer_list item opens a web page at the explanation URL constant.
                        Intent intent = new Intent(SingersListActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("base_webview_url", Constants.singExplainUrl);
                        startActivity(intent);
                        return true;
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * The player is released on every sing click. Recording starts only once musicInfo has loaded.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_to_sing:
                releasePlayer();
                if (musicInfo != null) {
                    // Copies the song's artist, both lyric lines, name and id into a
                    // RecordMusicInfo, which travels to RecordActivity as the "music_info" extra.
                    RecordMusicInfo musicInfos = new RecordMusicInfo();
                    musicInfos.artist = musicInfo.getMusic_info().getArtist();
                    musicInfos.lyricFirst = musicInfo.getMusic_info().getLyric_first();
                    musicInfos.lyricSecond = musicInfo.getMusic_info().getLyric_second();
                    musicInfos.name = musicInfo.getMusic_info().getName();
                    musicInfos.songId = musicInfo.getMusic_info().getId();
                    Intent intent = new Intent(this, RecordActivity.class);
                    intent.putExtra("music_info", musicInfos);
                    startActivity(intent);
                }
                break;
            case R.id.rl_last_week:
                // LastWeekActivity reads only extra_id. The lyric extras are null if the details
                // have not loaded yet.
                Intent intent = new Intent(SingersListActivity.this, LastWeekActivity.class);
                intent.putExtra("extra_id", extraId);
                intent.putExtra("extra_lyric_first", lyricFirst);
                intent.putExtra("extra_lyric_second", lyricSecond);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
