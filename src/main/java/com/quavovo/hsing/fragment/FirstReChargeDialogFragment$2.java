package com.quavovo.hsing.fragment;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;

class FirstReChargeDialogFragment$2 implements OnTabSelectListener {
    public final FirstReChargeDialogFragment fragment;
    
    public FirstReChargeDialogFragment$2(FirstReChargeDialogFragment fragment) {
        
        this.fragment = fragment;
    }
    
    /**
     * Tab selection moves the pager to the same index, highlights that page and shows its coin
     * count in the tip. coinLabels must already hold an entry for this index. The tab's own index
     * is the page's: ViewPagerFixed mirrors it for the pages that a right-to-left layout reverses.
     */
    @Override
    public void onTabSelect(int position) {
        int idx = position;
        
        if (this.fragment.viewPager != null) {
            this.fragment.viewPager.setCurrentItem(idx, true);
        }
        
        FirstReChargeDialogFragment.updateSelectedFragment(this.fragment, idx);
        
        if (this.fragment.tipText != null) {
            this.fragment.tipText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.first_recharge_tip), this.fragment.coinLabels.get(idx)));
        }
    }
    
    @Override
    public void onTabReselect(int position) {
    
    }
}
