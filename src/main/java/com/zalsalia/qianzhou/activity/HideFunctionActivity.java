/*
 * Debug screen that shows the device's UI mode type and runs a red-intensity sweep. The presenter
 * reports each step to onGetColorValue and the end to onGetColorFinish. The button stays disabled
 * between the start of a run and its finish. The remaining buttons open the socket, request-log
 * and ChangAnPasswordActivity screens.
 */
package com.zalsalia.qianzhou.activity;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.HideFunctionContratt;
import com.zalsalia.qianzhou.presenter.Activity.HideFuctionPresenter;

public class HideFunctionActivity extends BaseMvpActivity<HideFuctionPresenter, HideFunctionContratt.View> implements HideFunctionContratt.View, View.OnClickListener {

    private TextView tvColor;
    private Button butStart;
    private ImageView imageView;

    @Override
    public int bindLayout() {
        return R.layout.ac_hide_function;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        int currentMode = uiModeManager.getCurrentModeType();
        TextView tvType = (TextView) findViewById(R.id.tvDeviceType);
        tvType.setText("设备类型： " + currentMode);
        tvColor = (TextView) findViewById(R.id.tvColor);
        butStart = (Button) findViewById(R.id.butStart);
        imageView = (ImageView) findViewById(R.id.imageView);
    }

    @Override
    public void setOnClickListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Start value for the next sweep; it changes only in onGetColorFinish, so each run starts
     * where the last one ended.
     */
    int color = 255;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.butStart:
                // Blocks a second run while the presenter is still sending values;
                // onGetColorFinish makes the button clickable again.
                butStart.setClickable(false);
                presenter.startChangeColorValue(color);
                break;
            case R.id.butSocket:
                startActivity(new Intent(mContext, SocketActivity.class));
                break;
            case R.id.tvLogRecord:
                startActivity(new Intent(this, NetLogRecordActivity.class));
                break;
            case R.id.tvEncryption:
                startActivity(new Intent(this, ChangAnPasswordActivity.class));
                break;
        }
    }

    @Override
    public void onGetColorValue(int progerss) {
        // Turns the step value into the red part of an RRGGBB string: 10 becomes "a", is padded to
        // "0a", and is shown as "0a0000".
        String a = Integer.toHexString(progerss);
        if (a.length() == 1) {
            // The int 0 joined with a String becomes the text "0", which pads single hex digits.
            a = 0 + a;
        }
        String b = a + "0000";
        // This local color shadows the field and is an opaque ARGB value with only red set, so the
        // sweep updates the preview without changing the next run's start value.
        int color = Color.argb(255, progerss, 0, 0);
        imageView.setBackgroundColor(color);
        tvColor.setText("颜色值：" + b + "   num:" + progerss);
    }

    @Override
    public void onGetColorFinish(int color) {
        // Keeps the sweep's final value as the start value for the next press.
        this.color = color;
        butStart.setClickable(true);
    }

    @Override
    public HideFuctionPresenter getPresenter() {
        // Builds a new HideFuctionPresenter each time it is called; onClick calls
        // startChangeColorValue on the presenter field.
        return new HideFuctionPresenter();
    }
}
