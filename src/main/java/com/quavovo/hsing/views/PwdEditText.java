/*
 * A numeric EditText whose onDraw paints only boxes and dots and never calls the superclass's
 * onDraw, so the digits themselves are not drawn. The length filter caps the text at TEXT_LENGTH.
 * The watcher redraws and reports the whole text after every edit, deletions and the emptied text
 * included.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Digit code input drawn as a row of textLength boxes (4, the length of a room password), a dot in
 * each filled box. It takes no more digits than boxes and tells its OnTextChangeListener of every
 * change.
 */
public class PwdEditText extends AppCompatEditText {

    public interface OnTextChangeListener {
        void onPasswordTextChanged(String text);
    }

    private static final int TEXT_LENGTH = 4;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextChangeListener onTextChangeListener;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Number class with the password variation, so the keyboard is asked for digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // A paste or setText longer than four characters is cut to its first four.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXT_LENGTH)});
        // Neither cursor nor background is shown, since the boxes are the only visible input.
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        boxPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // invalidate makes onDraw redraw the dots; the listener gets the full text, for
                // example "12" after the second digit.
                invalidate();
                if (onTextChangeListener != null) {
                    onTextChangeListener.onPasswordTextChanged(s.toString());
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    /** The number of boxes: a full entry has this many digits. */
    public int getTextLength() {
        return TEXT_LENGTH;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        // Example: width 300 and height 60 at density 2 give a gap of 16. The width allows (300 -
        // 48) / 4 = 63 per box, but the height caps it at 60, so the row is 288 wide and starts at
        // 6.
        float size = Math.min((getWidth() - gap * (TEXT_LENGTH - 1)) / TEXT_LENGTH, getHeight());
        float left = (getWidth() - size * TEXT_LENGTH - gap * (TEXT_LENGTH - 1)) / 2;
        float top = (getHeight() - size) / 2;
        // Dots follow the text length, so three digits fill the first three boxes; each dot's
        // radius is an eighth of the box side.
        int filled = getText() == null ? 0 : getText().length();
        for (int i = 0; i < TEXT_LENGTH; i++) {
            float x = left + i * (size + gap);
            canvas.drawRect(x, top, x + size, top + size, boxPaint);
            if (i < filled) {
                canvas.drawCircle(x + size / 2, top + size / 2, size / 8, dotPaint);
            }
        }
    }
}
