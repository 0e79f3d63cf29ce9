/*
 * Drives a full-screen recording popup: the record button starts, pauses and resumes recording
 * through SoundRecordPresenter, and the presenter calls back through the ISoundRecordView methods
 * with elapsed time, waveform bytes, playback progress and the finished file. Button state is kept
 * in view tags: record_layout holds "0", "1" while recording or "2" once paused, and
 * audition_layout holds "0" when not playing or "1" while playing. recordFile and isAudition
 * decide what a finished file is used for: played back through the presenter's MediaPlayer, or
 * passed by path to IRecordVoice.onSave before closing. Once isClosed is set, a later file is only
 * stored and starts neither playback nor a save.
 */
package com.zalsalia.qianzhou.photo.popu;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.View.AudioView;
import com.zalsalia.qianzhou.photo.ParrotActivity;
import com.zalsalia.qianzhou.photo.contract.SoundRecordContract;
import com.zalsalia.qianzhou.photo.presenter.SoundRecordPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.TintUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.io.File;

public class ParrotRecordVoicePopu implements SoundRecordContract.ISoundRecordView, View.OnClickListener {
    SoundRecordPresenter presenter;
    Context ctx;
    MyPopu myPopu;
    RelativeLayout sound_time_layout;
    LinearLayout sound_back;
    private TextView tvRecord;//录制按钮
    private ImageView ivRecord;//录制图片
    private TextView tvAudition;//试听按钮
    private ImageView ivAudition;//试听图片
    private TextView tvSave;//保存按钮
    private ImageView ivSave;//保存图片
    private AudioView audioView;//麦克风
    private TextView tvRecordMinute;//录音分钟
    private TextView tvRecordSecond;//录音秒钟
    private TextView tvRecordMillisecond;//录音毫秒
    /**
     * Copy of presenter.maxLongMinute from the previous record click; both must be true for a
     * click to be refused, so the first click after the presenter flag turns true still goes
     * through and sets this copy.
     */
    boolean maxLongMinute = false;//录音是否已经超过最大时间10分钟
    /**
     * True while the user drags the seek bar; seekTo leaves progress alone then so the drag is not
     * overwritten.
     */
    boolean isTouch = false;//是否点击
    LinearLayout audition_layout;
    LinearLayout save_layout;
    LinearLayout record_layout;
    TextView tvCurrentTime;
    TextView tvTotalTime;
    SeekBar seekBar;
    IRecordVoice iIRecordVoice;
    /**
     * Set only by onRecordSuccess and cleared whenever recording starts or pauses; non-null means
     * back asks to save, audition plays it and save hands its path out.
     */
    private File recordFile;//播放文件
    /**
     * Chooses what onRecordSuccess does with a new file: true plays it, false saves it.
     */
    boolean isAudition = true;//是否试听 还是保存
    private boolean isClosed = false;
    ReminderPopu mReminderPopu;
    String pid;

    /**
     * The popup is shown before its views are looked up, so every id used below must exist in
     * parrot_record_voice_popu.
     */
    public ParrotRecordVoicePopu(Context ctx, IRecordVoice iIRecordVoice) {
        myPopu = new MyPopu(ctx, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, R.layout.parrot_record_voice_popu);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.ctx = ctx;
        this.iIRecordVoice = iIRecordVoice;
        presenter = new SoundRecordPresenter(this, ctx);
        sound_time_layout = myPopu.getRelativeLayout(R.id.sound_time_layout);//显示时间布局
        sound_back = myPopu.getLinearLayout(R.id.sound_back);// 返回
        tvRecord = myPopu.getTextView(R.id.tvRecord);//录制按钮
        ivRecord = myPopu.getImageView(R.id.ivRecord);//录制图片
        tvAudition = myPopu.getTextView(R.id.tvAudition);//试听按钮
        ivAudition = myPopu.getImageView(R.id.ivAudition);//试听图片
        tvSave = myPopu.getTextView(R.id.tvSave);//保存按钮
        ivSave = myPopu.getImageView(R.id.ivSave);//保存图片
        audioView = myPopu.getAudioView(R.id.sound_audioView);//麦克风
        audioView.setStyle(AudioView.ShowStyle.STYLE_HOLLOW_LUMP, AudioView.ShowStyle.STYLE_NOTHING);
        tvRecordMinute = myPopu.getTextView(R.id.tvRecordMinute);//录音分钟
        tvRecordSecond = myPopu.getTextView(R.id.tvRecordSecond);//录音秒钟
        tvRecordMillisecond = myPopu.getTextView(R.id.tvRecordMillisecond);//录音毫秒
        audition_layout = myPopu.getLinearLayout(R.id.audition_layout);//试听布局
        save_layout = myPopu.getLinearLayout(R.id.save_layout);// 保存布局
        record_layout = myPopu.getLinearLayout(R.id.record_layout);//录音布局
        tvCurrentTime = myPopu.getTextView(R.id.tvCurrentTime);//已录时间
        tvTotalTime = myPopu.getTextView(R.id.tvTotalTime);//总录时间
        seekBar = myPopu.getSeekBar(R.id.sound_seekBar);//进度条
        seekBar.setEnabled(false);//设置进度条不可点击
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
                isTouch = false;
                // Only the release of the thumb reaches the presenter; starting a drag just sets
                // isTouch.
                presenter.onStopTrackingTouch(seekBar);
            }
        });
        presenter.initType("1");
        presenter.onInitRecordManage();//初始化录音管理
        onCouldAuditionAndSaveFail();//设置按钮为不可用状态
        sound_back.setOnClickListener(this);//返回事件
        audition_layout.setOnClickListener(this);//试听按钮事件
        save_layout.setOnClickListener(this);//保存按钮事件
        record_layout.setOnClickListener(this);//录音按钮事件
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audition_layout://试听
                LogUtils.log("试听");
                isAudition = true;//试听
                tvRecord.setText(ctx.getResources().getString(R.string.again_recording));
                record_layout.setTag("0");
                sound_time_layout.setVisibility(View.VISIBLE);
                audioView.setVisibility(View.GONE);
                // With no finished file, the click asks the presenter to re-record instead of
                // playing; isAudition is already true, so a file delivered later through
                // onRecordSuccess is played rather than saved.
                if (recordFile == null) {
                    presenter.onReRecord();
                    return;
                }
                // Tag "0" starts playback and shows the pause label; any other tag pauses and
                // restores the audition label.
                if (v.getTag().toString().contains("0")) {
                    v.setTag("1");
                    tvAudition.setText(ctx.getResources().getString(R.string.pause));
                    presenter.onReStartPlay();//重新播放
                    presenter.startPlay();//播放
                } else {
                    v.setTag("0");
                    tvAudition.setText(ctx.getResources().getString(R.string.audition));
                    presenter.pausePlay();//暂停播放
                }
                onChangeAuditionView(tvAudition, ivAudition, R.drawable.audition, v);
                break;
            case R.id.save_layout://保存
                saveSoundPath();
                break;
            case R.id.record_layout://录音按钮事件
                if (!ParrotActivity.hasPermission) {
                    ToastUtil.warning(ctx.getResources().getString(R.string.open_permissions_msg));
                    return;
                }
                // Example: presenter flag true and local flag false lets the click through and
                // sets the local flag, so the next click shows the 10-minute warning and stops
                // here.
                if (presenter.maxLongMinute && maxLongMinute) {
                    ToastUtil.warning(ctx.getResources().getString(R.string.recording_maximum_10_minutes));
                    return;
                }
                if (!presenter.maxLongMinute) {
                    maxLongMinute = false;
                } else if (presenter.maxLongMinute) {
                    maxLongMinute = true;
                }
                // The old tag goes to the presenter before the tag and views are changed below.
                String tag = v.getTag().toString();
                presenter.onRecord(tag);//录音
                if (tag.contains("0") || tag.contains("2")) {//未开始录音
                    // Tag "2" always resumes; tag "0" resumes directly unless the label reads
                    // again_recording, which an audition click sets, and then the user must
                    // confirm first.
                    if (!tag.contains("0") || !tvRecord.getText().toString().equals(ctx.getResources().getString(R.string.again_recording))) {
                        setPlay(v);
                    } else {
                        createReminderPopu(v);//重新录制提醒
                    }
                } else {

                    // Any other tag, normally "1" while recording, pauses: tag "2", record icon,
                    // continue label, timer stopped and the time display shown in place of the
                    // waveform.
                    v.setTag("2");
                    ivRecord.setImageResource(R.drawable.record);
                    tvRecord.setText(ctx.getResources().getString(R.string.continue_recording));
                    presenter.onStartTime(false);//停止计时
                    presenter.onIsAuditionAndSave();
                    sound_time_layout.setVisibility(View.VISIBLE);
                    audioView.setVisibility(View.GONE);
                    recordFile = null;
                }
                break;
            case R.id.sound_back://返回
                // Leaving with a finished file asks first whether to keep it.
                if (recordFile != null) {
                    createSavePopu();
                } else {
                    onBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存
     */
    public void saveSoundPath() {
        // With a file, its absolute path goes to the caller and the popup closes. Without one,
        // recording is stopped with isAudition false, so a file that then arrives through
        // onRecordSuccess clicks save_layout and returns here with recordFile set.
        isAudition = false;//保存
        if (recordFile != null) {
            iIRecordVoice.onSave(recordFile.getAbsolutePath());
            onBack();
        } else {
            onPausePlay();
        }
    }

    /**
     * Starts or resumes recording: tag "1", pause icon, timer on, audition and save disabled,
     * waveform shown instead of the time. Clearing recordFile means back closes without a save
     * prompt and audition asks the presenter to re-record.
     */
    public void setPlay(View v) {
        v.setTag("1");
        ivRecord.setImageResource(R.drawable.pause_record);
        tvRecord.setText(ctx.getResources().getString(R.string.pause_recording));
        presenter.onStartTime(true);//开始计时
        onCouldAuditionAndSaveFail();
        sound_time_layout.setVisibility(View.GONE);
        audioView.setVisibility(View.VISIBLE);
        recordFile = null;
    }

    /**
     * Confirm starts recording through setPlay; both choices dismiss the prompt, which
     * ReminderPopu shows as soon as it is built.
     */
    public void createReminderPopu(View v) {
        mReminderPopu = new ReminderPopu(ctx, ctx.getResources().getString(R.string.again_recording_tip), new ReminderPopu.IReminder() {
            @Override
            public void confirm() {
                setPlay(v);
                mReminderPopu.onDismiss();
            }

            @Override
            public void cancel() {
                mReminderPopu.onDismiss();
            }
        });
    }


    @Override
    public void onChangeAuditionView(TextView tvAudition, ImageView ivAudition, int logo, View v) {
        // Only recolours the audition label and icon with the primary colour; logo and v are not
        // read.
        tvAudition.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        TintUtiles.tintDrawable(ivAudition, R.color.colorPrimary, ctx, R.drawable.audition);
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onDismissLoading() {

    }

    @Override
    public void onToastShow(String message) {

    }

    @Override
    public void onRecordError(String message) {
        // The timer stops, but tags and button states are left as they were.
        ToastUtil.error("录音异常:" + message);
        presenter.onStartTime(false);//停止计时
    }

    @Override
    public void onRecordSuccess(File file) {
        // Stored before the isClosed check, so the latest file is kept even after the popup has
        // closed.
        recordFile = file;
        if (isClosed) {
            return;
        }
        if (isAudition) {
            // The previous player is released and a new one gets this file; once it is prepared, a
            // simulated audition click runs the playback branch of onClick.
            presenter.release();
            presenter.initMediaPlayer();
            presenter.setDataSource(file.getAbsolutePath());//设置播放路径
            presenter.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audition_layout.performClick();//播放点击
                }
            });
            presenter.onAuditionFFT();
        } else {
            // In save mode the simulated click reaches saveSoundPath, which now finds recordFile
            // set.
            save_layout.performClick();
        }
    }

    @Override
    public void onFftData(byte[] data) {
        audioView.setWaveData(data);//设置音频的内容
    }

    @Override
    public void onRecordTime(String time) {
        // Reads time as two-digit minutes, a separator, two-digit seconds, a separator, then the
        // fraction: a value shaped like "01:23:45" gives "01", "23" and "45"; fewer than six
        // characters throws StringIndexOutOfBoundsException.
        tvRecordMillisecond.setText(time.substring(6));
        tvRecordSecond.setText(time.substring(3, 5));
        tvRecordMinute.setText(time.substring(0, 2));
    }

    /**
     * 能够试听与保存
     */
    @Override
    public void onCouldAuditionAndSaveSuccess() {
        // Each onSetButIsColick call also resets audition to tag "0" and its audition label.
        seekBar.setEnabled(true);//设置可以点击
        onSetButIsColick(true, audition_layout, R.drawable.audition, tvAudition, ivAudition);
        onSetButIsColick(true, save_layout, R.drawable.save_record, tvSave, ivSave);
    }

    /**
     * 不能试听与保存
     */
    @Override
    public void onCouldAuditionAndSaveFail() {
        // Besides greying the buttons, this returns the seek bar to zero and removes the click
        // listeners of audition and save.
        seekBar.setEnabled(false);//设置进度条不可点击
        seekBar.setProgress(0);//进度条至为0
        onSetButIsColick(false, audition_layout, R.drawable.audition, tvAudition, ivAudition);
        onSetButIsColick(false, save_layout, R.drawable.save_record, tvSave, ivSave);
    }

    /**
     * 设置按钮是否可点击
     *
     * @param isColick     true:可点击 false:不可点击
     * @param layout       布局
     * @param logo         图片
     * @param tvAudition   文字布局
     * @param ivAudition   图片布局
     */
    @Override
    public void onSetButIsColick(boolean isColick, View layout, int logo, TextView tvAudition, ImageView ivAudition) {
        // Whatever layout is passed, audition goes back to tag "0" and its label, so the next
        // audition click takes the play branch.
        audition_layout.setTag("0");
        // this.tvAudition is the field; the parameter of the same name is the label being
        // recoloured.
        this.tvAudition.setText(ctx.getResources().getString(R.string.audition));
        if (isColick) {
            layout.setOnClickListener(this);
            tvAudition.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            TintUtiles.tintDrawable(ivAudition, R.color.colorPrimary, ctx, logo);
        } else {
            // With no listener, both taps and performClick calls on this layout do nothing.
            layout.setOnClickListener(null);
            tvAudition.setTextColor(ContextCompat.getColor(ctx, R.color.grey));
            TintUtiles.tintDrawable(ivAudition, R.color.grey, ctx, logo);
        }
    }

    @Override
    public void playFinish(int progress, int max, String time, String endTime) {
        // The end time is shown as both current and total; tag "1" then makes the simulated click
        // take the pause branch, leaving audition at tag "0" with its audition label.
        seekTo(progress, max, endTime, endTime);
        audition_layout.setTag("1");
        audition_layout.performClick();

    }

    @Override
    public void seekTo(int progress, int max, String time, String endTime) {
        // A negative max is clamped: max and progress become 0 and both labels show "00:00".
        if (max < 0) {
            max = 0;
            progress = max;
            time = "00:00";
            endTime = "00:00";
        }
        seekBar.setMax(max);
        // Max and both labels still update during a drag; only progress waits.
        if (!isTouch) {
            seekBar.setProgress(progress);
        }
        tvTotalTime.setText(endTime);
        tvCurrentTime.setText(time);
    }

    @Override
    public void ononFftDataCapture(byte[] data) {
        audioView.setWaveData(data);//设置音频的内容
    }

    @Override
    public void onRecordTooLong() {
        LogUtils.log("录音时长最多10分钟");
        // Reaching the limit simulates a record click; with tag "1" this takes the pause path, and
        // if presenter.maxLongMinute is already true the still-false local flag lets this one
        // click pass the limit check.
        record_layout.performClick();
    }

    /**
     * 暂停播放
     */
    public void onPausePlay() {
        // The player is released before the recorder is stopped; used both by save without a file
        // and by closing.
        presenter.release();
        presenter.onStopRecord();
    }

    /**
     * 创建保存提醒
     */
    public void createSavePopu() {
        // Confirm saves, which also closes this popup when a file exists; cancel closes without
        // saving.
        mReminderPopu = new ReminderPopu(ctx, ctx.getResources().getString(R.string.sound_record_tip), new ReminderPopu.IReminder() {
            @Override
            public void confirm() {
                saveSoundPath();
                mReminderPopu.onDismiss();
            }

            @Override
            public void cancel() {
                mReminderPopu.onDismiss();
                onBack();
            }
        });
    }

    public void onBack() {
        // Set before stopping, so an onRecordSuccess that follows only stores the file.
        isClosed = true;
        onPausePlay();
        myPopu.dismiss();
    }

    public interface IRecordVoice {
        /**
         * Receives the absolute path of the recorded file.
         */
        void onSave(String name);
    }
}
