/*
 * Dialog fragment that only inflates the old-user guide layout as its content, adding no behaviour
 * to BaseDialogFragment.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletor.ar.R;

public class OldUserGuideDialogFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_old_user_guide, container, false);
    }
}
