/*
 * Shows the growth-record home screen: a date, four per-activity point totals loaded through
 * GrowthRecordPresenter, entry tiles for each activity and two info dialogs. initView creates the
 * presenter and binds the views. initData and every onHidden(false) call requestGrowingHistory,
 * and the presenter answers through the IGrowthView callbacks; resultSuccess fills the labels and
 * keeps the score info for the score dialog. Tile and back taps are not handled here: they post
 * MessageEvent codes on the default EventBus for a subscriber to act on. The rules dialog and the
 * score dialog share one AlertDialog field, which the close button and onDestroyView dismiss.
 */
package com.zalsalia.qianzhou.fragment.growth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.GrowthRecordBean;
import com.zalsalia.qianzhou.contract.GrowthRecordContract;
import com.zalsalia.qianzhou.popu.WarningTipPopu;
import com.zalsalia.qianzhou.presenter.GrowthRecordPresenter;
import com.zalsalia.qianzhou.utils.DetachClickListener;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.StatusBarUtil;
import com.zalsalia.qianzhou.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 成长记录主入口界面
 */

public class GrowthRecordMainFragment extends BaseFragment implements GrowthRecordContract.IGrowthView {
    /**
     * Created in initView, so bindPresenter returns null if it is asked before initView has run,
     * and initData and onHidden need initView to have run first.
     */
    private GrowthRecordPresenter presenter;

    private static GrowthRecordMainFragment fragment;

    /**
     * Creates the fragment on the first call and returns that same object on every later call, so
     * its fields, including scoreInfoBean and the open dialog, carry over between uses.
     */
    public static GrowthRecordMainFragment getInstantiate() {
        if (fragment == null) {
            fragment = new GrowthRecordMainFragment();
        }
        return fragment;
    }

    RelativeLayout camera_layout;
    RelativeLayout chinese_poker_layout;
    RelativeLayout kaka_layout;
    RelativeLayout parrot_layout;
    private ImageView growth_back;       //返回
    private TextView tvData;


    private ImageView ib_credit_rules;           //成长积分规则
    private ImageView ib_credit_msg;                  // 成长积分信息

    private TextView tvDrawingPoint;                   //神奇擦擦本积分
    private TextView tvPokerPoint;                            //国学扑克积分
    private TextView tvKkcPoint;                           //卡卡车积分
    private TextView tvYwPoint;                         //机灵鹦鹉积分

    /**
     * Score details from the last successful response. It stays null until a response arrives, and
     * in that case the score dialog opens with its layout's own default texts.
     */
    private GrowthRecordBean.ScoreInfoBean scoreInfoBean;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_growth_record;
    }

    /**
     * Runs each time the fragment becomes visible again. It restores the status bar background and
     * asks for the history again, so the figures are reloaded rather than left from the previous
     * load.
     */
    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            StatusBarUtil.setStatusBarBackground(getBaseActivity(), R.drawable.study_bg);
            presenter.requestGrowingHistory();
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        StatusBarUtil.setStatusBarBackground(getBaseActivity(), R.drawable.study_bg);
        // The presenter must exist before initData runs, because initData sends the first request
        // through it.
        presenter = new GrowthRecordPresenter(this);
        camera_layout = (RelativeLayout) view.findViewById(R.id.camera_layout);
        chinese_poker_layout = (RelativeLayout) view.findViewById(R.id.chinese_poker_layout);
        kaka_layout = (RelativeLayout) view.findViewById(R.id.kaka_layout);
        parrot_layout = (RelativeLayout) view.findViewById(R.id.parrot_layout);
        ib_credit_rules = (ImageView) view.findViewById(R.id.ib_credit_rules);
        ib_credit_msg = (ImageView) view.findViewById(R.id.ib_credit_msg);
        tvData = (TextView) view.findViewById(R.id.tvData);
        growth_back = (ImageView) view.findViewById(R.id.growth_back);
        tvDrawingPoint = (TextView) view.findViewById(R.id.drawing_point);
        tvPokerPoint = (TextView) view.findViewById(R.id.poker_point);
        tvKkcPoint = (TextView) view.findViewById(R.id.kkc_point);
        tvYwPoint = (TextView) view.findViewById(R.id.yw_point);
        // All seven views share this fragment's onClick, which tells them apart by view id.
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

    @Override
    public void onClick(View v) {
        // Drops a tap that PhotoCommon.isFastClick reports as too soon after the previous one, so
        // a double tap cannot post an event twice or stack two dialogs.
        if(PhotoCommon.isFastClick()){
            return;
        }
        switch (v.getId()) {

            // A tile tap only posts a code; the code's EventBus subscriber decides what happens
            // next.
            case R.id.camera_layout:
                MessageEvent event1 = new MessageEvent();
                event1.setRecode("PAINTING_BOOK_SHOW");
                EventBus.getDefault().post(event1);

                break;

            case R.id.chinese_poker_layout:
                MessageEvent event2 = new MessageEvent();
                event2.setRecode("CHINESE_POKER_SHOW");
                EventBus.getDefault().post(event2);

                break;
            case R.id.kaka_layout:
                MessageEvent event3 = new MessageEvent();
                event3.setRecode("KAKA_CAR_CREDITS_SHOW");
                EventBus.getDefault().post(event3);

                break;
            case R.id.parrot_layout:
                /**
                 * 显示提示弹窗
                 */
                new WarningTipPopu(mContext);
                // The parrot tile shows a WarningTipPopu instead of posting an event; the popup
                // object is not kept.
                break;
            case R.id.growth_back:
                MessageEvent event = new MessageEvent();
                event.setRecode("GROWTH_ACTIVITY_BACK");
                EventBus.getDefault().post(event);
                break;
            case R.id.ib_credit_rules:

                // The rules dialog is a static layout; onShowDialog only wires its close button.
                from = LayoutInflater.from(mContext);
                onShowDialog(from.inflate(R.layout.dialog_learn_rule, null));

                break;
            case R.id.ib_credit_msg:
                // The score dialog is inflated fresh on each tap and filled from scoreInfoBean.
                // For example, total_points 120 becomes "累计总分：120".
                from = LayoutInflater.from(mContext);
                View view = from.inflate(R.layout.dialog_score_info, null);
                TextView dialog_name = (TextView) view.findViewById(R.id.dialog_name);
                TextView dialog_id = (TextView) view.findViewById(R.id.dialog_id);
                TextView dialog_sum_points = (TextView) view.findViewById(R.id.dialog_sum_points);
                TextView dailog_kaka_points = (TextView) view.findViewById(R.id.dailog_kaka_points);
                TextView dialog_parrot_points = (TextView) view.findViewById(R.id.dialog_parrot_points);
                TextView dialog_poker_points = (TextView) view.findViewById(R.id.dialog_poker_points);
                TextView dialog_camera_points = (TextView) view.findViewById(R.id.dialog_camera_points);

                if (scoreInfoBean != null) {
                    dialog_name.setText("姓名：" + scoreInfoBean.getUsername());
                    dialog_id.setText("千舟ID：" + scoreInfoBean.getCid());
                    dialog_sum_points.setText("累计总分：" + scoreInfoBean.getTotal_points());
                    dailog_kaka_points.setText("卡卡车：" + scoreInfoBean.getKkc_points());
                    dialog_parrot_points.setText("机灵鹦鹉：" + scoreInfoBean.getYw_points());
                    dialog_poker_points.setText("国学扑克：" + scoreInfoBean.getPoem_points());
                    dialog_camera_points.setText("神奇擦擦绘画本：" + scoreInfoBean.getDrawing_points());
                }
                onShowDialog(view);
                break;
        }
    }


    @Override
    public void resultNetWork(int i) {
        // All three error callbacks receive a string resource id rather than text, and resolve it
        // through mRes before showing a warning toast.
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
    public void resultSuccess(final GrowthRecordBean bean) {

        // Only the score info is kept. The labels below are plain text and are overwritten on each
        // success.
        scoreInfoBean = bean.getScore_info();

        tvData.setText(bean.getDay());

        // Each label shows the number followed by the R.string.points text. For example, a drawing
        // point of 35 shows "35" followed by that text.
        tvDrawingPoint.setText(bean.getList().getDrawing_point() + mRes.getString(R.string.points));
        tvPokerPoint.setText(bean.getList().getPoker_point() + mRes.getString(R.string.points));
        tvKkcPoint.setText(bean.getList().getKkc_point() + mRes.getString(R.string.points));
        tvYwPoint.setText(bean.getList().getYw_point() + mRes.getString(R.string.points));


    }

    DetachClickListener clickListener = DetachClickListener.wrap(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    });


    /**
     * Scratch inflater, reassigned on each dialog tap.
     */
    private LayoutInflater from;
    /**
     * The dialog most recently opened by onShowDialog, or null once it has been closed. The close
     * button and onDestroyView share it.
     */
    private AlertDialog dialog;

    /**
     * The inflated view must contain a view with id butClose, or findViewById returns null and the
     * listener call fails.
     */
    private void onShowDialog(View view1) {


        view1.findViewById(R.id.butClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    // Nulled after dismissing, so onDestroyView does not dismiss the same dialog
                    // again.
                    dialog = null;
                }
            }
        });


        // show runs before setContentView because AlertDialog builds its own content when first
        // shown, and setting the window content afterwards keeps the custom view in place. The
        // transparent background removes the default window frame, so only the inflated layout is
        // drawn.
        dialog = new AlertDialog.Builder(getBaseActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view1);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        clickListener.clearOnDetach(dialog);
    }

    @Override
    public void onShowLoading() {
        // Loading feedback goes through the base class's createDialog and dismissDialog pair.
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
    public void onDestroyView() {
        // Dismisses a dialog that is still open before the view is torn down, so it does not
        // outlive the window it was shown over.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }
}
