/*
 * Shows the first-recharge offer as a dialog as wide as the screen, with one page per recharge
 * tier fetched from the server each time the view is created. onViewCreated finds the views and
 * registers the close, tab, page-change and confirm listeners. It then sends a GET for
 * wallet.getFirstChargeCfg, whose listener fills chargeItems, coinLabels and listFragments and
 * attaches the pager adapter. The public fields are the state those listener classes share. Tab
 * and page selection both go through updateSelectedFragment and rewrite the tip with the chosen
 * tier's coin count.
 */
package com.quavovo.hsing.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.flyco.tablayout.SegmentTabLayout;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.ReChargeItem;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.ScalePageTransformer;
import com.quavovo.hsing.views.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首充礼包充值弹窗
 */
public class FirstReChargeDialogFragment extends BaseDialogFragment {

    /**
     * Parsed tiers from the last successful response; index i matches tab i, coinLabels index i
     * and listFragments index i.
     */
    public List<ReChargeItem> chargeItems;
    /**
     * Coin count of each tier as a string, used as tab titles and as the tip argument; null until
     * the first successful response.
     */
    public ArrayList coinLabels;
    public ViewPagerFixed viewPager;
    public SegmentTabLayout tabLayout;
    public TextView tipText;
    public TextView rechargeButton;
    /**
     * When set, it takes over the recharge button instead of the wallet or bottom-web navigation.
     */
    public OnConfirmListener confirmListener;

    /** Replaces the recharge button's navigation; it is handed the dialog. */
    public interface OnConfirmListener {
        void click(Dialog dialog);
    }
    /**
     * Set only through showDialog; read by the recharge button when no confirmListener is set.
     */
    public boolean useAltActivity;
    /**
     * Holds ReChargeListFragment pages in tier order; updateSelectedFragment casts each element to
     * that type.
     */
    public ArrayList listFragments;

    /**
     * Marks pos selected and every other page deselected. Example: pos 1 of three pages gives
     * false, true, false. Pages whose backgroundView is still null are skipped, and a pos outside
     * the list deselects all.
     */
    public static void updateSelectedFragment(FirstReChargeDialogFragment fragment, int pos) {
        if (fragment.listFragments != null) {
            for (int i = 0; i < fragment.listFragments.size(); i++) {

                if (i == pos) {
                    View background = ((ReChargeListFragment) fragment.listFragments.get(i)).backgroundView;
                    if (background != null) {
                        background.setSelected(true);
                    }


                } else {
                    View background = ((ReChargeListFragment) fragment.listFragments.get(i)).backgroundView;
                    if (background != null) {
                        background.setSelected(false);
                    }

                }

            }
        }
    }

    /**
     * Shows the first label in the tip, because the pager starts at page 0. An empty list throws:
     * from get(0) when tipText is set, otherwise from the length check.
     */
    public static void updateTabTitles(FirstReChargeDialogFragment fragment, ArrayList<String> tabTitles) {
        if (fragment.tipText != null) {
            fragment.tipText.setText(Utils.formatArgs(
                    ArbChatApplication.getResString(R.string.first_recharge_tip),
                    tabTitles.get(0)));
        }

        SegmentTabLayout segmentTabLayout = fragment.tabLayout;
        if (segmentTabLayout != null) {
            int[] icons = new int[tabTitles.size()];
            for (int i = 0; i < icons.length; i++) {
                icons[i] = R.drawable.selected_first_recharge;
            }
            String[] titles = tabTitles.toArray(new String[tabTitles.size()]);
            if (titles == null || titles.length == 0) {
                throw new IllegalStateException("Titles can not be NULL or EMPTY !");
            }
            segmentTabLayout.setTabData(titles);
        }
    }

    /**
     * Stores the flag before show, so the recharge button sees it once the view exists.
     */
    public void showDialog(FragmentManager fm, boolean useAltActivity) {

        this.useAltActivity = useAltActivity;
        super.show(fm, "");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the window width is changed, to the full screen width; the other layout attributes
        // keep their values.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int dialogWidth = ViewUtil.getScreenWidth();
        layoutParams.width = dialogWidth;
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_recharge, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPagerFixed) view.findViewById(R.id.vp_recharge_list);
        // 18.67 dp is converted to pixels for the gap between pages.
        viewPager.setPageMargin(ViewUtil.dp2px(18.67f));
        viewPager.setPageTransformer(false, new ScalePageTransformer());
        tabLayout = (SegmentTabLayout) view.findViewById(R.id.tabLayout);

        ImageView close = (ImageView) view.findViewById(R.id.iv_recharge_dialog_close);
        close.setOnClickListener(new FirstReChargeDialogFragment$1(this));

        tipText = (TextView) view.findViewById(R.id.tv_first_recharge_tip);

        tabLayout.setOnTabSelectListener(new FirstReChargeDialogFragment$2(this));

        viewPager.addOnPageChangeListener(new FirstReChargeDialogFragment$3(this));

        rechargeButton = (TextView) view.findViewById(R.id.tv_first_recharge);
        rechargeButton.setText(ArbChatApplication.getResString(R.string.first_recharge));
        rechargeButton.setOnClickListener(new FirstReChargeDialogFragment$4(this));


        //获取充值金额
        HashMap params = ApiUtils.createRequestMap("wallet.getFirstChargeCfg");

        // The request is sent last, after the pager, tabs and tip are found, because its response
        // listener writes to them.
        HttpsUtils.requestWithAction(Constants.indexUrl,
                "wallet.getFirstChargeCfg",
                HttpsUtils.HttpMethod.GET,
                params,
                new FirstReChargeDialogFragment$5(this),
                0,
                null);
    }


}
