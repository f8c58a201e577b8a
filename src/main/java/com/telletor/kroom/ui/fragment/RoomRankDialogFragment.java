/*
 * Shows a bottom dialog with two ranking pages and no dimming behind it. Page 0 is
 * UserRankFragment and page 1 is RoomRankFragment, held in a ViewPager2. TabLayout2 binds one
 * title to each page. An optional "tab" argument picks the page that opens first.
 */
package com.telletor.kroom.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.telletor.ar.R;
import com.telletor.view.TabLayout2;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;

import java.util.ArrayList;
import java.util.List;

/**
 * Chinese name : 房间排行榜
 */
public class RoomRankDialogFragment extends BaseBottomDialogFrament {

    public ViewPager2 viewPager;
    public TabLayout2 tabLayout ;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        dialog.getWindow().setDimAmount(0);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout_ attributes get no
        // parent to apply to.
        View contentView = View.inflate(getContext(), R.layout.pop_room_rank, null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        viewPager = itemView.findViewById(R.id.viewPager);
        tabLayout = itemView.findViewById(R.id.tabLayout);

        // Passing this fragment ties the pages to its child fragment manager and lifecycle, so
        // they are removed along with the dialog.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // This count must match the number of titles added below, because each tab is
                // paired with the page at the same index.
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                // Any position other than 0 or 1 falls through to the RoomRankFragment returned
                // after the switch.
                switch (position){
                    case 0:
                        return new UserRankFragment();
                    case 1:
                        return new RoomRankFragment();
                }
                return new RoomRankFragment();
            }
        });

        // Title order follows the adapter positions: the giving rank labels UserRankFragment at 0,
        // and the in-room rank labels RoomRankFragment at 1.
        ArrayList<String> mTitles = new ArrayList<>();
        mTitles.add(ArbChatApplication.getResString(R.string.room_giving_rank));
        mTitles.add(ArbChatApplication.getResString(R.string.rank_in_room));
        tabLayout.bindViewPagerTitles(viewPager,mTitles);

        // With no arguments the pager stays on page 0. With arguments but no "tab" key it also
        // uses 0. For example, tab=1 opens the in-room rank page.
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewPager.setCurrentItem(bundle.getInt("tab", 0));
        }
    }
}
