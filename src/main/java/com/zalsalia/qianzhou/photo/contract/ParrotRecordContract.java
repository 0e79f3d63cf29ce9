/*
 * Declares the roles for recording, naming, previewing and uploading a voice clip. The presenter
 * does not extend BaseParentPresenter; it takes a BaseActivity or Context where it needs one, for
 * permission checks, renaming and resolving a Uri. Playback runs from initMediaPlayer through
 * setDataSource and startPlay, with pause, stop, restart and seek, and release at the end. Upload
 * passes the user id, token, file name, path and description to the model along with an
 * OnHttpCallBack.
 */
package com.zalsalia.qianzhou.photo.contract;

import android.content.Context;
import android.net.Uri;
import android.widget.SeekBar;

import com.zalsalia.qianzhou.photo.base.BaseActivity;
import com.zalsalia.qianzhou.photo.base.BaseView;
import com.zalsalia.qianzhou.photo.utils.OnHttpCallBack;

import java.io.File;

public interface ParrotRecordContract {

    interface IParrotRecordView extends BaseView{
        void startSubmitVoice();

        void Refreshment();

        void updateSucceddName(String name);

        void resultFaild(String msg);

        void onResolutionUriSuccess(Uri uri, String type);

        void playFinish( int position, int total, String positionText, String totalText);

        void seekTo(int positionTotal, int position, String substring, String substring1);

        void succerssPermissionCamera();

        void onUpdataFileNameSuccess(File file);

        void uploadAudioSuccessful();
    }

    interface IParrotRecordModel{
        void uploadAudio(String userId, String token, String fileName, String filePath,String describe,OnHttpCallBack callBack);
    }

    interface IParrotRecordPresenter{

        void checkPermissions(BaseActivity baseActivity);

        void updateName(String name,BaseActivity activity);

        void toDispose(Uri data, Context context);

        void updateFileName(final String filePath, final String newName);

        void initMediaPlayer();

        void setDataSource(String path);

        void startPlay();

        void setIsPlayFinsh(boolean isViewDestroy);

        void pausePlay();

        void stopPlay();

        void onReStartPlay();

        void onStopTrackingTouch(SeekBar seekBar);

        void release();

        void onUploadAudio(String userId, String token, String fileName, String filePath,String describe);
    }
}
