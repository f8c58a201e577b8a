/*
 * Shows one user's car list by hosting CarListFragment under a toolbar title that formats the
 * "key_nick" extra into the car string resource. The "key_uid" extra is passed to the fragment as
 * its argument.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.CarListFragment;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;

public class CarsListActivity extends BasicActivity {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        String title = Utils.formatArgs(
                ArbChatApplication.getResString(R.string.the_car), getIntent().getStringExtra("key_nick"));
        ToolBarUtil.setBackButton(getToolbar(), this, title, navigationListener);
        Fragment fragment = new CarListFragment();
        Bundle bundle = new Bundle();
        // A missing uid extra is passed on as 0.
        bundle.putInt("key_uid", getIntent().getIntExtra("key_uid", 0));
        fragment.setArguments(bundle);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // Each onCreate builds a new fragment and replaces whatever is already in the container.
        tx.replace(R.id.fl_fragment, fragment, null);
        tx.commit();
    }

}
