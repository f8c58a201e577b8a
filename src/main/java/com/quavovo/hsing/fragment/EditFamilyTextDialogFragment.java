package com.quavovo.hsing.fragment;

import androidx.fragment.app.FragmentManager;

/**
 * Editor of a family text (slogan, notice): the one-line text dialog, whose confirm goes to an
 * OnSaveListener; the listener closes the dialog once the server took the text.
 */
public class EditFamilyTextDialogFragment extends EditNickAndSignDialogFragment {

    public interface OnSaveListener {
        void onSave(String text);
    }

    public final void showDialog(FragmentManager manager, String title, String text, String hint, int maxLength, OnSaveListener listener) {
        this.title = title;
        this.currentText = text;
        this.content = hint;
        this.maxLength = maxLength;
        this.callBack = listener::onSave;
        show(manager, "");
    }
}
