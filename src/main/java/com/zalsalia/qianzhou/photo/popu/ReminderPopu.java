/*
 * Shows a full-screen confirm/cancel popup with the given message as soon as it is constructed and
 * forwards each button to IReminder. Neither button closes it; dismissal is left to the callbacks
 * through onDismiss.
 */
package com.zalsalia.qianzhou.photo.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;

public class ReminderPopu implements View.OnClickListener {
    Context ctx;
    MyPopu myPopu;
    IReminder iIReminder;
    TextView btn_confirm;
    TextView btn_cancel;
    TextView tv_msg;

    public ReminderPopu(Context ctx, String msg, IReminder iIReminder) {
        myPopu = new MyPopu(ctx, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.reminder_popu);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.ctx = ctx;
        this.iIReminder = iIReminder;
        btn_confirm = myPopu.getButton(R.id.btn_confirm);
        btn_cancel = myPopu.getButton(R.id.btn_cancel);
        tv_msg = myPopu.getTextView(R.id.tv_msg);
        tv_msg.setText(msg);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }


    public interface IReminder {
        void confirm();

        void cancel();
    }

    @Override
    public void onClick(View v) {
        // A click that PhotoCommon.isFastClick flags is dropped before the button is identified,
        // so neither callback runs for it.
        if(PhotoCommon.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                iIReminder.confirm();
                break;
            case R.id.btn_cancel:
                iIReminder.cancel();
                break;
            default:
                break;
        }
    }

    public void onDismiss() {
        myPopu.dismiss();
    }
}
