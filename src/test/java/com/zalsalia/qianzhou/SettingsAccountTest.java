/*
 * Drives the account pages of the settings screen against the stub server: binding, changing and
 * unbinding a phone, and changing or resetting a password. Each test signs in, opens settings from
 * the hub and acts through taps on the singleton fragments' views. askCode types a number, asks
 * for a code and reads back the code the stub server recorded. typeCode and submitPasswords then
 * fill the code view and the two new-password fields.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.zalsalia.qianzhou.activity.LoginActivity;
import com.zalsalia.qianzhou.activity.SettingsActivity;
import com.zalsalia.qianzhou.fragment.settings.SettingsAccountFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsMainFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsPhoneFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsPwdFragment;
import com.zalsalia.qianzhou.server.StubServer.Req;
import com.zalsalia.qianzhou.utils.AccountManager;

import org.junit.Test;

import java.util.List;

/** The program's account settings: bind, change and unbind the phone; change and reset the password. */
public class SettingsAccountTest extends AppTest {

    private static View page(Fragment fragment) {
        return fragment.getView();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The phone page asks for a code for the number typed; the code the phone receives. */
    private String askCode(String phone) {
        View page = page(SettingsPhoneFragment.getInstantiate());
        type(page, R.id.ed_phone, phone);
        tap(page.findViewById(R.id.tv_phone_code));
        // The wait for the verification row makes sure the SMS request has reached the server
        // before its recorded code is read.
        assertTrue(waitFor(() -> page.findViewById(R.id.linear_verification).getVisibility() == View.VISIBLE));
        return server.smsCode(phone);
    }

    private static void typeCode(String code) {
        typeCode(page(SettingsPhoneFragment.getInstantiate()).findViewById(R.id.verifyCodeView), code);
    }

    private static String wrong(String code) {
        // Gives a code that is sure to differ from the real one: 123456 gives 654321, and any
        // other code gives 123456.
        return code.equals("123456") ? "654321" : "123456";
    }

    /** The password page: both new passwords typed, then submit. */
    private static void submitPasswords(String first, String second) {
        View page = page(SettingsPwdFragment.getInstantiate());
        type(page, R.id.edPassWord01, first);
        type(page, R.id.edPassWord02, second);
        tap(page.findViewById(R.id.butSubmit));
    }

    @Test
    public void bindPhoneRefusesBadInputThenBindsAndTheNewPasswordSignsIn() throws Exception {
        // A WeChat sign-in leaves the account without a phone, so the main page shows its
        // bind-phone prompt.
        loginWeChat("wx1");
        fromHub(R.id.relative_settings, SettingsActivity.class);
        View main = page(SettingsMainFragment.getInstantiate());
        assertTrue(waitFor(() -> text(main, R.id.tvVersionName).equals("v1.8.4")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvBandPhone).getVisibility());

        tap(main.findViewById(R.id.relative_bindPhone));
        // Asking for a code with the number field empty is refused on the phone.
        tap(page(SettingsPhoneFragment.getInstantiate()).findViewById(R.id.tv_phone_code));
        assertEquals("请输入手机号", toast());
        // The code is checked by the server when the new password is sent, not on the phone.
        typeCode(wrong(askCode("13800000005")));
        settle();
        submitPasswords("abc123", "abc123");
        // The server's code refusal comes back with the app's 绑定手机错误： prefix.
        assertTrue(waitFor(() -> "绑定手机错误：验证码错误或已过期".equals(toast())));
        // Goes back from the password page to retry the whole bind with a fresh code.
        tap(page(SettingsPwdFragment.getInstantiate()).findViewById(R.id.linear_pwd_back));
        tap(main.findViewById(R.id.relative_bindPhone));
        typeCode(askCode("13800000005"));
        settle();
        submitPasswords("abc123", "abc124");
        // Mismatched new passwords are refused on the phone, before any request is sent.
        assertEquals("两次输入的新密码不一致", toast());
        submitPasswords("abc123", "abc123");
        assertTrue(waitFor(() -> text(main, R.id.tvPhone).equals("13800000005")));
        assertEquals("绑定手机成功！", toast());
        // Signing in with the new number and password shows that the bind stored both.
        login("13800000005", "abc123");
    }

    @Test
    public void changePasswordRefusesAnEmptyOrShortOneThenTheNewOneSignsIn() {
        login("13800000001", "abc123");
        fromHub(R.id.relative_settings, SettingsActivity.class);
        tap(page(SettingsMainFragment.getInstantiate()).findViewById(R.id.relative_accountAndSafe));
        tap(page(SettingsAccountFragment.getInstantiate()).findViewById(R.id.relative_account_pwd));
        View page = page(SettingsPwdFragment.getInstantiate());
        type(page, R.id.edPassWord00, "abc123");
        // Both the empty password and the five-character xyz78 get the same six-character refusal
        // on the phone.
        submitPasswords("", "");
        assertEquals("密码须为6位", toast());
        submitPasswords("xyz78", "xyz78");
        assertEquals("密码须为6位", toast());
        submitPasswords("xyz789", "xyz789");
        assertTrue(waitFor(() -> "修改密码：成功！".equals(toast())));
        // Type 1 is the change by old password, and pwd carries that old password.
        Req sent = server.received("/user/reset").get(0);
        assertEquals("1", sent.param("type"));
        assertEquals("abc123", sent.param("pwd"));
        login("13800000001", "xyz789");
    }

    @Test
    public void forgotPasswordFromSettingsResetsBySmsAndTheChangePageKeepsItsOldPasswordRow() {
        login("13800000001", "abc123");
        fromHub(R.id.relative_settings, SettingsActivity.class);
        tap(page(SettingsMainFragment.getInstantiate()).findViewById(R.id.relative_accountAndSafe));
        tap(page(SettingsAccountFragment.getInstantiate()).findViewById(R.id.relative_account_pwd));
        View pwd = page(SettingsPwdFragment.getInstantiate());
        // The forgot link reuses the phone page, titled 忘记密码. After the code, the password page
        // hides its old-password row.
        tap(pwd.findViewById(R.id.tvForgetPwd));
        assertEquals("忘记密码", text(page(SettingsPhoneFragment.getInstantiate()), R.id.tv_phone_title));
        typeCode(askCode("13800000001"));
        settle();
        assertEquals(View.GONE, pwd.findViewById(R.id.linear_old_Pwd).getVisibility());
        submitPasswords("new456", "new456");
        assertTrue(waitFor(() -> page(SettingsMainFragment.getInstantiate()).isShown()));
        // Type 2 is the reset by SMS code.
        assertEquals("2", server.received("/user/reset").get(0).param("type"));
        login("13800000001", "new456");

        // The change-password page shows its old-password row and link again.
        tap(page(SettingsMainFragment.getInstantiate()).findViewById(R.id.relative_accountAndSafe));
        tap(page(SettingsAccountFragment.getInstantiate()).findViewById(R.id.relative_account_pwd));
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.linear_old_Pwd).getVisibility());
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.tvForgetPwd).getVisibility());
        assertEquals("新密码：", text(pwd, R.id.tvPasswordTitle));
    }

    @Test
    public void forgotPasswordFromTheLoginScreenResetsBySms() {
        login("13800000001", "abc123");
        // Logs out so that the login screen can be started on its own.
        AccountManager.getInstance().logout();
        LoginActivity screen = start(LoginActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.edPhone)).setText("13800000001");
        tap(screen.findViewById(R.id.butForgetPassWord));
        follow(SettingsActivity.class);
        typeCode(askCode("13800000001"));
        settle();
        submitPasswords("new456", "new456");
        // The reset from the login screen goes to /api/reset, without a token, not /user/reset.
        // settle lets the app finish before the next sign-in.
        assertTrue(waitFor(() -> server.received("/api/reset").size() == 1));
        settle();
        login("13800000001", "new456");
    }

    @Test
    public void changePhoneRefusesTheSameNumberThenUnbindPhone() throws Exception {
        // WeChat is bound first because the stub server refuses to unbind the phone of an account
        // with no WeChat.
        call(login("13800000001", "abc123").access_token, "/user/bind-wechat", "code", "wx4");
        fromHub(R.id.relative_settings, SettingsActivity.class);
        View main = page(SettingsMainFragment.getInstantiate());
        tap(main.findViewById(R.id.relative_accountAndSafe));
        tap(page(SettingsAccountFragment.getInstantiate()).findViewById(R.id.relative_account_phone));
        // With the number field left as it is, the page refuses the current number.
        tap(page(SettingsPhoneFragment.getInstantiate()).findViewById(R.id.tv_phone_code));
        assertEquals("新手机号不能与当前手机号相同", toast());
        // On the change-phone path, the typed code completes the change with no password page.
        typeCode(askCode("13800000009"));
        assertTrue(waitFor(() -> text(main, R.id.tvPhone).equals("13800000009")));
        assertEquals("手机号更换成功", toast());

        tap(main.findViewById(R.id.relative_bindPhone));
        confirm();
        assertTrue(waitFor(() -> main.findViewById(R.id.tvBandPhone).getVisibility() == View.VISIBLE));
        assertEquals("", text(main, R.id.tvPhone));
        List<Req> unbind = server.received("/user/unbind");
        // Type 1 of /user/unbind is the phone unbind.
        assertEquals("1", unbind.get(0).param("type"));
    }
}
