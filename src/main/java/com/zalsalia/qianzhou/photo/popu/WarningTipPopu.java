/*
 * Shows a full-screen popup with a message and one confirm button as soon as it is constructed.
 * Confirm calls IWarningTip.onConfirm unless PhotoCommon.isFastClick flags the tap; the popup
 * stays open until the caller calls onDismiss.
 */
package com.zalsalia.qianzhou.photo.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;

public class WarningTipPopu implements View.OnClickListener {
    Context ctx;
    MyPopu myPopu;
    IWarningTip iWarningTip;
    TextView popu_confirm;
    TextView popu_msg;

    public WarningTipPopu(Context ctx, String msg, IWarningTip iWarningTip) {
        myPopu = new MyPopu(ctx, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, R.layout.warning_tips_popu);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.ctx = ctx;
        this.iWarningTip = iWarningTip;
        popu_confirm = myPopu.getTextView(R.id.popu_confirm);
        popu_msg = myPopu.getTextView(R.id.popu_msg);
        popu_msg.setText(msg);
        popu_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Flagged fast taps are ignored before the button is identified.
        if(PhotoCommon.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.popu_confirm:
                iWarningTip.onConfirm();
                break;
            default:
                break;
        }
    }

    public void onDismiss(){
        myPopu.dismiss();
    }
    public interface IWarningTip {
        void onConfirm();
    }
}
