/*
 * Shows one photo (a server URL or a local file path) in a crop view, saves the cropped area as a
 * JPEG of about 200 KB or less, and asks the presenter to point the photo's record at the new
 * file. A caller must pass the photo, its folder name and its list through setPhotoFileBean before
 * the screen is shown, because initData and onHidden(false) only load a picture when mCurrentBean
 * is set. The folder list loaded through the presenter feeds the save dialog. Leaving the screen,
 * or finishing a save, is signalled to other screens through EventBus MessageEvents. The save
 * path, the cropped bitmap and the current bean are shared between the UI thread, the background
 * write task and the dialog callbacks.
 */
package com.zalsalia.qianzhou.fragment.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.zalsalia.qianzhou.utils.ArithmeticUtils;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.PhotoCommon;
import com.zalsalia.qianzhou.utils.ToastUtils;
import com.zalsalia.qianzhou.views.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("All")
public class PhotoEditFragment extends BaseFragment implements PhotoFileContract.IPhotoFileView {
    /**
     * The one instance returned by getInstantiate; it is created on the first call and reused by
     * every later call.
     */
    private static PhotoEditFragment fragment = null;
    PhotoFilePresenter presenter;

    LinearLayout linear_edit_back;
    TextView tv_edit_save;
    CropImageView iv_edit;
    /**
     * The photo being edited; it is set by setPhotoFileBean and cleared when the screen is hidden.
     */
    PhotoFileBean mCurrentBean = null;
    String folder_name;
    /**
     * Folders offered by the save dialog; only a non-empty presenter result replaces them, so an
     * empty query keeps the earlier list.
     */
    List<PhotoFolderBean> mFolderList = new ArrayList<>();
    /**
     * Target path of the JPEG written by the current save; it is reset to null on each show and
     * when the dialog is cancelled.
     */
    String fileUrl;
    private Bitmap bitmaps;//保存画板中的图片
    /**
     * The list the photo came from, handed back unchanged on the back event so the list screen can
     * be rebuilt.
     */
    List<PhotoFileBean> pList;

    FileSaveDialog mFileSaveDialog;

    public static PhotoEditFragment getInstantiate() {
        if (fragment == null) {
            fragment = new PhotoEditFragment();

        }
        return fragment;
    }

    public PhotoEditFragment() {
        // Required empty public constructor
    }


    @Override
    public void initView(View view) {

        presenter = new PhotoFilePresenter(this, mContext);

        linear_edit_back = (LinearLayout) view.findViewById(R.id.linear_edit_back);
        tv_edit_save = (TextView) view.findViewById(R.id.tv_edit_save);
        iv_edit = (CropImageView) view.findViewById(R.id.iv_edit);

        linear_edit_back.setOnClickListener(this);
        tv_edit_save.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // Reloads the folders and the picture each time data is initialised; onHidden repeats the
        // same three steps when the screen comes back.
        presenter.queryAllPhotoFolder();
        fileUrl = null;
        showPic2ImageView();

    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View view) {
        // Taps that come too soon after the last one are dropped, so one double tap can't post two
        // events or open two save dialogs.
        if(PhotoCommon.isFastClick()) return;
        switch (view.getId()){
            case R.id.linear_edit_back://返回
                // The back event carries the photo, its folder name and its list, so the receiver
                // can show the same list and photo again.
                MessageEvent event = new MessageEvent();
                event.setRecode("PHOTO_FRAGMENT_MESSAGE_SHOW");
                event.setValues("PHOTO_FRAGMENT_LIST");
                event.setObject(mCurrentBean);
                event.setResult(folder_name);
                event.setpList(pList);
                EventBus.getDefault().post(event);
                break;
            case R.id.tv_edit_save://保存裁剪后的图片
                createSaveFileDialog();
                break;
        }
    }

    @Override
    public void onHidden(boolean hidden) {
        if (!hidden) {
            presenter.queryAllPhotoFolder();
            fileUrl = null;
            showPic2ImageView();
        } else {
            // The bean is cleared when the screen is left (not at onStop, which going to the
            // background also calls), so showPic2ImageView does nothing until setPhotoFileBean is
            // called again.
            mCurrentBean = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_edit;
    }

    @Override
    public void resultPhotoFileALL(List<PhotoFileBean> photoFileBeans) {

    }

    @Override
    public void resultAllPhotoFolder(List<PhotoFolderBean> photoFolderBeans) {
        if (!(photoFolderBeans == null || photoFolderBeans.size() <= 0)) {
            mFolderList.clear();
            mFolderList.addAll(photoFolderBeans);
        }
    }

    @Override
    public void resultNameForPhotoFolder(String name) {

    }

    @Override
    public void resultNetWork(int res) {
        // A network result only closes the loading dialog and warns; unlike the fail, error and
        // success results, it leaves the editor open.
        dismissDialog();
        ToastUtils.warning("相册:" + mRes.getString(res));
    }

    @Override
    public void resultFail(int result) {
        ToastUtils.warning("相册:" + mRes.getString(result));
        closeALL();
    }

    @Override
    public void resultError(int error) {
        ToastUtils.warning("相册:" + mRes.getString(error));
        closeALL();
    }

    @Override
    public void resultSuccess() {
        ToastUtils.warning(mRes.getString(R.string.save_picture_success));
        closeALL();
    }

    /**
     * 相册关闭是初始化
     */
    public void closeALL() {
        // Closes the loading and save dialogs before asking the main photo screen to show, so no
        // dialog outlives the editor.
        dismissDialog();
        if (mFileSaveDialog != null) {
            mFileSaveDialog.dismiss();
        }
        MessageEvent event = new MessageEvent();
        event.setRecode("PHOTO_FRAGMENT_MAIN_SHOW");
        EventBus.getDefault().post(event);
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
    public void onToastShow(String msg) {
        ToastUtils.showToast(msg);
    }

    public void setPhotoFileBean(String folderName, PhotoFileBean bean, List<PhotoFileBean> list) {
        this.mCurrentBean = bean;
        this.folder_name = folderName;
        this.pList = list;
    }

    private void showPic2ImageView() {
        // With no bean, or an empty path, the crop view keeps whatever it showed before.
        if(mCurrentBean != null){
            String filePath = mCurrentBean.getFile_image_url();
            LogUtils.log("showPic2ImageView filePath:"+filePath);
            if(!TextUtils.isEmpty(filePath)){
                new DownloadImageTask().execute(filePath);
            }
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        /**
         * Runs on a worker thread; onPostExecute then runs on the UI thread, which is where
         * iv_edit may be touched.
         */
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        protected void onPostExecute(Drawable result) {
            // 图片加载失败时不做处理
            if (result == null) {
                return;
            }
            Bitmap bitmap = drawableToBitmap(result);
            // The picture is scaled to the screen width minus 100 px, and its height is scaled by
            // the same ratio; on a 1080 px wide screen a 1960x1000 picture has a ratio of 0.5 and
            // becomes 980x500.
            int newWidth = getResources().getDisplayMetrics().widthPixels - 100;
            int newHeight = ArithmeticUtils.mulInt(ArithmeticUtils.div(newWidth, bitmap.getWidth(), 2), bitmap.getHeight());

            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

            iv_edit.setDrawable(new BitmapDrawable(null, newBitmap), 300, 300);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.isRecycled();
            }
            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.isRecycled();
            }

        }
    }

    /**
     * Runs on the background thread. Any IOException, such as a missing file, is logged and null
     * is returned.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            // A server photo is downloaded; any other path (a photo kept on the phone) is a file.
            drawable = Drawable.createFromStream(imageUrl.startsWith("http") ? new URL(imageUrl).openStream() : new FileInputStream(imageUrl), ".jpg");
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }
        return drawable;
    }

    //裁剪后保存到文件中
    public void createSaveFileDialog() {
        // The millisecond timestamp gives each save its own file name inside the image save
        // folder.
        fileUrl = FileUtils.getImage_save_path() + System.currentTimeMillis() + ".jpg";
        // The crop is taken on the UI thread before the background task starts, so the task writes
        // exactly this crop.
        bitmaps = iv_edit.getCropImage();
        ScreenTask screenTask = new ScreenTask();
        screenTask.execute();
        // Without a current bean the cropped file is still written, but no dialog is shown and
        // nothing is updated. Without a crop (the picture not loaded yet) nothing is written, so
        // no dialog is shown either.
        if (mCurrentBean != null && bitmaps != null) {
            // The dialog is shown while ScreenTask writes the file in the background.
            mFileSaveDialog = new FileSaveDialog(getBaseActivity(), null, mFolderList, mCurrentBean, new FileSaveDialog.IFileDialog() {
                @Override
                public void onConfirm(String fileName, int type) {
                    PhotoFileBean bean = new PhotoFileBean();
                    // The new record keeps the ids, folder and upload state of the original photo,
                    // and takes only the name typed in the dialog and the path of the cropped
                    // file.
                    bean.setF_id(mCurrentBean.getF_id());
                    bean.setFile_id(mCurrentBean.getFile_id());
                    bean.setFile_name(fileName);
                    bean.setFile_image_url(fileUrl);
                    bean.setFile_folder_id(mCurrentBean.getFile_folder_id());
                    bean.setFile_upload_state(mCurrentBean.getFile_upload_state());
                    presenter.updatePhotoForPhotoFileBean(bean);
                }

                @Override
                public void onCancel() {
                    fileUrl = null;
                }
            });
            mFileSaveDialog.show();
        }
    }

    /**
     * 将画板图片压缩后保存到文件当中
     */
    public void cropJpegImage() {
        if (bitmaps != null) {
            // Compresses at quality 100 first, then lowers the quality only while the result is
            // too large.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmaps.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            // Integer division rounds the size down to whole KB, so the loop keeps compressing
            // only from 201 KB (205,824 bytes) upward; 205,000 bytes counts as 200 KB and stops
            // it.
            while (baos.toByteArray().length / 1024 > 200) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩
                baos.reset();//重置baos即清空baos
                options = options - 10;//每次都减少10
                // Quality drops 90, 80, down to 20, and is finally 10; at 10 the result is kept
                // whatever its size, so there are at most ten re-compressions after the first.
                if (options < 11) {
                    bitmaps.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                    break;
                }
                bitmaps.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            byte[] bytes = baos.toByteArray();
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(fileUrl);
                fileOutputStream.write(bytes);
                fileOutputStream.close();
                // The crop is recycled once written; each save takes a new crop from iv_edit, so
                // this bitmap is not needed again.
                if (bitmaps != null) {
                    bitmaps.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ScreenTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isScreenOk = false;

            try {
                // Does the compression and file write off the UI thread.
                cropJpegImage();
                isScreenOk = true;
            } catch (Exception e1) {
                return false;
            }
            return isScreenOk;
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size; RGB_565 is used for opaque drawables
        // because it needs no alpha channel and half the memory of ARGB_8888.
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

}
