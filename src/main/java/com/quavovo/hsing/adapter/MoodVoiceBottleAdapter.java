/*
 * Provides four fixed pages for a classic ViewPager. Each page is an input box with a shared hint
 * label and its own placeholder text. instantiateItem inflates a page and adds it to the container
 * itself, and destroyItem removes it. Because the page view is the key object, isViewFromObject
 * compares by identity.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

class MoodVoiceBottleAdapter extends PagerAdapter {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflation uses the application instance and the container for layout params only
        // (attachToRoot false). That is why the view is added to the container by hand on the next
        // line.
        View rootView = LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.item_mood_voice, container, false);
        container.addView(rootView);
        EditText inputText = rootView.findViewById(R.id.edt_text);
        ((TextView) rootView.findViewById(R.id.tv_hint)).setText(ArbChatApplication.getResString(R.string.mood_voice_hint));
        // Positions 0 to 3 each get their own hint string. getCount fixes the range at four, so no
        // other position reaches this switch.
        switch (position) {
            case 0:
                inputText.setHint(ArbChatApplication.getResString(R.string.mood_voice_small_fortunate_hint));
                break;
            case 1:
                inputText.setHint(ArbChatApplication.getResString(R.string.mood_voice_broken_hint));
                break;
            case 2:
                inputText.setHint(ArbChatApplication.getResString(R.string.mood_voice_upset_hint));
                break;
            case 3:
                inputText.setHint(ArbChatApplication.getResString(R.string.mood_voice_tree_hole_hint));
                break;
        }
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the inflated root view as the key.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            EditText inputText = ((View) object).findViewById(R.id.edt_text);
        }
    }
}
