// Stand-in for the room calculator dialog of the com.km.kroom module, which no registry serves: a plain calculator.
package com.km.kroom.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.fragment.BaseDialogFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Adds, subtracts, multiplies and divides numbers typed on its keys, left to right. */
public class CalulatorDialogFragment extends BaseDialogFragment {
    private TextView display;
    private BigDecimal total;
    private char operator;
    private String entry = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        display = new TextView(requireContext());
        display.setGravity(Gravity.END);
        display.setTextSize(28);
        display.setText("0");
        root.addView(display);
        GridLayout keys = new GridLayout(requireContext());
        keys.setColumnCount(4);
        for (String key : new String[]{"7", "8", "9", "/", "4", "5", "6", "*", "1", "2", "3", "-", "C", "0", "=", "+"}) {
            Button button = new Button(requireContext());
            button.setText(key);
            button.setOnClickListener(v -> press(key.charAt(0)));
            keys.addView(button);
        }
        root.addView(keys);
        return root;
    }

    private void press(char key) {
        if (Character.isDigit(key)) {
            entry = entry.equals("0") ? String.valueOf(key) : entry + key;
            display.setText(entry);
        } else if (key == 'C') {
            total = null;
            operator = 0;
            entry = "";
            display.setText("0");
        } else {
            if (!entry.isEmpty()) {
                BigDecimal value = new BigDecimal(entry);
                total = total == null || operator == 0 ? value : apply(total, operator, value);
                entry = "";
            }
            operator = key == '=' ? 0 : key;
            display.setText(total == null ? "0" : total.stripTrailingZeros().toPlainString());
        }
    }

    private static BigDecimal apply(BigDecimal a, char op, BigDecimal b) {
        switch (op) {
            case '+':
                return a.add(b);
            case '-':
                return a.subtract(b);
            case '*':
                return a.multiply(b);
            default:
                return b.signum() == 0 ? a : a.divide(b, 8, RoundingMode.HALF_UP);
        }
    }
}
