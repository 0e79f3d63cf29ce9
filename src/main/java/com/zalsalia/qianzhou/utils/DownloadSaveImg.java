/*
 * Loads each PhotoFileBean image, from a URL or a local path, on a new thread and saves every
 * decoded bitmap as a JPEG under DCIM/Camera. It then reports the outcome to the caller's Handler.
 * downloadImg stores the context, list and handler in fields that the runnable and saveFile read,
 * so a second call before the first finishes replaces them for both. saveFile needs the context
 * that downloadImg sets.
 */
package com.zalsalia.qianzhou.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalsalia.qianzhou.bean.PhotoFileBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.UUID;

/**
 * 下载保存图片
 */

public class DownloadSaveImg {
    private final String TAG = "PictureActivity";
    private Context context;
    private Bitmap mBitmap;
    private Handler messageHandler;
    /**
     * Package-private, and read by the runnable on the worker thread.
     */
    List<PhotoFileBean> pList;

    public void downloadImg(Context context, List<PhotoFileBean> pList, Handler messageHandler) {
        this.context = context;
        this.pList = pList;
        this.messageHandler = messageHandler;
        // A plain thread per call; nothing joins or cancels it.
        Thread thread = new Thread(saveFileRunnable);
        thread.start();
    }

    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            // what stays 0 if any item fails; 1 is set once each item with an image is saved.
            Message message = new Message();
            message.what = 0;
            try {
                // A null or empty list still reports success.
                if (pList != null && pList.size() > 0) {
                    for (PhotoFileBean iteam : pList) {
                        String file_image_url = iteam.getFile_image_url();
                        // Reset for each item so that a bitmap from the previous item is never
                        // saved again.
                        mBitmap = null;
                        if (!TextUtils.isEmpty(file_image_url)) {
                            // Remote URLs are fetched over the network; anything else is read as a
                            // local file path.
                            if (file_image_url.startsWith("http")) {
                                // Both http and https URLs start with "http" and are opened
                                // through the URL's own protocol handler.
                                InputStream is = new URL(file_image_url).openStream();
                                mBitmap = BitmapFactory.decodeStream(is);
                                is.close();
                            } else {
                                FileInputStream fis = new FileInputStream(file_image_url);
                                mBitmap = BitmapFactory.decodeStream(fis);
                                fis.close();
                            }
                        }
                        // Skipped when the URL is empty or the image could not be decoded.
                        if (mBitmap != null) {
                            saveFile(mBitmap);
                        }
                    }
                }
                // Reached only if no item threw; an exception stops the loop, and images saved
                // before it stay on disk.
                message.what = 1;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exactly one message is sent per call, posted from the worker thread.
            messageHandler.sendMessage(message);
        }
    };

    /**
     * 保存文件
     *
     * @param bm 要保存的图片
     * @throws IOException
     */
    public void saveFile(Bitmap bm) throws IOException {
        // The external storage root plus /DCIM/Camera/, the same folder the file path below is
        // built from.
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // A random name means saved files never overwrite each other.
        String uuid = UUID.randomUUID().toString() + ".jpg";
        //照相机的Dcim文件夹
        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + uuid);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // JPEG quality is 80 out of 100; compress keeps the bitmap's pixel size.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        // This broadcast asks the media scanner to index the file so it appears in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        // Needs the context from downloadImg; the call happens on the worker thread, which
        // sendBroadcast permits.
        context.sendBroadcast(intent);
    }

}
