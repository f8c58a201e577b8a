/*
 * Trims text after each edit. When the byte length exceeds maxLength, it deletes the character
 * before the cursor; otherwise, when spaces are disallowed, it removes the first space.
 */
package com.quavovo.hsing.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quavovo.hsing.utils.StringUtil;

public class LimitedTextWatcher implements TextWatcher {
	public final EditText editText;
	public final int maxLength;
	public final boolean disallowSpaces;
	public LimitedTextWatcher(EditText editText, boolean disallowSpaces) {
		this.editText = editText;
        // An int length can never exceed Integer.MAX_VALUE, so with this constructor only the
        // space rule takes effect.
        this.maxLength = Integer.MAX_VALUE;
        this.disallowSpaces = disallowSpaces;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = s.toString();//返回的是String类型的所有内容
        int length = StringUtil.getByteLength(str);; //获取所有内容的长度
        // The selection is read from editText, so s must be that field's text.
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (length > maxLength) {
            //因为中文占字节大，所以有时候一直删除不够会直接把内容全删除，所以需要判断是否大于0。
            if(selectionStart >= 1) {
                s.delete(selectionStart - 1, selectionEnd);  //光标在off的位置，则删除off-1的位置
            } else {
                s.delete(0, 1);
            }
        } else {
            if (disallowSpaces) {
                if (str.contains(" ")) {
                    // indexOf finds the first space; for example, "a b c" becomes "ab c" and then
                    // "abc".
                    int iLen = str.indexOf(' ');
                    // Editing s calls afterTextChanged again, so one space
                    // is removed on each pass while any space remains.
                    s.delete(iLen, iLen + 1);
                }
            }
        }
	}
}
