/*
 * Lets the user enter a numeric record ID, pick a sound (system ringtone picker, in-app recorder
 * popup, or a history list opened by event), preview it with a seek bar and play/pause toggle,
 * rename it, and upload it through ParrotRecordPresenter. The fragment sends user actions to the
 * presenter, and the presenter reports back through the view callbacks (onResolutionUriSuccess,
 * seekTo, playFinish, updateSucceddName, onUpdataFileNameSuccess, uploadAudioSuccessful). The
 * fields filePath, voiceName, pid and isFilePath are the shared state, and the upload button is
 * enabled only while the ID, filePath and voiceName are all non-empty. Moves to the main, scan and
 * history screens are done by posting a MessageEvent that carries a code string and the pid. The
 * play button keeps its playing or paused state in its view tag, "1" or "0".
 */
package com.zalsalia.qianzhou.photo.fragment.parrot;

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
import com.zalsalia.qianzhou.View.ClearEditText;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.ParrotSoundBean;
import com.zalsalia.qianzhou.photo.contract.ParrotRecordContract;
import com.zalsalia.qianzhou.photo.popu.ParrotRecordVoicePopu;
import com.zalsalia.qianzhou.photo.presenter.ParrotRecordPresenter;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.FileUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.TintUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ParrotRecordFragment extends BaseFragment implements ParrotRecordContract.IParrotRecordView {
    /**
     * Cached instance: getInstantiate creates it on the first call and returns the same object
     * afterwards.
     */
    private static ParrotRecordFragment fragment;
    private LinearLayout parrot_record_back;
    private ClearEditText record_ed;
    private Button parrot_add_File;
    private RelativeLayout parrot_operation_layout;

    private LinearLayout lineFile;
    private LinearLayout lineRecorder;
    private LinearLayout lineHistoryFile;
    private RelativeLayout parrot_play_layout;

    private ImageView record_update_name;
    private LinearLayout record_play_layout;
    private ImageView ivPlay;
    private TextView tvPlay;

    private LinearLayout record_select_layout;
    private ImageView ivReSelect;
    private TextView tvReSelect;

    private SeekBar seekBar;
    private Button bt_upload_audio;

    private TextView tvCurrentTime;//显示播放的进度时间，如:00:08

    private TextView tvTotalTime;

    private TextView tvVoiceName;

    private ImageView record_scan;
    private TextView id_error_msg;

    /**
     * True while the user drags the seek bar, so that seekTo does not overwrite the thumb position
     * mid-drag.
     */
    boolean isTouch = false;

    /**
     * Path of the sound waiting to be uploaded. It is empty until a file is chosen or recorded,
     * and is cleared again after a successful upload.
     */
    private String filePath = "";

    /**
     * Display name of the pending sound, set only through updateSucceddName.
     */
    private String voiceName = "";

    private Ringtone ringtone;

    ParrotRecordVoicePopu mParrotRecordVoicePopu;

    /**
     * MaxID and MinID form the inclusive range accepted for the record number on upload: 41100 is
     * rejected and 41101 passes.
     */
    private final int MaxID = 411084;
    private final int MinID = 41101;

    ParrotRecordPresenter presenter;

    public static ParrotRecordFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotRecordFragment();
        }
        return fragment;
    }

    @Override
    public void initView(View view) {
        // The presenter is created before any listener is attached, because the seek bar and click
        // handlers below call into it.
        presenter = new ParrotRecordPresenter(this, mContext);
        parrot_record_back = view.findViewById(R.id.parrot_record_back);
        record_ed = view.findViewById(R.id.record_ed);

        parrot_add_File = view.findViewById(R.id.parrot_add_File);
        parrot_operation_layout = view.findViewById(R.id.parrot_operation_layout);
        lineFile = view.findViewById(R.id.lineFile);
        lineRecorder = view.findViewById(R.id.lineRecorder);
        lineHistoryFile = view.findViewById(R.id.lineHistoryFile);

        parrot_play_layout = view.findViewById(R.id.parrot_play_layout);
        record_update_name = view.findViewById(R.id.record_update_name);
        record_play_layout = view.findViewById(R.id.record_play_layout);
        ivPlay = view.findViewById(R.id.ivPlay);
        tvPlay = view.findViewById(R.id.tvPlay);
        record_select_layout = view.findViewById(R.id.record_select_layout);
        ivReSelect = view.findViewById(R.id.ivReSelect);
        tvReSelect = view.findViewById(R.id.tvReSelect);
        seekBar = view.findViewById(R.id.seekBar);
        bt_upload_audio = view.findViewById(R.id.bt_upload_audio);
        tvCurrentTime = view.findViewById(R.id.tvCurrentTime);
        tvTotalTime = view.findViewById(R.id.tvTotalTime);
        tvVoiceName = view.findViewById(R.id.tvVoiceName);
        record_scan = view.findViewById(R.id.record_scan);

        id_error_msg = view.findViewById(R.id.id_error_msg);

        // The scan icon is hidden in landscape and shown otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            record_scan.setVisibility(View.GONE);
        } else {
            record_scan.setVisibility(View.VISIBLE);
        }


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

        // Only the end of a drag reaches the presenter, through onStopTrackingTouch. While isTouch
        // is set, playback progress updates leave the thumb alone.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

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

        // Every edit of the ID field re-evaluates whether the upload button is enabled.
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
        // Resets to the starting layout: the add-file button is shown, and the player and the
        // source menu are hidden.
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
            if (!isFilePath) {
                parrot_add_File.setVisibility(View.VISIBLE);
                parrot_play_layout.setVisibility(View.GONE);
            }
            parrot_operation_layout.setVisibility(View.GONE);
        }
    }

    private String pid;

    /**
     * Stores the device pid, and a null bean clears it. A QR code is split on "=" and used only
     * when there are exactly two parts: "id=41200" puts "41200" in the ID field with the cursor at
     * the end, while "a=b=c" gives three parts and is ignored.
     */
    public void setInitData(ParrotSoundBean mParrotSoundBean) {
        if (mParrotSoundBean == null) {
            pid = null;
            return;
        }

        pid = mParrotSoundBean.getPid();
        if (!TextUtils.isEmpty(mParrotSoundBean.getQrCode())) {
            String[] qrcode = mParrotSoundBean.getQrCode().split("=");
            if (qrcode.length == 2) {
                record_ed.setText(qrcode[1]);
                record_ed.setSelection(record_ed.getText().toString().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped for every button handled here, including clicks
        // triggered through performClick.
        if (PhotoCommon.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.parrot_record_back:
                // Back: posts PARROT_MAIN_SHOW with the pid, stops playback and clears isFilePath.
                MessageEvent mParrotSoundBean = new MessageEvent();
                mParrotSoundBean.setRecode("PARROT_MAIN_SHOW");
                mParrotSoundBean.setResult(pid);
                EventBus.getDefault().post(mParrotSoundBean);

                onPausePlay();

                isFilePath = false;
                break;
            case R.id.record_scan:
                // Scanning needs a device pid. On a successful permission check the presenter
                // calls succerssPermissionCamera.
                if (TextUtils.isEmpty(pid)) {
                    ToastUtil.warning(mRes.getString(R.string.parrot_device_not_found));
                    return;
                }
                presenter.checkPermissions(getBaseActivity());
                break;
            case R.id.parrot_add_File:
            // Both buttons toggle the sound-source menu, but only once the ID field is non-blank
            // and a pid exists. The menu state also sets the colour of the reselect control.
            case R.id.record_select_layout:
                if (TextUtils.isEmpty(record_ed.getText().toString().trim())) {
                    ToastUtil.warning(mRes.getString(R.string.parrot_record_tip));
                    return;
                }

                if (TextUtils.isEmpty(pid)) {
                    ToastUtil.warning(mRes.getString(R.string.parrot_device_not_found));
                    return;
                }

                if (parrot_operation_layout.getVisibility() == View.VISIBLE) {
                    parrot_operation_layout.setVisibility(View.GONE);
                    setState(tvReSelect, R.color.color_333, ivReSelect, R.color.color_000, R.drawable.re_select);
                } else {
                    parrot_operation_layout.setVisibility(View.VISIBLE);
                    setState(tvReSelect, R.color.mainColor, ivReSelect, R.color.mainColor, R.drawable.re_select);
                }

                if (null != v) {
                    // Hides the soft keyboard so it does not cover the menu that was just toggled.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.lineFile:
                isFilePath = false;
                try {
                    // Opens the system ringtone picker with request code 10009. The picked URI
                    // comes back in onActivityResult.
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);//系统默认
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(intent, 10009);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lineRecorder:
                isFilePath = false;
                // Recording in the popup ends in its onSave callback, which loads the saved file
                // into the player.
                createParrotRecordVoicePopu();
                break;
            case R.id.lineHistoryFile:
                isFilePath = false;
                //历史文件
                MessageEvent mHistory = new MessageEvent();
                mHistory.setRecode("PARROT_HISTORICAL_LIST_SHOW");
                mHistory.setResult(pid);
                EventBus.getDefault().post(mHistory);
                break;
            case R.id.bt_upload_audio:
                try {
                    // Checks run in this order: pid, non-empty ID, ID within MinID..MaxID, then
                    // duration. A non-numeric ID makes Integer.valueOf throw, which ends in the
                    // catch block's invalid-audio toast.
                    if (TextUtils.isEmpty(pid)) {
                        ToastUtil.warning(mRes.getString(R.string.parrot_device_not_found));
                        return;
                    }

                    String record_num = record_ed.getText().toString().trim();
                    if (TextUtils.isEmpty(record_num)) {
                        id_error_msg.setVisibility(View.VISIBLE);
                        id_error_msg.setText(mRes.getString(R.string.parrot_record_null_error));
                        return;
                    }

                    int num_Value = Integer.valueOf(record_num);
                    if (num_Value > MaxID || num_Value < MinID) {
                        id_error_msg.setVisibility(View.VISIBLE);
                        id_error_msg.setText(mRes.getString(R.string.parrot_record_error));
                        return;
                    }

                    // The duration comes from the total-time text "mm:ss" with the colon removed
                    // and read as a number. "03:25" becomes 325; "10:00" becomes 1000 and passes;
                    // "10:01" becomes 1001 and is rejected. Empty text counts as 0.
                    String duration = tvTotalTime.getText().toString().replace(":", "");
                    int durationMs = Integer.parseInt(TextUtils.isEmpty(duration) ? "0000" : duration);
                    // A zero duration together with a non-empty file means the player could not
                    // read the audio.
                    if (durationMs <= 0 && FileUtil.getFileSize(filePath) > 0) {
                        ToastUtil.warning("无效音频，请选择其它音频文件");
                        return;
                    }
                    if (durationMs > 1000) {//mm:ss 去掉冒号后大于1000，即超过10分钟
                        ToastUtil.warning("音频文件不能大于10分钟");
                        return;
                    }
                    //上传文件 开始上传
                    presenter.onUploadAudio(filePath, voiceName, record_ed.getText().toString().trim(), tvTotalTime.getText().toString(), pid);
                } catch (Exception e) {
                    ToastUtil.warning("无效音频，请选择其它音频文件");
                }

                break;
            case R.id.record_update_name:
                //修改名称
                presenter.updateName(voiceName, getBaseActivity());
                break;
            case R.id.record_play_layout:
                // A tag of "0" means paused: the handler resumes from the saved position and
                // switches to the pause look with tag "1". Any other tag pauses playback and sets
                // tag "0".
                if (v.getTag().toString().equals("0")) {
                    v.setTag("1");
                    setState(tvPlay, R.color.mainColor, ivPlay, R.color.mainColor, R.drawable.replay);
                    //断点 接着播放
                    presenter.onReStartPlay();
                    presenter.startPlay();
                    tvPlay.setText("暂停");
                } else {
                    v.setTag("0");
//                  pause
                    setState(tvPlay, R.color.color_333, ivPlay, R.color.color_000, R.drawable.play);
                    presenter.pausePlay();
                    tvPlay.setText("播放");
                }
                break;
        }
    }


    /**
     * 创建录音弹窗，录音保存后作为待上传的音频
     */
    public void createParrotRecordVoicePopu() {
        mParrotRecordVoicePopu = new ParrotRecordVoicePopu(mContext, new ParrotRecordVoicePopu.IRecordVoice() {
            @Override
            public void onSave(String uriPath) {
                // Blank paths are ignored. The name is the last path segment without ".mp3", so
                // "/a/b/bird.mp3" becomes "bird". A path of "/" splits into an empty array and
                // produces the path-error toast. On success isFilePath is set and the file is
                // loaded with no URI.
                if (!TextUtils.isEmpty(uriPath)) {
                    LogUtils.log("录音机:" + FileUtil.getAutoFileOrFilesSize(uriPath) + "   " + uriPath);
                    String[] split = uriPath.split("/");
                    if (split.length != 0) {
                        String name = split[split.length - 1].replace(".mp3", "");
                        presenter.updateName(name, getBaseActivity());
                        isFilePath = true;
                        onResolutionUriSuccess(null, uriPath);
                    } else {
                        ToastUtil.warning("路径异常！");
                    }
                }
            }
        });
    }

    /**
     * 设置 图片和文字的选择状态
     *
     * @param tvPlay
     * @param color
     * @param ivPlay
     * @param drawable
     * @param drawableRes
     */
    private void setState(TextView tvPlay, int color, ImageView ivPlay, int drawable, int drawableRes) {
        tvPlay.setTextColor(ContextCompat.getColor(mContext, color));
        TintUtiles.tintDrawable(ivPlay, drawable, mContext, drawableRes);
    }


    @Override
    public void succerssPermissionCamera() {
        // Called by the presenter once camera permission is granted, and opens the scan screen for
        // the current pid.
        MessageEvent mParrotSoundBean = new MessageEvent();
        mParrotSoundBean.setRecode("PARROT_SCAN_SHOW");
        mParrotSoundBean.setResult(pid);
        EventBus.getDefault().post(mParrotSoundBean);
    }

    @Override
    public void seekTo(int percent, int max, String currentTime, String totalTime) {
        // A negative max resets the bar and both time labels to zero and "00:00". The time labels
        // are always updated, but progress is skipped while the user is dragging.
        if (max < 0) {
            max = 0;
            percent = 0;
            totalTime = "00:00";
            currentTime = "00:00";
        }
        //获取音乐总时长
        seekBar.setMax(max);
        //获取当前
        if (!isTouch) {
            seekBar.setProgress(percent);
        }
        tvTotalTime.setText(totalTime);
        tvCurrentTime.setText(currentTime);
    }

    @Override
    public void playFinish(int percent, int max, String currentTime, String totalTime) {
        // Moves the bar to the end with both labels showing the total time. The tag is then forced
        // to "1" so that performClick takes the pause branch, and the button goes back to its play
        // look.
        seekTo(max, max, totalTime, totalTime);
        //让按钮显示为播放状态
        record_play_layout.setTag("1");
        record_play_layout.performClick();
    }


    /**
     * 文件成功选择回调
     *
     * @param uri
     */
    @Override
    public void onResolutionUriSuccess(Uri uri, String path) {
        // Releases the old player and creates a new one before loading the new path. Clicking
        // parrot_add_File runs the same toggle as the button, which closes the open source menu;
        // that click also goes through the ID, pid and fast-click checks.
        presenter.release();
        presenter.initMediaPlayer();
        parrot_add_File.performClick();
        parrot_add_File.setVisibility(View.GONE);
        parrot_play_layout.setVisibility(View.VISIBLE);
        filePath = path;
        // Only the picker supplies a URI, and its ringtone title becomes the display name. With a
        // null URI, from a recording or a rename, updateName is not called again here, so a rename
        // does not set off another rename.
        if (null != uri) {
            ringtone = RingtoneManager.getRingtone(mContext, uri);
            presenter.getSplitName(ringtone.getTitle(mContext), tvVoiceName);
            presenter.updateName(ringtone.getTitle(mContext), getBaseActivity());
        }
        //setDataSource
        presenter.setDataSource(filePath);//准备
        // The duration and position are requested 500 ms after setDataSource rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getDurationPosition();
            }
        }, 500);
    }

    @Override
    public void updateSucceddName(String mSplitName) {
        LogUtils.log("修改音频名称成功 voiceName:" + mSplitName);
        voiceName = mSplitName;
        tvVoiceName.setText(mSplitName);
        presenter.updateFileName(filePath, mSplitName);
    }

    @Override
    public void Refreshment() {
        //判断按钮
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
        // Clears the pending sound and raises the ID by one for the next upload: "41200" becomes
        // "41201". Spaces are removed first.
        filePath = voiceName = "";

        String temp = record_ed.getText().toString().replace(" ", "");
        LogUtils.log("上传录音提交成功 number:" + temp);
        if (!TextUtils.isEmpty(temp)) {
            temp = Integer.parseInt(temp) + 1 + "";
            record_ed.setText(temp);
            record_ed.setSelection(temp.length());
        } else {
            record_ed.setText("");
        }

        // Since filePath is now empty, this disables the upload button.
        Refreshment();

        parrot_add_File.setVisibility(View.VISIBLE);
        parrot_play_layout.setVisibility(View.GONE);
        parrot_operation_layout.setVisibility(View.GONE);
    }

    @Override
    public void resultFaild(String msg) {
        ToastUtil.warning(msg);
    }

    @Override
    public void startSubmitVoice() {
        // If playback is running (tag "1"), the click pauses it before the upload goes ahead.
        if (record_play_layout.getTag().toString().equals("1")) {
            record_play_layout.performClick();
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_record;
    }


    @Override
    public void onUpdataFileNameSuccess(File mFile) {
        // Points filePath at the renamed file and reloads it into a new player. Passing a null URI
        // skips the title-based rename.
        filePath = mFile.getAbsolutePath();

        onResolutionUriSuccess(null, filePath);

        LogUtils.log("修改文件名称成功:" + mFile.getAbsolutePath() + "   " + FileUtil.getAutoFileOrFilesSize(mFile.getAbsolutePath()) + "   " + FileUtil.getAutoFileOrFilesSize(filePath));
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
    public void onToastShow(String mSplitName) {
        ToastUtil.showToast(mSplitName);
    }

    public void onPausePlay() {
        //变播放
        presenter.release();
        if (record_play_layout.getTag().toString().equals("1")) {
            record_play_layout.performClick();
            presenter.pausePlay();
        }

        presenter.stopPlay();
    }

    /**
     * Set when a recording is saved, and cleared by back or by choosing any sound source. While it
     * is set, onHidden keeps the player visible.
     */
    boolean isFilePath = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10009 matches the picker request. The picked URI goes to presenter.toDispose, which
        // reports back through onResolutionUriSuccess. resultCode is not checked, and a null
        // intent shows a failure toast.
        if (requestCode == 10009) {//选择文件
            if (data != null) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                presenter.toDispose(uri, mContext);
            } else {
                ToastUtil.showToast("获取资源失败！");
            }
        }
    }
}
