/*
 * Shows a growth-record screen with each activity's points and a date, loaded through
 * GrowthRecordPresenter, which reports back through resultSuccess or one of the toast-only failure
 * callbacks. initView creates the presenter and wires every button and card layout to the shared
 * onClick, and initData and onHidden(false) call the presenter, so they depend on initView having
 * run first. onClick does one of three things: it posts a MessageEvent on EventBus for another
 * screen to act on, opens a rules or score dialog through onShowDialog, or opens a warning popup.
 * The score info kept from the last resultSuccess fills the score dialog, and onDestroyView closes
 * any open dialog or popup.
 */
package com.zalsalia.qianzhou.photo.fragment.growth;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.GrowthRecordBean;
import com.zalsalia.qianzhou.photo.contract.GrowthRecordContract;
import com.zalsalia.qianzhou.photo.popu.WarningTipPopu;
import com.zalsalia.qianzhou.photo.presenter.GrowthRecordPresenter;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 成长记录
 */

public class GrowthRecordMainFragment extends BaseFragment implements GrowthRecordContract.IGrowthView {

    /**
     * One static instance is kept until it is destroyed, so its views, presenter and scoreInfoBean
     * carry over between uses.
     */
    private static GrowthRecordMainFragment fragment;

    /**
     * Every call returns the same fragment instead of creating a new one, until it is destroyed.
     */
    public static GrowthRecordMainFragment getInstantiate() {
        if (fragment == null){
            fragment = new GrowthRecordMainFragment();
        }
        return fragment;
    }

    private ImageButton growth_back;
    private ImageButton ib_credit_rules;
    private ImageButton ib_credit_msg;
    RelativeLayout camera_layout;
    RelativeLayout chinese_poker_layout;
    RelativeLayout kaka_layout;
    RelativeLayout parrot_layout;
    /**
     * Built once in initView from mContext and reused by onClick to inflate both dialog layouts.
     */
    private LayoutInflater from;

    private GrowthRecordPresenter presenter;
    private TextView tvDrawingPoint;
    private TextView tvPokerPoint;
    private TextView tvKkcPoint;
    private TextView tvYwPoint;
    private TextView tvData;
    /**
     * Set from the last successful response and null until then, in which case the score dialog
     * opens with its layout's default texts.
     */
    private GrowthRecordBean.ScoreInfoBean scoreInfoBean;


    @Override
    public void onClick(View v) {
        // Drops the click when PhotoCommon.isFastClick reports true, before any event, dialog or
        // popup is created.
        if (PhotoCommon.isFastClick()){return;}
        // A new event is built for each click, but only the back, kaka and poker branches fill and
        // post it.
        MessageEvent event = new MessageEvent();
        switch (v.getId()){
            case R.id.growth_back:
                //返回主界面
                event.setRecode("GROWTH_ACTIVITY_BACK");
                EventBus.getDefault().post(event);
                break;
            case R.id.ib_credit_rules://规则按钮
                onShowDialog(from.inflate(R.layout.dialog_learn_rule, null));
                break;
            case R.id.ib_credit_msg:
                //积分信息
                View dialogView = from.inflate(R.layout.dialog_score_info, null);
                TextView dialog_name = (TextView) dialogView.findViewById(R.id.dialog_name);
                TextView dialog_id = (TextView) dialogView.findViewById(R.id.dialog_id);
                TextView dialog_sum_points = (TextView) dialogView.findViewById(R.id.dialog_sum_points);
                TextView dailog_kaka_points = (TextView) dialogView.findViewById(R.id.dailog_kaka_points);
                TextView dialog_parrot_points = (TextView) dialogView.findViewById(R.id.dialog_parrot_points);
                TextView dialog_poker_points = (TextView) dialogView.findViewById(R.id.dialog_poker_points);
                TextView dialog_camera_points = (TextView) dialogView.findViewById(R.id.dialog_camera_points);

                // Without a successful response there is no score info, so the texts are left
                // unset and the dialog still opens.
                if (scoreInfoBean!=null){
                    dialog_name.setText("姓名："+scoreInfoBean.getUsername());
                    dialog_id.setText("云帆ID："+scoreInfoBean.getCid());
                    dialog_sum_points.setText("累计总分："+scoreInfoBean.getTotal_points());
                    dailog_kaka_points.setText("卡卡车："+scoreInfoBean.getKkc_points());
                    dialog_parrot_points.setText("鹦鹉："+scoreInfoBean.getYw_points());
                    dialog_poker_points.setText("国学扑克："+scoreInfoBean.getPoem_points());
                    dialog_camera_points.setText("神奇擦擦绘画板："+scoreInfoBean.getDrawing_points());
                }
                onShowDialog(dialogView);
                break;
            case R.id.kaka_layout:
                event.setRecode("KAKA_CAR_CREDITS_SHOW");
                EventBus.getDefault().post(event);
                break;
            case R.id.chinese_poker_layout:
                event.setRecode("CHINESE_POKER_SHOW");
                EventBus.getDefault().post(event);
                break;
            case R.id.camera_layout:
                // The camera and parrot cards both just show the warning popup and post no event.
                showWarningTipPopu();
                break;
            case R.id.parrot_layout:
                showWarningTipPopu();
                break;
            // butClose sits inside both dialog layouts, and onShowDialog routes its clicks here.
            // The field is cleared so onDestroyView does not dismiss the same dialog again.
            case R.id.butClose:
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;



        }
    }

    WarningTipPopu mWarningTipPopu;
    /**
     * Builds a new popup with the no_warning_msg text on each call. The confirm callback reads
     * mWarningTipPopu when the user taps confirm, so it dismisses whichever popup the field holds
     * at that moment.
     */
    public void showWarningTipPopu(){
        mWarningTipPopu = new WarningTipPopu(mContext, mContext.getResources().getString(R.string.no_warning_msg), new WarningTipPopu.IWarningTip() {
            @Override
            public void onConfirm() {
                mWarningTipPopu.onDismiss();
            }
        });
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
    public void resultSuccess(GrowthRecordBean bean) {
        // Keeps the score info for the score dialog, then writes the date and each activity's
        // value followed by the R.string.points text. For example, a drawing value of 12 shows as
        // "12" plus that suffix.
        scoreInfoBean = bean.getScore_info();
        tvData.setText(bean.getDay());
        tvDrawingPoint.setText(bean.getList().getDrawing_point()+mContext.getResources().getString(R.string.points));
        tvPokerPoint.setText(bean.getList().getPoker_point()+mContext.getResources().getString(R.string.points));
        tvKkcPoint.setText(bean.getList().getKkc_point()+mContext.getResources().getString(R.string.points));
        tvYwPoint.setText(bean.getList().getYw_point()+mContext.getResources().getString(R.string.points));
    }

    @Override
    public void onHidden(boolean hidden) {
        // The single instance is reused, so the data is requested again each time the fragment
        // becomes visible.
        if (!hidden){
            presenter.requestGrowingHistory();
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        // Returns the field, which holds a presenter only after initView has run.
        return presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_growth_record;
    }

    @Override
    public void initView(View view) {
        // The presenter is created here with this fragment as its view, so every later request
        // goes through this object.
        presenter = new GrowthRecordPresenter(this,mContext);
        from = LayoutInflater.from(mContext);

        camera_layout = (RelativeLayout) view.findViewById(R.id.camera_layout);
        chinese_poker_layout = (RelativeLayout) view.findViewById(R.id.chinese_poker_layout);
        kaka_layout = (RelativeLayout) view.findViewById(R.id.kaka_layout);
        parrot_layout = (RelativeLayout) view.findViewById(R.id.parrot_layout);
        ib_credit_rules = (ImageButton) view.findViewById(R.id.ib_credit_rules);
        ib_credit_msg = (ImageButton) view.findViewById(R.id.ib_credit_msg);
        tvData = (TextView) view.findViewById(R.id.tvData);
        growth_back = (ImageButton) view.findViewById(R.id.growth_back);
        tvDrawingPoint = (TextView) view.findViewById(R.id.drawing_point);
        tvPokerPoint = (TextView) view.findViewById(R.id.poker_point);
        tvKkcPoint = (TextView) view.findViewById(R.id.kkc_point);
        tvYwPoint = (TextView) view.findViewById(R.id.yw_point);

        growth_back.setOnClickListener(this);
        ib_credit_rules.setOnClickListener(this);
        ib_credit_msg.setOnClickListener(this);
        camera_layout.setOnClickListener(this);
        chinese_poker_layout.setOnClickListener(this);
        kaka_layout.setOnClickListener(this);
        parrot_layout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter.requestGrowingHistory();
    }


    private AlertDialog dialog;
    /**
     * Each call creates, shows and stores a new AlertDialog in dialog, which is the reference that
     * butClose and onDestroyView dismiss.
     */
    private void onShowDialog(View dialogView) {
        dialogView.findViewById(R.id.butClose).setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        dialog = builder.create();
        dialog.show();
        // The content view is set on the window after show(), replacing the dialog's default
        // layout. ColorDrawable(0) is fully transparent, so only the inflated view's own drawing
        // is visible.
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        window.setBackgroundDrawable(new ColorDrawable(0));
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
    public void onToastShow(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points to this object, so destroying an
        // older instance does not drop a newer one.
        if (fragment == this) {
            fragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the popup and dialog before the view goes away, so they do not stay attached
        // to a destroyed view.
        if (mWarningTipPopu!=null) {
            mWarningTipPopu.onDismiss();
            mWarningTipPopu = null;
        }
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();

    }
}
