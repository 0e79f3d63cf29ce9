/*
 * Shows the parrot points-record screen. initView binds the header, date-range and list views, and
 * sends clicks on the back button and the date-range row to onClick. initData, and
 * onHidden(false), reset the range to the whole current month and show the single range label
 * instead of the start and end labels. Choosing a range in SelectTimePopu swaps those labels and
 * stores the chosen dates. The back button posts a MessageEvent on the default EventBus, and the
 * event's code depends on the type set through setType.
 */
package com.zalsalia.qianzhou.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.popu.SelectTimePopu;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：鹦鹉_积分记录
 */

public class ParrotCreditsFragment extends BaseFragment {

    /**
     * One instance is held statically: getInstantiate creates it on the first call and returns
     * that same object on every later call.
     */
    private static ParrotCreditsFragment fragment = null;
    ImageView iv_parrot_back;
    LinearLayout parrot_select_time_layout;
    TextView parrot_select_time, tv_parrot_sum_points, tv_parrot_points_values;
    TextView parrot_select_start_time_text, parrot_select_end_time_text;
    SelectTimePopu selectTimePopu;
    /**
     * Current query range as "year-month-day" strings, filled by initTime or by the popup
     * callback.
     */
    String from_date = null, to_date = null;
    RecyclerView recyclerView;
    int sumCount = 0, PAGE_SIZE = 5, curPage = 1, sumPages = 0;
    /**
     * Set through setType; 0 and any other value lead to different events when the back button is
     * pressed.
     */
    int type=0;
    String pid=null;
    public static ParrotCreditsFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotCreditsFragment();
        }
        return fragment;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_msg;
    }

    @Override
    public void initView(View view) {
        StatusBarUtil.setStatusBarColor(getBaseActivity(), R.color.black);
        //判断手机状态变通栏颜色改变
        parrot_select_time_layout = (LinearLayout) view.findViewById(R.id.parrot_select_time_layout);
        iv_parrot_back = (ImageView) view.findViewById(R.id.iv_parrot_back);
        parrot_select_time = (TextView) view.findViewById(R.id.parrot_select_time);
        tv_parrot_sum_points = (TextView) view.findViewById(R.id.tv_parrot_sum_points);
        tv_parrot_points_values = (TextView) view.findViewById(R.id.tv_parrot_points_values);
        parrot_select_start_time_text = (TextView) view.findViewById(R.id.parrot_select_start_time_text);
        parrot_select_end_time_text = (TextView) view.findViewById(R.id.parrot_select_end_time_text);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);

        iv_parrot_back.setOnClickListener(this);
        parrot_select_time_layout.setOnClickListener(this);
    }

    /**
     * Builds a range covering the current month from the TimeFormatUtils values; for month 3 with
     * 31 days the strings end in "-3-01" and "-3-31", and the month is not zero-padded.
     */
    public void initTime() {
        int year = TimeFormatUtils.getYear();
        int month = TimeFormatUtils.getMonth();
        int dayOfDay = TimeFormatUtils.getMonthOfDay(year, month);
        from_date = year + "-" + month + "-01";
        to_date = year + "-" + month + "-" + dayOfDay;
    }

    @Override
    public void initData() {
        initTime();
        parrot_select_time.setVisibility(View.VISIBLE);
        parrot_select_start_time_text.setVisibility(View.GONE);
        parrot_select_end_time_text.setVisibility(View.GONE);
    }

    /**
     * Each time the fragment becomes visible again, a range picked earlier is dropped and the
     * current month comes back.
     */
    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            initTime();
            parrot_select_time.setVisibility(View.VISIBLE);
            parrot_select_start_time_text.setVisibility(View.GONE);
            parrot_select_end_time_text.setVisibility(View.GONE);
        }
    }

    /**
     * pid is stored only when type is 1, so for any other type the pid stored earlier stays in the
     * field.
     */
    public void setType(int type,String pid){
        this.type=type;
        if(type==1){
            this.pid=pid;
        }
    }
    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored, so one tap posts one event or opens one popup.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_parrot_back:
                MessageEvent event=new MessageEvent();
                // Type 0 goes back to the growth-record main screen; any other type posts
                // PARROT_MAIN_SHOW and carries pid as the event result.
                if (type==0) {
                    event.setRecode("GROWTH_RECORD_MAIN_SHOW");
                } else {
                    event.setRecode("PARROT_MAIN_SHOW");
                    event.setResult(pid);
                }
                EventBus.getDefault().post(event);
                break;
            case R.id.parrot_select_time_layout:
                createSelectTimePopu();
                break;
        }
    }

    public void createSelectTimePopu() {
        selectTimePopu = new SelectTimePopu(mContext, new SelectTimePopu.ISelectTime() {
            @Override
            public void getSelectTime(String from_date, String to_date) {
                parrot_select_time.setVisibility(View.GONE);
                parrot_select_start_time_text.setVisibility(View.VISIBLE);
                parrot_select_start_time_text.setText(from_date);
                parrot_select_end_time_text.setVisibility(View.VISIBLE);
                parrot_select_end_time_text.setText(to_date);
                ParrotCreditsFragment.this.from_date = from_date;
                ParrotCreditsFragment.this.to_date = to_date;
            }
        });
    }

}
