/*
 * Wraps a PopupWindow around a layout inflated from a resource id and exposes typed lookups for
 * views inside that layout. Callers construct it, fetch and wire child views through the getters,
 * then call showAtLocation and later dismiss. The inflated contentView is shared by the window and
 * every getter. The window is focusable and outside-touchable with a background set, so a tap
 * outside it or the back key can close it.
 */
package com.zalsalia.qianzhou.popu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalsalia.qianzhou.views.AudioView;
import com.yt.android.zxing.view.ViewfinderView;

public class MyPopu {
    /** PopupWindow对象 */
    private PopupWindow popupWindow = null;
    // 自定义Popupwindow布局
    private View contentView = null;

    @SuppressLint("InflateParams")
    public MyPopu(Context context, int width, int height, int res) {// 构建方法,传所需的宽高布局参数
        LayoutInflater inflater = LayoutInflater.from(context);// 获取一个LayoutInflater作为填充控件的实例
        // Inflating with a null root drops the layout_width and layout_height of the layout's root
        // element, which is why the size comes from the width and height arguments instead.
        contentView = inflater.inflate(res, null);
        popupWindow = new PopupWindow(contentView, width, height);

        popupWindow.setContentView(contentView); //设置包含视图
        popupWindow.setFocusable(true); // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);// 设置外部是否可点击，如下设置可点击
        // The empty BitmapDrawable gives the window a background; on older Android versions a
        // PopupWindow without one is not dismissed by outside touches or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
    }

    /**
     * alpha is a Drawable alpha from 0 (transparent) to 255 (opaque) applied to the root view's
     * background, so the layout's root must have a background.
     */
    public void setAlpha(int alpha){
        contentView.getBackground().setAlpha(alpha);
    }

    public View getContentView() {
        return contentView;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showAtLocation(View v, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(v, gravity, x, y);
        }
    }

    /**
     * Each typed getter searches only the inflated content: an id absent from it yields null, and
     * an id whose view is of another type throws ClassCastException.
     */
    public Button getButton(int id) {
        return (Button) contentView.findViewById(id);
    }

    public EditText getEditText(int id) {
        return (EditText) contentView.findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) contentView.findViewById(id);
    }

    public DatePicker getDatePicker(int id) {
        return (DatePicker) contentView.findViewById(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) contentView.findViewById(id);
    }

    public SurfaceView getSurfaceView(int id) {
        return (SurfaceView) contentView.findViewById(id);
    }
    public ListView getListView(int id) {
        return (ListView) contentView.findViewById(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return (RelativeLayout) contentView.findViewById(id);
    }

    public TextView getTextView(int id) {
        return (TextView) contentView.findViewById(id);
    }
    public SeekBar getSeekBar(int id) {
        return (SeekBar) contentView.findViewById(id);
    }
    public GridView getGridView(int id) {
        return (GridView) contentView.findViewById(id);
    }
    public AudioView getAudioView(int id) {
        return (AudioView) contentView.findViewById(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return (RecyclerView) contentView.findViewById(id);
    }

    public View getView(int id){
        return contentView.findViewById(id);
    }

    public Spinner getSpinner(int id){
        return (Spinner) contentView.findViewById(id);
    }
    public CheckBox getCheckBox(int id){
        return (CheckBox) contentView.findViewById(id);
    }

    public ImageButton getImageButton(int id){
        return (ImageButton) contentView.findViewById(id);
    }

    public ViewfinderView geViewfinderView(int id){
        return (ViewfinderView) contentView.findViewById(id);
    }
}
