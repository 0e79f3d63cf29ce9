/*
 * An edit text that keeps the cursor pinned after the last character and swallows any touch press
 * arriving within 500 ms of the previous press.
 */
package com.zalsalia.qianzhou.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyEditText extends AppCompatEditText {

    /**
     * Time in milliseconds of the last ACTION_DOWN seen, whether or not it was passed on; starts
     * at 0 so the first press is never swallowed.
     */
    private long lastTime = 0;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        //光标的位置一直在末尾
        Editable text = getText();
        // Any selection the user or code makes is moved back to the end, so editing only ever
        // happens at the end of the text.
        setSelection(text.length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //500毫秒内重复按下
            long currentTime = System.currentTimeMillis();
            // Example: presses at 0, 300 and 700 ms; 300 is swallowed (300 < 500) and 700 is
            // swallowed too (400 < 500), since lastTime moves on every press.
            if (currentTime - lastTime < 500) {
                //直接消费了事件
                lastTime = currentTime;
                return true;
            }
            lastTime = currentTime;
        }
        return super.onTouchEvent(event);
    }


}
