package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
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
import com.zalsalia.qianzhou.activity.parrot.ui.ParrotDeviceListActivity;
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

    @Test
    public void deviceListShowsTheBoundSpeakersAndUnbindsOne() {
        login("13800000001", "secret12");
        bind("QZ00001A");
        bind("QZ00002B");
        ParrotDeviceListActivity devices = start(ParrotDeviceListActivity.class, new Intent(app, ParrotDeviceListActivity.class));
        RecyclerView rows = devices.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> "QZ00001A|QZ00002B|".equals(texts(rows))));
        tap(rows.getChildAt(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "删除该设备成功".equals(toast())));
        settle();
        assertEquals("QZ00002B|", texts(rows));
        assertEquals("QZ00001A", server.received("/api/yw/prv/unbind").get(0).param("pid"));
    }

    /** The speaker bound to the stored user, as the app binds one. */
    private void bind(String pid) {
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
        assertTrue(waitFor(() -> cards.getChildCount() == 3));
        tap(cards.getChildAt(1).findViewById(R.id.rootView));
        tap(voices.findViewById(R.id.butSave));
        assertTrue(waitFor(() -> "成功！".equals(toast())));
        StubServer.Req saved = server.received("/api/yw/prv/set_power_sound").get(0);
        assertEquals(Arrays.asList("2", "QZ00001A"), Arrays.asList(saved.param("id"), saved.param("pid")));
    }
}
