/*
 * Shows a full-window warning popup with a message and a bind control. Tapping bind calls
 * IDWarningInter.bindQZID and then closes the popup, while the back button only closes it; the
 * popup is displayed from inside the constructor.
 */
package com.zalsalia.qianzhou.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.PhotoCommon;

public class IDWarningPopu implements View.OnClickListener{
    MyPopu myPopu;
    Context ctx;

    Button popu_back;
    TextView popu_msg,bind_id;
    IDWarningInter iDWarningInter;

    public IDWarningPopu(Context context, String msg, IDWarningInter iDWarningInter){
        myPopu = new MyPopu(context,-1,-1,R.layout.popu_id_tip);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER,0,0);
        this.ctx = context;
        this.iDWarningInter = iDWarningInter;

        popu_back = myPopu.getButton(R.id.popu_back);
        popu_msg = myPopu.getTextView(R.id.popu_msg);
        bind_id = myPopu.getTextView(R.id.bind_id);

        popu_msg.setText(msg);

        popu_back.setOnClickListener(this);
        bind_id.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that PhotoCommon.isFastClick reports are dropped, so a double tap does not
        // invoke bindQZID twice.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.popu_back:
                myPopu.dismiss();
                break;
            case R.id.bind_id:
                // bindQZID runs before dismiss, so the popup is still on screen during the
                // callback.
                iDWarningInter.bindQZID();
                myPopu.dismiss();
                break;
        }
    }
    public interface IDWarningInter{
        void bindQZID();
    }
}
