/*
 * Checks under Robolectric that constructing FamilyLevelView inflates its layout and binds its
 * child fields. Each bound field is expected to be non-null, and levelText must be the same view
 * that the tv_level id lookup returns. The test also checks that experienceText sits inside the
 * iv_lexperience_bg RelativeLayout.
 */
package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.widget.RelativeLayout;


import androidx.constraintlayout.widget.ConstraintLayout;

import com.telletor.ar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource pipeline: the view inflates family_level_view from src/main/res and finds its children
 * (under a plain Application until ArbChatApplication compiles). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyLevelViewTest {
    @Test
    public void inflatesItsLayoutAndFindsTheChildren() {
        Context context = RuntimeEnvironment.getApplication();
        FamilyLevelView view = new FamilyLevelView(context);
        assertNotNull(view.levelText);
        assertNotNull(view.nextLevelText);
        assertNotNull(view.experienceText);
        assertNotNull(view.experienceIcon);
        assertSame(view.levelText, view.findViewById(R.id.tv_level));
        RelativeLayout bar = view.findViewById(R.id.iv_lexperience_bg);
        assertSame(bar, view.experienceText.getParent());
        // laid out by ConstraintLayout's app:layout_constraint* attributes, which aapt compiled
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bar.getLayoutParams();
        // topToBottom holds the id of the view this one is pinned under. A value equal to
        // R.id.tv_level shows that the constraint attribute was read from the inflated XML and not
        // left unset.
        assertEquals(R.id.tv_level, params.topToBottom);
    }
}
