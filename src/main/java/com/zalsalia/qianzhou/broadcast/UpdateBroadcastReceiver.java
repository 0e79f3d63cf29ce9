/*
 * Reacts to DownloadManager broadcasts by comparing the download id they carry with the id saved
 * under "downloadId". On a match it posts a MessageEvent with recode SETTINGS_UPGRADE_APK on the
 * default EventBus.
 */
package com.zalsalia.qianzhou.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsalia.qianzhou.utils.MessageEvent;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

public class UpdateBroadcastReceiver extends BroadcastReceiver {
    public UpdateBroadcastReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long downloadId = SharedPreferencesUtils.getLong("downloadId");
        // Broadcasts for any other download id are ignored.
        if (downloadId == id) {
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setRecode("SETTINGS_UPGRADE_APK");
            EventBus.getDefault().post(messageEvent);
        }
    }
}
