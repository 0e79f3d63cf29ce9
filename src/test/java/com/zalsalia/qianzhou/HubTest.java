/*
 * Checks the signed-in hub against the server's state, which the test changes through post with
 * several accounts' tokens, outside the app. The first test builds a family, opens the hub through
 * HomePageActivity, reads its header and applicant badge, taps every tile, and after approving the
 * applicant resumes the hub to see the badge go. The second test denies the camera and checks that
 * the camera-bound tiles only show the settings prompt. post returns the inner data of each answer
 * and fails the test on any status other than 1000.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsalia.qianzhou.activity.FunctionGuidanceActivity;
import com.zalsalia.qianzhou.activity.GrowthRecordActivity;
import com.zalsalia.qianzhou.activity.KaCarActivity;
import com.zalsalia.qianzhou.activity.LoginActivity;
import com.zalsalia.qianzhou.activity.MainDisplayActivity;
import com.zalsalia.qianzhou.activity.PhotoFolderActivity;
import com.zalsalia.qianzhou.activity.ScanCodeActivity;
import com.zalsalia.qianzhou.activity.SettingsActivity;
import com.zalsalia.qianzhou.activity.WIFIP2PActivity;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The hub: the signed-in parent's header, the applicants' badge and the tiles. */
public class HubTest extends AppTest {

    @Test
    public void theHubShowsTheParentAndItsTilesOpenTheirScreens() throws Exception {
        // other registers through new-login without a token; once it binds to the admin's child,
        // the admin has an applicant waiting, which is what shows the badge.
        JsonObject other = post(null, "api/new-login", "type", "3", "phone", "13800000032", "pwd", "secret12", "agreement", "1");
        String admin = login("13800000031", "secret12").access_token;
        String cid = post(admin, "user/create_child_id", "username", "豆豆", "sex", "1", "birthday", "2020-01-01").get("cid").getAsString();
        // The nine-character name must appear cut to its first eight characters followed by "...".
        post(admin, "app/settings", "type", "2", "username", "豆豆的爸爸和妈妈呀");
        post(other.get("access_token").getAsString(), "user/bind-cid", "cid", cid);
        // Starting the home page as a signed-in user starts the hub, whose intent is taken from
        // nextStarted to build it.
        Robolectric.buildActivity(HomePageActivity.class).setup();
        ActivityController<MainDisplayActivity> screen = Robolectric.buildActivity(MainDisplayActivity.class, nextStarted()).setup();
        MainDisplayActivity hub = screen.get();
        View badge = hub.findViewById(R.id.viewNewMes);
        assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> "豆豆的爸爸和妈妈...".equals(text(hub, R.id.tv_name))));
        // The score is read from the server, not fixed, so the header is compared with whatever
        // personal-info holds.
        String score = post(admin, "user/personal-info").getAsJsonObject("child").get("score").getAsString();
        assertEquals("学分：" + score, text(hub, R.id.tvScale));

        Object[][] tiles = {{R.id.ivCarma, PhotoFolderActivity.class}, {R.id.iv_learning, GrowthRecordActivity.class},
                {R.id.ivScan, ScanCodeActivity.class}, {R.id.ivShare, WIFIP2PActivity.class},
                {R.id.relative_settings, SettingsActivity.class}};
        for (Object[] tile : tiles) {
            tap(hub.findViewById((Integer) tile[0]));
            assertEquals(((Class<?>) tile[1]).getName(), nextStarted().getComponent().getClassName());
        }
        // Each reader tile must open KaCarActivity and leave GlobalConfiguration.UUID set to that
        // reader's 128-bit service UUID.
        Object[][] readers = {{R.id.ivKKC01, "0000fff0-0000-1000-8000-00805f9b34fb"},
                {R.id.ivKKC02, "00001812-0000-1000-8000-00805f9b34fb"}};
        for (Object[] reader : readers) {
            tap(hub.findViewById((Integer) reader[0]));
            assertEquals(KaCarActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertEquals(reader[1], GlobalConfiguration.UUID);
        }
        // The ivYW tile starts nothing and shows a popup whose text begins with 该功能正在开发中.
        tap(hub.findViewById(R.id.ivYW));
        PopupWindow notOpen = shadowOf(app).getLatestPopupWindow();
        assertTrue(notOpen.isShowing());
        assertTrue(texts(notOpen.getContentView()).startsWith("该功能正在开发中"));

        // Approving changes only the server; the pause and resume make the hub ask again, and the
        // badge must then be gone.
        post(admin, "user/approve-member", "user_id", other.getAsJsonObject("user").get("user_id").getAsString(), "is_pass", "1");
        screen.pause().resume();
        assertTrue(waitFor(() -> badge.getVisibility() == View.GONE));
    }

    @Test
    public void withoutTheCameraPermissionItsTilesSendToTheAppSettings() {
        // The camera is denied before the hub starts, so the first activity it starts is the
        // permission request.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainDisplayActivity hub = hub("13800000033").get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // These four tiles need the camera; each shows the permission_setting_tips dialog, which
        // is dismissed so the next tap must show a new one.
        for (int tile : new int[]{R.id.ivCarma, R.id.ivKKC01, R.id.ivKKC02, R.id.ivYW}) {
            tap(hub.findViewById(tile));
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(hub.getString(R.string.permission_setting_tips), shadowOf(ask).getMessage().toString());
            ask.dismiss();
        }
        // While the camera is denied, no tile may start a screen or leave a popup showing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** The program's screens bring their own title row and no action bar. */
    @Test
    public void programScreensHaveNoActionBar() {
        assertNull(start(LoginActivity.class, null).getSupportActionBar());
        assertNull(start(FunctionGuidanceActivity.class, null).getSupportActionBar());
    }

    private static String text(MainDisplayActivity hub, int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    /** What another phone sends to the stand-in, outside the app: the payload it answers. */
    private JsonObject post(String token, String path, String... form) throws Exception {
        // form holds name and value pairs, and only values are URL-encoded; an odd length throws
        // when form[i + 1] is read. For example "type", "2", "username", a name gives
        // type=2&username= followed by the encoded name.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection call = (HttpURLConnection) new URL(server.url() + path).openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // A null token sends no token header, as for new-login.
        if (token != null) {
            call.setRequestProperty("token", token);
        }
        try (OutputStream out = call.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The answer is nested twice: the top object's data holds status and its own data, and
        // that inner data is returned; the assertion message is the payload, so a failing status
        // shows it.
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(call.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals(answer.toString(), "1000", answer.get("status").getAsString());
        return answer.getAsJsonObject("data");
    }
}
