/*
 * Checks MyApplication's start-up as Robolectric runs it from the manifest. Both the static
 * accessor and the network layer's context must return this same instance. CrashHandler must be
 * the default uncaught-exception handler, and the log and image folders must exist as directories.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalsalia.qianzhou.utils.CrashHandler;
import com.zalsalia.qianzhou.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Start-up: the manifest's application class sets up folders, crash handler and network layer. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreatePreparesTheApp() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getApplication());
        assertSame(app, NetLibApplication.getInstance().getAppContext());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        File logs = new File(FileUtils.getPath_logcat());
        assertTrue(logs.isDirectory());
        assertTrue(new File(FileUtils.getImage_save_path()).isDirectory());
    }
}
