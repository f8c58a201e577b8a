/*
 * Extends DatePicker so that the NumberPickers inside each child view are restyled as the child is
 * added. All three addView overloads end in the index form, which calls super.addView and then
 * updatePickerStyles on the new child. That method finds the pickers with findNumberPickers. For
 * each EditText that findEditTexts finds in a picker, it sets black centered 16 dp text, a 100 dp
 * width with 5 dp side margins, no wheel wrap, blocked focus and a click-on-scroll listener. It
 * then tries to make the selection divider transparent through reflection.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.telletor.ar.R;
import com.quavovo.hsing.utils.ViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextConfigDataPicker extends DatePicker {
    public TextConfigDataPicker(Context context) {
        super(context);
    }

    public TextConfigDataPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextConfigDataPicker(Context context,
                                AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void addView(View child) {
        // With no params or index the child still goes through the index form, with null params.
        addView(child, null);
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        // Index 0 inserts the child before any existing children rather than appending it.
        addView(child, 0, params);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Styling runs after the child is attached and covers only the child's own subtree.
        updatePickerStyles(child);
    }

    private void updatePickerStyles(View view) {
        // A child that is not a ViewGroup holds no pickers and is left as it is.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<NumberPicker> pickers = findNumberPickers(group);
            int pickerCount = pickers.size();

            for (int index = 0; index < pickerCount; index++) {
                NumberPicker picker = pickers.get(index);
                // The picker settings sit inside this loop, so a picker in which no EditText is
                // found keeps its own layout, wrap and focus settings. Only the divider step below
                // still runs for it.
                Iterator iterator = findEditTexts(picker).iterator();
                while (iterator.hasNext()) {
                    EditText editText = (EditText) iterator.next();
                    editText.setTextColor(this.getResources().getColor(R.color.black));
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                    editText.setGravity(Gravity.CENTER);
                    // Fixed 100 dp width and content height, converted to pixels with the picker's
                    // context.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtil.dipToPx(picker.getContext(), 100.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(ViewUtil.dipToPx(picker.getContext(), 5.0f), 0, ViewUtil.dipToPx(picker.getContext(), 5.0f), 0);
                    picker.setLayoutParams(params);
                    picker.setWrapSelectorWheel(false);
                    // Keeps the inner EditText from taking focus and opening a keyboard.
                    picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    // Replaces any scroll listener the picker had, so every scroll-state change
                    // becomes a click.
                    picker.setOnScrollListener(new ClickOnScrollListener());
                }

                // hide the selection divider through reflection
                try {
                    Field field = null;
                    try {
                        // The field is looked up on NumberPicker itself. If the lookup throws, the
                        // error is printed and field stays null, so the set below throws and that
                        // error is printed too.
                        field = NumberPicker.class.getDeclaredField("mSelectionDivider");
                        field.setAccessible(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // A transparent ColorDrawable takes the place of the divider drawable.
                        field.set(picker, new ColorDrawable(this.getResources().getColor(R.color.transparent)));
                        field.set(picker, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Searches depth first through direct children, descending only into nested LinearLayouts. A
     * nested LinearLayout that holds any picker has its list returned at once, which drops pickers
     * already collected at this level and skips later siblings. A null group, or one with no
     * pickers, gives an empty list.
     */
    public static List<NumberPicker> findNumberPickers(ViewGroup view) {
        ArrayList list = new ArrayList();
        if (view != null) {
            int index = 0;

            for (int count = view.getChildCount(); index < count; ++index) {
                View child = view.getChildAt(index);
                // NumberPicker is itself a LinearLayout, so it must be tested first; otherwise its
                // own children would be searched instead of the picker being collected.
                if (child instanceof NumberPicker) {
                    list.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Runs the same search as findNumberPickers but for EditText, and returns a raw list whose
     * items callers cast back.
     */
    public static List findEditTexts(ViewGroup view) {
        ArrayList list = new ArrayList();
        if (view != null) {
            int index = 0;

            for (int count = view.getChildCount(); index < count; ++index) {
                View child = view.getChildAt(index);
                if (child instanceof EditText) {
                    list.add((EditText) child);
                } else if (child instanceof LinearLayout) {
                    List result = findEditTexts((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }

        return list;
    }
}
