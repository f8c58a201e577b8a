/*
 * Shows a full-screen photo viewer. It reads a serialized list of Photo objects from "photo_list"
 * and a start index from "photo_position", then builds one AlbumDetailFragment per photo carrying
 * its path. The fragments are paged with a ViewPager, and the toolbar title shows "current/total".
 * Clicks toggle low-profile system UI along with the toolbar and divider line. A system-UI
 * listener keeps the toolbar in step with the low-profile flag.
 */
package com.quavovo.hsing.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.quavovo.hsing.fragment.AlbumDetailFragment;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.ViewPagerFixed;

import java.util.ArrayList;

public class AlbumDetailsActivity extends BasicActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    public RTLSupportedFragmentStatePagerAdapter pagerAdapter;
    public ViewPagerFixed viewPager;
    /**
     * Raw list whose elements are all cast to Photo in onCreate, so every entry must be a Photo.
     */
    public ArrayList photoList;
    /**
     * Same view as view_line. Setup and page changes hide it, but each click toggle sets it to
     * VISIBLE or INVISIBLE.
     */
    public View lineView;

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    // Shows the given page index in the toolbar title
    @Override
    public final void onPageSelected(int position) {
        // Converts the 0-based position to a 1-based title, so position 2 of 5 reads "3/5". Unlike
        // onCreate, this sets a title even when there is only one photo.
        ToolBarUtil.setBackButton(getToolbar(), this,
                (position + 1) + "/" + photoList.size(), navigationListener);

        ToolBarUtil.setLightStyle(getToolbar());

        // Hides the divider again after every page change, whatever the click toggle last did.
        View von = findViewById(R.id.view_line);
        if (von != null) {
            von.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // When called, if the pager is in low-profile mode, restores normal system UI and shows
        // the toolbar and line. Otherwise it dims the system UI and hides both without removing
        // them from the layout.
        if ((viewPager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {

            viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getToolbar().setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            getToolbar().setVisibility(View.INVISIBLE);
            lineView.setVisibility(View.INVISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);
        try {
            // A failed read or cast is only logged and leaves photoList null, which the next check
            // turns into finishing the screen.
            photoList = (ArrayList) getIntent().getSerializableExtra("photo_list");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (photoList == null) {
            // The return keeps the rest of setup from running on a null list.
            finish();
            return;
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        int i = 0;
        while (i < photoList.size()) {
            String filePath = ((Photo)photoList.get(i)).path;
            Fragment mPostcardFragment = new AlbumDetailFragment();

            Bundle bundle = new Bundle();
            // Each fragment learns its image only through this argument key, holding the photo's
            // path.
            bundle.putString("extra_image_data", filePath);
            mPostcardFragment.setArguments(bundle);
            fragments.add(mPostcardFragment);
            i++;
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.tool_bar);
        pagerAdapter = new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = (ViewPagerFixed) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin((int) getResources().getDimension(R.dimen.horizontal_page_margin));
        // Keeps one page on each side of the current one alive, so the fragments built above are
        // not all held in memory at once.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(this);
        View line = findViewById(R.id.view_line);
        lineView = line;
        viewPager.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                // Mirrors the low-profile flag into the toolbar's visibility, so the toolbar also
                // follows system-UI changes that this activity did not make.
                if ((vis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
                    setToolbarVisible(false);
                } else {
                    setToolbarVisible(true);
                }
            }
        });
        // Always starts with the normal system UI shown, whatever state the view had before.
        viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        int position = getIntent().getIntExtra("photo_position", 0);
        viewPager.setCurrentItem(position);

        String title = "";
        // With a single photo the title stays empty. With 4 photos and position 1, it reads "2/4".
        if (photoList.size() > 1) {
            title = "" + (position + 1) + '/' + photoList.size();
        }

        ToolBarUtil.setBackButton(getToolbar(), this, title, navigationListener);

        ToolBarUtil.setLightStyle(getToolbar());

        View von = findViewById(R.id.view_line);
        if (von != null) {
            von.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
