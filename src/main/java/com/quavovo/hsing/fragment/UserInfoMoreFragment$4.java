/*
 * Fills the medal section of the profile header from the medal list response. When at least one
 * medal arrives, it shows the list, its title and a formatted count; otherwise it shows the
 * no-data text.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalRes;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.List;

class UserInfoMoreFragment$4 extends OnHttpsListener<BaseRes<NewMedalRes>> {
    public UserInfoMoreFragment$4(UserInfoMoreFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A failure changes nothing, so the section keeps whatever it showed before.
     */
    @Override
    public final void onFailure(int actionId, String error, int flag, Object params) {

    }

    @Override
    public final void onResult(int actionId, BaseRes<NewMedalRes> info, int flag, Object params) {
        if (info != null && info.response_data != null && info.response_data.medal != null && info.response_data.medal.size() > 0) {

            fragment.achievementNoDataText.setVisibility(View.GONE);
            fragment.achievementRecycler.setVisibility(View.VISIBLE);
            fragment.honorMedalTitle.setVisibility(View.VISIBLE);

            List<NewMedal> medalList = info.response_data.medal;
            fragment.achievementAdapter.replaceData(medalList);

            fragment.achievementCountText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.honor_medal_num), info.response_data.count));
        } else {
            fragment.achievementNoDataText.setVisibility(View.VISIBLE);
            fragment.achievementRecycler.setVisibility(View.GONE);
            fragment.honorMedalTitle.setVisibility(View.GONE);
        }

        // Visibility of the whole medal block follows the adapter, not this response. A null or
        // empty answer leaves earlier adapter data untouched, and INVISIBLE rather than GONE keeps
        // the block's space in the header.
        fragment.achievementLayout.setVisibility(fragment.achievementAdapter.getListSize() == 0 ? View.INVISIBLE : View.VISIBLE);

    }
    public final UserInfoMoreFragment fragment;

}
