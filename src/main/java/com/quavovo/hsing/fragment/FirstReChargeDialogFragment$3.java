/*
 * Keeps the tab strip and the page highlight in step with the pager. When a page is selected, by a
 * swipe or by setCurrentItem, the matching tab becomes current. That page's background is marked
 * selected, and the tip shows that tier's coin count.
 */
package com.quavovo.hsing.fragment;

import androidx.viewpager.widget.ViewPager;

import com.telletor.ar.R;
import com.telletor.compat.UtilsCompat;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.Utils;

class FirstReChargeDialogFragment$3 implements ViewPager.OnPageChangeListener {
    public final FirstReChargeDialogFragment fragment;
    
    public FirstReChargeDialogFragment$3(FirstReChargeDialogFragment fragment) {
        
        this.fragment = fragment;
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    
    }
    
    @Override
    public void onPageSelected(int position) {
        // The pager position is first passed through clampIndex with the tab count. The result
        // then indexes the tabs, listFragments and coinLabels, so coinLabels needs an entry at
        // that index.
        int idx = UtilsCompat.clampIndex(position, this.fragment.tabLayout.getTabCount());
        
        if (this.fragment.tabLayout != null) {
            this.fragment.tabLayout.setCurrentTab(idx);
        }
        FirstReChargeDialogFragment.updateSelectedFragment(this.fragment, idx);
        
        if (this.fragment.tipText != null) {
            this.fragment.tipText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.first_recharge_tip), this.fragment.coinLabels.get(idx)));
        }
    }
    
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    
    }
}
