/*
 * Runs a full-screen voice-recording popup with record, pause and continue, audition playback with
 * a seek bar, and save. The work is handed to SoundRecordPresenter, which reports back through the
 * ISoundRecordView methods here. lineRecord's tag holds the recording state: "1" recording, "2"
 * paused, "0" after an audition. lineAudition's tag holds playback: "0" stopped or paused, "1"
 * playing. isAudition decides what onRecordSuccess does with a finished file. It either prepares
 * and starts playback, or clicks save again, which, with a file now present, shows a warning
 * popup.
 */
package com.zalsalia.qianzhou.photo.popu;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class ParrotRecordTalkPopu implements SoundRecordContract.ISoundRecordView, View.OnClickListener {

  WarningTipPopu mWarningTipPopu;

  MyPopu myPopu;

  Context ctx;
  SoundRecordPresenter presenter;

  private TextView tvRecord;
  private ImageView ivRecord;
  private TextView tvAudition;
  private ImageView ivAudition;
  private TextView tvSave;
  private ImageView ivSave;

  //文件
  private File recordFile;
  //波形
  private AudioView audioView;
  /**
   * 录音时间
   */
  private TextView tvRecordMinute;
  private TextView tvRecordSecond;
  private TextView tvRecordMillisecond;
  //试听、保存
  private View lineAudition;
  private View lineSave;
  private View lineRecord;
  //
  RelativeLayout viewSeeker;
  private TextView tvCurrentTime;
  private TextView tvTotalTime;
  private SeekBar seekBar;
  /**
   * True while the user drags the seek bar. seekTo then leaves the progress alone, so playback
   * updates don't pull the thumb away from the finger.
   */
  boolean isTouch = false;
  //录音时长最多10分钟
  boolean maxLongMinute = false;
  //退出
  private ImageButton butClose;

  //是否播放试听
  boolean isAudition = true;

  public ParrotRecordTalkPopu(Context context) {
    myPopu = new MyPopu(context, -1, -1, R.layout.parrot_record_talk_popu);
    myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);//这里也可以自定义PopupWindow的显示
    ctx = context;
    presenter = new SoundRecordPresenter(this, ctx);
    tvRecord = myPopu.getTextView(R.id.tvRecord);
    ivRecord = myPopu.getImageView(R.id.ivRecord);
    tvAudition = myPopu.getTextView(R.id.tvAudition);
    ivAudition = myPopu.getImageView(R.id.ivAudition);
    tvSave = myPopu.getTextView(R.id.tvSave);
    ivSave = myPopu.getImageView(R.id.ivSave);
    viewSeeker = myPopu.getRelativeLayout(R.id.viewSeeker);
    /**
     * 波形
     */
    audioView = myPopu.getAudioView(R.id.audioView);
    audioView.setStyle(AudioView.ShowStyle.STYLE_HOLLOW_LUMP, AudioView.ShowStyle.STYLE_NOTHING);
    /**
     * 录音时间
     */
    tvRecordMinute = myPopu.getTextView(R.id.tvRecordMinute);
    tvRecordSecond = myPopu.getTextView(R.id.tvRecordSecond);
    tvRecordMillisecond = myPopu.getTextView(R.id.tvRecordMillisecond);
    //试听、保存
    lineAudition = myPopu.getRelativeLayout(R.id.lineAudition);
    lineSave = myPopu.getRelativeLayout(R.id.lineSave);
    lineRecord = myPopu.getRelativeLayout(R.id.lineRecord);

    //试听、保存
    tvCurrentTime = myPopu.getTextView(R.id.tvCurrentTime);
    tvTotalTime = myPopu.getTextView(R.id.tvTotalTime);
    seekBar = myPopu.getSeekBar(R.id.seekBar);
    // Stays disabled until onCouldAuditionAndSaveSuccess enables it.
    seekBar.setEnabled(false);
    //退出
    butClose = myPopu.getImageButton(R.id.butClose);


    // The recording view shows the waveform and the playback view shows the seeker; the two always
    // swap visibility together.
    viewSeeker.setVisibility(View.INVISIBLE);
    audioView.setVisibility(View.VISIBLE);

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
        // The presenter acts on the final thumb position only when the drag ends.
        presenter.onStopTrackingTouch(seekBar);
      }
    });
    presenter.initType("2");
    presenter.onInitRecordManage();
    lineAudition.setOnClickListener(this);
    lineSave.setOnClickListener(this);
    lineRecord.setOnClickListener(this);
    butClose.setOnClickListener(this);
    // Audition and save start disabled. onSetButIsColick removes the listeners attached just
    // above, so at first only record and close respond to taps.
    onCouldAuditionAndSaveFail();
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.butClose:
        onPausePlay();
        myPopu.dismiss();
        break;
      case R.id.lineAudition:
        LogUtils.log("试听");
        // Entering audition sets lineRecord's tag to "0", so the next record tap takes the start
        // branch.
        isAudition = true;
        tvRecord.setText(ctx.getResources().getString(R.string.again_recording));
        lineRecord.setTag("0");
        viewSeeker.setVisibility(View.VISIBLE);
        audioView.setVisibility(View.INVISIBLE);
        // With no file yet, this returns without playing. Playback begins later from
        // onRecordSuccess, which clicks this view again once the player is prepared and recordFile
        // is set.
        if (recordFile == null) {
          presenter.onReRecord();
          return;
        }
        // Tag "0" restarts and plays with the label set to Pause; any other tag pauses and puts
        // the label back to Audition.
        if (v.getTag().toString().contains("0")) {
          v.setTag("1");
          tvAudition.setText(ctx.getResources().getString(R.string.pause));
          presenter.onReStartPlay();
          presenter.startPlay();
        } else {
          v.setTag("0");
          tvAudition.setText(ctx.getResources().getString(R.string.audition));
          presenter.pausePlay();
        }
        // Tints the audition text and icon with colorPrimary, whatever drawable and view are
        // passed.
        onChangeAuditionView(tvAudition, ivAudition, R.drawable.audition, v);
        break;
      case R.id.lineRecord://录音
        // Recording is blocked while the activity's static permission flag is false.
        if (!ParrotActivity.hasPermission) {
          ToastUtil.warning(ctx.getResources().getString(R.string.open_permissions_msg));
          return;
        }
        // Example: after onRecordTooLong the presenter flag is true and the local flag false, so
        // the local flag becomes true and this tap goes through. Any later tap with both flags
        // true shows the 10-minute warning and stops. A false presenter flag resets the local one.
        if (presenter.maxLongMinute && maxLongMinute) {
          ToastUtil.warning(ctx.getResources().getString(R.string.recording_maximum_10_minutes));
          return;
        } else if (!presenter.maxLongMinute) {//新开始录音
          maxLongMinute = false;
        } else if (presenter.maxLongMinute) {
          maxLongMinute = true;
        }
        String state = v.getTag().toString();
        presenter.onRecord(state);
        // "0" or "2" starts or continues recording: tag "1", timer running, audition and save
        // disabled, waveform shown. Any other tag pauses: tag "2", timer stopped, the presenter
        // decides whether audition and save become available, and the seeker is shown.
        if (state.contains("0") || state.contains("2")) {//开始录音
          v.setTag("1");
          ivRecord.setImageResource(R.drawable.pause_record);
          tvRecord.setText(ctx.getResources().getString(R.string.pause_recording));
          presenter.onStartTime(true);
          //不能试听、保存
          onCouldAuditionAndSaveFail();
          viewSeeker.setVisibility(View.INVISIBLE);
          audioView.setVisibility(View.VISIBLE);


        } else {//暂停录音
          v.setTag("2");
          ivRecord.setImageResource(R.drawable.record);
          tvRecord.setText(ctx.getResources().getString(R.string.continue_recording));
          presenter.onStartTime(false);
          presenter.onIsAuditionAndSave();
          viewSeeker.setVisibility(View.VISIBLE);
          audioView.setVisibility(View.INVISIBLE);
        }
        // Every record tap drops the known file, so the next audition or save must get a fresh one
        // from the presenter.
        recordFile = null;
        break;
      case R.id.lineSave://保存
        isAudition = false;
        // A file is already present when onRecordSuccess has re-clicked save, so this shows the
        // warning popup instead of stopping again.
        if (recordFile != null) {//警告不能重录
          mWarningTipPopu = new WarningTipPopu(ctx, ctx.getResources().getString(R.string.no_warning_msg), new WarningTipPopu.IWarningTip() {
            @Override
            public void onConfirm() {
              mWarningTipPopu.onDismiss();
            }
          });
          return;
        }
        // Stops recording. The file arrives in onRecordSuccess, which, with isAudition false,
        // clicks save again.
        presenter.onStopRecord();
        break;
    }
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

  @Override
  public void onChangeAuditionView(TextView tvAudition, ImageView ivAudition, int drawableRes, View lineView) {
    tvAudition.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
    TintUtiles.tintDrawable(ivAudition, R.color.colorPrimary, ctx, R.drawable.audition);
  }

  @Override
  public void onRecordError(String msg) {
    ToastUtil.error("录音异常:" + msg);
    // Stops the timer so the shown time freezes at the failure point.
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
      // Frees the previous player before a new one is created for this file.
      presenter.release();
      //自动播放试听
      presenter.initMediaPlayer();
      presenter.setDataSource(file.getAbsolutePath());
      presenter.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          // Starts playback only once the player is prepared, by re-clicking audition now that
          // recordFile is set.
          lineAudition.performClick();
        }
      });
      presenter.onAuditionFFT();
    } else {
      lineSave.performClick();
    }
  }

  /**
   * 得到录音时音频的数据
   *
   * @param fft 音频数据
   */
  @Override
  public void onFftData(byte[] fft) {
    audioView.setWaveData(fft);
  }

  /**
   * 录音时间
   *
   * @param time
   */
  @Override
  public void onRecordTime(String time) {
    // Expects at least six characters laid out as minutes, seconds and milliseconds. Example:
    // "02:15:37" gives minute "02", second "15" and millisecond "37". A shorter string throws
    // StringIndexOutOfBoundsException.
    tvRecordMillisecond.setText(time.substring(6));
    tvRecordSecond.setText(time.substring(3, 5));
    tvRecordMinute.setText(time.substring(0, 2));
  }

  /**
   * 能试听、保存
   */
  @Override
  public void onCouldAuditionAndSaveSuccess() {
    seekBar.setEnabled(true);
    onSetButIsColick(true, lineAudition, R.drawable.audition, tvAudition, ivAudition);
    onSetButIsColick(true, lineSave, R.drawable.save_record, tvSave, ivSave);
  }

  /**
   * 不能试听、保存
   */
  @Override
  public void onCouldAuditionAndSaveFail() {
    seekBar.setEnabled(false);
    seekBar.setProgress(0);
    onSetButIsColick(false, lineAudition, R.drawable.audition, tvAudition, ivAudition);
    onSetButIsColick(false, lineSave, R.drawable.save_record, tvSave, ivSave);
  }

  /**
   * @param isSet    true：可点击，false:不可点击
   * @param lineView
   * @param audition
   * @param tvAudition
   * @param ivAudition
   */
  @Override
  public void onSetButIsColick(boolean isSet, View lineView, int audition, TextView tvAudition, ImageView ivAudition) {
    // Every call resets the audition tag to "0" and its label to Audition, whichever view is
    // passed.
    lineAudition.setTag("0");
    this.tvAudition.setText(ctx.getResources().getString(R.string.audition));
    // Enabling attaches this class as the listener and tints the view white. Disabling removes the
    // listener so taps do nothing, and tints it grey.
    if (isSet) {//可点击
      lineView.setOnClickListener(this);
      tvAudition.setTextColor(ContextCompat.getColor(ctx, R.color.white));
      TintUtiles.tintDrawable(ivAudition, R.color.white, ctx, audition);
    } else {
      lineView.setOnClickListener(null);
      tvAudition.setTextColor(ContextCompat.getColor(ctx, R.color.color_grey1));
      TintUtiles.tintDrawable(ivAudition, R.color.color_grey1, ctx, audition);
    }

  }

  /**
   * 试听、保存
   */
  @Override
  public void playFinish(int progress, int max, String textCurrentTime, String textLentghTime) {
    // Passes the total-length text as both the current and total time, so the seeker shows the
    // full length. Forcing the tag to "1" makes the click take the pause branch, which leaves tag
    // "0" and the label Audition.
    seekTo(progress, max, textLentghTime, textLentghTime);
    lineAudition.setTag("1");
    lineAudition.performClick();
  }

  @Override
  public void seekTo(int progress, int max, String textCurrentTime, String textLentghTime) {
    // A negative max, meaning no duration is known, resets the bar and both times to zero.
    if (max < 0) {
      max = 0;
      progress = 0;
      textCurrentTime = "00:00";
      textLentghTime = "00:00";
    }
    seekBar.setMax(max);
    if (!isTouch) {
      seekBar.setProgress(progress);
    }
    tvTotalTime.setText(textLentghTime);
    tvCurrentTime.setText(textCurrentTime);
  }

  @Override
  public void ononFftDataCapture(byte[] fft) {
    audioView.setWaveData(fft);
  }

  @Override
  public void onRecordTooLong() {
    //录音时间最长，时间暂停
    LogUtils.log("录音时长最多10分钟");
    // Simulates a record tap; while recording (tag "1") this pauses, and the maxLongMinute check
    // then blocks further recording.
    lineRecord.performClick();
  }


  /**
   * 停止播放
   */
  public void onPausePlay() {
    // Releases the player first, then stops recording. The file that results still reaches
    // onRecordSuccess.
    presenter.release();
    presenter.onStopRecord();
  }

}
