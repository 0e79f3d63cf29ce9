/*
 * Lets the user pick a start date and an end date in a full-screen popup, and hands both back as
 * text through ISelectTime. Tapping either date field opens a DatePickerDialog through
 * getTimeShow, and its listener writes the chosen date into that field and recolours it; the field
 * text is the only record of the choice. On completion, onClick checks both texts against the
 * placeholder strings and TimeFormatUtils.compareDate before it calls back and closes.
 */
package com.zalsalia.qianzhou.popu;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

public class SelectTimePopu implements View.OnClickListener {

    MyPopu myPopu;
    ImageView iv_time_del;
    TextView tv_startTime, tv_endTime;
    /**
     * 上下文
     */
    Context ctx;

    /**
     * These are the placeholder texts for the date fields. bt_complete compares against them to
     * detect that no date was picked, and iv_time_del writes them back.
     */
    String startStr, endStr;
    View startTime_line, endTime_line;

    /**
     * 接口
     */
    ISelectTime iSelectTime;
    private DatePickerDialog timePicker;

    /**
     * Today's date is parsed into these in getTimeShow. The month is 1-based here and is reduced
     * by one when handed to DatePickerDialog.
     */
    private int year, month, day;

    ImageButton bt_time_back;
    Button bt_complete;

    public SelectTimePopu(Context context, ISelectTime iSelectTime) {
        myPopu = new MyPopu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.popu_time_select);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.iSelectTime = iSelectTime;
        this.ctx = context;
        bt_time_back = myPopu.getImageButton(R.id.bt_time_back);
        bt_complete = myPopu.getButton(R.id.bt_complete);
        tv_endTime = myPopu.getTextView(R.id.tv_endTime);
        tv_startTime = myPopu.getTextView(R.id.tv_startTime);
        iv_time_del = myPopu.getImageView(R.id.iv_time_del);
        startTime_line = myPopu.getView(R.id.startTime_line);
        endTime_line = myPopu.getView(R.id.endTime_line);
        bt_time_back.setOnClickListener(this);
        bt_complete.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        tv_startTime.setOnClickListener(this);
        iv_time_del.setOnClickListener(this);
        startStr = context.getResources().getString(R.string.start_date);
        endStr = context.getResources().getString(R.string.end_date);
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // This restores the placeholders and the black text and underline colours. No picker
            // state needs resetting, because each getTimeShow call starts again from the current
            // time.
            case R.id.iv_time_del:
                tv_startTime.setText(startStr);
                tv_endTime.setText(endStr);
                tv_startTime.setTextColor(ctx.getResources().getColor(R.color.black));
                tv_endTime.setTextColor(ctx.getResources().getColor(R.color.black));
                startTime_line.setBackgroundColor(ctx.getResources().getColor(R.color.black));
                endTime_line.setBackgroundColor(ctx.getResources().getColor(R.color.black));
                break;
            case R.id.bt_time_back:
                onDismiss();
                break;
            case R.id.tv_startTime:
                // Index 0 targets the start field; any other value targets the end field.
                getTimeShow(0);
                break;
            case R.id.tv_endTime:
                getTimeShow(1);
                break;
            case R.id.bt_complete:
                // The displayed text is the value itself: a picked date reads as year-MM-dd, while
                // an untouched or cleared field still holds startStr or endStr.
                String start_time = tv_startTime.getText().toString();
                String end_time = tv_endTime.getText().toString();
                // The checks run in order: start, then end, then ordering. Each failure shows one
                // warning and returns with the popup still open.
                if (TextUtils.isEmpty(start_time) || startStr.equals(start_time)) {
                    ToastUtils.warning(ctx.getResources().getString(R.string.please_select_start_time));
                    return;
                }
                if (TextUtils.isEmpty(end_time) || endStr.equals(end_time)) {
                    ToastUtils.warning(ctx.getResources().getString(R.string.please_select_end_time));
                    return;
                }
                // If compareDate returns false for the two texts, completion is blocked with the
                // please_select_end_time_tip warning.
                boolean b = TimeFormatUtils.compareDate(start_time, end_time);
                if (!b) {
                    ToastUtils.warning(ctx.getResources().getString(R.string.please_select_end_time_tip));
                    return;
                }
                // The callback receives the texts before the popup closes.
                iSelectTime.getSelectTime(start_time, end_time);
                onDismiss();
                break;
        }
    }


    /**
     * Builds a new DatePickerDialog on every call, preset to today and limited to dates from six
     * years back, then shows it. The chosen date goes only into the field selected by index.
     */
    public void getTimeShow(final int index) {
        //获得当前时间
        long current = System.currentTimeMillis();
        String timeStr = TimeFormatUtils.stampToDate(current);
        // This relies on stampToDate returning year, month and day as the first three
        // '-'-separated parts. parseInt throws if any of them is not a plain number.
        String[] split = timeStr.split("-");
        year = Integer.parseInt(split[0]);
        month = Integer.parseInt(split[1]);
        day = Integer.parseInt(split[2]);
        timePicker = new DatePickerDialog(ctx, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearOfYear, int monthOfYear, int dayOfMonth) {
                //获取数据
                String month = String.format("%02d", (monthOfYear + 1));
                String day = String.format("%02d", dayOfMonth);
                // The local month and day strings shadow the fields of the same name, which stay
                // untouched. DatePicker months are 0-based, so monthOfYear 0 with dayOfMonth 5 is
                // padded to "01" and "05".
                String time = yearOfYear + "-" + month + "-" + day;

                // The main colour on both the text and its underline marks the field as filled;
                // iv_time_del sets both back to black.
                if (index == 0) {
                    tv_startTime.setText(time);
                    tv_startTime.setTextColor(ctx.getResources().getColor(R.color.mainColor));
                    startTime_line.setBackgroundColor(ctx.getResources().getColor(R.color.mainColor));
                } else {
                    tv_endTime.setText(time);
                    tv_endTime.setTextColor(ctx.getResources().getColor(R.color.mainColor));
                    endTime_line.setBackgroundColor(ctx.getResources().getColor(R.color.mainColor));
                }
            }
        }, this.year, this.month - 1, this.day);
        //设置标题
        timePicker.setTitle(ctx.getResources().getString(R.string.please_select_the_date));
        // Hiding the calendar view leaves only the spinner pickers. The minimum date below is
        // built from the year minus six with the same unpadded month and day, and converted by
        // dateToStamp.
        timePicker.getDatePicker().setCalendarViewShown(false);
        //获取6年前的时间戳

        Long stamp = TimeFormatUtils.dateToStamp((this.year - 6) + "-" + this.month + "-" + this.day);
        //生效
        timePicker.getDatePicker().setMinDate(stamp);
        //弹出选择框
        timePicker.show();
        //修改文本颜色
        timePicker.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ctx.getResources().getColor(R.color.color_black_blue));
        // Both getButton calls come after show(), because AlertDialog creates its buttons only
        // when first shown and getButton returns null before that.
        timePicker.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ctx.getResources().getColor(R.color.color_black_blue));
    }


    /**
     * 当前弹框不显示的时候调用
     */
    public void onDismiss() {
        // This closes only the popup; a DatePickerDialog opened by getTimeShow is a separate
        // window and is not closed here.
        myPopu.dismiss();
    }

    /**
     * 时间选择弹框接口
     */
    public interface ISelectTime {
        //返回时间选择的时间
        void getSelectTime(String satrtTime, String endTime);
    }

}
