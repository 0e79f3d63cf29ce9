/*
 * Shows a name-and-folder prompt for saving a photo file and hands the chosen name and folder
 * position back through IFileDialog. onCreate pre-fills the name from the bean. Only when the bean
 * has no file id does it fill a spinner with the folder names and preselect the entry whose id
 * equals folderId. The spinner listener keeps parent_index current. onClick reads parent_index
 * together with the trimmed name, substituting a time-based name when the field is blank.
 */
package com.zalsalia.qianzhou.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.adapter.PhotoSpinnerAdapter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PhotoCommon;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 文件命名及存放文件夹对话框
 */
public class FileSaveDialog extends AlertDialog implements View.OnClickListener {

    TextView dialog_title;
    LinearLayout linear_spinner;
    View save_view;
    Spinner spinner;
    Button mBtnCancel;

    Button mBtnConfirm;
    EditText file_et_name;
    /**
     * Position in mFolderList of the chosen folder. It starts at 0, so the first folder is used
     * when folderId is empty or matches nothing, and it stays 0 when the picker is hidden.
     */
    int parent_index = 0;
    Context mContext;
    List<PhotoFolderBean> mFolderList;
    String folderId;
    PhotoFileBean mBean;
    IFileDialog iFileDialog;
    PhotoSpinnerAdapter mPhotoSpinnerAdapter;

    public FileSaveDialog(Context context, String folderId, List<PhotoFolderBean> mFolderList, PhotoFileBean mBean, FileSaveDialog.IFileDialog iFileDialog) {
        super(context);
        this.mContext = context;
        this.folderId = folderId;
        this.iFileDialog = iFileDialog;
        this.mFolderList = mFolderList;
        this.mBean = mBean;
    }

    /**
     * Callbacks to the caller: onConfirm receives the final name and the folder position, and
     * onCancel runs just before the dialog closes.
     */
    public interface IFileDialog {
        void onConfirm(String str, int index);

        void onCancel();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_save);
        linear_spinner = findViewById(R.id.linear_spinner);
        save_view = findViewById(R.id.save_view);
        spinner = findViewById(R.id.spinner);
        dialog_title = findViewById(R.id.dialog_title);
        file_et_name = findViewById(R.id.file_et_name);
        String file_name = mBean.getFile_name();
        if (!TextUtils.isEmpty(file_name)) {
            file_et_name.setText(file_name);
            file_et_name.setSelection(file_name.length());
        }
        // AlertDialog sets this flag when its content has no text field of its own, which keeps
        // the soft keyboard from opening; clearing it lets the keyboard reach file_et_name.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The back key and outside touches do nothing, so the dialog ends only through its
        // buttons.
        this.setCancelable(false);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);

        // A bean that already has a file id only gets its name edited, so the folder picker and
        // its divider view are hidden.
        if (!TextUtils.isEmpty(mBean.getFile_id())) {
            linear_spinner.setVisibility(View.GONE);
            save_view.setVisibility(View.GONE);
        } else {
            linear_spinner.setVisibility(View.VISIBLE);
            save_view.setVisibility(View.VISIBLE);
            int size = mFolderList.size();
            // Names are stored in list order, so a spinner position maps straight back to an index
            // in mFolderList.
            String[] sexArray = new String[size];
            for (int i = 0; i < size; i++) {
                PhotoFolderBean bean = mFolderList.get(i);
                sexArray[i] = bean.getFolder_name();
                // When several folders share folderId, the last match wins, since the loop keeps
                // overwriting parent_index.
                if (!TextUtils.isEmpty(folderId)) {

                    if (folderId.equals(bean.getFolder_id())) {
                        parent_index = i;
                    }

                }

            }
            LogUtils.log("FileSaveDialog----------------------parent_index:" + parent_index);
            //适配器
            mPhotoSpinnerAdapter = new PhotoSpinnerAdapter(mContext, sexArray);
            spinner.setAdapter(mPhotoSpinnerAdapter);
            spinner.setSelection(parent_index, true);
            //设置监听事件
            spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        }


    }


    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Records the user's pick; onClick reads it later, so no other selection state is
            // kept.
            parent_index = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    @Override
    public void onClick(View v) {
        // A click that PhotoCommon.isFastClick flags is dropped entirely, for both buttons.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancel: {
                iFileDialog.onCancel();
                this.dismiss();
            }
            break;
            case R.id.btn_confirm: {

                String user_name = file_et_name.getText().toString().trim();
                if (TextUtils.isEmpty(user_name)) {
                    //用当前时间命名
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    String time = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + String.valueOf(calendar.get(Calendar.MINUTE)) + String.valueOf(calendar.get(Calendar.SECOND)) + "_qz";
                    user_name = time;
                }

                // Unlike cancel, this branch does not dismiss the dialog itself.
                iFileDialog.onConfirm(user_name, parent_index);
            }
            break;
        }

    }


}
