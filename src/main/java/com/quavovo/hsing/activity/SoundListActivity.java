/*
 * Shows the current user's sound list. onCreate places a MySoundFragment into the fl_fragment
 * container, passing the logged-in uid in its arguments under "uid". It then sets up the toolbar
 * with a title, an icon drawable and the back navigation listener.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.telletor.dynamic.ui.fragment.MySoundFragment;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ToolBarUtil;

import unnamed.UiHelpersKt;

public class SoundListActivity extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        //显示fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle arguments = UiHelpersKt.createIntBundle("uid", ArbChatApplication.instance.getUid());
        Fragment fragment = new MySoundFragment();
        fragment.setArguments(arguments);
        // replace removes any fragment already in the container, including one restored after the
        // activity is recreated, before adding the new one.
        transaction.replace(R.id.fl_fragment, fragment, null);
        transaction.commit();
        //返回
        ToolBarUtil.setupToolbar(getToolbar(), this, ArbChatApplication.getResString(R.string.my_sound), getResources().getDrawable(R.drawable.black_icon_more_70), this.navigationListener);
        ToolBarUtil.setActionBarColor(this, 0);
    }
}
