/*
 * Wraps an Android PopupWindow around a view inflated from a layout resource, so a caller builds a
 * popup with one constructor call and then looks up its child widgets by id. The constructor
 * inflates the layout and sizes the window. It makes the window focusable so the back key reaches
 * it, lets outside touches close it, and gives it a background drawable. Callers show it with
 * showAtLocation, read widgets through the typed getters and close it with dismiss. Every getter
 * searches the same inflated content view.
 */
package com.zalsalia.qianzhou.photo.popu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

import com.zalsalia.qianzhou.View.AudioView;

public class MyPopu {
    private PopupWindow popupWindow = null;
    private View contentView = null;

    /**
     * Width and height go straight to PopupWindow; the callers here pass -1, which is
     * ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills its parent.
     */
    public MyPopu(Context ctx, int width, int height, int layoutId) {
        // Inflating with a null root ignores the layout root's own layout_ size attributes, so the
        // width and height given to the window decide the size.
        contentView = LayoutInflater.from(ctx).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height);
        // 设置内容视图
        popupWindow.setContentView(contentView);
        // 响应返回键
        popupWindow.setFocusable(true);
        // 点击外部可消失
        popupWindow.setOutsideTouchable(true);
        // 设置支持透明状态
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 设置透明度
     *
     * @param alpha
     */
    public void setAlpha(int alpha) {
        // Alpha runs from 0 (fully clear) to 255 (opaque). Precondition: the layout root must
        // declare a background, since getBackground() returns null otherwise and this call throws
        // NullPointerException.
        contentView.getBackground().setAlpha(alpha);
    }

    public View getContentView() {
        return contentView;
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    /**
     * The gravity and the x, y offsets place the popup within the window that parent belongs to.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null)
            popupWindow.showAtLocation(parent, gravity, x, y);//这里也可以自定义PopupWindow的显示
    }

    /**
     * Each typed getter relies on findViewById's generic return to cast to the declared type. An
     * id of a different widget class throws ClassCastException here, and an id not in the layout
     * returns null.
     */
    public Button getButton(int id) {
        return contentView.findViewById(id);
    }

    public EditText getEditText(int id) {
        return contentView.findViewById(id);
    }

    public ImageView getImageView(int id) {
        return contentView.findViewById(id);
    }

    public DatePicker getDatePicker(int id) {
        return contentView.findViewById(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return contentView.findViewById(id);
    }

    public ListView getListView(int id) {
        return contentView.findViewById(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return contentView.findViewById(id);
    }

    public TextView getTextView(int id) {
        return contentView.findViewById(id);
    }

    public SeekBar getSeekBar(int id) {
        return contentView.findViewById(id);
    }

    public GridView getGridView(int id) {
        return contentView.findViewById(id);
    }

    public AudioView getAudioView(int id) {
        return contentView.findViewById(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return contentView.findViewById(id);
    }

    public View getView(int id) {
        return contentView.findViewById(id);
    }

    public Spinner getSpinner(int id) {
        return contentView.findViewById(id);
    }
    public CheckBox getCheckBox(int id) {
        return contentView.findViewById(id);
    }

    public ImageButton getImageButton(int id) {
        return contentView.findViewById(id);
    }
}
