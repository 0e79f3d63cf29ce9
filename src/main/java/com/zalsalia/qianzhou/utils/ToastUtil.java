/*
 * Shows messages either as plain platform Toasts or as styled Toasty toasts. The showToast
 * overloads all end in the three-argument form, which skips null or empty text. The Toasty helpers
 * always use the application context, and their int overloads resolve a string resource first.
 * initToast sets Toasty's global colours, typeface and text size, so it must run before styled
 * toasts for those settings to apply.
 */
package com.zalsalia.qianzhou.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalsalia.qianzhou.MyApplication;
import com.zalsalia.qianzhou.R;

import es.dmoral.toasty.Toasty;

public class ToastUtil {

    /**
     * Uses the application context and Toast.LENGTH_SHORT.
     */
    public static void showToast(String string) {
        showToast(string, MyApplication.getApplication(), Toast.LENGTH_SHORT);
    }

    public static void showToast(String string, Context context) {
        showToast(string, context, Toast.LENGTH_SHORT);
    }

    public static void showToast(String string, int duration) {
        showToast(string, MyApplication.getApplication(), duration);
    }

    /**
     * TextUtils.isEmpty treats null and empty text alike, so neither shows anything; duration goes
     * straight to Toast.makeText.
     */
    public static void showToast(String string, Context context, int duration) {
        if (TextUtils.isEmpty(string)){
            return;
        }
        Toast toast = Toast.makeText(context, string, duration);
        toast.show();
    }

    public static void initToast() {
        // Every colour is resolved through the MyApplication application, so that application must
        // exist when this runs.
        es.dmoral.toasty.Toasty.Config.getInstance()
                .setErrorColor(ContextCompat.getColor(MyApplication.getApplication(), R.color.dark_orange)) // optional
                .setInfoColor(ContextCompat.getColor(MyApplication.getApplication(), R.color.grey)) // optional
                .setSuccessColor(ContextCompat.getColor(MyApplication.getApplication(), R.color.green)) // optional
                .setWarningColor(ContextCompat.getColor(MyApplication.getApplication(), R.color.color_yellow_f4c059)) // optional
                .setTextColor(ContextCompat.getColor(MyApplication.getApplication(), R.color.white)) // optional
                .tintIcon(false) // optional (apply textColor also to the icon)
                .setToastTypeface(Typeface.DEFAULT_BOLD) // optional
                .setTextSize(15) // optional
                .apply();
    }

    /**
     * error passes false for the icon flag, so error toasts show no icon, while success, info and
     * warning pass true.
     */
    public static void error(String message) {
        Toasty.error(MyApplication.getApplication(), message, Toast.LENGTH_SHORT, false).show();
    }

    public static void error(int id) {
        // getString throws if id is not a valid string resource.
        Toasty.error(MyApplication.getApplication(), MyApplication.getApplication().getString(id), Toast.LENGTH_SHORT, false).show();
    }

    public static void success(String message) {
        Toasty.success(MyApplication.getApplication(), message, Toast.LENGTH_SHORT, true).show();
    }

    public static void success(int id) {
        Toasty.success(MyApplication.getApplication(), MyApplication.getApplication().getString(id), Toast.LENGTH_SHORT, true).show();
    }

    public static void info(String message) {
        Toasty.info(MyApplication.getApplication(), message, Toast.LENGTH_SHORT, true).show();
    }

    public static void warning(String message) {
        Toasty.warning(MyApplication.getApplication(), message, Toast.LENGTH_SHORT, true).show();
    }

    public static void warning(int id) {
        Toasty.warning(MyApplication.getApplication(), MyApplication.getApplication().getString(id), Toast.LENGTH_SHORT, true).show();
    }

    public static void warningLong(String message) {
        // Same as warning(String) but shown with Toast.LENGTH_LONG.
        Toasty.warning(MyApplication.getApplication(), message, Toast.LENGTH_LONG, true).show();
    }

    public static void normal(String message) {
        Toasty.normal(MyApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * iconId is loaded as a drawable from the application context and shown beside the message.
     */
    public static void normal(String message, int iconId) {
        Toasty.normal(MyApplication.getApplication(), message, Toast.LENGTH_SHORT, ContextCompat.getDrawable(MyApplication.getApplication(), iconId)).show();
    }

}
