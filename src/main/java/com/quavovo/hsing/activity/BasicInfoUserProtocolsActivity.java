/*
 * Shows the user-protocol screen by placing a new BasicInfoUserProtocolFragment into the shared
 * fragment container. It then gives the toolbar back navigation with an empty title and hides the
 * separate back view when the layout has one.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.quavovo.hsing.utils.ToolBarUtil;

public class BasicInfoUserProtocolsActivity extends BasicActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentManager manager = getSupportFragmentManager();
        BasicInfoUserProtocolFragment fragment = new BasicInfoUserProtocolFragment();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fl_fragment, fragment, null);

        transaction.commit();

        ToolBarUtil.setBackButton(this.getToolbar(), this, "", navigationListener);
        View backView = findViewById(R.id.back);
        // The lookup returns null when the layout has no view with this id, and hiding is then
        // skipped.
        if (null != backView) {
            backView.setVisibility(View.GONE);
        }
    }
}
