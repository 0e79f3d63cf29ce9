/*
 * Shows a full-window confirmation popup with a message, a back button and a confirm control, and
 * reports confirmation through the IConfirmPopu callback. The popup appears as soon as the
 * constructor runs, so creating the object is all a caller needs to do.
 */
package com.zalsalia.qianzhou.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.PhotoCommon;

public class ConfirmPopu implements View.OnClickListener{
    MyPopu myPopu;
    Context ctx;

    Button confirm_back;
    TextView confirm_msg,tv_confirm;
    IConfirmPopu iConfirmPopu;

    public ConfirmPopu(Context context, String msg, IConfirmPopu iConfirmPopu){
        // Width and height of -1 are MATCH_PARENT, so the popup covers the whole window.
        myPopu = new MyPopu(context,-1,-1,R.layout.popu_confirm);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER,0,0);
        this.ctx = context;
        this.iConfirmPopu = iConfirmPopu;

        confirm_back = myPopu.getButton(R.id.confirm_back);
        confirm_msg = myPopu.getTextView(R.id.confirm_msg);
        tv_confirm = myPopu.getTextView(R.id.tv_confirm);

        confirm_msg.setText(msg);

        confirm_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()){
            //取消按钮
            case R.id.confirm_back:
                myPopu.dismiss();
                break;
            //确认按钮
            case R.id.tv_confirm:
                    // The callback runs before dismiss, so the popup is still showing while the
                    // caller reacts; if confirm() throws, dismiss is not reached.
                    iConfirmPopu.confirm();
                    myPopu.dismiss();
                break;
        }
    }
    public interface IConfirmPopu{
        void confirm();
    }
}
