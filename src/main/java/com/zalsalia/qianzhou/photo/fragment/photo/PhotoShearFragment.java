/*
 * Shows a just-captured photo file rotated by 90 degrees and lets the user drag a frame
 * (MyRectView) over it. On save it crops by capturing the window's drawing cache inside the frame,
 * compresses the result to JPEG of about 200 KB or less, and writes it to a file named by
 * timestamp. A dialog then takes a name and folder, and a new PhotoFileBean goes to
 * PhotoFilePresenter. The folder list for that dialog is reloaded from the presenter on initData
 * and on each unhide. The presenter's outcome callbacks close the dialogs, delete the source file
 * and post the event that returns to the main screen. setFilePath must be called before the
 * fragment is shown.
 */
package com.zalsalia.qianzhou.photo.fragment.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.base.BaseFragment;
import com.zalsalia.qianzhou.base.BasePresenter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.contract.PhotoFileContract;
import com.zalsalia.qianzhou.dialog.FileSaveDialog;
import com.zalsalia.qianzhou.presenter.PhotoFilePresenter;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.TimeFormatUtils;
import com.zalsalia.qianzhou.photo.view.MyRectView;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PhotoShearFragment extends BaseFragment implements PhotoFileContract.IPhotoFileView{
    ImageView iv_shear;
    LinearLayout linear_shear_back;
    TextView tv_shear_save;
    String type;
    String filePath=null;
    /**
     * The starting frame in pixels. It is replaced once iv_shear has been laid out in init.
     */
    RectF rectF = new RectF(481, 451, 1083, 1485);
    Rect viewRect = new Rect();
    Bitmap bitmap = null;
    List<PhotoFolderBean> mFolderList = new ArrayList<>();
    /**
     * 图片裁剪 x
     */
    int start_x;
    /**
     * 图片裁剪 y
     */
    int start_y;
    /**
     * 图片裁剪 宽度
     */
    int mWindth;
    /**
     * 图片裁剪 高度
     */
    int mHeight;
    PhotoFilePresenter presenter;

    FileSaveDialog mFileSaveDialog;
    MyRectView myRectView;
    String fileUrl;

    /**
     * One shared instance, returned on every call, so filePath keeps its value between showings.
     */
    public static PhotoShearFragment getInstantiate(){
        if (fragment==null)
            fragment=new PhotoShearFragment();
        return fragment;
    }
    private static PhotoShearFragment fragment;

    public PhotoShearFragment() {
        this.type="PHOTO_FRAGMENT_CAMERA";
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initView(View view) {
        presenter=new PhotoFilePresenter(this,mContext);
        linear_shear_back = (LinearLayout) view.findViewById(R.id.linear_shear_back);
        myRectView = (MyRectView) view.findViewById(R.id.myRectView);
        tv_shear_save = (TextView) view.findViewById(R.id.tv_shear_save);
        iv_shear = (ImageView) view.findViewById(R.id.iv_shear);
        linear_shear_back.setOnClickListener(this);
        tv_shear_save.setOnClickListener(this);
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden){
            // Each time the fragment is shown again, it reloads the folders, forgets the previous
            // output path and resets the frame and picture.
            presenter.queryAllPhotoFolder();
            fileUrl=null;
            init();
        }
    }

    @Override
    public void initData() {
        presenter.queryAllPhotoFolder();
        fileUrl=null;
        init();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_shear;
    }
    @Override
    public void onClick(View v) {
        if(PhotoCommon.isFastClick()){
            //双击事件
            return;
        }
        switch (v.getId()){
            // Going back to the camera also deletes the captured source file.
            case R.id.linear_shear_back:
                MessageEvent event = new MessageEvent();
                event.setRecode("PHOTO_FRAGMENT_CAMERA_SHOW");
                EventBus.getDefault().post(event);
                FileUtils.deleteSingleFile(filePath);
                break;
            case R.id.tv_shear_save:
                createSaveFileDialog();
                break;
        }
    }


    /**
     * The listener truncates the frame's four floats to ints for cropJpegImage. Until it reports,
     * all four stay 0. A zero width makes createBitmap throw, and createSaveFileDialog reports
     * that as a failed save.
     */
    public void init(){
        myRectView.setVisibility(View.VISIBLE);
        myRectView.setRectF(rectF);
        myRectView.setLocationListener(new MyRectView.onLocationListener() {
            @Override
            public void locationRect(float startx, float starty, float sizeWindth, float sizeHeight) {
                LogUtils.log("locationRect----[ startX:("+startx+")--startY:("+starty+")--endX:("+sizeWindth+")--endY:("+sizeHeight+") ]");
                start_x = (int) (startx);
                start_y = (int) (starty);
                mWindth = (int) (sizeWindth);
                mHeight = (int) (sizeHeight);
            }
        });
        // Posting waits until iv_shear is laid out, so the visible rect holds real screen
        // coordinates.
        iv_shear.post(new Runnable() {
            @Override
            public void run() {
                iv_shear.getGlobalVisibleRect(viewRect);
                if (myRectView != null) {
                    myRectView.setViewPoint(viewRect.top, viewRect.bottom);//传送图片上下坐标，防止画框的时候错位
                    // Insets the frame 100 px on the left, top and right and 300 px at the bottom.
                    // A viewRect of (0,200,1080,1800) gives (100,300,980,1500).
                    rectF = new RectF(viewRect.left+100, viewRect.top+100, viewRect.right-100, viewRect.bottom-300);
                    myRectView.setRectF2(rectF);
                }
                LogUtils.log(">>>>>>>>>>>>>>>>>> -------------viewRect" + viewRect);
            }
        });
        // Runs right away, before the posted runnable measures the view.
        showPic2ImageView();
    }

    public void setFilePath(String filePath){
        this.filePath=filePath;
    }

    private void showPic2ImageView(){
        LogUtils.log("showPic2ImageView filePath"+filePath);
        // An empty path shows nothing. Any exception while reading the file is printed, and the
        // view keeps its old background.
        if (!TextUtils.isEmpty(filePath)){
            try {
                bitmap = BitmapFactory.decodeStream(new FileInputStream(filePath));
                //横向变纵向
                bitmap = rotateBitmap(bitmap,90);
                iv_shear.setBackground(new BitmapDrawable(mRes, bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null bitmap or a zero angle comes back unchanged. Otherwise the new bitmap is rotated
     * about its centre and sized to the rotated bounds, so a 4000x3000 bitmap turned 90 degrees
     * becomes 3000x4000. The input bitmap is recycled, so callers must use only the returned one.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        if (origin == null || alpha == 0) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha, width / 2, height / 2);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        if (origin != null) {
            origin.recycle();
        }
        return newBM;
    }



    public void createSaveFileDialog() {
        // The same timestamped path is used by the crop's write, the dialog's bean and the
        // saved bean.
        fileUrl = FileUtils.getImage_save_path() + System.currentTimeMillis() +".jpg";
        // The crop captures the window, so it runs here on the UI thread with the frame hidden
        // first. The dialog opens only once the file is written; a failed crop saves no record.
        myRectView.setVisibility(View.GONE);
        try {
            cropJpegImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!new File(fileUrl).exists()) {
            myRectView.setVisibility(View.VISIBLE);
            ToastUtil.warning(R.string.save_picture_failed);
            return;
        }
        // The dialog's record carries only the image path, for the preview.
        PhotoFileBean photoFileBean=new PhotoFileBean();
        photoFileBean.setFile_image_url(fileUrl);
        mFileSaveDialog = new FileSaveDialog(mContext,null,mFolderList,photoFileBean, new FileSaveDialog.IFileDialog() {
            @Override
            public void onConfirm(String filename,int folder_id) {
                //生成照片信息
                PhotoFileBean bean = new PhotoFileBean();
                // A blank name falls back to this timestamp text, which also becomes the record's
                // time.
                String endDate = TimeFormatUtils.getCurrentTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE));
                bean.setFile_name(TextUtils.isEmpty(filename)?endDate:filename);
                bean.setFile_time(endDate);
                // folder_id is used as an index into mFolderList. The stored folder id comes from
                // the chosen PhotoFolderBean.
                PhotoFolderBean photoFolderBean = mFolderList.get(folder_id);
                bean.setFile_image_url(fileUrl);
                bean.setFile_folder_id(photoFolderBean.getFolder_id());
                presenter.addPhotoFileBean(photoFolderBean,bean);
            }
            @Override
            public void onCancel() {
                // Cancelling clears the output path and shows the frame again so the user can crop
                // again.
                fileUrl=null;
                myRectView.setVisibility(View.VISIBLE);
            }
        });
        mFileSaveDialog.show();
    }

    /**
     * onPreExecute hides the frame on the UI thread. doInBackground runs cropJpegImage and returns
     * false on any exception. onPostExecute ignores the result.
     */
    class ScreenTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            myRectView.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                cropJpegImage();
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {}
        @Override
        protected void onPostExecute(Boolean result) {}
    }


    /**
     * 截取屏幕选定区域，生成JPG图片
     */
    public void cropJpegImage() {
        // 获取屏幕截图
        View view = getBaseActivity().getWindow().getDecorView();
        // The decor view's drawing cache is a bitmap of the whole window, including the status bar
        // area.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap fullBitmap = view.getDrawingCache();
        int statusBarHeight=0;
        // If there is no cache bitmap, nothing is written, and createSaveFileDialog then finds no
        // file.
        if (fullBitmap != null) {
            myRectView.setVisibility(View.GONE);
            // 获取状态栏高度
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            // The top of the visible display frame is used as the status bar height.
            statusBarHeight = frame.top;
            int width = view.getWidth();
            int height = view.getHeight();
            //上边距
            int i = (int) mRes.getDimension(R.dimen.dp_38);
            // The crop's x is the frame's x. Its y is shifted down by the status bar and by the
            // dp_38 dimension, which lines the frame's coordinates up with the window bitmap.
            int[] ints = {start_x, start_y + statusBarHeight + i};
            // These reduce to mWindth - start_x and mHeight - start_y, so the listener's last two
            // values act as right and bottom edges. With start_x 100 and mWindth 980, width is
            // 880.
            width = width - start_x - (width - mWindth);
            height = height - start_y - (height - mHeight);
            // Trims the height so the crop ends at the bitmap's bottom edge. With a y of 1700, a
            // height of 400 and a bitmap height of 2000, top2 is 100 and the height becomes 300.
            if (ints[1] + height > fullBitmap.getHeight()  && ints[1] + height != fullBitmap.getHeight() ) {
                int top2 = ints[1] + height - fullBitmap.getHeight();
                height = height - top2;
            }
            // Trims the width in the same way at the right edge.
            if (ints[0] + width > fullBitmap.getWidth() ) {
                width = fullBitmap.getWidth() - ints[0];
            }
            Bitmap bitmap = Bitmap.createBitmap(fullBitmap, ints[0], ints[1], width, height);
            File filename = new File(FileUtils.getImage_save_path());
            if(!filename.exists()){
                // mkdir creates only the last directory level of the save path.
                filename.mkdir();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
            // Quality falls from 100 in steps of 10, which is at most ten encodings. At 10 it
            // encodes once more and stops whatever the size. The check uses integer KB, so output
            // up to 201*1024-1 bytes passes.
            int options = 100;
            //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            while(baos.toByteArray().length/1024>200) {
                //重置baos即让下一次的写入覆盖之前的内容
                baos.reset();
                //每次都减少10
                options -= 10;
                //如果options不大于10了。就要停止继续压缩了
                if(options<11) {
                    //将options=10，压缩最后一次
                    bitmap.compress(Bitmap.CompressFormat.JPEG,options, baos);
                    //结束压缩
                    break;
                }
                //将每次压缩的结果保存进baos
                bitmap.compress(Bitmap.CompressFormat.JPEG,options, baos);
            }
            //取出压缩后的数据写入文件
            byte[] byteArray = baos.toByteArray();
            try {
                // Writes to fileUrl, so createSaveFileDialog must set that path before this runs.
                FileOutputStream fos =new FileOutputStream(fileUrl);
                fos.write(byteArray);
                fos.close();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resultAllPhotoFolder(List<PhotoFolderBean> list) {
        // Replaces the folders only when the result is non-empty. A null or empty result keeps the
        // earlier list.
        if (list != null && list.size()>0){
            LogUtils.log("resultAllPhotoFolder");
            mFolderList.clear();
            mFolderList.addAll(list);
        }
    }

    @Override
    public void resultPhotoFileALL(List<PhotoFileBean> list) {

    }

    @Override
    public void resultNameForPhotoFolder(String name) {

    }

    /**
     * A network error closes only the loading dialog and stays on this screen.
     */
    @Override
    public void resultNetWork(int result) {
        dismissDialog();
        ToastUtil.warning("相册:"+mRes.getString(result));
    }

    @Override
    public void resultFail(int result) {
        ToastUtil.warning("相册:"+mRes.getString(result));
        closeALL();
    }

    @Override
    public void resultError(int error) {
        ToastUtil.warning("相册:"+mRes.getString(error));
        closeALL();
    }

    @Override
    public void resultSuccess() {
        closeALL();
    }

    /**
     * Deletes the captured source file, not the cropped JPEG, then returns to the main screen.
     */
    public void closeALL() {
        dismissDialog();
        if (mFileSaveDialog != null){
            mFileSaveDialog.dismiss();
        }
        FileUtils.deleteSingleFile(filePath);
        MessageEvent event = new MessageEvent();
        event.setRecode("PHOTO_FRAGMENT_MAIN_SHOW");
        EventBus.getDefault().post(event);
    }


    @Override
    public void onShowLoading() {
        // The presenter drives the loading dialog through these two hooks.
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String msg) {
        ToastUtil.success(msg);
    }

}
