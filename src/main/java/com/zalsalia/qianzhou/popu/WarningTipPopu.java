/*
 * Shows a full-screen notice from popu_warning_tips with one button, in one of two forms chosen by
 * the constructor. The one-argument form fills warning_msg2 with a fixed string followed by
 * animated dots, and the three-argument form shows the caller's text. Whether iWarningTip was set
 * decides what onClick does.
 */
package com.zalsalia.qianzhou.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.views.JumpingBeans;

/**
 * Notice popup. Without a callback the warning_back button closes it; with one it calls it.
 */
public class WarningTipPopu implements View.OnClickListener {

    MyPopu myPopu;
    Button warning_back;

    /**
     * 上下文
     */
    Context ctx;
    IWarningTip iWarningTip;

    /**
     * iWarningTip stays null in this form, so the button closes the popup itself.
     */
    public WarningTipPopu(Context context) {
        myPopu = new MyPopu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.popu_warning_tips);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        TextView warning_msg2 = myPopu.getTextView(R.id.warning_msg2);
        warning_msg2.setText(context.getResources().getString(R.string.no_warning_msg2));
        // JumpingBeans is applied after setText, so the animated dots follow the fixed message.
        JumpingBeans.with(warning_msg2)
                .appendJumpingDots()
                .build();
        warning_back = myPopu.getButton(R.id.warning_back);
        warning_back.setOnClickListener(this);
    }

    /**
     * Shows msg; the button then calls iWarningTip.onConfirm instead of closing, so the callback
     * closes it with onDismiss.
     */
    public WarningTipPopu(Context context, String msg, IWarningTip iWarningTip) {
        myPopu = new MyPopu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.popu_warning_tips);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        // This form adds no dots. If a null callback is passed here, the button closes the popup
        // just as in the first form.
        myPopu.getTextView(R.id.warning_msg2).setText(msg);
        this.iWarningTip = iWarningTip;
        warning_back = myPopu.getButton(R.id.warning_back);
        warning_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click for which PhotoCommon.isFastClick returns true is dropped before the callback
        // check.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.warning_back:
                if (iWarningTip != null) {
                    iWarningTip.onConfirm();
                    break;
                }
                myPopu.dismiss();
                break;
        }
    }

    /**
     * Callers of the three-argument form need this, because with a callback set a click never
     * closes the popup.
     */
    public void onDismiss() {
        myPopu.dismiss();
    }

    public interface IWarningTip {
        void onConfirm();
    }
}
