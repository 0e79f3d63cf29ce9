/*
 * Full-screen popup that records a voice clip and hands its absolute path to the caller through
 * IRecordVoice.onSave, using a SoundRecordPresenter for recording, playback and waveform data. The
 * record and audition rows keep their state in view tags: "0" or "2" means ready to record and "1"
 * means recording, while for audition "0" means ready and "1" means playing. onRecordSuccess,
 * steered by isAudition, feeds a delivered file back into an audition or save click. Two actions
 * go through a PromptBoxPopu confirmation: starting over after an audition, and leaving with an
 * unsaved file. Dismissal happens only in onBack, which sets isClosed, stops the presenter and
 * closes the popup.
 */
package com.zalsalia.qianzhou.popu;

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
import com.zalsalia.qianzhou.activity.ParrotActivity;
import com.zalsalia.qianzhou.contract.SoundRecordContract;
import com.zalsalia.qianzhou.presenter.SoundRecordPresenter;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.TintUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.AudioView;

import java.io.File;

public class ParrotRecordVoicePopu implements SoundRecordContract.ISoundRecordView, View.OnClickListener{

    /**
     * Receives the finished clip. onSave gets the absolute path of the last recorded file just
     * before the popup closes.
     */
    public interface IRecordVoice{

        void onSave(String soundPath);

    }
    IRecordVoice iIRecordVoice;
    MyPopu myPopu;
    Context ctx;
    SoundRecordPresenter presenter;
    /**
     * Holds whichever confirmation prompt is open so its callbacks can dismiss it; both prompts
     * share this field.
     */
    PromptBoxPopu mPromptBoxPopu;
    /**
     * Last file from onRecordSuccess, cleared when recording starts or pauses. A non-null value is
     * what makes back ask about saving.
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
    TextView tvCurrentTime;
    TextView tvTotalTime;
    SeekBar seekBar;

    RelativeLayout sound_time_layout;
    LinearLayout sound_back;
    LinearLayout audition_layout;
    LinearLayout save_layout;
    LinearLayout record_layout;

    /**
     * Copy of presenter.maxLongMinute from the previous record click. A click is refused only when
     * both are true.
     */
    boolean maxLongMinute = false;
    /**
     * True during a seek bar drag, so seekTo does not move the thumb under the user's finger.
     */
    boolean isTouch = false;
    /**
     * Decides whether a delivered file is prepared for playback (true) or saved (false).
     */
    boolean isAudition = true;
    /**
     * Set by onBack before the presenter is stopped. A file delivered after closing is then stored
     * but starts neither playback nor a save click.
     */
    private boolean isClosed = false;
    String pid;

    public ParrotRecordVoicePopu(Context context, IRecordVoice iIRecordVoice) {
        myPopu = new MyPopu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.popu_parrot_record_voice);

        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        ctx = context;
        this.iIRecordVoice = iIRecordVoice;
        presenter = new SoundRecordPresenter(this, ctx);
        sound_time_layout = myPopu.getRelativeLayout(R.id.sound_time_layout);
        sound_back = myPopu.getLinearLayout(R.id.sound_back);
        tvRecord = myPopu.getTextView(R.id.tvRecord);
        ivRecord = myPopu.getImageView(R.id.ivRecord);
        tvAudition = myPopu.getTextView(R.id.tvAudition);
        ivAudition = myPopu.getImageView(R.id.ivAudition);
        tvSave = myPopu.getTextView(R.id.tvSave);
        ivSave = myPopu.getImageView(R.id.ivSave);
        audioView = myPopu.getAudioView(R.id.sound_audioView);
        audioView.setStyle(AudioView.ShowStyle.STYLE_HOLLOW_LUMP, AudioView.ShowStyle.STYLE_NOTHING);
        tvRecordMinute = myPopu.getTextView(R.id.tvRecordMinute);
        tvRecordSecond = myPopu.getTextView(R.id.tvRecordSecond);
        tvRecordMillisecond = myPopu.getTextView(R.id.tvRecordMillisecond);
        audition_layout = myPopu.getLinearLayout(R.id.audition_layout);
        save_layout = myPopu.getLinearLayout(R.id.save_layout);
        record_layout = myPopu.getLinearLayout(R.id.record_layout);
        tvCurrentTime = myPopu.getTextView(R.id.tvCurrentTime);
        tvTotalTime = myPopu.getTextView(R.id.tvTotalTime);
        seekBar = myPopu.getSeekBar(R.id.sound_seekBar);
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouch = false;
                presenter.onStopTrackingTouch(seekBar);
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // Voice variant's type string; the talk popup passes "2".
        presenter.initType("1");
        presenter.onInitRecordManage();

        // Audition and save start disabled, with no click listener, until the presenter reports a
        // playable recording.
        onCouldAuditionAndSaveFail();

        sound_back.setOnClickListener(this);
        audition_layout.setOnClickListener(this);
        save_layout.setOnClickListener(this);
        record_layout.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sound_back:
                // An unsaved file brings up the save prompt; otherwise the popup closes straight
                // away.
                if (recordFile != null) {
                    createSavePopu();
                } else {
                    onBack();
                }
                break;
            case R.id.audition_layout:
                LogUtils.log("试听");
                isAudition = true;
                tvRecord.setText(ctx.getResources().getString(R.string.again_recording));
                // Resets the record row to "0", so the next record click takes the start branch,
                // which asks for confirmation because of the "again" label.
                record_layout.setTag("0");
                sound_time_layout.setVisibility(View.VISIBLE);
                // GONE rather than INVISIBLE, so the hidden waveform gives up its space.
                audioView.setVisibility(View.GONE);
                // Without a file the click stops here. onRecordSuccess prepares the player, and
                // its onPrepared listener repeats this click once recordFile is set.
                if (recordFile == null) {
                    presenter.onReRecord();
                    return;
                }
                // Tag "0" starts playback and becomes "1"; tag "1" pauses and returns to "0".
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

            case R.id.save_layout:
                saveSoundPath();
                break;

            case R.id.record_layout:
                if (!ParrotActivity.hasPermission) {
                    ToastUtils.warning(ctx.getResources().getString(R.string.open_permissions_msg));
                    return;
                }
                // Refused only when the presenter's flag and the copy from the previous click are
                // both set. The copy is refreshed after the check, so the first click after the
                // presenter's flag rises still passes.
                if (presenter.maxLongMinute) {
                    if (maxLongMinute) {
                        ToastUtils.warning(ctx.getResources().getString(R.string.recording_maximum_10_minutes));
                        return;
                    }
                }
                if (!presenter.maxLongMinute) {
                    maxLongMinute = false;
                } else if (presenter.maxLongMinute) {
                    maxLongMinute = true;
                }

                // The tag goes to the presenter before any confirmation prompt and also picks the
                // branch: "0" or "2" start or resume, anything else pauses.
                String s = view.getTag().toString();
                presenter.onRecord(s);

                if(s.contains("0") ||s.contains("2")){
                    // After an audition, starting over asks for confirmation first
                    if (s.contains("0") && tvRecord.getText().toString()
                            .equals(ctx.getResources().getString(R.string.again_recording))) {
                        createPromptBoxPopu(view);
                    } else {
                        // A first start, or a resume from pause (tag "2"), goes straight to the
                        // recording state.
                        setPlay(view);
                    }
                }else {
                    // Paused state: time layout shown, waveform removed, presenter asked whether
                    // audition and save can be enabled, old file dropped.
                    view.setTag("2");
                    ivRecord.setImageResource(R.drawable.record);
                    tvRecord.setText(ctx.getResources().getString(R.string.continue_recording));
                    presenter.onStartTime(false);
                    presenter.onIsAuditionAndSave();
                    sound_time_layout.setVisibility(View.VISIBLE);
                    audioView.setVisibility(View.GONE);
                    recordFile = null;
                }
                break;

        }



    }

    public void saveSoundPath(){
        // If recordFile is null, onPausePlay can deliver a file. onRecordSuccess then sees
        // isAudition false and clicks save, provided the save row still has its listener, and this
        // method runs again with recordFile set.
        isAudition = false;
        if(recordFile != null){
            iIRecordVoice.onSave(recordFile.getAbsolutePath());
            // onBack stops the presenter as well; isClosed keeps the resulting callback from
            // acting.
            onBack();
        }else {
            onPausePlay();
        }
    }

    /**
     * Moves the UI into recording: record row tag "1", pause icon and label, timer call, audition
     * and save disabled, waveform shown, old file dropped. Used both for a direct start and for
     * the prompt's confirm.
     */
    public void setPlay(View view) {
        view.setTag("1");
        ivRecord.setImageResource(R.drawable.pause_record);
        tvRecord.setText(ctx.getResources().getString(R.string.pause_recording));
        presenter.onStartTime(true);
        onCouldAuditionAndSaveFail();
        sound_time_layout.setVisibility(View.GONE);
        audioView.setVisibility(View.VISIBLE);
        recordFile = null;
    }

    /**
     * Confirm enters recording through setPlay. Cancel only closes the prompt, leaving the record
     * row tag, labels and recordFile as they were.
     */
    public void createPromptBoxPopu(final View view1) {
        mPromptBoxPopu = new PromptBoxPopu(ctx, ctx.getResources().getString(R.string.again_recording_tip), new PromptBoxPopu.IReminder() {

            @Override
            public void confirm() {
                setPlay(view1);
                mPromptBoxPopu.onDismiss();
            }

            @Override
            public void cancel() {
                mPromptBoxPopu.onDismiss();
            }
        });
    }



    @Override
    public void onChangeAuditionView(TextView textView, ImageView imageView, int icon, View view) {
        textView.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        TintUtils.tintDrawable(imageView, R.color.colorPrimary, ctx, R.drawable.audition);
    }


    @Override
    public void onRecordError(String val) {
        ToastUtils.error("录音异常:"+val);
        presenter.onStartTime(false);
    }


    @Override
    public void onRecordSuccess(File file) {
        recordFile = file;
        // Placed after storing the file, so a late delivery to a closed popup is kept but triggers
        // nothing.
        if (isClosed) {
            return;
        }
        if (isAudition) {
            // Player is released and rebuilt for each file; the audition click waits for
            // onPrepared.
            presenter.release();
            presenter.initMediaPlayer();
            presenter.setDataSource(file.getAbsolutePath());
            presenter.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audition_layout.performClick();
                }
            });
            presenter.onAuditionFFT();
        }else {
            // Re-enters saveSoundPath with recordFile now set.
            save_layout.performClick();
        }

    }


    @Override
    public void onFftData(byte[] data) {
        audioView.setWaveData(data);
    }

    @Override
    public void onRecordTime(String s) {
        // Expects two-digit minutes at 0–1, seconds at 3–4 and the rest from index 6; "02:15:30"
        // shows 02, 15 and 30. Any string shorter than 6 characters throws.
        tvRecordMillisecond.setText(s.substring(6));
        tvRecordSecond.setText(s.substring(3,5));
        tvRecordMinute.setText(s.substring(0,2));
    }

    @Override
    public void onCouldAuditionAndSaveSuccess() {
        seekBar.setEnabled(true);
        onSetButIsColick(true,audition_layout, R.drawable.audition, tvAudition, ivAudition);
        onSetButIsColick(true,save_layout, R.drawable.save_record, tvSave, ivSave);
    }

    @Override
    public void onCouldAuditionAndSaveFail() {
        seekBar.setEnabled(false);
        seekBar.setProgress(0);
        onSetButIsColick(false,audition_layout, R.drawable.audition, tvAudition, ivAudition);
        onSetButIsColick(false,save_layout, R.drawable.save_record, tvSave, ivSave);
    }



    @Override
    public void onSetButIsColick(boolean isCould, View view, int icon, TextView textView, ImageView imageView) {
        // Every call, for either row, puts the audition row back to ready (tag "0", audition
        // label).
        audition_layout.setTag("0");
        tvAudition.setText(ctx.getResources().getString(R.string.audition));
        if(isCould){
            view.setOnClickListener(this);
            // Enabled rows use colorPrimary here and disabled rows grey; a null listener is what
            // blocks clicks and performClick.
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            TintUtils.tintDrawable(imageView, R.color.colorPrimary, ctx, icon);
        }else {
            view.setOnClickListener(null);
            textView.setTextColor(ContextCompat.getColor(ctx, R.color.grey));
            TintUtils.tintDrawable(imageView, R.color.grey, ctx, icon);
        }
    }

    @Override
    public void playFinish(int position, int duration, String currentTime, String totalTime) {
        // Shows the total time as the current time, then tag "1" sends the click to the pause
        // branch, leaving the row ready to play again.
        seekTo(position, duration, totalTime,totalTime);
        audition_layout.setTag("1");
        audition_layout.performClick();
    }

    @Override
    public void seekTo(int position, int duration, String currentTime, String totalTime) {
        // A negative duration is shown as 00:00 with an empty bar.
        if(duration < 0){
            position = 0;
            duration = 0;
            totalTime = "00:00";
            currentTime = "00:00";
        }
        // Max is set before progress because SeekBar clamps progress to its current maximum.
        seekBar.setMax(duration);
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
        record_layout.performClick();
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
        // Releases the player before stopping the recording.
        presenter.release();
        presenter.onStopRecord();
    }


    /**
     * Shown when leaving with an unsaved file. Confirm runs saveSoundPath, which passes the path
     * on and closes through onBack; cancel closes without saving.
     */
    public void createSavePopu() {
        mPromptBoxPopu = new PromptBoxPopu(ctx, ctx.getResources().getString(R.string.sound_record_tip), new PromptBoxPopu.IReminder() {

            @Override
            public void confirm() {
                saveSoundPath();
                mPromptBoxPopu.onDismiss();
            }

            @Override
            public void cancel() {
                mPromptBoxPopu.onDismiss();
                onBack();
            }
        });
    }

    public void onBack() {
        // Raised before stopping, so any file the stop produces is ignored by onRecordSuccess.
        isClosed = true;
        onPausePlay();
        myPopu.dismiss();
    }
}
