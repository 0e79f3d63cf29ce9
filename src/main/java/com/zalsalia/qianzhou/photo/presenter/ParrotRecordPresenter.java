/*
 * Runs a recording screen: playback with a progress ticker, picking an audio file by Uri,
 * uploading it, renaming it and asking for camera and storage permissions. Playback goes through
 * MediaPlayerUtil, and the raw MediaPlayer it returns is kept for position reads and seeks.
 * startPlay begins a loop: getDurationPosition sends progress to the view and posts a message, and
 * the handler turns that message back into getSeekto every 500 ms while isStart stays true.
 * setDataSource or initMediaPlayer must run before the playback methods. onDestroy stops the loop,
 * drops queued messages and detaches the view, which the upload callbacks check for null.
 */
package com.zalsalia.qianzhou.photo.presenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.View.ClearEditText;
import com.zalsalia.qianzhou.photo.base.BaseActivity;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.contract.ParrotRecordContract;
import com.zalsalia.qianzhou.photo.http.RequestResult;
import com.zalsalia.qianzhou.photo.model.ParrotRecordModel;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;
import com.zalsalia.qianzhou.utils.FileUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MediaPlayerUtil;
import com.zalsalia.qianzhou.utils.PathUtil;
import com.zalsalia.qianzhou.utils.TimeUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ParrotRecordPresenter extends BasePresenter implements ParrotRecordContract.IParrotRecordPresenter {

    Context context;
    Resources mRes;
    ParrotRecordContract.IParrotRecordView view;
    ParrotRecordModel model;

    /**
     * Same object that mediaPlayerUtil.init returns; used directly for duration, position and
     * seekTo.
     */
    private MediaPlayer mediaPlayer ;
    private MediaPlayerUtil mediaPlayerUtil ;

    /**
     * Gate for the progress loop, checked on each tick; pausePlay, stopPlay, release and onDestroy
     * end the loop by clearing it.
     */
    public boolean isStart = true;
    /**
     * Set by getDurationPosition on each progress update; onReStartPlay reads it to decide whether
     * to rewind.
     */
    public boolean isFinsh = false;
    /**
     * Each delayed message from getDurationPosition arrives here and runs the next tick; the
     * message content is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getSeekto();
        }
    };


    public ParrotRecordPresenter(ParrotRecordContract.IParrotRecordView view, Context context) {
        this.context = context;
        mRes = context.getResources();
        this.view = view;
        model = new ParrotRecordModel();
    }

    @Override
    public void checkPermissions(final BaseActivity activity) {
        RxPermissions permission = new RxPermissions(activity);
        // RxPermissions emits one Boolean for the combined request, true only when all three
        // permissions are granted.
        Disposable disposable = permission.request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        LogUtils.log("相机权限：" + aBoolean);
                        if (aBoolean) {
                            view.succerssPermissionCamera();
                        } else {
                            // Any denial leads to a dialog whose confirm button opens this app's
                            // page in system settings.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                            dialog.setTitle(R.string.tips);
                            dialog.setMessage(R.string.permission_need_camera);
                            dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // 打开应用详情设置页
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.setNegativeButton(R.string.cancel, null);
                            dialog.show();
                        }
                    }
                });
        // Registered so that unDisposable in onDestroy disposes the subscription.
        addSubscription(disposable);
    }

    @Override
    public void setDataSource(String url) {
        // The player is created on the first data source; later calls reuse it.
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        mediaPlayerUtil.setDataSource(url);
    }

    @Override
    public void initMediaPlayer() {
        // Creates a fresh util and keeps the player it returns in mediaPlayer.
        mediaPlayerUtil = new MediaPlayerUtil();
        mediaPlayer = mediaPlayerUtil.init();
    }

    @Override
    public void startPlay() {
        mediaPlayerUtil.startPlay();
        // isStart must be true before getSeekto, or the first tick would not run and the loop
        // would never start.
        isStart = true;
        getSeekto();
    }



    public void getSeekto() {
        if (isStart) {
            getDurationPosition();
        }
    }

    /**
     * Rounds the position up to the next 500 ms step, clamps it to the duration, then converts
     * both values to whole seconds and to formatted strings. Example: with duration 65300,
     * position 64200 becomes 64500, giving 64 and 65 seconds; playback is not finished, so the
     * view gets the progress and another tick is queued. Position 65100 rounds to 65500 and clamps
     * to 65300, which is no longer below the duration, so playback counts as finished.
     */
    public void getDurationPosition() {
        int duration = mediaPlayer.getDuration();
        int currentDuration = mediaPlayer.getCurrentPosition();
        int last = currentDuration % 500;
        // 向上取整到 500ms
        if (last != 0) {
            currentDuration += 500 - last;
            if (currentDuration > duration) {
                currentDuration = duration;
            }
        }
        int currentSecond = currentDuration / 1000;
        int durationSecond = duration / 1000;
        String totalTime = TimeUtiles.getTimeString(durationSecond);
        String currentTime = TimeUtiles.getTimeString(currentSecond);

        // Both conditions must hold; equal formatted strings also count as finished even when
        // milliseconds remain.
        if (currentDuration < duration //当前的播放长度没有超过总时长
                && !currentTime.equals(totalTime)) {//当前的播放时间没有超过总时间
            LogUtils.log("没有播放完毕 :seek :" + currentSecond + "   duration:" + durationSecond + "   currentTime:" + currentTime + "   totalTime:" + totalTime + "   currentSecond:" + currentDuration + "   durationSecond:" + duration);
            setIsPlayFinsh(false);
            view.seekTo(currentDuration, duration, currentTime, totalTime);
            // Queues the next tick; the handler calls getSeekto, which stops the loop if isStart
            // was cleared in the meantime.
            handler.sendEmptyMessageDelayed(0, 500);

        } else {
            setIsPlayFinsh(true);
            LogUtils.log("播放完毕 :seek :" + currentSecond + "   duration:" + durationSecond + "   currentTime:" + currentTime + "   totalTime:" + totalTime + "   currentSecond:" + currentDuration + "   durationSecond:" + duration);
            // The duration is passed as the position too, so the view receives the end position.
            view.playFinish(duration, duration, currentTime, totalTime);
        }
    }

    @Override
    public void pausePlay() {
        isStart = false;
        mediaPlayerUtil.pausePlay();
    }

    @Override
    public void stopPlay() {
        isStart = false;
        mediaPlayerUtil.stopPlay();
    }

    @Override
    public void release() {
        isStart = false;
        mediaPlayerUtil.release();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is used as milliseconds. The refresh also queues a tick when playback is
        // paused, and getSeekto then stops it because isStart is false.
        mediaPlayer.seekTo(seekBar.getProgress());
        getDurationPosition();
    }

    @Override
    public void onReStartPlay() {
        LogUtils.log("重新播放"+isFinsh);
        // Only a finished track is rewound; playback is not started here.
        if (isFinsh) {
            mediaPlayer.seekTo(0);
        }
    }

    @Override
    public void setIsPlayFinsh(boolean bool) {
        isFinsh = bool;
    }

    /**
     * Result of the last path resolution in toDispose.
     */
    String filePath = null;

    @Override
    public void toDispose(Uri uri, Context context) {
        try {
            // Cleared first so a failed resolution leaves it null, and the empty check below
            // rejects the Uri instead of reusing an older path.
            filePath = null;
            filePath = PathUtil.getFilePath(context,uri);
            LogUtils.log("filePath1:" + filePath + "  size:" + FileUtil.getAutoFileOrFilesSize(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.warning("路径异常");
        }
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.warning("获取文件失败！");
            return;
        }
        String size = FileUtil.getAutoFileOrFilesSize(filePath);
        // Size text beginning with "0B" marks an empty file, which is reported as an empty
        // ringtone.
        if (TextUtils.isEmpty(filePath) || size.startsWith("0B")) {
            ToastUtil.showToast(context.getString(R.string.null_Ringtone));
        } else {
            // MP3 files go to the view by their resolved path unchanged, .wav and .aac files are
            // copied, and any other extension is refused.
            if (filePath.endsWith(".mp3")){
                view.onResolutionUriSuccess(uri, filePath);
            }else {
                LogUtils.log("开始转换；"+filePath+"  size:" + FileUtil.getAutoFileOrFilesSize(filePath));
                try {
                    if (filePath.endsWith(".wav") ||  filePath.endsWith(".aac")) {
                        // Builds the target name from the last path segment with the extension
                        // text swapped for "mp3", e.g. "voice.wav" becomes "voice.mp3".
                        int index = filePath.lastIndexOf("/");
                        String sub = filePath.substring(index + 1);
                        if (sub.contains(".")){
                            int lastIndexOf = sub.lastIndexOf(".");
                            String substring = sub.substring(lastIndexOf + 1);
                            sub=sub.replace(substring, "mp3");
                        } else {
                            sub=sub+".mp3";
                        }
                        // The copy goes into the app's internal files directory and overwrites a
                        // file of the same name; bytes are copied as they are, with no
                        // re-encoding.
                        File file = new File(this.context.getFilesDir(), sub);
                        FileOutputStream outputStream = new FileOutputStream(file);
                        ContentResolver contentResolver = context.getContentResolver();
                        InputStream inputStream =  contentResolver.openInputStream(uri);
                        int available = inputStream.available();
                        // Buffer size is available() capped at 1 MiB, or 1 MiB when available()
                        // reports 0; e.g. 300000 available gives a 300000-byte buffer. The loop
                        // reads until -1, so this sets only the chunk size, not how much is
                        // copied.
                        byte[] bytes = new byte[available > 0 ? Math.min(available, 1024*1024*1) : 1024*1024*1];
                        int len;
                        while ((len = inputStream.read(bytes)) != -1) {
                            outputStream.write(bytes, 0, len);
                        }
                        inputStream.close();
                        outputStream.close();
                        view.onResolutionUriSuccess(uri, file.getPath());
                    } else {
                        ToastUtil.warning("请选择MP3格式的文件");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.warning("请选择MP3格式的文件");
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.warning("请选择MP3格式的文件");
                }
            }

        }
    }


    @Override
    public void onUploadAudio(String filePath, String fileCname, String userId, String duration, String pid) {
        // The loading state stays up until onComplete dismisses it.
        view.onShowLoading();
        view.startSubmitVoice();
        LogUtils.log("开始上传声音  PID：" + pid + "  filePath:" + filePath + "  name:" + fileCname + "  oid:" + userId + "  duration:" + duration);
        model.uploadAudio(filePath, fileCname, userId, duration, pid, new OnHttpCallBack<RequestResult>() {

            @Override
            public void onSuccessful(RequestResult data) {
                // A server-side failure shows the server's own message; only a transport failure
                // maps to the network_failed string.
                if (data.isSuccess()) {
                    // view is null after onDestroy, so results that arrive later are dropped.
                    if (view != null) {
                        view.uploadAudioSuccessful();
                    }
                    ToastUtil.success("上传成功");
                } else {
                    ToastUtil.warning(data.getMsg());
                }
                LogUtils.log("上传文件结果L:" + gson.toJson(data));
            }

            @Override
            public void onFaild(String msg) {
                LogUtils.log("updateAudio 上传成功:" + msg);
                if (view != null) {
                    view.resultFaild(mRes.getString(R.string.network_failed));
                }
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.onDismissLoading();
                }
            }


        });
    }
    @Override
    public void updateName(String fileName, final BaseActivity activity) {
        // This local view shadows the field, hence the explicit ParrotRecordPresenter.this.view in
        // the listeners.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_ed, null);
        final ClearEditText clearEditText = view.findViewById(R.id.ed);
        // Prefills the edit box with the name minus its extension and puts the cursor at the end.
        getSplitName(fileName, clearEditText);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(mRes.getString(R.string.update_Name));
        dialog.setView(view);
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is passed as typed, empty included; updateFileName returns early on an
                // empty name.
                ParrotRecordPresenter.this.view.updateSucceddName(clearEditText.getText().toString());
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        // Every close ends here. The edited text is sent to the view only from confirm.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("nq", "updateName  onDismiss:" );
                ParrotRecordPresenter.this.view.Refreshment();

            }
        });
        dialog.show();
    }

    @Override
    public void updateFileName(String filePath, String newName) {
        LogUtils.log("开始改名："+newName+"   filePath:"+filePath);
        if (TextUtils.isEmpty(newName)) {
            return;
        }
        try {
            // Example: for ".../abc_123.mp3" and newName "xyz", the file name is "abc_123.mp3" and
            // the part before the first underscore is "abc", so the new name is "xyz_123.mp3". A
            // name with no underscore is replaced whole.
            String[] split = filePath.split("\\/");
            String oldFileNmae = split[split.length - 1];
            String oldName = oldFileNmae.split("_")[0];
            String newFileName = oldFileNmae.replace(oldName, newName);
            // An unchanged name means no rename and no callback.
            if (!oldName.equals(newName)){
                String newFilePath = filePath.replace(oldFileNmae, newFileName);
                File oldPath = new File(filePath);
                File newPath = new File(newFilePath);
                // The view is told only when the rename succeeds; a failed renameTo shows up only
                // in the log.
                if (oldPath.renameTo(newPath)){
                    view.onUpdataFileNameSuccess(newPath);
                }
                LogUtils.log("newFilePath:"+newFilePath);
            }
        } catch (Exception e) {
            LogUtils.log("修改名称异常："+e.getMessage());
        }
    }

    /**
     * Drops the extension only when the name has exactly one dot: "song.mp3" gives "song", while
     * "a.b.mp3" and "song" stay whole.
     */
    public void getSplitName(String fileNmae, TextView view) {
        String [] split = fileNmae.split("\\.");
        if (split.length==2) {
            view.setText(split[0]);
        }else {
            view.setText(fileNmae);
        }
        // The cast fails for a plain TextView; that failure is swallowed and the cursor is left
        // where it is.
        try {
            ((ClearEditText) view).setSelection(view.getText().toString().length());
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        // Clears the gate and removes pending ticks, so no handler message reaches
        // getDurationPosition after the view is gone.
        isStart = false;
        handler.removeCallbacksAndMessages(null);
        this.view = null;
        unDisposable();
        System.gc();
    }

}
