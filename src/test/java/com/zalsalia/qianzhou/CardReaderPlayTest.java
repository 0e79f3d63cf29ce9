/*
 * Drives the card-reader play screen under Robolectric with a fake reader. A Reader is registered
 * on the shadow Bluetooth adapter, and its connection interceptor wraps the app's GATT callback in
 * a Recorder that logs every characteristic write. The test reaches the app by setting the notify
 * characteristic's value and calling the registered onCharacteristicChanged. A Reader must exist
 * before the screen opens, because the interceptor installed in its constructor is what catches
 * the app's connect. Main-looper time only moves through pass and idle, so scan delays, reconnects
 * and delayed commands run at fixed points, and server effects are read from the stub server's
 * requests and the child's score.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalsalia.qianzhou.dialog.BaseNiceDialog;
import com.zalsalia.qianzhou.manager.MP3Manager;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;
import com.zalsalia.qianzhou.utils.StringToHex;
import com.zalsalia.qianzhou.utils.YiHuo;
import com.zalsalia.qianzhou.views.MyJzvdStd;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The older version's card-reader play screen, reached from the device chooser's two reader tiles. */
public class CardReaderPlayTest extends AppTest {

    /** Old reader: connect, two cards and their videos, the quiz, a drop and the reconnect, Bluetooth off and on. */
    @Test
    public void oldReaderPlaysEachCardsVideoAndItsQuiz() throws Exception {
        loginWeChat("reader1");
        // The three short UUIDs are, in order, the service, the notify characteristic and the
        // write characteristic.
        Reader reader = new Reader("C4:7F:51:00:00:01", "fff0", "fff1", "fff2");
        MainActivity play = fromChooser(R.id.ivKKC01);
        reader.connects();
        assertEquals("已连接", status(play));

        // Each frame is a fixed prefix, the card number as eight hex digits and a fixed suffix;
        // for example, id(10001) gives "00002711".
        reader.sends("aa5501" + id(10001) + "55aa");
        MyJzvdStd player = waitForPlayer(play, "认识水果");
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("media/clip.mp4"));
        // The assertion still reads the player captured above, so a second card must retitle that
        // same player rather than open another one.
        reader.sends("aa5501" + id(10002) + "55aa");
        assertTrue(waitFor(() -> "动物朋友".equals(player.jzDataSource.title)));

        // The question must be a dialog holding iv_gameImage; the later check that it closes
        // depends on holding this same instance.
        player.onProgress(20, 2000, 10000);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing() && question.findViewById(R.id.iv_gameImage) != null);
        // After card 4 and the end of the sound, the question stays open, so that answer is not
        // accepted; card 3 then closes it.
        reader.sends("aa5501" + id(4) + "55aa");
        // onCompletion is called by hand to end the sound, and the question only reacts once it
        // has been called.
        play.onCompletion(MP3Manager.mediaPlayer);
        assertTrue(question.isShowing());
        reader.sends("aa5501" + id(3) + "55aa");
        play.onCompletion(MP3Manager.mediaPlayer);
        assertFalse(question.isShowing());
        // A progress of 50 must open a further question as a new dialog, not reuse the closed one.
        player.onProgress(50, 5000, 10000);
        assertTrue(ShadowDialog.getLatestDialog() != question && ShadowDialog.getLatestDialog().isShowing());

        reader.sends("aa5501" + id(10099) + "55aa");
        assertTrue(waitFor(() -> "10099暂无视频数据".equals(toast())));

        // dropsOut clears gatt, so accepts below fails unless the app has asked for a new
        // connection within the 300 ms.
        reader.dropsOut();
        assertEquals("未连接", status(play));
        pass(300);
        reader.accepts();
        // The 600 ms lets discovery and the notification-enable write finish before the status is
        // read.
        pass(600);
        assertEquals("已连接", status(play));

        // Turning Bluetooth off must raise the notice dialog, and turning it on must close it and
        // restart the search.
        bluetooth(BluetoothAdapter.STATE_OFF);
        Dialog off = ShadowDialog.getLatestDialog();
        assertTrue(texts(off.getWindow().getDecorView()).contains("亲，需要打开蓝牙才可以连接设备哦！"));
        bluetooth(BluetoothAdapter.STATE_ON);
        assertFalse(off.isShowing());
        assertEquals("正在搜索...", status(play));
    }

    /** New reader: commands, the bulk transfer, live cards and a challenge round uploaded. */
    @Test
    public void newReaderUploadsItsRecordsAndLiveCards() throws Exception {
        String token = loginWeChat("reader2").access_token;
        // The score before the test, so the later checks count only the points this test adds.
        int base = score(token);
        Reader reader = new Reader("C4:7F:51:00:00:02", "ae00", "ae02", "ae01");
        MainActivity play = fromChooser(R.id.ivKKC02);
        reader.connects();
        assertEquals("已连接", status(play));
        // lastWritten idles the looper first, so this is the command written right after
        // connecting; pass(3000) then shows a different command written later.
        assertEquals("5bcc02fbfcf95d", reader.lastWritten());
        pass(3000);
        assertEquals("5bcc02f3f4e95d", reader.lastWritten());

        // A 5baa frame from the reader gets the app's 5baa reply; written is cleared afterwards so
        // that the next check sees only the reply to the bulk frame.
        reader.sends("5baa" + "00" + "0002" + "0008" + "00" + "5d");
        assertEquals("5baa024f4b9c5d", reader.lastWritten());
        reader.written.clear();
        String payload = id(3) + id(10001);
        // The byte before the payload and the payload itself are covered by YiHuo.checkXor. The
        // frame must be acknowledged and its records kept in equipment_data before any upload
        // happens.
        reader.sends("5bbb" + "00000000" + "01" + payload + YiHuo.checkXor("01" + payload) + "5d");
        assertEquals("5baa024f4b9c5d", reader.lastWritten());
        assertTrue(SharedPreferencesUtils.getString("equipment_data").contains("\"value\":\"10001\""));
        // After a second, the cache goes out as one learning-record request whose records keep the
        // frame's order. The cache is emptied only after that request, and the score rises by 3.
        pass(1000);
        assertTrue(waitFor(() -> server.received("/learning-record").size() == 1));
        JsonArray sent = JsonParser.parseString(server.received("/learning-record").get(0).param("data")).getAsJsonArray();
        assertEquals("3", sent.get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("视频", sent.get(1).getAsJsonObject().get("describe").getAsString());
        assertTrue(waitFor(() -> SharedPreferencesUtils.getString("equipment_data").isEmpty()));
        assertEquals(base + 3, score(token));

        // A single fa55 card is uploaded at once as its own request and adds one point.
        reader.sends(card(5, "00"));
        assertTrue(waitFor(() -> server.received("/learning-record").size() == 2));
        assertEquals(base + 4, score(token));
        // The frames from card 101 through card 999, including a question (03) and an answer (04),
        // must arrive together as one upload that contains an answer and adds two points.
        reader.sends(card(101, "00"));
        reader.sends(card(3, "03"));
        reader.sends(card(3, "04"));
        reader.sends(card(999, "00"));
        assertTrue(waitFor(() -> server.received("/learning-record").size() == 3));
        assertTrue(server.received("/learning-record").get(2).param("data").contains("答案"));
        assertEquals(base + 6, score(token));
    }

    /** A phone-login parent's upload is refused (1008): the cached records stay and the bind notice shows. */
    @Test
    public void phoneLoginParentsUploadIsRefusedAndKept() {
        login("13800000071", "secret12");
        String cached = "[{\"describe\":\"普通\",\"type\":\"\",\"value\":\"3\"}]";
        // The cache is seeded before the screen opens, so the upload made at start carries it.
        SharedPreferencesUtils.putString("equipment_data", cached);
        fromChooser(R.id.ivKKC02);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你不是微信登录用户")));
        // Exactly one upload is attempted, and the refused records are left unchanged in the
        // cache.
        assertEquals(1, server.received("/learning-record").size());
        assertEquals(cached, SharedPreferencesUtils.getString("equipment_data"));
    }

    /** A phone-login parent's live card is refused (1008) as well: the bind notice shows. */
    @Test
    public void phoneLoginParentsLiveCardIsRefused() {
        login("13800000072", "secret12");
        Reader reader = new Reader("C4:7F:51:00:00:03", "ae00", "ae02", "ae01");
        fromChooser(R.id.ivKKC02);
        reader.connects();
        reader.sends(card(5, "00"));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你不是微信登录用户")));
    }

    /**
     * Starts the chooser, taps the given tile and returns the MainActivity that the tap started.
     */
    private MainActivity fromChooser(int tile) {
        SelectDeviceActivity chooser = start(SelectDeviceActivity.class, new Intent());
        chooser.findViewById(tile).performClick();
        return follow(MainActivity.class);
    }

    /** The fa55…fa56 frame of a card; type "03" marks a question, "04" an answer. */
    private static String card(int id, String type) {
        // For example, card(5, "00") gives "fa55" + "0000000000" + "00000005" + "00" + "00" +
        // "fa56".
        return "fa55" + "0000000000" + id(id) + "00" + type + "fa56";
    }

    private static String id(int id) {
        // Zero-padded lowercase hex, always eight digits for a non-negative int.
        return String.format("%08x", id);
    }

    private static String status(MainActivity play) {
        return ((TextView) play.findViewById(R.id.tv_connectStatus)).getText().toString();
    }

    static void pass(long millis) {
        // Moves the main looper's clock forward and runs every task posted within that window,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The system's broadcast when Bluetooth is turned off or on. */
    private void bluetooth(int state) {
        // Sets both the adapter state and the broadcast, so what the app reads from the adapter
        // and what its receiver hears agree.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(state);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int score(String token) throws Exception {
        // Reads child.score from the server's personal-info response for this token.
        return call(token, "/user/personal-info").getAsJsonObject().getAsJsonObject("child").get("score").getAsInt();
    }

    /** The player of the video dialog, once it plays the named video. */
    private static MyJzvdStd waitForPlayer(MainActivity play, String title) {
        // A one-element array lets the lambda hand out the player; the last BaseNiceDialog that
        // has a view wins.
        MyJzvdStd[] player = new MyJzvdStd[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : play.getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseNiceDialog && f.getView() != null) {
                    player[0] = f.getView().findViewById(R.id.jz_video);
                }
            }
            return player[0] != null && title.equals(player[0].jzDataSource.title);
        }));
        return player[0];
    }

    static UUID uuid(String short16) {
        // Expands a 16-bit short id into the Bluetooth base UUID; "2902" is the client
        // characteristic configuration descriptor.
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    /**
     * A card reader within reach (the device's part): found by the scan, it accepts each connection
     * with its service (a notify and a write characteristic), keeps what the app writes and sends
     * notifications.
     */
    static final class Reader {
        final BluetoothDevice device;
        final BluetoothGattService service;
        final BluetoothGattCharacteristic notify;
        /**
         * Shared with the Recorder, which appends the hex of each value the app writes.
         */
        final List<String> written = new ArrayList<>();
        /**
         * Set by accept on every connect the app makes, and cleared by dropsOut.
         */
        BluetoothGatt gatt;

        Reader(String mac, String service, String notify, String write) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            this.service = new BluetoothGattService(uuid(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            this.notify = new BluetoothGattCharacteristic(uuid(notify), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            // The 2902 descriptor is what the app writes to turn on notifications.
            this.notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
            this.service.addCharacteristic(this.notify);
            this.service.addCharacteristic(new BluetoothGattCharacteristic(uuid(write), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
            shadowOf(device).setName("KKC");
            // The interceptor runs accept on every connection to this device, reconnects included.
            shadowOf(device).setGattConnectionInterceptor(this::accept);
        }

        private void accept(BluetoothGatt gatt) {
            this.gatt = gatt;
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(notify);
            // Wraps whatever callback the app registered, so it must run after the app's connect
            // has set that callback.
            shadow.setGattCallback(new Recorder(shadow.getGattCallback(), written));
        }

        /** Found by the app's scan, connected, then its notifications turned on. */
        void connects() {
            appears();
            // Two seconds covers any delay the app puts between the scan result and its connect
            // call.
            pass(2000);
            accepts();
            pass(600);
        }

        /** Found by the scans running. */
        void appears() {
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            // Iterates over a copy, because a callback may stop the scan and change the list
            // mid-loop.
            for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Accepts the connection the app asks for. */
        void accepts() {
            // Fails unless the app has called connect since the Reader was built or since the last
            // drop.
            assertNotNull("no connection asked for", gatt);
            shadowOf(gatt).notifyConnection(device.getAddress());
            shadowOf(Looper.getMainLooper()).idle();
        }

        void dropsOut() {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
            gatt = null;
            shadowOf(Looper.getMainLooper()).idle();
        }

        void sends(String hex) {
            notify.setValue(StringToHex.hexToByteArray(hex));
            // Calls the callback now registered, the Recorder, which hands the value on to the
            // app.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String lastWritten() {
            // Idles first so that writes the app has posted are recorded before reading.
            shadowOf(Looper.getMainLooper()).idle();
            return written.isEmpty() ? null : written.get(written.size() - 1);
        }
    }

    /** Hands the platform's GATT callbacks on to the app's, keeping each value written. */
    static final class Recorder extends BluetoothGattCallback {
        /**
         * Only these five callbacks are passed on; any others fall to BluetoothGattCallback's
         * empty defaults.
         */
        private final BluetoothGattCallback app;
        private final List<String> written;

        Recorder(BluetoothGattCallback app, List<String> written) {
            this.app = app;
            this.written = written;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            // Records the value before passing it on, so a write the app makes from inside its own
            // callback lands after this one.
            written.add(StringToHex.bytesToHex(ch.getValue()));
            app.onCharacteristicWrite(gatt, ch, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            app.onCharacteristicChanged(gatt, ch);
        }
    }
}
