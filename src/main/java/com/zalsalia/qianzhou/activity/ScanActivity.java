/*
 * Scans a code with the ZXing CaptureFragment and returns the decoded text to the caller.
 * doBusiness puts the fragment, with a custom camera layout, into the container and registers the
 * callback. A successful scan puts the text under "data", sets RESULT_OK and closes the screen. A
 * failed frame is only logged, so scanning goes on. A checkbox switches the torch and recolours
 * itself to match.
 */
package com.zalsalia.qianzhou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.utils.LogUtils;

public class ScanActivity extends BaseActivity implements View.OnClickListener {

    private CaptureFragment captureFragment;
    private CheckBox checkLight;

    @Override
    public int bindLayout() {
        return R.layout.activity_scan;
    }

    @Override
    public void initParms(Bundle parms) {
        customTitle = getString(R.string.scan);
    }

    @Override
    public void initView(View view) {
        setTitleBoobarColorNewStayle();
        // Sets up ZXing's display settings for this context before the capture fragment is created
        // in doBusiness.
        ZXingLibrary.initDisplayOpinion(this);
        checkLight = (CheckBox) findViewById(R.id.cb_hand_light);
        checkLight.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        try {
            captureFragment = new CaptureFragment();
            // Sets the fragment's arguments before it is added, so the custom camera layout is in
            // use when the fragment is created.
            CodeUtils.setFragmentArgs(captureFragment, R.layout.code_camera_layout);
            // replace rather than add keeps only one capture fragment in the container if this
            // code runs again.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_code_container, captureFragment).commit();
            /**
             * 二维码解析回调函数
             */
            captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                    LogUtils.log("初始化扫描二维码  result：" + result);
                    Intent resultIntent = new Intent();
                    // Callers read the scanned text from the "data" extra of the result intent
                    // when the result code is RESULT_OK.
                    resultIntent.putExtra("data", result);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

                @Override
                public void onAnalyzeFailed() {
                    // A failed decode does not end the activity, so the camera keeps looking for a
                    // code.
                    LogUtils.log("初始化扫描二维码  onAnalyzeFailed：");
                }
            });
        } catch (Exception e) {
            // Any setup error is only logged; the screen stays open without a working scanner.
            LogUtils.log("初始化扫描二维码  失败：" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_hand_light) {
            if (checkLight.isChecked()) {
                // The torch state follows the checkbox: checked turns the light on and uses the
                // main colour; unchecked turns it off and uses white.
                CodeUtils.isLightEnable(true);
                tintDrawable(R.color.mainColor);
            } else {
                CodeUtils.isLightEnable(false);
                tintDrawable(R.color.white);
            }
        }
    }

    public void tintDrawable(int resId) {
        // setCompoundDrawableTintList exists only from API 23, so on older devices the torch still
        // switches but the checkbox icon and text keep their colours.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLight.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, resId)));
            checkLight.setTextColor(ContextCompat.getColor(mContext, resId));
        }
    }
}
