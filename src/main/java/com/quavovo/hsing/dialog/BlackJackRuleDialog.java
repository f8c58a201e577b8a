/*
 * Dialog fragment that shows the black jack rules as swipeable pages with a dot indicator, under a
 * title framed by two images. onCreateView inflates the layout. onViewCreated then gives the pager
 * a new rule adapter, binds the indicator to that pager and colours its dots. It builds the title
 * as spanned text: an image span, the localized title string, then a second image span.
 */
package com.quavovo.hsing.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BlackJackRuleAdapter;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.views.CirclePageIndicator;

public class BlackJackRuleDialog extends BaseDialogFragment {

    public ViewPager viewPager;
    public CirclePageIndicator indicator;
    public TextView titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_black_jack_rule,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.vp_rules);
        indicator = view.findViewById(R.id.vp_rules_indicator);
        BlackJackRuleAdapter ruleAdapter = new BlackJackRuleAdapter();
        viewPager.setAdapter(ruleAdapter);
        // The adapter is set first, so the pager already has its pages when the indicator is bound
        // to it.
        indicator.setViewPager(viewPager);
        // Fill colour for the selected dot; the page colour on the next line is used for the other
        // dots.
        indicator.setFillColor(Color.parseColor("#F25C7F"));
        indicator.setPageColor(Color.parseColor("#F0F0F0"));
        titleView = view.findViewById(R.id.tv_black_jack_title);
        // placeholder text that the image span covers completely
        SpannableString spanLeft = SpannableString.valueOf(String.valueOf(R.drawable.blackjack_title_left));
        ImageSpan imageSpanLeft = new ImageSpan(getContext(), R.drawable.blackjack_title_left);
        // SPAN_EXCLUSIVE_EXCLUSIVE over the whole placeholder lets the image replace every
        // character, and text appended next to it does not take on the span.
        spanLeft.setSpan(imageSpanLeft, 0, spanLeft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The builder starts from the spanned left placeholder so its image span is kept, and the
        // plain title is appended after it.
        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(spanLeft);
        String title = ArbChatApplication.getResString(R.string.blackjack_title);
        ssb.append(title);
        // The right-hand image uses the same placeholder technique and is appended after the
        // title.
        SpannableString spanRight = SpannableString.valueOf(String.valueOf(R.drawable.blackjack_title_right));
        ImageSpan imageSpanRight = new ImageSpan(getContext(), R.drawable.blackjack_title_right);
        spanRight.setSpan(imageSpanRight, 0, spanRight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(spanRight);
        titleView.setText(ssb);
    }
}
