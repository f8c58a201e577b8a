/*
 * Pager adapter for four blackjack rule pages, each inflated with a title string and an image
 * taken from two parallel resource arrays at the same index. instantiateItem adds the page to the
 * container and returns the view itself as the page key, which isViewFromObject compares by
 * identity and destroyItem casts back to remove it.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

public class BlackJackRuleAdapter extends PagerAdapter {

    /**
     * Must stay the same length as ruleImageIds, because getCount uses this array's length and
     * instantiateItem indexes both arrays with the same position.
     */
    public final int[] ruleTextIds={
            R.string.black_jack_rule1,
            R.string.black_jack_rule2,
            R.string.black_jack_rule3,
            R.string.black_jack_rule4
    };


    public final int[] ruleImageIds={
            R.drawable.black_jack_rule1,
            R.drawable.black_jack_rule2,
            R.drawable.black_jack_rule3,
            R.drawable.black_jack_rule4
    };


    @Override
    public final int getCount() {
        return ruleTextIds.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
       // Inflated with the application instance rather than the container's context, and not
       // attached here because addView below attaches it.
       View view= LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.item_black_jack_rule,container,false);
       TextView ruleTitle=view.findViewById(R.id.tv_rule_title);
       ruleTitle.setText(ruleTextIds[position]);

       ImageView ruleDrawable=view.findViewById(R.id.iv_rule_drawable);
       ruleDrawable.setImageResource(ruleImageIds[position]);

       container.addView(view);
       return view;
    }
}
