/*
 * Offers a full-screen choice between two camera sources from popu_select_camera. All three
 * clickable views are routed through onClick. The two camera options call the matching
 * ISelectCamera method and then close the popup, while camera_back only closes it.
 */
package com.zalsalia.qianzhou.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.utils.PhotoCommon;

public class SelectCameraPopu implements View.OnClickListener {

    MyPopu myPopu;
    /**
     * 接口
     */
    ISelectCamera iSelectCamera;

    Button camera_back;
    TextView hw_camera, local_camera;

    public SelectCameraPopu(Context context, ISelectCamera iSelectCamera) {
        myPopu = new MyPopu(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.layout.popu_select_camera);
        myPopu.showAtLocation(myPopu.getContentView(), Gravity.CENTER, 0, 0);
        this.iSelectCamera = iSelectCamera;
        camera_back = myPopu.getButton(R.id.camera_back);
        hw_camera = myPopu.getTextView(R.id.hw_camera);
        local_camera = myPopu.getTextView(R.id.local_camera);
        camera_back.setOnClickListener(this);
        hw_camera.setOnClickListener(this);
        local_camera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click for which PhotoCommon.isFastClick returns true is ignored, so no callback runs
        // and the popup stays open.
        if (PhotoCommon.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.camera_back:
                myPopu.dismiss();
                break;
            case R.id.hw_camera:
                // The callback runs before dismiss, so the caller's handler executes while this
                // popup is still on screen.
                iSelectCamera.openHWCamera();
                myPopu.dismiss();
                break;
            case R.id.local_camera:
                iSelectCamera.openLocalCamera();
                myPopu.dismiss();
                break;
        }
    }

    /**
     * 相机选择页面
     */
    public interface ISelectCamera {
        //调用hwCamera弹框
        void openHWCamera();

        //开启本地相机
        void openLocalCamera();
    }
}
