/*
 * Confirmation dialog variant that supplies its own frame layout and inflates a separate text
 * layout as the content placed in the parent's scroll view.
 */
package com.quavovo.hsing.dialog;

import android.view.View;
import android.widget.ScrollView;

import com.telletor.ar.R;
import com.quavovo.hsing.views.RcConfirmDialog;

public class BalanceConfirmDialog extends RcConfirmDialog
{


    @Override
    public final int getLayoutId()
    {
        return R.layout.balance_rc_dialog;
    }


    @Override
    public final View createContentView(ScrollView scrollView)
    {
        // The content is inflated with the scroll view's layout parameters but is not attached;
        // the view is returned to the caller.
        return getLayoutInflater().inflate(R.layout.balance_rc_dialog_text, scrollView, false);
    }

    protected BalanceConfirmDialog()
    {
        // Passes null to the parent constructor.
        super(null);
    }
}
