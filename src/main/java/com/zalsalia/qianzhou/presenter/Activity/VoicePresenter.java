/*
 * Drives audio playback, the handling of picked audio files, uploads and renames of recordings for
 * a VoiceContract view. setDataSource lazily creates a MediaPlayer wrapped in MediaPlayerUtil.
 * startPlay then begins a Handler loop that pushes progress to the view every 500 ms until
 * playback ends or pause, stop or release clears isStart. toDispose turns a picked Uri into a
 * local path, copying .wav and .aac content into app storage under an .mp3 name, and onUpdateVoice
 * uploads through VoiceModel. Dialogs for runtime permissions and renaming report back through
 * view callbacks.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.Manifest;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.View.ClearEditText;
import com.zalsalia.qianzhou.activity.parrot.ui.RecordActivity;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.base.baseActivity.BaseActivity;
import com.zalsalia.qianzhou.contract.Activity.VoiceContract;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.model.VoiceModel;
import com.zalsalia.qianzhou.utils.FileUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MediaPlayerUtil;
import com.zalsalia.qianzhou.utils.PathUtil;
import com.zalsalia.qianzhou.utils.TimeUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoicePresenter extends BaseMvpPresenter<VoiceContract.View> implements VoiceContract.Presenter {
    private VoiceModel model;
    /**
     * Null until initMediaPlayer runs; startPlay, pausePlay, stopPlay and release use it without a
     * check, so setDataSource or initMediaPlayer must be called first.
     */
    private MediaPlayerUtil mediaPlayerUtil;
    /**
     * The player returned by mediaPlayerUtil.init(). It is read directly for duration, position
     * and seeking, and while it is null, setDataSource builds both objects.
     */
    private MediaPlayer mediaPlayer;

    public VoicePresenter() {
        model = new VoiceModel();
    }

    /**
     * Gate for the progress loop. startPlay sets it, and pausePlay, stopPlay and release clear it,
     * so the next queued Handler tick ends the loop.
     */
    public boolean isStart = true;
    /**
     * Written by getDurationPosition on every progress check; onReStartPlay reads it to decide
     * whether to rewind.
     */
    public boolean isFinsh = false;


    @Override
    public void checkPermissions(final BaseActivity activity) {
        // The subscription is registered through addSubscription. RxPermissions emits one Boolean
        // for all three permissions together, and it is true only when every one is granted.
        addSubscription(new RxPermissions(activity)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        LogUtils.log("相机权限：" + success);
                        if (success) {
                            view.succerssPermissionCamear();
                        } else {
                            // Any refusal shows a dialog whose Confirm opens this app's system
                            // details screen, where the permissions can be granted by hand. Cancel
                            // only closes it, and failures from startActivity are caught and
                            // printed.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.tips);
                            builder.setMessage(R.string.permission_need_camera);
                            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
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
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.show();
                        }
                    }
                })
        );
    }

    @Override
    public void setDataSource(final String path) {
        // The player is built on first use only; later calls reuse it and just change the source.
        if (mediaPlayer == null) initMediaPlayer();
        mediaPlayerUtil.setDataSource(path);
    }

    @Override
    public void initMediaPlayer() {
        mediaPlayerUtil = new MediaPlayerUtil();
        mediaPlayer = mediaPlayerUtil.init();
    }

    @Override
    public void startPlay() {
        mediaPlayerUtil.startPlay();
        isStart = true;
        // Runs the first progress check at once rather than waiting 500 ms for a Handler tick.
        getSeekto();
    }

    public void getSeekto() {
        if (isStart)
            getDurationPosition();
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the presenter. Each delayed message re-enters getSeekto, which continues only while isStart
     * holds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getSeekto();
        }
    };

    public void getDurationPosition() {
        // MediaPlayer reports both values in milliseconds.
        int durationSecond = mediaPlayer.getDuration();
        int currentSecond = mediaPlayer.getCurrentPosition();
        // Rounds the position up to the next 500 ms step, capped at the duration. For example,
        // 2300 becomes 2500, while 10120 in a 10300 ms track becomes 10500 and is cut back to
        // 10300.
        if (currentSecond % 500 != 0) {
            currentSecond = currentSecond + (500 - (currentSecond % 500));
            if (currentSecond > durationSecond) {
                currentSecond = durationSecond;
            }
        }
        int duration = durationSecond / 1000;
        int seek = currentSecond / 1000;
        String totalTime = TimeUtiles.getTimeString(durationSecond / 1000);
        final String currentTime = TimeUtiles.getTimeString(currentSecond / 1000);
        // Playback counts as unfinished only while the rounded position is below the duration and
        // the whole-second labels differ. With 10300 ms total and 10000 ms played, both labels
        // come from 10 seconds, so it ends there. Otherwise the view gets the position and another
        // check is queued 500 ms later.
        if (currentSecond < durationSecond && !currentTime.equals(totalTime)) {
            LogUtils.log("没有播放完毕 :seek :" + seek + "   duration:" + duration + "   currentTime:" + currentTime + "   totalTime:" + totalTime + "   currentSecond:" + currentSecond + "   durationSecond:" + durationSecond);
            setIsPlayFinsh(false);
            view.seekTo(currentSecond, durationSecond, currentTime, totalTime);
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            setIsPlayFinsh(true);
            LogUtils.log("播放完毕 :seek :" + seek + "   duration:" + duration + "   currentTime:" + currentTime + "   totalTime:" + totalTime + "   currentSecond:" + currentSecond + "   durationSecond:" + durationSecond);
            // The finish callback passes the duration in place of the position, and no further
            // tick is queued, which ends the loop.
            view.playFinish(durationSecond, durationSecond, currentTime, totalTime);
        }
    }

    @Override
    public void pausePlay() {
        // Clearing the flag makes the next queued tick stop the loop.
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
        // Seeks to the SeekBar progress, taken as milliseconds, and refreshes the view at once.
        // When paused, the tick this queues finds isStart false and goes no further.
        mediaPlayer.seekTo(seekBar.getProgress());
        getDurationPosition();
    }


    @Override
    public void onReStartPlay() {
        LogUtils.log("重新播放" + isFinsh);
        // Only rewinds and does not start playback; when isFinsh is false, the position stays
        // where it is.
        if (isFinsh) {
            mediaPlayer.seekTo(0);
        }

    }

    @Override
    public void setIsPlayFinsh(boolean isFinsh) {
        this.isFinsh = isFinsh;
    }

    @Override
    public void toRecorder(Activity activity) {
        // The result returns to the given activity's onActivityResult with request code 10011;
        // getActivity() serves only as the Intent's context.
        Intent intent = new Intent(getActivity(), RecordActivity.class);
        activity.startActivityForResult(intent, 10011);
    }


    /**
     * Kept between calls, so toDispose clears it first; without that, a failed lookup would keep
     * the previous file's path.
     */
    String filePath = null;

    @Override
    public void toDispose(Uri uri, Context context) {
        try {
            filePath = null;
            filePath = PathUtil.getFilePath(context, uri);
            LogUtils.log("filePath1:" + filePath + "  size:" + FileUtil.getAutoFileOrFilesSize(filePath));

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("文件路径异常：" + e.getMessage() + "   " + uri.getPath());
            ToastUtil.warning("路径异常");
        }
        // A lookup that threw or gave an empty path stops here after a warning.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.warning("获取文件失败！");
            return;
        }
        String fileSize = FileUtil.getAutoFileOrFilesSize(filePath);
        // Size text starting with 0B marks an empty file, which is rejected with the null_Ringtone
        // message.
        if (TextUtils.isEmpty(filePath) || fileSize.startsWith("0B")) {
            ToastUtil.showToast(context.getString(R.string.null_Ringtone));
            return;
        }
        // MP3 files pass through with their original path and are not copied.
        if (filePath.endsWith(".mp3")) {
            view.onResolutionUriSuccess(uri, filePath);
        } else {
            LogUtils.log("开始转换；" + filePath + "  size:" + FileUtil.getAutoFileOrFilesSize(filePath));
            try {
                // WAV and AAC content is copied byte for byte, not transcoded, into the app's
                // private files directory under an .mp3 name. For example, /sdcard/Music/song.wav
                // becomes song.mp3 there, and an existing file of that name is overwritten.
                if (filePath.endsWith(".wav") || filePath.endsWith(".aac")) {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    String name;
                    if (fileName.contains(".")) {
                        name = fileName.replace(fileName.substring(fileName.lastIndexOf(".") + 1), "mp3");
                    } else {
                        name = fileName + ".mp3";
                    }
                    File file = new File(getActivity().getFilesDir(), name);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // The bytes are read from the Uri through the ContentResolver, not from
                    // filePath.
                    InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    int length = inputStream.available();
                    // available() may report 0; an empty buffer would make read() return 0 forever
                    byte bytes[] = new byte[length > 0 ? Math.min(length, 1024 * 1024) : 1024 * 1024];
                    int amount;
                    while ((amount = inputStream.read(bytes)) != -1) {
                        fileOutputStream.write(bytes, 0, amount);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                    // The view receives the path of the copy in place of the original.
                    view.onResolutionUriSuccess(uri, file.getPath());
                } else {
                    // Any other extension, and any failure to open or copy, ends in the same
                    // MP3-only warning.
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

    @Override
    public void onUpdateVoice(final String filePath, String filetype, String oid, String duration, String pid) {
        // Loading is shown before the request and dismissed in the listener's onComplete.
        onShowLoading();
        view.startSubmitVoice();
        LogUtils.log("开始上传声音  PID：" + pid + "  filePath:" + filePath + "  name:" + filetype + "  oid:" + oid + "  duration:" + duration);
        model.updateVoice(filePath, filetype, oid, duration, pid, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew result) {
                // Only a successful result notifies the view; otherwise the server message is
                // shown as a toast.
                if (result.isSuccess()) {
                    view.updateVoiceSuccessful();
                    ToastUtil.success("上传成功");
                } else {
                    ToastUtil.success(result.getMsg());
                }
                LogUtils.log("上传文件结果L:" + gson.toJson(result));
            }

            @Override
            public void onComplete() {
                super.onComplete();
                onDismissLoading();
                LogUtils.log("最终....");
            }
        });
    }

    @Override
    public void updateName(String filePath, final BaseActivity activity) {
        // This local view shadows the presenter's view field, which is why the callbacks below use
        // VoicePresenter.this.view.
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_ed, null);
        final ClearEditText clearEditText = view.findViewById(R.id.ed);
        // Prefills the field with the name minus its extension and places the cursor at the end.
        getSplitName(filePath, clearEditText);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.update_Name));
        builder.setView(view);
        // Only Confirm hands the current text to the view; every dismissal, Cancel included,
        // goes through onDismiss and refreshes the view.
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VoicePresenter.this.view.updateSucceddName(clearEditText.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VoicePresenter.this.view.Refreshment();
            }
        });
        builder.show();
    }

    @Override
    public void updateFileName(String filePath, String name) {
        LogUtils.log("开始改名：" + name + "   filePath:" + filePath);
        // Empty names and names starting with record_ leave the file untouched.
        if (TextUtils.isEmpty(name) || name.startsWith("record_")) {
            return;
        }
        try {
            // The part of the file name before the first underscore is replaced by the new name,
            // so /a/abc_123.mp3 with name new becomes /a/new_123.mp3. Without an underscore, the
            // whole file name is that part and is replaced.
            String fullName[] = filePath.split("\\/");
            String fileName = fullName[fullName.length - 1];
            String Origin = fileName.split("_")[0];
            String newFileName = fileName.replace(Origin, name);
            // Renaming to the same prefix does nothing.
            if (Origin.equals(name)) {
                return;
            }
            String newFilePath = filePath.replace(fileName, newFileName);
            File file = new File(filePath);
            File newFile = new File(newFilePath);
            // The view is told only of a successful rename. A false result leaves just the path
            // log, and exceptions are logged.
            boolean f = file.renameTo(newFile);
            if (f) {
                view.onUpdataFileNameSuccess(newFile);
            }
            LogUtils.log("newFilePath:" + newFilePath);
        } catch (Exception e) {
            LogUtils.log("修改名称异常：" + e.getMessage());
        }
    }


    /**
     * Shows the text before the dot only when the name has exactly one dot. song.mp3 gives song,
     * while my.song.mp3 or a name with no dot is shown whole.
     */
    public void getSplitName(String name, TextView et) {

        String[] split = name.split("\\.");
        if (split.length == 2) {
            et.setText(split[0]);
        } else {
            et.setText(name);
        }
        try {
            // The cursor moves only for a ClearEditText; for any other TextView the cast fails and
            // the exception is swallowed.
            ClearEditText clearEditText = (ClearEditText) et;
            clearEditText.setSelection(et.getText().toString().length());
        } catch (Exception e) {
        }
    }

}
