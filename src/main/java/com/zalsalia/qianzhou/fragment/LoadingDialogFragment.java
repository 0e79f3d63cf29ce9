/*
 * Single shared loading dialog driven through static methods: staticShow records the cancel flag,
 * shows the one instance and sets isShow, and staticDismiss dismisses it and clears isShow.
 * Because of isShow, repeated show calls do nothing until a dismiss, so dialogs never stack. A
 * cancelable dialog closes on the back key, shows a toast and cancels all requests tracked by
 * RxApiManager.
 */
package com.zalsalia.qianzhou.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseDialogFragment;
import com.zalsalia.qianzhou.manager.RxApiManager;
import com.zalsalia.qianzhou.utils.ToastUtil;

/**
 * 加载进度框
 */

public class LoadingDialogFragment extends BaseDialogFragment {
    /**
     * Created once at class load; every static call acts on this same instance.
     */
    private static LoadingDialogFragment mFragment = new LoadingDialogFragment();
    public static FragmentTransaction fragmentTransaction;
    public static boolean cancel = true;
    public static boolean isShow = false;
    public static TextView tv_hint;
    public static String showText;

    public static LoadingDialogFragment getInstance() {
        return mFragment;
    }

    /**
     * Both overloads without a cancel flag pass true, so the dialog can be cancelled with the back
     * key.
     */
    public static void staticShow(FragmentManager fragmentManager) {
        staticShow(fragmentManager, true);
    }

    public static void staticShow(FragmentManager fragmentManager, String showText) {
        staticShow(fragmentManager, true, showText);
    }

    public static void staticShow(FragmentManager fragmentManager, boolean cancel) {
        // Returns before touching cancel, so a second call cannot change the cancel mode of a
        // dialog already showing.
        if (isShow) return;
        try {
            LoadingDialogFragment.cancel = cancel;
            mFragment.setCancelable(cancel);
            mFragment.show(fragmentManager);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.commitAllowingStateLoss();
            // Set only after show succeeds; if show throws, the exception is swallowed and isShow
            // stays false so a later call can retry.
            isShow = true;
        } catch (Exception e) {
        }

    }

    public static void staticShow(FragmentManager fragmentManager, boolean cancel, String showText) {
        // Stored before the isShow check, so a call made while the dialog is up still replaces the
        // text, but the text only reaches tv_hint when the view is next created.
        LoadingDialogFragment.showText = showText;
        if (isShow) return;
        try {
            LoadingDialogFragment.cancel = cancel;
            mFragment.setCancelable(cancel);
            mFragment.show(fragmentManager);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.commitAllowingStateLoss();
            isShow = true;
        } catch (Exception e) {
            // On failure the shared instance is left cancelable, whatever cancel value was
            // requested.
            mFragment.setCancelable(true);
        }
    }

    public static void staticDismiss() {
        if (!isShow) return;
        try {
            if (mFragment != null) {
                mFragment.dismiss();
                if (fragmentTransaction != null) fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
        // Cleared even if dismiss threw, so the next staticShow is not blocked.
        isShow = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().setCanceledOnTouchOutside(false);
        // Attached again on every start, so a listener set earlier through setonKeyDownListener is
        // replaced here.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (cancel) {
                        dismiss();
                        // This path bypasses staticDismiss, so isShow must be cleared here or the
                        // next staticShow would return early.
                        isShow = false;
                        ToastUtil.showToast("已取消");
                        RxApiManager.get().cancelAll();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_loading, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        if (!TextUtils.isEmpty(showText)) tv_hint.setText(showText);
    }

    public void setonKeyDownListener(DialogInterface.OnKeyListener onKeyDownListener) {
        getDialog().setOnKeyListener(onKeyDownListener);
    }

}
