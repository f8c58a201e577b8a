/*
 * A TextView that widens character gaps by inserting no-break spaces and scaling them
 * horizontally. setText only stores the raw text and calls applySpacing, which builds the spaced
 * string and passes it to the superclass. getText returns the stored raw text, not what is
 * displayed. A spacing of 0 or null text shows the text unchanged.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChangeTextViewSpace extends TextView {

    public float  spacing = 0;
    public CharSequence text;

    public ChangeTextViewSpace(Context context) {
        super(context);
    }

    public ChangeTextViewSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChangeTextViewSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class Spacing{
    }

    /**
     * @return the spacing
     */
    public  float  getSpacing()
    {
        return spacing;
    }

    /**
     * Returns the text as last passed to setText, without the inserted spaces or spans.
     */
    @Override public CharSequence getText() {
        return text;
    }

    /**
     * if you want change the text space
     * <p/>
     * you can set the value but if it =0 will set the original text
     *
     * @param value
     *            the spacing value
     */
    public  void setSpacing(float value)
    {
        this.spacing = value;
        applySpacing();
    }

    @Override public void setText(CharSequence t, BufferType type) {
        this.text = t;
        applySpacing();
    }

    public final void  applySpacing()
    {
        // Null text or zero spacing passes the text through unchanged, as a spannable.
        if (this.text == null || spacing == 0)
        {
            super.setText(this.text, BufferType.SPANNABLE);
        }
        else
        { // Do space here,
            StringBuilder builder  = new StringBuilder();
            for (int i = 0 ; i < this.text.length(); i++)
            {
                builder.append(this.text.charAt(i));
                // A space is added between two characters unless both are ASCII letters, so Latin
                // words stay together; "ab中" becomes "ab", no-break space, "中".
                if ((i+1) < text.length() && (!(""+text.charAt(i)).matches("^[a-zA-Z]*") || !("" + text.charAt(i+1)).matches("^[a-zA-Z]*")))
                {
                    builder.append("\u00A0");
                }
            }

            SpannableString finalText = new SpannableString(builder.toString());
            if (builder.toString().length() > 1)
            {
                // Applies ScaleXSpan((spacing+1)/10) at each odd index, so spacing 4 scales those
                // characters to 0.5 width. For "中文" the builder is "中", space, "文", and index 1 is
                // the space.
                for (int i = 1 ; i < builder.toString().length(); i+=2 )
                    finalText.setSpan(new ScaleXSpan((spacing+1)/10), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            super.setText(finalText, BufferType.SPANNABLE);
        }
    }

}
