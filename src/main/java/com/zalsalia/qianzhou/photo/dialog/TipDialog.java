/*
 * Shows a confirm/cancel prompt with a given title near the bottom of the screen and forwards each
 * button press to ITipDialog. Neither button closes the dialog, and back or outside touches cannot
 * cancel it. The caller therefore closes it through onDismiss, typically from inside its
 * callbacks.
 */
package com.zalsalia.qianzhou.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;

public class TipDialog extends Dialog implements View.OnClickListener {


    Context mContext;
    ITipDialog iTipDialog;
    Button mBtnConfirm;
    Button mBtnCancel;
    TextView dialog_title;
    String title;

    public TipDialog(Context context, String title, ITipDialog iTipDialog) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
        this.iTipDialog = iTipDialog;
        this.title =  title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tip_dialog);
        Window window = getWindow();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 90% of the display; for example, 1080 px gives 972.
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        configWindow(getWindow(), lp);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        dialog_title.setText(title);

        // Back presses and outside touches cannot dismiss it.
        setCancelable(false);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel only notifies the listener; the dialog stays visible until onDismiss is
                // called.
                iTipDialog.onCancel();
                break;
            case R.id.btn_confirm:
                iTipDialog.onConfirm();
                break;
        }
    }

    /**
     * The vertical margin is a fraction of the screen height, so 0.04 lifts the dialog 4% off the
     * bottom.
     */
    private void configWindow(Window window, WindowManager.LayoutParams wl) {
        wl.gravity = Gravity.BOTTOM;
        wl.horizontalMargin = 0;
        wl.verticalMargin = 0.04f;
    }

    public interface ITipDialog {
        void onConfirm();
        void onCancel();
    }

    /**
     * A plain public method callers use to close the dialog, not a framework lifecycle hook.
     */
    public void onDismiss(){
        dismiss();
    }

}
