/*
 * Builds a loading dialog from the dialog_loading layout with a message and keeps its message
 * TextView in a static field, so changeMessage can update the text of the most recently created
 * dialog.
 */
package com.zalsalia.qianzhou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;

public class LoadingDialogUtil {
    /**
     * Overwritten by each createBigLoadingDialog call, so earlier dialogs stop receiving updates.
     */
    private static TextView tvMessage;

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createBigLoadingDialog(Context context, String msg) {

        LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);// 得到加载view
        tvMessage = v.findViewById(R.id.tv_message);
        if (null != tvMessage) {
            tvMessage.setText(msg);// 设置加载信息
        }

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setContentView(v);// 设置布局
        return loadingDialog;

    }

    /**
     * Must follow createBigLoadingDialog; before that the field is null and this call throws.
     */
    public static void changeMessage(String msg) {
        tvMessage.setText(msg);
    }
}
