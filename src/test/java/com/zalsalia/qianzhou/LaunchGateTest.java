package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zalsalia.qianzhou.activity.LoginActivity;
import com.zalsalia.qianzhou.activity.MainDisplayActivity;
import com.zalsalia.qianzhou.utils.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launch gate: guide pages on a fresh install, the hub for a stored, valid login. */
public class LaunchGateTest extends AppTest {

    @Test
    public void freshInstallShowsTheGuideWhoseButtonOpensLogin() {
        AccountManager.getInstance().logout();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        waitFor(() -> home.viewPager.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.viewPager.getVisibility());
        home.jump_1.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedLoginGoesToTheHub() {
        login("13800000001", "secret12");
        Robolectric.buildActivity(HomePageActivity.class).setup();
        assertEquals(MainDisplayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
