/*
 * Full-screen popup for recording a clip, pausing and resuming it, auditioning the result and
 * passing it to a warning popup on save. All audio work goes to a SoundRecordPresenter, which
 * answers through the ISoundRecordView callbacks below. Button state lives in view tags: the
 * record row goes from "0" or "2" to "1" while recording and to "2" when paused, and the audition
 * row toggles between "0" (ready) and "1" (playing). A click that needs a file but has none asks
 * the presenter (onReRecord or onStopRecord) and returns. When onRecordSuccess later gets a file,
 * it stores it and, steered by isAudition, clicks audition or save again.
 */
package com.zalsalia.qianzhou.popu;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.activity.ParrotActivity;
import com.zalsalia.qianzhou.contract.SoundRecordContract;
import com.zalsalia.qianzhou.presenter.SoundRecordPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.TintUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.AudioView;

import java.io.File;

public class ParrotRecordTalkPopu implements SoundRecordContract.ISoundRecordView, View.OnClickListener{

    MyPopu myPopu;
    Context ctx;
    RelativeLayout viewSeeker;
    SoundRecordPresenter presenter;
    WarningTipPopu mWarningTipPopu;
    /**
     * Last file delivered by onRecordSuccess. Every record click clears it, so audition and save
     * must get a fresh one from the presenter.
     */
    private File recordFile;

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
    private ImageButton butClose;

    /**
     * True while the user drags the seek bar. seekTo then leaves the thumb alone until the drag
     * ends and the position goes to the presenter.
     */
    boolean isTouch = false;
    /**
     * Copy of presenter.maxLongMinute taken at the previous record click. A click is refused only
     * when both are true, so the first click after the presenter raises its flag still goes
     * through, for example the automatic pause from onRecordTooLong.
     */
    boolean maxLongMinute = false;
    /**
     * Decides what onRecordSuccess does with a new file: true prepares playback, false clicks save
     * again.
     */
    boolean isAudition = true;



    public ParrotRecordTalkPopu(Context context) {
        // Shown at once, centred and covering the whole window; every view below is looked up from
        // this popup's layout.
        myPopu = new MyPopu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.popu_parrot_record_talk);

        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        ctx = context;
        presenter = new SoundRecordPresenter(this, ctx);
        tvRecord = myPopu.getTextView(R.id.tvRecord);
        ivRecord = myPopu.getImageView(R.id.ivRecord);
        tvAudition = myPopu.getTextView(R.id.tvAudition);
        ivAudition = myPopu.getImageView(R.id.ivAudition);
        tvSave = myPopu.getTextView(R.id.tvSave);
        ivSave = myPopu.getImageView(R.id.ivSave);
        viewSeeker = myPopu.getRelativeLayout(R.id.viewSeeker);
        audioView = myPopu.getAudioView(R.id.audioView);
        audioView.setStyle(AudioView.ShowStyle.STYLE_HOLLOW_LUMP, AudioView.ShowStyle.STYLE_NOTHING);
        tvRecordMinute = myPopu.getTextView(R.id.tvRecordMinute);
        tvRecordSecond = myPopu.getTextView(R.id.tvRecordSecond);
        tvRecordMillisecond = myPopu.getTextView(R.id.tvRecordMillisecond);
        lineAudition = myPopu.getRelativeLayout(R.id.lineAudition);
        lineSave = myPopu.getRelativeLayout(R.id.lineSave);
        lineRecord = myPopu.getRelativeLayout(R.id.lineRecord);
        tvCurrentTime = myPopu.getTextView(R.id.tvCurrentTime);
        tvTotalTime = myPopu.getTextView(R.id.tvTotalTime);
        seekBar = myPopu.getSeekBar(R.id.seekBar);
        // Stays disabled until onCouldAuditionAndSaveSuccess enables it.
        seekBar.setEnabled(false);
        butClose = myPopu.getImageButton(R.id.butClose);



        // Starts in the recording layout, with the waveform shown and the playback bar hidden. The
        // two swap whenever the UI moves between recording and playback.
        viewSeeker.setVisibility(View.INVISIBLE);
        audioView.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouch = false;
                // Only the drag's end position goes to the presenter; onProgressChanged is empty,
                // so intermediate positions cause no seek.
                presenter.onStopTrackingTouch(seekBar);
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // Type string given before the record manager is set up; the voice popup passes "1"
        // instead.
        presenter.initType("2");
        presenter.onInitRecordManage();

        lineAudition.setOnClickListener(this);
        lineSave.setOnClickListener(this);
        lineRecord.setOnClickListener(this);
        butClose.setOnClickListener(this);

        // Audition and save start greyed out with no click listener, and the seek bar at 0.
        onCouldAuditionAndSaveFail();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.butClose:
                // Releases the player and stops recording through the presenter before dismissing.
                onPausePlay();
                myPopu.dismiss();
                break;

            case R.id.lineAudition :
                LogUtils.log("试听");
                isAudition = true;
                tvRecord.setText(ctx.getResources().getString(R.string.again_recording));
                // Resets the record row so the next record click takes its start branch, matching
                // the "again" label set just above.
                lineRecord.setTag("0");
                viewSeeker.setVisibility(View.VISIBLE);
                audioView.setVisibility(View.INVISIBLE);
                // With no file the click ends here. Once onRecordSuccess receives one with
                // isAudition true, the player's onPrepared listener clicks this row again and
                // reaches the toggle below.
                if (recordFile == null) {
                    presenter.onReRecord();
                    return;
                }
                // Tag "0" starts playback and becomes "1"; tag "1" pauses and goes back to "0".
                // The label follows the new state.
                if(view.getTag().toString().contains("0")){
                    view.setTag("1");
                    tvAudition.setText(ctx.getResources().getString(R.string.pause));
                    presenter.onReStartPlay();
                    presenter.startPlay();
                }else {
                    view.setTag("0");
                    tvAudition.setText(ctx.getResources().getString(R.string.audition));
                    presenter.pausePlay();
                }
                onChangeAuditionView(tvAudition, ivAudition, R.drawable.audition, view);
                break;

            case R.id.lineSave:
                // If onStopRecord delivers a file, onRecordSuccess sees isAudition false and
                // clicks save again. That second click finds recordFile set and opens the warning
                // popup.
                isAudition = false;
                if(recordFile != null){
                    new WarningTipPopu(ctx);
                }else {
                    presenter.onStopRecord();
                }
                break;

            case R.id.lineRecord:
                // Static flag on ParrotActivity; without it, no recording is attempted.
                if (!ParrotActivity.hasPermission) {
                    ToastUtils.warning(ctx.getResources().getString(R.string.open_permissions_msg));
                    return;
                }
                if (presenter.maxLongMinute) {
                    if (maxLongMinute) {
                        ToastUtils.warning(ctx.getResources().getString(R.string.recording_maximum_10_minutes));
                        return;
                    }
                }
                // The local flag now mirrors the presenter's. With presenter true and local false,
                // this click passes and local becomes true, so the next click is refused.
                if (!presenter.maxLongMinute) {
                    maxLongMinute = false;
                } else if (presenter.maxLongMinute) {
                    maxLongMinute = true;
                }
                // The tag before the click goes to the presenter and also picks the branch: "0" or
                // "2" switches to recording, anything else to paused.
                String s = view.getTag().toString();

                presenter.onRecord(s);

                if(s.contains("0") ||s.contains("2")){
                    view.setTag("1");
                    ivRecord.setImageResource(R.drawable.pause_record);
                    tvRecord.setText(ctx.getResources().getString(R.string.pause_recording));
                    presenter.onStartTime(true);
                    onCouldAuditionAndSaveFail();
                    viewSeeker.setVisibility(View.INVISIBLE);
                    audioView.setVisibility(View.VISIBLE);
                }else {
                    view.setTag("2");
                    ivRecord.setImageResource(R.drawable.record);
                    tvRecord.setText(ctx.getResources().getString(R.string.continue_recording));
                    presenter.onStartTime(false);
                    // Pausing asks the presenter whether audition and save can be enabled;
                    // starting disables them at once.
                    presenter.onIsAuditionAndSave();
                    viewSeeker.setVisibility(View.VISIBLE);
                    audioView.setVisibility(View.INVISIBLE);
                }
                // Any earlier file is stale now, in both branches.
                recordFile = null;
                break;

        }

    }



    @Override
    public void onChangeAuditionView(TextView textView, ImageView imageView, int icon, View view) {
        textView.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        TintUtils.tintDrawable(imageView, R.color.colorPrimary, ctx, R.drawable.audition);
    }


    @Override
    public void onRecordError(String val) {
        ToastUtils.error("录音异常:"+val);
        // Makes the same onStartTime(false) call as a pause.
        presenter.onStartTime(false);
    }


    @Override
    public void onRecordSuccess(File file) {
        recordFile = file;
        // Closing stops the recording too; its file then arrives after dismissal and is only kept.
        if (!myPopu.getContentView().isShown()) {
            return;
        }
        if (isAudition) {
            // Player is released and rebuilt for each new file, then given the file's path. The
            // audition click waits for onPrepared instead of running here.
            presenter.release();
            presenter.initMediaPlayer();
            presenter.setDataSource(file.getAbsolutePath());
            presenter.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    lineAudition.performClick();
                }
            });
            presenter.onAuditionFFT();
        }else {
            // Re-enters onClick with recordFile set, which opens the warning popup.
            lineSave.performClick();
        }
    }


    @Override
    public void onFftData(byte[] data) {
        audioView.setWaveData(data);
    }

    @Override
    public void onRecordTime(String s) {
        // Expects two-digit minutes at 0–1, seconds at 3–4 and the rest from index 6; "02:15:30"
        // shows 02, 15 and 30. Any string shorter than 6 characters throws
        // StringIndexOutOfBoundsException.
        tvRecordMillisecond.setText(s.substring(6));
        tvRecordSecond.setText(s.substring(3,5));
        tvRecordMinute.setText(s.substring(0,2));
    }

    @Override
    public void onCouldAuditionAndSaveSuccess() {
        seekBar.setEnabled(true);
        // Both rows get this popup back as click listener and turn white.
        onSetButIsColick(true,lineAudition, R.drawable.audition, tvAudition, ivAudition);
        onSetButIsColick(true,lineSave, R.drawable.save_record, tvSave, ivSave);
    }

    @Override
    public void onCouldAuditionAndSaveFail() {
        seekBar.setEnabled(false);
        seekBar.setProgress(0);
        onSetButIsColick(false,lineAudition, R.drawable.audition, tvAudition, ivAudition);
        onSetButIsColick(false,lineSave, R.drawable.save_record, tvSave, ivSave);
    }



    @Override
    public void onSetButIsColick(boolean isCould, View view, int icon, TextView textView, ImageView imageView) {
        // Every call, for either row, puts the audition row back to ready (tag "0", audition
        // label), so any change of button state also clears a pause label.
        lineAudition.setTag("0");
        tvAudition.setText(ctx.getResources().getString(R.string.audition));
        if(isCould){
            view.setOnClickListener(this);
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            TintUtils.tintDrawable(imageView, R.color.white, ctx, icon);
        }else {
            // Removing the listener is what makes a greyed row unclickable; performClick on it
            // then runs no handler.
            view.setOnClickListener(null);
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.color_grey1));
            TintUtils.tintDrawable(imageView, R.color.color_grey1, ctx, icon);
        }
    }

    @Override
    public void playFinish(int position, int duration, String currentTime, String totalTime) {
        // totalTime is passed as the current time, so the display ends showing the full length.
        seekTo(position, duration, totalTime,totalTime);
        // Tag "1" sends the click to the pause branch, which leaves the row at "0" with the
        // audition label, ready to play again.
        lineAudition.setTag("1");
        lineAudition.performClick();
    }

    @Override
    public void seekTo(int position, int duration, String currentTime, String totalTime) {
        LogUtils.log("播放进度 ---seekTo----currentPosition:"+position);
        // A negative duration is shown as 00:00 with an empty bar.
        if(duration < 0){
            position = 0;
            duration = 0;
            totalTime = "00:00";
            currentTime = "00:00";
        }
        // Max is set before progress because SeekBar clamps progress to its current maximum.
        seekBar.setMax(duration);
        // While dragging, only the time labels update.
        if(!isTouch){
            seekBar.setProgress(position);
        }
        tvTotalTime.setText(totalTime);
        tvCurrentTime.setText(currentTime);
    }

    @Override
    public void onFFTDataCapture(byte[] data) {
        audioView.setWaveData(data);
    }


    @Override
    public void onRecordTooLong() {
        LogUtils.log("录音时长最多10分钟");
        // Acts as a record click, which pauses while the row tag is "1" and refreshes the
        // maxLongMinute copy.
        lineRecord.performClick();
    }


    @Override
    public void onShowLoading() {

    }

    @Override
    public void onDismissLoading() {

    }

    @Override
    public void onToastShow(String str) {
        ToastUtils.showToast(str);
    }


    public void onPausePlay() {
        // Used by the close button; the player is released before the recording is stopped.
        presenter.release();
        presenter.onStopRecord();
    }

}
