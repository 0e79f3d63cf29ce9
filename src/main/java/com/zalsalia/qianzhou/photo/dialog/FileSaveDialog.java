/*
 * Asks the user to name a photo before it is saved, starting the name field with the bean's
 * existing name. When the bean has no file id, a spinner built from the given folders appears, and
 * its listener records the chosen position in parent_index. Confirm hands the entered or generated
 * name and that index to IFileDialog and leaves the dialog open, so the callback decides when to
 * close it. Cancel notifies the callback and then dismisses.
 */
package com.zalsalia.qianzhou.photo.dialog;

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
import com.zalsalia.qianzhou.photo.adapter.PhotoSpinnerAdapter;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FileSaveDialog extends AlertDialog implements View.OnClickListener {

    Context mContext;
    IFileDialog iFileDialog;
    Button mBtnConfirm;
    Button mBtnCancel;
    EditText file_et_name;
    View save_view;
    Spinner spinner;
    TextView dialog_title;

    LinearLayout linear_spinner;
    //spinner 显示文件夹
    PhotoSpinnerAdapter mPhotoSpinnerAdapter;

    //传入与传出
    List<PhotoFolderBean> mFolderList;
    PhotoFileBean mBean;
    //默认照片分类
    int parent_index = -1;


    public FileSaveDialog(Context context, List<PhotoFolderBean> mFolderList, PhotoFileBean mBean, IFileDialog iFileDialog) {
        super(context);
        this.mContext = context;
        this.iFileDialog = iFileDialog;

        this.mFolderList = mFolderList;
        this.mBean = mBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_save_dialog);
        linear_spinner = (LinearLayout) findViewById(R.id.linear_spinner);
        save_view = findViewById(R.id.save_view);
        spinner = (Spinner) findViewById(R.id.spinner);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        file_et_name = (EditText) findViewById(R.id.file_et_name);

        String file_name = mBean.getFile_name();
        // The cursor goes after a prefilled name so typing appends to it rather than replacing it.
        if (!TextUtils.isEmpty(file_name)) {
            file_et_name.setText(file_name);
            file_et_name.setSelection(file_name.length());
        }

        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text field, which
        // keeps the soft keyboard away. Clearing it lets the EditText from the custom layout raise
        // the keyboard.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Back presses and outside touches cannot close the dialog, so only the two buttons end
        // it.
        setCancelable(false);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);


        // A bean without a file id is handled as a new file that still needs a folder. An existing
        // file hides the picker, and parent_index stays -1.
        if (TextUtils.isEmpty(mBean.getFile_id())) {
            linear_spinner.setVisibility(View.VISIBLE);
            save_view.setVisibility(View.VISIBLE);
            //文件夹选择
            int size = mFolderList.size();
            // Names are copied in list order, so a spinner position is also an index into
            // mFolderList.
            String[] spinnerName = new String[size];
            for (int i = 0; i < size; i++) {
                spinnerName[i] = mFolderList.get(i).getFolder_name();
            }
            mPhotoSpinnerAdapter = new PhotoSpinnerAdapter(mContext, spinnerName);
            spinner.setAdapter(mPhotoSpinnerAdapter);
            spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        } else {
            linear_spinner.setVisibility(View.GONE);
            save_view.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                iFileDialog.onCancel();
                dismiss();
                break;
            case R.id.btn_confirm:
                // Trimming makes an entry of only spaces count as empty, so it falls back to the
                // generated name.
                String et_name = file_et_name.getText().toString().trim();
                if (TextUtils.isEmpty(et_name)) {
                    // The fallback name is hour, minute and second in UTC+8, joined without zero
                    // padding. For example, 14:05:09 gives "1459", then "_qz" is appended.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    String calendar_name = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
                            + String.valueOf(calendar.get(Calendar.MINUTE)) + String.valueOf(calendar.get(Calendar.SECOND));
                    //防止用户输入了空格、
                    et_name = calendar_name + "_qz";
                }
                // The name passed here is never empty, whether typed or generated.
                iFileDialog.onConfirm(et_name, parent_index);
                break;
        }
    }

    /**
     * 监听文件夹选择
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight onto mFolderList because the adapter was built from it in
            // the same order.
            parent_index = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * onConfirm gets the final name and a folder index or -1. onCancel fires just before the
     * dialog closes itself.
     */
    public interface IFileDialog {
        void onConfirm(String name, int folder_index);

        void onCancel();
    }

}
