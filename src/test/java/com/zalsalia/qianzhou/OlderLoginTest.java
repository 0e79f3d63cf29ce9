/*
 * Covers the older sign-in. ShortcutLoginActivity gates both of its buttons on the agreement, then
 * either opens the full LoginActivity for a result or asks WeChat. LoginActivity handles phone and
 * password, forgotten passwords, registration with captcha and SMS code followed by the baby's
 * info, and phone binding for a new WeChat user. The form reports success by finishing with
 * RESULT_OK; the quick screen then opens SelectDeviceActivity, whose tv_name shows the user. click
 * and weChatAnswers idle the main looper so handlers run before each assertion.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalsalia.qianzhou.activity.login.LoginActivity;
import com.zalsalia.qianzhou.activity.login.ShortcutLoginActivity;
import com.zalsalia.qianzhou.activity.setting.PhoneActivity;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.presenter.Activity.LoginPresenter.DoType;
import com.zalsalia.qianzhou.server.StubServer.Req;
import com.zalsalia.qianzhou.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

/** The older version's sign-in: the quick login screen and the full login form. */
public class OlderLoginTest extends AppTest {

    /** No agreement refuses; then phone (full login for a result) and WeChat reach the device chooser. */
    @Test
    public void quickLoginByPhoneOrWeChatOpensTheDeviceChooser() {
        ShortcutLoginActivity quick = start(ShortcutLoginActivity.class, new Intent());
        click(quick, R.id.butPhonePassWord);
        assertEquals("需同意千舟相关协议", toast());
        // Resetting the toasts makes the next check read the WeChat button's own toast rather than
        // the first one.
        ShadowToast.reset();
        click(quick, R.id.butWX);
        assertEquals("需同意千舟相关协议", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        click(quick, R.id.lineAgreement);
        click(quick, R.id.butPhonePassWord);
        // The full form is started with the exact intent the quick screen sent for a result, and
        // its RESULT_OK is fed back through receiveResult.
        Intent forResult = shadowOf(quick).getNextStartedActivityForResult().intent;
        LoginActivity full = start(LoginActivity.class, forResult);
        full.edPhone.setText("13800000011");
        full.edPassWord.setText("secret12");
        click(full, R.id.tvLogin);
        assertTrue(waitFor(full::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        shadowOf(quick).receiveResult(forResult, Activity.RESULT_OK, null);
        assertEquals("用户1001", nameShown(follow(SelectDeviceActivity.class)));

        ShortcutLoginActivity again = start(ShortcutLoginActivity.class, new Intent());
        click(again, R.id.lineAgreement);
        click(again, R.id.butWX);
        weChatAnswers(0, "wxcode1");
        // Each poll advances the main looper by 50 ms, letting delayed posts run until the quick
        // screen finishes.
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return again.isFinishing();
        }));
        Req weChat = last(server.received("/api/new-login"));
        // The latest new-login request must carry type 1 and the code WeChat returned.
        assertEquals("1", weChat.param("type"));
        assertEquals("wxcode1", weChat.param("code"));
        assertEquals("微信用户1002", nameShown(follow(SelectDeviceActivity.class)));
    }

    /** An empty phone and a short password are refused, a wrong password too; the right one signs in. */
    @Test
    public void fullLoginSignsInByPhoneAndPassword() {
        LoginActivity form = start(LoginActivity.class, new Intent());
        // The empty phone is checked first, then the password length; for example, 12345 has five
        // characters and fails the 6 to 16 rule.
        click(form, R.id.tvLogin);
        assertEquals("电话号码不能为空", toast());
        form.edPhone.setText("13800000021");
        form.edPassWord.setText("12345");
        click(form, R.id.tvLogin);
        assertEquals("密码长度6~16,支持字母、数字、中横线", toast());
        form.edPassWord.setText("secret12");
        click(form, R.id.tvLogin);
        assertTrue(waitFor(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("13800000021", AccountManager.getInstance().getUserInfo().getPhone());

        LoginActivity again = start(LoginActivity.class, new Intent());
        again.edPhone.setText("13800000021");
        again.edPassWord.setText("secret99");
        click(again, R.id.tvLogin);
        assertTrue(waitFor(() -> "账号或密码错误".equals(toast())));
        // A refused password leaves the form open for another try.
        assertFalse(again.isFinishing());
        Req wrong = last(server.received("/api/new-login"));
        assertEquals("3", wrong.param("type"));
        assertEquals("secret99", wrong.param("pwd"));
    }

    @Test
    public void forgotPasswordOpensThePhoneScreenWithType3() {
        LoginActivity form = start(LoginActivity.class, new Intent());
        form.edPhone.setText("13800000051");
        click(form, R.id.butForgetPassWord);
        Intent next = nextStarted();
        assertEquals(PhoneActivity.class.getName(), next.getComponent().getClassName());
        // The type and the typed phone reach PhoneActivity as string extras.
        assertEquals("3", next.getStringExtra("type"));
        assertEquals("13800000051", next.getStringExtra("phone"));
    }

    /** Register: the captcha image, an SMS code (none without a captcha), the password, then the baby's info. */
    @Test
    public void registerThenBabyInfoCreatesTheFamily() {
        LoginActivity form = start(LoginActivity.class, new Intent());
        click(form, R.id.radioRegister);
        form.edPhone.setText("13800000031");
        // Typing a phone in register mode fetches the captcha image for that phone,
        // asynchronously.
        assertTrue(waitFor(() -> !server.received("/api/yzm").isEmpty()));
        assertEquals("13800000031", server.received("/api/yzm").get(0).param("phone"));
        click(form, R.id.butGetMesCode);
        // Without a captcha the SMS button only shows a toast and sends no request.
        assertEquals("请输入正确图形验证码", toast());
        assertTrue(server.received("/api/sms").isEmpty());
        form.edPicCode.setText("4711");
        click(form, R.id.butGetMesCode);
        assertTrue(waitFor(() -> "我们已发送短信验证码到+13800000031".equals(toast())));
        // smsCode gives the code the server issued for that phone, so the form submits the right
        // one.
        form.edMesCode.setText(server.smsCode("13800000031"));
        form.edPassWord.setText("secret12");
        click(form, R.id.tvLogin);
        // Success turns the same screen into the baby-info step, seen in its title, and the
        // password is sent as newpwd.
        assertTrue(waitFor(() -> "设置宝宝信息".contentEquals(form.tvTitleNotice.getText())));
        assertEquals("secret12", last(server.received("/api/new-login")).param("newpwd"));

        form.edNickName.setText("小宝");
        click(form, R.id.radioBoy);
        click(form, R.id.tvDateSelect);
        // born is two years back, month 5, day 6. DatePickerDialog counts months from 0, so 4
        // picks May, and the request must carry year/05/06 with zero padding.
        LocalDate born = LocalDate.now().minusYears(2).withMonth(5).withDayOfMonth(6);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(born.getYear(), 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(form, R.id.tvSubmitBabyInfo);
        assertTrue(waitFor(() -> "绑定微信".contentEquals(form.tvTitleNotice.getText())));
        Req child = server.received("/user/create_child_id").get(0);
        assertEquals("小宝", child.param("username"));
        // radioBoy is sent as sex 1.
        assertEquals("1", child.param("sex"));
        assertEquals(born.getYear() + "/05/06", child.param("birthday"));
        // Skipping the WeChat-binding step finishes the form with RESULT_OK.
        click(form, R.id.tvSkip);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** A new WeChat user (answered 1007) binds a phone: a wrong SMS code is refused, the right one signs in. */
    @Test
    public void newWeChatUserBindsAPhone() {
        LoginActivity form = start(LoginActivity.class, new Intent());
        click(form, R.id.ivWeChatLogin);
        weChatAnswers(0, "wxcode2");
        // The server's answer for an unknown WeChat user switches the form to phone binding and
        // shows the register fields.
        assertTrue(waitFor(() -> "绑定手机号".contentEquals(form.tvNotify.getText())));
        assertEquals(View.VISIBLE, form.lineRegister.getVisibility());
        form.edPhone.setText("13800000041");
        form.edPicCode.setText("4711");
        click(form, R.id.butGetMesCode);
        assertTrue(waitFor(() -> "我们已发送短信验证码到+13800000041".equals(toast())));
        // The server refuses 000000 and the form shows its message as a toast, staying open for
        // the right code.
        form.edMesCode.setText("000000");
        form.edPassWord.setText("secret12");
        click(form, R.id.tvLogin);
        assertTrue(waitFor(() -> "注册登录失败:验证码错误或已过期".equals(toast())));
        form.edMesCode.setText(server.smsCode("13800000041"));
        click(form, R.id.tvLogin);
        assertTrue(waitFor(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Req bind = last(server.received("/user/bind-phone"));
        // The bind request carries a non-empty temporary token from the WeChat step, and the
        // stored user keeps login type 1.
        assertFalse(bind.param("tmp_token").isEmpty());
        assertEquals("13800000041", AccountManager.getInstance().getUserInfo().getPhone());
        assertEquals("1", AccountManager.getInstance().getUserInfo().login_type);
    }

    @Test
    public void cancelledWeChatAnswerRestoresTheMode() {
        LoginActivity form = start(LoginActivity.class, new Intent());
        click(form, R.id.radioRegister);
        click(form, R.id.ivWeChatLogin);
        // The WeChat tap switches the presenter's mode to WECHART_LOGIN; a cancel (-2) must
        // restore the REGISTER mode chosen before it.
        assertEquals(DoType.WECHART_LOGIN, form.presenter.onGetToDoType());
        weChatAnswers(-2, null);
        assertEquals(DoType.REGISTER, form.presenter.onGetToDoType());
        assertTrue(server.received("/api/new-login").isEmpty());
    }

    /**
     * Idles the main looper after each click so that posted work runs before the next assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WeChat app's answer to the app's auth request: a code, or errCode -2 when cancelled. */
    private static void weChatAnswers(int errCode, String code) {
        // Only onResp is needed, so the entry screen is just created; idling afterwards runs what
        // it posts.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nameShown(Activity chooser) {
        return ((TextView) chooser.findViewById(R.id.tv_name)).getText().toString();
    }

    private static Req last(List<Req> calls) {
        // Returns the last request to a path, such as the latest sign-in after several; it throws
        // on an empty list.
        return calls.get(calls.size() - 1);
    }
}
