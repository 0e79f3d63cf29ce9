package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalsalia.qianzhou.activity.LoginActivity;
import com.zalsalia.qianzhou.activity.MainDisplayActivity;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.server.StubServer;
import com.zalsalia.qianzhou.utils.AccountManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch gate: guide pages on a fresh install, the hub for a stored, valid login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchGateTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("qianzhou.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app's HTTP client is a static singleton: rebuild it for this test's server. */
    @Before
    public void rebuildClient() {
        PhotoRequestUtils.getInstance().onDestroy();
    }

    /** Runs the main looper while the app's background work (requests, timers) goes on. */
    static Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void freshInstallShowsTheGuideWhoseButtonOpensLogin() throws Exception {
        AccountManager.getInstance().logout();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        for (int i = 0; i < 20 && home.viewPager.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, home.viewPager.getVisibility());
        home.jump_1.performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedLoginGoesToTheHub() throws Exception {
        final RequestResult[] login = new RequestResult[1];
        PhotoRequestUtils.getInstance().onNewLogin("3", "", "13800000001", "secret12", new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult result) {
                login[0] = result;
            }

            @Override
            public void onError(String e) {
            }

            @Override
            public void onComplete() {
            }
        });
        for (int i = 0; i < 40 && login[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(login[0].isSuccess());
        AccountManager.getInstance().onLoginSaveUserInfo(login[0]);

        Robolectric.buildActivity(HomePageActivity.class).setup();
        assertEquals(MainDisplayActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
