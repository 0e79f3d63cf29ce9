/*
 * Shows and edits the signed-in account's profile: avatar, phone, username, and the nickname, sex
 * and birthday held in the getChild record. initUserInfo fills the views from AccountManager's
 * cached profile on first load and on reshow, and from onSetUserInfo after a refetch. Each edit
 * goes through presenter.onUpdateUserInfo with a type code: "1" avatar, "2" username, "3"
 * nickname, "4" sex, "5" birthday. A successful update makes the presenter fetch the profile
 * again. The presenter is created in initView, so it is null before that runs.
 */
package com.zalsalia.qianzhou.fragment.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.camera.CameraActivity;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.UserInfoContract;
import com.zalsalia.qianzhou.presenter.UserInfoPresenter;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.GlideUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingsUserInfoFragment extends BaseFragment implements UserInfoContract.IUserInfoView {


    /**
     * One instance shared by every caller and kept for the life of the process, together with its
     * views and presenter.
     */
    private static SettingsUserInfoFragment fragment;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SettingsUserInfoFragment getInstantiate() {
        if (fragment == null) {
            fragment = new SettingsUserInfoFragment();
        }
        return fragment;
    }

    UserInfoPresenter presenter;

    LinearLayout linear_user_info_back;
    RelativeLayout relative_head_portrait, relative_user_info_name,
            relative_user_info_baby_name, relative_user_info_birthday;
    ImageView head_portrait;
    TextView user_info_name, user_info_baby_name, user_info_birthday, user_info_phone;
    RadioButton radio_boy, radio_girl;

    @Override
    protected BasePresenter bindPresenter() {
        // Returns whatever the field holds at the time of the call, which is null until initView
        // has assigned it.
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_user_info;
    }

    @Override
    public void initView(View view) {
        // Built before any listener is attached, so every click handler below finds a presenter.
        presenter = new UserInfoPresenter(this, mContext);
        linear_user_info_back = view.findViewById(R.id.linear_user_info_back);
        relative_head_portrait = view.findViewById(R.id.relative_head_portrait);
        relative_user_info_name = view.findViewById(R.id.relative_user_info_name);
        relative_user_info_baby_name = view.findViewById(R.id.relative_user_info_baby_name);
        relative_user_info_birthday = view.findViewById(R.id.relative_user_info_birthday);
        head_portrait = view.findViewById(R.id.head_portrait);
        user_info_phone = view.findViewById(R.id.user_info_phone);
        user_info_name = view.findViewById(R.id.user_info_name);
        user_info_baby_name = view.findViewById(R.id.user_info_baby_name);
        user_info_birthday = view.findViewById(R.id.user_info_birthday);
        radio_boy = view.findViewById(R.id.radio_boy);
        radio_girl = view.findViewById(R.id.radio_girl);

        // Every clickable row and radio button routes to this fragment's onClick, which tells them
        // apart by view id.
        linear_user_info_back.setOnClickListener(this);
        relative_user_info_name.setOnClickListener(this);
        relative_head_portrait.setOnClickListener(this);
        relative_user_info_baby_name.setOnClickListener(this);
        relative_user_info_birthday.setOnClickListener(this);
        radio_boy.setOnClickListener(this);
        radio_girl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Reads the locally cached profile, so no network call is made here.
        UserInfoBean mUserInfo = AccountManager.getInstance().getUserInfo();
        initUserInfo(mUserInfo);
    }

    @Override
    public void onHidden(boolean isHidden) {
        // Only the transition to visible refreshes, so edits made on other screens show up when
        // the user returns.
        if (!isHidden) {
            UserInfoBean mUserInfo = AccountManager.getInstance().getUserInfo();
            initUserInfo(mUserInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that arrive too quickly are dropped before any dialog or request starts.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.linear_user_info_back:
                // Going back only posts the SETTINGS_MAIN_SHOW code on the default EventBus; any
                // subscriber to that code handles the switch.
                MessageEvent mEvent = new MessageEvent();
                mEvent.setRecode("SETTINGS_MAIN_SHOW");
                EventBus.getDefault().post(mEvent);
                break;
            // Both rows share one input dialog; the clicked view's id, captured by the listener,
            // later picks type "2" or "3".
            case R.id.relative_user_info_name:
            case R.id.relative_user_info_baby_name:
                AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ed, null);
                final EditText editText = mView.findViewById(R.id.editText);
                builder.setPositiveButton(mRes.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String trim = editText.getText().toString();
                        // The text is sent exactly as typed, so only a fully empty field is
                        // skipped and input of spaces alone still goes through.
                        if (!TextUtils.isEmpty(trim)) {
                            if (v.getId() == R.id.relative_user_info_name)
                                presenter.onUpdateUserInfo("2", trim);
                            else
                                presenter.onUpdateUserInfo("3", trim);
                        }
                    }
                });
                builder.setNegativeButton(mRes.getString(R.string.cancel), null);
                builder.setView(mView);
                builder.show();
                break;
            case R.id.relative_head_portrait:
                // CARMERA is the request code the camera result comes back with.
                startActivityForResult(CameraActivity.buildIntent(getBaseActivity()), GlobalConfiguration.CARMERA);
                break;
            case R.id.relative_user_info_birthday:
                // The picked date is expected back through setBirthdayData, which formats it and
                // uploads it as type "5".
                presenter.onSelectBirthday();
                break;
            case R.id.radio_boy:
            case R.id.radio_girl:
                // A RadioButton is already checked when its click listener runs, so this reads the
                // new choice: boy sends "1", otherwise "2", the same codes initUserInfo maps back.
                if (radio_boy.isChecked())
                    presenter.onUpdateUserInfo("4", "1");
                else
                    presenter.onUpdateUserInfo("4", "2");
                break;
        }
    }

    public void initUserInfo(UserInfoBean mUserInfo) {
        // Each field has its own try block, so a null bean, null child or bad birthday leaves only
        // that view unchanged, and the error is dropped without notice.
        try {
            GlideUtils.showImage(mContext, mUserInfo.getImg(), head_portrait, R.drawable.ic_user_icon);
        } catch (Exception e) {
        }

        try {
            String mobile = mUserInfo.getUserInfo().phone;
            // The phone is written only when non-empty, so an earlier value stays on screen; the
            // other text fields are overwritten even with null.
            if (!TextUtils.isEmpty(mobile)) user_info_phone.setText(mobile);
        } catch (Exception e) {
        }

        try {
            String username = mUserInfo.getUsername();
            user_info_name.setText(username);
        } catch (Exception e) {
        }

        try {
            String nickname = mUserInfo.getChild().nickname;
            user_info_baby_name.setText(nickname);
        } catch (Exception e) {
        }

        try {
            int sex = mUserInfo.getChild().sex;
            // Any sex value other than 1 or 2 leaves both radio buttons as they were.
            if (sex == 1) radio_boy.setChecked(true);
            else if (sex == 2) radio_girl.setChecked(true);
        } catch (Exception e) {
        }

        try {
            // The raw string shows first; if splitting or parsing fails, it stays on screen. For
            // "2019-3-7", toFormatTime replaces it with "2019-03-07" and the age, and false means
            // nothing is uploaded.
            user_info_birthday.setText(mUserInfo.getChild().birthday);
            String[] strings = mUserInfo.getChild().birthday.split("-");
            toFormatTime(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), Integer.parseInt(strings[2]), false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSetUserInfo(UserInfoBean info) {
        initUserInfo(info);
    }

    @Override
    public void setBirthdayData(int startYear, int startMonth, int startDay) {
        // Dates picked by the user are uploaded, unlike those shown from the cached profile.
        toFormatTime(startYear, startMonth, startDay, true);
    }

    @Override
    public void onUpdateUserInfoSuccess() {
        // The refetched profile reaches the screen through onSetUserInfo and then initUserInfo.
        presenter.onGetUserInfo();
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
    public void onToastShow(String content) {
        ToastUtils.showToast(content);
    }


    /**
     * Builds a zero-padded year-month-day string and an age counted in whole months from the
     * current year and month, ignoring the day, then shows both.
     */
    public void toFormatTime(int startYear, int startMonth, int startDay, boolean isSend2Sever) {
        // Parsing needs stampToDate's result to begin with year, month and day separated by '-'.
        String[] strings = TimeFormatUtils.stampToDate(System.currentTimeMillis()).split("-");
        int currentYear = Integer.parseInt(strings[0]);
        int currentMonth = Integer.parseInt(strings[1]);
        int currentDay = Integer.parseInt(strings[2]);

        // The array slots are reused as padding buffers: month 3 becomes "03", and day 12 stays
        // "12".
        strings[1] = Integer.toString(startMonth);
        if (strings[1].length() == 1) strings[1] = "0" + strings[1];
        strings[2] = Integer.toString(startDay);
        if (strings[2].length() == 1) strings[2] = "0" + strings[2];
        String mDate = startYear + "-" + strings[1] + "-" + strings[2];

        int month = 0;
        // Counts months between the two dates: a birth month of 3 five years earlier, with the
        // current month 5, gives 60 + 5 − 3 = 62. A birth year after the current year leaves 0.
        if (currentYear >= startYear) month = ((currentYear * 12) + currentMonth) - ((startYear * 12) + startMonth);
        String mAge = null;
        // 62 gives "5岁2个月", 24 gives "2岁", 12 gives "1岁", 7 gives "7个月" and 0 gives "0个月".
        if (month % 12 == 0) {
            if (month >= 12) mAge = (month / 12) + "岁";
            else mAge = (month % 12) + "个月";
        } else {
            if (month > 12) mAge = (month / 12) + "岁" + (month % 12) + "个月";
            else mAge = (month % 12) + "个月";
        }
        user_info_birthday.setText(mDate + " " + mAge);
        // Only the date goes to the server; the age is display text.
        if (isSend2Sever)
            presenter.onUpdateUserInfo("5", mDate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera screen returns the picture's path in the "data" extra; it goes up as type "1".
        if (requestCode == GlobalConfiguration.CARMERA && resultCode == android.app.Activity.RESULT_OK) {
            presenter.onUpdateUserInfo("1", data.getStringExtra("data"));
        }
    }
}
