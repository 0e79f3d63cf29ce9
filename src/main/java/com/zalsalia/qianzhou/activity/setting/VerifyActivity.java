/*
 * Collects a verification code for a phone number passed in the launch intent, then acts on it
 * according to a "type" extra. When VerifyCodeView reports complete input, types "1" and "3"
 * forward the phone, code and type to PasswordActivity, while type "2" asks the presenter to
 * change the phone. Both paths end by returning RESULT_OK to the caller and finishing. The resend
 * button posts a GET_VERIFY_CODE message through the shared MyObservable instead of calling the
 * presenter.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.View.VerifyCodeView;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.VerifyCodeContrat;
import com.zalsalia.qianzhou.presenter.Activity.VerifyCodePresenter;
import com.zalsalia.qianzhou.utils.LogUtils;

public class VerifyActivity extends BaseMvpActivity<VerifyCodePresenter,VerifyCodeContrat.View> implements VerifyCodeContrat.View,View.OnClickListener{
    private TextView tvMes;   //提示
    private VerifyCodeView verifyCodeView;
    private String phone,type ;


    /**
     * Builds the launch intent; the "phone" and "type" extra keys must match the ones read back in
     * initParms.
     */
    public static Intent buildIntent(Context context, String phone, String type){
        Intent intent = new Intent(context, VerifyActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("type",type);
        return intent;
    }

    @Override
    public void initParms(Bundle parms) {
        // The title is left empty here, and onResume sets it to empty again each time the screen
        // returns.
        customTitle = "";
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_verify;
    }

    @Override
    public void initView(View view) {
        verifyCodeView = (VerifyCodeView)findViewById(R.id.verifyCodeView);
        tvMes = (TextView)findViewById(R.id.tvMes);
        // Shows the phone number taken from the launch intent.
        tvMes.setText("已发送验证码至："+phone);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setOnClickListener() {
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {

            @Override
            public void inputComplete() {
                Intent intent;
                LogUtils.log("type:"+type);
                // A type other than "1", "2" or "3" matches no case, so the entered code is
                // ignored.
                switch (type){
                    case "1":
                    case "3":
                        // Hands the entered code to PasswordActivity; request code 10 is the value
                        // matched in onActivityResult.
                        intent = PasswordActivity.buildIntent(mContext,phone,verifyCodeView.getEditContent(),type);
                        startActivityForResult(intent,10);
                        break;
                    case "2":
                        // Success is reported back through onUpdataPhoneSuccess, which closes this
                        // screen.
                        presenter.onUpdataPhone(phone,verifyCodeView.getEditContent());
                        break;

                }
            }

            @Override
            public void invalidContent() {

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleAgain("");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.butGetMesCode://再次获取验证码

                // Posting to MyObservable leaves the resend to whichever observer handles
                // GET_VERIFY_CODE.
                MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.GET_VERIFY_CODE); //重新发送验证码，
                break;
        }
    }


    @Override
    public VerifyCodePresenter getPresenter() {
        return new VerifyCodePresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from PasswordActivity is passed on to this screen's caller; a cancel
        // keeps the user here to enter the code again.
        if(requestCode == 10&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onUpdataPhoneSuccess() {       //手机更换的成功回调
        setResult(RESULT_OK);
        finish();
    }
}
