package com.quavovo.hsing.activity.mvp;

import androidx.appcompat.widget.Toolbar;

import com.kymjs.frame.view.AppDelegate;
import com.telletor.ar.R;

/**
 * Supplies the add-profile layout and its toolbar. No views are bound during setup.
 */
public class AddAProfileDelegate extends AppDelegate {
    @Override
    public final void a() {

    }

    @Override
    public final int g() {
        return R.layout.act_add_profile;
    }

    @Override
    public final Toolbar b() {
        return (Toolbar) f(R.id.real_tool_bar);
    }


}
