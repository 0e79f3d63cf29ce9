/*
 * Static helpers for file paths and sizes: name and extension parsing by the last '.' or '/',
 * external-storage root lookup, recursive deletion and size measurement. The three public size
 * methods share one path. A directory is summed recursively by getFileSizes, a plain file is
 * measured by the private getFileSize(File), and formatFileSize turns the byte count into a B, KB,
 * MB or GB string. A failure while measuring is logged and counted as 0.
 */
package com.zalsalia.qianzhou.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileUtil {

    public static final int SIZETYPE_B = 1;//文件大小单位：B
    public static final int SIZETYPE_KB = 2;//文件大小单位：KB
    public static final int SIZETYPE_MB = 3;//文件大小单位：MB
    public static final int SIZETYPE_GB = 4;//文件大小单位：GB
    private static final String TAG = "FileUtil";

    // 获取SD卡的路径
    public static String getSDPath() {
        // Returns null when external storage is not mounted, so callers must handle a missing
        // path.
        File sdDir = null;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir == null ? null : sdDir.getAbsolutePath();
    }

    // 判断是否存在扩展名
    public static boolean hasExtentsion(String filename) {
        // A dot counts only if something follows it: a.txt and .bashrc give true, while a. and a
        // name with no dot give false.
        int dotPos = filename.lastIndexOf('.');
        if (0 <= dotPos && dotPos < filename.length() - 1) {
            return true;
        }
        return false;
    }

    // 得到文件的扩展名(如:mp3,sdp)
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // Follows the same rule as hasExtentsion: a.tar.gz yields gz, while null, empty, a
            // trailing dot or no dot yield an empty string.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }

    // 从路径中得到文件名(如:/a/index.mp3 -> index.mp3)
    public static String getFileNameFromPath(String path) {
        if ((path != null) && (path.length() > 0)) {
            int slash = path.lastIndexOf('/');
            // /a/index.mp3 yields index.mp3; a path that ends in '/' or contains no slash comes
            // back unchanged.
            if ((slash > -1) && (slash < (path.length() - 1))) {
                return path.substring(slash + 1);
            }
        }
        return path;
    }

    // 得到文件名字(如:index.mp3 -> index)
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // dot < length always holds for a found dot, so only a missing dot keeps the name
            // whole: index.mp3 gives index, a. gives a and README stays README.
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    // 获取SD卡的路径（以/结尾）
    public static String getSDCardPath() {
        // Unlike getSDPath, this does not check the mount state, and it always appends a trailing
        // slash.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        return path;
    }

    /**
     * Works depth-first: children are removed before their directory, because File.delete cannot
     * remove a non-empty directory. A path that is neither a file nor a directory is left alone.
     */
    public static void DeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles gives null if the directory cannot be listed, or an empty array if it has
            // no entries; either way, the directory itself is deleted directly.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {

                DeleteFile(childFile);
            }
            file.delete();
        }
    }

    public static String extractFileNameFromURL(String url) {
        // Takes everything after the last '/', or the whole string if there is none; for example,
        // …/a.apk?v=2 gives a.apk?v=2.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 取得文件夹大小或文件大小
     * param filePath
     * return
     */
    public static String getFileOrFilesSize(String path) {

        // The result is formatted with formatFileSize; getAutoFileOrFilesSize follows identical
        // steps.
        File file = new File(path);

        long blockSize = 0;

        // Any exception from measuring, including a null listFiles result inside getFileSizes,
        // leaves blockSize at 0.
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);

            } else {
                blockSize = getFileSize(file);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");

        }

        return formatFileSize(blockSize);

    }

    /**
     * 取得文件夹大小或文件大小
     * param filePath
     * return
     */
    public static long getFileSize(String path) {

        // Measures the same way as getFileOrFilesSize but returns the raw byte count, which is 0
        // on failure.
        File file = new File(path);

        long blockSize = 0;

        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);

            } else {
                blockSize = getFileSize(file);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");

        }

        return blockSize;

    }

    /**
     * 取得文件夹大小或文件大小
     * param filePath
     * return
     */
    public static String getAutoFileOrFilesSize(String path) {

        // Identical steps and result to getFileOrFilesSize.
        File file = new File(path);

        long blockSize = 0;

        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);

            } else {
                blockSize = getFileSize(file);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");

        }

        return formatFileSize(blockSize);

    }

    /**
     * 取得文件大小，文件不存在时创建空文件
     * param f
     * return
     * throws Exception
     */

    private static long getFileSize(File file) throws Exception {

        long size = 0;

        // The size is the FileInputStream.available() count on a freshly opened stream; the stream
        // is closed in finally even if available throws.
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // The missing file is reported as 0 bytes.
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");

        }

        return size;

    }

    /**
     * 取得文件夹大小
     * param f
     * return
     * throws Exception
     */

    private static long getFileSizes(File f) throws Exception {

        long size = 0;

        // Counts regular files at every depth. If f cannot be listed, flist is null, and the loop
        // throws to the caller's catch.
        File flist[] = f.listFiles();

        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;

    }

    /**
     * Uses the same thresholds and #.00 pattern as formatFileSize, dividing by casts instead of
     * double literals, so both give identical strings.
     */
    private static String FormetFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";

        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    private static String formatFileSize(long sizeByte) {

        String FileSize = "";

        DecimalFormat dfFileSize = new DecimalFormat("#.00");

        // Thresholds are powers of 1024, and #.00 always shows two decimals: 512 gives 512.00B,
        // 1536 gives 1.50KB and 3145728 gives 3.00MB. Exactly 0 is special-cased to 0B.
        if (sizeByte == 0) {

            FileSize = "0B";

        } else if (sizeByte < 1024) {

            FileSize = dfFileSize.format((double) sizeByte) + "B";

        } else if (sizeByte < 1048576) {

            FileSize = dfFileSize.format(sizeByte / 1024.) + "KB";

        } else if (sizeByte < 1073741824) {

            FileSize = dfFileSize.format(sizeByte / 1048576.) + "MB";

        } else {

            FileSize = dfFileSize.format(sizeByte / 1073741824.) + "GB";

        }

        return FileSize;
    }


}
