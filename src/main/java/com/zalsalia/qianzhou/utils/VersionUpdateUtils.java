/*
 * Downloads an update APK through the system DownloadManager and later installs it. startUpdate
 * queues the download and records the expected file path and the download id in SharedPreferences.
 * autoInstall reads that path back, checks that the file exists and that its signing certificates
 * match those of the installed app, then opens the package installer. The two calls depend on this
 * order: autoInstall returns without doing anything until startUpdate has stored a path.
 */
package com.zalsalia.qianzhou.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class VersionUpdateUtils {
    public static void startUpdate(Activity activity, String apkUrl) {
        ToastUtils.showToast("开始下载");
        // The file name is everything after the last slash, so "a/b/q.apk" gives "q.apk". A URL
        // without a slash gives the whole string, because lastIndexOf returns -1.
        String apkName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
        LogUtils.log("开始下载最新安装包名称:" + apkName);

        String outDir = FileUtils.getPath_local_apk();
        LogUtils.log("开始下载最新安装包地址:" + outDir);

        FileUtils.DeleteFile(new File(outDir));
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "versionUpdate/" + apkName);
        // The path is built by plain concatenation, so outDir must end with a separator for the
        // result to name a file inside it.
        SharedPreferencesUtils.putString("downloadFilePath", outDir + apkName);

        request.setTitle("qianzhou.apk");
        request.allowScanningByMediaScanner();
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // enqueue returns at once while the system service runs the download. The returned id is
        // kept under the "downloadId" key.
        long downloadId = downloadManager.enqueue(request);
        SharedPreferencesUtils.putLong("downloadId", downloadId);
    }


    /**
     * Returns silently when no path is stored, when the file is missing, or when the signatures
     * differ.
     */
    public static void autoInstall(Context context) {
        LogUtils.log("autoInstall:");
        String filePath = SharedPreferencesUtils.getString("downloadFilePath");

        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File apkFile = new File(filePath);
        if (!apkFile.exists()) {
            return;
        }
        if (!hasSameSigner(context, apkFile.getAbsolutePath())) {
            LogUtils.log("autoInstall: 安装包签名不一致");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.zalsalia.qianzhou.fileprovider", apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }

    }

    /**
     * Returns true only when both the archive and the installed package have at least one
     * signature and the two sets are equal. A file that cannot be parsed, or a failed lookup of
     * the own package, gives false.
     */
    private static boolean hasSameSigner(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores the order of the certificates, and Signature equality
            // compares the encoded certificate bytes.
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
