/*
 * A photo viewer that pages through a list of PhotoFileBean records, with a title bar, an info
 * popup, and rotate, save, share, sync and edit actions. setPhotoFileBean stores the mode, the
 * selected photo, the folder name and the list. init then rebuilds the pager on first load and
 * each time the fragment is unhidden, and jumps to the selected photo. Moves to other screens go
 * out as EventBus MessageEvents keyed by recode strings. Rotation is tracked in two counters. For
 * save and share, the original photo is reloaded on an AsyncTask and turned by saveRotate, then
 * written as a JPEG for the presenter or kept in bitmaps for a WeChat share.
 */
package com.zalsalia.qianzhou.fragment.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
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
import com.zalsalia.qianzhou.adapter.ImagePagerAdapter;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.contract.PhotoContract;
import com.zalsalia.qianzhou.popu.PromptBoxPopu;
import com.zalsalia.qianzhou.popu.WXSharePopu;
import com.zalsalia.qianzhou.presenter.PhotoPresenter;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.TouchImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives presenter callbacks through PhotoContract.IPhotoView and handles clicks through
 * onClick, which the listeners registered in initView call.
 */
public class PhotoMessageFragment extends BaseFragment implements PhotoContract.IPhotoView {
    /**
     * One shared instance, so the fields set by setPhotoFileBean and the rotation counters persist
     * between showings.
     */
    private static PhotoMessageFragment fragment;

    /**
     * Creates the fragment on the first call; every later call returns that same object.
     */
    public static PhotoMessageFragment getInstantiate() {
        if(fragment == null) {
            fragment = new PhotoMessageFragment();
        }
        return fragment;
    }

    /**
     * Created in initView rather than through bindPresenter, which returns null.
     */
    PhotoPresenter mPhotoPresenter;
    /**
     * 当前点击照片对象
     */
    PhotoFileBean mCurrentBean = null;
    /**
     * 相册照片集合
     */
    List<PhotoFileBean> list;
    /**
     * 所属文件夹名称
     */
    String folder_name;
    /**
     * 返回按钮
     */
    LinearLayout linear_msg_back;
    TextView tv_msg_title;

    RelativeLayout rl_click;
    LinearLayout msg_layout;
    TextView rl_tv_msg;
    ImageView iv_msg;
    /**
     * 底部操作栏目
     */
    LinearLayout tailoring_layout,rotate_layout,share_layout,save_layout;
    /**
     * 相册适配器
     */
    ImagePagerAdapter mPagerAdapter;
    /**
     * Re-created in init with one slot per photo and handed to the adapter.
     */
    ImageView[] mImageViews;
    /**
     * 切换效果View
     */
    ViewPager viewPager;
    /**
     * 照片信息弹窗
     */
    PopupWindow popupWindow;
    /**
     * 保存处理后的图片
     */
    Bitmap bitmaps;
    /**
     * Latest share load; only its result is kept in bitmaps.
     */
    ShareTask mShareTask;
    /**
     * 调用状态
     */
    String type = "PHOTO_FRAGMENT_LIST";
    /**
     * 保存图片地址路径
     */
    String fileUrl;
    /**
     * 切换相片ViewPage标识
     */
    int index = 0;
    /**
     * 旋转角度
     */
    int rotate = 0;
    /**
     * Net rotation to apply to the saved or shared image, kept in 0, 90, 180 or 270; rotate, by
     * contrast, keeps growing so the on-screen animation always turns forward.
     */
    int saveRotate = 0;
    PromptBoxPopu mPromptBoxPopu;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_message;
    }

    @Override
    public void initView(View view) {
        // The presenter gets this fragment as its view, so its results come back through
        // resultSuccess, resultFail, resultError and onToastShow.
        mPhotoPresenter = new PhotoPresenter(this,mContext);

        rl_click = (RelativeLayout) view.findViewById(R.id.rl_click);
        msg_layout = (LinearLayout) view.findViewById(R.id.msg_layout);
        linear_msg_back = (LinearLayout) view.findViewById(R.id.linear_msg_back);
        rl_tv_msg = (TextView) view.findViewById(R.id.rl_tv_msg);
        tv_msg_title = (TextView) view.findViewById(R.id.tv_msg_title);
        iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
        tailoring_layout = (LinearLayout) view.findViewById(R.id.tailoring_layout);
        rotate_layout = (LinearLayout) view.findViewById(R.id.rotate_layout);
        share_layout = (LinearLayout) view.findViewById(R.id.share_layout);
        save_layout = (LinearLayout) view.findViewById(R.id.save_layout);

        linear_msg_back.setOnClickListener(this);
        rl_click.setOnClickListener(this);
        iv_msg.setOnClickListener(this);
        tailoring_layout.setOnClickListener(this);
        rotate_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        save_layout.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.img_viewpager);

        mPhotoPresenter.onRegisterWeChatAppId();
    }

    @Override
    public void initData() {
        init();
    }

    /**
     * fragment显示/隐藏
     * @param hidden
     */
    @Override
    public void onHidden(boolean hidden) {
        LogUtils.log("PhotoMessageFragment onHidden:"+hidden);
        if(!hidden) {
            init();
        }else {
            mCurrentBean = null;
        }
    }

    /**
     * 初始化
     */
    public void init() {
        // Both counters reset so the photo shown after init starts upright.
        rotate = 0;
        saveRotate = 0;
        // Upload mode shows the sync button and hides the info icon and the bottom toolbar; any
        // other mode does the reverse.
        if(type.equals("PHOTO_FRAGMENT_UPLOAD")) {
            rl_click.setVisibility(View.VISIBLE);
            rl_click.setBackgroundResource(R.drawable.sync_cion);
            rl_tv_msg.setText(mRes.getString(R.string.sync));
            iv_msg.setVisibility(View.INVISIBLE);
            msg_layout.setVisibility(View.GONE);
        }else {
            rl_click.setVisibility(View.GONE);
            iv_msg.setVisibility(View.VISIBLE);
            msg_layout.setVisibility(View.VISIBLE);
        }
        // Used when no photo is selected. It matches an item only if that item's id is "no"; with
        // no match, index keeps its previous value.
        String file_id = "no";
        if(mCurrentBean != null) {
            tv_msg_title.setText(mCurrentBean.getFile_name());
            file_id = mCurrentBean.getFile_id();
        }
        if(list != null) {
            int size = list.size();

            if(size > 0) {
                // Rebuilt on every init because the list may have changed size since the last
                // call.
                mImageViews = new ImageView[size];
                setAdapter();
                // Finds the page of the selected photo, e.g. a 5-item list whose item 3 has the
                // same file_id gives index 3 and opens page 3.
                for (int i = 0; i<size;i++) {
                    if(file_id.equals(list.get(i).getFile_id())) {
                        index = i;
                        break;
                    }
                }
                viewPager.setCurrentItem(index);
                mPagerAdapter.notifyDataSetChanged();
            }
            LogUtils.log("相册浏览页  size:"+size+",mCurrentBean.getFile_id()："+file_id+",index:"+index);
        }
    }

    /**
     * 设置照片图片
     */
    public void setAdapter() {
        // A new adapter is built from the current list and image array each time init runs with a
        // non-empty list.
        mPagerAdapter = new ImagePagerAdapter(mContext,
                list, mImageViews);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index, mCurrentBean and the title in step with the visible page, and
                // clears rotation so each page starts unrotated.
                index = position;
                mCurrentBean = list.get(position);
                tv_msg_title.setText(mCurrentBean.getFile_name());
                mPagerAdapter.notifyDataSetChanged();
                rotate = 0;
                saveRotate = 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Drops clicks that PhotoCommon.isFastClick reports as too close together.
        if(PhotoCommon.isFastClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.linear_msg_back:
                // Back in upload mode returns to the upload screen; otherwise it returns to the
                // list view and passes the folder id of the current photo.
                MessageEvent messageEvent = new MessageEvent();
                if(type.equals("PHOTO_FRAGMENT_UPLOAD")) {
                    messageEvent.setRecode("PHOTO_FRAGMENT_UPLOAD_SHOW");
                }else {
                    messageEvent.setRecode("PHOTO_FRAGMENT_LIST_SHOW");
                    messageEvent.setValues(mCurrentBean.getFile_folder_id());
                }
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.iv_msg:
                showPopupWindow();
                break;
            case R.id.rl_click:
                // Shows the loading dialog; resultSuccess, resultFail and resultError each dismiss
                // it.
                createDialog(mRes.getString(R.string.loading));
                mPhotoPresenter.uploadPhotoFileBean(mCurrentBean);
                break;
            case R.id.tailoring_layout:
                // Hands the folder name, the current photo and the full list to the edit screen.
                MessageEvent messageEvent1 = new MessageEvent();
                messageEvent1.setRecode("PHOTO_FRAGMENT_EDIT_SHOW");
                messageEvent1.setValues(folder_name);
                messageEvent1.setObject(mCurrentBean);
                messageEvent1.setpList(list);
                EventBus.getDefault().post(messageEvent1);
                break;
            case R.id.rotate_layout:
                // Example: three taps give rotate 270 and saveRotate 270; a fourth gives rotate
                // 360 while saveRotate wraps to 0, and the view animates on to 360 because
                // rotation() sets an absolute angle.
                TouchImageView imageView = (TouchImageView) mPagerAdapter.getCurrentView();
                rotate += 90;
                saveRotate += 90;
                if(saveRotate == 360){
                    saveRotate = 0;
                }
                LogUtils.log("------------------ saveRotate:"+saveRotate+",rotate:"+rotate);
                imageView.animate().rotation(rotate);
                imageView.setAdjustViewBounds(true);
                mPagerAdapter.notifyDataSetChanged();
                break;
            case R.id.save_layout:
                // Save does anything only when the photo is turned away from its original angle.
                if(saveRotate > 0) {
                    createSavePopu();
                }
                break;
            case R.id.share_layout:
                // Clears the previous share bitmap and task first. Until the new ShareTask
                // finishes and fills bitmaps, both share callbacks do nothing.
                bitmaps = null;
                mShareTask = null;
                if(mCurrentBean != null) {
                    mShareTask = new ShareTask();
                    mShareTask.execute();
                }
                new WXSharePopu(mContext, new WXSharePopu.IWXSharePopu() {
                    @Override
                    public void shareWX() {
                        // Passes 0 here and 1 in shareFriendWX as the presenter's second argument,
                        // then posts PHOTO_ACTIVITY_BACK once the share is handed off.
                        if(bitmaps != null) {
                            PhotoCommon.setWxType("WX_SHARE");
                            LogUtils.log("------------------ 分享图片:"+0);
                            mPhotoPresenter.sharePicture(bitmaps,0);
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setRecode("PHOTO_ACTIVITY_BACK");
                            EventBus.getDefault().post(messageEvent);
                        }
                    }

                    @Override
                    public void shareFriendWX() {
                        if(bitmaps != null) {
                            PhotoCommon.setWxType("WX_SHARE");
                            LogUtils.log("------------------ 分享图片:"+1);
                            mPhotoPresenter.sharePicture(bitmaps,1);
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setRecode("PHOTO_ACTIVITY_BACK");
                            EventBus.getDefault().post(messageEvent);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 传递数据
     * @param photo_type
     * @param file_name
     * @param bean
     * @param pList
     */
    public void setPhotoFileBean(String photo_type,String file_name,PhotoFileBean bean,List<PhotoFileBean> pList) {
        // These values are read by init and onClick, so this must run before the fragment is
        // shown; pList must be non-null because of the size log below.
        type = photo_type;
        mCurrentBean = bean;
        folder_name = file_name;
        list = pList;

        LogUtils.log("pList.size:"+pList.size());
    }

    /**
     * 照片信息弹窗
     */
    public void showPopupWindow() {
        //1.加载布局
        View view_select_sex = LayoutInflater.from(mContext).inflate(R.layout.popu_photo_message,null,false);
        // The popup shows the current photo's name and time, with the folder name as its location.
        TextView popu_tv_name = (TextView) view_select_sex.findViewById(R.id.popu_tv_name);
        TextView popu_tv_time = (TextView) view_select_sex.findViewById(R.id.popu_tv_time);
        TextView popu_tv_location = (TextView) view_select_sex.findViewById(R.id.popu_tv_location);

        popu_tv_name.setText(mCurrentBean.getFile_name());
        popu_tv_time.setText(mCurrentBean.getFile_time());
        popu_tv_location.setText(folder_name);

        //设置需要获取焦点，否则看不到效果
        view_select_sex.setFocusable(true);
        // The content view takes focus so its key listener receives the back key and can dismiss
        // the popup.
        view_select_sex.setFocusableInTouchMode(true);

        //2.设置PopupWindow属性
        popupWindow = new PopupWindow(view_select_sex, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //3.配置PopupWindow属性
        //设置窗口是否可点击
        popupWindow.setFocusable(true);
        //设置窗口是否可以隐藏
        popupWindow.setOutsideTouchable(false);

        //获取窗体的高宽
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        //设置view特殊按键事件
        view_select_sex.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // getWidth returns the width given to the constructor, here WRAP_CONTENT (-2). On a
        // 1080-wide display: 540 - (-1) = 541, then 541 - 80 = 461, so the popup opens 461 px left
        // of iv_msg and 30 px below it.
        int poppadding = popupWindow.getWidth();
        int x = windowManager.getDefaultDisplay().getWidth() / 2;
        x = x - poppadding / 2;
        x -= 80;
        //5.设置PopupWindow显示位置
        popupWindow.showAsDropDown(iv_msg,-x,30);
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onDismissLoading() {

    }

    @Override
    public void resultFail(int string) {
        // string is a resource id, resolved through mRes before the warning toast; the loading
        // dialog is then closed.
        ToastUtils.warning(mRes.getString(string));
        dismissDialog();
    }

    @Override
    public void resultError(int string) {
        // Same handling as resultFail: resolve the resource id, warn, and close the loading
        // dialog.
        ToastUtils.warning(mRes.getString(string));
        dismissDialog();
    }

    /**
     * 同步或保存图片成功
     */
    @Override
    public void resultSuccess() {
        // The message depends on the mode: sync success in upload mode, save success otherwise.
        // The main screen is then shown through PHOTO_FRAGMENT_MAIN_SHOW.
        if(type.equals("PHOTO_FRAGMENT_UPLOAD")) {
            ToastUtils.showToast(mRes.getString(R.string.sync_success));
        } else {
            ToastUtils.showToast(mRes.getString(R.string.save_picture_success));
        }
        dismissDialog();
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setRecode("PHOTO_FRAGMENT_MAIN_SHOW");
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * 其他过度提示
     * @param string
     */
    @Override
    public void onToastShow(String string) {
        ToastUtils.showToast(string);
    }

    /**
     * 创建是否上传照片弹窗
     */
    public void createSavePopu() {
        // A time-stamped path is set before ScreenTask starts, so the task's write and the confirm
        // callback use the same file.
        fileUrl = FileUtils.getImage_save_path()+System.currentTimeMillis()+".jpg";
        try {
            if(mCurrentBean != null) {
                // The rotated copy is written on a background thread while the prompt is on
                // screen; if writing fails, ScreenTask.onPostExecute closes the prompt.
                new ScreenTask().execute();
                mPromptBoxPopu = new PromptBoxPopu(mContext, mRes.getString(R.string.upload_folders_tip), new PromptBoxPopu.IReminder() {
                    @Override
                    public void confirm() {
                        LogUtils.log("相册旋转角度后保存：上传请求 fileUrl："+fileUrl);
                        // Confirm copies the current photo's ids, name, folder and upload state
                        // into a new bean and points its image url at the rotated file.
                        PhotoFileBean bean = new PhotoFileBean();
                        bean.setF_id(mCurrentBean.getF_id());
                        bean.setFile_id(mCurrentBean.getFile_id());
                        bean.setFile_name(mCurrentBean.getFile_name());
                        bean.setFile_image_url(fileUrl);
                        bean.setFile_folder_id(mCurrentBean.getFile_folder_id());
                        bean.setFile_upload_state(mCurrentBean.getFile_upload_state());

                        mPhotoPresenter.updatePhotoForPhotoFileBean(bean);
                        mPromptBoxPopu.onDismiss();
                    }

                    @Override
                    public void cancel() {
                        mPromptBoxPopu.onDismiss();
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The current photo: a server photo is downloaded; any other path (a photo kept on the phone) is a file. */
    private InputStream openCurrentPhoto() throws IOException {
        // The "http" prefix also covers "https" URLs.
        if (mCurrentBean.getFile_image_url().startsWith("http")) {
            URL myFileUrl = new URL(mCurrentBean.getFile_image_url());
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            return conn.getInputStream();
        }
        // Any other value is opened as a local file path.
        return new FileInputStream(mCurrentBean.getFile_image_url());
    }

    /**
     * Loads the current photo, applies saveRotate and writes it to fileUrl. A failure returns
     * false and is logged, and onPostExecute then closes the save prompt.
     */
    class ScreenTask extends AsyncTask<Void,Integer,Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                InputStream is = openCurrentPhoto();
                // decodeStream yields null for data it cannot decode, which counts as a failure.
                // The bitmap stays local, so the share button's bitmaps is never touched here.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                LogUtils.log("相册旋转角度后保存：doInBackground bitmaps is null :"+(bitmap == null));
                is.close();
                if(bitmap == null) {
                    return false;
                }
                //纠正角度
                if(saveRotate == 360) {
                    saveRotate = 0;
                }
                // rotateBitmap recycles the decoded bitmap and returns a new one, unless
                // saveRotate is 0.
                bitmap = rotateBitmap(bitmap,saveRotate);
                LogUtils.log("相册旋转角度后保存：上传请求 bitmaps is null :"+(bitmap == null));
                // Writes to fileUrl; a write error is only printed there, so the task still
                // returns true.
                cropJpegImage(bitmap);
            } catch (Exception e) {
                LogUtils.log("相册旋转角度后保存：上传请求 Exception :"+e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean s) {
            // On success the prompt stays open for the user to confirm or cancel.
            if(!s && mPromptBoxPopu != null) {
                mPromptBoxPopu.onDismiss();
            }
        }
    }

    /**
     * 分享图片
     */
    class ShareTask extends AsyncTask<Void,Integer,Boolean> {
        /**
         * Holds the loaded image until onPostExecute decides whether to publish it.
         */
        Bitmap result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                InputStream is = openCurrentPhoto();
                // decodeStream can give null. rotateBitmap passes null through, so bitmaps ends up
                // null and the share callbacks do nothing.
                result = BitmapFactory.decodeStream(is);
                LogUtils.log("相册旋转角度后分享：doInBackground bitmaps is null :"+(result == null));
                is.close();
                //纠正角度
                if(saveRotate == 360) {
                    saveRotate = 0;
                }
                result = rotateBitmap(result,saveRotate);
                LogUtils.log("相册旋转角度后分享：上传请求 bitmaps is null :"+(result == null));
            } catch (Exception e) {
                LogUtils.log("相册旋转角度后分享：上传请求 Exception :"+e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean s) {
            // Only the newest task publishes its image. An older task that finishes after another
            // share tap is no longer mShareTask, so its result is dropped.
            if(s && mShareTask == this) {
                bitmaps = result;
            }
        }
    }

    /**
     * 旋转图片
     * @param bitmap
     * @param angle
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        // Angle 0 or a null bitmap returns the input unchanged, with nothing recycled.
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Rotates around the image centre. createBitmap sizes the output to the rotated bounds,
        // e.g. a 400x300 bitmap turned 90 becomes 300x400, and true enables filtering.
        matrix.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight()/ 2);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (bitmap != null) {
            // The input is recycled, so callers must use only the returned bitmap afterwards.
            bitmap.recycle();
        }
        return bmp;
    }

    /**
     * 操作保存图片
     */
    public void cropJpegImage(Bitmap bitmap) {
        // Writes bitmap to fileUrl as JPEG at quality 100, then recycles it, so it cannot be drawn
        // again after a save. Write errors are only printed.
        if (bitmap != null) {
            // The whole JPEG is encoded into memory before it is written to the file.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bt = baos.toByteArray();
            try {
                FileOutputStream out = new FileOutputStream(fileUrl);
                out.write(bt);
                out.close();
                if (bitmap != null) {
                    // Recycling happens only after a successful write; if writing throws, the
                    // bitmap is left as it was.
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
