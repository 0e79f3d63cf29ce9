/*
 * Activity base holding shared dialogs: two lazily built loading dialogs, a two-button choice
 * dialog, a location and permission prompt, a permission guide and a logout confirmation. Loading
 * dialogs are shown and dismissed through runOnUiThread, so callers may use them from any thread;
 * the first one is also scheduled to close itself 30 seconds after it appears. The prompts are
 * built from mContext, which this class declares but does not set, so a subclass must assign it
 * before they run.
 */
package com.zalsalia.qianzhou.base.baseActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.login.ShortcutLoginActivity;
import com.zalsalia.qianzhou.dialog.DialogUtil;
import com.zalsalia.qianzhou.dialog.LoadingDialogUtil;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.network.RequestManager;
import com.zalsalia.qianzhou.utils.BackgroundThread;
import com.zalsalia.qianzhou.utils.PermissionUtil;

public abstract class BaseActivityDialog extends AppCompatActivity {
    /*加载弹出框*/
    private Dialog dialogLoading, dialogLoading02;//loading对话框
    /**
     * Posted on BackgroundThread when the first dialog appears; closeLoadDialog hops back to the
     * UI thread and closes both loading dialogs, not only the first.
     */
    private Runnable autoDismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            closeLoadDialog();
        }
    };
    public BaseActivity mContext;
    /**
     * Counts calls to showOpenLocationDialog; isShow is never reset in this class, so the prompt
     * appears at most once per activity instance.
     */
    int scanTimes = 0;
    boolean isShow = false;
    AlertDialog show;
    public AlertDialog showPermission;

    public void initDialog() {
        dialogLoading = LoadingDialogUtil.createBigLoadingDialog(this, getString(R.string.loading));
        // Back cancels the dialog, but taps outside it do not.
        dialogLoading.setCancelable(true);
        dialogLoading.setCanceledOnTouchOutside(false);
    }

    public void initDialog2() {
        dialogLoading02 = LoadingDialogUtil.createBigLoadingDialog(this, getString(R.string.loading));
        dialogLoading02.setCancelable(true);
        dialogLoading02.setCanceledOnTouchOutside(false);
    }

    /**
     * 正反选dialog
     */
    public void showChooseDialog(String title, String positive, String negative, final DialogActionListener listener) {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_tip, null);
        final Dialog dialog = DialogUtil.showDialogAtCenter(this, dialogView);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        Button btPositive = (Button) dialogView.findViewById(R.id.bt_positive);
        btPositive.setText(positive);
        Button btNegative = (Button) dialogView.findViewById(R.id.bt_negative);
        btNegative.setVisibility(View.VISIBLE);
        btNegative.setText(negative);
        dialogView.findViewById(R.id.view_splitline).setVisibility(View.VISIBLE);

        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses before notifying the listener; a null listener makes a
                // click throw.
                dialog.dismiss();
                listener.handlerPositive();
            }
        });
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.handlerNegative();
            }
        });
        dialog.show();
    }

    /**
     * @param msg     显示文案
     * @param isFirst 是否使用第一个loading对话框（30秒后自动关闭）
     */
    public void showLoadingProgress(final String msg, boolean isFirst,
                                    final DialogInterface.OnKeyListener keyListener) {
        try {
            // isFirst chooses the dialog: true uses dialogLoading with the 30-second auto-close,
            // false uses dialogLoading02 with none.
            if (isFirst) {
                // Built on the calling thread before the UI hop; isFinishing is checked both here
                // and inside the runnable, since the activity may finish between posting and
                // running.
                if (dialogLoading == null) initDialog();
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv = (TextView) dialogLoading.findViewById(R.id.tv_message);
                            // An empty msg keeps the text already shown, which is the default
                            // loading string on first creation.
                            if (tv != null && !TextUtils.isEmpty(msg)) tv.setText(msg + "");
                            // The key listener stays on the dialog for later shows until replaced.
                            if (keyListener != null) dialogLoading.setOnKeyListener(keyListener);
                            if (!isFinishing()) {
                                // The timer is posted only when the dialog goes from hidden to
                                // shown, so a second call while it is showing neither resets nor
                                // extends the 30 seconds.
                                if (!dialogLoading.isShowing()) {
                                    dialogLoading.show();
                                    BackgroundThread.postDelayed(autoDismissDialogRunnable, 30000L);
                                }
                            }
                        }
                    });
                }
            } else {
                if (dialogLoading02 == null) initDialog2();
                if (!isFinishing() && dialogLoading02 != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv = (TextView) dialogLoading02.findViewById(R.id.tv_message);
                            if (tv != null && !TextUtils.isEmpty(msg)) tv.setText(msg + "");
                            if (keyListener != null) dialogLoading02.setOnKeyListener(keyListener);
                            if (!isFinishing()) {
                                if (!dialogLoading02.isShowing()) {
                                    dialogLoading02.show();
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the caller gets no error if showing fails.
            e.printStackTrace();
        }

    }

    /**
     * 关闭进度对话框
     */
    public void closeLoadDialog() {
        try {
            // Does nothing for a dialog that was never created or is already hidden.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                    }
                    if (dialogLoading02 != null && dialogLoading02.isShowing()) {
                        dialogLoading02.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否可控定位开关
     */
    public void showOpenLocationDialog() {
        // Example: the first two calls only count; the third shows the prompt, provided it has not
        // been shown before.
        scanTimes++;
        if (scanTimes > 2 && !isShow) {
            AlertDialog.Builder builder;
            // Built from mContext, so a subclass must have set it before this runs.
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_ble, null);
            isShow = true;
            builder = new AlertDialog.Builder(mContext);
            builder.setView(v);
            v.findViewById(R.id.tvPerssion).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtil.gotoPermission(mContext);
                    // show is assigned by builder.show below, before any click can reach these
                    // handlers.
                    show.dismiss();
                }
            });
            v.findViewById(R.id.tvLocation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    show.dismiss();
                }
            });
            v.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show.dismiss();
                }
            });
            show = builder.show();
        }
    }

    /**
     * 关闭打开手机定位dialog
     */
    public void closeLocationDialog() {
        try {
            // isShow stays true after the dialog closes, so this may dismiss an already closed
            // dialog; any exception is ignored.
            if (isShow && show != null) {
                show.dismiss();
            }
        } catch (Exception e) {

        }
    }


    /**
     * 是否引导打开权限
     */
    public void onShowDialogPermission() {
        // Each call builds and shows a new dialog and keeps only the latest in showPermission.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("权限设置");
        builder.setMessage("使用该应用需要打开基础权限，确认是否打开？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.gotoPermission(mContext);
            }
        });
        showPermission = builder.show();
    }

    /**
     * 是否退出登录
     */
    public void onLoginOut() {
        // On the positive choice: logs the account out, shuts down the request manager, opens the
        // login screen, disconnects every BLE device, posts LOGIN_OUT to MyObservable observers,
        // then finishes this activity.
        showChooseDialog("是否退出登录？", "退出", "取消", new DialogActionListener() {
            @Override
            public void handlerPositive() {
                AccountManager.getInstance().logout();
                RequestManager.getInstance().onDestroy();
                Intent intent = new Intent(mContext, ShortcutLoginActivity.class);
                startActivity(intent);
                /**退出登录 断开设备连接*/
                BleManager.getInstance().disconnectAllDevice();
                MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.LOGIN_OUT);
                finish();
            }

            // Cancel needs nothing beyond the dismissal showChooseDialog already does.
            @Override
            public void handlerNegative() {

            }
        });
    }


    /**
     * Callbacks for showChooseDialog's two buttons, each called after the dialog is dismissed.
     */
    public interface DialogActionListener {
        void handlerPositive();

        void handlerNegative();
    }

    /**
     * Callback with a single click action, for dialogs with one button.
     */
    public interface SingleDialogActionListener {
        void click();
    }

}
