/*
 * Shows one stored photo with its title, an action button whose role depends on the mode, and a
 * popup with the photo's name, time and folder. The caller sets the mode, folder name and record
 * through setPhotoFileBean, and init applies them on the first data load and each time the
 * fragment is unhidden. Moving to another screen is done by posting a MessageEvent with a recode
 * string on the default EventBus. In upload mode the record goes to PhotoPresenter, and its result
 * callbacks close the loading dialog and report the outcome.
 */
package com.zalsalia.qianzhou.photo.fragment.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.custom.PhotoView;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.contract.PhotoContract;
import com.zalsalia.qianzhou.photo.presenter.PhotoPresenter;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class PhotoMessageFragment extends BaseFragment implements PhotoContract.IPhotoView {
    ImageView iv_msg;
    LinearLayout linear_msg_back;
    TextView rl_tv_msg,tv_msg_title;
    RelativeLayout rl_click;
    private Matrix matrix;
    private Matrix savedMatrix;
    PhotoView iv_picture;

    PhotoFileBean mCurrentBean = null;

    String type;
    String folder_name;
    /**
     * One shared instance, so values set through setPhotoFileBean stay in place while the fragment
     * is hidden and shown again.
     */
    private static PhotoMessageFragment fragment;
    PhotoPresenter mPhotoPresenter;
    PopupWindow popupWindow;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static PhotoMessageFragment getInstantiate(){
        if (fragment==null)
            fragment=new PhotoMessageFragment();
        return fragment;
    }

    public PhotoMessageFragment() {
        // List mode is the default until setPhotoFileBean passes another type.
        this.type="PHOTO_FRAGMENT_LIST";
    }

    @Override
    public void initView(View view) {
        // The presenter is kept only in this field, because bindPresenter returns null.
        this.mPhotoPresenter=new PhotoPresenter(this,mContext);
        rl_click = (RelativeLayout) view.findViewById(R.id.rl_click);
        linear_msg_back = (LinearLayout) view.findViewById(R.id.linear_msg_back);
        rl_tv_msg = (TextView) view.findViewById(R.id.rl_tv_msg);
        tv_msg_title = (TextView) view.findViewById(R.id.tv_msg_title);
        iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
        iv_picture = (PhotoView) view.findViewById(R.id.iv_picture);
        // All three views send their clicks to this fragment's onClick.
        linear_msg_back.setOnClickListener(this);
        rl_click.setOnClickListener(this);
        iv_msg.setOnClickListener(this);
    }

    @Override
    public void initData() {
        init();
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden){
            init();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_message;
    }

    /**
     * "PHOTO_FRAGMENT_UPLOAD" turns the button into sync, and any other type turns it into edit.
     * The picture and title change only when a record is set, so with a null record the previous
     * picture and title stay.
     */
    public void init(){
        if (type.equals("PHOTO_FRAGMENT_UPLOAD")) {
            rl_click.setBackgroundResource(R.drawable.sync_cion);
            rl_tv_msg.setText(mRes.getString(R.string.sync));
        }else {
            rl_click.setBackgroundResource(R.drawable.edit_icon);
            rl_tv_msg.setText(mRes.getString(R.string.edit));
        }
        if (mCurrentBean!=null){
            //设置照片
            GlideUtil.loadPath4(mContext,iv_picture,mCurrentBean.getFile_image_url());
            //设置照片名字
            tv_msg_title.setText(mCurrentBean.getFile_name());
        }
    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the last one is dropped.
        if(PhotoCommon.isFastClick()){
            //双击事件
            return;
        }
        switch (v.getId()){
            case R.id.iv_msg:
                showPopupWindow();
                break;
            case R.id.linear_msg_back:
                MessageEvent event = new MessageEvent();
                // Upload mode returns to the upload screen with no values, while list mode also
                // sends the record's folder id.
                if (type.equals("PHOTO_FRAGMENT_UPLOAD")){
                    event.setRecode("PHOTO_FRAGMENT_UPLOAD_SHOW");
                }else{
                    event.setRecode("PHOTO_FRAGMENT_LIST_SHOW");
                    event.setValues(mCurrentBean.getFile_folder_id());
                }
                EventBus.getDefault().post(event);
                break;
            case R.id.rl_click:
                // The loading dialog opens before the upload starts. It closes in resultSuccess,
                // resultFaild or resultError.
                if (type.equals("PHOTO_FRAGMENT_UPLOAD")){
                    createDialog(mRes.getString(R.string.loading));
                    mPhotoPresenter.uploadPhotoFileBean(mCurrentBean);
                }else {
                    // Edit mode hands the folder name and the record itself to the edit screen.
                    MessageEvent editevent = new MessageEvent();
                    editevent.setRecode("PHOTO_FRAGMENT_EDIT_SHOW");
                    editevent.setValues(folder_name);
                    editevent.setObject(mCurrentBean);
                    EventBus.getDefault().post(editevent);
                }
                break;
        }
    }

    /**
     * PHOTO_FRAGMENT_LIST 列表
     * PHOTO_FRAGMENT_UPLOAD 上传
     *
     * @param type
     * @param mCurrentBean
     */
    public void setPhotoFileBean(String type,String folder_name,PhotoFileBean mCurrentBean) {
        // Only stores the values. The views change on the next init, which runs from initData or
        // when the fragment is unhidden.
        this.type=type;
        this.mCurrentBean=mCurrentBean;
        this.folder_name=folder_name;
    }

    /**
     * Builds a new PopupWindow on each tap and fills it from the current record and folder name.
     */
    public void showPopupWindow(){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_message_popu, null, false);
        TextView popu_tv_name = (TextView) contentView.findViewById(R.id.popu_tv_name);
        TextView popu_tv_time = (TextView) contentView.findViewById(R.id.popu_tv_time);
        TextView popu_tv_location = (TextView) contentView.findViewById(R.id.popu_tv_location);

        popu_tv_name.setText(mCurrentBean.getFile_name());
        popu_tv_time.setText(mCurrentBean.getFile_time());
        popu_tv_location.setText(folder_name);

        // The content view must be focusable so that its key listener receives BACK, which
        // dismisses the popup.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        WindowManager wm = (WindowManager) mContext.getSystemService( Context.WINDOW_SERVICE);
        int window =wm.getDefaultDisplay().getWidth();

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // getWidth returns the width given to the constructor, here WRAP_CONTENT (-2). On a
        // 1080-px display this gives xoff = 540 + 1 - 80 = 461, so the popup opens 461 px left of
        // iv_msg and 30 px below it.
        int xoff=window/2-popupWindow.getWidth()/2-80;
        popupWindow.showAsDropDown(iv_msg,-xoff,30);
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

    /**
     * On failure the fragment stays on this screen: it shows the message and closes the loading
     * dialog.
     */
    @Override
    public void resultFaild(String result) {
        ToastUtil.warning(result);
        dismissDialog();
    }

    @Override
    public void resultError(String error) {
        ToastUtil.warning(error);
        dismissDialog();
    }


    /**
     * A successful sync closes the dialog and sends the app back to the main screen.
     */
    @Override
    public void resultSuccess() {
        ToastUtil.showToast(mRes.getString(R.string.sync_success));
        dismissDialog();
        MessageEvent event = new MessageEvent();
        event.setRecode("PHOTO_FRAGMENT_MAIN_SHOW");
        EventBus.getDefault().post(event);
    }
}
