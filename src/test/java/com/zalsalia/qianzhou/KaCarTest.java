/*
 * Drives KaCarActivity from the hub's reader tiles against a BLE reader built in reader with
 * Robolectric's Bluetooth shadows. reader adds the device to the scan results and, on connection,
 * installs the service and wraps the app's GATT callback so that every characteristic write lands
 * in written. send then feeds notification frames straight into the captured app callback and runs
 * the main looper. Each test signs in, then calls open, which sets up the reader first and returns
 * only once the link is established. card and frame build the reader's frames, and results are
 * checked through written, the player dialog and the server's recorded learning-record posts.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zalsalia.qianzhou.activity.KaCarActivity;
import com.zalsalia.qianzhou.activity.MainDisplayActivity;
import com.zalsalia.qianzhou.dialog.BaseNiceDialog;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.StringToHex;
import com.zalsalia.qianzhou.utils.YiHuo;
import com.zalsalia.qianzhou.views.MyJzvdStd;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The KaCar card readers, from the hub's two reader tiles, with a reader in reach over BLE. */
public class KaCarTest extends AppTest {
    /** Each reader's advertised UUID, its service and its notify and write characteristics. */
    private static final String[] NEW_READER = {"1812", "ae00", "ae02", "ae01"};
    /**
     * The old reader advertises and serves the same UUID fff0; the new one advertises 1812 but
     * serves ae00.
     */
    private static final String[] OLD_READER = {"fff0", "fff0", "fff1", "fff2"};

    /** What the app wrote to the reader, as hex. */
    private final List<String> written = new ArrayList<>();
    /**
     * gatt and notifier are set inside the connection interceptor, so they stay null until the app
     * connects, and send needs both.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notifier;
    /** The app's side of the link: the stand-in FastBle's GATT callback. */
    private BluetoothGattCallback appSide;

    /**
     * After linking, the app writes one frame at once and a second one after three seconds; a
     * 10001 card then opens the player with its clip and title and is uploaded as a single video
     * record.
     */
    @Test
    public void newReaderLinksThenPlaysACardsVideoAndUploadsTheCard() {
        loginWeChat("kid");
        KaCarActivity car = open(R.id.ivKKC02, NEW_READER);
        assertEquals("[5bcc02fbfcf95d]", written.toString());
        idle(3000);
        assertEquals("[5bcc02fbfcf95d, 5bcc02f3f4e95d]", written.toString());
        // card(10001, "00") gives fa550000000000, then 00002711 because 10001 is 0x2711, then 00,
        // 00 and fa56.
        send(card(10001, "00"));
        assertTrue(waitFor(() -> player(car) != null));
        assertEquals(server.url() + "media/clip.mp4 认识水果", player(car).jzDataSource.getCurrentUrl() + " " + player(car).jzDataSource.title);
        assertTrue(waitFor(() -> server.received("/learning-record").size() == 1));
        assertEquals("[{\"type\":\"10001\",\"describe\":\"视频\",\"value\":\"10001\"}]", server.received("/learning-record").get(0).param("data"));
    }

    /** Video 10002 asks at second 2 for card 3 and at second 5 for card 4. */
    @Test
    public void newReaderQuizCountsWrongAnswersAndMovesOnAfterARightOne() {
        loginWeChat("kid");
        KaCarActivity car = open(R.id.ivKKC02, NEW_READER);
        send(card(10002, "00"));
        assertTrue(waitFor(() -> player(car) != null));
        // onProgress is called directly at 2000 of 10000 ms, the moment the first question is due.
        player(car).onProgress(20, 2000, 10000);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        answer(car, 4);
        assertTrue("a wrong answer keeps the question", first.isShowing());
        answer(car, 3);
        assertFalse("a right answer ends the question", first.isShowing());
        player(car).onProgress(50, 5000, 10000);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        answer(car, 1);
        answer(car, 2);
        assertTrue(second.isShowing());
        // The third wrong answer, card 5 after cards 1 and 2, closes the question although none
        // was right.
        answer(car, 5);
        assertFalse("the third wrong answer ends the question", second.isShowing());
    }

    /**
     * Cards read during a challenge are held back and sent together, in the order they were read,
     * only when the end card 999 arrives.
     */
    @Test
    public void newReaderUploadsAChallengeRoundAsOneBatch() {
        loginWeChat("kid");
        open(R.id.ivKKC02, NEW_READER);
        idle(3000);
        // challenge card 101; question 3 answered 3, question 4 answered 5; then the end card 999
        for (String frame : new String[]{card(101, "00"), card(3, "03"), card(3, "04"), card(4, "03"), card(5, "04")}) {
            send(frame);
        }
        // Settling first means any upload already started would be recorded before the emptiness
        // check.
        settle();
        assertTrue(server.received("/learning-record").isEmpty());
        send(card(999, "00"));
        assertTrue(waitFor(() -> server.received("/learning-record").size() == 1));
        assertEquals("[{\"type\":\"101\",\"describe\":\"挑战卡\",\"value\":\"101\"},"
                + "{\"type\":\"ffffdddd\",\"describe\":\"问题\",\"value\":\"3\"},{\"type\":\"ffffeeee\",\"describe\":\"答案\",\"value\":\"3\"},"
                + "{\"type\":\"ffffdddd\",\"describe\":\"问题\",\"value\":\"4\"},{\"type\":\"ffffeeee\",\"describe\":\"答案\",\"value\":\"5\"}]",
                server.received("/learning-record").get(0).param("data"));
    }

    /** The reader hands over its stored records: a header (3 records, 12 bytes), then data frames. */
    @Test
    public void newReaderBulkTransferIsAcknowledgedFrameByFrameThenUploaded() {
        loginWeChat("kid");
        open(R.id.ivKKC02, NEW_READER);
        idle(3000);
        // The link frames written during open are dropped, so only acknowledgements are counted.
        written.clear();
        String ok = "5baa024f4b9c5d";
        // In the header, 03 is the record count and 000c the byte count: two four-byte records in
        // frame 01 and one in frame 02 make the 12.
        send("5baa000003000c005d");
        assertEquals(Arrays.asList(ok), written);
        send(frame("01", "0000000100000002", YiHuo.checkXor("010000000100000002")));
        assertEquals(Arrays.asList(ok, ok), written);
        // A check byte of 00 does not match, so this frame is not acknowledged; the same frame
        // with the checkXor byte is then sent again and accepted.
        send(frame("02", "00002711", "00"));
        assertEquals("a frame with a wrong check byte is not acknowledged", Arrays.asList(ok, ok), written);
        send(frame("02", "00002711", YiHuo.checkXor("0200002711")));
        assertEquals(Arrays.asList(ok, ok, ok), written);
        // The three records come out in order: the plain values 1 and 2, then the 10001 video;
        // after the upload the equipment_data preference is emptied.
        idle(1000);
        assertTrue(waitFor(() -> server.received("/learning-record").size() == 1));
        assertEquals("[{\"type\":\"\",\"describe\":\"普通\",\"value\":\"1\"},{\"type\":\"\",\"describe\":\"普通\",\"value\":\"2\"},"
                + "{\"type\":\"10001\",\"describe\":\"视频\",\"value\":\"10001\"}]", server.received("/learning-record").get(0).param("data"));
        assertTrue(waitFor(() -> SharedPreferencesUtils.getString("equipment_data").isEmpty()));
    }

    /**
     * An unknown card id shows a toast but is still uploaded as a video record.
     */
    @Test
    public void unknownCardHasNoVideoDataAndScoresNothing() {
        loginWeChat("kid");
        open(R.id.ivKKC02, NEW_READER);
        send(card(10099, "00"));
        assertTrue(waitFor(() -> "10099：暂无视频数据".equals(toast())));
        assertTrue(waitFor(() -> server.received("/learning-record").size() == 1));
        assertEquals("[{\"type\":\"10099\",\"describe\":\"视频\",\"value\":\"10099\"}]", server.received("/learning-record").get(0).param("data"));
    }

    /**
     * A phone-number login has no WeChat bound, so reading any card shows the bind prompt in a
     * dialog.
     */
    @Test
    public void newReaderAsksAUserWithoutWeChatToBindIt() {
        login("13800000001", "secret12");
        open(R.id.ivKKC02, NEW_READER);
        send(card(1, "00"));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("账号尚未绑定微信，请先到设置中绑定")));
    }

    /**
     * The old reader receives no frames from the app; its card frame is aa5501, four id bytes and
     * 55aa, here 00002712, which is 10002, the clip titled 动物朋友.
     */
    @Test
    public void oldReaderPlaysACardsVideo() {
        loginWeChat("kid");
        KaCarActivity car = open(R.id.ivKKC01, OLD_READER);
        assertTrue(texts(car), texts(car).contains("卡卡车（旧版）"));
        assertEquals("[]", written.toString());
        send("aa5501" + "00002712" + "55aa");
        assertTrue(waitFor(() -> player(car) != null));
        assertEquals(server.url() + "media/clip.mp4 动物朋友", player(car).jzDataSource.getCurrentUrl() + " " + player(car).jzDataSource.title);
    }

    /** A data frame of the bulk transfer: 5bbb, four bytes, the command, the data, the check byte, 5d. */
    private static String frame(String command, String data, String check) {
        // For example, frame("02", "00002711", check) gives 5bbb00000000, 02, 00002711, the check
        // byte and 5d.
        return "5bbb00000000" + command + data + check + "5d";
    }

    /** An answer card on the reader during a question, then the end of the sound the app plays for it. */
    private void answer(KaCarActivity car, int card) {
        // onCompletion is called with a null player, as if the sound for the answer had finished;
        // every quiz answer in the tests goes through this call.
        send(card(card, "00"));
        car.onCompletion((MediaPlayer) null);
        settle();
    }

    /** Puts a reader in reach, opens it from the hub's tile and waits until it is linked. */
    private KaCarActivity open(int tile, String[] reader) {
        // The reader is added to the scan results before the hub opens, so the scan started by the
        // tile can find it.
        reader(reader);
        start(HomePageActivity.class, null);
        follow(MainDisplayActivity.class).findViewById(tile).performClick();
        KaCarActivity car = follow(KaCarActivity.class);
        // Three seconds let scanning, connection, discovery and notification set-up finish before
        // 已连接 is checked.
        idle(3000);
        assertTrue(texts(car), texts(car).contains("已连接"));
        return car;
    }

    /**
     * A card reader in reach: it advertises the scan UUID, accepts the connection, offers its
     * service's notify and write characteristics and keeps what the app writes.
     */
    private void reader(String[] uuids) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:00:01");
        // The interceptor runs when the app calls connectGatt on this device and builds a new
        // service each time.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            BluetoothGattService service = new BluetoothGattService(uuid(uuids[1]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notifier = new BluetoothGattCharacteristic(uuid(uuids[2]), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            // 2902 is the standard client characteristic configuration descriptor, which the app
            // writes to turn notifications on.
            notifier.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0));
            service.addCharacteristic(notifier);
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid(uuids[3]), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notifier);
            gatt = g;
            // The app's callback is captured before the wrapper replaces it, so calls can be
            // forwarded to it and send can call it directly.
            appSide = shadowOf(g).getGattCallback();
            shadowOf(g).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    appSide.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    appSide.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    // Each write is recorded as hex before the app sees its completion, so written
                    // already holds the frame when the app reacts.
                    written.add(StringToHex.bytesToHex(c.getValue()));
                    appSide.onCharacteristicWrite(g, c, status);
                }
            });
            // The connected state is posted instead of called directly, so it reaches the app
            // after connectGatt has returned.
            new Handler(Looper.getMainLooper()).post(() -> appSide.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
        });
        // The advert is one AD structure: length 03, type 03 for a complete list of 16-bit service
        // UUIDs, then the UUID low byte first; for 1812 this gives 03031218.
        byte[] advert = StringToHex.hexToByteArray("0303" + uuids[0].substring(2) + uuids[0].substring(0, 2));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advert), -50, 0));
    }

    /**
     * Expands a 16-bit UUID into the Bluetooth base UUID, for example 2902 into
     * 00002902-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    /** The reader notifies the app of a frame. */
    private void send(String hex) {
        // The frame goes straight to the app's callback, not through the wrapper; the looper run
        // then lets the app's posted work finish before the test checks anything.
        appSide.onCharacteristicChanged(gatt, notifier, StringToHex.hexToByteArray(hex));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A card frame: fa55, five bytes, the card's id, a byte, the type (03 question, 04 answer), fa56. */
    private static String card(int id, String type) {
        // The id is written as eight lowercase hex digits, so 101 becomes 00000065 and 999 becomes
        // 000003e7.
        return "fa550000000000" + String.format("%08x", id) + "00" + type + "fa56";
    }

    private static MyJzvdStd player(KaCarActivity car) {
        for (Fragment f : car.getSupportFragmentManager().getFragments()) {
            // Returns null until a BaseNiceDialog fragment has its view, which is why callers poll
            // it with waitFor.
            if (f instanceof BaseNiceDialog && f.getView() != null) {
                return f.getView().findViewById(R.id.jz_video);
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due, so
        // delayed writes and timeouts happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
