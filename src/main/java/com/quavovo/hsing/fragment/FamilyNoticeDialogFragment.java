/*
 * Displays one family notice text under a fixed title in a dialog.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

/**
 * Shows the whole family notice; a tap anywhere closes it.
 */
public class FamilyNoticeDialogFragment extends BaseDialogFragment {
    public String notice;

    /**
     * The text is stored before show so that onViewCreated, which runs later, can put it into the
     * view.
     */
    public final void showNotice(FragmentManager manager, String notice) {
        this.notice = notice;
        show(manager, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_family_notice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText(ArbChatApplication.getResString(R.string.family_notice_title));
        ((TextView) view.findViewById(R.id.tv_notice)).setText(notice);
        // The listener is set on the root view rather than on a button; a null notice shows as an
        // empty text.
        view.setOnClickListener(v -> dismiss());
    }
}
