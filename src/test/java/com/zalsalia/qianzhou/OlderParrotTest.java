/*
 * Tests the older parrot speaker screens with a stored login. ParrotActivity connects over BLE to
 * the speakers that speakers() sets up. It exchanges hex messages with each Speaker, which keeps
 * them in its written list and replies through answer(). The Wi-Fi, bound-device, start-voice,
 * voice, record-list, voice-list and label screens are started with a PID in the data extra and
 * checked against the server's requests. open() sets the shared hub field, so it runs first in
 * every hub test.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsalia.qianzhou.activity.parrot.ui.ParrotActivity;
import com.zalsalia.qianzhou.activity.ScanActivity;
import com.zalsalia.qianzhou.activity.parrot.ui.ParrotDeviceListActivity;
import com.zalsalia.qianzhou.activity.parrot.ui.ParrotListActivity;
import com.zalsalia.qianzhou.activity.parrot.ui.RecordActivity;
import com.zalsalia.qianzhou.activity.parrot.ui.RecordListActivity;
import com.zalsalia.qianzhou.activity.parrot.ui.VoiceActivity;
import com.zalsalia.qianzhou.activity.parrot.ui.VoiceListActivity;
import com.zalsalia.qianzhou.activity.parrot.ui.ParrotWifitActivity;
import com.zalsalia.qianzhou.activity.parrot.ui.StartVoiceActivity;
import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.entity.BaseObtainNew;
import com.zalsalia.qianzhou.enumean.ProtocolEnum;
import com.zalsalia.qianzhou.network.RequestManager;
import com.zalsalia.qianzhou.server.StubServer;
import com.zalsalia.qianzhou.utils.StringToHex;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The older parrot screens, each started as the host would, with a stored login. */
public class OlderParrotTest extends AppTest {
    private ParrotActivity hub;

    /** The older hub, BLE set up as the device page does before it opens the parrot. */
    private void open() {
        login("13800000001", "secret12");
        // The protocol is set to PARROT, and SelectDeviceActivity's BLE setup runs on an unstarted
        // instance, so the hub starts with both done as the device page leaves them.
        GlobalConfiguration.PROTOCALe = ProtocolEnum.PARROT;
        Robolectric.buildActivity(SelectDeviceActivity.class).get().onInitialiseBle();
        hub = start(ParrotActivity.class, new Intent(app, ParrotActivity.class));
    }

    /** Two speakers found; the first is connected and answers its PID. */
    private Speaker connect() {
        open();
        Speaker[] found = speakers("00:11:22:33:44:01", "00:11:22:33:44:02");
        // Three seconds of looper time let the scan find both speakers and connect to the first,
        // whose first message must be ff2001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("ff2001", found[0].written.get(0));
        // The reply is ff20, then the PID in hex through StringToHex, then 00; the hub takes
        // QZ00001A from it.
        found[0].answer("ff20" + StringToHex.encode("QZ00001A") + "00");
        return found[0];
    }

    @Test
    public void hubConnectsShutsTheSpeakerDownAndReturnsItsPid() {
        Speaker speaker = connect();
        assertEquals("已连接机灵鹦鹉(#026)", ((TextView) hub.findViewById(R.id.tvMes)).getText().toString());
        tap(hub.findViewById(R.id.butShutdown));
        // Shutdown must be the last message written.
        assertEquals("ff1001", speaker.written.get(speaker.written.size() - 1));
        tap(hub.findViewById(R.id.ivBack));
        assertTrue(hub.isFinishing());
        // Going back finishes with RESULT_OK and the connected PID in the pid extra.
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertEquals("QZ00001A", shadowOf(hub).getResultIntent().getStringExtra("pid"));
    }

    @Test
    public void hubWithoutASpeakerRefusesTheSpeakersJobs() {
        open();
        // With no speaker connected, the status still reads as scanning after the scan time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("开始扫描设备...", ((TextView) hub.findViewById(R.id.tvMes)).getText().toString());
        // Wi-Fi and shutdown refuse with one message and voice and record with another, and no
        // screen is started.
        for (int button : new int[]{R.id.butWifi, R.id.butShutdown}) {
            tap(hub.findViewById(button));
            assertEquals("未链接设备", toast());
        }
        for (int button : new int[]{R.id.butVoice, R.id.butRecord}) {
            tap(hub.findViewById(button));
            assertEquals("未发现链接的设备", toast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wifiPageSendsNameAndPasswordAndShowsTheSpeakersAnswer() {
        Speaker speaker = connect();
        tap(hub.findViewById(R.id.butWifi));
        ParrotWifitActivity wifi = follow(ParrotWifitActivity.class);
        EditText name = wifi.findViewById(R.id.edSsid);
        // An empty SSID is refused with a toast.
        name.setText("");
        tap(wifi.findViewById(R.id.butConnectWifi));
        assertEquals("请输入WIFI名称", toast());

        name.setText("Family-Network-Upstairs-5G");
        ((EditText) wifi.findViewById(R.id.edPassWord)).setText("secret-pass-1234");
        // Clearing written leaves only this pairing run's messages for the checks below.
        speaker.written.clear();
        tap(wifi.findViewById(R.id.butConnectWifi));
        // The six answers are given in a row; the page must still have written the whole sequence
        // checked below, and the ff0600 answer ends in the success toast.
        for (String answer : new String[]{"ff0100", "ff0200", "ff0301", "ff0302", "ff0401", "ff0600"}) {
            speaker.answer(answer);
        }
        assertEquals(Arrays.asList("ff0101", "ff02011a1002"), speaker.written.subList(0, 2));
        assertEquals("Family-Network-Upstairs-5G", speaker.carried("ff03"));
        assertEquals("secret-pass-1234", speaker.carried("ff04"));
        assertEquals("ff0501", speaker.written.get(speaker.written.size() - 1));
        assertEquals("配网成功", toast());
        // A later ff0603 differs only in its last byte and shows the Wi-Fi-not-found toast
        // instead.
        speaker.answer("ff0603");
        assertEquals("未搜索到对应 wifi", toast());
    }

    @Test
    public void deviceListShowsTheBoundSpeakersAndUnbindsOne() {
        login("13800000001", "secret12");
        bind("QZ00001A");
        bind("QZ00002B");
        ParrotDeviceListActivity devices = start(ParrotDeviceListActivity.class, new Intent(app, ParrotDeviceListActivity.class));
        RecyclerView rows = devices.findViewById(R.id.recyclerView);
        // The row texts read joined with a trailing |, so two bound PIDs show as
        // QZ00001A|QZ00002B|.
        assertTrue(waitFor(() -> "QZ00001A|QZ00002B|".equals(texts(rows))));
        tap(rows.getChildAt(0));
        // Tapping a row asks for confirmation, and the positive button unbinds that row's PID.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "删除该设备成功".equals(toast())));
        // settle lets the list refresh after the success toast.
        settle();
        assertEquals("QZ00002B|", texts(rows));
        assertEquals("QZ00001A", server.received("/api/yw/prv/unbind").get(0).param("pid"));
    }

    @Test
    public void deviceListShowsTheServersRefusalToUnbind() {
        login("13800000001", "secret12");
        bind("QZ00001A");
        ParrotDeviceListActivity devices = start(ParrotDeviceListActivity.class, new Intent(app, ParrotDeviceListActivity.class));
        RecyclerView rows = devices.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> "QZ00001A|".equals(texts(rows))));
        boolean[] unbound = new boolean[1];
        // Unbinding directly through RequestManager leaves the screen still listing the row while
        // the server no longer has it bound.
        RequestManager.getInstance().onUnBindPid("QZ00001A", new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew answer) {
                unbound[0] = answer.isSuccess();
            }
        });
        assertTrue(waitFor(() -> unbound[0]));
        tap(rows.getChildAt(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two unbind requests: the direct one and the one from the screen.
        assertTrue(waitFor(() -> server.received("/api/yw/prv/unbind").size() == 2));
        settle();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        // The server's refusal appears in an alert and the row is kept.
        assertEquals("该设备未绑定", shadowOf(refusal).getMessage().toString());
        assertEquals("QZ00001A|", texts(rows));
    }

    /** The speaker bound to the stored user, as the app binds one. */
    private void bind(String pid) {
        // A one-element array lets the anonymous listener set a flag that the polling lambda
        // reads, because locals captured by a lambda must be effectively final.
        boolean[] done = new boolean[1];
        RequestManager.getInstance().onBindPid(pid, new HttpResponseListener<BaseObtainNew>() {
            @Override
            public void onResponseSuccess(BaseObtainNew answer) {
                done[0] = answer.isSuccess();
            }
        });
        assertTrue(waitFor(() -> done[0]));
    }

    @Test
    public void startVoiceChoiceIsSaved() {
        login("13800000001", "secret12");
        StartVoiceActivity voices = start(StartVoiceActivity.class,
                new Intent(app, StartVoiceActivity.class).putExtra("data", "QZ00001A"));
        RecyclerView cards = voices.findViewById(R.id.recyclerView);
        // The server returns three cards; tapping the second and saving sends id 2 with the PID
        // from the data extra.
        assertTrue(waitFor(() -> cards.getChildCount() == 3));
        tap(cards.getChildAt(1).findViewById(R.id.rootView));
        tap(voices.findViewById(R.id.butSave));
        assertTrue(waitFor(() -> "成功！".equals(toast())));
        StubServer.Req saved = server.received("/api/yw/prv/set_power_sound").get(0);
        assertEquals(Arrays.asList("2", "QZ00001A"), Arrays.asList(saved.param("id"), saved.param("pid")));
    }

    @Test
    public void voicesFromTheRecorderAreRenamedAndUploadedUnderTheScannedId() throws Exception {
        login("13800000001", "secret12");
        microphone();
        // Every clip reports 5000 ms, which the upload must send as duration 00:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        VoiceActivity voice = start(VoiceActivity.class, new Intent(app, VoiceActivity.class).putExtra("data", "QZ00001A"));
        tap(voice.findViewById(R.id.ivScan));
        Intent toScan = nextStarted();
        ScanActivity scan = start(ScanActivity.class, toScan);
        // The scanned text x=41201 reaches the voice page as the scan screen's result and fills
        // the id field with 41201.
        scanned(scan.getSupportFragmentManager().findFragmentById(R.id.fl_code_container), "x=41201");
        shadowOf(voice).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        TextView id = voice.findViewById(R.id.edId);
        assertEquals("41201", id.getText().toString());

        // Each upload moves the id on by one, so the two clips go out as 41201 and 41202 and the
        // field ends at 41203.
        recordAndUpload(voice, "Hello");
        assertTrue(waitFor(() -> "41202".equals(id.getText().toString())));
        recordAndUpload(voice, "World");
        assertTrue(waitFor(() -> "41203".equals(id.getText().toString())));
        List<StubServer.Req> uploads = server.received("/yw/app/up-audio");
        assertEquals(2, uploads.size());
        String[][] expected = {{"41201", "Hello"}, {"41202", "World"}};
        for (int i = 0; i < 2; i++) {
            StubServer.Req upload = uploads.get(i);
            assertEquals(Arrays.asList(expected[i][0], expected[i][1], "00:05", "QZ00001A"), Arrays.asList(upload.param("oid"),
                    upload.param("label_name"), upload.param("duration"), upload.param("pid")));
        }
        // The uploaded bytes must equal the clip saved under the name typed in the rename dialog.
        assertArrayEquals(Files.readAllBytes(clip("Hello").toPath()), uploads.get(0).file("file"));
        assertArrayEquals(Files.readAllBytes(clip("World").toPath()), uploads.get(1).file("file"));
    }

    /** The recorder screen from the voice page: record, pause, save; the clip renamed and uploaded. */
    private void recordAndUpload(VoiceActivity voice, String name) throws InterruptedException {
        tap(voice.findViewById(R.id.butAddFile));
        tap(voice.findViewById(R.id.lineRecorder));
        Intent toRecorder = nextStarted();
        RecordActivity recorder = start(RecordActivity.class, toRecorder);
        tap(recorder.findViewById(R.id.lineRecord));
        hear(300);
        // Two seconds of looper time pass between the tap that starts recording and the tap that
        // pauses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(recorder.findViewById(R.id.lineRecord));
        tap(recorder.findViewById(R.id.lineSave));
        assertTrue(waitFor(recorder::isFinishing));
        // Feeding the recorder's result back to the voice page opens the rename dialog.
        shadowOf(voice).receiveResult(toRecorder, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.ed)).setText(name);
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(voice.findViewById(R.id.butUpdateVoice));
    }

    /** The recorder's clip with this name, holding sound. */
    private File clip(String name) {
        // A clip's file name starts with its name and an underscore. Exactly one clip must match,
        // and it must be over 1000 bytes, so it holds recorded sound.
        File[] clips = new File(app.getFilesDir(), "Record/qianzhou").listFiles((dir, file) -> file.startsWith(name + "_"));
        assertEquals(1, clips.length);
        assertTrue(clips[0].length() > 1000);
        return clips[0];
    }

    @Test
    public void recordListListsTheClipsNewestFirstDropsEmptyOnesAndReturnsTheTappedOne() throws Exception {
        login("13800000001", "secret12");
        File folder = new File(app.getFilesDir(), "Record/qianzhou");
        folder.mkdirs();
        File hello = new File(folder, "Hello_20240101_10_00_00.mp3");
        Files.write(hello.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(folder, "record_20240102_09_30_05.mp3").toPath(), new byte[]{1, 2, 3});
        File empty = new File(folder, "record_20240103_08_00_00.mp3");
        File note = new File(folder, "note_20240103_08_00_00.txt");
        Files.write(empty.toPath(), new byte[0]);
        Files.write(note.toPath(), new byte[]{1});
        // The list must delete the empty mp3 and the txt file and show only the two non-empty
        // clips, ordered by the time in their names, newest first.
        RecordListActivity clips = start(RecordListActivity.class, RecordListActivity.toThis(app, "1"));
        RecyclerView rows = clips.findViewById(R.id.recyclerView);
        // The record_ clip is shown as QZrecord, and each row's time is taken from its file name.
        assertEquals("名称：QZrecord|时间：20240102 09:30:05|名称：Hello|时间：20240101 10:00:00|", texts(rows));
        assertTrue(!empty.exists() && !note.exists());
        // Tapping the second row, Hello, returns its path as data with RESULT_OK.
        tap(rows.getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(clips).getResultCode());
        assertEquals(hello.getPath(), shadowOf(clips).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void voiceListListsTheServersRowsAndDeletesOne() throws Exception {
        login("13800000001", "secret12");
        uploadVoice("QZ00001A", "41201", "Apple");
        uploadVoice("QZ00001A", "41202", "Bear");
        VoiceListActivity history = start(VoiceListActivity.class, new Intent(app, VoiceListActivity.class).putExtra("data", "QZ00001A"));
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        // The server has two voices for the PID, and the newer id must come first.
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        assertEquals("Bear(41202)|", texts(rows.getChildAt(0).findViewById(R.id.tvVoiceName)));
        assertEquals("Apple(41201)|", texts(rows.getChildAt(1).findViewById(R.id.tvVoiceName)));
        tap(rows.getChildAt(0));
        // The negative button deletes here: it sends the label's id 2 to prv-labels-edit and the
        // row disappears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> rows.getChildCount() == 1));
        assertEquals("2", server.received("/yw/user/prv-labels-edit").get(0).param("id"));
        assertEquals("Apple(41201)|", texts(rows.getChildAt(0).findViewById(R.id.tvVoiceName)));
    }

    @Test
    public void parrotListShowsTheServersLabels() throws Exception {
        login("13800000001", "secret12");
        uploadVoice("QZ00001A", "41201", "Apple");
        uploadVoice("QZ00001A", "41202", "Bear");
        ParrotListActivity labels = start(ParrotListActivity.class, new Intent(app, ParrotListActivity.class).putExtra("data", "QZ00001A"));
        RecyclerView rows = labels.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        String shown = texts(rows);
        // contains is used for both rows, so their order is not checked, and the message shows the
        // rows on failure.
        assertTrue(shown, shown.contains("标签名称:Apple|Id:1|Type:1|Oid:41201|") && shown.contains("标签名称:Bear|Id:2|Type:1|Oid:41202|"));
    }
}
