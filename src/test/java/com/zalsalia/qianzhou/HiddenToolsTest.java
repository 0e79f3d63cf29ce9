/*
 * Robolectric tests for the hidden tool screens, reached from the device chooser. Each test opens
 * one screen and checks it: the tools panel and its colour sweep, a chat that signs in over HTTP
 * and talks over a raw socket to the test server, the request log, the cipher tool, a command
 * tester, and a Bluetooth list against simulated readers. The BLE tests share
 * newReaderSetUpByTheChooser, which signs in, turns the adapter on and taps the chooser's tile
 * before the simulated reader is built. The helpers type, row and chatLogin fill fields, find list
 * rows and register chat accounts on the server.
 */
package com.zalsalia.qianzhou;

import static com.zalsalia.qianzhou.CardReaderPlayTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.zalsalia.qianzhou.activity.BtListActivity;
import com.zalsalia.qianzhou.activity.ChangAnPasswordActivity;
import com.zalsalia.qianzhou.activity.CmdTestActivity;
import com.zalsalia.qianzhou.activity.HideFunctionActivity;
import com.zalsalia.qianzhou.activity.NetLogRecordActivity;
import com.zalsalia.qianzhou.activity.SocketActivity;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.utils.YiHuo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The older version's hidden tools, opened from the device chooser's title. */
public class HiddenToolsTest extends AppTest {

    /** Five title taps open the tools; the colour sweep runs and ends; each entry opens its screen. */
    @Test
    public void fiveTitleTapsOpenTheToolsWhoseSweepRunsAndEnds() {
        login("13800000091", "secret12");
        SelectDeviceActivity chooser = start(SelectDeviceActivity.class, new Intent());
        // Empties the shadow application's record of started intents, so follow finds the tools
        // screen opened by the taps rather than anything the chooser started earlier.
        shadowOf(app).clearNextStartedActivities();
        // The title has to be clicked five times in a row before the tools screen opens.
        for (int i = 0; i < 5; i++) {
            chooser.findViewById(R.id.tvHideFunction).performClick();
        }
        pass(3000);
        HideFunctionActivity tools = follow(HideFunctionActivity.class);

        tools.findViewById(R.id.butStart).performClick();
        pass(1000);
        TextView colour = tools.findViewById(R.id.tvColor);
        // One second into the sweep, the red part must be f0 to ff with green and blue at zero,
        // and the counter must be between 240 and 249.
        assertTrue(colour.getText().toString(), colour.getText().toString().matches("颜色值：(f[0-9a-f])0000   num:24\\d"));
        // The start button stays unclickable while the sweep runs. After the further 26 seconds,
        // the colour and the counter are both back at zero and the button works again.
        assertFalse(tools.findViewById(R.id.butStart).isClickable());
        pass(26000);
        assertEquals("颜色值：000000   num:0", colour.getText().toString());
        assertTrue(tools.findViewById(R.id.butStart).isClickable());

        // These are parallel arrays: clicking entries[i] must start screens[i], and nextStarted
        // takes one intent for each click.
        int[] entries = {R.id.butSocket, R.id.tvLogRecord, R.id.tvEncryption};
        Class<?>[] screens = {SocketActivity.class, NetLogRecordActivity.class, ChangAnPasswordActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tools.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    /** The chat: a wrong password refused; signed in, the chat opened, a second user, a message each way. */
    @Test
    public void chatSignsInAndTalksWithASecondUser() throws Exception {
        // The account is registered with password 111111 first, so the 222222 typed next is
        // refused with "登录失败".
        chatLogin("13900000001", "111111");
        SocketActivity chat = start(SocketActivity.class, new Intent());
        type(chat, R.id.edUserAccount, "13900000001");
        type(chat, R.id.edUserPwd, "222222");
        type(chat, R.id.edSockId, "a1");
        type(chat, R.id.edName, "小红");
        chat.findViewById(R.id.butLoginSock).performClick();
        // The answer comes back from the server, so the toast is polled rather than read straight
        // away.
        assertTrue(waitFor(() -> "登录失败".equals(toast())));
        type(chat, R.id.edUserPwd, "111111");
        chat.findViewById(R.id.butLoginSock).performClick();
        assertTrue(waitFor(() -> "登录成功".equals(toast())));

        chat.findViewById(R.id.butSocketOpen).performClick();
        // Opening the socket link is confirmed by a toast. Adding this user then lists its own
        // name, 小红, among the contacts.
        assertTrue(waitFor(() -> app.getString(R.string.communication_success).equals(toast())));
        chat.findViewById(R.id.butAddSock).performClick();
        RecyclerView contacts = chat.findViewById(R.id.recyclerViewContacts);
        assertTrue(waitFor(() -> texts(contacts).contains("小红")));

        // The second account must also exist on the server before the raw socket below can add it.
        chatLogin("13900000002", "222222");
        try (Socket other = new Socket("127.0.0.1", server.chatPort())) {
            other.setSoTimeout(5000);
            OutputStream out = other.getOutputStream();
            // Replies are decoded as GBK while the test writes UTF-8. The exchanges here get the
            // same text back from both.
            BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream(), Charset.forName("GBK")));
            // Each message is one newline-ended line. Joining is the word add, followed by a JSON
            // object with account, pwd, socketId, name and headUrl. The server answers with a bare
            // add line.
            out.write(("add{\"account\":\"13900000002\",\"pwd\":\"222222\",\"socketId\":\"b2\",\"name\":\"小明\",\"headUrl\":\"\"}\n")
                    .getBytes(StandardCharsets.UTF_8));
            assertEquals("add", in.readLine());
            assertTrue(waitFor(() -> texts(contacts).contains("小明")));

            row(contacts, "小明").performClick();
            RecyclerView room = chat.findViewById(R.id.recyclerPrivateChat);
            // The chat heading is found through the private-chat list's parent, not through the
            // activity.
            View heading = ((View) room.getParent()).findViewById(R.id.tvName);
            assertEquals("与[小明]正在聊天...", ((TextView) heading).getText().toString());
            type(chat, R.id.edmes, "你好");
            chat.findViewById(R.id.butSendMes).performClick();
            // A chat line reads currentChat:<recipient>:<sender>:<text>, so a1 writing to b2 sends
            // currentChat:b2:a1:你好. The reply below swaps the two ids.
            assertEquals("currentChat:b2:a1:你好", in.readLine());
            assertTrue(waitFor(() -> texts(room).contains("你好")));

            out.write("currentChat:a1:b2:在的\n".getBytes(StandardCharsets.UTF_8));
            assertTrue(waitFor(() -> texts(room).contains("在的")));
            chat.findViewById(R.id.butCloseSocket).performClick();
            // Closing the socket makes the send button unclickable, and that is what the test
            // waits for.
            assertTrue(waitFor(() -> !chat.findViewById(R.id.butSendMes).isClickable()));
        }
    }

    /** The request log: the empty notice, then the requests the app made, newest first. */
    @Test
    public void requestLogListsTheRequestsMade() {
        // Opened before anything has signed in, so the list holds only the no-data notice.
        NetLogRecordActivity empty = start(NetLogRecordActivity.class, new Intent());
        assertTrue(texts(empty).contains(app.getString(R.string.no_data)));

        login("13800000092", "secret12");
        // Signing in made the new-login request, and this call adds personal-info. Newest first
        // puts personal-info in row 0.
        call(cb -> PhotoRequestUtils.getInstance().getUserInfo(cb));
        NetLogRecordActivity log = start(NetLogRecordActivity.class, new Intent());
        RecyclerView rows = log.findViewById(R.id.recyclerView);
        // getChildCount counts row views that have been laid out, not adapter items, so the layout
        // is given time first.
        pass(100);
        assertEquals(2, rows.getChildCount());
        assertTrue(texts(rows.getChildAt(0)).contains("personal-info"));
        assertTrue(texts(rows.getChildAt(1)).contains("new-login"));
    }

    /** A text encrypted, then decrypted back, under two of the cipher's types. */
    @Test
    public void encryptionToolEncryptsAndDecryptsBack() {
        ChangAnPasswordActivity tool = start(ChangAnPasswordActivity.class, new Intent());
        TextView shown = tool.findViewById(R.id.tvShow);
        type(tool, R.id.pass, "千舟abc");
        // butDec turns the text into 18 lowercase hex digits, which is 9 bytes. butEnc turns them
        // back into the typed text.
        tool.findViewById(R.id.butDec).performClick();
        String first = shown.getText().toString();
        assertTrue(first, first.matches("[0-9a-f]{18}"));
        tool.findViewById(R.id.butEnc).performClick();
        assertEquals("千舟abc", shown.getText().toString());

        // Choosing the third type must give different hex for the same text, which still turns
        // back into the original.
        tool.findViewById(R.id.radioBut3).performClick();
        tool.findViewById(R.id.butDec).performClick();
        String third = shown.getText().toString();
        assertTrue(third, third.matches("[0-9a-f]{18}"));
        assertNotEquals(first, third);
        tool.findViewById(R.id.butEnc).performClick();
        assertEquals("千舟abc", shown.getText().toString());
    }

    /** The command test: connect, the link command, a transfer's frames acknowledged and parsed, each button's frame. */
    @Test
    public void commandTestTalksToAReader() throws Exception {
        CardReaderPlayTest.Reader reader = newReaderSetUpByTheChooser("C4:7F:51:00:00:03");
        CmdTestActivity test = start(CmdTestActivity.class, new Intent().putExtra("data", new BleDevice(reader.device)));
        // The reader accepts the connection only after the screen has started connecting to it.
        reader.accepts();
        TextView state = test.findViewById(R.id.conect);
        assertEquals("连接成功", state.getText().toString());
        pass(1000);
        // About a second after connecting, the screen writes its link command, and its status line
        // repeats the same frame.
        assertEquals("5bcc02fbfcf95d", reader.lastWritten());
        TextView write = test.findViewById(R.id.tvWrite);
        assertEquals("写入命令成功！5bcc02fbfcf95d", write.getText().toString());

        // The reader sends a 5baa frame, and the screen answers with the 5baa024f4b9c5d
        // acknowledgement.
        reader.sends("5baa" + "00" + "0001" + "0004" + "00" + "5d");
        assertEquals("5baa024f4b9c5d", reader.lastWritten());
        // Cleared so that the lastWritten check below proves a new acknowledgement, not the one
        // already written.
        reader.written.clear();
        // The data frame's check value is computed by YiHuo.checkXor over the payload 01 0000000a.
        // XOR of 01,00,00,00,0a is 0b, and that matches the notify text's ending, 010000000a0b5d.
        reader.sends("5bbb" + "00000000" + "01" + "0000000a" + YiHuo.checkXor("01" + "0000000a") + "5d");
        assertEquals("5baa024f4b9c5d", reader.lastWritten());
        assertTrue(((TextView) test.findViewById(R.id.tvNotify)).getText().toString().endsWith("010000000a0b5d"));
        // Reads the private list of parsed records by reflection. Exactly one record must come
        // from the single data frame.
        Field parsed = CmdTestActivity.class.getDeclaredField("list");
        parsed.setAccessible(true);
        assertEquals(1, ((java.util.List<?>) parsed.get(test)).size());

        // These are parallel arrays: clicking buttons[i] must write frames[i] to the reader.
        int[] buttons = {R.id.butSendData, R.id.butDianMin, R.id.butPlayBleLink, R.id.butBangDing, R.id.butClearData,
                R.id.butStopPlayBleLink, R.id.butShutdown, R.id.butMisk, R.id.butRight};
        String[] frames = {"5bcc02f3f4e95d", "5bcc02f7f8f15d", "5bcc02fbfcf95d", "5bcc02f9faf55d", "5bcc02f5f6ed5d",
                "5bcc02fdfefd5d", "5bcc02f1f2e55d", "5baa024e4f9f5d", "5baa024f4b9c5d"};
        for (int i = 0; i < buttons.length; i++) {
            test.findViewById(buttons[i]).performClick();
            assertEquals(frames[i], reader.lastWritten());
        }
        test.findViewById(R.id.butCloseBle).performClick();
        // Runs the posted disconnect callbacks, so the state text reads 断开连接 before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("断开连接", state.getText().toString());
    }

    /** The Bluetooth list: two readers listed with their scan counts; a long press connects one. */
    @Test
    public void bluetoothListShowsTwoReadersAndConnectsOne() {
        CardReaderPlayTest.Reader first = newReaderSetUpByTheChooser("C4:7F:51:00:00:04");
        // Built directly, without another pass through the chooser, and given the same three
        // identifiers as the first reader.
        CardReaderPlayTest.Reader second = new CardReaderPlayTest.Reader("C4:7F:51:00:00:05", "ae00", "ae02", "ae01");
        BtListActivity list = start(BtListActivity.class, new Intent());
        first.appears();
        second.appears();
        pass(2000);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        pass(100);
        assertEquals(2, rows.getChildCount());
        assertTrue(texts(rows).contains("Mac: C4:7F:51:00:00:04|"));
        assertTrue(texts(rows).contains("Mac: C4:7F:51:00:00:05|"));

        // A long press asks for confirmation in an AlertDialog. Its positive button starts the
        // connection.
        row(rows, "Mac: C4:7F:51:00:00:05").performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        second.accepts();
        // Only the chosen reader gets a GATT. first.gatt stays null, so nothing tried to connect
        // to the other one.
        assertTrue(shadowOf(second.gatt).isConnected());
        assertNull(first.gatt);
    }

    /** Search lists what classic discovery finds and frees its button at the end; leaving ends the rescans. */
    @Test
    public void bluetoothListSearchListsAFoundDeviceAndLeavingEndsItsRescans() {
        newReaderSetUpByTheChooser("C4:7F:51:00:00:04");
        // Built through a controller, so the test can pause, stop and destroy the screen later.
        ActivityController<BtListActivity> screen = Robolectric.buildActivity(BtListActivity.class, new Intent()).setup();
        BtListActivity list = screen.get();
        TextView search = list.findViewById(R.id.tvSearch);
        tap(search);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7F:51:00:00:06");
        // These broadcasts stand in for classic discovery: one device found, then the end of
        // discovery, after which the search button is clickable again.
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        pass(100);
        assertTrue(texts(list.findViewById(R.id.recyclerView)).contains("Mac: C4:7F:51:00:00:06|"));
        assertTrue(search.isClickable());

        // After the screen is destroyed and 3 seconds pass, the test's own scan must report a
        // successful start.
        screen.pause().stop().destroy();
        pass(3000);
        // A one-element array, so the anonymous callback can store a result the test reads
        // afterwards.
        boolean[] started = new boolean[1];
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                started[0] = success;
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
        assertTrue(started[0]);
    }

    /** The BLE set-up the chooser makes on its new-reader tile, with a reader in reach. */
    private CardReaderPlayTest.Reader newReaderSetUpByTheChooser(String mac) {
        login("13800000093", "secret12");
        // The adapter is enabled before the chooser opens, so the tile's BLE set-up finds
        // Bluetooth on.
        BluetoothAdapter.getDefaultAdapter().enable();
        SelectDeviceActivity chooser = start(SelectDeviceActivity.class, new Intent());
        chooser.findViewById(R.id.ivKKC02).performClick();
        return new CardReaderPlayTest.Reader(mac, "ae00", "ae02", "ae01");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The row of a list whose texts include the given one. */
    private static View row(RecyclerView list, String text) {
        // Only rows that have been laid out are searched, and the first match wins. With no match
        // it fails with every row's texts in the message.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** A chat account signs in on its own phone (the chat server answers status 200). */
    private void chatLogin(String account, String pwd) throws Exception {
        // Posts a form to the test server's chat/login with the account and password. The chat
        // tests call this before the app or a socket signs in.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "chat/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("account=" + account + "&pwd=" + pwd).getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and waits for the answer, which must be 200.
        assertEquals(200, c.getResponseCode());
        // Closing the response stream ends the exchange with the server.
        c.getInputStream().close();
    }
}
