/*
 * Handles the ID settings screen. Unbinding an ID and applying for one go through SettingsIDModel
 * with the network gate and loading display; their failures are toasted but not logged.
 * onSelectBorn opens a date dialog and turns the picked birth date into an age label. It needs
 * mContext to be a context that can show dialogs. It hands the view, through setBornData, both a
 * display string and a zero-padded year-month-day string.
 */
package com.zalsalia.qianzhou.presenter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.SettingsIDContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.SettingsIDModel;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

public class SettingsIDPresenter extends BasePresenter implements SettingsIDContract.ISettingsIDPresenter {

    Context mContext;
    //view
    private SettingsIDContract.ISettingsIDView view;
    /**
     * Kept as a field so the latest dialog stays referenced; each onSelectBorn call replaces it
     * with a new dialog.
     */
    private DatePickerDialog timePicker;
    //model
    private SettingsIDModel mModel;

    public SettingsIDPresenter(SettingsIDContract.ISettingsIDView view, Context mContext) {
        this.mContext = mContext;
        this.view = view;
        mModel = new SettingsIDModel();
    }

    // 解绑千舟ID
    @Override
    public void onUnBindQianZhouId() {
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mModel.onUnBindQianZhouId(new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        view.onUnBindSuccess();
                    } else {
                        ToastUtils.warning("解绑千舟ID错误：" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("解绑千舟ID异常：" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    // 申请千舟ID-选择出生日期
    @Override
    public void onSelectBorn() {
        // The current date is split on "-", and the first three parts are read as year, 1-based
        // month and day, so this depends on stampToDate returning that order.
        String date = TimeFormatUtils.stampToDate(System.currentTimeMillis());
        String data[] = date.split("-");
        final int year1 = Integer.parseInt(data[0]);
        final int month1 = Integer.parseInt(data[1]);
        final int day1 = Integer.parseInt(data[2]);
        // DatePickerDialog takes a 0-based month, hence month1 - 1 below; the dialog's initial
        // year is twenty years before the current one.
        timePicker = new DatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker reports months from 0, so one is added before padding; for example,
                // month 2 becomes 3 and is written "03", and day 7 is written "07".
                month += 1;
                String mon = Integer.toString(month);
                mon = mon.length() == 1 ? "0" + mon : mon;
                String d = Integer.toString(day);
                d = d.length() == 1 ? "0" + d : d;
                String chooseDate = year + "-" + mon + "-" + d;
                int cy = 0;
                // Age is counted in whole months as the difference of year*12+month values,
                // ignoring days; if today is in month 5 and the pick is two years earlier in month
                // 2, cy is 27.
                if (year1 >= year) {
                    int m1 = year1 * 12 + month1;
                    int m2 = year * 12 + month;
                    cy = m1 - m2;
                }
                String showDate;
                int yue = cy % 12;
                // cy 27 gives nian 2 and yue 3, shown as nian + "岁" + yue + "个月". Below 12 only
                // the month count is shown. cy stays 0 if the picked year is later than the
                // current one.
                if (cy >= 12) {
                    int nian = cy / 12;
                    showDate = nian + "岁" + yue + "个月";
                } else {
                    showDate = yue + "个月";
                }
                view.setBornData(showDate, chooseDate);
            }
        }, year1 - 20, month1 - 1, day1);

        DatePicker dp = timePicker.getDatePicker();
        // Selection is bounded between now and six years ago; the lower bound is built from an
        // unpadded year-month-day string converted by dateToStamp.
        dp.setMaxDate(System.currentTimeMillis());
        dp.setMinDate(TimeFormatUtils.dateToStamp((year1 - 6) + "-" + month1 + "-" + day1));
        timePicker.show();

    }

    // 申请千舟ID
    @Override
    public void onApplyQianZhouId(String qianZhouId, String nickname, String birthday) {
        // qianZhouId, nickname and birthday are passed to the model unchanged, with no checks in
        // the presenter.
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            mModel.onApplyQianZhouId(qianZhouId, nickname, birthday, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        view.onApplySuccess();
                    } else {
                        ToastUtils.warning("申请千舟ID错误：" + result.getMsg());
                    }
                }

                @Override
                public void onError(String message) {
                    ToastUtils.warning("申请千舟ID异常：" + message);
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // Drops the view reference; System.gc() is only a request to the runtime.
        this.view = null;
        System.gc();
    }
}
