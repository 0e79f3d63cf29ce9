/*
 * Shows BuildConfig.VERSION_NAME in tvVersionName and opens the user agreement page in a
 * UserAgreementPopu when the aboutAgreement view is clicked.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalsalia.qianzhou.BuildConfig;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.popu.UserAgreementPopu;

/**
 * About: the app's version and the user agreement.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public static Intent buildIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    public void initParms(Bundle parms) {
        // The title comes from resources and not from the intent, so the bundle is not read.
        customTitle = getString(R.string.settings_about);
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_about;
    }

    @Override
    public void initView(View view) {
        ((TextView) findViewById(R.id.tvVersionName)).setText(BuildConfig.VERSION_NAME);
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
            case R.id.aboutAgreement:
                // The popup gets the context, this activity and the agreement page address; the
                // instance is not kept.
                new UserAgreementPopu(mContext, this, "http://app.example/h5/customer.html");
                break;
        }
    }
}
