/*
 * Shows a list of photos full screen in a swipeable pager, with one ImageFragment per photo
 * supplied by ImagePagerAdapter. The list arrives through the static pendingPhotos field, which
 * onCreate takes and clears; if it is null the activity finishes at once. Taps on a photo reach
 * onClick, which toggles low-profile mode, while a system UI visibility listener keeps the toolbar
 * in step. The title shows the current position as page/total.
 */
package com.telletor.base.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.ImagePagerAdapter;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.ViewPagerFixed;

import java.util.ArrayList;

public class PreviewPictureActivity extends BasicActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public ImagePagerAdapter pagerAdapter;
    public ViewPagerFixed pager;
    public ArrayList photos;
    public View divider;
    /**
     * Must be set before the activity starts; onCreate clears it after reading, so each list is
     * shown by one launch only.
     */
    public static ArrayList pendingPhotos;

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Positions are zero-based, so selecting position 0 of five photos shows 1/5.
        ToolBarUtil.setTitleText(getToolbar(), (position + 1) + "/" + photos.size());
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @TargetApi(11)
    public void onClick(View v) {
        // A set low-profile bit means the toolbar and divider are hidden, so the click shows them
        // again; otherwise it hides them.
        if ((pager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
            //显示状态栏，取消全屏
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getToolbar().setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            //隐藏状态栏，全屏显示
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            getToolbar().setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);

        try {
            photos = (ArrayList) pendingPhotos;
            pendingPhotos = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (photos == null) {
            finish();
            return;
        }

        LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.tool_bar);

        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new ImagePagerAdapter(fm, photos);
        pager = (ViewPagerFixed) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        int pageMargin = (int) getResources().getDimension(R.dimen.horizontal_page_margin);
        pager.setPageMargin(pageMargin);
        // Keeps two pages on each side of the current one alive, so nearby photos are already
        // loaded when swiped to.
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(this);
        divider = findViewById(R.id.view_line);

        // Keeps the toolbar in step with the low-profile bit however that bit changes, not only
        // when onClick changes it.
        pager.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
                    setToolbarVisible(false);
                } else {
                    setToolbarVisible(true);
                }
            }
        });
        pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        Intent intent = getIntent();
        // A value of -1 means no start position was given: the pager stays on the first page and
        // no title is set here.
        int position = intent.getIntExtra("photo_position", -1);
        if (position != -1) {
            // Passing false skips the scroll animation; e.g. photo_position 2 opens the third
            // photo and sets the title to 3/total.
            pager.setCurrentItem(position, false);
            ToolBarUtil.setBackButton(getToolbar(), this, "" + (position + 1) + '/' + photos.size(), navigationListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
