/*
 * Screen for whispering to the device by pid, with back, talk and history buttons alongside seek
 * bar, time, name and indicator views. initView finds these views and wires click listeners.
 * onClick turns a back tap into an event carrying pid, a talk tap into a recording popup, and a
 * history tap into a warning popup that closes itself on confirm. No presenter backs it and it
 * loads no data.
 */
package com.zalsalia.qianzhou.photo.fragment.parrot;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.popu.ParrotRecordTalkPopu;
import com.zalsalia.qianzhou.photo.popu.WarningTipPopu;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class ParrotWhisperFragment extends BaseFragment {

    private static ParrotWhisperFragment fragment;
    /**
     * Returns one shared instance from a static field, so a pid set through setPid carries over to
     * later callers.
     */
    public static ParrotWhisperFragment getInstantiate(){
        if(fragment == null){
            fragment = new ParrotWhisperFragment();
        }
        return fragment;
    }

    //设备ID
    String pid;
    ImageButton whisper_back;
    ImageButton whisper_talk;
    Button whisper_history;
    ImageButton whisper_play;
    SeekBar whisper_seekBar;

    TextView whisper_name;
    TextView whisper_totalTime;
    TextView whisper_currentTime;
    ImageView ivRed;
    TextView tvNoRed;
    ParrotRecordTalkPopu mParrotRecordTalkPopu;
    WarningTipPopu mWarningTipPopu;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_whisper;
    }

    @Override
    public void initView(View view) {
        whisper_back = view.findViewById(R.id.whisper_back);
        whisper_talk = view.findViewById(R.id.whisper_talk);
        whisper_history = view.findViewById(R.id.whisper_history);
        whisper_play = view.findViewById(R.id.whisper_play);
        whisper_seekBar = view.findViewById(R.id.whisper_seekBar);
        whisper_name = view.findViewById(R.id.whisper_name);
        whisper_totalTime = view.findViewById(R.id.whisper_totalTime);
        whisper_currentTime = view.findViewById(R.id.whisper_currentTime);
        ivRed = view.findViewById(R.id.ivRed);
        tvNoRed = view.findViewById(R.id.tvNoRed);

        whisper_back.setOnClickListener(this);
        whisper_talk.setOnClickListener(this);
        whisper_history.setOnClickListener(this);
        whisper_play.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onHidden(boolean hidden) {
        // Showing or hiding only logs the state; nothing is reloaded.
        LogUtils.log("ParrotWhisperFragment -------hidden:" + hidden);
    }

    /**
     * Set this before back is tapped, since the event sends pid as it is, null included.
     */
    public void setPid(String pid){
        this.pid = pid;
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the last one is ignored.
        if(PhotoCommon.isFastClick()){
            return;
        }
        // Built for every handled tap but filled and posted only for back.
        MessageEvent messageEvent = new MessageEvent();
        switch (v.getId()) {
            //返回
            case R.id.whisper_back:
                // Posted on the default EventBus with the PARROT_MAIN_SHOW code and pid; the
                // screen change itself happens in whichever subscriber handles it.
                messageEvent.setRecode("PARROT_MAIN_SHOW");
                messageEvent.setResult(pid);
                EventBus.getDefault().post(messageEvent);
                break;
            //对话记录
            case R.id.whisper_history:
                mWarningTipPopu = new WarningTipPopu(mContext, mContext.getResources().getString(R.string.no_warning_msg), new WarningTipPopu.IWarningTip() {
                    @Override
                    public void onConfirm() {
                        // The popup closes itself on confirm; mWarningTipPopu is assigned before
                        // any tap can reach this callback.
                        mWarningTipPopu.onDismiss();
                    }
                });
                break;
            //对话
            case R.id.whisper_talk:
                createParrotRecordTalkPopu();
                break;
            default:
                break;
        }

    }


    /**
     * 录音对话弹窗
     */
    public void createParrotRecordTalkPopu() {
        // Each talk tap builds a new popup and replaces the reference held in
        // mParrotRecordTalkPopu.
        mParrotRecordTalkPopu = new ParrotRecordTalkPopu(mContext);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
