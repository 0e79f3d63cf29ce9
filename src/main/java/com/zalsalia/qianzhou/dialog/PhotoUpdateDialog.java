/*
 * Asks for a new name under a given title, with optional prefilled text, and passes the trimmed,
 * non-empty result to IUpdateDialog.onConfirm. Cancel closes without a callback, and confirm
 * leaves the dialog open.
 */
package com.zalsalia.qianzhou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.ToastUtils;

/**
 * 重命名对话框
 */
public class PhotoUpdateDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    IUpdateDialog iFolderDialog;
    String title;
    String folderName;
    TextView dialog_title;
    EditText folder_et_name;
    Button mBtnCancel;
    Button mBtnConfirm;

    public PhotoUpdateDialog(Context context, String title, String folderName, IUpdateDialog iFolderDialog) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
        this.iFolderDialog = iFolderDialog;
        this.title = title;
        this.folderName = folderName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_edit);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        folder_et_name = (EditText) findViewById(R.id.folder_et_name);
        dialog_title.setText(title);
        if (folderName != null) {
            folder_et_name.setText(folderName);
            // Places the cursor at the end of the prefilled name.
            folder_et_name.setSelection(folderName.length());
        }
        // Clearing this flag lets the window take text input, so the soft keyboard can open for
        // folder_et_name.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Not cancelable, so the two buttons are the only way out.
        this.setCancelable(false);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                // Cancel closes the dialog without notifying the callback.
                this.dismiss();
            }
            break;
            case R.id.btn_confirm: {
                String folder_name = folder_et_name.getText().toString().trim();
                // A blank or all-space name shows a tip and keeps the dialog open; nothing is
                // passed on.
                if (TextUtils.isEmpty(folder_name)) {
                    ToastUtils.showToast(mContext.getResources().getString(R.string.rename_tips));
                    return;
                }
                // The dialog is not dismissed here and stays open after confirming.
                iFolderDialog.onConfirm(folder_name);
            }
            break;
        }

    }

    public interface IUpdateDialog {
        /**
         * 确认按钮
         */
        void onConfirm(String conter);
    }

}
