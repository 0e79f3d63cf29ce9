/*
 * These tests check the scan tile against the stub server's /share-play endpoint. Each scan taps
 * the scan button, presents a code to the camera and waits until the server has counted that many
 * requests. A card code shows a picture and plays the server's tone through MP3Manager's shared
 * player. A video code loads the MyJzvdStd player with the clip and its title. Other checks cover
 * the language switch changing the lang sent with the next card, an unknown card being reported,
 * and scanning after the screen pauses and resumes.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zalsalia.qianzhou.activity.ScanCodeActivity;
import com.zalsalia.qianzhou.manager.MP3Manager;
import com.zalsalia.qianzhou.server.StubServer.Req;
import com.zalsalia.qianzhou.views.MyJzvdStd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** The hub's scan tile: card codes show and sound in the chosen language, video codes play. */
public class ScanCodeTest extends AppTest {

    @Test
    public void cardAndVideoCodesPlayWhatTheServerHolds() throws Exception {
        DataSource sound = DataSource.toDataSource(server.url() + "media/tone.mp3");
        // Registering the tone's media info, 1000 ms long with no preparation delay, lets the
        // shadow media player accept that source.
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ScanCodeActivity scan = scanScreen("13800000021");
        scanned(scan, "http://qr.example/share?k=1", 1);
        ImageView picture = scan.findViewById(R.id.card_img);
        // The loaded picture is detected by its width differing from the placeholder's, since both
        // are drawables in the same ImageView.
        int placeholder = scan.getResources().getDrawable(R.drawable.photo_folder_icon).getIntrinsicWidth();
        assertTrue(waitFor(() -> {
            Drawable shown = picture.getDrawable();
            return shown != null && shown.getIntrinsicWidth() != placeholder;
        }));
        assertTrue(waitFor(() -> sound.equals(shadowOf(MP3Manager.mediaPlayer).getDataSource())));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.card_layout).getVisibility());

        tap(scan.findViewById(R.id.card_lang_switch));
        scanned(scan, "http://qr.example/share?k=3", 2);
        List<Req> asked = server.received("/share-play");
        // The code's k=1 is sent as key k and qr_code 1, with lang 0 before the switch and 1 after
        // it.
        assertEquals("k 1 0", asked.get(0).param("key") + " " + asked.get(0).param("qr_code") + " " + asked.get(0).param("lang"));
        assertEquals("k 3 1", asked.get(1).param("key") + " " + asked.get(1).param("qr_code") + " " + asked.get(1).param("lang"));

        scanned(scan, "http://qr.example/share?v=10001", 3);
        MyJzvdStd player = scan.findViewById(R.id.jz_video);
        // jzDataSource stays null until the server's answer for the video code has been applied.
        assertTrue(waitFor(() -> player.jzDataSource != null));
        assertEquals(server.url() + "media/clip.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals("认识水果", player.jzDataSource.title);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.video_layout).getVisibility());
    }

    @Test
    public void aCardTheServerDoesNotKnowIsReported() throws Exception {
        ScanCodeActivity scan = scanScreen("13800000022");
        scanned(scan, "http://qr.example/share?k=99", 1);
        assertTrue(waitFor(() -> "未找到该卡片".equals(toast())));
    }

    @Test
    public void aCardIsScannedAfterTheAppComesBackFromTheBackground() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "media/tone.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(hub("13800000023").get().findViewById(R.id.ivScan));
        // The scan screen is built from the intent the hub started, so it receives the same extras
        // as in the app.
        ActivityController<ScanCodeActivity> screen = Robolectric.buildActivity(ScanCodeActivity.class, nextStarted()).setup();
        ScanCodeActivity scan = screen.get();
        tap(scan.findViewById(R.id.scan_code_play));
        // Pausing and resuming before the scan checks that scanning still reaches the server after
        // the app returns from the background.
        screen.pause().resume();
        settle();
        scanCode(scan, "http://qr.example/share?k=1");
        assertTrue(waitFor(() -> server.received("/share-play").size() == 1));
        assertEquals("k 1", server.received("/share-play").get(0).param("key") + " " + server.received("/share-play").get(0).param("qr_code"));
        assertTrue(waitFor(() -> scan.findViewById(R.id.card_layout).getVisibility() == View.VISIBLE));
    }

    /**
     * Each call uses its own phone number for the hub, so tests do not share one account's state.
     */
    private ScanCodeActivity scanScreen(String phone) {
        tap(hub(phone).get().findViewById(R.id.ivScan));
        return follow(ScanCodeActivity.class);
    }

    /** The scan button, then a code before the camera, until the screen has asked the server. */
    private void scanned(ScanCodeActivity scan, String code, int asked) throws Exception {
        tap(scan.findViewById(R.id.scan_code_play));
        scanCode(scan, code);
        assertTrue(waitFor(() -> server.received("/share-play").size() == asked));
    }
}
