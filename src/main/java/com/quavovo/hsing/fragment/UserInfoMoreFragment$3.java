/*
 * Handles the response for one page of the gift list request and updates the fragment's gift
 * title, no-data text and adapter. The page it was created for is compared with the fragment's
 * currentPage, so only the answer for the page currently expected is applied. Each applied answer
 * advances currentPage, so the adapter's next load-more asks for the following page.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.telletor.ar.R;
import com.telletor.gift.entity.GiftAtlasRes;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.OnHttpsListener;

class UserInfoMoreFragment$3 extends OnHttpsListener<BaseRes<GiftAtlasRes>> {
    public UserInfoMoreFragment$3(UserInfoMoreFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public final void onResult(int actionId, BaseRes<GiftAtlasRes> info, int flag, Object params) {
        if (fragment.currentPage == page) {
            if (info != null && info.response_data != null && info.response_data.gifts != null) {
                int size = info.response_data.gifts.size();
                // On page 1 the list is replaced and the title shows the total count from the
                // response. An empty first page shows the no-data text instead.
                if (page == 1) {
                    if (size > 0) {
                        fragment.giftNoDataText.setVisibility(View.GONE);
                        String giftNum = ArbChatApplication.getResString(R.string.gift_atlas_num);
                        fragment.giftTitle.setText(Utils.formatArgs(giftNum, info.response_data.count));
                        fragment.giftAdapter.replaceData(info.response_data.gifts);
                    } else {
                        fragment.giftAdapter.loadMoreEnd();
                        fragment.giftNoDataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (size > 0) {
                        fragment.giftAdapter.addData(info.response_data.gifts);
                    }
                }
                if (size > 0) {
                    fragment.giftAdapter.loadMoreComplete();
                } else {
                    fragment.giftAdapter.loadMoreEnd();
                }
                fragment.currentPage++;
            } else {
                // A missing body on page 1 leaves currentPage at 1, so page 1 is requested again
                // the next time the tab becomes visible. On later pages paging just ends.
                if (page == 1) {
                    fragment.giftNoDataText.setVisibility(View.VISIBLE);
                } else {
                    fragment.giftAdapter.loadMoreEnd();
                    fragment.currentPage++;
                }
            }
        }
    }

    @Override
    public final void onFailure(int actionId, String error, int flag, Object params) {
        // currentPage is not advanced here, so a load-more retry requests the same page again.
        if (fragment.currentPage == page) {
            fragment.giftAdapter.loadMoreFail();
        }
    }

    public final UserInfoMoreFragment fragment;

    public final int page;

}
