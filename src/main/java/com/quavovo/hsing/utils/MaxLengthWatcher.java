/*
 * Limits an EditText to a weighted length. On each change it measures the text in GBK bytes, and
 * if that passes maxLength (15 from the constructor) it rebuilds the text from the front. A
 * character whose UTF-8 form is one byte counts 1 and any other counts 2, and characters are kept
 * until the running total would pass the limit. It then puts the cursor back, clamped to the
 * shorter text.
 */
package com.quavovo.hsing.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

/**
 * 最大字数监听
 */
public class MaxLengthWatcher implements TextWatcher {
	public int maxLength = 0;
	public EditText editText = null;
	
	/**
	 * 构造方法 
	 * @param e 输入框
	 */
	public MaxLengthWatcher(EditText e) {
		maxLength = 15;
		editText = e;
	}


	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}


	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		int len = editable.length();

		try{
			// GBK byte length replaces the character count, so "你好" measures 4, not 2. If the
			// charset is missing, len stays the character count.
			len = (editable + "").getBytes("gbk").length;
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if(len > maxLength) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			LogUtil.error("MaxLengthWatcher", "str:" + str + "|len:" + len);
			int zero = StringUtil.ZERO;
			/**
			 * 通过Selection.getSelectionEnd()获取光标对应的坐标。
			 * 当输入内容达到最大字符限制时，删除文本。
			 * 通过Selection.setSelection(editable, selEndIndex)设置光标。
			 * 设置之后会变成光标始终保持在坐标末端，需要重新设置最大为15的时候。
			 */
			
			 StringBuffer sb = new StringBuffer();
		      String tem;
		      int leng=0;
		      int total=0;
		      // Example with maxLength 15 and eight Chinese characters: totals run 2, 4 … 14, then
		      // 16 breaks the loop, so seven characters (weight 14) are kept.
		      for (int i = 0; i < str.length(); i++)
		        {
		            try
		            {
		                tem=str.substring(i,i+1);
		                leng =tem.getBytes("utf-8").length;
		                if(leng==1)
		                {
		                    total+=1;
		                }
		                else if(leng>1)
		                {
		                    total+=2;
		                }

						if(total > maxLength){
							break;
						}
		            sb.append(tem);
		              Log.e("string", "tem is "+tem+"\tlength is "+total+"\tsb is "+sb.toString());
	                }
		            catch (UnsupportedEncodingException e)
		            {
		                e.printStackTrace();
		                break;
		            }
		      }
		      
		      
			String newStr = sb.toString();
			LogUtil.error("MaxLengthWatcher", "newStr:" + newStr + "|len:" + len);
			// Setting the trimmed text fires onTextChanged again, and this time it measures the
			// shorter text.
			editText.setText(newStr);
			editable = editText.getText();

			int newLen = editable.length();
			// The old cursor can sit past the end of the trimmed text, so it is clamped to the new
			// length before being set.
			if(selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

}
