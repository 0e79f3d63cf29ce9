/*
 * Form for applying for a QianZhou ID. Taps on the date field and the submit button go to the
 * presenter, which answers through setBornData and onSubmitSuccess. bornData is shared between
 * setBornData and the submit click. onIsSubmit recolours the submit button from the name text and
 * bornData.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.contract.Activity.QianZhouIdContrat;
import com.zalsalia.qianzhou.presenter.Activity.QianZhouIdPresenter;

/**
 * Applies for a QianZhou ID for the child: nickname, sex and birthday.
 */
public class QianZhouIdActivity extends BaseMvpActivity<QianZhouIdPresenter, QianZhouIdContrat.View> implements QianZhouIdContrat.View, View.OnClickListener {
    private EditText nickName;
    private RadioButton radioBoy;
    private TextView tvDateSelect, tvSubmit;
    /**
     * "y-MM-dd" from the date picker; null until a date is picked.
     */
    private String bornData;

    public static Intent buildIntent(Context context) {
        return new Intent(context, QianZhouIdActivity.class);
    }

    @Override
    public QianZhouIdPresenter getPresenter() {
        return new QianZhouIdPresenter();
    }

    @Override
    public void initParms(Bundle parms) {
        customTitle = getString(R.string.apply_id);
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_qian_zhou_id;
    }

    @Override
    public void initView(View view) {
        nickName = (EditText) findViewById(R.id.nickName);
        radioBoy = (RadioButton) findViewById(R.id.radioBoy);
        tvDateSelect = (TextView) findViewById(R.id.tvDateSelect);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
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
            case R.id.tvDateSelect:
                // The presenter answers with setBornData once a date is chosen.
                presenter.onSelectBorn();
                break;
            case R.id.tvSubmit:
                // The nickname is trimmed and bornData may still be null here. The button is only
                // recoloured, never disabled, so every tap reaches the presenter and its checks
                // decide.
                presenter.onSubmit(nickName.getText().toString().trim(), radioBoy.isChecked(), bornData);
                break;
        }
    }

    @Override
    public void onSubmitSuccess() {
        // SettingActivity reloads the user, and so the new ID, when it comes back.
        finish();
    }

    @Override
    public void onIsSubmit() {
        // Blue when both a nickname and a date are present, grey otherwise; the name is tested
        // without trimming, unlike the value onSubmit receives.
        if (!TextUtils.isEmpty(nickName.getText().toString()) && !TextUtils.isEmpty(bornData)) {
            tvSubmit.setBackgroundResource(R.drawable.btn_blue);
        } else {
            tvSubmit.setBackgroundResource(R.drawable.btn_gary);
        }
    }

    /**
     * age is the text shown, such as "4岁2个月"; born is the date that is sent.
     */
    @Override
    public void setBornData(String age, String born) {
        // With age "4岁2个月" the field shows the date, a space, then "4岁2个月"; only the date is kept
        // for submitting.
        tvDateSelect.setText(born + " " + age);
        bornData = born;
        // Recolouring here updates the button as soon as a date arrives, without waiting for a
        // name edit.
        onIsSubmit();
    }
}
