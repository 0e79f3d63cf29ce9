package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsalia.qianzhou.activity.ParrotActivity;
import com.zalsalia.qianzhou.utils.StringToHex;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

/** The current parrot screens: the speaker's BLE link and Wi-Fi set-up. */
public class ParrotTest extends AppTest {
    protected ParrotActivity parrot;

    /**
     * The older device page's parrot tile after its BLE set-up; two speakers found, the first
     * connected and asked for its PID, which it answers.
     */
    protected Speaker connect() {
        login("13800000001", "secret12");
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class).setup().get();
        select.findViewById(R.id.ivYW).performClick();
        parrot = follow(ParrotActivity.class);
        Speaker[] found = speakers("00:11:22:33:44:01", "00:11:22:33:44:02");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("ff2001", found[0].written.get(0));
        found[0].answer("ff20" + StringToHex.encode("QZ00001A") + "00");
        assertEquals(0, shadowOf(found[1].device).getBluetoothGatts().size());
        return found[0];
    }

    @Test
    public void speakerConnectsAndShowsItsNumber() {
        connect();
        assertEquals("已连接机灵鹦鹉(#026)", ((TextView) parrot.findViewById(R.id.parrot_main_msg)).getText().toString());
    }

    @Test
    public void wifiSetUpSendsNameAndPasswordAndShowsTheSpeakersAnswer() {
        Speaker speaker = connect();
        tap(parrot.findViewById(R.id.parrot_main_wifi));
        EditText name = parrot.findViewById(R.id.parrot_wifi_edit_name);
        EditText password = parrot.findViewById(R.id.parrot_wifi_edit_pwd);
        View send = parrot.findViewById(R.id.parrot_wifi_connect);
        name.setText("");
        tap(send);
        assertEquals("请输入WIFI名称", toast());

        name.setText("Family-Network-Upstairs-5G");
        password.setText("secret-pass-1234");
        tap(send);
        for (String answer : new String[]{"ff0100", "ff0200", "ff0301", "ff0302", "ff0401", "ff0600"}) {
            speaker.answer(answer);
        }
        List<String> sent = speaker.written.subList(1, speaker.written.size());
        assertEquals(Arrays.asList("ff0101", "ff02011a1002"), sent.subList(0, 2));
        assertEquals("Family-Network-Upstairs-5G", chunks(sent, "ff03", 2));
        assertEquals("secret-pass-1234", chunks(sent, "ff04", 1));
        assertEquals("ff0501", sent.get(sent.size() - 1));
        assertEquals("配网成功", toast());
        speaker.answer("ff0602");
        assertEquals("密码错误", toast());

        ((CheckBox) parrot.findViewById(R.id.parrot_wifi_hasPwd)).setChecked(true);
        password.setText("");
        int before = speaker.written.size();
        tap(send);
        for (String answer : new String[]{"ff0100", "ff0200", "ff0301", "ff0302"}) {
            speaker.answer(answer);
        }
        sent = speaker.written.subList(before, speaker.written.size());
        assertEquals("ff02001a0002", sent.get(1));
        assertEquals("Family-Network-Upstairs-5G", chunks(sent, "ff03", 2));
        assertEquals("ff0501", sent.get(sent.size() - 1));
    }

    /** The text carried by the commands of one kind, each: index, length, data. */
    private static String chunks(List<String> sent, String kind, int count) {
        StringBuilder hex = new StringBuilder();
        int n = 0;
        for (String cmd : sent) {
            if (cmd.startsWith(kind)) {
                assertEquals(++n, Integer.parseInt(cmd.substring(4, 6), 16));
                assertEquals(cmd.length() / 2 - 4, Integer.parseInt(cmd.substring(6, 8), 16));
                hex.append(cmd.substring(8));
            }
        }
        assertEquals(count, n);
        return new String(HexFormat.of().parseHex(hex), StandardCharsets.UTF_8);
    }
}
