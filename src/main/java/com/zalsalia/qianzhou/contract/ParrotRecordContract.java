/*
 * Declares the roles for recording, naming, playing back and uploading an audio file. The
 * presenter covers permissions, resolving a content Uri, a media player lifecycle and seek
 * handling. Only the upload reaches the model, whose five string arguments follow onUploadAudio's
 * order before the OnHttpCallBack. The view learns about the upload through startSubmitVoice,
 * uploadAudioSuccessful and resultFailed.
 */
package com.zalsalia.qianzhou.contract;

import android.content.Context;
import android.net.Uri;
import android.widget.SeekBar;

import com.zalsalia.qianzhou.base.BaseView;
import com.zalsalia.qianzhou.http.OnHttpCallBack;

import java.io.File;

public interface ParrotRecordContract {
    interface IParrotRecordView extends BaseView {

        void Refreshment();

        void onUpdateFileNameSuccess(File name);

        void successPermissionCamera();

        void onResolutionUriSuccess(Uri data, String uri);

        void seekTo(int percent, int currentPosition, String currentTimeString, String duration);

        void playFinish(int currentPosition, int duration, String time, String duration1);
        void updateSuccessName(String name);

        void startSubmitVoice();

        void uploadAudioSuccessful();

        void resultFailed(String failure);

    }

    /**
     * Extends no interface, unlike most presenters in these contracts, so it inherits nothing from
     * BaseParentPresenter.
     */
    interface IParrotRecordPresenter {

        void checkPermissions();

        void toDispose(final Uri uri, final Context context);

        void initMediaPlayer();

        void setIsPlayFinish(boolean isPlayFinish);

        void setDataSource(String parseResult);

        void onReStartPlay();

        void startPlay();

        void pausePlay();

        void stopPlay();

        void release();

        void updateName(String name);

        void updateFileName(String s, String s1);

        void onStopTrackingTouch(SeekBar seekBar);

        void onUploadAudio(String id, String token, String name, String tag,String path);
    }

    interface IParrotRecordModel {
        /**
         * Takes the same id, token, name, tag and path as the presenter's onUploadAudio, in the
         * same order.
         */
        void uploadAudio(String id, String token, String name, String tag,String path, OnHttpCallBack onHttpCallBack);
    }
}
