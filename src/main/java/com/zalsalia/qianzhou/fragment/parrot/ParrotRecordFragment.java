/*
 * Drives a screen where the user enters a numeric ID, picks or records an audio file, previews it
 * and uploads it for the device id held in pid. Clicks go through onClick, which checks input and
 * hands playback, renaming, file loading and upload to ParrotRecordPresenter. The presenter
 * answers through the view methods: seekTo, playFinish, onResolutionUriSuccess, updateSuccessName
 * and uploadAudioSuccessful. The ID text, filePath and voiceName together decide in Refreshment
 * whether upload is enabled. The play toggle's state lives in record_play_layout's tag ("0"
 * paused, "1" playing), and several methods change playback by calling performClick on it; other
 * screens are reached by posting MessageEvent objects on EventBus.
 */
package com.zalsalia.qianzhou.fragment.parrot;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.ParrotSoundBean;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.ParrotRecordContract;
import com.zalsalia.qianzhou.popu.ParrotRecordVoicePopu;
import com.zalsalia.qianzhou.presenter.ParrotRecordPresenter;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.TintUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.ClearEditText;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 录音界面
 */

public class ParrotRecordFragment extends BaseFragment implements ParrotRecordContract.IParrotRecordView {

    private ClearEditText record_ed;
    ParrotRecordPresenter presenter;
    private LinearLayout parrot_record_back;
    private Button parrot_add_File;
    private LinearLayout lineFile;//请选择文件
    private LinearLayout lineRecorder;//录音机
    private LinearLayout lineHistoryFile;//历史文件
    private ImageView record_update_name;
    private LinearLayout record_play_layout;//播放
    private ImageView ivPlay;
    private TextView tvPlay, tvVoiceName;
    private SeekBar seekBar;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private LinearLayout record_select_layout;//选择文件
    private ImageView ivReSelect;
    private TextView tvReSelect;
    private Ringtone ringtone;
    private Button bt_upload_audio;
    private ImageView record_scan;
    private RelativeLayout parrot_play_layout;
    private RelativeLayout parrot_operation_layout;
    /**
     * Holds the instance handed out by getInstantiate, so every caller after the first gets the
     * same fragment.
     */
    private static ParrotRecordFragment fragment;
    ParrotRecordVoicePopu mParrotRecordVoicePopu;
    /**
     * Device id set by setInitData. While it is empty, upload and scanning show a warning instead,
     * and it rides along in each navigation event this class posts.
     */
    private String pid;
    private TextView id_error_msg;

    /**
     * Inclusive bounds for the ID typed into record_ed; upload rejects anything outside them, e.g.
     * 41100 or 411085, while 41101 and 411084 pass.
     */
    private final int MaxID = 411084;
    private final int MinID = 41101;

    public static ParrotRecordFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotRecordFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_record;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // Returns whatever initView has assigned, so this is null until initView runs.
        return presenter;
    }

    @Override
    public void initView(View mView) {
        // Created before any listener is attached, because the seek bar, text watcher and click
        // handlers below all call into it.
        presenter = new ParrotRecordPresenter(this, getBaseActivity());
        parrot_record_back = (LinearLayout) mView.findViewById(R.id.parrot_record_back);
        record_ed = (ClearEditText) mView.findViewById(R.id.record_ed);
        parrot_add_File = (Button) mView.findViewById(R.id.parrot_add_File);
        parrot_operation_layout = (RelativeLayout) mView.findViewById(R.id.parrot_operation_layout);
        lineFile = (LinearLayout) mView.findViewById(R.id.lineFile);
        lineRecorder = (LinearLayout) mView.findViewById(R.id.lineRecorder);
        lineHistoryFile = (LinearLayout) mView.findViewById(R.id.lineHistoryFile);
        //播放
        parrot_play_layout = (RelativeLayout) mView.findViewById(R.id.parrot_play_layout);
        record_update_name = (ImageView) mView.findViewById(R.id.record_update_name);
        record_play_layout = (LinearLayout) mView.findViewById(R.id.record_play_layout);
        ivPlay = (ImageView) mView.findViewById(R.id.ivPlay);
        tvPlay = (TextView) mView.findViewById(R.id.tvPlay);


        record_select_layout = (LinearLayout) mView.findViewById(R.id.record_select_layout);
        ivReSelect = (ImageView) mView.findViewById(R.id.ivReSelect);
        tvReSelect = (TextView) mView.findViewById(R.id.tvReSelect);
        seekBar = (SeekBar) mView.findViewById(R.id.seekBar);
        bt_upload_audio = (Button) mView.findViewById(R.id.bt_upload_audio);
        tvCurrentTime = (TextView) mView.findViewById(R.id.tvCurrentTime);
        tvTotalTime = (TextView) mView.findViewById(R.id.tvTotalTime);
        tvVoiceName = (TextView) mView.findViewById(R.id.tvVoiceName);
        record_scan = (ImageView) mView.findViewById(R.id.record_scan);
        id_error_msg = (TextView) mView.findViewById(R.id.id_error_msg);

        // The scan button only shows in portrait orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            record_scan.setVisibility(View.GONE);
        } else {
            record_scan.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the error line's space reserved, so showing it later
        // does not shift the layout.
        id_error_msg.setVisibility(View.INVISIBLE);

        parrot_record_back.setOnClickListener(this);
        record_scan.setOnClickListener(this);
        parrot_add_File.setOnClickListener(this);
        lineFile.setOnClickListener(this);
        lineRecorder.setOnClickListener(this);
        lineHistoryFile.setOnClickListener(this);
        record_update_name.setOnClickListener(this);
        record_play_layout.setOnClickListener(this);
        record_select_layout.setOnClickListener(this);
        bt_upload_audio.setOnClickListener(this);
        // isTouch stops seekTo from moving the thumb while the user drags; the new position
        // reaches the presenter only when the drag ends.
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
                presenter.onStopTrackingTouch(seekBar);
            }
        });
        // Re-evaluates the upload button after every edit to the ID.
        record_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Refreshment();
            }
        });
    }

    @Override
    public void initData() {
        // Resets to the no-file state: add button shown, player and source menu hidden.
        presenter.initMediaPlayer();
        id_error_msg.setVisibility(View.INVISIBLE);
        parrot_add_File.setVisibility(View.VISIBLE);
        Log.e("nq", "initData parrot_play_layout is gone");
        parrot_play_layout.setVisibility(View.GONE);
        parrot_operation_layout.setVisibility(View.GONE);
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            presenter.initMediaPlayer();
            id_error_msg.setVisibility(View.INVISIBLE);
            Log.e("nq", "onHidden parrot_play_layout is gone");
            // After a recording is saved, isFilePath is true and the loaded player stays visible
            // instead of being reset; the source menu is hidden either way.
            if (!isFilePath) {
                parrot_add_File.setVisibility(View.VISIBLE);
                parrot_play_layout.setVisibility(View.GONE);
            }
            parrot_operation_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置录音机ID号，并进行显示默认录音新建
     */
    public void setInitData(ParrotSoundBean parrotSoundBean) {
        // A null bean clears pid, so upload and scan stay blocked until a device is set again.
        if (parrotSoundBean == null) {
            pid = null;
        } else {
            pid = parrotSoundBean.getPid();
            if (!TextUtils.isEmpty(parrotSoundBean.getQrCode())) {
                // Only QR text that splits into exactly two parts on '=' is used, and the part
                // after it becomes the ID: "a=41200" sets 41200, while "abc" or "a=b=c" leaves the
                // field unchanged.
                String[] qrCodeArr = parrotSoundBean.getQrCode().split("=");
                if (qrCodeArr.length == 2) {
                    record_ed.setText(qrCodeArr[1]);
                    // Moves the cursor to the end of the inserted ID.
                    record_ed.setSelection(record_ed.getText().toString().length());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns at once when isFastClick reports true, so repeated taps are dropped; this also
        // applies to performClick calls made from code.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_upload_audio://上传录音
                try {
                    // Checks run in order: device, empty ID, ID range, audio length. Each failure
                    // shows its own message and stops before the presenter is called.
                    if (TextUtils.isEmpty(pid)) {
                        ToastUtils.warning(mRes.getString(R.string.parrot_device_not_found));
                        return;
                    }
                    final String ID = record_ed.getText().toString().trim();
                    if (TextUtils.isEmpty(ID)) {
                        id_error_msg.setVisibility(View.VISIBLE);
                        id_error_msg.setText(mRes.getString(R.string.parrot_record_null_error));
                        return;
                    }
                    // Non-digits or a value beyond int range throw NumberFormatException, which
                    // the catch below turns into the same warning as an invalid file.
                    int idInt = Integer.valueOf(ID);
                    if (idInt > MaxID || idInt < MinID) {
                        id_error_msg.setVisibility(View.VISIBLE);
                        id_error_msg.setText(mRes.getString(R.string.parrot_record_error));
                        return;
                    }

                    // 总时长 mm:ss 去掉冒号后按数字比较
                    String time = tvTotalTime.getText().toString().replace(":", "");
                    // An empty label counts as 0. "03:25" becomes 325 and passes; "00:00" becomes
                    // 0 and is rejected when the file at filePath has content.
                    int times = Integer.parseInt(TextUtils.isEmpty(time) ? "0000" : time);
                    if (times <= 0 && FileUtils.getFileSize(filePath) > 0) {
                        ToastUtils.warning("无效音频，请选择其它音频文件");
                        return;
                    }

                    // With colons removed, "10:00" gives 1000 and is accepted, while "10:01" gives
                    // 1001 and is rejected.
                    if (times > 1000) {
                        ToastUtils.warning("音频文件不能大于10分钟");
                        return;
                    }

                    // The total time goes to the presenter as the displayed "mm:ss" string, not
                    // the number computed above.
                    presenter.onUploadAudio(filePath, voiceName, record_ed.getText().toString().trim(), tvTotalTime.getText().toString(), pid);
                } catch (Exception e) {
                    ToastUtils.warning("无效音频，请选择其它音频文件");
                }
                break;
            case R.id.record_update_name://修改文件名
                presenter.updateName(voiceName);
                break;

            case R.id.record_play_layout://播放控制
                // Tag "0" means paused, so this branch starts playing. The tag is flipped before
                // the presenter calls, so any later performClick sees the new state.
                if (v.getTag().toString().equals("0")) {
                    v.setTag("1");
                    setState(tvPlay, R.color.mainColor, ivPlay, R.color.mainColor, R.drawable.replay);
                    presenter.onReStartPlay();
                    presenter.startPlay();
                    tvPlay.setText("暂停");
                } else {
                    v.setTag("0");
                    setState(tvPlay, R.color.black, ivPlay, R.color.colorPrimary, R.drawable.play);
                    presenter.pausePlay();
                    tvPlay.setText("播放");
                }
                break;

            case R.id.record_select_layout://请选择文件
            case R.id.parrot_add_File:
                // The source menu only opens once an ID has been typed.
                if (TextUtils.isEmpty(record_ed.getText().toString().trim())) {
                    ToastUtils.warning(mRes.getString(R.string.parrot_record_tip));
                    return;
                }
                // Toggles the source menu and recolors the reselect control to match its open or
                // closed state.
                if (parrot_operation_layout.getVisibility() == View.VISIBLE) {
                    parrot_operation_layout.setVisibility(View.GONE);
                    setState(tvReSelect, R.color.black, ivReSelect, R.color.colorPrimary, R.drawable.re_select);
                } else {
                    parrot_operation_layout.setVisibility(View.VISIBLE);
                    setState(tvReSelect, R.color.mainColor, ivReSelect, R.color.mainColor, R.drawable.re_select);
                }
                if (null != v) {
                    // Hides the soft keyboard using the clicked view's window token.
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.lineHistoryFile://历史文件
                // Every source choice clears isFilePath, so the next onHidden(false) resets the
                // player unless a recording is saved first.
                isFilePath = false;
                MessageEvent historical = new MessageEvent();
                historical.setRecode("PARROT_HISTORICAL_LIST_SHOW");
                historical.setResult(pid);
                EventBus.getDefault().post(historical);
                break;
            case R.id.lineFile://请选择文件
                isFilePath = false;
                try {
                    // The picked Uri comes back through onActivityResult, which passes it to
                    // presenter.toDispose.
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);//选择类型,其他还有TYPE_ALARM 闹钟,TYPE_NOTIFICATION 通知,TYPE_ALL 所有
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);//是否显示静音选项
                    // From API 24 the intent also carries read and write grant flags for the
                    // returned Uri.
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    // The request code RING_BELL must match the check in onActivityResult.
                    startActivityForResult(intent, GlobalConfiguration.RING_BELL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lineRecorder://录音机
                isFilePath = false;
                createParrotRecordVoicePopu();
                break;
            case R.id.parrot_record_back://返回
                // The event is posted before playback stops, and isFilePath is cleared so the next
                // showing resets the player.
                MessageEvent mainEvent = new MessageEvent();
                mainEvent.setRecode("PARROT_MAIN_SHOW");
                mainEvent.setResult(pid);
                EventBus.getDefault().post(mainEvent);
                onPausePlay();
                isFilePath = false;
                break;
            case R.id.record_scan://扫描
                if (TextUtils.isEmpty(pid)) {
                    ToastUtils.warning(mRes.getString(R.string.parrot_device_not_found));
                    return;
                }
                // A granted camera permission comes back through successPermissionCamera, which
                // posts the event that opens the scanner.
                presenter.checkPermissions();
                break;
        }

    }

    /**
     * 录音机
     */
    public void createParrotRecordVoicePopu() {
        // Builds the recorder popup. Its onSave callback sends a saved recording down the same
        // loading path as a picked file.
        mParrotRecordVoicePopu = new ParrotRecordVoicePopu(mContext, new ParrotRecordVoicePopu.IRecordVoice() {
            @Override
            public void onSave(String filepath) {
                if (TextUtils.isEmpty(filepath)) {
                    return;
                }
                LogUtils.log("录音机:" + FileUtils.getAutoFileOrFilesSize(filepath) + "   " + filepath);
                // The name is the last '/' segment with ".mp3" removed, e.g. "/x/rec01.mp3" gives
                // "rec01". A path made only of slashes splits to an empty array and is rejected.
                String[] filePathArr = filepath.split("/");
                if (filePathArr.length == 0) {
                    ToastUtils.warning("路径异常！");
                    return;
                }
                String voiceName = filePathArr[filePathArr.length - 1];
                voiceName = voiceName.replace(".mp3", "");
                presenter.updateName(voiceName);
                // isFilePath is set before loading, so a later onHidden(false) keeps this
                // recording's player visible.
                isFilePath = true;
                onResolutionUriSuccess(null, filepath);
            }
        });
    }

    /**
     * Colors the label and tints the icon, swapping in the given drawable.
     */
    private void setState(TextView textView, int timeColor, ImageView ivPlay, int playColor, int resider) {
        textView.setTextColor(ContextCompat.getColor(mContext, timeColor));
        TintUtils.tintDrawable(ivPlay, playColor, mContext, resider);
    }


    /**
     * True while the user drags the seek bar; seekTo leaves the thumb alone during that time.
     */
    boolean isTouch = false;

    @Override
    public void successPermissionCamera() {
        MessageEvent recharge = new MessageEvent();
        recharge.setRecode("PARROT_SCAN_SHOW");
        recharge.setResult(pid);
        EventBus.getDefault().post(recharge);
    }

    @Override
    public void seekTo(int position, int duration, String durationTime, String totalTime) {
        // A negative duration resets both labels to "00:00" and the bar to an empty range.
        if (duration < 0) {
            durationTime = "00:00";
            totalTime = "00:00";
            position = 0;
            duration = 0;
        }
        seekBar.setMax(duration);
        if (!isTouch) {
            seekBar.setProgress(position);
        }
        tvTotalTime.setText(totalTime);
        tvCurrentTime.setText(durationTime);
    }

    @Override
    public void playFinish(int position, int duration, String durationTime, String totalTime) {
        // Shows the bar full, with current time equal to total. Forcing the tag to "1" makes the
        // following performClick take the pause branch, so the control returns to Play.
        seekTo(duration, duration, totalTime, totalTime);
        record_play_layout.setTag("1");
        record_play_layout.performClick();
    }

    /**
     * Set when the recorder saves a file; cleared by each source choice and by the back button.
     */
    boolean isFilePath = false;

    /**
     * Path of the chosen audio. Empty means none, which keeps upload disabled in Refreshment.
     */
    private String filePath = "";
    private String voiceName = "";

    @Override
    public void onResolutionUriSuccess(Uri uri, String result) {
        // The player is released and rebuilt before each new source is loaded.
        presenter.release();
        presenter.initMediaPlayer();
        // performClick runs the add button's onClick branch, so the fast-click and empty-ID checks
        // apply before the source menu toggles; the button is then hidden.
        parrot_add_File.performClick();
        parrot_add_File.setVisibility(View.GONE);
        parrot_play_layout.setVisibility(View.VISIBLE);
        filePath = result;
        // uri is null for recordings and renamed files; only a picked ringtone supplies a title,
        // which is used as both shown name and file name.
        if (uri != null) {
            ringtone = RingtoneManager.getRingtone(mContext, uri);
            presenter.getSplitName(ringtone.getTitle(mContext), tvVoiceName);
            presenter.updateName(ringtone.getTitle(mContext));
        }
        presenter.setDataSource(filePath);
        // The duration is requested 500 ms after the data source is set. The no-argument Handler
        // posts to the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getDurationPosition();
            }
        }, 500);
    }

    @Override
    public void updateSuccessName(String name) {
        LogUtils.log("修改音频名称成功 voiceName:" + name);
        // Stores and shows the name, then asks the presenter to rename the file at filePath to it.
        voiceName = name;
        tvVoiceName.setText(name);
        presenter.updateFileName(filePath, name);
    }

    @Override
    public void Refreshment() {
        // Upload is enabled only when ID, file path and name are all non-empty; any one empty
        // grays the button out.
        if (TextUtils.isEmpty(record_ed.getText().toString()) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(voiceName)) {
            bt_upload_audio.setBackgroundResource(R.drawable.btn_gary);
            bt_upload_audio.setEnabled(false);
        } else {
            bt_upload_audio.setBackgroundResource(R.drawable.btn_blue);
            bt_upload_audio.setEnabled(true);
        }
    }

    @Override
    public void uploadAudioSuccessful() {
        // Clears file and name so Refreshment disables upload until a new file is chosen.
        voiceName = "";
        filePath = "";
        String numer = record_ed.getText().toString().replace(" ", "");
        LogUtils.log("上传录音提交成功 number:" + numer);
        if (!TextUtils.isEmpty(numer)) {
            try {
                // A numeric ID is advanced by one for the next upload: spaces are removed first,
                // so "41 200" becomes "41201".
                numer = Integer.parseInt(numer) + 1 + "";
                record_ed.setText(numer);
                record_ed.setSelection(numer.length());
            } catch (NumberFormatException e) {
                // A non-numeric ID is left as it is.
            }
        } else {
            record_ed.setText("");
        }
        Refreshment();//刷新控件

        parrot_add_File.setVisibility(View.VISIBLE);
        parrot_play_layout.setVisibility(View.GONE);
        parrot_operation_layout.setVisibility(View.GONE);
    }

    @Override
    public void resultFailed(String msg) {
        ToastUtils.warning(msg);
    }

    @Override
    public void startSubmitVoice() {
        // Pauses playback first if the toggle shows playing (tag "1").
        if (record_play_layout.getTag().toString().equals("1")) {
            record_play_layout.performClick();
        }
    }

    @Override
    public void onUpdateFileNameSuccess(File file) {
        // Reloads the player from the renamed file's path.
        filePath = file.getAbsolutePath();
        onResolutionUriSuccess(null, filePath);
        LogUtils.log("修改文件名称成功:" + file.getAbsolutePath() + "   " + FileUtils.getAutoFileOrFilesSize(file.getAbsolutePath()) + "   " + FileUtils.getAutoFileOrFilesSize(filePath));
    }

    @Override
    public void onShowLoading() {
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }

    public void onPausePlay() {
        // Releases the player first. If the toggle shows playing, clicking it flips the UI back to
        // Play, which itself calls pausePlay; then pausePlay and stopPlay follow.
        presenter.release();
        if (record_play_layout.getTag().toString().equals("1")) {
            record_play_layout.performClick();
            presenter.pausePlay();
        }
        presenter.stopPlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the ringtone picker's result is handled; a missing result intent shows a failure
        // toast.
        if (requestCode == GlobalConfiguration.RING_BELL) {
            if (data != null) {
                Uri Result = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                presenter.toDispose(Result, mContext);
            } else {
                ToastUtils.showToast("获取资源失败！");
            }
        }
    }

}
