/*
 * Lets the user choose an audio file, preview it and submit it under an id, with a presenter doing
 * the player, file and upload work and calling back into this view. A file comes from the ringtone
 * picker or the recorder, and the id can be typed or scanned from a code. Each file path ends in
 * onResolutionUriSuccess, which resets the player, shows the preview row and loads the file. The
 * play control keeps its state in its view tag, "1" while playing and "0" while paused.
 * Refreshment enables submission only once an id, a file path and a name are all present.
 */
package com.zalsalia.qianzhou.activity.parrot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.View.ClearEditText;
import com.zalsalia.qianzhou.activity.ScanActivity;
import com.zalsalia.qianzhou.base.Mvp.BaseMvpActivity;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.contract.Activity.VoiceContract;
import com.zalsalia.qianzhou.presenter.Activity.VoicePresenter;
import com.zalsalia.qianzhou.utils.FileUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.TintUtiles;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.io.File;

public class VoiceActivity extends BaseMvpActivity<VoicePresenter, VoiceContract.View> implements View.OnClickListener, VoiceContract.View {

    private ClearEditText edId;
    private View lineSelectVoice;
    private View butAddFile;
    private View rel3;
    private TextView tvVoiceName;
    private View lineReSelect;
    private View butPlay;
    private SeekBar seekBar;
    private View viewScan;

    ImageView ivPlay;
    ImageView ivReSelect;

    TextView tvPlay;
    TextView tvReSelect;
    TextView tvCurrentTime;
    TextView tvTotalTime;
    private Button butUpdateVoice;
    /**
     * True while the user drags the seek bar, so player updates arriving in seekTo don't move the
     * thumb under the finger.
     */
    boolean isTouch = false;
    private Ringtone ringtone;
    /**
     * Path and name of the selected audio. Empty means nothing is selected, which keeps the submit
     * button disabled in Refreshment, and updateVoiceSuccessful resets both to empty.
     */
    private String filePath = "";
    private String voiceName = "";
    /**
     * Id read from the launching intent's "data" extra; it goes with each submission and is passed
     * on to the history list.
     */
    private String pid;


    @Override
    public void initParms(Bundle parms) {
        customTitle = "自定义声音";
        // The presenter's player is prepared at start; onResolutionUriSuccess releases and
        // re-creates it for each newly chosen file.
        presenter.initMediaPlayer();
        pid = getIntent().getStringExtra("data");
    }

    @Override
    public void initView(final View view) {
        setTitleBoobarColorNewStayle();
        edId = (ClearEditText) findViewById(R.id.edId);
        lineSelectVoice = findViewById(R.id.lineSelectVoice);
        butAddFile = findViewById(R.id.butAddFile);
        rel3 = findViewById(R.id.rel3);
        tvVoiceName = (TextView) findViewById(R.id.tvVoiceName);
        lineReSelect = findViewById(R.id.linReSelect);

        ivReSelect = (ImageView) findViewById(R.id.ivReSelect);
        tvReSelect = (TextView) findViewById(R.id.tvReSelect);

        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        tvPlay = (TextView) findViewById(R.id.tvPlay);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        tvCurrentTime = (TextView) findViewById(R.id.tvCurrentTime);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        butPlay = findViewById(R.id.line2);

        butUpdateVoice = (Button) findViewById(R.id.butUpdateVoice);

        //扫描
        viewScan = findViewById(R.id.ivScan);
        // The scan entry is hidden in landscape, so there the id can only be typed.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewScan.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnClickListener() {
        viewScan.setOnClickListener(this);
        findViewById(R.id.lineFile).setOnClickListener(this);
        butAddFile.setOnClickListener(this);
        lineReSelect.setOnClickListener(this);
        butPlay.setOnClickListener(this);
        butUpdateVoice.setOnClickListener(this);
        findViewById(R.id.lineRecorder).setOnClickListener(this);
        findViewById(R.id.ivUpdateName).setOnClickListener(this);
        findViewById(R.id.lineHistoryFile).setOnClickListener(this);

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
                // Only the final drag position is sent to the presenter; progress changes during
                // the drag are ignored.
                presenter.onStopTrackingTouch(seekBar);
            }
        });
        edId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the submit button on every edit of the id.
                Refreshment();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        Refreshment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivScan://扫描
                presenter.checkPermissions(this);
                break;
            case R.id.linReSelect://重新选择
            case R.id.butAddFile:
                // The add button and the reselect row both toggle the source panel; the reselect
                // label and icon stay highlighted while the panel is open.
                if (lineSelectVoice.getVisibility() == View.VISIBLE) {
                    lineSelectVoice.setVisibility(View.GONE);
                    setState(tvReSelect, R.color.color_333, ivReSelect, R.color.color_000, R.drawable.re_select);
                } else {
                    lineSelectVoice.setVisibility(View.VISIBLE);
                    setState(tvReSelect, R.color.mainColor, ivReSelect, R.color.mainColor, R.drawable.re_select);
                }
                hideSoftKeyboard();
                break;
            case R.id.butUpdateVoice:

                //判断是否是无效文件
                try {
                    // The total time label is read as a number after dropping the colon, e.g.
                    // "03:25" becomes 325 and "10:01" becomes 1001. Anything above "10:00" (1000)
                    // is rejected, and an empty label counts as 0.
                    String str = tvTotalTime.getText().toString().replace(":", "");
                    str = TextUtils.isEmpty(str) ? "0000" : str;
                    int totalTime = Integer.parseInt(str);
                    // Zero duration with a non-empty file is treated as unreadable audio; a label
                    // that fails to parse lands in the catch with the same warning.
                    if (totalTime <= 0 && FileUtil.getFileSize(filePath) > 0) {
                        ToastUtil.warning("无效音频，请选择其它音频文件");
                        break;
                    } else if (totalTime > 10 * 100) {
                        ToastUtil.warning("音频文件不能大于10分钟");
                        break;
                    }
                    presenter.onUpdateVoice(filePath, voiceName, edId.getText().toString()
                            , tvTotalTime.getText().toString(), pid);
                } catch (Exception e) {
                    ToastUtil.warning("无效音频，请选择其它音频文件");
                    break;
                }


                break;
            case R.id.lineFile:
                try {
                    // The system ringtone picker lists ringtones, offers the default entry and
                    // hides the silent one. The picked URI comes back under request RING_BELL.
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(intent, GlobalConfiguration.RING_BELL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.line2:
                // The tag must be set before the first click, since getTag() is dereferenced. "0"
                // means paused, so a click calls onReStartPlay then startPlay and shows the pause
                // label; "1" pauses and shows the play label.
                if (v.getTag().toString().equals("0")) {
                    v.setTag("1");
                    setState(tvPlay, R.color.mainColor, ivPlay, R.color.mainColor, R.drawable.replay);
                    presenter.onReStartPlay();
                    presenter.startPlay();
                    tvPlay.setText("暂停");
                } else {
                    v.setTag("0");
                    setState(tvPlay, R.color.color_333, ivPlay, R.color.color_000, R.drawable.play);
                    presenter.pausePlay();
                    tvPlay.setText("播放");
                }
                break;
            case R.id.ivUpdateName://更新名称
                presenter.updateName(voiceName, mContext);
                break;
            case R.id.lineRecorder://转到录音机页面
                presenter.toRecorder(this);
                break;
            case R.id.lineHistoryFile://历史文件
                Intent intent = new Intent(mContext, VoiceListActivity.class);
                intent.putExtra("data", pid);
                startActivityForResult(intent, 10012);
                break;
        }
    }

    /**
     * Colours the label and tints the icon drawable together, so a control switches between
     * highlighted and normal looks in one call.
     */
    private void setState(TextView tv, @ColorRes int intColor1, ImageView iv, @ColorRes int intColor2, @DrawableRes int res) {
        tv.setTextColor(ContextCompat.getColor(mContext, intColor1));
        TintUtiles.tintDrawable(iv, intColor2, mContext, res);
    }

    @Override
    public void succerssPermissionCamear() {
        Intent intent = new Intent(mContext, ScanActivity.class);
        startActivityForResult(intent, 10010);
    }

    @Override
    public void seekTo(int currentPosition, int maxPosition, String nowTime, String maxTime) {
        // A negative duration resets the bar and both time labels to zero.
        if (maxPosition < 0) {
            maxPosition = 0;
            currentPosition = 0;
            maxTime = "00:00";
            nowTime = "00:00";
        }
        seekBar.setMax(maxPosition);
        if (!isTouch) {
            seekBar.setProgress(currentPosition);
        }
        tvTotalTime.setText(maxTime);
        tvCurrentTime.setText(nowTime);
    }

    @Override
    public void playFinish(int currentPosition, int duration, String nowTime, String maxTime) {
        // The bar is filled to the end and the current label shows the total time. Setting the tag
        // to "1" and then clicking runs the pause branch, which returns the control to its play
        // look.
        seekTo(duration, duration, maxTime, maxTime);
        butPlay.setTag("1");
        butPlay.performClick();
    }

    @Override
    public void onResolutionUriSuccess(Uri uri, String path) {
        /**
         *     解析路径成功：清空播放器   并且刷新播放器
         *     判断声音时长
         */
        presenter.release();
        presenter.initMediaPlayer();
        // Clicking the add button toggles the source panel, closing it if it was open; the add
        // button then hides and the preview row appears.
        butAddFile.performClick();
        butAddFile.setVisibility(View.GONE);
        rel3.setVisibility(View.VISIBLE);
        filePath = path;
        // Only a picked ringtone (non-null uri) sets the name from its title. The recorder and
        // rename paths pass null, so a rename never starts another rename.
        if (uri != null) {
            ringtone = RingtoneManager.getRingtone(mContext, uri);
            presenter.getSplitName(ringtone.getTitle(mContext), tvVoiceName);
            presenter.updateName(ringtone.getTitle(mContext), mContext);
        }

        presenter.setDataSource(filePath);
        // Duration is requested 500 ms after the data source is set. The no-argument Handler posts
        // to the looper of the thread that creates it, here the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getDurationPosition();
            }
        }, 500);
    }

    @Override
    public void updateSucceddName(String name) {
        // The accepted name is shown and the presenter renames the file at filePath to match;
        // onUpdataFileNameSuccess takes the renamed file's path.
        voiceName = name;
        tvVoiceName.setText(name);
        presenter.updateFileName(filePath, name);
    }

    @Override
    public void Refreshment() {
        // The id text, the file path and the name must all be non-empty; the button's background
        // is changed along with its enabled state.
        if (!TextUtils.isEmpty(edId.getText().toString()) && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(voiceName)) {
            butUpdateVoice.setBackgroundResource(R.drawable.btn_blue);
            butUpdateVoice.setEnabled(true);
        } else {
            butUpdateVoice.setBackgroundResource(R.drawable.btn_gary);
            butUpdateVoice.setEnabled(false);
        }
    }

    @Override
    public void updateVoiceSuccessful() {
        voiceName = "";
        filePath = "";
        // After a successful upload, a numeric id has all spaces removed and is advanced by one,
        // e.g. " 12 " becomes "13", with the cursor moved to the end.
        String str = edId.getText().toString().replace(" ","");
        if (!TextUtils.isEmpty(str)) {
            try {
                int id = Integer.parseInt(str) + 1;
                String result = Integer.toString(id);
                edId.setText(result);
                edId.setSelection(result.length());
            } catch (NumberFormatException e) {
                // A non-numeric id is left as it is.
            }
        } else {
            edId.setText("");
        }
        // With the path and name cleared, this disables the submit button, and the screen returns
        // to its no-file layout.
        Refreshment();
        butAddFile.setVisibility(View.VISIBLE);
        rel3.setVisibility(View.GONE);
        lineSelectVoice.setVisibility(View.GONE);
    }

    @Override
    public void startSubmitVoice() {//停止播放
        // Clicks the play control only when it is playing, so the tag and the player stay in step
        // as playback is paused.
        if (butPlay.getTag().toString().equals("1")) {
            butPlay.performClick();
        }
    }

    @Override
    public void onUpdataFileNameSuccess(File newFile) {//更新完成的文件名字  重新刷新
        // The renamed file replaces the old path and is loaded again with a null uri, so the
        // preview restarts without another rename.
        filePath = newFile.getAbsolutePath();
        onResolutionUriSuccess(null, filePath);
        LogUtils.log("修改文件名称成功:" + newFile.getAbsolutePath() + "   " + FileUtil.getAutoFileOrFilesSize(newFile.getAbsolutePath()) + "   " + FileUtil.getAutoFileOrFilesSize(filePath));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, including a dismissed picker.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10010) {
            // A scan result is split on "=", and only a two-part result is used: "id=123" puts 123
            // into the id field with the cursor at the end.
            String result = data.getStringExtra("data");
            String[] resultArr = result.split("=");
            if (resultArr.length == 2) {
                edId.setText(resultArr[1]);
                edId.setSelection(edId.getText().toString().length());
            }
        } else if (requestCode == GlobalConfiguration.RING_BELL) {
            if (data != null) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // The picked ringtone URI is handed to the presenter's toDispose with no further
                // checks here.
                presenter.toDispose(uri, mContext);
            } else {
                ToastUtil.showToast("获取资源失败！");
            }
        } else if (requestCode == 10011) {//获取文件录音机的名字
            String path = data.getStringExtra("data");
            LogUtils.log("录音机:"+ FileUtil.getAutoFileOrFilesSize(path)+"   "+path);
            // The recorder returns a file path. The name is its last segment without ".mp3", cut
            // at the first underscore, e.g. "/rec/bird_1.mp3" gives "bird".
            String[] pathSpilt = path.split("/");
            if (pathSpilt.length != 0) {
                String name = pathSpilt[pathSpilt.length - 1].replace(".mp3", "").split("_")[0];
                presenter.updateName(name, mContext);
                onResolutionUriSuccess(null, path);
            } else {
                ToastUtil.warning("路径异常！");
            }
        }
        // Every accepted result re-checks the submit button, since the id, path or name may have
        // changed.
        Refreshment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while playing switches the control to its paused look and pauses the
        // player.
        if (butPlay.getTag().toString().equals("1")) {
            butPlay.performClick();
            presenter.pausePlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped on stop, and the player is released on destroy.
        presenter.stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public VoicePresenter getPresenter() {
        return new VoicePresenter();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_voice;
    }
}
