/*
 * Deletes a list of photos one by one while a bottom-anchored dialog shows progress. init queues
 * the first message. Message 0 asks a PhotoPresenter to delete the photo at downCount, redraws
 * progress and then increments the counter. Each resultSuccess callback decides between the next
 * deletion and the finishing message, which shows the full bar, waits a second, reports totals to
 * IPhotoInter and dismisses. resultFaild or resultError reports the message and closes
 * immediately, leaving later photos untouched.
 */
package com.zalsalia.qianzhou.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.contract.PhotoContract;
import com.zalsalia.qianzhou.photo.presenter.PhotoPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.List;

public class PhotoDeleteDialog extends Dialog implements PhotoContract.IPhotoView {
    PhotoPresenter mPhotoPresenter;
    Context mContext;
    TextView dialog_title;
    TextView tv_del_1;
    TextView tv_del_2;
    ProgressBar pb_del;
    int sumSize = 0;
    /**
     * Counts deletions handed off so far. It doubles as the index of the next photo and reaches
     * sumSize after the last one.
     */
    int downCount = 0;
    //逐张删除图片
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PhotoFileBean mBean = delList.get(downCount);
                    mPhotoPresenter.deletePhotoFileBean(mBean);
                    // Drawn before incrementing, so while the first photo is being deleted the
                    // text reads 0/N.
                    setProgress();
                    downCount++;
                    break;
                case 1:
                    setProgress();
                    // A one-second pause shows the completed bar before the listener is told and
                    // the dialog goes away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iPhotoInter.Success("结果：总数:" + sumSize + ",成功:" + downCount);
                            setDismiss();
                        }
                    }, 1000);

                    break;
            }
        }
    };
    List<PhotoFileBean> delList;
    String folderId;
    IPhotoInter iPhotoInter;

    /**
     * delList is indexed directly while the dialog runs.
     */
    public PhotoDeleteDialog(Context context, List<PhotoFileBean> delList, String folderId, IPhotoInter iPhotoInter) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
        this.delList = delList;
        this.folderId = folderId;
        this.iPhotoInter = iPhotoInter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_del_dialog);
        Window window = getWindow();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 90% of the display width; for example, 720 px becomes 648.
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        configWindow(getWindow(), lp);
        init();
    }

    public void init() {
        mPhotoPresenter = new PhotoPresenter(this, mContext);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        tv_del_1 = (TextView) findViewById(R.id.tv_del_1);
        tv_del_2 = (TextView) findViewById(R.id.tv_del_2);
        pb_del = (ProgressBar) findViewById(R.id.pb_del);
        String del_txt = mContext.getResources().getString(R.string.deleting);
        dialog_title.setText(del_txt);

        sumSize = delList.size();
        // With the maximum set to the list size, the bar is full once downCount reaches sumSize.
        pb_del.setMax(sumSize);

        // The first deletion is queued rather than run inline, so it starts after onCreate
        // completes.
        Message msg = new Message();
        msg.what = 0;
        messageHandler.sendMessage(msg);
    }

    private void configWindow(Window window, WindowManager.LayoutParams wl) {
        wl.gravity = Gravity.BOTTOM;
        wl.horizontalMargin = 0;
        // The bottom gravity, and 0.04 of the screen height as the vertical margin, keep the
        // dialog just above the lower edge.
        wl.verticalMargin = 0.04f;
    }

    @Override
    public void onToastShow(String msg) {

    }

    @Override
    public void resultFaild(String msg) {
        // Any failure ends the sequence, since nothing queues another message.
        iPhotoInter.Error(msg);
        setDismiss();
    }

    @Override
    public void resultError(String msg) {
        iPhotoInter.Error(msg);
        setDismiss();
    }

    @Override
    public void resultSuccess() {
        LogUtils.log( " resultSuccess：总数:" + sumSize + ",downCount:" + downCount);
        Message msg = new Message();
        // After the final deletion succeeds, downCount equals sumSize. For example, with 2 photos
        // the second success sends message 1.
        if (downCount == sumSize) {
            msg.what = 1;
            messageHandler.sendMessage(msg);
        } else {
            msg.what = 0;
            messageHandler.sendMessage(msg);
        }
    }


    @Override
    public void onShowLoading() {

    }

    @Override
    public void onDismissLoading() {

    }

    public void setProgress() {
        // Rounded down by integer division; for example, 1 of 3 gives 33.
        int percent = downCount * 100 / sumSize;
        tv_del_1.setText("已上传：" + percent + "%");
        tv_del_2.setText(downCount + "/" + sumSize);
        pb_del.setProgress(downCount);
    }

    public void setDismiss() {
        dismiss();
        // Only the first call destroys the presenter, because the field is cleared afterwards.
        if (mPhotoPresenter != null) {
            mPhotoPresenter.onDestroy();
            mPhotoPresenter = null;
            System.gc();
        }
    }

    /**
     * Success gets a summary with the total and processed counts. Error gets the failure message.
     */
    public interface IPhotoInter {
        public void Success(String msg);

        public void Error(String msg);
    }


}
