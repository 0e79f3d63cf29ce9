/*
 * Lets the user bind the account to an ID they type in, through SettingsExistingIDPresenter. A
 * TextWatcher turns the submit button blue when the field has text and grey when it is empty.
 * onClick either posts a MessageEvent asking for the bind-ID screen or sends the typed text to the
 * presenter. On success the presenter calls back, and the fragment shows a toast and posts an
 * event asking for the main settings screen.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.SettingsExistingIDContract;
import com.zalsalia.qianzhou.presenter.SettingsExistingIDPresenter;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingsExistingIDFragment extends BaseFragment implements SettingsExistingIDContract.ISettingsExistingIDView {

    LinearLayout linear_existing_id_back;
    TextView existing_id_submit;
    EditText editText;

    SettingsExistingIDPresenter presenter;
    /**
     * Cached shared instance: getInstantiate creates it once and returns the same object on every
     * later call.
     */
    private static SettingsExistingIDFragment fragment;

    public static SettingsExistingIDFragment getInstantiate() {
        if (fragment == null) {
            fragment = new SettingsExistingIDFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_existing_id;
    }

    /**
     * Returns the presenter created in initView, so its value depends on initView having run.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        presenter = new SettingsExistingIDPresenter(this, mContext);

        linear_existing_id_back = (LinearLayout) view.findViewById(R.id.linear_existing_id_back);
        existing_id_submit = (TextView) view.findViewById(R.id.existing_id_submit);
        editText = (EditText) view.findViewById(R.id.editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, so deleting the last character greys the button
                // again. The colour only signals state; the button stays clickable.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    existing_id_submit.setBackgroundResource(R.drawable.btn_blue);
                } else {
                    existing_id_submit.setBackgroundResource(R.drawable.btn_gary);
                }
            }
        });

        linear_existing_id_back.setOnClickListener(this);
        existing_id_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onHidden(boolean hidden) {

    }

    @Override
    public void onClick(View v) {
        // Clicks that PhotoCommon.isFastClick flags are ignored before the switch.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.linear_existing_id_back:
                MessageEvent event = new MessageEvent();
                // Back returns to the bind-ID screen, which is the screen that posts the event
                // that opens this one.
                event.setRecode("SETTINGS_BIND_ID_SHOW");
                EventBus.getDefault().post(event);
                break;
            case R.id.existing_id_submit:
                //绑定已有ID
                presenter.onBindQianZhouId(editText.getText().toString());
                break;
        }
    }

    @Override
    public void onBindQianZhouIdSuccess() {
        // After binding, the user is told and sent to the main settings screen by the same event
        // that the other settings fragments post.
        ToastUtils.success(mRes.getString(R.string.admin_tip));
        MessageEvent event = new MessageEvent();
        event.setRecode("SETTINGS_MAIN_SHOW");
        EventBus.getDefault().post(event);
    }

    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }
}
