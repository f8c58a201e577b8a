/*
 * Compound input row whose EditText is taken from its inflated children in onFinishInflate. The
 * getters and setters forward straight to that field, so they must not run before inflation has
 * finished. Text changes are relayed through the nested TextWatcher interface to whichever
 * listener is stored in textWatcher at the moment of the change.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;

public class EditItem extends RelativeLayout {

    public EditText editText;
    /**
     * Optional listener; while it is null, text changes are dropped, and it can be swapped at any
     * time because each event reads the field afresh.
     */
    public TextWatcher textWatcher;

    public EditItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public EditItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EditItem(Context context) {
        super(context);
    }

    public EditText getEditText() {
        return this.editText;
    }

    public String getText() {
        return this.editText.getText().toString();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain edit_item_input, since the result of the cast is used right
        // away.
        this.editText = (EditText)this.findViewById(R.id.edit_item_input);
        // Replaces whatever hint the input had with the chat hint; later setHint calls override
        // it.
        this.editText.setHint(ArbChatApplication.getResString(R.string.enter_chat_hint));
        this.editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        // forwards the input's text changes to the listener set on this item
        this.editText.addTextChangedListener(new android.text.TextWatcher(){

            @Override
            public void afterTextChanged(Editable editable) {
                if (EditItem.this.textWatcher != null) {
                    EditItem.this.textWatcher.afterTextChanged(editable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (EditItem.this.textWatcher != null) {
                    EditItem.this.textWatcher.beforeTextChanged(charSequence, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (EditItem.this.textWatcher != null) {
                    EditItem.this.textWatcher.onTextChanged(charSequence, start, before, count);
                }
            }
        });
    }

    public void setHint(int resId) {
        // A resource id of 0 clears the hint; the null argument resolves to the CharSequence
        // overload because an int cannot be null.
        if (resId == 0) {
            this.setHint(null);
            return;
        }
        this.setHint(ArbChatApplication.getResString(resId));
    }

    public void setHint(CharSequence charSequence) {
        this.editText.setHint(charSequence);
    }

    public void setText(int resId) {
        this.editText.setText(ArbChatApplication.getResString(resId));
    }

    public void setText(CharSequence charSequence) {
        this.editText.setText(charSequence);
    }

    public void setTextScaleX(float scale) {
        this.editText.setTextScaleX(scale);
    }

    public void setTextSize(float size) {
        this.editText.setTextSize(size);
    }

    /**
     * Mirrors the three android.text.TextWatcher callbacks with the same arguments, so listeners
     * need not attach to the EditText itself.
     */
    public static interface TextWatcher {
        public void afterTextChanged(Editable editable);

        public void beforeTextChanged(CharSequence text, int start, int count, int after);

        public void onTextChanged(CharSequence text, int start, int before, int count);
    }

}
