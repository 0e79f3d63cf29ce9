/*
 * Shows one stored photo under a movable crop frame, cuts the framed area out of a capture of the
 * window, and saves it as a new image for that photo record. setPhotoFileBean supplies the record
 * and folder name. Showing the fragment refreshes the folder list through PhotoFilePresenter,
 * resets the frame in init and loads the image. The frame's listener keeps its corners in start_x,
 * start_y, mWindth and mHeight, which cropJpegImage reads when createSaveFileDialog runs it. After
 * the write, FileSaveDialog confirms the save and the presenter updates the record; success,
 * failure and error replies all end in closeALL, which posts PHOTO_FRAGMENT_MAIN_SHOW.
 */
package com.zalsalia.qianzhou.photo.fragment.photo;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;
import com.zalsalia.qianzhou.photo.base.BaseFragment;
import com.zalsalia.qianzhou.photo.base.BasePresenter;
import com.zalsalia.qianzhou.photo.bean.PhotoFileBean;
import com.zalsalia.qianzhou.photo.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.photo.contract.PhotoFileContract;
import com.zalsalia.qianzhou.photo.dialog.FileSaveDialog;
import com.zalsalia.qianzhou.photo.presenter.PhotoFilePresenter;
import com.zalsalia.qianzhou.photo.utils.FileUtils;
import com.zalsalia.qianzhou.photo.utils.MessageEvent;
import com.zalsalia.qianzhou.photo.utils.PhotoCommon;
import com.zalsalia.qianzhou.photo.view.MyRectView;
import com.zalsalia.qianzhou.utils.GlideUtil;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoEditFragment extends BaseFragment implements PhotoFileContract.IPhotoFileView {
    LinearLayout linear_edit_back;
    ImageView iv_edit;
    MyRectView myEditRectView;
    TextView tv_edit_save;
    PhotoFilePresenter presenter;
    String folder_name;
    /**
     * Record being edited: set by setPhotoFileBean, cleared on hide, and copied into the update on
     * confirm.
     */
    PhotoFileBean mCurrentBean = null;
    /**
     * Folders offered in the save dialog, filled by resultAllPhotoFolder.
     */
    List<PhotoFolderBean> mFolderList = new ArrayList<>();

    /**
     * Shared instance: the first getInstantiate call creates it and later calls return the same
     * fragment.
     */
    private static PhotoEditFragment fragment;
    public static PhotoEditFragment getInstantiate(){
        if(fragment == null){
            fragment = new PhotoEditFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photo_edit;
    }

    @Override
    protected BasePresenter bindPresenter() {
        // Returns the field, which stays null until initView creates the presenter.
        return presenter;
    }

    @Override
    public void initView(View view) {
        // The presenter is created first because initData and onHidden call queryAllPhotoFolder on
        // it.
        presenter = new PhotoFilePresenter(this,mContext);
        linear_edit_back = view.findViewById(R.id.linear_edit_back);
        myEditRectView = view.findViewById(R.id.myEditRectView);
        tv_edit_save = view.findViewById(R.id.tv_edit_save);
        iv_edit = view.findViewById(R.id.iv_edit);

        linear_edit_back.setOnClickListener(this);
        tv_edit_save.setOnClickListener(this);
        init();
    }

    @Override
    public void onHidden(boolean hidden) {
        // Unhiding repeats initData's steps: reload folders, forget the last saved path, reset the
        // frame and show the current bean's image.
        if (!hidden) {
            presenter.queryAllPhotoFolder();
            fileUrl = null;
            init();
            showPic2ImageView();
        } else {
            // The bean is cleared when the screen is left (not at onStop, which going to the
            // background also calls), so a stale photo isn't shown the next time.
            mCurrentBean = null;
        }
    }

    /**
     * queryAllPhotoFolder answers through resultAllPhotoFolder, which fills the list the save
     * dialog offers.
     */
    @Override
    public void initData() {
        presenter.queryAllPhotoFolder();
        fileUrl = null;
        init();
        showPic2ImageView();
    }

    @Override
    public void onClick(View v) {
        if (PhotoCommon.isFastClick())
            return;
        switch (v.getId()){
            case R.id.linear_edit_back:
                // Going back writes nothing; the event carries the current bean, which may be
                // null, together with folder_name.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setRecode("PHOTO_FRAGMENT_MESSAGE_SHOW");
                messageEvent.setValues("PHOTO_FRAGMENT_LIST");
                messageEvent.setObject(mCurrentBean);
                messageEvent.setResult(folder_name);

                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_edit_save:
                createSaveFileDialog();
                break;
        }
    }

    /**
     * Starting frame, used until the image view is laid out; init then replaces it using the
     * view's on-screen bounds.
     */
    RectF rectF = new RectF(481, 451, 1083, 1485);
    Rect viewRect = new Rect();
    public void init() {
        myEditRectView.setVisibility(View.VISIBLE);
        myEditRectView.setRectF(rectF);
        // The listener stores end points, not sizes: mWindth and mHeight receive endX and endY,
        // and cropJpegImage subtracts the start values to get width and height.
        myEditRectView.setLocationListener(new MyRectView.onLocationListener() {
            @Override
            public void locationRect(float startX, float startY, float endX, float endY) {
                LogUtils.log("locationRect----[ startX:("+startX+")--startY:("+startY+")--endX:("+endX+")--endY:("+endY+") ]");
                start_x = (int) startX;
                start_y = (int) startY;
                mWindth = (int) endX;
                mHeight = (int) endY;

            }
        });
        // Posting runs this later on the UI thread, after layout, so getGlobalVisibleRect returns
        // real bounds. The frame is limited to the view's top and bottom and inset by 100 px on
        // three sides and 300 px at the bottom: (0, 200, 1080, 1800) becomes (100, 300, 980,
        // 1500).
        iv_edit.post(new Runnable() {
            @Override
            public void run() {
                iv_edit.getGlobalVisibleRect(viewRect);
                if(myEditRectView != null){
                    myEditRectView.setViewPoint(viewRect.top,viewRect.bottom);

                    rectF = new RectF(viewRect.left+100, viewRect.top+100, viewRect.right-100, viewRect.bottom-300);
                    myEditRectView.setRectF2(rectF);
                }
                Log.e("nq", ">>>>>>>>>>>>>>>>>> -------------viewRect"+viewRect);
            }
        });
    }

    /**
     * Must be called before the fragment is shown, because hiding it clears the bean and
     * showPic2ImageView then loads nothing.
     */
    public void setPhotoFileBean(String folder_name, PhotoFileBean mCurrentBean){
        this.mCurrentBean = mCurrentBean;
        this.folder_name = folder_name;
    }

    private void showPic2ImageView() {
        // With no bean or an empty path nothing is loaded, and iv_edit keeps whatever it showed
        // before.
        if (mCurrentBean != null) {
            String filePath = mCurrentBean.getFile_image_url();
            Log.e("nq","---------------------showPic2ImageView filePath"+filePath);
            if (!TextUtils.isEmpty(filePath)) {
                GlideUtil.loadPath4(mContext, iv_edit, filePath);
            }
        }
    }


    FileSaveDialog mFileSaveDialog;
    public void createSaveFileDialog() {
        // The path is set before the crop, because cropJpegImage writes there and onConfirm
        // stores the same path. The crop runs even when there is no bean and so no dialog.
        fileUrl = FileUtils.IMAGE_SAVE_PATH + System.currentTimeMillis() + ".jpg";
        // The crop captures the window, so it runs here on the UI thread with the frame hidden
        // first. The dialog opens only once the file is written; a failed crop saves no record.
        myEditRectView.setVisibility(View.GONE);
        try {
            cropJpegImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cropJpegImage swallows write errors and skips a null drawing cache, so whether the file
        // exists decides success.
        if (!new File(fileUrl).exists()) {
            myEditRectView.setVisibility(View.VISIBLE);
            ToastUtil.warning(R.string.save_picture_failed);
            return;
        }

        if(mCurrentBean != null){
            mFileSaveDialog = new FileSaveDialog(mContext, mFolderList, mCurrentBean, new FileSaveDialog.IFileDialog() {
                @Override
                public void onConfirm(String folderId, int which) {
                    // The update is a new bean that copies the ids, folder and upload state of the
                    // current one. It takes the dialog's first argument as file name and the newly
                    // written path as image url.
                    PhotoFileBean item = new PhotoFileBean();
                    item.setF_id(mCurrentBean.getF_id());
                    item.setFile_id(mCurrentBean.getFile_id());
                    item.setFile_name(folderId);
                    item.setFile_image_url(fileUrl);
                    item.setFile_folder_id(mCurrentBean.getFile_folder_id());
                    item.setFile_upload_state(mCurrentBean.getFile_upload_state());

                    presenter.updatePhotoForPhotoFileBean(item);
                }

                @Override
                public void onCancel() {
                    // Cancelling forgets the path but leaves the written file on disk, and shows
                    // the frame again for another try.
                    fileUrl = null;
                    myEditRectView.setVisibility(View.VISIBLE);
                }
            });

            mFileSaveDialog.show();
        }
    }


    /**
     * Path of the last cropped image: set just before each crop, cleared on show and on cancel,
     * and read by onConfirm.
     */
    String fileUrl;
    /**
     * Written by the frame listener set up in init and read only by cropJpegImage; they are 0
     * until the frame reports a position.
     */
    int start_x,start_y,mWindth,mHeight;
    public void cropJpegImage() {
        View view  = getBaseActivity().getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            myEditRectView.setVisibility(View.GONE);
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;
            int width = view.getWidth();
            int height = view.getHeight();
            // Crop origin in window pixels: the frame's start, moved down by the status bar height
            // and the dp_38 dimension. For example, start_y 300, a status bar of 66 and dp_38 at
            // 114 give y = 480.
            int[] location = new int[] {start_x, start_y+statusBarHeight+(int) mRes.getDimension(R.dimen.dp_38)};
            // The terms cancel to mWindth - start_x and mHeight - start_y, so a frame from x 100
            // to 700 gives targetW 600.
            int targetW = width - start_x - (width - mWindth);
            int targetH = height - start_y - (height - mHeight);

            // Height is cut to what remains below the origin: y 1500 and targetH 600 on a bitmap
            // 1920 tall give 2100 > 1920, so targetH = 600 - 180 = 420.
            if (location[1] + targetH > bitmap.getHeight() && location[1] + targetH != bitmap.getHeight()) {
                //  如果切图区域高度大于加载的Bitmap高度，修正切图高度
                targetH = targetH - (location[1] + targetH - bitmap.getHeight());
            }
            if (location[0] + targetW > bitmap.getWidth()) {
                //  如果切图区域宽度大于加载的Bitmap宽度，修正切图宽度
                targetW = bitmap.getWidth() - location[0];
            }
            Bitmap finalbitmap = Bitmap.createBitmap(bitmap, location[0], location[1], targetW, targetH);
            // mkdir creates only the last folder level, so the parent of IMAGE_SAVE_PATH has to
            // exist already.
            File file = new File(FileUtils.IMAGE_SAVE_PATH);
            if(!file.exists())
                file.mkdir();
            // 逐步降低质量，直到图片不超过 200KB
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality steps down 100, 90, ... 20 while the output is over 200 KB by integer
            // division, that is 205,824 bytes or more. At quality 10 the loop compresses once more
            // and stops without checking the size, so the result can still be larger.
            int options = 100;
            finalbitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            while ( baos.toByteArray().length / 1024>200) {
                // reset empties the stream so that each pass holds only one encoding.
                baos.reset();
                options -= 10;
                if (options<11){
                    finalbitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    break;
                }
                finalbitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            byte[] codeData = baos.toByteArray();
            try {
                FileOutputStream fos = new FileOutputStream(fileUrl);
                fos.write(codeData);
                fos.close();
                // The cropped copy is recycled only after a successful write; if the write throws,
                // it is left as it is.
                if(finalbitmap != null)
                    finalbitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class ScreenTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                cropJpegImage();
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }

        @Override
        protected void onPreExecute() {
            myEditRectView.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    @Override
    public void resultAllPhotoFolder(List<PhotoFolderBean> list) {
        // A null or empty reply keeps the previous folders instead of clearing them.
        if(list != null && list.size() > 0){
            mFolderList.clear();
            mFolderList.addAll(list);
        }
    }

    @Override
    public void resultNetWork(String values) {
        // A network message only dismisses loading and warns; unlike resultFaild and resultError,
        // the screen stays open.
        dismissDialog();
        ToastUtil.warning("相册:"+values);
    }

    @Override
    public void resultNameForPhotoFolder(String values) {

    }

    @Override
    public void resultPhotoFileALL(List<PhotoFileBean> list) {

    }

    @Override
    public void resultFaild(String values) {
        ToastUtil.warning("相册:"+values);
        closeALL();
    }

    @Override
    public void resultError(String values) {
        ToastUtil.warning("相册:"+values);
        closeALL();
    }

    @Override
    public void resultSuccess() {
        closeALL();
    }

    public void closeALL(){
        dismissDialog();
        // The save dialog is checked because it exists only once createSaveFileDialog has shown
        // one for a bean.
        if(mFileSaveDialog != null)
            mFileSaveDialog.dismiss();
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setRecode("PHOTO_FRAGMENT_MAIN_SHOW");
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void onShowLoading() {
        // The loading text comes from a string resource, and dismissDialog closes it again in
        // onDismissLoading, resultNetWork and closeALL.
        createDialog(mRes.getString(R.string.loading));
    }

    @Override
    public void onDismissLoading() {
        dismissDialog();
    }

    @Override
    public void onToastShow(String message) {
        ToastUtil.success(message);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("nq", "onStop------------");
    }
}
