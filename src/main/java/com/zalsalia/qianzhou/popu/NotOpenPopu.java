/*
 * Shows a full-window notice popup with an optional message and a single back button that closes
 * it; it has no callback, so it only informs the user.
 */
package com.zalsalia.qianzhou.popu;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.PhotoCommon;

public class NotOpenPopu implements View.OnClickListener{
    MyPopu myPopu;
    Context ctx;

    Button popu_back;
    TextView popu_msg;

    public NotOpenPopu(Context context, String msg){
        myPopu = new MyPopu(context,-1,-1,R.layout.popu_msg_tip);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER,0,0);
        this.ctx = context;

        popu_back = myPopu.getButton(R.id.popu_back);
        popu_msg = myPopu.getTextView(R.id.popu_msg);
        // A null or empty msg hides the message view entirely instead of leaving a blank line; the
        // explicit VISIBLE in the other branch restores it if the layout starts it hidden.
        if(TextUtils.isEmpty(msg)) {
            popu_msg.setVisibility(View.GONE);
        }else {
            popu_msg.setText(msg);
            popu_msg.setVisibility(View.VISIBLE);
        }
        popu_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.popu_back:
                myPopu.dismiss();
                break;
        }
    }
}
