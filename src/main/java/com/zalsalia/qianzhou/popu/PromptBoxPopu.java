/*
 * Shows a full-screen confirm/cancel prompt from the popu_reminder layout as soon as it is
 * constructed, with the given text placed in tv_msg. Both buttons report to the IReminder callback
 * through onClick, and neither closes the popup, so the caller ends it with onDismiss.
 */
package com.zalsalia.qianzhou.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.PhotoCommon;

public class PromptBoxPopu implements View.OnClickListener {

    MyPopu myPopu;
    TextView tv_msg;
    /**
     * 上下文
     */
    Context ctx;

    /**
     * 接口
     */
    IReminder iIReminder;

    TextView btn_confirm, btn_cancel;

    public PromptBoxPopu(Context context, String s, IReminder iIReminder) {
        myPopu = new MyPopu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.popu_reminder);
        // The popup is anchored to its own content view and centred with zero offsets, so it is on
        // screen before the views below are looked up and wired.
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.ctx = context;
        this.iIReminder = iIReminder;
        btn_confirm = myPopu.getButton(R.id.btn_confirm);
        btn_cancel = myPopu.getButton(R.id.btn_cancel);
        tv_msg = myPopu.getTextView(R.id.tv_msg);
        tv_msg.setText(s);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click for which PhotoCommon.isFastClick returns true is dropped before it reaches any
        // callback.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        // Neither branch dismisses the popup; the callback decides whether to call onDismiss.
        switch (v.getId()) {
            case R.id.btn_confirm:
                iIReminder.confirm();
                break;
            case R.id.btn_cancel:
                iIReminder.cancel();
                break;
        }
    }

    /**
     * 当前弹框不显示的时候调用
     */
    public void onDismiss() {
        myPopu.dismiss();
    }

    public interface IReminder {
        void confirm();

        void cancel();
    }

}
