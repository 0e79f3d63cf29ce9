/*
 * Lets a recording screen ask for camera and storage permissions, play an audio file with a
 * progress loop, turn a picked Uri into a local audio path, upload audio through
 * ParrotRecordModel, and rename recording files. Playback uses a MediaPlayer made by
 * MediaPlayerUtil, which setDataSource creates on first use; every playback or seek call needs it
 * to exist. isStart decides whether the Handler loop keeps polling the player every 500 ms.
 * isFinish records whether the last poll reached the end, which onReStartPlay uses to rewind.
 * Results go back to the view, which onDestroy drops.
 */
package com.zalsalia.qianzhou.presenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.zalsalia.qianzhou.base.BaseActivity;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.contract.ParrotRecordContract;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.model.ParrotRecordModel;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MediaPlayerUtil;
import com.zalsalia.qianzhou.utils.PathUtil;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.ClearEditText;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ParrotRecordPresenter extends BasePresenter implements ParrotRecordContract.IParrotRecordPresenter {
    /**
     * Both this and mediaPlayer stay null until initMediaPlayer runs, which setDataSource does on
     * its first call.
     */
    private MediaPlayerUtil mediaPlayerUtil;
    Context mContext;
    public BaseActivity activity;
    ParrotRecordContract.IParrotRecordView view;
    ParrotRecordModel model;
    private MediaPlayer mediaPlayer;

    /**
     * Starts true, and pause, stop and release clear it; a tick that is already queued then does
     * nothing because getSeekTo checks it.
     */
    public boolean isStart = true;
    /**
     * Set by each progress check: true once the rounded position reaches the end, false while
     * playback is still in progress.
     */
    public boolean isFinish = false;
    /**
     * Each message runs getSeekTo. getDurationPosition posts the next message after 500 ms until
     * the end is reached, so this forms a polling loop that stops at the end or when isStart is
     * false.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getSeekTo();

        }
    };

    /**
     * The activity is kept for dialogs, the permission request and string resources; the
     * application context is used for the network check.
     */
    public ParrotRecordPresenter(ParrotRecordContract.IParrotRecordView view, BaseActivity activity) {
        this.activity = activity;
        mContext = activity.getApplicationContext();
        this.view = view;
        model = new ParrotRecordModel();
    }

    @Override
    public void checkPermissions() {
        // RxPermissions emits one Boolean for the three permissions together, true only if all are
        // granted. The subscription goes through addSubscription, and a denial shows a dialog that
        // can open this app's system settings page.
        addSubscription(new RxPermissions(activity).request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        LogUtils.log("相机权限：" + granted);
                        if (granted) {
                            view.successPermissionCamera();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.tips);
                            builder.setMessage(R.string.permission_need_camera);
                            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the details page for this package; if no screen can
                                    // handle it, the exception is only printed and the dialog
                                    // simply closes.
                                    try {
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
                            // A null listener means cancel only dismisses the dialog.
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.show();
                        }
                    }
                }));

    }

    @Override
    public void setDataSource(String fileName) {
        // The check is on mediaPlayer, so later calls reuse the same player and only change its
        // source.
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        mediaPlayerUtil.setDataSource(fileName);
    }

    @Override
    public void initMediaPlayer() {
        mediaPlayerUtil = new MediaPlayerUtil();
        mediaPlayer = mediaPlayerUtil.init();

    }

    @Override
    public void startPlay() {
        // setDataSource must have run first. Setting isStart and calling getSeekTo starts the 500
        // ms progress loop.
        mediaPlayerUtil.startPlay();
        isStart = true;
        getSeekTo();
    }

    public void getSeekTo() {
        if (isStart) {
            getDurationPosition();
        }
    }

    /**
     * Rounds the position up to the next 500 ms step, capped at the duration. Example: duration
     * 10300 ms, position 1230 becomes 1500, which shows 1 s of 10 s and schedules the next tick.
     * At position 9800 the value is already a step, so it stays 9800 and shows 9 s of 10 s. At
     * 9900 it rounds to 10000, both sides show second 10, the strings match and playback counts as
     * finished even though 300 ms remain.
     */
    public void getDurationPosition() {
        int duration = mediaPlayer.getDuration();
        int currentTime = mediaPlayer.getCurrentPosition();
        int surplus = currentTime % 500;
        if (surplus != 0) {
            currentTime = currentTime + (500 - surplus);
            if (currentTime > duration) {
                currentTime = duration;
            }
        }

        int currentSecond = currentTime / 1000;
        int durationSecond = duration / 1000;

        String totalTime = TimeFormatUtils.getTimeString(durationSecond);
        String currentTime1 = TimeFormatUtils.getTimeString(currentSecond);

        // Either test sends control to the finished branch: the rounded time reaching the
        // duration, or both times formatting to the same text.
        if (currentTime < duration && !currentTime1.equals(totalTime)) {
            LogUtils.log("没有播放完毕 :seek :" + currentSecond + "   duration:" + durationSecond + "   currentTime:"
                    + currentTime1 + "   totalTime:" + totalTime + "   currentSecond:" + currentTime + "   durationSecond:"
                    + duration);
            setIsPlayFinish(false);
            view.seekTo(currentTime, duration, currentTime1, totalTime);
            // Queues the next poll. The handler checks isStart only when the message arrives.
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            setIsPlayFinish(true);
            LogUtils.log("播放完毕 :seek :" + currentSecond + "   duration:" + durationSecond + "   currentTime:" + currentTime1
                    + "   totalTime:" + totalTime + "   currentSecond:" + currentTime + "   durationSecond:"
                    + duration);
            // Passes duration as the position so the bar shows the end. No further message is
            // posted, so the loop ends here.
            view.playFinish(duration, duration, currentTime1, totalTime);
        }

    }

    @Override
    public void pausePlay() {
        // isStart is cleared before pausing so that a pending tick stops the loop.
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
        // The bar's progress is used directly as milliseconds, the same unit that seekTo hands to
        // the view. The display is refreshed at once whatever isStart is, and a queued tick
        // continues only if playback is started.
        mediaPlayer.seekTo(seekBar.getProgress());
        getDurationPosition();
    }

    @Override
    public void onReStartPlay() {
        LogUtils.log("重新播放" + isFinish);
        // Only rewinds to the start, and only when the last check found the end; starting playback
        // is left to the caller.
        if (isFinish) {
            mediaPlayer.seekTo(0);
        }
    }

    @Override
    public void setIsPlayFinish(boolean bool) {
        isFinish = bool;
    }

    @Override
    public void toDispose(Uri uri, Context context) {
        try {
            // Cleared first so that a failed resolve cannot leave the previous call's path behind
            // for the checks below.
            filePath = null;
            filePath = PathUtil.getFilePath(context, uri);
            LogUtils.log("filePath1:" + filePath + "  size:" + FileUtils.getAutoFileOrFilesSize(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.warning("路径异常");
        }

        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.warning("获取文件失败！");
            return;
        }
        String fileSize = FileUtils.getAutoFileOrFilesSize(filePath);
        // A size text that starts with "0B" is treated as an empty file.
        if (TextUtils.isEmpty(filePath) || fileSize.startsWith("0B")) {
            ToastUtils.showToast(context.getString(R.string.null_Ringtone));
            return;
        }
        if (filePath.endsWith(".mp3")) {
            view.onResolutionUriSuccess(uri, filePath);
        } else {
            LogUtils.log("开始转换；" + filePath + "  size:" + FileUtils.getAutoFileOrFilesSize(filePath));
            try {
                if (filePath.endsWith(".wav") || filePath.endsWith(".aac")) {
                    File dirPath = context.getFilesDir();
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    if (fileName.contains(".")) {
                        String subStr = fileName.substring(fileName.lastIndexOf(".") + 1);
                        // Replaces the extension text, so "song.wav" becomes "song.mp3"; this only
                        // renames the copy and does not convert its content.
                        fileName = fileName.replace(subStr, "mp3");
                    } else {
                        fileName = fileName + ".mp3";
                    }
                    // A FileOutputStream on an existing name truncates it, so repeated picks of
                    // the same file overwrite the earlier copy.
                    final File file = new File(dirPath, fileName);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    // available() may report 0, so keep the buffer non-empty to let the copy reach end of stream
                    byte[] buffer = new byte[Math.max(Math.min(inputStream.available(), 1024 * 1024), 8192)];
                    int t;
                    // Copies until read returns -1. Each pass writes only the t bytes actually
                    // read, so a partly filled buffer adds no stale data.
                    while ((t = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, t);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                    // The view gets the original Uri together with the path of the local copy.
                    view.onResolutionUriSuccess(uri, file.getPath());
                } else {
                    ToastUtils.warning("请选择MP3格式的文件");
                }
            } catch (FileNotFoundException e) {
                // Both failures show the same warning as an unsupported format.
                e.printStackTrace();
                ToastUtils.warning("请选择MP3格式的文件");
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.warning("请选择MP3格式的文件");
            }
        }
    }

    /**
     * Holds the path found by the last toDispose call, shared between its resolve and copy steps.
     */
    String filePath = null;

    /**
     * @Title:onUploadAudio
     * @Description:上传自定义铃声
     * @param filePath
     * @param fileName
     * @param recBetaId
     * @param recText
     * @param type
     */
    @Override
    public void onUploadAudio(String filePath, String fileName, String recBetaId, String recText, String type) {
        // Nothing happens unless onHasNetworkShowLoading returns true. onComplete dismisses the
        // loading view, and a server refusal is shown with the server's own message.
        if (onHasNetworkShowLoading(mContext)) {
            view.onShowLoading();
            view.startSubmitVoice();
            LogUtils.log("开始上传声音  PID：" + type + "  filePath:" + filePath + "  name:" + fileName + "  oid:" + recBetaId
                    + "  duration:" + recText);
            model.uploadAudio(filePath, fileName, recBetaId, recText, type, new OnHttpCallBack<RequestResult>() {
                @Override
                public void onSuccessful(RequestResult result) {
                    if (result.isSuccess()) {
                        view.uploadAudioSuccessful();
                        ToastUtils.success("上传成功");
                    } else {
                        ToastUtils.warning(result.getMsg());
                    }
                    LogUtils.log("上传文件结果L:" + gson.toJson(result));
                }

                @Override
                public void onError(String error) {
                    LogUtils.log("updateAudio 上传成功:" + error);
                    // The view is given the network-failure text from activity resources, not the
                    // raw error.
                    view.resultFailed(activity.mRes.getString(R.string.network_failed));
                }

                @Override
                public void onComplete() {
                    view.onDismissLoading();
                }
            });
        }
    }

    // 改名
    @Override
    public void updateName(String name) {
        // The text is delivered only from the confirm button. Any way of closing the dialog
        // triggers a refresh from the dismiss listener.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_parrot_record_edit, null);
        // Fills the field from the current name without its extension, with the cursor placed at
        // the end.
        final ClearEditText clearEditText = (ClearEditText) view.findViewById(R.id.ed);
        getSplitName(name, clearEditText);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.mRes.getString(R.string.update_Name));
        builder.setView(view);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The local variable view shadows the field, so the presenter's view must be
                // qualified here.
                ParrotRecordPresenter.this.view.updateSuccessName(clearEditText.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("nq", "updateName  onDismiss:");
                ParrotRecordPresenter.this.view.Refreshment();

            }
        });
        builder.show();
    }

    @Override
    public void updateFileName(String filePath, String name) {
        LogUtils.log("开始改名：" + name + "   filePath:" + filePath);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            String[] temps = filePath.split("\\/");
            String filePathName = temps[temps.length - 1];
            String recordName = filePathName.split("_")[0];
            String newFileName = filePathName.replace(recordName, name);
            if(!recordName.equals(name)){
                String newFilePath = filePath.replace(filePathName, newFileName);
                File oldName = new File(filePath);
                File newName = new File(newFilePath);
                if (oldName.renameTo(newName)) {
                    view.onUpdateFileNameSuccess(newName);
                }
                LogUtils.log("newFilePath:" + newFilePath);
            }

        } catch (Exception e) {
            // A failure is only logged, and the view gets no callback.
            LogUtils.log("修改名称异常：" + e.getMessage());
        }

    }


    /**
     * A name with exactly one dot shows only the part before it: "rec.mp3" shows "rec", while
     * "a.b.mp3" or a name with no dot is shown whole. The cast to ClearEditText is attempted only
     * to move the cursor; for other views the error is ignored.
     */
    public void getSplitName(String fileName, TextView textView) {
        String[] parts = fileName.split("\\.");
        if (parts.length == 2) {
            textView.setText(parts[0]);
        } else {
            textView.setText(fileName);
        }
        try {
            ClearEditText clearEditText = (ClearEditText) textView;
            clearEditText.setSelection(textView.getText().toString().length());

        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        view = null;
        System.gc();
    }
}
