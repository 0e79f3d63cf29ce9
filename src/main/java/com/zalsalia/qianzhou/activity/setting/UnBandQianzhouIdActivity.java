/*
 * Screen that shows the bound ID (the child's cid) and unbinds it. initParms registers with
 * MyObservable, so the REFRESH_USER_INFO method receives posted updates; onResume also calls that
 * method directly. Admin accounts unbind through BindUnAminActivity, and this screen finishes when
 * it returns RESULT_OK. Other accounts confirm in a dialog and call the presenter, and
 * onUnBindSuccess then posts GET_USER_INFO to observers and closes.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.UnBandQianZhouIdContrat;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.presenter.Activity.UnBandQianZhouIdPresenter;

public class UnBandQianzhouIdActivity extends BaseMvpActivity<UnBandQianZhouIdPresenter, UnBandQianZhouIdContrat.View> implements UnBandQianZhouIdContrat.View, View.OnClickListener {

    private TextView tvID;

    public static Intent buildIntent(Context context) {
        return new Intent(context, UnBandQianzhouIdActivity.class);
    }


    @Override
    public void initParms(Bundle parms) {
        MyObservable.getInstance().register(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_un_band_qianzhou_id;
    }

    @Override
    public void initView(View view) {
        setTitleBoobarColorNewStayle(R.color.color_green);
        tvID = (TextView) findViewById(R.id.tvID);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public UnBandQianZhouIdPresenter getPresenter() {
        return new UnBandQianZhouIdPresenter();
    }

    @Override
    public void onUnBindSuccess() {
        //解绑成功
        MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.GET_USER_INFO);
        // The post comes before finish, so observers are notified while this activity is still
        // registered.
        finish();
    }

    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.REFRESH_USER_INFO)
    @Override
    public void onReshenUserInfo(Object object) {
        // The argument is ignored; the text always comes from AccountManager's cached user info.
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
        if (userInfoBean.getChild() != null && !TextUtils.isEmpty(userInfoBean.getChild().cid)) {
            tvID.setText(userInfoBean.getChild().cid);
        } else {
            // An empty or missing cid clears the label instead of leaving an old ID.
            tvID.setText("");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:
                // is_admin equal to 1 takes the admin path, and any other value gets the
                // confirmation dialog.
                if (AccountManager.getInstance().getUserInfo().getUserInfo().is_admin == 1) {
                    //主帐号解绑
                    startActivityForResult(BindUnAminActivity.buildIntent(mContext), 10);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("温馨提示");
                    builder.setMessage("解除绑定后，该账号将无法查看你宝贝的成长报告。是否确定解除绑定?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.onUnBindNotAdmin();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 with RESULT_OK closes the screen, so cancelling the admin flow
        // returns here.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing null is fine because onReshenUserInfo does not use its parameter.
        onReshenUserInfo(null);
    }
}
