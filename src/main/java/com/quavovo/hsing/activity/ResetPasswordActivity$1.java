/*
 * Cleans the password field after every edit, removing spaces, line breaks and any character
 * outside the printable ASCII range. It then enables the finish button and hides the hint only
 * when some text remains. Each replace or delete inside afterTextChanged runs this watcher again
 * on the already-cleaned text.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ResetPasswordActivity$1 implements TextWatcher {
    private final ResetPasswordActivity activity;

    ResetPasswordActivity$1(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().contains(" ") || s.toString().contains("\n") || s.toString().contains("\r")) {
            String tempString = s.toString().replaceAll(" ", "").replaceAll("[\\n\\r]", "");
            s.replace(0, s.length(), tempString);
        }
        // Deletes each character below space or above U+007F. The index steps back after a delete
        // so the character that slides into position i is checked too. For example, in "aé1" the
        // "é" at index 1 is removed and index 1 is checked again, now holding "1".
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) < '\u0020' || s.charAt(i) > '\u007f') {
                s.delete(i, i + 1);
                --i;
            }
        }
        // An empty result disables finish and shows the hint again.
        if (s == null || s.toString()
                .equals(""))
        {
            this.activity.finishButton.setEnabled(false);
            this.activity.hintView.setVisibility(View.VISIBLE);
        } else {
            this.activity.finishButton.setEnabled(true);
            this.activity.hintView.setVisibility(View.GONE);
        }
    }
}
