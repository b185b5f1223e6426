/*
 * Builds a horizontal quantity stepper in code: a minus button, a numeric field that starts at "1"
 * and a plus button. Both buttons share one click handler that parses the text, steps it and
 * writes it back, never going below 1. Callers read the value as text through getNumber, and that
 * text can be empty when the user edits it by hand.
 */
package com.talratix.man.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;

/**
 * 数量加减控件：“-  数量  +”，数量最小为 1，中间可直接输入。
 */
public class NumberCount extends LinearLayout implements View.OnClickListener {

    private TextView tvReduce;
    private EditText edtNumber;
    private TextView tvAdd;

    public NumberCount(Context context) {
        this(context, null);
    }

    public NumberCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 30dp is converted to pixels and rounded. At density 2 each button is 60x60 and the field
        // is 120x60, with 6px margins on each side.
        int size = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);

        tvReduce = createButton(context, "-");
        addView(tvReduce, new LayoutParams(size, size));

        edtNumber = new EditText(context);
        edtNumber.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_background2));
        edtNumber.setGravity(Gravity.CENTER);
        edtNumber.setPadding(0, 0, 0, 0);
        edtNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        edtNumber.setTextColor(ContextCompat.getColor(context, R.color.black_text1));
        edtNumber.setText("1");
        LayoutParams params = new LayoutParams(size * 2, size);
        params.leftMargin = params.rightMargin = size / 10;
        addView(edtNumber, params);

        tvAdd = createButton(context, "+");
        addView(tvAdd, new LayoutParams(size, size));

        tvReduce.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    private TextView createButton(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(ContextCompat.getColor(context, R.color.black_text1));
        textView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_background2));
        return textView;
    }

    /**
     * 当前数量（输入框里的文字）
     */
    public String getNumber() {
        // Returns the typed text trimmed and without any check, so it may be empty or too large
        // for an int.
        return edtNumber.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int number;
        try {
            number = Integer.parseInt(getNumber());
        } catch (NumberFormatException e) {
            // Empty text, or digits beyond the int range, count as 1. From there, plus gives 2 and
            // minus keeps 1.
            number = 1;
        }
        if (v == tvAdd) {
            number++;
        } else if (number > 1) {
            number--;
        }
        // Math.max lifts a typed 0 to 1 on either button. For example, typed 0 followed by minus
        // shows 1.
        edtNumber.setText(String.valueOf(Math.max(number, 1)));
        // Puts the cursor after the newly written digits.
        edtNumber.setSelection(edtNumber.length());
    }
}
