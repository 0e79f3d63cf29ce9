/*
 * Shows KaKaCar points: today's points per card type, today's challenge wrong-answer count and the
 * running totals, all loaded through KaKaCarCreditsPresenter. initView creates the presenter and
 * binds the views. initData and every onHidden(false) call requestCreditsData, and the presenter
 * answers through onGetDataSuccess, which formats each figure with a string resource. Each tap
 * posts one MessageEvent on the default EventBus: a card tile posts KAKA_CAR_CREDITS_MSG_SHOW with
 * a type value, and the back button posts GROWTH_RECORD_MAIN_SHOW.
 */
package com.zalsalia.qianzhou.fragment.growth;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.KaKaCarBean;
import com.zalsalia.qianzhou.bean.KaKaCarCreditsMsgBean;
import com.zalsalia.qianzhou.contract.KaKaCarCreditsContract;
import com.zalsalia.qianzhou.presenter.KaKaCarCreditsPresenter;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class KaKaCarCreditsFragment extends BaseFragment implements KaKaCarCreditsContract.IKaKaCarCreditsView {
    /**
     * Created in initView; bindPresenter returns null until then.
     */
    KaKaCarCreditsPresenter presenter;
    private static KaKaCarCreditsFragment fragment;
    /**
     * Hold the current and total parts of the latest response. challenge_card below keeps the
     * nested challenge part of the current credits.
     */
    KaKaCarBean.KaKaCarCurrentCredits currentCredits;
    KaKaCarBean.KaKaCarTotalCredits totalCredits;
    RelativeLayout cognition_layout;
    RelativeLayout challenge_layout;
    RelativeLayout video_layout;
    ImageButton kaka_back;
    TextView tvData, total_point, cognition_point, challenge_point, video_point;
    TextView cognition_current_point, challenge_current_point, video_current_point, challenge_current_error_num;

    KaKaCarBean.KaKaCarCurrentCredits.Challenge_card challenge_card;

    /**
     * Creates the fragment on the first call and returns that same object afterwards, so these
     * fields carry over between uses.
     */
    public static KaKaCarCreditsFragment getInstantiate() {
        if (fragment == null) {
            fragment = new KaKaCarCreditsFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_kaka_car_credits;
    }

    /**
     * Runs each time the fragment is shown again. It sets a black status bar and requests the
     * credits again, so the labels are reloaded.
     */
    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            StatusBarUtil.setStatusBarColor(getBaseActivity(), R.color.black);
            presenter.requestCreditsData();
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        StatusBarUtil.setStatusBarColor(getBaseActivity(), R.color.black);
        // Unlike the growth presenter, this presenter also receives mContext.
        presenter = new KaKaCarCreditsPresenter(this, mContext);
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
        // Drops a tap that comes too soon after the previous one, so one tap posts at most one
        // event.
        if(PhotoCommon.isFastClick()){
            return;
        }
        // A single event is filled in by view id and posted once after the switch.
        MessageEvent event = new MessageEvent();
        switch (v.getId()) {

            // Type values are cognition "1", video "2" and challenge "3"; the subscriber has to
            // use the same mapping.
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
            case R.id.kaka_back:
                // The back event carries a code but no value.
                event.setRecode("GROWTH_RECORD_MAIN_SHOW");
                break;
        }
        EventBus.getDefault().post(event);

    }

    @Override
    public void resultNetWork(int i) {
        // i is a string resource id, resolved through mRes for the warning toast.
        ToastUtils.warning(mRes.getString(i));
    }

    @Override
    public void resultFail(int i) {
        ToastUtils.warning(mRes.getString(i));
    }

    @Override
    public void resultError(int i) {
        ToastUtils.warning(mRes.getString(i));
    }

    @Override
    public void onGetDataSuccess(KaKaCarBean data) {
        // A null response is ignored, and every label keeps its previous text.
        if (data != null) {
            tvData.setText(data.getDay());
            currentCredits = data.getList1();
            // The same point format serves both of today's cognition and video figures.
            String point = mRes.getString(R.string.format_point);
            // If list1 is missing, all of today's labels keep their old text. If only
            // challenge_card is missing, just the two challenge labels do.
            if (currentCredits != null) {
                challenge_card = currentCredits.getChallenge_card();

                // Today's value is passed to the format as is. For example, 8 cognition points
                // fills the format_point placeholder with 8.
                String pointCognition = String.format(point, currentCredits.getToday_cognition_card_points());
                cognition_current_point.setText(pointCognition);

                String pointVideo = String.format(point, currentCredits.getToday_video_card_points());
                video_current_point.setText(pointVideo);

                if (challenge_card != null) {
                    String challengePoint = String.format(mRes.getString(R.string.format_point), challenge_card.getToday_challenge_points());
                    challenge_current_point.setText(challengePoint);
                    String challengeError = String.format(mRes.getString(R.string.format_challenge_error_num), challenge_card.getToday_challenge_wrong_num());
                    challenge_current_error_num.setText(challengeError);
                }
            }
            totalCredits = data.getList2();
            if (totalCredits != null) {
                // Totals are turned into a String with "" + first, so these format resources need
                // a placeholder that accepts a string. For example, a total of 120 is passed in as
                // "120".
                String totalPoint = String.format(mRes.getString(R.string.format_total_point), "" + totalCredits.getTotal_points());
                total_point.setText(totalPoint);

                String cognition = String.format(mRes.getString(R.string.format_cognition_point), "" + totalCredits.getCognition_card_points());
                cognition_point.setText(cognition);

                String challengeTotal = String.format(mRes.getString(R.string.format_challenge_point), "" + totalCredits.getChallenge_points());
                challenge_point.setText(challengeTotal);

                String videoTotal = String.format(mRes.getString(R.string.format_video_point), "" + totalCredits.getVideo_card_points());
                video_point.setText(videoTotal);

            }
        }

    }

    @Override
    public void onShowLoading() {
        // Loading feedback uses the base class's createDialog and dismissDialog.
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String toastMsg) {
        ToastUtils.showToast(toastMsg);
    }

    @Override
    public void onGetDataMsgSuccess(KaKaCarCreditsMsgBean data) {

    }
}
