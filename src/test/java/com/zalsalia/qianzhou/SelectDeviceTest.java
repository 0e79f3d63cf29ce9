/*
 * This test checks the older device chooser when it starts with a stored login. The header must
 * show the user's name and the score from personal-info. An update dialog shows at start, and a
 * new-message badge appears once a second account binds to this account's child and the screen
 * resumes. Each tile must start its screen, and logout must clear the account. Setup goes straight
 * to the server: create a child, log in a second phone and bind it with the child's cid.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalsalia.qianzhou.activity.GrowthRecordActivity;
import com.zalsalia.qianzhou.activity.ParrotActivity;
import com.zalsalia.qianzhou.activity.PhotoFolderActivity;
import com.zalsalia.qianzhou.activity.login.ShortcutLoginActivity;
import com.zalsalia.qianzhou.activity.setting.SettingActivity;
import com.zalsalia.qianzhou.manager.AccountManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The older version's device chooser, started with a stored login as the older sign-in leaves it. */
public class SelectDeviceTest extends AppTest {

    /** Header, the family badge, the update dialog, each tile's screen, logout. */
    @Test
    public void chooserShowsTheUserAndOpensEachDevicesScreen() throws Exception {
        String token = login("13800000061", "secret12").access_token;
        call(token, "/user/create_child_id", "username", "小宝", "sex", "2", "birthday", "2022-05-06");
        ActivityController<SelectDeviceActivity> controller = Robolectric.buildActivity(SelectDeviceActivity.class).setup();
        SelectDeviceActivity chooser = controller.get();
        // The score is read from the server rather than hard-coded, so the header text is compared
        // with whatever the server holds.
        int score = call(token, "/user/personal-info").getAsJsonObject().getAsJsonObject("child").get("score").getAsInt();
        assertTrue(waitFor(() -> ("学分：" + score).contentEquals(text(chooser, R.id.tvScale))));
        assertEquals("用户1001", text(chooser, R.id.tv_name));
        assertEquals(View.GONE, chooser.findViewById(R.id.viewNewMes).getVisibility());

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("v1.8.5", text(update.findViewById(R.id.tv_versionName)));
        assertEquals("1. 优化成长记录\n2. 修复已知问题", text(update.findViewById(R.id.tv_content)));
        // The update dialog is dismissed first, so getLatestDialog later finds the logout dialog.
        update.findViewById(R.id.tv_cancel).performClick();

        String other = call(null, "/api/new-login", "type", "3", "phone", "13800000062", "pwd", "secret12")
                .getAsJsonObject().get("access_token").getAsString();
        String cid = call(token, "/user/personal-info").getAsJsonObject().getAsJsonObject("child").get("cid").getAsString();
        call(other, "/user/bind-cid", "cid", cid);
        // Pausing and resuming the chooser makes it refresh, which turns the badge visible after
        // the bind.
        controller.pause().resume();
        assertTrue(waitFor(() -> chooser.findViewById(R.id.viewNewMes).getVisibility() == View.VISIBLE));

        // The two arrays run in parallel: tile i must start screens[i], and both KKC tiles open
        // MainActivity.
        int[] tiles = {R.id.ivKKC01, R.id.ivKKC02, R.id.ivYW, R.id.ivCarma, R.id.butSetting, R.id.butLearning};
        Class<?>[] screens = {MainActivity.class, MainActivity.class, ParrotActivity.class, PhotoFolderActivity.class,
                SettingActivity.class, GrowthRecordActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            chooser.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        chooser.findViewById(R.id.linearNotLogin).performClick();
        // After the positive button, idling the main looper runs the logout work posted there
        // before the started login screen is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShortcutLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(chooser.isFinishing());
        assertFalse(AccountManager.getInstance().isLogged());
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
