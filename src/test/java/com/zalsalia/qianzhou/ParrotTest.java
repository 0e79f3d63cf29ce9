/*
 * End-to-end Robolectric tests of the parrot screens. open signs in and taps the chooser's parrot
 * tile, and connect then adds two simulated BLE speakers and answers the first one's PID request.
 * The other helpers build on the parrot activity that open stores: openHistory goes through the
 * record page to the history list, scan feeds a code into the scan fragment, and recordClip and
 * record work the recorder popups. The tests check the frames each speaker receives and the
 * requests the stub server records, and they read lists, toasts and drawables from the screens.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.qianzhou.activity.ParrotActivity;
import com.zalsalia.qianzhou.bean.HistoryVoiceBean;
import com.zalsalia.qianzhou.fragment.parrot.ParrotHistoricalListFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotRecordFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotScanFragment;
import com.zalsalia.qianzhou.fragment.parrot.ParrotVoiceFragment;
import com.zalsalia.qianzhou.server.StubServer;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.utils.StringToHex;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The current parrot screens (activity.ParrotActivity and its fragments), opened as the older
 * device page's parrot tile opens them, with a stored login and a speaker played over BLE.
 */
public class ParrotTest extends AppTest {
    /**
     * Set by open and used by every test and helper to find views, so open, usually through
     * connect, has to run first.
     */
    private ParrotActivity parrot;

    /** The current parrot screens, as the older device page's parrot tile opens them after its BLE set-up. */
    private void open() {
        login("13800000001", "secret12");
        // The chooser is built through its full lifecycle before the parrot tile is clicked.
        // follow then takes the parrot activity the tile started.
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class).setup().get();
        select.findViewById(R.id.ivYW).performClick();
        parrot = follow(ParrotActivity.class);
    }

    /** Two speakers found; the first is connected and asked for its PID, which it answers. */
    private Speaker connect() {
        open();
        Speaker[] found = speakers("00:11:22:33:44:01", "00:11:22:33:44:02");
        // Three seconds of main-looper time let the scan find both speakers and connect to the
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("ff2001", found[0].written.get(0));
        // The answer carries the PID QZ00001A as hex. Uploads later send that PID as their pid
        // parameter.
        found[0].answer("ff20" + StringToHex.encode("QZ00001A") + "00");
        // The second speaker never gets a GATT, so only one speaker is connected.
        assertEquals(0, shadowOf(found[1].device).getBluetoothGatts().size());
        return found[0];
    }

    @Test
    public void speakerConnectsAndShowsItsNumber() {
        connect();
        assertEquals("已连接机灵鹦鹉(#026)", ((TextView) parrot.findViewById(R.id.parrot_main_msg)).getText().toString());
    }

    @Test
    public void withoutASpeakerTheScanGoesOnAndTheSpeakersJobsAreRefused() {
        open();
        // With no speaker in reach, after 7 seconds the location dialog is showing and the screen
        // still says it is searching.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(location.isShowing() && location.findViewById(R.id.tvLocation) != null);
        assertEquals("正在搜索设备…", ((TextView) parrot.findViewById(R.id.parrot_main_msg)).getText().toString());
        // Each speaker job is refused with its own toast: Wi-Fi, power-on voice and the record
        // page's scan.
        tap(parrot.findViewById(R.id.parrot_main_wifi));
        assertEquals("未链接设备", toast());
        tap(parrot.findViewById(R.id.parrot_main_boot_voice));
        assertEquals("未发现链接的设备", toast());
        tap(parrot.findViewById(R.id.parrot_main_record));
        tap(parrot.findViewById(R.id.record_scan));
        assertEquals("未连接机灵鹦鹉，请先连接设备", toast());
    }

    @Test
    public void wifiSetUpSendsNameAndPasswordAndShowsTheSpeakersAnswer() {
        Speaker speaker = connect();
        tap(parrot.findViewById(R.id.parrot_main_wifi));
        EditText name = parrot.findViewById(R.id.parrot_wifi_edit_name);
        EditText password = parrot.findViewById(R.id.parrot_wifi_edit_pwd);
        View send = parrot.findViewById(R.id.parrot_wifi_connect);
        // An empty Wi-Fi name is refused with a toast before anything is written.
        name.setText("");
        tap(send);
        assertEquals("请输入WIFI名称", toast());

        name.setText("Family-Network-Upstairs-5G");
        password.setText("secret-pass-1234");
        // Cleared so that indices into written count from this attempt only.
        speaker.written.clear();
        tap(send);
        // The speaker's answers are fed in this order. The written list then holds the app's own
        // frames, from ff0101 up to ff0501 in sixth place.
        for (String answer : new String[]{"ff0100", "ff0200", "ff0301", "ff0302", "ff0401", "ff0600"}) {
            speaker.answer(answer);
        }
        // In ff02011a1002, 1a is 26, the length of the Wi-Fi name, and 10 is 16, the length of the
        // password.
        assertEquals(Arrays.asList("ff0101", "ff02011a1002"), speaker.written.subList(0, 2));
        assertEquals("Family-Network-Upstairs-5G", speaker.carried("ff03"));
        assertEquals("secret-pass-1234", speaker.carried("ff04"));
        assertEquals(6, speaker.written.size());
        assertEquals("ff0501", speaker.written.get(5));
        assertEquals("配网成功", toast());
        // An ff0602 answer gives the wrong-password toast, where ff0600 earlier gave the success
        // toast.
        speaker.answer("ff0602");
        assertEquals("密码错误", toast());

        ((CheckBox) parrot.findViewById(R.id.parrot_wifi_hasPwd)).setChecked(true);
        password.setText("");
        speaker.written.clear();
        tap(send);
        for (String answer : new String[]{"ff0100", "ff0200", "ff0301", "ff0302"}) {
            speaker.answer(answer);
        }
        // With the box checked and the password empty, the byte after ff02 is 00 instead of 01 and
        // the password length is 00.
        assertEquals("ff02001a0002", speaker.written.get(1));
        assertEquals("Family-Network-Upstairs-5G", speaker.carried("ff03"));
        // No ff04 answers were fed, so there are five frames with ff0501 at index 4, instead of
        // six.
        assertEquals(5, speaker.written.size());
        assertEquals("ff0501", speaker.written.get(4));
    }

    @Test
    public void voicesRecordedInThePopupAreUploadedUnderTheScannedId() throws Exception {
        connect();
        microphone();
        // Every clip reports 5000 ms, which is why the upload's duration is 00:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        tap(parrot.findViewById(R.id.parrot_main_record));
        EditText id = parrot.findViewById(R.id.record_ed);
        tap(parrot.findViewById(R.id.parrot_add_File));
        // The add-file menu is refused until an ID has been entered.
        assertEquals("请先输入ID", toast());
        // A code of the form x=41201 puts 41201 into the ID field. A code without x=, such as
        // 41300 further down, leaves the field unchanged.
        scan("x=41201");
        assertEquals("41201", id.getText().toString());

        recordClip();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.ed)).setText("Hello");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // 411085 is refused with the range message, while 41201 goes through.
        id.setText("411085");
        tap(parrot.findViewById(R.id.bt_upload_audio));
        assertEquals("ID不在有效范围内", ((TextView) parrot.findViewById(R.id.id_error_msg)).getText().toString());
        id.setText("41201");
        tap(parrot.findViewById(R.id.bt_upload_audio));
        // Each successful upload raises the ID by one: 41201, then 41202, then 41203.
        assertTrue(waitFor(() -> "41202".equals(id.getText().toString())));

        recordClip();
        // Saved without typing a name, so the label starts with record_.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(parrot.findViewById(R.id.bt_upload_audio));
        assertTrue(waitFor(() -> "41203".equals(id.getText().toString())));

        List<StubServer.Req> uploads = server.received("/yw/app/up-audio");
        assertEquals(2, uploads.size());
        // The first upload carries the ID, the typed label, the 00:05 duration and the speaker's
        // PID. Its file bytes must equal the clip saved on disk.
        assertEquals(Arrays.asList("41201", "Hello", "00:05", "QZ00001A"), Arrays.asList(uploads.get(0).param("oid"),
                uploads.get(0).param("label_name"), uploads.get(0).param("duration"), uploads.get(0).param("pid")));
        assertArrayEquals(clip("Hello"), uploads.get(0).file("file"));
        String label = uploads.get(1).param("label_name");
        assertEquals("41202", uploads.get(1).param("oid"));
        assertTrue(label, label.startsWith("record_"));
        assertArrayEquals(clip(label), uploads.get(1).file("file"));
    }

    @Test
    public void historyListsTheServersRowsDeletesOneAndPlaysOne() throws Exception {
        connect();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, so the last entry is the player that
        // the play tap set up.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The value returned for Apple must be the data source given to the player.
        String apple = uploadVoice("QZ00001A", "41201", "Apple");
        uploadVoice("QZ00001A", "41202", "Bear");
        RecyclerView rows = openHistory();
        // Newest first: Bear, uploaded second, is in row 0.
        assertEquals("Bear(41202)|", texts(rows.getChildAt(0).findViewById(R.id.tv_voice_name)));
        assertEquals("Apple(41201)|", texts(rows.getChildAt(1).findViewById(R.id.tv_voice_name)));

        tap(rows.getChildAt(1).findViewById(R.id.tv_voice_play));
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(apple), playing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());

        // Row 0, Bear, is checked and deleted. The edit request carries id 2, and only Apple is
        // left.
        tap(rows.getChildAt(0).findViewById(R.id.check_layout));
        tap(parrot.findViewById(R.id.historical_foot_del_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitFor(() -> rows.getChildCount() == 1));
        assertEquals("2", server.received("/yw/user/prv-labels-edit").get(0).param("id"));
        assertEquals("Apple(41201)|", texts(rows.getChildAt(0).findViewById(R.id.tv_voice_name)));
    }

    @Test
    public void historyShownAgainListsEachRowOnce() throws Exception {
        connect();
        uploadVoice("QZ00001A", "41201", "Apple");
        uploadVoice("QZ00001A", "41202", "Bear");
        openHistory();
        // Going back and opening the history again must not add the rows a second time: 2 items,
        // not 4.
        tap(parrot.findViewById(R.id.historical_back));
        RecyclerView rows = openHistory();
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void scanReturnsToTheRecordPageWithTheCodesId() throws Exception {
        connect();
        tap(parrot.findViewById(R.id.parrot_main_record));
        EditText id = parrot.findViewById(R.id.record_ed);
        id.setText("41201");
        // The ID field already holds 41201, so a code without x= has to leave it unchanged.
        scan("41300");
        assertTrue(ParrotRecordFragment.getInstantiate().isVisible());
        assertEquals("41201", id.getText().toString());
        scan("x=41300");
        assertTrue(ParrotRecordFragment.getInstantiate().isVisible());
        assertEquals("41300", id.getText().toString());
        // Leaving the scan page with its back button returns to the record page with the ID kept.
        tap(parrot.findViewById(R.id.record_scan));
        tap(parrot.findViewById(R.id.scan_back));
        assertTrue(ParrotRecordFragment.getInstantiate().isVisible());
        assertEquals("41300", id.getText().toString());
    }

    @Test
    public void powerOnVoiceChosenIsTheServersCurrentOne() {
        connect();
        tap(parrot.findViewById(R.id.parrot_main_boot_voice));
        RecyclerView cards = ParrotVoiceFragment.getInstantiate().getView().findViewById(R.id.recyclerView);
        // At first the xingxing_2 star marks card 0. After card 2 is saved, its id 3 goes to the
        // server.
        assertTrue(waitFor(() -> cards.getChildCount() == 3));
        assertEquals(R.drawable.xingxing_2, star(cards, 0));
        assertEquals(R.drawable.xingxing_1, star(cards, 2));
        tap(cards.getChildAt(2).findViewById(R.id.rootView));
        tap(parrot.findViewById(R.id.parrot_voice_save));
        assertTrue(waitFor(() -> "成功！".equals(toast())));
        assertEquals("3", server.received("/set_power_sound").get(0).param("id"));

        tap(parrot.findViewById(R.id.parrot_voice_back));
        tap(parrot.findViewById(R.id.parrot_main_boot_voice));
        // Opening the page again makes a second power_sounds request. After that, the stars have
        // swapped to card 2.
        assertTrue(waitFor(() -> server.received("/power_sounds").size() == 2));
        settle();
        assertEquals(R.drawable.xingxing_1, star(cards, 0));
        assertEquals(R.drawable.xingxing_2, star(cards, 2));
    }

    @Test
    public void whisperTalkIsRecordedIntoItsFolderAndItsSaveIsNotOpenYet() throws Exception {
        connect();
        microphone();
        tap(parrot.findViewById(R.id.parrot_main_whisper));
        tap(parrot.findViewById(R.id.whisper_talk));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // performClick returns false when no click listener ran, so audition and save do nothing
        // before anything is recorded.
        assertFalse(popup.findViewById(R.id.lineAudition).performClick());
        assertFalse(popup.findViewById(R.id.lineSave).performClick());
        record(R.id.lineRecord, R.id.lineSave);
        // Saving a whisper recording shows the notice 该功能正在开发中 in the popup instead of sending it.
        assertTrue(waitFor(() -> texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains("该功能正在开发中")));
        File[] talks = new File(FileUtils.getTalk_voice_path()).listFiles();
        assertEquals(1, talks.length);
        // The name is record_ followed by eight digits and _HH_mm_ss with .mp3. The file must be
        // over 1000 bytes.
        assertTrue(talks[0].getName(), talks[0].getName().matches("record_\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.mp3"));
        assertTrue(talks[0].length() > 1000);
    }

    @Test
    public void whisperTalkClosedWhileRecordingSetsUpNoPlayer() throws Exception {
        connect();
        microphone();
        tap(parrot.findViewById(R.id.parrot_main_whisper));
        tap(parrot.findViewById(R.id.whisper_talk));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(R.id.lineRecord));
        hear(300);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set only after recording has started, so only players created by closing
        // the popup are counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap(popup.findViewById(R.id.butClose));
        // waitFor returns false when its condition never holds, so no player may appear after the
        // popup is closed.
        assertFalse(waitFor(() -> !players.isEmpty()));
    }

    @Test
    public void historyScrolledToItsEndAddsTheNextPageOnce() throws Exception {
        connect();
        // 22 uploads make two pages: 20 rows first, and the remaining 2 after scrolling to the
        // last row.
        for (int i = 1; i <= 22; i++) {
            uploadVoice("QZ00001A", Integer.toString(41200 + i), "Voice" + i);
        }
        RecyclerView rows = openHistory();
        assertEquals(20, rows.getAdapter().getItemCount());
        rows.scrollToPosition(19);
        // Scrolling to row 19 must make exactly one more page request, bringing the list to 22
        // items, not more.
        assertTrue(waitFor(() -> server.received("/yw/user/prv-labels").size() == 2));
        settle();
        assertEquals(22, rows.getAdapter().getItemCount());
    }

    @Test
    public void historySelectAllChecksEveryRowAndAPageThatComesBackEmptyEndsLoadingMore() throws Exception {
        connect();
        for (int i = 1; i <= 22; i++) {
            uploadVoice("QZ00001A", Integer.toString(41200 + i), "Voice" + i);
        }
        RecyclerView rows = openHistory();
        tap(parrot.findViewById(R.id.historical_foot_select_all_layout));
        ImageView check = rows.getChildAt(1).findViewById(R.id.iv_check);
        // Select all switches every row's check drawable to photo_select_g, and a second tap
        // switches it back to photo_select_v.
        assertEquals(R.drawable.photo_select_g, shadowOf(check.getBackground()).getCreatedFromResId());
        tap(parrot.findViewById(R.id.historical_foot_select_all_layout));
        assertEquals(R.drawable.photo_select_v, shadowOf(check.getBackground()).getCreatedFromResId());

        // Two rows deleted leave 20 on the server, so the second page comes back empty.
        tap(rows.getChildAt(0).findViewById(R.id.check_layout));
        tap(rows.getChildAt(1).findViewById(R.id.check_layout));
        tap(parrot.findViewById(R.id.historical_foot_del_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // 20 rows minus the 2 deleted leaves 18.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 18));
        int asked = server.received("/yw/user/prv-labels").size();
        rows.scrollToPosition(17);
        // Scrolling to the end asks for the next page once. Because that page came back empty,
        // select all afterwards makes no further request.
        assertTrue(waitFor(() -> server.received("/yw/user/prv-labels").size() == asked + 1));
        settle();
        tap(parrot.findViewById(R.id.historical_foot_select_all_layout));
        settle();
        assertEquals(asked + 1, server.received("/yw/user/prv-labels").size());
    }

    @Test
    public void historyWithTheServerUnreachableAddsEachRecordedClipOnceWithItsTime() throws Exception {
        connect();
        for (int i = 1; i <= 22; i++) {
            uploadVoice("QZ00001A", Integer.toString(41200 + i), "Voice" + i);
        }
        File folder = new File(FileUtils.getRecord_voice_path());
        // Two local clips with one byte each. Their names hold the time that should become each
        // row's ctime.
        Files.write(new File(folder, "record_20261215_06_30_00.mp3").toPath(), new byte[]{1});
        Files.write(new File(folder, "record_20261215_06_31_00.mp3").toPath(), new byte[]{1});
        RecyclerView rows = openHistory();
        network(false);
        // With the network off, the page load fails. The local clips are added once instead: 20 +
        // 2 = 22 rows.
        rows.scrollToPosition(19);
        assertTrue(waitFor(() -> "网络连接失败，请检查网络".equals(toast())));
        settle();
        List<HistoryVoiceBean> shown = field(ParrotHistoricalListFragment.getInstantiate(), "list");
        assertEquals(22, rows.getAdapter().getItemCount());
        List<String> clips = new ArrayList<>();
        for (HistoryVoiceBean clip : shown.subList(20, 22)) {
            clips.add(clip.getLabel_name() + " " + clip.getCtime());
        }
        // The two local rows may come in either order, so they are sorted before comparing.
        clips.sort(null);
        // The ctime is the file name without record_, for example 20261215_06_30_00.mp3.
        assertEquals(Arrays.asList("record_20261215_06_30_00.mp3 20261215_06_30_00.mp3",
                "record_20261215_06_31_00.mp3 20261215_06_31_00.mp3"), clips);
    }

    @Test
    public void historyWithTheServerUnreachableFromItsFirstPageListsEachRecordedClipOnce() throws Exception {
        connect();
        File folder = new File(FileUtils.getRecord_voice_path());
        Files.write(new File(folder, "record_20261215_06_30_00.mp3").toPath(), new byte[]{1});
        Files.write(new File(folder, "record_20261215_06_31_00.mp3").toPath(), new byte[]{1});
        // Off before the history opens, so the list holds only the two local clips. Settling ten
        // times must not add them again.
        network(false);
        RecyclerView rows = openHistory();
        for (int i = 0; i < 10; i++) {
            settle();
        }
        List<HistoryVoiceBean> shown = field(ParrotHistoricalListFragment.getInstantiate(), "list");
        assertEquals(2, shown.size());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** The upload history, reached from the record page. */
    private RecyclerView openHistory() {
        tap(parrot.findViewById(R.id.parrot_main_record));
        ((EditText) parrot.findViewById(R.id.record_ed)).setText("41203");
        tap(parrot.findViewById(R.id.parrot_add_File));
        tap(parrot.findViewById(R.id.lineHistoryFile));
        RecyclerView rows = ParrotHistoricalListFragment.getInstantiate().getView().findViewById(R.id.recyclerView);
        // Waits until the first row has been bound and has its name view, then lets pending work
        // finish.
        assertTrue(waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_voice_name) != null));
        settle();
        return rows;
    }

    /** Scans a speaker-ID code from the record page. */
    private void scan(String code) throws Exception {
        tap(parrot.findViewById(R.id.record_scan));
        // Hands the code straight to the scan fragment, with no camera involved.
        scanned(ParrotScanFragment.getInstantiate(), code);
    }

    /** Opens the recorder popup from the record page: record, pause, save. */
    private void recordClip() throws InterruptedException {
        tap(parrot.findViewById(R.id.parrot_add_File));
        tap(parrot.findViewById(R.id.lineRecorder));
        record(R.id.record_layout, R.id.save_layout);
        // The recorder popup must close after saving. In the upload test, the rename dialog comes
        // up next.
        assertTrue(waitFor(() -> !shadowOf(app).getLatestPopupWindow().isShowing()));
    }

    /** In the recorder popup shown: record a moment, pause, save. */
    private void record(int recordButton, int saveButton) throws InterruptedException {
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(recordButton));
        hear(300);
        // Two seconds of main-looper time pass between starting and pausing, so the clip has a
        // length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(popup.findViewById(recordButton));
        tap(popup.findViewById(saveButton));
    }

    /** The bytes of the clip in the record folder named with this label; it holds sound. */
    private static byte[] clip(String label) throws Exception {
        for (File file : new File(FileUtils.getRecord_voice_path()).listFiles()) {
            // The label is matched as a prefix followed by _, and the file must be over 1000 bytes
            // to count as holding sound.
            if (file.getName().startsWith(label + "_")) {
                assertTrue(file.length() > 1000);
                return Files.readAllBytes(file.toPath());
            }
        }
        throw new AssertionError("no clip " + label);
    }

    /** The star drawn on a power-on voice card. */
    private static int star(RecyclerView cards, int card) {
        ImageView star = cards.getChildAt(card).findViewById(R.id.imageViewStart);
        // getCreatedFromResId gives the drawable resource the star's image was loaded from.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }
}
