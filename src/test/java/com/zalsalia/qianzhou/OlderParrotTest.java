package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsalia.qianzhou.activity.parrot.ui.ParrotActivity;
import com.zalsalia.qianzhou.activity.parrot.ui.ParrotWifitActivity;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.enumean.ProtocolEnum;
import com.zalsalia.qianzhou.utils.StringToHex;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

/** The older parrot screens, each started as the host would, with a stored login. */
public class OlderParrotTest extends AppTest {
    private ParrotActivity hub;

    /** The older hub, BLE set up as the device page does; the first of two speakers answers its PID. */
    private Speaker connect() {
        login("13800000001", "secret12");
        GlobalConfiguration.PROTOCALe = ProtocolEnum.PARROT;
        Robolectric.buildActivity(SelectDeviceActivity.class).get().onInitialiseBle();
        hub = start(ParrotActivity.class, new Intent(app, ParrotActivity.class));
        Speaker[] found = speakers("00:11:22:33:44:01", "00:11:22:33:44:02");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("ff2001", found[0].written.get(0));
        found[0].answer("ff20" + StringToHex.encode("QZ00001A") + "00");
        return found[0];
    }

    @Test
    public void hubConnectsShutsTheSpeakerDownAndReturnsItsPid() {
        Speaker speaker = connect();
        assertEquals("已连接机灵鹦鹉(#026)", ((TextView) hub.findViewById(R.id.tvMes)).getText().toString());
        tap(hub.findViewById(R.id.butShutdown));
        assertEquals("ff1001", speaker.written.get(speaker.written.size() - 1));
        tap(hub.findViewById(R.id.ivBack));
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertEquals("QZ00001A", shadowOf(hub).getResultIntent().getStringExtra("pid"));
    }

    @Test
    public void wifiPageSendsNameAndPasswordAndShowsTheSpeakersAnswer() {
        Speaker speaker = connect();
        tap(hub.findViewById(R.id.butWifi));
        ParrotWifitActivity wifi = follow(ParrotWifitActivity.class);
        EditText name = wifi.findViewById(R.id.edSsid);
        name.setText("");
        tap(wifi.findViewById(R.id.butConnectWifi));
        assertEquals("请输入WIFI名称", toast());

        name.setText("Family-Network-Upstairs-5G");
        ((EditText) wifi.findViewById(R.id.edPassWord)).setText("secret-pass-1234");
        speaker.written.clear();
        tap(wifi.findViewById(R.id.butConnectWifi));
        for (String answer : new String[]{"ff0100", "ff0200", "ff0301", "ff0302", "ff0401", "ff0600"}) {
            speaker.answer(answer);
        }
        assertEquals(Arrays.asList("ff0101", "ff02011a1002"), speaker.written.subList(0, 2));
        assertEquals("Family-Network-Upstairs-5G", speaker.carried("ff03"));
        assertEquals("secret-pass-1234", speaker.carried("ff04"));
        assertEquals("ff0501", speaker.written.get(speaker.written.size() - 1));
        assertEquals("配网成功", toast());
        speaker.answer("ff0603");
        assertEquals("未搜索到对应 wifi", toast());
    }
}
