/*
 * Prompts for a name under a caller-supplied title, optionally starting from an existing value,
 * and passes the trimmed, non-empty result to IUpdateDialog. Confirm leaves the dialog open, so
 * the callback must dismiss it. Cancel closes it without notifying anyone. An empty entry shows a
 * toast and keeps the dialog open.
 */
package com.zalsalia.qianzhou.photo.dialog;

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
import com.zalsalia.qianzhou.utils.ToastUtil;

public class PhotoUpdateDialog extends Dialog implements View.OnClickListener {


    Context mContext;
    IUpdateDialog iFolderDialog;
    Button mBtnConfirm;
    Button mBtnCancel;
    EditText folder_et_name;

    String title;
    String folderName;
    TextView dialog_title;

    public PhotoUpdateDialog(Context context,String title,String folderName,IUpdateDialog iFolderDialog) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
        this.iFolderDialog = iFolderDialog;
        this.title =  title;
        this.folderName = folderName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_dialog);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        folder_et_name = (EditText) findViewById(R.id.folder_et_name);
        dialog_title.setText(title);
        // Null means no starting text. Otherwise the cursor is placed after the existing name so
        // edits append.
        if(folderName != null){
            folder_et_name.setText(folderName);
            folder_et_name.setSelection(folderName.length());
        }


        // Clearing FLAG_ALT_FOCUSABLE_IM keeps the window able to show the soft keyboard for the
        // name field.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Back presses and outside touches are ignored; only the buttons act.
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
                // Cancelling closes without a callback, so the listener never learns about it.
                dismiss();
                break;
            case R.id.btn_confirm:
                // Trimming makes a name of only spaces count as empty, so it is rejected.
                String et_name = folder_et_name.getText().toString().trim();
                //名称为空则提示并不提交
                if (TextUtils.isEmpty(et_name)) {
                    ToastUtil.showToast(mContext.getResources().getString(R.string.rename_tips));
                    return;
                }
                iFolderDialog.onConfirm(et_name);
                break;
        }
    }


    /**
     * onConfirm always receives a trimmed, non-empty name.
     */
    public interface IUpdateDialog {
        void onConfirm(String folderName);
    }

}
