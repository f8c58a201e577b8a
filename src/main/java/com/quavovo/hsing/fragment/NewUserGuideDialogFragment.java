/*
 * A dialog fragment whose view is only the inflated new-user guide layout; this class binds no
 * views and sets no listeners.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletor.ar.R;

public class NewUserGuideDialogFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_new_user_guide, container, false);
    }
}
