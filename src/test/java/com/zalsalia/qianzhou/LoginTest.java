/*
 * Exercises LoginActivity's sign-in paths against the server: phone and password, the WeChat app's
 * answer arriving through WXEntryActivity, and WeChat's QR code through the SDK's DiffDevOAuth. It
 * also covers the agreement popups and FunctionGuidanceActivity's four pages. A new account lands
 * on the guide and a known one on MainDisplayActivity, which opened() reads once the login is
 * stored. The QR tests read ShadowDiffDevOAuthFactory's static auth arguments and listener list,
 * which every test in the class shares, so noQrSignInYet clears them before each test.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalsalia.qianzhou.activity.FunctionGuidanceActivity;
import com.zalsalia.qianzhou.activity.LoginActivity;
import com.zalsalia.qianzhou.activity.MainDisplayActivity;
import com.zalsalia.qianzhou.server.StubServer.Req;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Phone and password sign-in, the WeChat app's and the WeChat QR code's sign-in, the
 * agreement pages and the new user's guide. The WeChat app's and WeChat's QR part is the test's.
 */
@Config(shadows = LoginTest.ShadowDiffDevOAuthFactory.class)
public class LoginTest extends AppTest {

    @Before
    public void noQrSignInYet() {
        // auth and listeners are static, so without this reset a QR test would see the previous
        // test's arguments and listeners, and its wait for auth != null would pass at once.
        ShadowDiffDevOAuthFactory.auth = null;
        ShadowDiffDevOAuthFactory.listeners.clear();
    }

    @Test
    public void aNewPhoneSignsInAfterTheAgreementAndTheInputChecks() {
        LoginActivity login = start(LoginActivity.class, null);
        tap(login.findViewById(R.id.linear_phone_pwd_login));
        // Without the agreement ticked, the phone button only shows a toast and the account form
        // stays hidden.
        assertEquals("需同意千舟相关协议", toast());
        assertEquals(View.GONE, login.findViewById(R.id.relative_account_login).getVisibility());
        tap(login.findViewById(R.id.linear_agreement));
        tap(login.findViewById(R.id.linear_phone_pwd_login));
        tap(login.findViewById(R.id.tvLogin));
        assertEquals("电话号码不能为空", toast());
        // A five-character password fails the 6 to 16 length rule before any request goes out,
        // which the empty new-login list below confirms.
        signIn(login, "13800000011", "12345");
        assertEquals("密码长度6~16,支持字母、数字、中横线", toast());
        assertTrue(server.received("/api/new-login").isEmpty());

        signIn(login, "13800000011", "secret12");
        assertEquals(FunctionGuidanceActivity.class.getName(), opened());
        Req sent = server.received("/api/new-login").get(0);
        // Phone and password sign-in is expected to send type 3 with both fields; joining the
        // three params keeps it to one assertion.
        assertEquals("3 13800000011 secret12", sent.param("type") + " " + sent.param("phone") + " " + sent.param("pwd"));
        // The username comes from the server's reply for the new account, so this shows the reply
        // was stored in AccountManager.
        assertEquals("用户1001", AccountManager.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void aKnownPhoneGoesToTheHubAfterAWrongPasswordIsRefused() {
        // Signing in once and then logging out registers the phone with the server but leaves the
        // app signed out, so the screen meets a known account.
        login("13800000012", "secret12");
        AccountManager.getInstance().logout();
        LoginActivity login = start(LoginActivity.class, null);
        tap(login.findViewById(R.id.linear_agreement));
        tap(login.findViewById(R.id.linear_phone_pwd_login));
        signIn(login, "13800000012", "secret34");
        // The refusal arrives asynchronously, so the toast is polled rather than read at once.
        assertTrue(waitFor(() -> "账号或密码错误".equals(toast())));
        assertFalse(AccountManager.getInstance().isLogged());
        signIn(login, "13800000012", "secret12");
        assertEquals(MainDisplayActivity.class.getName(), opened());
    }

    @Test
    public void theWeChatAppsAnswerSignsInAndItsCancelIsReported() {
        LoginActivity login = start(LoginActivity.class, null);
        tap(login.findViewById(R.id.linear_agreement));
        askWeChat(login);
        // A cancel answer must show the failure toast and never reach the server.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("微信登录失败", toast());
        assertTrue(server.received("/api/new-login").isEmpty());

        askWeChat(login);
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-app-code");
        assertEquals(FunctionGuidanceActivity.class.getName(), opened());
        Req sent = server.received("/api/new-login").get(0);
        // Type 1 with the code WeChat returned marks the sign-in through the WeChat app.
        assertEquals("1 wx-app-code", sent.param("type") + " " + sent.param("code"));
        assertEquals("微信用户1001", AccountManager.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void theWeChatQrCodeSignsInOnceThoughWeChatRepeatsItsAnswer() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        tap(login.findViewById(R.id.linear_agreement));
        tap(login.findViewById(R.id.linear_qr_code_login));
        assertTrue(waitFor(() -> ShadowDiffDevOAuthFactory.auth != null));
        // auth's first two arguments are the app id and the scope the activity hands the SDK. The
        // token and ticket requests must also have been made along the way.
        assertEquals("YOUR_WECHAT_APP_ID snsapi_userinfo", ShadowDiffDevOAuthFactory.auth[0] + " " + ShadowDiffDevOAuthFactory.auth[1]);
        assertEquals("client_credential", server.received("/cgi-bin/token").get(0).param("grant_type"));
        assertEquals(1, server.received("/cgi-bin/ticket/getticket").size());

        // Argument 5 of auth is the listener, the same object the shadow adds to listeners; the
        // test plays WeChat by calling it directly.
        OAuthListener weChat = (OAuthListener) ShadowDiffDevOAuthFactory.auth[5];
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 120 by 90 PNG lets the dialog's bitmap width be checked against 120.
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", png);
        weChat.onAuthGotQrcode("qr.png", png.toByteArray());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView qr = dialog.findViewById(R.id.imageView);
        assertEquals(120, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        // The same successful finish is delivered twice. The server must still see exactly one
        // new-login request, and the QR dialog must close.
        weChat.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx-qr-code");
        weChat.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx-qr-code");
        assertEquals(FunctionGuidanceActivity.class.getName(), opened());
        assertEquals(1, server.received("/api/new-login").size());
        assertEquals("wx-qr-code", server.received("/api/new-login").get(0).param("code"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSecondQrSignInAfterTheFirstScreenIsGoneShowsOneCodeAndSignsInOnce() throws Exception {
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(first.get().findViewById(R.id.linear_agreement));
        tap(first.get().findViewById(R.id.linear_qr_code_login));
        assertTrue(waitFor(() -> ShadowDiffDevOAuthFactory.auth != null));
        // The first screen is destroyed after starting its QR login. auth is then reset, so the
        // wait below only passes on the second screen's own call.
        first.pause().stop().destroy();
        ShadowDiffDevOAuthFactory.auth = null;
        LoginActivity login = start(LoginActivity.class, null);
        tap(login.findViewById(R.id.linear_agreement));
        tap(login.findViewById(R.id.linear_qr_code_login));
        assertTrue(waitFor(() -> ShadowDiffDevOAuthFactory.auth != null));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", png);
        // Every listener still in the list gets the code, as the SDK would deliver it. The list is
        // copied first because a callback may call removeListener, which edits the live list
        // during the loop.
        for (OAuthListener weChat : new ArrayList<>(ShadowDiffDevOAuthFactory.listeners)) {
            weChat.onAuthGotQrcode("qr.png", png.toByteArray());
        }
        // Counts dialogs that are both showing and hold the QR image view; any count but 1 means
        // more than one screen showed a code, or none did.
        int codes = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            codes += dialog.isShowing() && dialog.findViewById(R.id.imageView) != null ? 1 : 0;
        }
        assertEquals(1, codes);
        for (OAuthListener weChat : new ArrayList<>(ShadowDiffDevOAuthFactory.listeners)) {
            weChat.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx-qr-code");
        }
        assertEquals(FunctionGuidanceActivity.class.getName(), opened());
        assertEquals(1, server.received("/api/new-login").size());
    }

    @Test
    public void theAgreementPagesShowTheServersPageAndTheGuideLeadsToTheHub() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // Both links are expected to load the same server page, then close through their back
        // button.
        for (int link : new int[]{R.id.tvToAgreement, R.id.tvToPrivacy}) {
            tap(login.findViewById(link));
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            WebView page = find(popup.getContentView(), WebView.class);
            assertEquals(server.url() + "h5/customer.html", shadowOf(page).getLastLoadedUrl());
            tap(popup.getContentView().findViewById(R.id.linear_user_agreement_back));
            assertFalse(popup.isShowing());
        }

        FunctionGuidanceActivity guide = start(FunctionGuidanceActivity.class, null);
        // pages and buttons line up by index. For example, i = 0 taps know_1 and expects
        // index_layout1 to be gone. The fourth page has its own button, know_4, which opens the
        // hub.
        int[] pages = {R.id.index_layout1, R.id.index_layout2, R.id.index_layout3, R.id.index_layout4};
        int[] buttons = {R.id.know_1, R.id.know_2, R.id.know_3};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(View.VISIBLE, guide.findViewById(pages[i]).getVisibility());
            tap(guide.findViewById(buttons[i]));
            assertEquals(View.GONE, guide.findViewById(pages[i]).getVisibility());
        }
        assertEquals(View.VISIBLE, guide.findViewById(pages[3]).getVisibility());
        tap(guide.findViewById(R.id.know_4));
        assertEquals(MainDisplayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The screen the login opens once the server has answered (after the screen's 200 ms). */
    private String opened() {
        // isLogged turns true only once the server's answer is stored, so this waits for the
        // network. Idling the looper afterwards lets the screen's delayed start run before the
        // intent is read.
        assertTrue(waitFor(() -> AccountManager.getInstance().isLogged()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return nextStarted().getComponent().getClassName();
    }

    /**
     * Fills both fields and taps tvLogin; callers tick the agreement and open the phone form
     * first.
     */
    private static void signIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.edPassWord)).setText(password);
        tap(login.findViewById(R.id.tvLogin));
    }

    /** The WeChat button, and the request the WeChat app gets. */
    private void askWeChat(LoginActivity login) {
        // The WeChat SDK's request leaves as an intent to the WeChat app's package, with the scope
        // as an extra, so checking it shows the app asked for snsapi_userinfo.
        tap(login.findViewById(R.id.linear_wx_login));
        Intent ask = nextStarted();
        assertEquals("com.tencent.mm snsapi_userinfo",
                ask.getComponent().getPackageName() + " " + ask.getStringExtra("_wxapi_sendauth_req_scope"));
    }

    /** The WeChat app answers the sign-in request through the app's WeChat entry screen. */
    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = errCode;
        answer.code = code;
        // onResp is called on a freshly built WXEntryActivity, the way the WeChat app's reply
        // arrives. settle then lets the resulting request and screen change run.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        settle();
    }

    /**
     * WeChat's QR sign-in, whose servers are not to be had: keeps what the app hands to auth and,
     * as the SDK does, each listener given until it is removed.
     */
    @Implements(DiffDevOAuthFactory.class)
    public static class ShadowDiffDevOAuthFactory {
        static Object[] auth;
        static final List<OAuthListener> listeners = new ArrayList<>();

        @Implementation
        protected static IDiffDevOAuth getDiffDevOAuth() {
            // A dynamic proxy implements IDiffDevOAuth with no session behind it. auth records its
            // arguments and listener, and the remove and detach methods prune the list. Every
            // other call does nothing.
            return (IDiffDevOAuth) Proxy.newProxyInstance(IDiffDevOAuth.class.getClassLoader(),
                    new Class<?>[]{IDiffDevOAuth.class}, (proxy, method, args) -> {
                        if (method.getName().equals("auth")) {
                            auth = args;
                            listeners.add((OAuthListener) args[5]);
                        } else if (method.getName().equals("removeListener")) {
                            listeners.remove(args[0]);
                        } else if (method.getName().equals("removeAllListeners") || method.getName().equals("detach")) {
                            listeners.clear();
                        }
                        // Methods returning boolean get true, so callers see success; all others,
                        // including void ones, get null.
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    });
        }
    }
}
