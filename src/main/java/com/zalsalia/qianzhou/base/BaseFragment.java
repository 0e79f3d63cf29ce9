/*
 * Base fragment that builds its view and data in onCreateView, binding the presenter before
 * initView, and forwards hide and show changes to onHidden. It expects to live inside a
 * BaseActivity, which it caches and uses as the context for its dialogs. It mirrors the activity's
 * loading, choice and location dialogs. On destroy it closes a showing loading dialog and releases
 * the presenter.
 */
package com.zalsalia.qianzhou.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.dialog.DialogUtil;
import com.zalsalia.qianzhou.dialog.LoadingDialogUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PermissionUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public abstract int getLayoutResId();

    //视图
    public abstract void initView(View view);

    //数据
    public abstract void initData();

    //视图属性变化
    public abstract void onHidden(boolean hidden);

    public Context mContext;
    public Resources mRes;
    /**
     * Set in onCreateView before initView, so subclasses can already use it there; it may be null.
     */
    public BasePresenter presenter = null;
    protected abstract BasePresenter bindPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        mContext = getContext();
        mRes = mContext.getResources();
        presenter = bindPresenter();
        // Inflated without a parent, so it is not attached here; the fragment manager attaches the
        // returned view to the container.
        View mView = View.inflate(mContext, getLayoutResId(), null);
        LogUtils.log("BaseFragment mView is null:" + (mView == null));
        initView(mView);
        // initData runs once per view creation, unlike the activity, which reloads data on every
        // resume.
        initData();
        return mView;
    }

    /**
     * Called when a show or hide transaction changes the fragment's hidden state; subclasses
     * receive the same flag through onHidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onHidden(hidden);
    }

    BaseActivity activity;
    /**
     * Returns the cached host, filling it lazily for calls made before onCreateView.
     */
    public BaseActivity getBaseActivity(){
        if(activity==null){
            activity = (BaseActivity) getActivity();
        }
        return activity;
    }

    Dialog dialog;
    /**
     * Unlike the activity version, there is no finishing check. A dialog that is already showing
     * is dismissed and shown again, and the message applies only when the dialog is first built.
     */
    public void createDialog(String message) {
            if (dialog == null) {
                dialog = LoadingDialogUtil.createBigLoadingDialog(getBaseActivity(), message);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
            }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.show();

        }
    }

    /**
     * Same clearing rule as in the activity: a dialog cancelled with the back key stays held and
     * is reshown by the next createDialog.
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
     * Receives the choice from showChooseDialog after the dialog has already been dismissed.
     */
    public interface DialogActionListener {
        void handlerPositive();

        void handlerNegative();
    }

    /**
     * 第三次调用起提示开启定位或权限，只弹出一次
     */
    int scanTimes = 0;
    AlertDialog show;

    public void showOpenLocationDialog() {
        // The counter and isShow belong to this fragment instance. The dialog appears from the
        // third call on, at most once, and closeLocationDialog does not reset this.
        scanTimes++;
        if (scanTimes > 2) {
            if (!isShow) {
                View inflate = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_open_location, null);
                isShow = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                builder.setView(inflate);
                inflate.findViewById(R.id.tvPerssion).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Settings screens are opened through the fragment's context and
                        // startActivity, so the fragment must still be attached when a button is
                        // clicked.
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

    boolean isShow = false;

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

    public void showChooseDialog(String title, String positive, String negative, DialogActionListener dialogAcListener) {
        View rootView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_dialog_tip, null);
        // This local dialog shadows the loading dialog field, so dismissDialog and onDestroy do
        // not close it.
        Dialog dialog = DialogUtil.showDialogAtCenter(getBaseActivity(), rootView);
        TextView tv_title = rootView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        Button positiveButton = rootView.findViewById(R.id.bt_positive);
        positiveButton.setText(positive);
        Button negativeButton = rootView.findViewById(R.id.bt_negative);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(negative);
        View viewSplit = rootView.findViewById(R.id.view_splitline);
        viewSplit.setVisibility(View.VISIBLE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogAcListener.handlerPositive();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogAcListener.handlerNegative();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog before the presenter is released; a dialog that is not showing
        // is left as it is.
        dismissDialog();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
            System.gc();
        }
    }

}
