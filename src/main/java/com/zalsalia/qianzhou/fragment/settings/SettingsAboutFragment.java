/*
 * Settings "about" screen. The back row posts SETTINGS_MAIN_SHOW over EventBus, and tapping the
 * about row builds a UserAgreementPopu for a fixed web page. The version label is filled from a
 * fixed string.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.popu.UserAgreementPopu;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;

import org.greenrobot.eventbus.EventBus;

public class SettingsAboutFragment extends BaseFragment {

    /**
     * Shared instance returned by getInstantiate, so the same fragment object is reused.
     */
    private static SettingsAboutFragment fragment;
    LinearLayout linear_settings_about_back;
    LinearLayout about_layout;
    TextView version_code;

    public static SettingsAboutFragment getInstantiate() {
        if (fragment == null) {
            fragment = new SettingsAboutFragment();
        }
        return fragment;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // The screen loads no data, so it has no presenter, and initData and onHidden do nothing.
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_about;
    }

    @Override
    public void initView(View rootView) {
        linear_settings_about_back = rootView.findViewById(R.id.linear_settings_about_back);
        about_layout = rootView.findViewById(R.id.about_layout);
        version_code = rootView.findViewById(R.id.version_code);
        about_layout.setOnClickListener(this);
        linear_settings_about_back.setOnClickListener(this);
        // The version label is a fixed literal here and is not read from the installed package.
        version_code.setText("v1.8.4");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onHidden(boolean hidden) {

    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped.
        if (PhotoCommon.isFastClick()) return;
        switch (v.getId()) {
            case R.id.linear_settings_about_back:
                MessageEvent back = new MessageEvent();
                back.setRecode("SETTINGS_MAIN_SHOW");
                EventBus.getDefault().post(back);
                break;
            case R.id.about_layout:
                // Building the popup is the whole action for this row, and the new object is not
                // stored.
                new UserAgreementPopu(mContext, getBaseActivity(), "http://app.example/h5/customer.html");
                break;
        }
    }
}
