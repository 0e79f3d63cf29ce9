/*
 * Screen where the user types a custom relationship name for the `other_id` received in the
 * launching intent. It returns that id and the typed name to the caller as an OK result. The
 * submit button turns blue while the text field has content and grey when it is empty. An empty
 * submit is refused with a warning and the screen stays open.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

/**
 * Function：其他身份
 */
public class OtherIdentity extends BaseActivity implements View.OnClickListener {
    ImageView ivSelect;
    private EditText editText;
    private TextView tvSubmit;
    /**
     * Read from the intent extra in `initParms`; it is -1 when the extra is missing. It is sent
     * back unchanged so the caller can find the matching entry.
     */
    private int other_id;

    public static Intent buildIntent(Context context, int other_id) {
        Intent intent = new Intent(context, OtherIdentity.class);
        intent.putExtra("other_id", other_id);
        return intent;
    }

    @Override
    public void initParms(Bundle parms) {
        customTitle = getString(R.string.other_identity);
        other_id = getIntent().getIntExtra("other_id", -1);
        LogUtils.log("其他身份 other_id:" + other_id);
    }

    @Override
    public void initView(View view) {
        editText = (EditText) findViewById(R.id.editText);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
    }

    @Override
    public void setOnClickListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only changes the button's look. The empty check in `onClick` is what actually
                // blocks an empty submit.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    tvSubmit.setBackgroundResource(R.drawable.btn_blue);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.btn_gary);
                }
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_other_identity;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.warning("请输入关系属性");
                    return;
                }
                // The extra keys "other_id" and "name" must match the ones
                // `IdentityActivity.onActivityResult` reads.
                Intent intent = new Intent();
                intent.putExtra("other_id", other_id);
                intent.putExtra("name", editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
