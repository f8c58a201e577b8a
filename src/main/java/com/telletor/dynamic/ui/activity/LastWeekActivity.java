/*
 * Hosts one LastWeekFragment in a plain fragment container. The integer "extra_id" from the
 * launching intent (0 when absent) is handed to the fragment as its "id" argument, and the toolbar
 * is given the last-week title and the more icon.
 */
package com.telletor.dynamic.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.telletor.dynamic.ui.fragment.LastWeekFragment;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ToolBarUtil;

import unnamed.UiHelpersKt;

public class LastWeekActivity extends BasicActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // A missing extra gives 0, which the fragment receives unchanged as its "id".
        int extraId = getIntent().getIntExtra("extra_id", 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle arguments = UiHelpersKt.bundleOfInt("id", extraId);
        Fragment fragment = new LastWeekFragment();
        fragment.setArguments(arguments);
        // replace() puts this fragment in place of anything already in fl_fragment, so only one
        // LastWeekFragment shows there.
        transaction.replace(R.id.fl_fragment, fragment, null);
        transaction.commit();
        ToolBarUtil.setupToolbar(getToolbar(), this,
                ArbChatApplication.getResString(R.string.last_week_popularity),
                getResources().getDrawable(R.drawable.black_icon_more_70),
                navigationListener);
        ToolBarUtil.setActionBarColor(this, 0);
    }
}
