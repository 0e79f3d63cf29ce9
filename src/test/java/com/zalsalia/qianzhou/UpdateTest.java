/*
 * Tests the hub's update dialog. One test follows the newer version through the download manager,
 * the completion broadcast and the install intent, comparing the bytes served with those handed to
 * the installer. The other test dismisses the offer, ignores it and checks that later checks stay
 * quiet. Robolectric shadows take the place of the download and package managers: the test writes
 * the file itself and sets what the package manager reports before it sends the broadcast. The
 * update dialog is recognised by its version-name view among the dialogs shown.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.zalsalia.qianzhou.activity.MainDisplayActivity;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The hub's update check: a version the user chose to ignore stays ignored. */
public class UpdateTest extends AppTest {

    @Test
    public void theNewerVersionIsDownloadedAndInstalled() throws Exception {
        // As on a device, the public folders are on the external storage (FileProvider's root).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Opens the hub for a fresh user, whose start triggers the update check.
        hub("13800000041");
        Dialog dialog = updateDialog();
        assertEquals("v1.8.5", ((TextView) dialog.findViewById(R.id.tv_versionName)).getText().toString());
        assertEquals("1. 优化成长记录\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming starts the download and stores its id in preferences under "downloadId".
        tap(dialog.findViewById(R.id.tv_confirm));

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = SharedPreferencesUtils.getLong("downloadId");
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(server.url() + "media/qianzhou.apk", request.getUri().toString());
        // The APK is saved in the public Download folder, under versionUpdate.
        assertTrue(request.getDestination().getPath().endsWith("/Download/versionUpdate/qianzhou.apk"));

        // The download manager's part: the file is fetched; the package manager reads it as an
        // APK signed as the app is.
        File apk = new File(request.getDestination().getPath());
        // Performs the download manager's work itself: it creates the folder and copies the served
        // APK to the destination.
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath());
        }
        byte[] served = Files.readAllBytes(apk.toPath());
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature("c0ffee")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        // The installed package is given the same signature array as the archive, so that the two
        // match, and installs are allowed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Announces completion for the same download id the app stored.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri shared = install.getData();
        // The installer gets a content URI from the app's FileProvider, not a file path.
        assertEquals("content com.zalsalia.qianzhou.fileprovider", shared.getScheme() + " " + shared.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(shared)) {
            byte[] installed = new byte[served.length];
            new DataInputStream(in).readFully(installed);
            assertArrayEquals(served, installed);
            // Reading exactly the served length and then -1 proves the shared file has neither
            // more nor fewer bytes than the server sent.
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void anIgnoredVersionIsNotOfferedAgain() {
        ActivityController<MainDisplayActivity> hub = hub("13800000042");
        Dialog first = updateDialog();
        // A plain cancel only dismisses; the next resume checks again and shows a new dialog.
        tap(first.findViewById(R.id.tv_cancel));
        hub.pause().resume();
        Dialog again = updateDialog();
        assertNotSame(first, again);
        // Ticking ignore before cancelling is what marks this version as ignored.
        tap(again.findViewById(R.id.line_ignore));
        tap(again.findViewById(R.id.tv_cancel));

        hub.pause().resume();
        // The third check is recorded and nothing is offered; SelectDeviceActivity's own check,
        // the fourth, respects the choice as well.
        checked(3);
        assertNull(shownUpdateDialog());
        Robolectric.buildActivity(SelectDeviceActivity.class).setup();
        checked(4);
        assertNull(shownUpdateDialog());
    }

    /** Waits until the app has asked the stand-in for the newest version n times. */
    private void checked(int n) {
        // Waits until exactly n checks have been recorded, then settles so that any dialog they
        // caused would already be shown.
        assertTrue(waitFor(() -> server.received("/api/upgrade").size() == n));
        settle();
    }

    private Dialog updateDialog() {
        assertTrue(waitFor(() -> shownUpdateDialog() != null));
        return shownUpdateDialog();
    }

    private static Dialog shownUpdateDialog() {
        // Dismissed dialogs stay in this list, so only dialogs still showing count, and only those
        // with a version-name view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_versionName) != null) {
                return dialog;
            }
        }
        return null;
    }
}
