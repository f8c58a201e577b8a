/*
 * Receives the partner profile fetched by loadPartnerInfo. When a profile arrives it shows the
 * partner avatar and builds the store and backpack fragments once. It then attaches them to the
 * pager at page 0. Otherwise it uses up one retry and asks again, closing the screen with a toast
 * when no retries remain.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.MyRingBackpackFragment;
import com.quavovo.hsing.fragment.RingStoreFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;

class RingStoreActivity$4 implements NewUserInfoUtil.OnGetUserInfoCallback {
    private final RingStoreActivity activity;

    RingStoreActivity$4(RingStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfoResult(boolean needRetry, NewUserInfo info) {
        if (!needRetry && info != null) {
            ImageLoader.getInstance().displayImage(info.getAvatar(), this.activity.partnerAvatarView);
            // Built only once, so a profile arriving after loadPartnerInfo already built the list
            // reuses those fragments and their original arguments.
            if (this.activity.fragments == null) {
                this.activity.fragments = new ArrayList();
                Bundle args = new Bundle();
                // Both fragments share this one Bundle of partner uid and avatar.
                args.putInt("extra_cp_uid", this.activity.partnerUid);
                args.putString("extra_cp_avatar", info.getAvatar());
                Fragment ringStoreFragment = new RingStoreFragment();
                ringStoreFragment.setArguments(args);
                this.activity.fragments.add(ringStoreFragment);
                Fragment myRingBackpackFragment = new MyRingBackpackFragment();
                myRingBackpackFragment.setArguments(args);
                this.activity.fragments.add(myRingBackpackFragment);
            }
            // A new adapter is set on each usable result, even if loadPartnerInfo already set one.
            this.activity.viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(this.activity.getSupportFragmentManager(), this.activity.fragments));
            this.activity.viewPager.setCurrentItem(0);
        } else {
            // retryCount starts at 3 and drops to 2, 1, then 0. That gives two more fetches, and
            // the third failure shows the no-net toast and finishes the activity.
            --this.activity.retryCount;
            if (this.activity.retryCount > 0) {
                this.activity.loadPartnerInfo();
            } else {
                RCToast.showText(this.activity, null, null, ArbChatApplication.getResString(R.string.no_net));
                this.activity.finish();
            }
        }
    }
}
