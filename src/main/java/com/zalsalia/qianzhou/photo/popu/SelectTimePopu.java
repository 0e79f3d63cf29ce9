/*
 * Runs a full-screen popup for picking a start and an end date, each through a DatePickerDialog
 * opened from its label. The labels themselves hold the state: they show the startStr and endStr
 * placeholders until a date is picked, and their text is read back on complete. Complete hands
 * both yyyy-MM-dd strings to ISelectTime and closes only when both are picked and
 * TimeFormatUtils.compareDate accepts the pair; delete restores the placeholders.
 */
package com.zalsalia.qianzhou.photo.popu;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.photo.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.utils.TimeUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

public class SelectTimePopu implements View.OnClickListener {
    Context ctx;
    MyPopu myPopu;
    LinearLayout time_back_layout;
    Button bt_complete;
    TextView tv_endTime;
    TextView tv_startTime;
    private  DatePickerDialog timePicker;
    /**
     * Today's year, 1-based month and day, overwritten by each getTimeShow call.
     */
    private int year;
    private int month;
    private int day;
    ImageView iv_time_del;
    ISelectTime iSelectTime;
    View startTime_line;//开始时间线
    View endTime_line;//结束时间线
    /**
     * A label still equal to one of these placeholders counts as not picked.
     */
    String startStr;//开始显示时间
    String endStr;//结束显示时间
    public SelectTimePopu(Context ctx, ISelectTime iSelectTime) {
        myPopu = new MyPopu(ctx, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, R.layout.time_select_popu);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.iSelectTime = iSelectTime;
        this.ctx = ctx;
        time_back_layout = myPopu.getLinearLayout(R.id.time_back_layout);
        bt_complete = myPopu.getButton(R.id.bt_complete);
        tv_endTime = myPopu.getTextView(R.id.tv_endTime);
        tv_startTime = myPopu.getTextView(R.id.tv_startTime);
        iv_time_del = myPopu.getImageView(R.id.iv_time_del);
        startTime_line = myPopu.getView(R.id.startTime_line);
        endTime_line = myPopu.getView(R.id.endTime_line);
        time_back_layout.setOnClickListener(this);
        bt_complete.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        tv_startTime.setOnClickListener(this);
        iv_time_del.setOnClickListener(this);
        startStr = ctx.getResources().getString(R.string.start_date);
        endStr = ctx.getResources().getString(R.string.end_date);
    }

    @Override
    public void onClick(View v) {
        if(PhotoCommon.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.time_back_layout:
                onDismiss();
                break;
            case R.id.tv_startTime:// 开始时间
                getTimeShow(0);
                break;
            case R.id.tv_endTime://结束时间
                getTimeShow(1);
                break;
            case R.id.iv_time_del://删除
                // Only text and colours are reset; complete then refuses until both dates are
                // picked again.
                tv_startTime.setText(startStr);
                tv_endTime.setText(endStr);
                tv_startTime.setTextColor(ctx.getResources().getColor(R.color.black));
                tv_endTime.setTextColor(ctx.getResources().getColor(R.color.black));
                startTime_line.setBackgroundColor(ctx.getResources().getColor(R.color.black));
                endTime_line.setBackgroundColor(ctx.getResources().getColor(R.color.black));
                break;
            case R.id.bt_complete://完成
                String startDate = tv_startTime.getText().toString();
                String endDate = tv_endTime.getText().toString();
                // Empty or still showing the placeholder counts as unset.
                if (TextUtils.isEmpty(startDate) || startStr.equals(startDate)) {
                    ToastUtil.warning(ctx.getResources().getString(R.string.please_select_start_time));
                    return;
                }
                if (TextUtils.isEmpty(endDate) || endStr.equals(endDate)) {
                    ToastUtil.warning(ctx.getResources().getString(R.string.please_select_end_time));
                    return;
                }
                // A false result keeps the popup open with a warning.
                boolean b = TimeFormatUtils.compareDate(startDate, endDate);
                if (!b) {
                    ToastUtil.warning(ctx.getResources().getString(R.string.please_select_end_time_tip));
                    return;
                }
                // The callback runs before the popup closes.
                iSelectTime.getSelectTime(startDate, endDate);
                onDismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 fills the start label; any other value fills the end label.
     */
    public void getTimeShow(int type) {
        String data = TimeUtiles.stampToDate(System.currentTimeMillis());
        // Expects a dash-separated string starting with numeric year, month and day; other text
        // throws in parseInt or on a missing index.
        String[] split = data.split("-");
        year= Integer.parseInt(split[0]);
        month= Integer.parseInt(split[1]);
        day=Integer.parseInt(split[2]);
        // The dialog opens on today, with the stored 1-based month turned back into the zero-based
        // month it expects; the onDateSet parameters shadow the fields of the same names.
        timePicker = new DatePickerDialog(ctx, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's month is zero-based, so month 2 becomes "03" and day 5 becomes
                // "05", giving a ten-character yyyy-MM-dd string.
                String replace = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);

                if(type==0){
                    tv_startTime.setText(replace);
                    tv_startTime.setTextColor(ctx.getResources().getColor(R.color.mainColor));
                    startTime_line.setBackgroundColor(ctx.getResources().getColor(R.color.mainColor));
                }else{
                    tv_endTime.setText(replace);
                    tv_endTime.setTextColor(ctx.getResources().getColor(R.color.mainColor));
                    endTime_line.setBackgroundColor(ctx.getResources().getColor(R.color.mainColor));
                }
            }
        }, this.year, this.month-1, this.day);
        timePicker.setTitle(ctx.getResources().getString(R.string.please_select_the_date));
        // The earliest day allowed is the same day six years back; month and day are passed
        // unpadded, as in a string like year-3-5.
        timePicker.getDatePicker().setMinDate(TimeUtiles.dateToStamp((year-6)+"-"+(month)+"-"+(day)));
        timePicker.show();
    }

    public void onDismiss() {
        myPopu.dismiss();
    }

    public interface ISelectTime {
        void getSelectTime(String startTime,String endTime);
    }
}
