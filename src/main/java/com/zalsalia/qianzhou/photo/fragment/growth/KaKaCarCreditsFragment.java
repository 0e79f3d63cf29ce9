/*
 * Shows KaKa car credits: today's points for each card type and the accumulated totals, loaded
 * through KaKaCarCreditsPresenter into onGetDataSuccess. initView creates the presenter and wires
 * the back button and the three card layouts to onClick, and initData and onHidden(false) depend
 * on that presenter existing. onClick turns each tap into a MessageEvent posted on EventBus. That
 * event either returns to the growth record screen with GROWTH_RECORD_MAIN_SHOW or opens the
 * credit detail screen for one card type. The failure callbacks only show a warning toast.
 */
package com.zalsalia.qianzhou.photo.fragment.growth;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.KaKaCarBean;
import com.zalsalia.qianzhou.photo.bean.KaKaCarCreditsMsgBean;
import com.zalsalia.qianzhou.photo.contract.KaKaCarCreditsContract;
import com.zalsalia.qianzhou.photo.presenter.KaKaCarCreditsPresenter;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 卡卡车积分
 */

public class KaKaCarCreditsFragment extends BaseFragment implements KaKaCarCreditsContract.IKaKaCarCreditsView {

    /**
     * Nothing in this class sets this back to null, so once created the same object is returned
     * for the rest of the process.
     */
    private static KaKaCarCreditsFragment fragment;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static KaKaCarCreditsFragment getInstantiate(){
        if (fragment == null){
            fragment = new KaKaCarCreditsFragment();
        }
        return fragment;
    }

    KaKaCarCreditsPresenter presenter;
    ImageButton kaka_back;//返回键
    RelativeLayout cognition_layout;//认知判断卡积分布局
    RelativeLayout challenge_layout;//挑战闯关卡积分布局
    RelativeLayout video_layout;//视频卡积分布局
    /**
     * Today's figures, filled from list1 and its nested challenge card.
     */
    TextView cognition_current_point,challenge_current_point,video_current_point,challenge_current_error_num;
    /**
     * Accumulated figures from list2, plus the date text.
     */
    TextView cognition_point,challenge_point,video_point,total_point,tvData;

    /**
     * These hold parts of the last response, and each stays null when the response omits that
     * part.
     */
    KaKaCarBean.KaKaCarCurrentCredits currentCredits;
    KaKaCarBean.KaKaCarCurrentCredits.Challenge_card challenge_card;
    KaKaCarBean.KaKaCarTotalCredits totalCredits;

    @Override
    public void onHidden(boolean hidden) {
        // Requests the credits again each time the fragment becomes visible, because the reused
        // instance may show older data.
        if (!hidden){
            presenter.requestCreditsData();
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_kaka_car_credits;
    }

    @Override
    public void initView(View view) {
        presenter = new KaKaCarCreditsPresenter(this,mContext);
        cognition_layout = (RelativeLayout) view.findViewById(R.id.cognition_layout);
        challenge_layout = (RelativeLayout) view.findViewById(R.id.challenge_layout);
        video_layout = (RelativeLayout) view.findViewById(R.id.video_layout);
        kaka_back = (ImageButton) view.findViewById(R.id.kaka_back);
        tvData = (TextView) view.findViewById(R.id.tvData);

        total_point = (TextView) view.findViewById(R.id.total_point);
        cognition_point = (TextView) view.findViewById(R.id.cognition_point);
        challenge_point = (TextView) view.findViewById(R.id.challenge_point);
        video_point = (TextView) view.findViewById(R.id.video_point);

        cognition_current_point = (TextView) view.findViewById(R.id.cognition_current_point);
        challenge_current_point = (TextView) view.findViewById(R.id.challenge_current_point);
        video_current_point = (TextView) view.findViewById(R.id.video_current_point);
        challenge_current_error_num = (TextView) view.findViewById(R.id.challenge_current_error_num);

        kaka_back.setOnClickListener(this);
        cognition_layout.setOnClickListener(this);
        challenge_layout.setOnClickListener(this);
        video_layout.setOnClickListener(this);


    }

    @Override
    public void initData() {
        presenter.requestCreditsData();
    }

    @Override
    public void onClick(View v) {
        // Drops the click when PhotoCommon.isFastClick reports true, so no event is posted for it.
        if (PhotoCommon.isFastClick()){return;}
        MessageEvent event = new MessageEvent();
        switch (v.getId()){
            // Each case sets only the code. The card cases also set a values string that names the
            // card type: 1 for cognition, 3 for challenge and 2 for video. The receiver of
            // KAKA_CAR_CREDITS_MSG_SHOW depends on these numbers.
            case R.id.kaka_back:
                event.setRecode("GROWTH_RECORD_MAIN_SHOW");
                break;
            case R.id.cognition_layout:
                event.setRecode("KAKA_CAR_CREDITS_MSG_SHOW");
                event.setValues("1");
                break;
            case R.id.challenge_layout:
                event.setRecode("KAKA_CAR_CREDITS_MSG_SHOW");
                event.setValues("3");
                break;
            case R.id.video_layout:
                event.setRecode("KAKA_CAR_CREDITS_MSG_SHOW");
                event.setValues("2");
                break;
        }
        // Posting after the switch sends exactly one event for each tap that passes the fast-click
        // check.
        EventBus.getDefault().post(event);
    }

    @Override
    public void resultNetWork(String msg) {
        ToastUtil.warning(msg);
    }

    @Override
    public void resultFaild(String msg) {
        ToastUtil.warning(msg);
    }

    @Override
    public void resultError(String msg) {
        ToastUtil.warning(msg);
    }

    @Override
    public void onGetDataSuccess(KaKaCarBean bean) {

        // A null bean leaves every text view showing its earlier content.
        if (bean!=null){
            tvData.setText(bean.getDay());
            currentCredits = bean.getList1();
            // Today's values go straight into the format_point pattern. The challenge texts change
            // only when challenge_card is present, so a response without it keeps the previous
            // challenge texts.
            String point = getString(R.string.format_point);
            if (currentCredits!=null){
                challenge_card = currentCredits.getChallenge_card();

                String format = String.format(point, currentCredits.getToday_cognition_card_points());
                cognition_current_point.setText(format);

                format = String.format(getString(R.string.format_point), currentCredits.getToday_video_card_points());
                video_current_point.setText(format);

                if (challenge_card!=null){
                    format = String.format(getString(R.string.format_point), challenge_card.getToday_challenge_points());
                    challenge_current_point.setText(format);

                    format = String.format(getString(R.string.format_challenge_error_num), challenge_card.getToday_challenge_wrong_num());
                    challenge_current_error_num.setText(format);

                }
            }

            totalCredits = bean.getList2();
            if (totalCredits!=null){
                // Each total is turned into a String with "" + value before formatting, so the
                // format_* patterns receive text. For example, a total_points of 35 becomes "35",
                // which String.format places into format_total_point.
                String format = "" + totalCredits.getTotal_points();
                String format1 = String.format(getString(R.string.format_total_point), format);
                total_point.setText(format1);

                format = "" + totalCredits.getCognition_card_points();
                format1 = String.format(getString(R.string.format_cognition_point), format);
                cognition_point.setText(format1);

                format = "" + totalCredits.getChallenge_points();
                format1 = String.format(getString(R.string.format_challenge_point), format);
                challenge_point.setText(format1);

                format = "" + totalCredits.getVideo_card_points();
                format1 = String.format(getString(R.string.format_video_point), format);
                video_point.setText(format1);
            }




        }

    }

    /**
     * Left empty, because this screen ignores the detail response.
     */
    @Override
    public void onGetDataMsgSuccess(KaKaCarCreditsMsgBean bean) {

    }

    @Override
    public void onShowLoading() {
        // Uses the loading dialog helpers from BaseFragment, with the loading string as its
        // message.
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtil.showToast(msg);
    }
}
