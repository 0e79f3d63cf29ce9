/*
 * Checks the settings main page, profile editing with avatar upload, the about page, the update
 * check and logout, each from a fresh sign-in and the hub. Server state such as a child ID,
 * identity or applicant is set up through direct calls before the screen opens. Changes made on
 * screen are checked in three places: the page text, AccountManager's cached user and the requests
 * the server recorded.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalsalia.qianzhou.activity.LoginActivity;
import com.zalsalia.qianzhou.activity.SettingsActivity;
import com.zalsalia.qianzhou.activity.camera.CameraActivity;
import com.zalsalia.qianzhou.fragment.settings.SettingsAboutFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsAccountFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsMainFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsUserInfoFragment;
import com.zalsalia.qianzhou.server.StubServer.Req;
import com.zalsalia.qianzhou.utils.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** The program's settings: the main page, profile and avatar, about, the update check, logout. */
public class SettingsTest extends AppTest {

    @Test
    public void mainPageShowsTheAccountItsChildAndANewApplication() throws Exception {
        // Sets up a child ID, the identity ship_id 2 and a pending applicant so that every
        // main-page field has something to show.
        String token = login("13800000001", "secret12").access_token;
        String cid = newChild(token);
        call(token, "/app/set-family", "type", "1", "ship_id", "2");
        applicant("13800000002", cid);

        fromHub(R.id.relative_settings, SettingsActivity.class);
        View page = SettingsMainFragment.getInstantiate().getView();
        // Waiting for the ID makes the other fields safe to read at once.
        assertTrue(waitFor(() -> text(page, R.id.tvQzId).equals(cid)));
        assertEquals("我是用户1001", text(page, R.id.tvName));
        assertEquals("13800000001", text(page, R.id.tvPhone));
        // With a phone bound, the bind-phone marker is INVISIBLE; for a WeChat-only user it is
        // VISIBLE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tvBandPhone).getVisibility());
        assertEquals("v1.8.4", text(page, R.id.tvVersionName));
        assertEquals("妈妈", text(page, R.id.tvRelation));
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewNewMes).getVisibility());
    }

    @Test
    public void profileEditsAndTheCameraPictureReachTheServerAndShow() throws Exception {
        newChild(login("13800000001", "secret12").access_token);
        // The activity is kept so that the camera's result can be delivered to it.
        SettingsActivity screen = fromHub(R.id.relative_settings, SettingsActivity.class);
        tap(SettingsMainFragment.getInstantiate().getView().findViewById(R.id.personal_homepage));
        View page = SettingsUserInfoFragment.getInstantiate().getView();
        nameDialog(page.findViewById(R.id.relative_user_info_name), "小明爸");
        assertTrue(waitFor(() -> text(page, R.id.user_info_name).equals("小明爸")));
        nameDialog(page.findViewById(R.id.relative_user_info_baby_name), "小明");
        assertTrue(waitFor(() -> text(page, R.id.user_info_baby_name).equals("小明")));
        tap(page.findViewById(R.id.radio_girl));
        assertTrue(waitFor(() -> AccountManager.getInstance().getUserInfo().getChild().sex == 2));
        tap(page.findViewById(R.id.relative_user_info_birthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Sets the date to three years back, in this month, on day 1. Calendar months are
        // zero-based, hence the +1 in the format; month index 4 gives "-05-01".
        picker.updateDate(now.get(Calendar.YEAR) - 3, now.get(Calendar.MONTH), 1);
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        String born = String.format("%d-%02d-01", now.get(Calendar.YEAR) - 3, now.get(Calendar.MONTH) + 1);
        assertTrue(waitFor(() -> born.equals(AccountManager.getInstance().getUserInfo().getChild().birthday)));
        // Day 1 of the current month has already passed, so the age shown is a full 3.
        assertEquals(born + " 3岁", text(page, R.id.user_info_birthday));

        tap(page.findViewById(R.id.relative_head_portrait));
        Intent camera = nextStarted();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = jpeg("head.jpg");
        // The camera's answer carries the photo path in the "data" extra.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo.getPath()));
        // The upload is stored under files/1/, and the app takes the URL the server returned as
        // the avatar.
        assertTrue(waitFor(() -> (server.url() + "files/1/head.jpg").equals(AccountManager.getInstance().getUserInfo().getImg())));
        List<Req> sent = server.received("/app/settings");
        assertEquals("1", sent.get(sent.size() - 1).param("type"));
        // The last /app/settings request, with type 1, carries the photo's bytes unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), sent.get(sent.size() - 1).file("file"));
    }

    @Test
    public void aboutShowsTheVersionAndAgreementAndTheUpdateCheckOffersTheNewerVersion() {
        login("13800000001", "secret12");
        fromHub(R.id.relative_settings, SettingsActivity.class);
        View main = SettingsMainFragment.getInstantiate().getView();
        tap(main.findViewById(R.id.relative_about));
        View about = SettingsAboutFragment.getInstantiate().getView();
        assertEquals("v1.8.4", text(about, R.id.version_code));
        tap(about.findViewById(R.id.about_layout));
        // The agreement opens in a popup whose WebView loads the server's h5/customer.html.
        WebView page = find(shadowOf(app).getLatestPopupWindow().getContentView(), WebView.class);
        assertEquals(server.url() + "h5/customer.html", shadowOf(page).getLastLoadedUrl());

        tap(about.findViewById(R.id.linear_settings_about_back));
        tap(main.findViewById(R.id.relative_updateApp));
        // The update check answers with an alert dialog offering v1.8.5 and its notes.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog offer = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("发现新版本", offer.getTitle());
        assertEquals("版本号：v1.8.5 \n1. 优化成长记录\n2. 修复已知问题", offer.getMessage());
    }

    @Test
    public void logoutOpensLoginAndForgetsTheUser() {
        login("13800000001", "secret12");
        SettingsActivity screen = fromHub(R.id.relative_settings, SettingsActivity.class);
        tap(SettingsMainFragment.getInstantiate().getView().findViewById(R.id.butLoginOut));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Logout asks first, in the app's own dialog; its positive button opens login, clears the
        // user and finishes settings.
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        tap(dialog.findViewById(R.id.bt_positive));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(AccountManager.getInstance().isLogged());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAnIdOrAPhoneTheirEntriesAreRefusedAndALongNameIsCut() throws Exception {
        // A WeChat user has neither an ID nor a phone, and the long name is cut with "...".
        loginWeChat("wx2");
        fromHub(R.id.relative_settings, SettingsActivity.class);
        View main = SettingsMainFragment.getInstantiate().getView();
        assertTrue(waitFor(() -> text(main, R.id.tvVersionName).equals("v1.8.4")));
        assertEquals("我是微信用户1001...", text(main, R.id.tvName));
        tap(main.findViewById(R.id.relative_identity));
        // Identity is refused until an ID is bound, and the password page is refused until a phone
        // is bound.
        assertEquals("请先绑定千舟号", toast());
        tap(main.findViewById(R.id.relative_accountAndSafe));
        tap(SettingsAccountFragment.getInstantiate().getView().findViewById(R.id.relative_account_pwd));
        assertEquals("尚未绑定手机号", toast());
    }
}
