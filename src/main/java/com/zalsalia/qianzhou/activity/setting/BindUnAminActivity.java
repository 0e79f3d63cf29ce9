/*
 * Offers two ways to leave: a transfer screen started for a result with request 10, or a dissolve
 * call to the presenter. Either success ends in a toast, RESULT_OK and finish.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.BindUnAdminContract;
import com.zalsalia.qianzhou.presenter.Activity.BindUnAdminPresenter;
import com.zalsalia.qianzhou.utils.ToastUtil;

/**
 * An admin leaves the child's account: either hands the admin role to a member (ZhuanRangActivity)
 * or dissolves the family. Both end with RESULT_OK.
 */
public class BindUnAminActivity extends BaseMvpActivity<BindUnAdminPresenter, BindUnAdminContract.View> implements BindUnAdminContract.View, View.OnClickListener {

    public static Intent buildIntent(Context context) {
        return new Intent(context, BindUnAminActivity.class);
    }

    @Override
    public BindUnAdminPresenter getPresenter() {
        return new BindUnAdminPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        customTitle = getString(R.string.unbinding);
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_bind_un_admin;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butZhuanRang:
                // Request 10 is matched in onActivityResult; this screen closes only if the
                // transfer screen answers RESULT_OK.
                startActivityForResult(ZhuanRangActivity.buildIntent(mContext), 10);
                break;
            case R.id.butDissolution:
                // The outcome arrives through onUnBindSuccess.
                presenter.onUnBind();
                break;
        }
    }

    @Override
    public void onUnBindSuccess() {
        ToastUtil.success(R.string.dissolution_family_tip);
        // RESULT_OK goes to whoever started this screen, so it learns that the admin has left.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled transfer leaves this screen open, so dissolving is still possible.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            ToastUtil.success(R.string.transfer_authority_tip);
            setResult(RESULT_OK);
            finish();
        }
    }
}
