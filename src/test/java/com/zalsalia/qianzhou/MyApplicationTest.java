/*
 * Robolectric tests for start-up and the message hub. The first test checks what the application's
 * onCreate left behind: the shared instance references, the default crash handler and two folders
 * on disk. The second registers an annotated handler object and a plain observer on the
 * MyObservable singleton, posts one message, and removes both again before checking what each one
 * received.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalsalia.qianzhou.observers.MyObservable;
import com.zalsalia.qianzhou.observers.MyObserver;
import com.zalsalia.qianzhou.observers.MyObseverAnnotation;
import com.zalsalia.qianzhou.utils.CrashHandler;
import com.zalsalia.qianzhou.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Start-up: the manifest's application class sets up folders, crash handler and network layer; the message hub. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreatePreparesTheApp() {
        // Robolectric creates the application class named in the manifest and runs its onCreate
        // before the test body.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getApplication());
        assertSame(app, NetLibApplication.getInstance().getAppContext());
        // onCreate must have replaced the JVM's default uncaught-exception handler with the
        // CrashHandler singleton.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        File logs = new File(FileUtils.getPath_logcat());
        assertTrue(logs.isDirectory());
        assertTrue(new File(FileUtils.getImage_save_path()).isDirectory());
    }

    /** A registered object's annotated handler, as the screens and BLE helpers register them. */
    public static class UpdateHandler {
        /**
         * Records every payload delivered to onUpdate, in order of arrival.
         */
        final List<Object> got = new ArrayList<>();

        @MyObseverAnnotation(dowhat = MyObseverAnnotation.DoWhat.UpdateData)
        public void onUpdate(Object data) {
            got.add(data);
        }
    }

    @Test
    public void postAllMesWithoutATagReachesAnnotatedHandlersAndObservers() throws Exception {
        UpdateHandler handler = new UpdateHandler();
        List<Object> notified = new ArrayList<>();
        // MyObserver takes a method reference, so each notification adds its argument to the list.
        MyObserver observer = notified::add;
        MyObservable.getInstance().register(handler);
        MyObservable.getInstance().addObserver(observer);
        // MyObservable is a process-wide singleton, so the finally block unregisters both
        // listeners even when posting fails, and no later test sees them.
        try {
            MyObservable.getInstance().postAllMes("data");
        } finally {
            MyObservable.getInstance().unRegister(handler);
            MyObservable.getInstance().removeObserver(observer);
        }
        // Posting once without a tag delivers exactly one "data" to the annotated method and one
        // notification to the observer.
        assertEquals("[data]", handler.got.toString());
        assertEquals(1, notified.size());
    }
}
