/*
 * Bottom dialog that spans the screen width and is four thirds of it in height. It holds two song
 * pages, "my" songs and hot songs, in a ViewPager with a SlidingTabScaleLayout. Tapping the search
 * bar starts KtvSearchSongsActivity instead of searching inside the dialog.
 */
package com.telletor.kroom.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KtvSearchSongsActivity;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.SlidingTabScaleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Chinese name : 歌曲列表
 */
public class SongTableDialogFragment extends BaseBottomDialogFrament implements View.OnClickListener {

    public SlidingTabScaleLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewUtil.getScreenWidth();
        // 1.3333334 is about 4/3. For example, a width of 1080 gives 1080 × 1.3333334 ≈
        // 1440.00007, which the cast truncates to 1440.
        layoutParams.height =(int)( ViewUtil.getScreenWidth() * 1.3333334f);
        // The edited attributes only take effect once they are set back on the window.
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_fragment_song_table, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        // The whole search bar is the click target, and its text view only shows the hint text.
        View searchLayout = itemView.findViewById(R.id.include_search_user_layout);
        searchLayout.setOnClickListener(this);
        TextView searchHintText = itemView.findViewById(R.id.search_focus_friend_edittext);
        searchHintText.setText(R.string.ktv_search_text);
        tabLayout = itemView.findViewById(R.id.tabLayout);
        viewPager = itemView.findViewById(R.id.vp_find_song);

        // Page order must match the title order below: KtvMySongFragment is "my" and
        // KtvHotSongFragment is "hot".
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new KtvMySongFragment());
        fragments.add(new KtvHotSongFragment());

        // Pages are held by the child fragment manager, so they belong to this dialog.
        RTLSupportedFragmentStatePagerAdapter adapter = new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        List<String> mTitles = new ArrayList<String>();
        mTitles.add(ArbChatApplication.getResString(R.string.my));
        mTitles.add(ArbChatApplication.getResString(R.string.hot));

        tabLayout.setTextSizes(15, 15);
        tabLayout.setSnapOnTabClick(true);
        // Two titles for two pages, so each tab maps to the page at the same index.
        tabLayout.setViewPager(viewPager, mTitles.toArray(new String[mTitles.size()]));
        // Opens on the "my" songs tab.
        tabLayout.setCurrentTab(0);
    }

    @Override
    public void onClick(View v) {
        // Only the search bar starts the activity. Every click is still passed to the analytics
        // helper.
        if (v.getId() == R.id.include_search_user_layout) {

            String reportTag = ReportUtil.TAG;

            Intent intent = new Intent(getContext(), KtvSearchSongsActivity.class);
            getContext().startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
