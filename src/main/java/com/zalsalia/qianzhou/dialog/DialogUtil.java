/*
 * Static factories that wrap a caller-supplied view in a plain android.app.Dialog, each fixing the
 * style, size and cancel behaviour for one layout pattern. Sizes come from the display metrics,
 * ViewUtil, StatusBarUtil or GlobalConfiguration, depending on the method. None of them calls
 * show, so the caller shows the returned dialog and is responsible for dismissing it.
 */
package com.zalsalia.qianzhou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalsalia.qianzhou.MyApplication;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ViewUtil;

/**
 * 功能描述: 创建底部或中央弹出的对话框
 */

public class DialogUtil {
    /**
     * 显示弹出对话框，宽度铺满屏幕，高度根据view的大小
     */
    public static Dialog showDialogAtBottom(Context context, View view) {

        Dialog dialog = new Dialog(context, R.style.my_dialog);

        // Both the back key and touches outside the window cancel this dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lay = window.getAttributes();
        // x 0 keeps the window horizontally centred; y -20 shifts it 20 pixels from its
        // bottom-gravity position.
        lay.x = 0;
        lay.y = -20;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        lay.width = width;
        // measure(0, 0) passes the UNSPECIFIED spec with size 0 on both axes, so the view reports
        // its natural height, which becomes the window height.
        view.measure(0, 0);
        int height = view.getMeasuredHeight();
        lay.height = height;
        lay.alpha = 9.0f;
        window.setAttributes(lay);

        return dialog;
    }

    /**
     * 显示对话框，在屏幕中央显示，占屏幕宽度9/16
     */
    public static Dialog showDialogAtCenter(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.style_tipdialog);
        // Example: a screen width of 1080 gives 9 * 1080 / 16 = 607.5, rounded to 608 pixels; the
        // height follows the content.
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                Math.round(9 * ViewUtil.getScreenWidth() / 16f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 显示对话框，在屏幕中央显示，高度是屏幕减去两倍狀態欄高
     */
    public static Dialog showRectangleDialogAtCenter(Context context, View view) {
        // Example: a screen height of 1080 with a 60-pixel status bar gives 960; the width is then
        // 960 * 1.7777777 ≈ 1706.67, truncated to 1706, which makes a 16:9 box.
        int height = Math.round(ViewUtil.getScreenHeight() - 2 * StatusBarUtil.getStatusBarHeight(MyApplication.getApplication()));
        Dialog dialog = new Dialog(context, R.style.style_tipdialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                (int) (height * 1.7777777),
                height));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 显示对话框，在屏幕中央显示，两边缩减15像素，不可点击周边取消
     */
    public static Dialog showDialogAtCenter2(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.style_tipdialog);
        // Each dimension is 30 pixels smaller than the configured size. Neither outside touches
        // nor back cancel this dialog, so closing it depends on the caller calling dismiss.
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                GlobalConfiguration.width - 30,
                GlobalConfiguration.height - 30));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 显示对话框，在屏幕中央显示，宽高均为屏幕短边的70%（宽或高为600时铺满屏幕）
     */
    public static Dialog showDialogAtCenter3(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.style_tipdialog);

        int width = GlobalConfiguration.width;
        int height = GlobalConfiguration.height;
        // When either stored dimension is exactly 600, the full configured size is kept. Otherwise
        // both sides become 70% of the shorter edge: 1920 x 1200 gives (int)(1200 * 0.7) = 840, an
        // 840 x 840 square.
        if (!(GlobalConfiguration.height == 600 || GlobalConfiguration.width == 600)) {
            if (GlobalConfiguration.width < GlobalConfiguration.height) {
                height = (int) (GlobalConfiguration.width * 0.7);
                width = height;
            } else {
                width = (int) (GlobalConfiguration.height * 0.7);
                height = width;
            }
        }
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                width,
                height));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Centred at 13/16 of the screen width, with content height and no cancellation; a width of
     * 1080 gives 877.5, rounded to 878.
     */
    public static Dialog showDialogAtCenter4(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.style_tipdialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                Math.round(13 * ViewUtil.getScreenWidth() / 16f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 显示弹出对话框，大小随view自适应
     */
    public static Dialog showDialogAtCenterWRAP_WH(Context context, View view) {
        // The window size comes from the style and the content; this variant uses an animated
        // style and cancels on back or an outside touch.
        Dialog dialog = new Dialog(context, R.style.my_dialog_with_ani);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        return dialog;
    }
}
