/*
 * Shows a points screen for a date range, with a back button and a row that opens a range picker;
 * initView binds the views and routes both clicks to onClick. Each time initData runs or the
 * fragment is shown again, the range resets to the current month, and the single range label is
 * shown in place of the start and end labels. Picking a range in SelectTimePopu swaps in the two
 * chosen dates and stores them in from_date and to_date. Back posts a MessageEvent on the default
 * EventBus whose code depends on type, which setType sets.
 */
package com.zalsalia.qianzhou.photo.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.popu.SelectTimePopu;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.photo.utils.TimeFormatUtils;

import org.greenrobot.eventbus.EventBus;

public class ParrotCreditsFragment extends BaseFragment {

    /**
     * Cached instance shared by every getInstantiate call, so type, pid and the dates carry over
     * between uses.
     */
    private static ParrotCreditsFragment fragment;

    LinearLayout parrot_select_time_layout;
    ImageView iv_parrot_back;
    TextView parrot_select_time;
    TextView tv_parrot_sum_points;
    TextView tv_parrot_points_values;
    TextView parrot_select_start_time_text;
    TextView parrot_select_end_time_text;
    RecyclerView recyclerView;

    SelectTimePopu selectTimePopu;
    String from_date = null;
    String to_date = null;
    int sumCount = 0;
    int PAGE_SIZE = 5;
    int curPage = 1;
    int sumPages = 0;
    int type = 0;
    String pid = null;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static ParrotCreditsFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotCreditsFragment();
        }
        return fragment;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter backs this screen.
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_msg;
    }

    @Override
    public void initView(View view) {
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
     * Builds the current month's range from TimeFormatUtils; ints are concatenated without zero
     * padding, so month 3 with getMonthOfDay returning 31 gives from_date ending in -3-01 and
     * to_date ending in -3-31.
     */
    public void initTime() {
        int year = TimeFormatUtils.getYear();
        int month = TimeFormatUtils.getMonth();
        int day = TimeFormatUtils.getMonthOfDay(year, month);
        from_date = year + "-" + month + "-01";
        to_date = year + "-" + month + "-" + day;
    }

    @Override
    public void initData() {
        initTime();
        parrot_select_time.setVisibility(View.VISIBLE);
        parrot_select_start_time_text.setVisibility(View.GONE);
        parrot_select_end_time_text.setVisibility(View.GONE);
    }

    @Override
    public void onHidden(boolean hidden) {
        // Runs only when the fragment becomes visible, and discards any range picked earlier.
        if (!hidden) {
            initTime();
            parrot_select_time.setVisibility(View.VISIBLE);
            parrot_select_start_time_text.setVisibility(View.GONE);
            parrot_select_end_time_text.setVisibility(View.GONE);
        }
    }

    /**
     * pid is stored only for status 1; any other status leaves the earlier pid in place.
     */
    public void setType(int status, String id) {
        type = status;
        if (type == 1) {
            pid = id;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that PhotoCommon.isFastClick flags are dropped.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_parrot_back:
                MessageEvent event = new MessageEvent();
                // Type 0 returns to the growth record screen; any other type returns to the parrot
                // screen with pid as the result.
                if (type == 0) {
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

    /**
     * The callback only updates the labels and dates; nothing here requests data.
     */
    public void createSelectTimePopu() {
        selectTimePopu = new SelectTimePopu(mContext, new SelectTimePopu.ISelectTime() {
            @Override
            public void getSelectTime(String time1, String time2) {
                parrot_select_time.setVisibility(View.GONE);
                parrot_select_start_time_text.setVisibility(View.VISIBLE);
                parrot_select_start_time_text.setText(time1);
                parrot_select_end_time_text.setVisibility(View.VISIBLE);
                parrot_select_end_time_text.setText(time2);
                from_date = time1;
                to_date = time2;
            }
        });
    }
}
