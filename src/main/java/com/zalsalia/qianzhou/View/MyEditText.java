/*
 * EditText that moves the caret to the end of the text after every selection change and swallows a
 * press that comes within 500 ms of the previous one.
 */
package com.zalsalia.qianzhou.View;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyEditText extends AppCompatEditText {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终保持在文本末尾
        setSelection(getText().length());
    }

    /**
     * Time of the last ACTION_DOWN in ms; it starts at 0, so the first press is never swallowed.
     */
    private long lastTime = 0l;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取当前按下的时间
                long currentTime = System.currentTimeMillis();
                // 两次按下的间隔时间
                long timeD = currentTime - lastTime;
                // For presses at 1000 and 1300 ms the gap is 300, so the second press never
                // reaches the superclass. lastTime still moves to 1300, so a third press at 1700
                // is swallowed as well.
                if (timeD < 500) {
                    lastTime = currentTime;
                    // 禁用双击事件
                    return true;
                }
                lastTime = currentTime;
                break;
        }
        return super.onTouchEvent(event);
    }
}
