/*
 * Matches a DownloadManager completion broadcast against the download id stored under downloadId.
 * On a match it posts an UpdateEvent with empty text to the default EventBus.
 */
package com.zalsalia.qianzhou.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsalia.qianzhou.event.UpdateEvent;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载完成监听
 */
public class UpdateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //Intent 中包含 extra_download_id
        long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        //检查该id是否和之前保存的id一致
        if (SharedPreferencesUtils.getLong("downloadId") == completeDownLoadId) {
            // A broadcast without the extra yields -1, so it posts only if -1 was the stored id.
            EventBus.getDefault().post(new UpdateEvent(""));
        }
    }
}
