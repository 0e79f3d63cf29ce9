/*
 * Shows a full-screen message popup with the given text and closes it when the confirm text is
 * tapped. The constructor shows the window first, then looks up its views, fills in the message
 * and registers itself as the click listener.
 */
package com.zalsalia.qianzhou.photo.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;

public class NotOpenPopu implements View.OnClickListener {
    MyPopu myPopu;
    Context ctx;
    TextView popu_confirm,popu_msg;
    public NotOpenPopu(Context context,String msg) {
        myPopu = new MyPopu(context, -1, -1, R.layout.msg_tip_popu);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);//这里也可以自定义PopupWindow的显示
        ctx = context;

        popu_confirm=myPopu.getTextView(R.id.popu_confirm);
        popu_msg=myPopu.getTextView(R.id.popu_msg);
        popu_msg.setText(msg);
        popu_confirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Returns early whenever PhotoCommon.isFastClick() reports true, so such a tap does
        // nothing.
        if (PhotoCommon.isFastClick()) return;
        switch (view.getId()) {
            case R.id.popu_confirm:
                myPopu.dismiss();
                break;

        }
    }

}
