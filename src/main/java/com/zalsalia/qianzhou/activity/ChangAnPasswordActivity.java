/*
 * Encrypts or decrypts the text typed in pass through ChangPassWord and shows the result in
 * tvShow, with three radio buttons choosing the pass type. isdec records which transform produced
 * the display: butDec runs enc and sets it true, while butEnc runs dec once and sets it false. A
 * repeat press of butEnc does nothing until butDec is pressed. The views are looked up in
 * doBusiness, so enc and dec depend on it having run.
 */
package com.zalsalia.qianzhou.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.utils.ChangPassWord;

public class ChangAnPasswordActivity extends BaseActivity implements View.OnClickListener{

    private EditText pass;
    private TextView tvShow;
    /**
     * True while tvShow holds enc output of the input field or is still empty, false after dec has
     * run on it.
     */
    boolean isdec = true;
    @Override
    public void initParms(Bundle parms) {
        customTitle = "加解密";
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        pass = (EditText) findViewById(R.id.pass);
        tvShow = (TextView) findViewById(R.id.tvShow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.butEnc:
                if(isdec){
                    isdec = false;
                    dec();
                }
                break;
            case R.id.butDec:
                isdec = true;
                enc();
                break;
            case R.id.radioBut1:
                clickRadio(0);
                break;
            case R.id.radioBut2:
                clickRadio(1);
                break;
            case R.id.radioBut3:
                clickRadio(2);
                break;
            }
    }

    /**
     * When isdec is true, the display is decrypted under the old type before the type changes, and
     * the text is then rebuilt from the input field under the new type. Otherwise the plaintext is
     * rebuilt from the input field under the new type.
     */
    private void clickRadio(int i){
        // Example with isdec false and empty input: enc leaves the display alone, so dec then
        // decrypts whatever is shown under the new type.
        if(isdec){
            dec();
        }
        ChangPassWord.setPassType(i);
        if(isdec){
            enc();
        }else{
            enc();
            dec();
        }
    }

    private void dec(){
        String showString = tvShow.getText().toString();
        // An empty display is left as is rather than passed to ChangPassWord.
        if(!TextUtils.isEmpty(showString)){
            String enc_str = ChangPassWord.toDecChangPassWord(showString);
            tvShow.setText(enc_str);
        }
    }
    private void enc(){
        String passString = pass.getText().toString();
        if(!TextUtils.isEmpty(passString)){
            String enc_str = ChangPassWord.toEncChangPassWord(passString);
            tvShow.setText(enc_str);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_encryption_password;
    }
}
