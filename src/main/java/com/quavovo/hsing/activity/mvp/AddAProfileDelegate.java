/*
 * View delegate that inflates act_add_profile and returns its real_tool_bar as the toolbar;
 * initWidget binds no widgets.
 */
package com.quavovo.hsing.activity.mvp;

import androidx.appcompat.widget.Toolbar;

import com.kymjs.frame.view.AppDelegate;
import com.telletor.ar.R;

public class AddAProfileDelegate extends AppDelegate {
    @Override
    public final void initWidget() {

    }

    @Override
    public final int getRootLayoutId() {
        return R.layout.act_add_profile;
    }

    @Override
    public final Toolbar getToolbar() {
        return (Toolbar) get(R.id.real_tool_bar);
    }


}
