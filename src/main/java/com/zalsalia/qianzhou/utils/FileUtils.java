/*
 * Gives the app's working folders, all below one root that is chosen once: the external files
 * folder, or the internal files folder when that is unavailable. getInstantiate sets the root and
 * then calls every folder getter, so all folders exist after start-up. A getter called before that
 * runs the same set-up through dir, using the application from MyApplication. Every getter goes
 * through dir, which makes the folder when needed, so callers can write straight into the returned
 * path.
 */
package com.zalsalia.qianzhou.utils;

import android.content.Context;
import android.os.Environment;

import com.zalsalia.qianzhou.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's folders, under its external files folder, plus file helpers. The size and delete
 * helpers come from FileUtil. Each folder getter makes the folder if it is missing and returns its
 * path ending in "/".
 */
public class FileUtils extends FileUtil {
    private static FileUtils instance;
    private static File root;

    private FileUtils(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available; the internal
        // files folder is used instead, so the getters still return a path.
        root = dir != null ? dir : context.getFilesDir();
    }

    /**
     * Call once at start-up; makes the app's folders.
     */
    public static synchronized FileUtils getInstantiate(Context context) {
        if (instance == null) {
            instance = new FileUtils(context.getApplicationContext());
        }
        // These run on every call, not only the first, so a folder deleted since the last call is
        // made again.
        getImage_cache_path();
        getImage_save_path();
        getRecord_voice_path();
        getTalk_voice_path();
        getPath_logcat();
        return instance;
    }

    private static String dir(String name) {
        // Lets a getter work before start-up. getInstantiate calls dir again, but root is set by
        // then, so the calls do not loop.
        if (root == null) {
            getInstantiate(MyApplication.getApplication());
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            // mkdirs also makes any missing parent folders.
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getImage_cache_path() {
        return dir("imageCache");
    }

    public static String getImage_save_path() {
        return dir("imageSave");
    }

    public static String getRecord_voice_path() {
        return dir("recordVoice");
    }

    public static String getTalk_voice_path() {
        return dir("talkVoice");
    }

    /**
     * Crash logs; DebugUploadService uploads and then deletes each file here.
     */
    public static String getPath_logcat() {
        return dir("logcat");
    }

    /**
     * Where DownloadManager saves the update (the public Downloads folder's "versionUpdate").
     */
    public static String getPath_local_apk() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/versionUpdate/";
    }

    public static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // Gives false for a folder or a missing path. Because isFile is checked first, delete is
        // never called on a folder.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return false;
        }
        // Success is judged by whether the folder is gone afterwards, not by anything DeleteFile
        // returns.
        DeleteFile(dir);
        return !dir.exists();
    }

    /**
     * Names of the files (not folders) in dirPath, sorted; empty when there are none.
     */
    public static List<String> getFilesList(String dirPath) {
        List<String> names = new ArrayList<>();
        // listFiles returns null when the path is not a folder or cannot be read; that case gives
        // an empty list.
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        return names;
    }
}
