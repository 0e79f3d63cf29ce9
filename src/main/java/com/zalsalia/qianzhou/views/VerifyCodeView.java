/*
 * A six-box code entry field: one transparent EditText lies over a row of six bordered TextViews.
 * The EditText takes all the typing and touches. After every text change, a TextWatcher copies the
 * characters into the boxes and then reports to the listener, if one is set. getEditContent and
 * clearText work through the same EditText, so clearing the field also empties the boxes and
 * notifies the listener.
 */
package com.zalsalia.qianzhou.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry for a 6-digit SMS code: a row of boxes, one digit each, over an invisible EditText that
 * takes the typing. When the sixth digit is typed the listener gets inputComplete(true): the code
 * is checked by the server that receives it, not here. Removing a digit gives invalidContent.
 */
public class VerifyCodeView extends FrameLayout {
    /**
     * Sets both how many boxes are built and the LengthFilter cap, so the text can never be longer
     * than the number of boxes.
     */
    private static final int COUNT = 6;

    private final EditText editText;
    /**
     * Box i shows character i of the EditText's text, and is empty once the text is shorter than i
     * + 1.
     */
    private final TextView[] boxes = new TextView[COUNT];
    /**
     * May be null. The boxes are still redrawn without a listener; only the callbacks are skipped.
     */
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to pixels. At density 2.0 a box is 96 px tall with 8 px side margins. The
        // stroke is (int) density, so density 1.5 gives a 1 px border.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke((int) density, Color.GRAY);
            box.setBackground(border);
            // A width of 0 with weight 1 shares the row's width equally among the six boxes, after
            // the margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        // The row is added before the EditText, so the EditText is drawn on top and receives the
        // touches. It stays invisible because it has no background, transparent text and no
        // cursor.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Pasting eight digits keeps the first six, which is why s.length() in the watcher never
        // exceeds COUNT.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every box is rewritten on each change, not just the one edited, so deleting from
                // the middle shifts the later digits left.
                for (int i = 0; i < COUNT; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (inputCompleteListener == null) {
                    return;
                }
                // Only a length of exactly COUNT counts as complete. Every other length, including
                // 1 to 5 digits while typing and 0 after clearText, calls invalidContent.
                if (s.length() == COUNT) {
                    inputCompleteListener.inputComplete(true);
                } else {
                    inputCompleteListener.invalidContent();
                }
            }
        });
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Returns whatever has been typed so far, which may be shorter than six digits or empty.
     */
    public String getEditContent() {
        return editText.getText().toString();
    }

    /**
     * Goes through the watcher, so the boxes are emptied and a set listener receives
     * invalidContent.
     */
    public void clearText() {
        editText.setText("");
    }

    /**
     * From this view, inputComplete is only ever called with true.
     */
    public interface InputCompleteListener {
        void inputComplete(boolean isVerification);

        void invalidContent();
    }
}
