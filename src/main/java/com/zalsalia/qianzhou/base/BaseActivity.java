/*
 * Base activity that fixes the setup order for subclasses: layout, then views, then presenter in
 * onCreate, with data reloaded on every onResume. It also offers a reusable loading dialog, a
 * two-button choice dialog, a permission-settings prompt and a location prompt that appears from
 * the third request on, at most once. On destroy it unregisters the activity from EventBus and
 * MyObservable and releases the presenter. A launcher start of an activity that is not the task
 * root finishes it at once.
 */
package com.zalsalia.qianzhou.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.dialog.DialogUtil;
import com.zalsalia.qianzhou.dialog.LoadingDialogUtil;
import com.zalsalia.qianzhou.observers.MyObservable;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc :基础activity
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * mRes, mContext and mActivity are set in onCreate, with both context fields pointing at this
     * activity; before that they are null.
     */
    public Resources mRes;
    public Context mContext;
    public Activity mActivity;
    /**
     * Holds whatever bindPresenter returned; it may be null, and onDestroy checks for that.
     */
    private BasePresenter presenter = null;

    //布局
    public abstract int getLayoutResId();

    //视图
    public abstract void initView();

    //数据
    public abstract void initData();

    //权限设置弹窗
    public AlertDialog showPermission;

    protected abstract void onPermissionSuccess();

    protected abstract void onPermissionFail();


    /**
     * Called once, from onCreate after initView. Returning null is allowed and skips presenter
     * teardown in onDestroy.
     */
    protected abstract BasePresenter bindPresenter();

    /**
     * setContentView runs before initView so the views exist. The presenter is bound after
     * initView, where the screens create it, so that onDestroy reaches it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        mContext = this;
        mActivity = this;
        mRes = getResources();
        //如果不是根Activity，且由启动器启动,就销毁
        hasHome();
        initView();
        presenter = bindPresenter();
    }

    /**
     * initData runs on every resume, not once, so data reloads each time the screen comes back to
     * the front, including the first start right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Only a launcher MAIN intent triggers finish. An activity that is the task root, or one
     * opened from inside the app with an ordinary intent, is kept.
     */
    private void hasHome() {
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    Dialog dialog;

    /**
     * Keeps a single loading dialog. Both building and showing are skipped while the activity is
     * finishing, so no dialog is attached to a closing window.
     */
    public void createDialog(String message) {
        if (mActivity != null && !mActivity.isFinishing()) {
            // The message is used only when the dialog is built. If an earlier dialog is still
            // held, it is shown again with its old text.
            if (dialog == null) {
                dialog = LoadingDialogUtil.createBigLoadingDialog(this, message);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * The reference is cleared only when the dialog was showing. If the user cancelled it with the
     * back key, it is kept, and the next createDialog reshows it.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * The shown dialog is kept in showPermission. Confirm hands off to
     * PermissionUtils.gotoPermission, while cancel only closes the dialog.
     */
    public void onShowDialogPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mRes.getString(R.string.permission_setting_title));
        builder.setMessage(mRes.getString(R.string.permission_setting_tips));
        builder.setNegativeButton(mRes.getString(R.string.cancel), null);
        builder.setPositiveButton(mRes.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.gotoPermission(mContext);
            }
        });
        showPermission = builder.show();
    }

    /**
     * Receives the button choice from showChooseDialog after the dialog has already been
     * dismissed.
     */
    public interface DialogAcListener {
        void onClickPositive();

        void onClickNegative();
    }

    public void showChooseDialog(String title, String positive, String negative, DialogAcListener dialogAcListener) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.view_dialog_tip, null);
        // This local dialog is separate from the loading dialog field, so dismissDialog and
        // onDestroy do not touch it.
        Dialog dialog = DialogUtil.showDialogAtCenter(this, rootView);
        TextView tv_title = rootView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        Button positiveButton = rootView.findViewById(R.id.bt_positive);
        positiveButton.setText(positive);
        Button negativeButton = rootView.findViewById(R.id.bt_negative);
        // The negative button and the split line are made visible here, which turns the tip layout
        // into a two-button dialog.
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(negative);
        View viewSplit = rootView.findViewById(R.id.view_splitline);
        viewSplit.setVisibility(View.VISIBLE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogAcListener.onClickPositive();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogAcListener.onClickNegative();
            }
        });
        dialog.show();
    }

    /**
     * 第三次调用起提示开启定位或权限，只弹出一次
     */
    int scanTimes = 0;
    /**
     * Holds the location dialog once it is built. The click listeners read it at click time, after
     * builder.show() has assigned it.
     */
    AlertDialog show;

    public void showOpenLocationDialog() {
        // The counter grows on every call, and isShow then limits the dialog to one showing per
        // activity instance. Example: calls one and two show nothing, call three shows it, and
        // call four and later do nothing even after it was closed.
        scanTimes++;
        if (scanTimes > 2) {
            if (!isShow) {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_open_location, null);
                isShow = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(inflate);
                inflate.findViewById(R.id.tvPerssion).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtils.gotoPermission(mContext);
                        show.dismiss();
                    }
                });
                inflate.findViewById(R.id.tvLocation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent locationIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(locationIntent);
                        show.dismiss();
                    }
                });
                inflate.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show.dismiss();
                    }
                });
                show = builder.show();
            }
        }
    }

    /**
     * Set when the location dialog is first built and never reset, not even by
     * closeLocationDialog.
     */
    boolean isShow = false;

    /**
     * Does nothing if the location dialog was never built. Any exception from dismiss is
     * swallowed.
     */
    public void closeLocationDialog() {
        try {
            if (isShow) {
                if (null != show) {
                    show.dismiss();
                }
            }
        } catch (Exception e) {
            // 关闭失败时忽略
        }

    }

    /**
     * The EventBus unregister runs only if this activity is registered. The presenter is released
     * once and its reference is cleared, so a second call does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("BaseActivity ----onDestroy()");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MyObservable.getInstance().unRegister(this);
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
            // System.gc is only a hint to the runtime; a collection is not guaranteed.
            System.gc();
        }
    }

}
