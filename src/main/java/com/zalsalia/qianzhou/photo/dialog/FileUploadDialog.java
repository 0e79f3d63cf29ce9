/*
 * Uploads a list of photos one at a time behind a progress dialog pinned near the bottom of the
 * screen. init queues the first step. Each step-0 message hands the photo at downCount to a
 * PhotoPresenter and advances the counter. The IPhotoView callback resultSuccess then queues
 * either the next photo or, once downCount equals the list size, the finishing step. Finishing
 * shows full progress, waits one second, reports totals to IPhotoUploadInter and dismisses. A
 * failure or error callback reports its message and dismisses at once, and no further photos are
 * sent.
 */
package com.zalsalia.qianzhou.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.contract.PhotoContract;
import com.zalsalia.qianzhou.photo.presenter.PhotoPresenter;

import java.util.List;

public class FileUploadDialog extends Dialog implements PhotoContract.IPhotoView {
    PhotoPresenter mPhotoPresenter;
    Context mContext;
    TextView dialog_title;
    TextView tv_del_1;
    TextView tv_del_2;
    ProgressBar pb_del;
    int sumSize = 0;
    int errorSize = 0;
    /**
     * Number of photos handed to the presenter so far. It is also the index of the next photo to
     * send, and equals sumSize after the last hand-off.
     */
    int downCount = 0;
    //逐张上传图片
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i("http", "messageHandler：总数:" + sumSize + ",downCount:" + downCount);
            switch (msg.what) {
                case 0:
                    PhotoFileBean mBean = delList.get(downCount);
                    mPhotoPresenter.uploadPhotoFileBean(mBean);
                    // Progress is drawn before the increment, so it counts only earlier photos.
                    // For example, it shows 1/3 while the second photo is being sent.
                    setProgress();
                    downCount++;
                    break;
                case 1:
                    setProgress();
                    // The one-second delay keeps the 100% state visible before the result is
                    // reported and the dialog closes.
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
    IPhotoUploadInter iPhotoInter;

    /**
     * The list is kept by reference and read by index as the uploads proceed.
     */
    public FileUploadDialog(Context context, List<PhotoFileBean> delList, IPhotoUploadInter iPhotoInter) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
        this.delList = delList;
        this.iPhotoInter = iPhotoInter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_del_dialog);
        Window window = getWindow();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog width is 90% of the display width; for example, 1080 px gives 972.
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
        String del_txt = mContext.getResources().getString(R.string.uploading);
        dialog_title.setText(del_txt);

        sumSize = delList.size();
        // The bar's maximum equals the photo count, so setProgress(downCount) fills it exactly
        // when every photo has been sent.
        pb_del.setMax(sumSize);

        // Going through the handler lets onCreate return before the first upload starts.
        Message msg = new Message();
        msg.what = 0;
        messageHandler.sendMessage(msg);
    }

    private void configWindow(Window window, WindowManager.LayoutParams wl) {
        wl.gravity = Gravity.BOTTOM;
        wl.horizontalMargin = 0;
        // The vertical margin is a fraction of the screen height, so 0.04 keeps the dialog 4%
        // above the bottom edge.
        wl.verticalMargin = 0.04f;
    }

    @Override
    public void onToastShow(String msg) {

    }

    @Override
    public void resultFaild(String msg) {
        // Reporting and dismissing here ends the chain, because no further message is queued.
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
        Log.i("http", "resultSuccess：总数:" + sumSize + ",成功:" + downCount);
        Message msg = new Message();
        // downCount already includes the photo just confirmed, so equality means the last one
        // succeeded. With 3 photos, the third success sees 3 == 3 and finishes.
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
        // Integer division rounds down; for example, 2 of 3 gives 66.
        int percent = downCount * 100 / sumSize;
        tv_del_1.setText("已上传：" + percent + "%");
        tv_del_2.setText(downCount + "/" + sumSize);
        pb_del.setProgress(downCount);
    }

    public void setDismiss() {
        dismiss();
        // The null check means only the first call tears down the presenter; later calls just
        // dismiss again.
        if (mPhotoPresenter != null) {
            mPhotoPresenter.onDestroy();
            mPhotoPresenter = null;
            System.gc();
        }
    }

    /**
     * Success receives a summary string with the total and sent counts. Error receives the message
     * passed to resultFaild or resultError.
     */
    public interface IPhotoUploadInter {
        public void Success(String msg);

        public void Error(String msg);
    }


}
