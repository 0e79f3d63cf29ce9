/*
 * Shows a full-screen result tip for a scanned code from popu_qrcode_tip, with one button whose
 * text and action both follow the error flag passed to the constructor. The flag is kept in
 * isError so that onClick takes the same branch that chose the text. The popup closes itself after
 * the callback runs.
 */
package com.zalsalia.qianzhou.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.PhotoCommon;

public class QRCodeTipPopu implements View.OnClickListener {

    MyPopu myPopu;
    TextView qrcode_confirm, qrcode_msg_tip;
    /**
     * 上下文
     */
    Context ctx;

    /**
     * 接口
     */
    IQRCodeInter iQRCodeInter;

    /**
     * This is fixed at construction and selects both the message template and which IQRCodeInter
     * method the button calls.
     */
    boolean isError;

    public QRCodeTipPopu(Context context, String s, boolean error, IQRCodeInter iQRCodeInter) {
        myPopu = new MyPopu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.popu_qrcode_tip);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.ctx = context;
        this.iQRCodeInter = iQRCodeInter;
        isError = error;
        qrcode_confirm = myPopu.getTextView(R.id.qrcode_confirm);
        qrcode_msg_tip = myPopu.getTextView(R.id.qrcode_msg_tip);
        // When the flag is true, the qrcode_success template is formatted with s and the button is
        // labelled photo_upload. When it is false, the qrcode_error template and the rescan label
        // are used. String.format puts s where the template's format specifier is.
        if (isError) {
            s = String.format(context.getString(R.string.qrcode_success), s);
            qrcode_msg_tip.setText(s);
            qrcode_confirm.setText(context.getResources().getString(R.string.photo_upload));
        } else {
            s = String.format(context.getString(R.string.qrcode_error), s);
            qrcode_msg_tip.setText(s);
            qrcode_confirm.setText(context.getResources().getString(R.string.rescan));
        }
        qrcode_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.qrcode_confirm:
                // This follows the same flag as the constructor, so a button labelled photo_upload
                // calls upload and a button labelled rescan calls rescan.
                if (isError) {
                    iQRCodeInter.upload();
                } else {
                    iQRCodeInter.rescan();
                }
                // Dismiss runs after either callback, so the popup is gone whichever path is
                // taken.
                myPopu.dismiss();
                break;
        }
    }

    /**
     * QRCode弹框实现接口
     */
    public interface IQRCodeInter {
        void upload();

        void rescan();
    }

}
