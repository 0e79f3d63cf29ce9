/*
 * Profile editing screen. Each edit goes to presenter.onUpdateInfo with a string type code: "1"
 * avatar path, "2" nickname, "3" baby name, "4" sex as "1" or "2", "5" birth month. onSetData
 * fills the views from AccountManager's cached user info on resume. It also runs on
 * REFRESH_USER_INFO posts, which this activity receives because initParms registers it with
 * MyObservable.
 */
package com.zalsalia.qianzhou.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalsalia.qianzhou.Observer.MyObservable;
import com.zalsalia.qianzhou.Observer.MyObseverAnnotation;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.UserInfoContrat;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.presenter.Activity.UserInfoPresenter;
import com.zalsalia.qianzhou.utils.GlideUtil;

public class UserInfoActitity extends BaseMvpActivity<UserInfoPresenter, UserInfoContrat.View> implements UserInfoContrat.View, View.OnClickListener {


    private ImageView imageView;
    private TextView tvBron, tvPhone, tvUserNickName, tvBabyNickName;
    private RadioButton radioBoy, radioGairl;

    public static Intent buildIntent(Context context) {
        return new Intent(context, UserInfoActitity.class);
    }

    @Override
    public void initParms(Bundle parms) {
        MyObservable.getInstance().register(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_user_info;
    }

    @Override
    public void initView(View view) {
        imageView = (ImageView) findViewById(R.id.imageView);
        tvBron = (TextView) findViewById(R.id.tvBron);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvUserNickName = (TextView) findViewById(R.id.tvUserNickName);
        tvBabyNickName = (TextView) findViewById(R.id.tvBabyNickName);
        radioBoy = (RadioButton) findViewById(R.id.radioBoy);
        radioGairl = (RadioButton) findViewById(R.id.radioGairl);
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
            case R.id.viewHead:
                //头像
                startActivityForResult(CarmeraActivity.buildIntent(mContext), GlobalConfiguration.CARMERA);
                break;
            case R.id.butNickName:
            // Both buttons share one dialog, and the clicked view's id picks code "2" or "3".
            // Empty input sends nothing.
            case R.id.butBabyName:
                //修改昵称
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ed, null);
                EditText editText = (EditText) dialogView.findViewById(R.id.editText);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = editText.getText().toString();
                        if (!TextUtils.isEmpty(str)) {
                            if (view.getId() == R.id.butNickName) {
                                presenter.onUpdateInfo("2", str);
                            } else {
                                presenter.onUpdateInfo("3", str);
                            }
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.setView(dialogView);
                builder.show();
                break;
            case R.id.viewBron:
                //生日
                presenter.onSelectBorn();
                break;
            case R.id.radioBoy:
            case R.id.radioGairl:
                // Both radio buttons go through one branch, which reads radioBoy after the click:
                // checked sends "1", anything else sends "2".
                if (radioBoy.isChecked()) {
                    presenter.onUpdateInfo("4", "1");
                } else {
                    presenter.onUpdateInfo("4", "2");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GlobalConfiguration.CARMERA && resultCode == RESULT_OK) {
            // The avatar path comes from the "data" extra, and it is sent only for the CARMERA
            // request code with RESULT_OK.
            String path = data.getStringExtra("data");
            presenter.onUpdateInfo("1", path);

        }
    }

    @Override
    public UserInfoPresenter getPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void setBornData(String year, String moth) {
        // The label shows month then year, but only the month is sent, under code "5".
        tvBron.setText(moth + " " + year);
        presenter.onUpdateInfo("5", moth);

    }

    @Override
    public void onSetData() {

        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();

        // Each field has its own try, so a failure such as a null child skips only that field. The
        // exception is dropped and the others still fill.
        try {
            GlideUtil.showImage(mContext, userInfoBean.getImg(), imageView, R.drawable.ic_user_icon);
        } catch (Exception e) {
        }
        try {
            String str = userInfoBean.getUserInfo().phone;
            // An empty phone leaves tvPhone unchanged instead of blanking it.
            if (!TextUtils.isEmpty(str))
                tvPhone.setText(str);
        } catch (Exception e) {
        }
        try {
            tvUserNickName.setText(userInfoBean.getUsername());
        } catch (Exception e) {
        }
        try {
            String str = userInfoBean.getChild().nickname;
            tvBabyNickName.setText(str);
        } catch (Exception e) {
        }
        try {
            int i = userInfoBean.getChild().sex;
            // Sex 1 checks the boy button and 2 the girl button; any other value leaves both
            // buttons as they are.
            if (i == 1) {
                radioBoy.setChecked(true);
            } else if (i == 2) {
                radioGairl.setChecked(true);
            }
        } catch (Exception e) {
        }
        try {
            // The raw birthday is shown first, and the presenter's callback then replaces it. For
            // "2015-6-20", split gives 2015, 6 and 20. Fewer than three parts or a non-number
            // throws and is caught, so the raw text stays.
            tvBron.setText(userInfoBean.getChild().birthday);
            // birthday is "year-month-day"
            String splits[] = userInfoBean.getChild().birthday.split("-");
            presenter.onGetBornTime(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]), Integer.parseInt(splits[2]), new UserInfoPresenter.TimeDataToMoth() {
                @Override
                public void getMoth(String year, String moth) {
                    tvBron.setText(moth + " " + year);
                }
            });
        } catch (Exception e) {
        }

    }

    @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.REFRESH_USER_INFO)
    @Override
    public void onSetUserInfoSuccess(Object object) {
        // Called through MyObservable; the argument is ignored and the whole screen is re-read
        // from the cache.
        onSetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling on resume picks up changes made while away, for example after returning from
        // CarmeraActivity.
        onSetData();
    }
}
