/*
 * Opens a date picker limited to the last six years up to today, and gives the chosen date to the
 * view as yyyy-MM-dd.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.TimeContract;
import com.zalsalia.qianzhou.utils.TimeUtiles;

public class TimePresenter extends BaseMvpPresenter<TimeContract.View> implements TimeContract.Presenter {


    private int year;
    private int month;
    private int day;
    private DatePickerDialog timePicker;

    @Override
    public void onSelectTime() {
        // Today's date comes from TimeUtiles.stampToDate split on "-", so this code depends on
        // that string starting with year-month-day. month is kept 1-based here.
        long now = System.currentTimeMillis();
        String date = TimeUtiles.stampToDate(now);
        String[] split = date.split("-");
        year = Integer.parseInt(split[0]);
        month = Integer.parseInt(split[1]);
        day = Integer.parseInt(split[2]);
        // The dialog takes a 0-based month, which is why month - 1 is passed to it.
        timePicker = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT
                , new DatePickerDialog.OnDateSetListener() {
            // 选择日期后拼成 yyyy-MM-dd 交给 View；DatePicker 的月份从 0 开始
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                String time = year + "-" + String.format("%02d",monthOfYear + 1) + "-" + String.format("%02d",dayOfMonth);
                view.onTimeSelectSuccess(time);
            }
        }, year-20, month - 1, day);
        timePicker.setTitle("请选择日期");
        DatePicker datePicker = timePicker.getDatePicker();
        // The upper limit is now, and the lower limit is the same day six years back. month is
        // passed unadjusted because TimeUtiles.dateToStamp parses the 1-based text.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.setMinDate(TimeUtiles.dateToStamp((year-6)+"-"+month+"-"+day));

        timePicker.show();
    }



}
