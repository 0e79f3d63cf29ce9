/*
 * Shows a title message with two buttons in a bottom window 90% of the display wide, and forwards
 * each press to ITipDialog. The dialog cannot be cancelled, and neither button closes it, so it
 * stays up until onDismiss or dismiss is called.
 */
package com.zalsalia.qianzhou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;

/**
 * 提示框
 */
public class TipDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    ITipDialog iTipDialog;
    String title;
    TextView dialog_title;
    Button mBtnCancel;
    Button mBtnConfirm;

    public TipDialog(Context ctx, String title, ITipDialog iTipDialog) {
        super(ctx, R.style.custom_dialog);
        this.mContext = ctx;
        this.iTipDialog = iTipDialog;
        this.title = title;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        Window window = getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = window.getAttributes();
        Display d = m.getDefaultDisplay();
        p.width = (int) (d.getWidth() * 0.9);
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        configWindow(this.getWindow(), p);
        dialog_title = findViewById(R.id.dialog_title);
        dialog_title.setText(title);
        // The back key and outside touches are ignored.
        setCancelable(false);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    public interface ITipDialog {

        /**
         * 确认按钮
         */
        void onConfirm();
        void onCancel();
    }


    @Override
    public void onClick(View v) {
        // Each button only calls its callback. The dialog stays shown regardless of which one is
        // pressed.
        switch (v.getId()) {
            case R.id.btn_cancel: {
                iTipDialog.onCancel();
            }
            break;
            case R.id.btn_confirm: {
                iTipDialog.onConfirm();
            }
            break;
        }

    }

    /**
     * Sets bottom gravity, zero horizontal margin and a vertical margin of 0.04 on the params.
     */
    private void configWindow(Window dialogWindow, WindowManager.LayoutParams lp) {
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0f;
        lp.verticalMargin = 0.04f;
    }

    /**
     * A plain public method that closes the dialog; it is not a framework callback.
     */
    public void onDismiss() {
        this.dismiss();
    }

}
