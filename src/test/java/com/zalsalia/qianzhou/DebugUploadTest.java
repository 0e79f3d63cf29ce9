/*
 * Writes two log files into the logcat directory, then opens the hub, which must start
 * DebugUploadService. The test builds that service by hand from the captured intent, because
 * Robolectric only records a started service. It then waits until both files are deleted and
 * checks that the stub server got exactly two add-log uploads whose file parts match the texts
 * written.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalsalia.qianzhou.server.StubServer.Req;
import com.zalsalia.qianzhou.service.DebugUploadService;
import com.zalsalia.qianzhou.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The service the hub starts sends the crash and debug logs to the server, then deletes them. */
public class DebugUploadTest extends AppTest {

    @Test
    public void theLogFilesAreUploadedAndDeleted() throws Exception {
        File crash = log("crash-20260101-120000-000.log", "java.lang.IllegalStateException: boom");
        File debug = log("debug.log", "I/qianzhou: hub shown");
        hub("13800000061");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DebugUploadService.class.getName(), started.getComponent().getClassName());
        ServiceController<DebugUploadService> service = Robolectric.buildService(DebugUploadService.class, started).create();

        assertTrue(waitFor(() -> !crash.exists() && !debug.exists()));
        List<Req> sent = server.received("/app/add-log");
        Set<String> logs = new HashSet<>();
        // Compared as a set, since the order of the two uploads is not fixed.
        for (Req r : sent) {
            logs.add(new String(r.file("file"), StandardCharsets.UTF_8));
        }
        assertEquals(2, sent.size());
        assertEquals(new HashSet<>(Arrays.asList("java.lang.IllegalStateException: boom", "I/qianzhou: hub shown")), logs);
        service.destroy();
    }

    private static File log(String name, String text) throws Exception {
        File file = new File(FileUtils.getPath_logcat(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
