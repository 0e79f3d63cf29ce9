/*
 * Shows the child-ID settings screen and picks one of two panels from the stored account: an
 * unbind panel showing the child's cid when one exists, or a form to apply for a new ID.
 * getUserInfo makes that choice on first data load and every time the fragment is shown again.
 * Buttons either post a MessageEvent on the default EventBus naming another settings screen, or
 * hand checked form values to SettingsIDPresenter. The presenter answers through the view-contract
 * callbacks, including setBornData, which supplies the birth date that the apply branch requires.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.contract.SettingsIDContract;
import com.zalsalia.qianzhou.observers.MyObservable;
import com.zalsalia.qianzhou.observers.MyObseverAnnotation;
import com.zalsalia.qianzhou.presenter.SettingsIDPresenter;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingsBindIDFragment extends BaseFragment implements SettingsIDContract.ISettingsIDView {

    LinearLayout linear_id_back;
    RelativeLayout relative_register;
    RelativeLayout relative_unbind;
    EditText nickName;
    Button unbind_submit;
    Button apply_submit;
    RadioButton radioBoy;
    RadioButton radioGirl;
    TextView tvDateSelect;
    TextView butBindId;
    TextView tv_unbind_id;

    SettingsIDPresenter presenter;
    /**
     * Stays null until setBornData is called, and the apply branch refuses to submit while it is
     * null or empty.
     */
    private String bornData;

    /**
     * Single shared instance, created on the first getInstantiate call and returned on each later
     * call.
     */
    private static SettingsBindIDFragment fragment;

    public static SettingsBindIDFragment getInstantiate() {
        if (fragment == null) {
            fragment = new SettingsBindIDFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_id;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        presenter = new SettingsIDPresenter(this, mContext);
        linear_id_back = (LinearLayout) view.findViewById(R.id.linear_id_back);
        relative_register = (RelativeLayout) view.findViewById(R.id.relative_register);
        relative_unbind = (RelativeLayout) view.findViewById(R.id.relative_unbind);
        nickName = (EditText) view.findViewById(R.id.nickName);
        unbind_submit = (Button) view.findViewById(R.id.unbind_submit);
        apply_submit = (Button) view.findViewById(R.id.apply_submit);
        radioBoy = (RadioButton) view.findViewById(R.id.radioBoy);
        radioGirl = (RadioButton) view.findViewById(R.id.radioGirl);
        tvDateSelect = (TextView) view.findViewById(R.id.tvDateSelect);
        butBindId = (TextView) view.findViewById(R.id.butBindId);
        tv_unbind_id = (TextView) view.findViewById(R.id.tv_unbind_id);
        linear_id_back.setOnClickListener(this);
        unbind_submit.setOnClickListener(this);
        tvDateSelect.setOnClickListener(this);
        apply_submit.setOnClickListener(this);
        butBindId.setOnClickListener(this);

    }

    @Override
    public void initData() {
        getUserInfo();
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            getUserInfo();
        }
    }

    /**
     * A child with a non-empty cid selects the unbind panel and shows the cid. A missing child or
     * an empty cid clears the text and shows the register panel instead.
     */
    public void getUserInfo() {
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
        if (userInfoBean.getChild() != null && !TextUtils.isEmpty(userInfoBean.getChild().cid)) {
            tv_unbind_id.setText(userInfoBean.getChild().cid);
            relative_unbind.setVisibility(View.VISIBLE);
            relative_register.setVisibility(View.GONE);
        } else {
            tv_unbind_id.setText("");
            relative_unbind.setVisibility(View.GONE);
            relative_register.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.linear_id_back:
                MessageEvent event = new MessageEvent();
                event.setRecode("SETTINGS_MAIN_SHOW");
                EventBus.getDefault().post(event);
                break;
            case R.id.butBindId:
                MessageEvent events = new MessageEvent();
                events.setRecode("SETTINGS_EXISTING_ID_SHOW");
                EventBus.getDefault().post(events);

                break;
            case R.id.unbind_submit:

                // Only an is_admin value of exactly 1 takes the admin route to the admin-ID
                // screen; any other value gets the confirmation dialog and a direct unbind
                // request.
                if (AccountManager.getInstance().getUserInfo().getUserInfo().is_admin == 1) {
                    //管理员
                    MessageEvent event1 = new MessageEvent();
                    event1.setRecode("SETTINGS_ADMIN_ID_SHOW");
                    EventBus.getDefault().post(event1);
                } else {
                    //普通用户
                    AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                    builder.setTitle(mRes.getString(R.string.reminder));
                    builder.setMessage(mRes.getString(R.string.unbinding_id_tip));
                    builder.setPositiveButton(mRes.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.onUnBindQianZhouId();
                        }
                    });
                    builder.setNegativeButton(mRes.getString(R.string.cancel), null);
                    builder.show();
                }

                break;

            case R.id.apply_submit:
                String nickNameText = nickName.getText().toString();
                // The checks run in order (nickname, then birth date), and each failure returns
                // out of onClick before the presenter is called.
                if (TextUtils.isEmpty(nickNameText)) {
                    ToastUtils.warning(mRes.getString(R.string.enter_a_nickname));
                    return;
                }

                String sex;
                // Any state other than radioBoy checked, including neither button checked, sends
                // "2".
                if (radioBoy.isChecked()) {
                    sex = "1";
                } else {
                    sex = "2";
                }


                if (TextUtils.isEmpty(bornData)) {
                    ToastUtils.warning(mRes.getString(R.string.check_birthday));
                    return;
                }
                presenter.onApplyQianZhouId(nickNameText, sex, bornData);
                break;
            case R.id.tvDateSelect:
                // The presenter is expected to report the chosen date back through setBornData.
                presenter.onSelectBorn();
                break;
        }
    }

    @Override
    public void onUnBindSuccess() {
        // Asks observers to refresh user info; this fragment does not switch panels here, and it
        // only re-reads the account in getUserInfo.
        MyObservable.getInstance().postAnnotationMes(MyObseverAnnotation.DoWhat.GET_USER_INFO);
        ToastUtils.success(mRes.getString(R.string.unbinding_id_success));
    }

    /**
     * Takes two forms of the date: date is the text shown on screen, and bornData is the value
     * kept for submission.
     */
    @Override
    public void setBornData(String date, String bornData) {
        tvDateSelect.setText(date);
        this.bornData = bornData;

        // The button turns blue only when both nickname and birth date are filled; nickname edits
        // alone do not update it, and the colour does not block clicks because onClick runs its
        // own checks.
        if (!TextUtils.isEmpty(nickName.getText().toString()) && !TextUtils.isEmpty(bornData)) {
            apply_submit.setBackgroundResource(R.drawable.btn_blue);
        } else {
            apply_submit.setBackgroundResource(R.drawable.btn_gary);
        }
    }

    @Override
    public void onApplySuccess() {
        ToastUtils.success(mRes.getString(R.string.apply_id_success));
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
