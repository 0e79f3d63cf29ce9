/*
 * Runs as an Android service that, from creation until it is destroyed, polls a log directory on a
 * background timer and passes each file found there to a presenter for upload. The service is also
 * the presenter's view, so results come back through success and failure. The timer task runs on
 * the Timer's own thread, where it refreshes the shared logList and posts a message. The handler
 * then walks that same list and issues one upload request per file.
 */
package com.zalsalia.qianzhou.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalsalia.qianzhou.contract.DebugContract;
import com.zalsalia.qianzhou.presenter.DebugPresenter;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every minute lists the files in the logcat directory and hands each one to the presenter for
 * upload. success(path) deletes the uploaded file.
 */
public class DebugUploadService extends Service implements DebugContract.IDebugView {
    Context mContext;
    DebugPresenter presenter;
    List<String> logList = new ArrayList<>();
    public String debug_path;
    public int index = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
         presenter = new DebugPresenter(this,mContext);
         // Each upload path is built by joining this value directly to an entry from getFilesList,
         // with no separator added.
         debug_path = FileUtils.getPath_logcat();
        // Polling starts on creation, so it does not depend on onStartCommand ever being called.
        startTime();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further polling, and the null checks let stopTime run more
        // than once.
        stopTime();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Timer timer;
    TimerTask timerTask;
    public static final int UPLOAD_LOG = 88;
    public void startTime() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This replaces logList on the Timer thread while the handler reads it on its own
                // thread. getFilesList may return null, which the next check handles.
                logList = FileUtils.getFilesList(debug_path);
                if(logList != null && logList.size() > 0){
                    LogUtils.log("debug.log size:"+logList.size());
                    Message message = new Message();
                    message.what = UPLOAD_LOG;
                    mHandler.sendMessage(message);
                }

            }
        };
        // The first run comes after 2000 ms and later runs every 60000 ms. A file still present on
        // a later tick, because it was not deleted by success, is submitted again.
        timer.schedule(timerTask, 2000, 60000);
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread creating the
     * service, so handleMessage runs there rather than on the Timer thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPLOAD_LOG ){
                if (logList.size() > 0){
                    for (int i = 0; i < logList.size(); i++) {
                        presenter.appDebugLog(debug_path+logList.get(i));
                        // After the loop, index holds the last position handed over. failure() looks
                        // up the file name by it.
                        index = i;
                    }
                }
            }
        }
    };

    public void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void success(String path) {
        LogUtils.log("上传成功:"+path);
        FileUtils.deleteSingleFile(path);
    }

    @Override
    public void failure(String err) {
        LogUtils.log("上传失败:"+logList.get(index)+",原因："+err);
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onDismissLoading() {

    }

    @Override
    public void onToastShow(String msg) {

    }
}
