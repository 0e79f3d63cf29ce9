/*
 * Shows a QR scanner by placing a zxing CaptureFragment into fl_code_container every time this
 * fragment is set up or shown again. A successful decode pops that scanner off the back stack and
 * posts PARROT_RECORD_SHOW with a ParrotSoundBean carrying the stored pid and the decoded text.
 * The back button posts the same event with only the pid. A checkbox switches the camera light and
 * recolours itself to match.
 */
package com.zalsalia.qianzhou.photo.fragment.parrot;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.ParrotSoundBean;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class ParrotScanFragment extends BaseFragment {
    /**
     * Cached instance: getInstantiate creates it once and returns the same object afterwards.
     */
    private static ParrotScanFragment fragment;
    private LinearLayout parrot_scan_back;
    private CheckBox checkLight;
    private CaptureFragment captureFragment;

    public static ParrotScanFragment getInstantiate() {
        if (fragment == null) {
            fragment = new ParrotScanFragment();
        }
        return fragment;
    }

    @Override
    public void initView(View view) {
        ZXingLibrary.initDisplayOpinion(mContext);
        parrot_scan_back = view.findViewById(R.id.parrot_scan_back);
        checkLight = view.findViewById(R.id.cb_hand_light);
        parrot_scan_back.setOnClickListener(this);
        checkLight.setOnClickListener(this);
    }

    /**
     * Device id set through setPid before the scanner runs, and copied unchanged into every event
     * this fragment posts.
     */
    String pid;

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public void initData() {
        doBusiness();
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            doBusiness();
        }
    }

    public void doBusiness() {
        // Each call builds a new CaptureFragment with a custom layout and swaps it into the
        // container with a back-stack entry. A successful scan or the back button pops that entry
        // again.
        try {
            /**
             * 执行扫面Fragment的初始化操作
             */
            captureFragment = new CaptureFragment();
            // 为二维码扫描界面设置定制化界面
            CodeUtils.setFragmentArgs(captureFragment, R.layout.code_camera_layout);
            getBaseActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_code_container, captureFragment)
                    .addToBackStack(null).commit();
            /**
             * 替换执行扫码相关操作
             */
            captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                    LogUtils.log("初始化扫描二维码  result：" + result);
                    // The scanner is removed from the back stack before the record screen is
                    // requested.
                    getFragmentManager().popBackStack();
                    MessageEvent mParrotSoundBean = new MessageEvent();
                    mParrotSoundBean.setRecode("PARROT_RECORD_SHOW");
                    ParrotSoundBean mParrotSound = new ParrotSoundBean();
                    mParrotSound.setPid(pid);
                    mParrotSound.setQrCode(result);
                    mParrotSoundBean.setObject(mParrotSound);
                    EventBus.getDefault().post(mParrotSoundBean);
                }

                @Override
                public void onAnalyzeFailed() {
                    // A failed decode is only logged; the scanner stays open for another try.
                    LogUtils.log("初始化扫描二维码  onAnalyzeFailed：");
                }
            });
        } catch (Exception e) {
            LogUtils.log("初始化扫描二维码  失败：" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.parrot_scan_back:
                // Leaves the scanner and returns to the record screen with the pid but no QR code.
                getBaseActivity().getSupportFragmentManager().popBackStack();
                MessageEvent mParrotSoundBean = new MessageEvent();
                mParrotSoundBean.setRecode("PARROT_RECORD_SHOW");
                ParrotSoundBean mParrotSound = new ParrotSoundBean();
                mParrotSound.setPid(pid);
                mParrotSoundBean.setObject(mParrotSound);
                EventBus.getDefault().post(mParrotSoundBean);
                break;
            case R.id.cb_hand_light:
                // The checkbox state after the click decides the light: checked turns it on and
                // tints the control with the main colour, unchecked turns it off and tints it
                // white.
                if (checkLight.isChecked()) {
                    CodeUtils.isLightEnable(true);
                    tintDrawable(R.color.mainColor);
                } else {
                    CodeUtils.isLightEnable(false);
                    tintDrawable(R.color.white);
                }
                break;
        }
    }

    public void tintDrawable(int color) {
        // The tint is applied only on API 23 and above. On older versions the light still switches
        // but the control's colour stays the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLight.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, color)));
            checkLight.setTextColor(ContextCompat.getColor(mContext, color));
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_parrot_scan;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter: this screen only hosts the scanner and posts events.
        return null;
    }
    
}
