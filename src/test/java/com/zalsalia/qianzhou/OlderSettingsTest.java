/*
 * Drives the older settings screens end to end against the stub server, one scenario per test,
 * after a phone or WeChat login. Each test first builds server state through direct API calls (a
 * child, applicants, approved members) and then walks the screens by tapping views, typing into
 * fields and following each screen it starts. Outcomes are checked three ways: by toasts and view
 * texts, by the requests the server recorded, and by reading the account back from the server.
 * Screens that hand a result back to their caller are started by hand, and their results are
 * returned through answer() in the order the real stack would deliver them.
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
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalsalia.qianzhou.activity.login.ShortcutLoginActivity;
import com.zalsalia.qianzhou.activity.setting.AboutActivity;
import com.zalsalia.qianzhou.activity.setting.AccountSafeActivity;
import com.zalsalia.qianzhou.activity.setting.BindUnAminActivity;
import com.zalsalia.qianzhou.activity.setting.BindWeChatActivity;
import com.zalsalia.qianzhou.activity.setting.CarmeraActivity;
import com.zalsalia.qianzhou.activity.setting.FamilyManagerActivity;
import com.zalsalia.qianzhou.activity.setting.IdentityActivity;
import com.zalsalia.qianzhou.activity.setting.OtherIdentity;
import com.zalsalia.qianzhou.activity.setting.PasswordActivity;
import com.zalsalia.qianzhou.activity.setting.PhoneActivity;
import com.zalsalia.qianzhou.activity.setting.QianZhouIdActivity;
import com.zalsalia.qianzhou.activity.setting.SettingActivity;
import com.zalsalia.qianzhou.activity.setting.UnBandQianzhouIdActivity;
import com.zalsalia.qianzhou.activity.setting.UserInfoActitity;
import com.zalsalia.qianzhou.activity.setting.VerifyActivity;
import com.zalsalia.qianzhou.activity.setting.ZhuanRangActivity;
import com.zalsalia.qianzhou.server.StubServer.Req;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** The older version's settings screens, started as the host would with a stored login. */
public class OlderSettingsTest extends AppTest {
    /**
     * Replaces the whole text of the EditText with the given id, so a later call on the same field
     * overwrites what an earlier one typed.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
    /** The summary screen, once it shows the user it fetched. */
    private SettingActivity settings() {
        // A new summary screen is started on every call, so each call reads the server's current
        // state rather than what an older screen already shows.
        SettingActivity screen = start(SettingActivity.class, new Intent());
        // The test treats the version label being filled as the sign that loading has finished;
        // every later text check on the summary depends on this wait.
        assertTrue(waitFor(() -> text(screen, R.id.tvVersionName).equals("v1.7")));
        return screen;
    }
    /** Another parent joins the family on their phone, and the admin approves; their token. */
    private String member(String phone, String cid, String admin, String userId) throws Exception {
        // The applicant is created first, so the approval below has a pending request from userId
        // to act on.
        String token = applicant(phone, cid);
        call(admin, "/user/approve-member", "user_id", userId, "is_pass", "1");
        return token;
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    private static void answer(Activity caller, Intent started, Activity finished) {
        // Passing back a result only makes sense once the screen has called finish, so this guards
        // against returning a result code it has not set yet.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Idling the main looper runs whatever the caller posted while handling the result, such
        // as finishing itself or showing a toast, before the test checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void summaryShowsTheAccountItsChildAndANewApplication() throws Exception {
        // A phone login with a password, so the summary has a phone number to show and hides the
        // bind-phone hint.
        String token = login("13800000001", "secret12").access_token;
        String cid = newChild(token);
        // Setting a family relation is what gives the summary a relation to show; the assertion
        // below expects this call to produce the relation text.
        call(token, "/app/set-family", "type", "1", "ship_id", "2");
        applicant("13800000002", cid);
        SettingActivity screen = settings();
        assertEquals("我是用户1001|13800000001|" + cid + "|妈妈", text(screen, R.id.tvName) + "|"
                + text(screen, R.id.tvPhone) + "|" + text(screen, R.id.tvQzId) + "|" + text(screen, R.id.tvRelation));
        // Invisible for a phone account; the WeChat-only account in the next test shows it as
        // VISIBLE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvBandPhone).getVisibility());
        // Polled because the new-application marker depends on a later fetch, which may finish
        // after the name fields are filled.
        assertTrue(waitFor(() -> screen.findViewById(R.id.viewNewMes).getVisibility() == View.VISIBLE));
    }

    @Test
    public void bindPhoneRefusesAnInvalidNumberThenBindsWithAPassword() throws Exception {
        // A WeChat-only account has no phone, which is why the summary offers to bind one.
        loginWeChat("wx1");
        SettingActivity screen = settings();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvBandPhone).getVisibility());
        tap(screen.findViewById(R.id.bindPhone));
        PhoneActivity phone = follow(PhoneActivity.class);
        // Five digits fail the phone check, and the toast is asserted without waiting, so the
        // refusal happens on the tap with no request sent.
        type(phone, R.id.edPhone, "12345");
        tap(phone.findViewById(R.id.butGetMesCode));
        assertEquals("请输入正确的手机号码", toast());
        type(phone, R.id.edPhone, "13800000005");
        tap(phone.findViewById(R.id.butGetMesCode));
        VerifyActivity verify = follow(VerifyActivity.class);
        // The code the stub server issued for this number is typed in, so verification succeeds
        // and the flow moves on to setting a password.
        typeCode(verify.findViewById(R.id.verifyCodeView), server.smsCode("13800000005"));
        PasswordActivity password = follow(PasswordActivity.class);
        // Only the two new-password fields are filled; this flow does not ask for an old password.
        type(password, R.id.edPassWord01, "abc123");
        type(password, R.id.edPassWord02, "abc123");
        tap(password.findViewById(R.id.butSubmit));
        assertTrue(waitFor(password::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        // Signing in with the newly bound number and password is the real proof that the binding
        // reached the server.
        login("13800000005", "abc123");
    }

    @Test
    public void changePasswordRefusesAWrongOldOneThenTheNewOneSignsIn() {
        login("13800000001", "abc123");
        tap(settings().findViewById(R.id.accountAndSafe));
        AccountSafeActivity safe = follow(AccountSafeActivity.class);
        assertEquals("13800000001", text(safe, R.id.tvPhone));
        tap(safe.findViewById(R.id.butPassword));
        PasswordActivity password = follow(PasswordActivity.class);
        // The old password is deliberately wrong so the server refuses; the two new fields stay
        // filled for the retry.
        type(password, R.id.edPassWord00, "wrong1");
        type(password, R.id.edPassWord01, "xyz789");
        type(password, R.id.edPassWord02, "xyz789");
        tap(password.findViewById(R.id.butSubmit));
        assertTrue(waitFor(() -> "原密码错误".equals(toast())));
        // Only the old-password field is corrected; the new ones keep their text from the first
        // attempt.
        type(password, R.id.edPassWord00, "abc123");
        tap(password.findViewById(R.id.butSubmit));
        assertTrue(waitFor(password::isFinishing));
        // Signing in with the new password shows that the server stored the change.
        login("13800000001", "xyz789");
    }

    @Test
    public void changePhoneRefusesAWrongCode() throws Exception {
        String token = login("13800000001", "secret12").access_token;
        tap(settings().findViewById(R.id.accountAndSafe));
        AccountSafeActivity safe = follow(AccountSafeActivity.class);
        tap(safe.findViewById(R.id.butPhone));
        PhoneActivity phone = follow(PhoneActivity.class);
        type(phone, R.id.edPhone, "13800000009");
        tap(phone.findViewById(R.id.butGetMesCode));
        VerifyActivity verify = follow(VerifyActivity.class);
        String code = server.smsCode("13800000009");
        // The wrong code is chosen so that it can never match the real one: if the server issued
        // 123456 the test types 654321, otherwise 123456.
        typeCode(verify.findViewById(R.id.verifyCodeView), code.equals("123456") ? "654321" : "123456");
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(toast())));
        // The verify screen stays open after a refusal, so the correct code below is typed into
        // that same screen.
        assertFalse(verify.isFinishing());
        typeCode(verify.findViewById(R.id.verifyCodeView), code);
        assertTrue(waitFor(verify::isFinishing));
        // The account read back from the server now carries the new number.
        assertEquals("13800000009", userOf(token).getAsJsonObject("user").get("phone").getAsString());
    }

    @Test
    public void forgotPasswordResetsBySms() {
        login("13800000001", "abc123");
        // The password screen is opened directly with a built intent rather than through account
        // safety, so its forgot-password link is reached in one step.
        PasswordActivity change = start(PasswordActivity.class, PasswordActivity.buildIntent(app, "13800000001", null, "3"));
        tap(change.findViewById(R.id.tvForgetPwd));
        PhoneActivity phone = follow(PhoneActivity.class);
        // The phone screen comes prefilled with the number the password screen was given.
        assertEquals("13800000001", text(phone, R.id.edPhone));
        tap(phone.findViewById(R.id.butGetMesCode));
        VerifyActivity verify = follow(VerifyActivity.class);
        typeCode(verify.findViewById(R.id.verifyCodeView), server.smsCode("13800000001"));
        PasswordActivity reset = follow(PasswordActivity.class);
        // In reset mode the old-password row is hidden, which is why only the two new fields are
        // typed.
        assertEquals(View.GONE, reset.findViewById(R.id.lineOldPwd).getVisibility());
        type(reset, R.id.edPassWord01, "new456");
        type(reset, R.id.edPassWord02, "new456");
        tap(reset.findViewById(R.id.butSubmit));
        assertTrue(waitFor(reset::isFinishing));
        login("13800000001", "new456");
    }

    @Test
    public void qzIdApplyRefusesAnEmptyFormThenTheSummaryShowsTheId() {
        login("13800000001", "secret12");
        SettingActivity screen = settings();
        tap(screen.findViewById(R.id.bindQzId));
        QianZhouIdActivity apply = follow(QianZhouIdActivity.class);
        // An empty form is refused on the tap itself, before any request, which is why the toast
        // below is checked without waiting.
        tap(apply.findViewById(R.id.tvSubmit));
        assertEquals("请输入昵称！", toast());
        type(apply, R.id.nickName, "小宝");
        tap(apply.findViewById(R.id.tvDateSelect));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 0 with day 9 is January 9th, and the year is two
        // years before the current one.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 2, 0, 9);
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        tap(apply.findViewById(R.id.tvSubmit));
        assertTrue(waitFor(apply::isFinishing));
        Req sent = server.received("/user/create_child_id").get(0);
        // Month 0 from the picker reaches the server as "01", so the request carries the birthday
        // as year-01-09.
        assertEquals("小宝|1|" + (Calendar.getInstance().get(Calendar.YEAR) - 2) + "-01-09",
                sent.param("username") + "|" + sent.param("sex") + "|" + sent.param("birthday"));
        // The id assigned by the server only shows up on a freshly started summary.
        assertEquals("20190001", text(settings(), R.id.tvQzId));
    }

    @Test
    public void unbindScreenLetsAMemberLeave() throws Exception {
        String admin = signIn("13800000009", "secret12");
        String cid = newChild(admin);
        String me = login("13800000001", "secret12").access_token;
        // A second account asks to join the family by the child's cid, and the admin then approves
        // it, so the signed-in account is a plain member.
        call(me, "/user/bind-cid", "cid", cid);
        call(admin, "/user/approve-member", "user_id", "1002", "is_pass", "1");
        tap(settings().findViewById(R.id.bindQzId));
        UnBandQianzhouIdActivity unbind = follow(UnBandQianzhouIdActivity.class);
        assertEquals(cid, text(unbind, R.id.tvID));
        tap(unbind.findViewById(R.id.tvSubmit));
        // For a plain member, submitting asks for confirmation and then leaves. An admin is sent
        // to another screen instead, as in the transfer test.
        confirm();
        assertTrue(waitFor(unbind::isFinishing));
        // After leaving, the member's account no longer has a child cid.
        assertEquals("", userOf(me).getAsJsonObject("child").get("cid").getAsString());
    }

    @Test
    public void familyApprovesTwoApplicantsAndRemovesAMember() throws Exception {
        String me = login("13800000001", "secret12").access_token;
        String cid = newChild(me);
        applicant("13800000002", cid);
        applicant("13800000003", cid);
        tap(settings().findViewById(R.id.butFamilyManager));
        View list = follow(FamilyManagerActivity.class).findViewById(R.id.recyclerView);
        String admin = "千舟家庭成员|管理员|解绑|用户1001|";
        // The list text joins every row's texts with "|". Pending applicants come first, each with
        // reject and agree, followed by the member section, which starts with the admin.
        assertTrue(waitForFrames(() -> texts(list).equals("审核通知|拒绝|同意|用户1002|拒绝|同意|用户1003|" + admin)));
        tap(row(list, "用户1002").findViewById(R.id.tvAgreement));
        // An approved applicant leaves the pending section and is added after the existing
        // members, with its own unbind action.
        assertTrue(waitForFrames(() -> texts(list).equals("审核通知|拒绝|同意|用户1003|" + admin + "解绑|用户1002|")));
        tap(row(list, "用户1003").findViewById(R.id.tvAgreement));
        assertTrue(waitForFrames(() -> texts(list).equals(admin + "解绑|用户1002|解绑|用户1003|")));
        tap(row(list, "用户1002").findViewById(R.id.tvUnbind));
        // Unbinding a member asks for confirmation first; without confirm() the list would not
        // change.
        confirm();
        assertTrue(waitForFrames(() -> texts(list).equals(admin + "解绑|用户1003|")));
    }

    @Test
    public void identitySavesAListedOneThenAnOtherIdentityWithATypedName() throws Exception {
        // A child is needed before the identity screen opens; without one, the entry is refused,
        // as the last test shows.
        newChild(login("13800000001", "secret12").access_token);
        tap(settings().findViewById(R.id.setBabyInfo));
        IdentityActivity identity = follow(IdentityActivity.class);
        View list = identity.findViewById(R.id.recyclerView);
        assertTrue(waitForFrames(() -> texts(list).equals("爸爸|妈妈|爷爷|奶奶|外公|外婆|其他|")));
        tap(row(list, "爸爸"));
        // tvRight2 is the screen's save action, and it sends the listed identity at once.
        tap(identity.tvRight2);
        assertTrue(waitFor(() -> server.received("/app/set-family").size() == 1));
        // Choosing the last entry opens a popup list instead of saving; its confirm button then
        // starts the other-identity screen.
        tap(row(list, "其他"));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(waitForFrames(() -> texts(popup).contains("|叔叔|")));
        tap(row(popup.findViewById(R.id.dialog_recyclerView), "叔叔"));
        tap(popup.findViewById(R.id.butConfirm));
        Intent started = nextStarted();
        // The other-identity screen is built from the intent the identity screen started, so its
        // result can be handed back with answer().
        OtherIdentity other = start(OtherIdentity.class, started);
        tap(other.findViewById(R.id.tvSubmit));
        // An empty name is refused on the tap, before any result is set.
        assertEquals("请输入关系属性", toast());
        type(other, R.id.editText, "干爹");
        tap(other.findViewById(R.id.tvSubmit));
        answer(identity, started, other);
        assertTrue(waitFor(identity::isFinishing));
        List<Req> sent = server.received("/app/set-family");
        assertEquals("1|1", sent.get(0).param("type") + "|" + sent.get(0).param("ship_id"));
        // The second save sends the typed name as shipname, along with the type and ship_id that
        // the popup choice produced.
        assertEquals("2|11|干爹", sent.get(1).param("type") + "|" + sent.get(1).param("ship_id") + "|" + sent.get(1).param("shipname"));
        assertEquals("干爹", text(settings(), R.id.tvRelation));
    }

    @Test
    public void adminTransfersTheRoleThroughTheUnbindScreens() throws Exception {
        String me = login("13800000001", "secret12").access_token;
        String cid = newChild(me);
        // Two members are approved besides the admin, so the transfer list has more than one
        // candidate.
        String second = member("13800000002", cid, me, "1002");
        member("13800000003", cid, me, "1003");
        tap(settings().findViewById(R.id.bindQzId));
        UnBandQianzhouIdActivity unbind = follow(UnBandQianzhouIdActivity.class);
        // For an admin, submitting on the unbind screen starts the admin screen instead of asking
        // to leave.
        tap(unbind.findViewById(R.id.tvSubmit));
        Intent adminScreen = nextStarted();
        BindUnAminActivity admin = start(BindUnAminActivity.class, adminScreen);
        tap(admin.findViewById(R.id.butZhuanRang));
        Intent transferScreen = nextStarted();
        ZhuanRangActivity transfer = start(ZhuanRangActivity.class, transferScreen);
        View list = transfer.findViewById(R.id.recyclerView);
        assertTrue(waitForFrames(() -> texts(list).endsWith("|用户1003|")));
        // Two rows for three family members: the admin is not offered as a transfer target.
        assertEquals(2, ((android.view.ViewGroup) list).getChildCount());
        tap(row(list, "用户1002"));
        // The transfer happens only after the confirmation dialog is accepted.
        confirm();
        assertTrue(waitFor(transfer::isFinishing));
        // Results go back innermost first: transfer to the admin screen, which then shows its
        // toast and finishes, then the admin screen back to the unbind screen.
        answer(admin, transferScreen, transfer);
        assertEquals("管理员权限已转让", toast());
        answer(unbind, adminScreen, admin);
        // The unbind screen finishes once the admin screen reports back.
        assertTrue(unbind.isFinishing());
        // The chosen member's account now carries the admin flag.
        assertEquals(1, userOf(second).getAsJsonObject("user").get("is_admin").getAsInt());
    }

    @Test
    public void adminDissolvesTheFamily() throws Exception {
        String me = login("13800000001", "secret12").access_token;
        String member = member("13800000002", newChild(me), me, "1002");
        // The admin screen is started directly with an empty intent; dissolving the family does
        // not depend on extras.
        BindUnAminActivity admin = start(BindUnAminActivity.class, new Intent());
        tap(admin.findViewById(R.id.butDissolution));
        assertTrue(waitFor(admin::isFinishing));
        assertEquals("家庭已解散", toast());
        // Dissolving the family clears the child cid of every member, not only the admin's.
        assertEquals("", userOf(member).getAsJsonObject("child").get("cid").getAsString());
    }

    @Test
    public void profileEditsAndTheAvatarReachTheServer() throws Exception {
        String token = login("13800000001", "secret12").access_token;
        newChild(token);
        tap(settings().findViewById(R.id.lineHead));
        UserInfoActitity profile = follow(UserInfoActitity.class);
        nameDialog(profile.findViewById(R.id.butNickName), "小明爸");
        nameDialog(profile.findViewById(R.id.butBabyName), "小明");
        tap(profile.findViewById(R.id.radioGairl));
        tap(profile.findViewById(R.id.viewBron));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, and the picker takes the same numbering, so the current
        // month is passed through unchanged with day 1.
        picker.updateDate(now.get(Calendar.YEAR) - 3, now.get(Calendar.MONTH), 1);
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        // The +1 converts back to calendar numbering: a MONTH value of 2 is formatted as "03",
        // padded to two digits.
        String born = String.format("%d-%02d-01", now.get(Calendar.YEAR) - 3, now.get(Calendar.MONTH) + 1);
        // Born on the 1st of the current month three years ago, so the screen shows an age of 3
        // next to the date.
        assertEquals(born + " 3岁", text(profile, R.id.tvBron));
        tap(profile.findViewById(R.id.viewHead));
        Intent camera = nextStarted();
        assertEquals(CarmeraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = jpeg("head.jpg");
        // The camera screen is not run; its result is faked as an OK intent whose "data" extra is
        // the path of a test JPEG.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo.getPath()));
        // Four field edits plus the avatar make five settings requests, and the avatar upload is
        // the last one, at index 4.
        assertTrue(waitFor(() -> server.received("/app/settings").size() == 5));
        // The uploaded file part must match the photo's bytes exactly.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.received("/app/settings").get(4).file("file"));
        JsonObject info = userOf(token);
        assertEquals("小明爸|小明|2|" + born + "|" + server.url() + "files/1/head.jpg",
                info.getAsJsonObject("user").get("username").getAsString() + "|"
                        + info.getAsJsonObject("child").get("nickname").getAsString() + "|"
                        + info.getAsJsonObject("child").get("sex").getAsString() + "|"
                        + info.getAsJsonObject("child").get("birthday").getAsString() + "|"
                        + info.getAsJsonObject("user").get("headimgurl").getAsString());
    }

    @Test
    public void bindWeChatByTheCodeTheWeChatAppAnswers() throws Exception {
        String token = login("13800000001", "secret12").access_token;
        tap(settings().findViewById(R.id.bindWX));
        BindWeChatActivity bind = follow(BindWeChatActivity.class);
        tap(bind.findViewById(R.id.butWX));
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx7";
        // The WeChat app's answer is simulated by calling the entry activity's onResp with an auth
        // response carrying the code.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        assertTrue(waitFor(bind::isFinishing));
        // Logging in afresh with the same WeChat code must reach the same user id as the phone
        // account, which shows that the code was bound to it.
        assertEquals(call(null, "/api/new-login", "type", "1", "code", "wx7").getAsJsonObject().getAsJsonObject("user").get("user_id"),
                userOf(token).getAsJsonObject("user").get("user_id"));
    }

    @Test
    public void aboutShowsTheVersionAndAgreementThenLogoutOpensQuickLogin() {
        login("13800000001", "secret12");
        SettingActivity screen = settings();
        tap(screen.findViewById(R.id.aboutUs));
        AboutActivity about = follow(AboutActivity.class);
        // The about screen expects a different version string from the one the summary waits on.
        assertEquals("v1.8.4", text(about, R.id.tvVersionName));
        tap(about.findViewById(R.id.aboutAgreement));
        WebView page = find(shadowOf(app).getLatestPopupWindow().getContentView(), WebView.class);
        // The agreement opens in a popup WebView, which loads the page from the stub server.
        assertEquals(server.url() + "h5/customer.html", shadowOf(page).getLastLoadedUrl());

        tap(screen.findViewById(R.id.butLoginOut));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Logout only takes effect once the dialog's positive button is pressed.
        tap(dialog.findViewById(R.id.bt_positive));
        assertEquals(ShortcutLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Logging out clears the stored login, and the screen finishes after opening quick login.
        assertFalse(AccountManager.getInstance().isLogged());
    }

    @Test
    public void withoutAnIdOrAPhoneTheirEntriesAreRefused() throws Exception {
        // A WeChat-only account has neither a family id nor a phone, so both entries below are
        // refused.
        loginWeChat("wx2");
        SettingActivity screen = settings();
        tap(screen.findViewById(R.id.setBabyInfo));
        assertEquals("请先设置千舟账号ID", toast());
        tap(screen.findViewById(R.id.accountAndSafe));
        tap(follow(AccountSafeActivity.class).findViewById(R.id.butPassword));
        // The account screen itself still opens; only its password entry is refused for lack of a
        // phone.
        assertEquals("尚未绑定手机号", toast());
    }
}
