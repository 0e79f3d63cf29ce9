/*
 * Deletes the beans in delList one after another behind a bottom progress dialog and reports the
 * result through IPhotoInter. init builds a PhotoPresenter from this dialog and the given
 * activity, then queues message 0. Each message 0 passes delList[downCount] to
 * deletePhotoFileBean, and resultSuccess queues the next message 0 until downCount reaches
 * sumSize, then message 1. Message 1 draws full progress, reports success after one second and
 * dismisses. resultFail and resultError report the resource text and dismiss right away, so no
 * further items are deleted.
 */
package com.zalsalia.qianzhou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.contract.PhotoContract;
import com.zalsalia.qianzhou.presenter.PhotoPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.util.List;

/**
 *  删除进度Dialog
 */
public class PhotoDeleteDialog extends Dialog implements PhotoContract.IPhotoView {
    Context mContext;
    /**
     * Supplies the presenter's context and the mRes resources used for the title.
     */
    public BaseActivity activity;
    List<PhotoFileBean> delList;
    String folderId;
    PhotoPresenter mPhotoPresenter;
    int sumSize = 0;
    /**
     * Count of deletions already started. It is incremented after each request, so at
     * resultSuccess it is the number finished.
     */
    int downCount = 0;
    /**
     * 文字提示
     */
    TextView dialog_title;
    /**
     * 显示百分比
     */
    TextView tv_del_1;
    /**
     * 显示进度
     */
    TextView tv_del_2;
    /**
     * 进度条
     */
    ProgressBar pb_del;

    IPhotoInter iPhotoInter;


    public PhotoDeleteDialog(Context context, BaseActivity activity, List<PhotoFileBean> delList, String folderId, IPhotoInter iPhotoInter) {
        super(context, R.style.custom_dialog);
        this.activity = activity;
        this.mContext = context;
        this.delList = delList;
        this.folderId = folderId;
        this.iPhotoInter = iPhotoInter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        Window window = getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = window.getAttributes();
        Display d = m.getDefaultDisplay();
        // Width is 90% of the display, and the window sits at the bottom.
        p.width = (int) (d.getWidth() * 0.9);
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        configWindow(this.getWindow(), p);
        init();
    }

    public void init() {
        mPhotoPresenter = new PhotoPresenter(this, activity);
        dialog_title = findViewById(R.id.dialog_title);
        tv_del_1 = findViewById(R.id.tv_del_1);
        tv_del_2 = findViewById(R.id.tv_del_2);
        pb_del = findViewById(R.id.pb_del);
        dialog_title.setText(activity.mRes.getString(R.string.deleting));
        // sumSize is fixed here from the size of delList; the progress bar counts items, not
        // percent.
        sumSize = delList.size();
        pb_del.setMax(sumSize);
        Message msg = new Message();
        msg.what = 0;//kaishi
        messageHandler.sendMessage(msg);
    }

    private void configWindow(Window dialogWindow, WindowManager.LayoutParams lp) {
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0f;
        lp.verticalMargin = 0.04f;
    }

    public interface IPhotoInter {
        void Success(String msg);

        void Error(String msg);
    }

    /**
     * Bound to the Looper of the thread that builds the dialog. Each step is queued rather than
     * run from within the presenter callback.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: {
                    PhotoFileBean mBean = delList.get(downCount);
                    mPhotoPresenter.deletePhotoFileBean(mBean);
                    // Drawn before the increment: with four items, starting the third delete shows
                    // 2/4 and 50%.
                    setProgress();
                    downCount++;
                }
                break;
                case 1: {
                    setProgress();
                    // Waits one second so 4/4 and 100% stay on screen before Success is reported.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // downCount equals sumSize here, so the reported success count is the
                            // total.
                            iPhotoInter.Success("结果：总数:" + sumSize + ",成功:" + downCount);
                            setDismiss();

                        }
                    }, 1000);
                }
                break;
            }
        }
    };

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onDismissLoading() {

    }

    @Override
    public void resultFail(int msg) {
        // msg is a string resource id resolved through the context.
        iPhotoInter.Error(mContext.getResources().getString(msg));
        setDismiss();
    }

    @Override
    public void resultError(int msg) {
        iPhotoInter.Error(mContext.getResources().getString(msg));
        setDismiss();
    }

    @Override
    public void resultSuccess() {
        LogUtils.log(" resultSuccess：总数:" + sumSize + ",downCount:" + downCount);
        Message msg = new Message();
        // When all beans have been sent, this callback belongs to the last one, so the finish step
        // is queued.
        if (downCount == sumSize) {
            msg.what = 1;
            messageHandler.sendMessage(msg);
        } else {
            msg.what = 0;
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onToastShow(final String msg) {
        ToastUtils.showToast(msg);
    }

    public void setProgress() {
        int pro = downCount * 100 / sumSize;
        tv_del_1.setText("已删除：" + pro + "%");
        tv_del_2.setText(downCount + "/" + sumSize);
        pb_del.setProgress(downCount);
    }

    /**
     * The presenter is destroyed and cleared only once; a repeat call just dismisses.
     */
    public void setDismiss() {
        this.dismiss();
        if (mPhotoPresenter != null) {
            mPhotoPresenter.onDestroy();
            mPhotoPresenter = null;
            System.gc();
        }

    }
}
