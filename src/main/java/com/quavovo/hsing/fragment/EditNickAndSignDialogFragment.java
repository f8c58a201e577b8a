/*
 * Sets up a single-field text editor whose fields the caller fills in before showing it, keeps a
 * length counter in step with the field, and passes the trimmed text on confirm.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telletor.ar.R;

/**
 * Dialog that edits one line of text (a nick, a signature): title, the current text, the field's
 * name as hint, a count against maxLength. Confirm hands the text to callBack, which closes the
 * dialog when it is done with it.
 */
public class EditNickAndSignDialogFragment extends BaseDialogFragment {
    public String title;
    public String content;
    public String currentText;
    public int maxLength;
    public EditNickCallBack callBack;

    public interface EditNickCallBack {
        void onNickConfirmed(String text);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        EditText editText = view.findViewById(R.id.et_content);
        TextView countView = view.findViewById(R.id.tv_count);
        editText.setHint(content);
        // A maxLength of 0 or less installs no filter, so the field is then not capped; the
        // counter still shows the length against that value.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // Registered before setText below, so the initial text also refreshes the counter: "Tom"
        // with maxLength 20 reads "3/20".
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                countView.setText(s.length() + "/" + maxLength);
            }
        });
        // The length filter also applies here, so a current text longer than maxLength is cut to
        // that length.
        editText.setText(currentText == null ? "" : currentText);
        countView.setText(editText.length() + "/" + maxLength);
        // Cancel closes without calling callBack.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (callBack != null) {
                // Leading and trailing spaces are dropped, so "  Tom " arrives as "Tom" and an
                // all-space entry as an empty string; the dialog stays open.
                callBack.onNickConfirmed(editText.getText().toString().trim());
            }
        });
    }
}
