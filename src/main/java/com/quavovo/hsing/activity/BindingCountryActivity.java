/*
 * Hosts SelectCountryFragment in the shared fragment container and gives the toolbar a back button
 * with an empty title.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.quavovo.hsing.fragment.SelectCountryFragment;
import com.quavovo.hsing.utils.ToolBarUtil;

public class BindingCountryActivity extends BasicActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        FragmentManager manager = getSupportFragmentManager();
        SelectCountryFragment fragment = new SelectCountryFragment();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace, rather than add, removes whatever fragment the container already holds,
        // including one restored after recreation, so only one copy is shown.
        transaction.replace(R.id.fl_fragment, fragment, null);

        transaction.commit();

        ToolBarUtil.setBackButton(this.getToolbar(), this, "", navigationListener);
    }
}
