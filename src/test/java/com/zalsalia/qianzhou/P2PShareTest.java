/*
 * Runs both ends of the P2P share on one Robolectric device: the TV screen forms a group and a
 * bound service listens, and the phone screen connects to the saved owner and sends scanned codes.
 * The test plays the system's part. It binds the real service instance, fakes connection info on
 * each presenter's channel, broadcasts the P2P intents, and delivers the service's start command
 * by hand. A send is checked before and after the service listens, which covers both failure and
 * success, and the TV teardown is then checked for unbinding, stopping the service and removing
 * the group.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.view.View;
import android.widget.TextView;

import com.zalsalia.qianzhou.activity.WIFIP2PActivity;
import com.zalsalia.qianzhou.activity.p2p.P2PGroupActivity;
import com.zalsalia.qianzhou.activity.p2p.P2PSendActivity;
import com.zalsalia.qianzhou.manager.MP3Manager;
import com.zalsalia.qianzhou.server.StubServer.Req;
import com.zalsalia.qianzhou.service.WifiServerService;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Wi-Fi P2P share: the TV side makes the group and listens, the phone side joins the saved
 * group owner and sends the card codes it scans. Both sides run here on one device; the system's
 * part (P2P broadcasts and connection info, binding and starting the TV's service) is the test's.
 */
public class P2PShareTest extends AppTest {
    /**
     * One real service instance, created before each test, is returned to every bind, so the TV
     * presenter and the test share its state.
     */
    private WifiServerService service;
    /**
     * Set by createGroup and used later to reach the phone side's entry on the same share screen.
     */
    private WIFIP2PActivity share;

    @Before
    public void wifiP2p() {
        service = Robolectric.buildService(WifiServerService.class).create().get();
        // Binding to the service's component hands back the real binder, so the presenter talks to
        // this instance and not a stub.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WifiServerService.class), service.onBind(null));
        // With this off, unbinding does not call onServiceDisconnected, so teardown is checked
        // only through the recorded unbinds.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void stopTheService() {
        // Destroying the service after every test also closes its listener, so the next test
        // starts without one.
        service.onDestroy();
    }

    @Test
    public void aCardCodeSentFromThePhonePlaysOnTheTv() throws Exception {
        ActivityController<P2PGroupActivity> tv = createGroup("13800000051");
        // The group label comes from the device name that createGroup broadcasts.
        assertEquals("共享号：客厅电视", ((TextView) tv.get().findViewById(R.id.p2p_group_num)).getText().toString());

        // The saved owner's name and address are what the phone screen reads; the name shows on
        // the screen as checked below.
        SharedPreferencesUtils.putString("P2P_NAME", "客厅电视");
        SharedPreferencesUtils.putString("P2P_ADDRESS", "02:00:00:00:00:01");
        tap(share.findViewById(R.id.wifi_p2p_add_layout));
        ActivityController<P2PSendActivity> phoneScreen = Robolectric.buildActivity(P2PSendActivity.class, nextStarted()).setup();
        P2PSendActivity phone = phoneScreen.get();
        assertEquals("客厅电视", ((TextView) phone.findViewById(R.id.p2p_add_msg_num)).getText().toString());
        // The phone side is told it joined but is not the owner, so it sends to the loopback owner
        // address.
        connected(phone, false);

        send(phone, "http://qr.example/share?k=3");
        // The service has not been started yet, so nothing listens and the first send fails.
        assertTrue(waitFor(() -> "发送失败，请检查共享端是否已开启".equals(toast())));

        Intent start;
        // Other services may have been started first, so intents are skipped until the one for the
        // share service appears.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!WifiServerService.class.getName().equals(start.getComponent().getClassName()));
        // The start command is delivered by hand, which is what makes the service open its
        // listener.
        service.onStartCommand(start, 0, 1);
        assertTrue(waitFor(() -> listening()));
        String sound = server.url() + "media/tone.mp3";
        // Registers a 1000 ms duration for the tone URL so the shadow media player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        send(phone, "http://qr.example/share?k=3");
        assertTrue(waitFor(() -> "发送成功".equals(toast())));
        assertTrue(waitFor(() -> server.received("/share-play").size() == 1));
        Req play = server.received("/share-play").get(0);
        // The scanned URL's query k=3 reaches the server as key "k" and qr_code "3", along with
        // lang "0".
        assertEquals("k 3 0", play.param("key") + " " + play.param("qr_code") + " " + play.param("lang"));
        assertTrue(waitFor(() -> DataSource.toDataSource(sound).equals(shadowOf(MP3Manager.mediaPlayer).getDataSource())));

        phone.finish();
        // Destroying the phone screen closes its connection, and the TV side then reports the
        // disconnect.
        phoneScreen.pause().stop().destroy();
        settle();
        assertEquals("已断开连接", toast());
        tap(tv.get().findViewById(R.id.p2p_group_remove));
        // Leaving the group needs the popup's confirm; after it, the add button is shown again and
        // the label is cleared.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm));
        assertEquals("退出共享家庭：成功！", toast());
        assertEquals(View.VISIBLE, tv.get().findViewById(R.id.p2p_group_add).getVisibility());
        assertEquals("", ((TextView) tv.get().findViewById(R.id.p2p_group_num)).getText().toString());
    }

    /** Closing the TV side's screen reaches its presenter's teardown. */
    @Test
    public void closingTheTvSideUnbindsStopsAndRemovesTheGroup() throws Exception {
        ActivityController<P2PGroupActivity> tv = createGroup("13800000052");
        // The presenter's connection is read by reflection so the exact object can be matched
        // against the bind and unbind records.
        Object connection = field(field(tv.get(), "presenter"), "serviceConnection");
        assertEquals(connection, shadowOf(app).getBoundServiceConnections().get(0));
        tv.pause().stop().destroy();
        settle();
        // Destroying the TV screen unbinds that same connection, stops the service and removes the
        // group, which gives the toast below.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
        assertEquals(WifiServerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("退出共享家庭：成功！", toast());
    }

    /** The TV side from the hub's share tile: named by its device, its group made and formed. */
    private ActivityController<P2PGroupActivity> createGroup(String phone) throws Exception {
        tap(hub(phone).get().findViewById(R.id.ivShare));
        share = follow(WIFIP2PActivity.class);
        tap(share.findViewById(R.id.wifi_p2p_create_layout));
        ActivityController<P2PGroupActivity> tv = Robolectric.buildActivity(P2PGroupActivity.class, nextStarted()).setup();
        WifiP2pDevice self = new WifiP2pDevice();
        self.deviceName = "客厅电视";
        // The device-changed broadcast supplies the name the TV side shows as its share number.
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, self));
        tap(tv.get().findViewById(R.id.p2p_group_add));
        connected(tv.get(), true);
        return tv;
    }

    /** The system tells a side's channel that the group is formed, with this device its owner or not. */
    private void connected(Object side, boolean owner) throws Exception {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = owner;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        WifiP2pManager manager = (WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE);
        // Connection info is set on the side's own channel, read by reflection from its presenter,
        // because the shadow answers per channel.
        shadowOf(manager).setConnectionInfo(field(field(side, "presenter"), "channel"), info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 13, 0, true, NetworkInfo.State.CONNECTED);
        // The broadcast with a CONNECTED network is what makes the side request that connection
        // info.
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network));
        // Settling lets the connection-info callback and any follow-up work run before the test
        // continues.
        settle();
    }

    private void send(P2PSendActivity phone, String code) throws Exception {
        tap(phone.findViewById(R.id.p2p_add_qr_code));
        // The scan result is delivered to the send screen, which sends the code at once.
        scanCode(phone, code);
    }

    private boolean listening() {
        try {
            // Read by reflection. Until the service has started there may be no socket, and an
            // unbound socket also counts as not listening.
            ServerSocket socket = field(service, "serverSocket");
            return socket != null && socket.isBound();
        } catch (Exception e) {
            // Any failure to read the field counts as not listening yet, so waitFor keeps polling
            // instead of failing.
            return false;
        }
    }
}
