/*
 * Records a clip, previews it and saves it, handing the recorder and MediaPlayer work to the
 * presenter. Button state lives in String view tags. lineRecord uses "0" for fresh, "1" for
 * recording and "2" for paused. lineAudition uses "0" for not playing and "1" for playing. While
 * recordFile is null, clicking audition or save asks the presenter to finish recording first. The
 * finished file then comes back through onRecordSuccess, which uses isAudition to either prepare
 * playback and re-click audition, or re-click save. Permissions are requested in doBusiness,
 * routed through PermissionGen, and requested again on resume after the fail dialog.
 */
package com.zalsalia.qianzhou.activity.pillowtalk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.View.AudioView;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.RecordPillowtalkContract;
import com.zalsalia.qianzhou.popu.WarningTipPopu;
import com.zalsalia.qianzhou.presenter.Activity.RecordPillowtalkPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.PermissionUtil;
import com.zalsalia.qianzhou.utils.TintUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 留枕心事 录取界面
 * 录 试 存
 */
public class RecordPillowtalkActivity extends BaseMvpActivity<RecordPillowtalkPresenter, RecordPillowtalkContract.View> implements RecordPillowtalkContract.View, View.OnClickListener {

    /**
     * Playback panel (seek bar and times). It is shown when recording pauses or audition starts,
     * and the wave view is hidden at the same time.
     */
    RelativeLayout viewSeeker;
    //主界面录音
    private TextView tvRecord;
    private ImageView ivRecord;
    private View lineRecord;

    //主界面 试听
    private TextView tvAudition;
    private ImageView ivAudition;
    private View lineAudition;
    //主界面 保存
    private TextView tvSave;
    private ImageView ivSave;
    private View lineSave;

    //倒计时
    private TextView tvRecordMinute;
    private TextView tvRecordSecond;
    private TextView tvRecordMillisecond;

    private SeekBar seekBar;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;

    WarningTipPopu mWarningTipPopu;
    private AudioView audioView;
    /**
     * Set only by onRecordSuccess. Every record click sets it back to null, so audition and save
     * always ask for a fresh file after more recording.
     */
    private File recordFile = null;

    /**
     * The data string is stored under "data". This class never reads it back.
     */
    public static Intent toThis(Context mContext, String data) {
        Intent intent = new Intent(mContext, RecordPillowtalkActivity.class);
        intent.putExtra("data", data);
        return intent;
    }


    @Override
    public RecordPillowtalkPresenter getPresenter() {
        return new RecordPillowtalkPresenter();
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_record_pillowtalk;
    }

    /**
     * Cancels the open animation, stretches the window to full size and centres it. The screen
     * also stays on while recording or playing.
     */
    @Override
    public void initParms(Bundle parms) {
        overridePendingTransition(0, 0);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initView(View view) {
        tvRecord = (TextView) findViewById(R.id.tvRecord);
        ivRecord = (ImageView) findViewById(R.id.ivRecord);
        tvAudition = (TextView) findViewById(R.id.tvAudition);
        ivAudition = (ImageView) findViewById(R.id.ivAudition);
        tvSave = (TextView) findViewById(R.id.tvSave);
        ivSave = (ImageView) findViewById(R.id.ivSave);
        viewSeeker = (RelativeLayout) findViewById(R.id.viewSeeker);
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
        // Stays disabled until onCouldAuditionAndSaveSuccess. onCouldAuditionAndSaveFail also
        // resets progress to 0.
        seekBar.setEnabled(false);

        viewSeeker.setVisibility(View.INVISIBLE);
        audioView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnClickListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While true, seekTo updates the max and the labels but leaves the progress alone,
                // so presenter updates don't fight the user's drag.
                isTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar player) {
                isTouch = false;
                presenter.onStopTrackingTouch(player);
            }
        });
    }

    /**
     * Order: request permissions, set up the presenter's recording side, then grey out audition
     * and save, since no audio exists yet.
     */
    @Override
    public void doBusiness(final Context mContext) {
        onGetPermission();
        presenter.onInitRecordManage();
        onCouldAuditionAndSaveFail();
    }


    /**
     * hasPermission gates the record button. recheckPermission is set by the fail dialog and
     * consumed once in onResume.
     */
    boolean hasPermission = false;
    boolean recheckPermission = false;

    @Override
    public void onGetPermission() {
        // The code RECOARD must match the annotated success and fail methods below.
        // onRequestPermissionsResult forwards results to PermissionGen so those methods run.
        PermissionGen.with(this)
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
        // Confirm opens the settings screen and flags a re-check. The cancel button closes this
        // screen. Dismissing the dialog without a button only flags a re-check.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.permissions_prompt));
        builder.setMessage(getString(R.string.permissions_msg));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                recheckPermission = true;
                PermissionUtil.gotoPermission(mContext);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                recheckPermission = true;
            }
        });
        builder.show();
    }

    /**
     * isAudition picks what onRecordSuccess does next (true means play, false means save).
     * maxLongMinute copies the presenter's limit flag as it was at the last allowed record click.
     */
    boolean isTouch = false, isAudition = true, maxLongMinute = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butClose:
                finish();
                break;
            case R.id.lineAudition:
                LogUtils.log("试听");
                isAudition = true;
                tvRecord.setText(getString(R.string.again_recording));
                // Resets the record tag to "0" so the next record click counts as a fresh start.
                // The label changes to "record again" to match.
                lineRecord.setTag("0");
                viewSeeker.setVisibility(View.VISIBLE);
                audioView.setVisibility(View.INVISIBLE);
                //没有录音文件时先结束录音
                if (recordFile == null) {
                    // No file yet, so the presenter finishes recording. With isAudition true,
                    // onRecordSuccess prepares the player and clicks this button again once the
                    // file exists.
                    presenter.onReRecord();
                    return;
                }
                //播放录音
                if (view.getTag().toString().contains("0")) {
                    view.setTag("1");
                    tvAudition.setText(getString(R.string.pause));
                    presenter.onReStartPlay();
                    presenter.startPlay();
                } else {
                    view.setTag("0");
                    tvAudition.setText(getString(R.string.audition));
                    presenter.pausePlay();
                }
                onChangeAuditionView(tvAudition, ivAudition, R.drawable.audition, view);
                break;
            case R.id.lineRecord:
                if (!hasPermission) {
                    ToastUtil.warning(getString(R.string.open_permissions_msg));
                    return;
                }
                //录音超过10分钟后再次点击时提示
                if (presenter.maxLongMinute && maxLongMinute) {
                    ToastUtil.warning(getString(R.string.recording_maximum_10_minutes));
                    return;
                }
                if (!presenter.maxLongMinute) {
                    maxLongMinute = false;
                } else if (presenter.maxLongMinute) {
                    maxLongMinute = true;
                }
                // The old tag goes to the presenter before it changes. "0" and "2" mean start or
                // resume; "1" means pause.
                String data = view.getTag().toString();
                presenter.onRecord(data);
                if (data.contains("0") || data.contains("2")) {
                    //录制
                    view.setTag("1");
                    ivRecord.setImageResource(R.drawable.pause_record);
                    tvRecord.setText(getString(R.string.pause_recording));
                    presenter.onStartTime(true);
                    onCouldAuditionAndSaveFail();

                    viewSeeker.setVisibility(View.INVISIBLE);
                    audioView.setVisibility(View.VISIBLE);
                } else {
                    //暂停
                    view.setTag("2");
                    ivRecord.setImageResource(R.drawable.record);
                    tvRecord.setText(getString(R.string.continue_recording));
                    presenter.onStartTime(false);
                    // The presenter decides whether audition and save become usable after this
                    // pause.
                    presenter.onIsAuditionAndSave();

                    viewSeeker.setVisibility(View.VISIBLE);
                    audioView.setVisibility(View.INVISIBLE);
                }
                recordFile = null;
                break;
            case R.id.lineSave:
                isAudition = false;
                // No file yet, so recording is stopped. onRecordSuccess sees isAudition false and
                // re-clicks save, which then takes the else branch with the file present.
                if (recordFile == null) {
                    presenter.onStopRecord();
                } else {
                    mWarningTipPopu = new WarningTipPopu(mContext, mContext.getResources().getString(R.string.no_warning_msg), new WarningTipPopu.IWarningTip() {
                        @Override
                        public void onConfirm() {
                            mWarningTipPopu.onDismiss();
                            finish();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onChangeAuditionView(TextView text, ImageView iv, int drawableId, View view) {
        // Always tints with the audition drawable; drawableId and view are not read.
        text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        TintUtiles.tintDrawable(iv, R.color.white, mContext, R.drawable.audition);
    }

    /**
     * Shows the presenter's message and stops the on-screen timer.
     */
    @Override
    public void onRecordError(String s) {
        ToastUtil.error("录音异常:" + s);
        //结束计时
        presenter.onStartTime(false);
    }

    @Override
    public void onRecordSuccess(File recordFile) {
        this.recordFile = recordFile;
        if (isAudition) {
            presenter.release();
            presenter.initMediaPlayer();
            presenter.setDataSource(recordFile.getAbsolutePath());
            // The listener is attached after the data source is set. On prepare, the simulated
            // click finds recordFile non-null and tag "0" (reset by onSetButIsColick), so playback
            // starts.
            presenter.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    lineAudition.performClick();
                }
            });
            //绘制线条
            presenter.onAuditionFFT();
        } else {
            lineSave.performClick();
        }
    }

    @Override
    public void onFftData(byte[] bytes) {
        audioView.setWaveData(bytes);
    }

    /**
     * Expects "MM:SS" followed by one separator character and the milliseconds. Example:
     * "02:35.48" gives minute "02", second "35", millisecond "48".
     */
    @Override
    public void onRecordTime(String time) {
        tvRecordMillisecond.setText(time.substring(6));
        tvRecordSecond.setText(time.substring(3, 5));
        tvRecordMinute.setText(time.substring(0, 2));
    }

    @Override
    public void onCouldAuditionAndSaveSuccess() {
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

    /**
     * On every call, whichever line is passed, the audition tag goes back to "0" and its label
     * back to "audition". Enabling attaches this activity as the click listener and tints white.
     * Disabling removes the listener and tints grey.
     */
    @Override
    public void onSetButIsColick(boolean bool, View line, int drawableId, TextView text, ImageView iv) {
        lineAudition.setTag("0");
        tvAudition.setText(getString(R.string.audition));
        if (bool) {
            line.setOnClickListener(this);
            text.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            TintUtiles.tintDrawable(iv, R.color.white, mContext, drawableId);
        } else {
            line.setOnClickListener(null);
            text.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey1));
            TintUtiles.tintDrawable(iv, R.color.color_grey1, mContext, drawableId);
        }
    }

    @Override
    public void playFinish(int per, int dur, String now, String total) {
        //播放完成
        seekTo(per, dur, total, total);
        lineAudition.setTag("1");
        // Tag "1" sends the simulated click to the pause branch, which leaves the tag at "0" with
        // the audition label, ready to replay from the start.
        lineAudition.performClick();
    }

    @Override
    public void seekTo(int per, int dur, String now, String total) {
        // A negative duration zeroes the bar and both labels.
        if (dur < 0) {
            per = 0;
            dur = 0;
            now = "00:00";
            total = "00:00";
        }
        // The max is set before the progress so the progress isn't clamped by the old max.
        seekBar.setMax(dur);
        if (!isTouch) {
            seekBar.setProgress(per);
        }
        tvTotalTime.setText(total);
        tvCurrentTime.setText(now);
    }

    @Override
    public void ononFftDataCapture(byte[] bytes) {
        audioView.setWaveData(bytes);
    }

    @Override
    public void onRecordTooLong() {
        LogUtils.log("录音时长最多10分钟");
        // Simulates a record click. Once the limit is hit, this goes through the maxLongMinute
        // check and pauses while the tag is "1".
        lineRecord.performClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, the annotated success and fail methods would never run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 10016 is passed back to this screen's caller unchanged, and
        // this screen closes.
        if (requestCode == 10016 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends recording and playback. onPause only pauses playback.
        presenter.onStopRecord();
        presenter.stopPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //只暂停
        presenter.pausePlay();
    }

    @Override
    public void onDestroy() {
        //释放资源
        presenter.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Asked again only on a resume after the fail dialog opened the settings screen or was
        // dismissed, so that return is re-checked.
        if (recheckPermission) {
            // The flag is cleared first, so each dialog outcome triggers exactly one new request.
            recheckPermission = false;
            onGetPermission();
        }
        super.onResume();
    }
}
