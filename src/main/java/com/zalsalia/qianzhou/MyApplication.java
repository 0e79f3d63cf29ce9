/*
 * Application entry point that stores itself in a static field and wires up app-wide services in
 * onCreate. On API 28 and above it first tries to suppress the hidden-API warning dialog, then
 * initializes the network library, Bugly crash reporting, toasts, file utilities and the custom
 * crash handler. initBugly uses getProcessName to limit crash uploads to the main process. The
 * memory callbacks log, and onTrimMemory also shuts down the photo request helper.
 */
package com.zalsalia.qianzhou;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.utils.CrashHandler;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getApplication returns null before the application has been created.
     */
    public static MyApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        if (Build.VERSION.SDK_INT >= 28) {
            closeAndroidPDialog();
        }
        NetLibApplication.getInstance().init(this);
        initBugly();
        ToastUtils.initToast();
        FileUtils.getInstantiate(this);
        CrashHandler.getInstance().init(this);  //设置自定义异常报告
    }

    /**
     * 初始化腾讯BugLy
     */
    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads only when this process is named after the package, that is, the main process; if
        // the name cannot be read, uploading stays on.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static MyApplication getApplication() {
        return application;
    }

    /**
     * 关闭 Android 9.0 以上的隐藏 API 警告弹窗
     */
    private void closeAndroidPDialog() {
        // Each reflective step has its own try block, so failing to reach PackageParser does not
        // skip the ActivityThread step.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marking the current ActivityThread's flag as already shown is what keeps the warning
            // dialog from appearing.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取指定进程的进程名，失败时返回 null
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            // cmdline ends the name with NUL characters; trim strips characters up to space,
            // including NUL, so "com.app\0" becomes "com.app" and can equal the package name.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when reading failed; initBugly treats null as permission to upload.
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        LogUtils.log("onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtils.log("onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.log("onTrimMemory");
        // Runs at every trim level, not only critical ones, calling the request helper's
        // onDestroy.
        PhotoRequestUtils.getInstance().onDestroy();    //低内存时，停止请求
    }
}
