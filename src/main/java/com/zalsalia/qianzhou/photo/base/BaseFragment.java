/*
 * Base fragment that caches the host as a BaseActivity when its view is created, inflates the
 * subclass layout, binds a presenter and runs initView and then initData. It also manages a
 * cancellable loading dialog that is reused across createDialog calls, and a permission and
 * location prompt that only appears after repeated requests. onDestroy dismisses the loading
 * dialog and releases the presenter. onHiddenChanged forwards the flag to the abstract onHidden.
 */
package com.zalsalia.qianzhou.photo.base;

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

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.dialog.LoadingDialogUtil;
import com.zalsalia.qianzhou.utils.PermissionUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public Context mContext;
    public Resources mRes;
    BaseActivity activity;
    public BasePresenter presenter = null;
    /**
     * scanTimes counts calls to showOpenLocationDialog, and isShow records that the prompt has
     * been shown; nothing in this class resets either of them.
     */
    int scanTimes = 0;
    boolean isShow = false;
    AlertDialog show;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host activity does not extend BaseActivity.
        activity = (BaseActivity) getActivity();
        mContext = getContext();
        mRes = mContext.getResources();
        // Inflated with no parent, so the view is not attached to container here; the returned
        // view is what the fragment shows.
        View view = View.inflate(mContext, getLayoutResId(), null);
        presenter = bindPresenter();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onHidden(hidden);
    }

    public abstract void onHidden(boolean hidden);

    protected abstract BasePresenter bindPresenter();

    public abstract void initView(View view);

    public abstract void initData();

    public abstract int getLayoutResId();

    public BaseActivity getBaseActivity() {
        // Reads the host again when the cached value is null, which covers calls made before
        // onCreateView.
        if (activity == null)
            activity = (BaseActivity) getActivity();
        return activity;
    }

    Dialog dialog;
    public void createDialog(String msg) {
        // An existing dialog is reused as it is, so a later call with a different msg still shows
        // the first message until dismissDialog clears it.
        if (dialog == null) {
            dialog = LoadingDialogUtil.createBigLoadingDialog(mContext, msg);
            dialog.setCancelable(true);
            // The back key can cancel the dialog, but a tap outside it does not.
            dialog.setCanceledOnTouchOutside(false);
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Cleared only when the dialog was showing, so the next createDialog builds a fresh
            // dialog with its own message.
            dialog = null;
        }
    }


    /**
     * 申请相关权限
     */
    public void showOpenLocationDialog() {
        scanTimes++;
        // The prompt appears only from the third call on. Calls one and two just count, the third
        // shows it, and because isShow then stays true every later call does nothing.
        if (scanTimes > 2 && !isShow) {
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_ble, null);
            isShow = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(dialogView);
            dialogView.findViewById(R.id.tvPerssion).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionUtil.gotoPermission(mContext);
                    show.dismiss();
                }
            });
            dialogView.findViewById(R.id.tvLocation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    show.dismiss();
                }
            });
            dialogView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show.dismiss();
                }
            });
            // builder.show() builds and shows the dialog in one step; show is assigned here,
            // before any button can be tapped, so the three click handlers can dismiss it.
            show = builder.show();
        }
    }

    public void closeLocationDialog() {
        try {
            // Only acts once the prompt has been shown; any exception from dismiss is swallowed.
            if (isShow && null != show) {
                show.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any loading dialog is dismissed before the presenter is released.
        dismissDialog();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
            System.gc();
        }
    }
}
