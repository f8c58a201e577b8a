/*
 * Screen that hosts a MomentTopicFragment in the fl_fragment container, under a toolbar titled
 * with the featured_topics string and a back button wired to the inherited navigationListener.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.quavovo.hsing.utils.ToolBarUtil;

public class TopicsMomentsActivity extends BasicActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ToolBarUtil.setBackButtonByRes(
                getToolbar(),
                this,
                R.string.featured_topics,
                navigationListener
        );

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Runs on every onCreate, including re-creation, so a new fragment instance replaces any
        // the system restored; commit is applied asynchronously.
        transaction.replace(R.id.fl_fragment, new MomentTopicFragment(), null);
        transaction.commit();
    }
}
