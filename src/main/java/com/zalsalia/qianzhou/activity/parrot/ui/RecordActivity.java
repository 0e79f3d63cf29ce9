/*
 * Records audio, shows its live waveform and elapsed time, and lets the user audition the result
 * or return its path to the caller. The recording state lives in view tags: lineRecord holds "0"
 * (fresh), "1" (recording) or "2" (paused), and lineAudition holds "0" (stopped or paused) or "1"
 * (playing). Every click passes through onClick, which updates the tags and asks RecordPresenter
 * to record, play or stop. The presenter reports back through callbacks such as onRecordSuccess,
 * onRecordTime, seekTo and playFinish. Recording is refused until PermissionGen reports the audio
 * and storage permissions as granted.
 */
package com.zalsalia.qianzhou.activity.parrot.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.View.AudioView;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.RecordContract;
import com.zalsalia.qianzhou.presenter.Activity.RecordPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PermissionUtil;
import com.zalsalia.qianzhou.utils.TintUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 自定义的录音
 */

public class RecordActivity extends BaseMvpActivity<RecordPresenter, RecordContract.View> implements RecordContract.View, View.OnClickListener {
    private TextView tvRecord;
    private ImageView ivRecord;
    private TextView tvAudition;
    private ImageView ivAudition;
    private TextView tvSave;
    private ImageView ivSave;
    private AudioView audioView;
    private TextView tvRecordMinute;
    private TextView tvRecordSecond;
    private TextView tvRecordMillisecond;
    private View lineAudition;
    private View lineSave;
    private View lineRecord;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private SeekBar seekBar;
    /**
     * The last finished recording; it is reset to null whenever recording starts or pauses, so
     * audition and save never use an outdated file.
     */
    private File file;

    /**
     * Set only by the PermissionGen callbacks, and checked before each record click.
     */
    boolean hasPermission = false;
    boolean recheckPermission = false;//回到本页时是否重新申请权限
    boolean isTouch = false;//seekBar 是否被触摸
    /**
     * Set by the audition and save clicks; onRecordSuccess reads it to decide whether a finished
     * file is played or returned to the caller.
     */
    boolean isAudition = true;//录音结束后是否试听（否则保存）
    /**
     * Copy of presenter.maxLongMinute from the previous record click; when both are true, further
     * record clicks are refused.
     */
    boolean maxLongMinute=false;//是否达到最大录音时长 一次性就只能重录

    @Override
    public void initParms(Bundle parms) {
        // Keeps the screen on, so the display does not turn off during a long recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public RecordPresenter getPresenter() {
        return new RecordPresenter();
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_record;
    }

    @Override
    public void initView(View view) {
        setRightText(getString(R.string.history_list_title));
        setTitleBoobarColorNewStayle();
        customTitle="录音";
        tvRecord = (TextView) findViewById(R.id.tvRecord);
        ivRecord = (ImageView) findViewById(R.id.ivRecord);

        tvAudition = (TextView) findViewById(R.id.tvAudition);
        ivAudition = (ImageView) findViewById(R.id.ivAudition);

        tvSave = (TextView) findViewById(R.id.tvSave);
        ivSave = (ImageView) findViewById(R.id.ivSave);

        audioView = (AudioView) findViewById(R.id.audioView);
        audioView.setStyle(AudioView.ShowStyle.STYLE_HOLLOW_LUMP, AudioView.ShowStyle.STYLE_NOTHING);

        tvRecordMinute = (TextView) findViewById(R.id.tvRecordMinute);
        tvRecordSecond = (TextView) findViewById(R.id.tvRecordSecond);
        tvRecordMillisecond = (TextView) findViewById(R.id.tvRecordMillisecond);

        lineAudition = findViewById(R.id.lineAudition);
        lineSave = findViewById(R.id.lineSave);
        lineRecord = findViewById(R.id.lineRecord);

        tvCurrentTime = (TextView) findViewById(R.id.tvCurrentTime);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Stays disabled until onCouldAuditionAndSaveSuccess, so the user cannot seek before a
        // recording exists.
        seekBar.setEnabled(false);
    }

    @Override
    public void setOnClickListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clearing the flag before notifying the presenter lets seekTo update the bar
                // again once the user lets go.
                isTouch = false;
                presenter.onStopTrackingTouch(seekBar);
            }
        });
        tvRight.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Asks for permissions, prepares the recorder, then greys out audition and save because
        // there is nothing to play yet.
        onGetPermission();
        presenter.onInitRecordManage();
        onCouldAuditionAndSaveFail();
    }

    @Override
    public void onGetPermission() {
        // Request code RECOARD must match the @PermissionSuccess and @PermissionFail annotations
        // below, or neither callback runs.
        PermissionGen
                .with(this)
                .addRequestCode(GlobalConfiguration.RECOARD)
                .permissions(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .request();
    }

    @Override
    @PermissionSuccess(requestCode = GlobalConfiguration.RECOARD)
    public void onGetPermissionSuccess() {
        hasPermission = true;
        LogUtils.log("权限获取成功");
    }

    @Override
    @PermissionFail(requestCode = GlobalConfiguration.RECOARD)
    public void onGetPermissionFail() {
        hasPermission = false;
        // Positive button opens the permission settings and marks a re-check for onResume;
        // negative closes the screen; cancelling only marks the re-check.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("权限提示");
        builder.setMessage("使用该应用需要打开基础权限，确认是否打开？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recheckPermission = true;
                PermissionUtil.gotoPermission(mContext);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                recheckPermission = true;
            }
        });
        builder.show();
    }


    @Override
    public void onChangeAuditionView(TextView tvAudition, ImageView ivAudition, int id, View v) {
        // Tag "1" means playing, so the label and icon turn red; any other tag gives the primary
        // color.
        if (v.getTag().toString().contains("1")) {
            tvAudition.setTextColor(ContextCompat.getColor(mContext, R.color.red_record));
            TintUtiles.tintDrawable(ivAudition, R.color.red_record, mContext, R.drawable.audition);
        } else {
            tvAudition.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            TintUtiles.tintDrawable(ivAudition, R.color.colorPrimary, mContext, R.drawable.audition);
        }
    }

    @Override
    public void onRecordError(String e) {
        ToastUtil.error("录音异常:" + e);
        // Stops the elapsed-time display after a recording error.
        presenter.onStartTime(false);
    }

    @Override
    public void onRecordSuccess(File file) {
        this.file = file;
        //判断录音结束后是试听还是保存
        if (isAudition) {
            // Releases any earlier player before a new one is built for this file.
            presenter.release();
            //开始试听
            presenter.initMediaPlayer();
            presenter.setDataSource(file.getAbsolutePath());
            // Once the player is prepared, a simulated audition click runs; lineAudition's tag is
            // "0" at that point, so this starts playback.
            presenter.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    lineAudition.performClick();
                }
            });
            // Starts capturing playback spectrum data, which arrives in ononFftDataCapture and
            // drives the waveform.
            presenter.onAuditionFFT();

        } else {
            // Repeats the save click now that file is set, so the path is returned to the caller.
            lineSave.performClick();
        }
    }

    @Override
    public void onFftData(byte[] bytes) {
        audioView.setWaveData(bytes);
    }

    @Override
    public void onRecordTime(String currentTime) {
        // Splits a time string of the form mm:ss:xx by position; for "02:15:37" the fields show
        // "02", "15" and "37", so the string needs at least six characters.
        tvRecordMillisecond.setText(currentTime.substring(6));
        tvRecordSecond.setText(currentTime.substring(3, 5));
        tvRecordMinute.setText(currentTime.substring(0, 2));
    }

    @Override
    public void onCouldAuditionAndSaveSuccess() {
        // Called after a pause makes a recording available: enables seeking and makes audition and
        // save clickable.
        seekBar.setEnabled(true);
        onSetButIsColick(true, lineAudition, R.drawable.audition, tvAudition, ivAudition);
        onSetButIsColick(true, lineSave, R.drawable.save_record, tvSave, ivSave);

    }

    @Override
    public void onCouldAuditionAndSaveFail() {
        seekBar.setEnabled(false);
        seekBar.setProgress(0);
        onSetButIsColick(false, lineAudition, R.drawable.audition, tvAudition, ivAudition);
        onSetButIsColick(false, lineSave, R.drawable.save_record, tvSave, ivSave);
    }

    @Override
    public void onSetButIsColick(boolean canClick, View rootView, int resourceId, TextView tv, ImageView iv) {
        // Each call, whether enabling or disabling, resets the audition button to "0" and "试听", so
        // playback state never carries over a change in availability.
        lineAudition.setTag("0");
        tvAudition.setText("试听");
        if (canClick) {
            // Enabling attaches this activity as the click listener; disabling removes it, so a
            // greyed button ignores taps.
            rootView.setOnClickListener(this);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            TintUtiles.tintDrawable(iv, R.color.colorPrimary, mContext, resourceId);
        } else {
            rootView.setOnClickListener(null);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            TintUtiles.tintDrawable(iv, R.color.grey, mContext, resourceId);
        }
    }

    @Override
    public void playFinish(int progress, int max, String currentTime, String totalTime) {
        // Passes totalTime as the current time as well, so when playback ends both labels show the
        // full length.
        seekTo(progress, max, totalTime, totalTime);
        // Setting the tag to "1" before the click makes onClick take the pause branch, which
        // resets the tag to "0" and the label to "试听".
        lineAudition.setTag("1");
        lineAudition.performClick();
    }

    @Override
    public void seekTo(int progress, int max, String currentTime, String totalTime) {
        // A negative max resets the bar to zero and both labels to "00:00".
        if (max < 0) {
            currentTime = "00:00";
            totalTime = "00:00";
            progress = 0;
            max = 0;
        }
        seekBar.setMax(max);
        // While the user drags the bar, the playback position does not overwrite it; only the max
        // and the labels change.
        if (!isTouch) {
            seekBar.setProgress(progress);
        }
        tvTotalTime.setText(totalTime);
        tvCurrentTime.setText(currentTime);
    }

    @Override
    public void ononFftDataCapture(byte[] bytes) {
        audioView.setWaveData(bytes);
    }

    //录音时长到最大时长了
    @Override
    public void onRecordTooLong() {
        LogUtils.log("录音时长最多10分钟");
        // A simulated record click; with the tag at "1" it takes the pause branch, and the
        // maximum-length check sets maxLongMinute so later record clicks are refused.
        lineRecord.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //	试听
            case R.id.lineAudition:
                LogUtils.log("试听");
                isAudition = true;
                tvRecord.setText("重新录音");
                // Resetting the record tag makes the next record click pass "0" to the presenter,
                // starting a new recording instead of resuming.
                lineRecord.setTag("0");
                // With no finished file, the presenter is asked to re-record and the audition tag
                // is left unchanged.
                if (file == null) {
                    presenter.onReRecord();
                    return;
                }
                // Tag "0" starts or resumes playback and switches the label to pause; tag "1"
                // pauses and switches it back.
                if (v.getTag().toString().contains("0")) {
                    v.setTag("1");
                    tvAudition.setText("暂停");
                    presenter.onReStartPlay();
                    presenter.startPlay();
                } else {
                    v.setTag("0");
                    tvAudition.setText("试听");
                    presenter.pausePlay();
                }
                onChangeAuditionView(tvAudition, ivAudition, R.drawable.audition, v);
                break;
            case R.id.lineSave:
                isAudition = false;
                // With a file, the path is returned under "data" and the screen closes; without
                // one, recording is stopped and onRecordSuccess repeats this click once the file
                // arrives.
                if (file != null) {
                    Intent intent = new Intent();
                    intent.putExtra("data", file.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    presenter.onStopRecord();
                }
                break;
            case R.id.lineRecord:
                if (!hasPermission) {
                    ToastUtil.warning("请打开相关的权限");
                    return;
                }
                // Once the presenter reports the maximum length, one more record click still goes
                // through and copies the flag; every click after that is refused.
                if ( presenter.maxLongMinute&&maxLongMinute) {
                    ToastUtil.warning("录音最长10分钟");
                    return;
                }
                if ( presenter.maxLongMinute) {
                    maxLongMinute = true;
                }else {
                    maxLongMinute=false;
                }

                String currentTag = v.getTag().toString();
                // The presenter receives the tag as it was before the click, so it can tell a
                // fresh start ("0") from a resume ("2") or a pause ("1").
                presenter.onRecord(currentTag);
                // Start or resume: the tag becomes "1", the timer runs, and audition and save are
                // greyed out while recording.
                if (currentTag.contains("0") || currentTag.contains("2")) {
                    v.setTag("1");
                    ivRecord.setImageResource(R.drawable.pause_record);
                    tvRecord.setText("暂停录音");
                    presenter.onStartTime(true);
                    onCouldAuditionAndSaveFail();
                } else {
                    // Pause: the tag becomes "2", the timer stops, and the presenter decides
                    // whether audition and save can be enabled.
                    v.setTag("2");
                    ivRecord.setImageResource(R.drawable.record);
                    tvRecord.setText("继续录音");
                    presenter.onStartTime(false);
                    presenter.onIsAuditionAndSave();

                }
                file = null;
                break;

            case R.id.tvRight:
                // Opens the history list with request code 10016; a picked entry comes back in
                // onActivityResult.
                startActivityForResult(RecordListActivity.toThis(mContext, "1"), 10016);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 交给 PermissionGen 分发到带注解的回调方法
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the history list's result straight to this screen's caller and closes, so the
        // caller gets a path from either source.
        if (requestCode == 10016 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops both recording and playback.
        presenter.onStopRecord();
        presenter.stopPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused, not stopped, when the screen loses focus.
        presenter.pausePlay();
    }

    @Override
    public void onDestroy() {
        // Frees the presenter's player before the base class tears down the activity.
        presenter.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Asks again only after the denial dialog sent the user to the permission settings or
        // was dismissed, so permissions granted there take effect on return.
        if (recheckPermission) {
            recheckPermission = false;
            onGetPermission();
        }
        super.onResume();
    }
}
