/*
 * Bottom dialog that holds a one-page ViewPager. The "type" argument picks the page. Type 0, a
 * missing key or no arguments at all gives the apply-to-mic list. Any other value gives the
 * online-members list. The tab indicator is made transparent, and the close button dismisses the
 * dialog.
 */
package com.telletor.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomUserListFragment extends BaseBottomDialogFrament implements View.OnClickListener {

    /**
     * The type used when no arguments or no "type" key are supplied. It also selects the
     * apply-to-mic page.
     */
    public static final int DEFAULT_TYPE  = 0;

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kroom_fragment_user_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        itemView.findViewById(R.id.ivClose).setOnClickListener(this);

        viewPager = itemView.findViewById(R.id.viewPager);
        tabLayout = itemView.findViewById(R.id.tabLayout);

        ArrayList<Fragment> fragments = new ArrayList<>();
        Bundle bundle = getArguments();
        // Null arguments and a missing "type" key both give 0. For example, type=0 shows
        // RoomApplyToMicFragment titled to_mic_apply, and type=1 shows RoomUsersFragment titled
        // room_online_member.
        int defaultType = bundle != null ? getArguments().getInt("type", DEFAULT_TYPE) : DEFAULT_TYPE;
        List<String> titles = new ArrayList<>();
        if(defaultType == DEFAULT_TYPE) {
            // The local bundle is pointed at a new empty Bundle for the child page, so none of
            // this dialog's arguments are passed on to it.
            bundle = new Bundle();
            Fragment fragment = new RoomApplyToMicFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(ArbChatApplication.getResString(R.string.to_mic_apply));
        }else {
            bundle = new Bundle();
            Fragment fragment = new RoomUsersFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
            titles.add(ArbChatApplication.getResString(R.string.room_online_member));
        }

        // A transparent colour hides the sliding indicator under the single tab.
        tabLayout.setIndicatorColor(ContextCompat.getColor(getContext(),R.color.transparent));

        // The child fragment manager makes the page fragment belong to this dialog rather than to
        // the activity.
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments));
        // The titles array has one entry, which matches the single page in the adapter.
        tabLayout.setViewPager(viewPager, (String[]) titles.toArray(new String[titles.size()]));
        viewPager.setCurrentItem(defaultType);
    }

    @Override
    public void onClick(View v) {
        // ivClose is the only view given this listener, so every click dismisses the dialog before
        // the tap is sent to the analytics helper.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
