/*
 * Drives HomePageActivity, the launch screen, from three starting states and checks which screen
 * it opens next by reading the next started intent. With no login it shows the guide pager once
 * and then goes to login. With a stored login it opens MainDisplayActivity. With a stored token
 * the server rejects, it asks the server for the personal info once and then falls back to login.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zalsalia.qianzhou.activity.LoginActivity;
import com.zalsalia.qianzhou.activity.MainDisplayActivity;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The launch gate: guide pages on a fresh install, then straight to login; the hub for a
 * stored, valid login; login again for a token the server no longer knows.
 */
public class LaunchGateTest extends AppTest {

    @Test
    public void freshInstallShowsTheGuideWhoseButtonOpensLogin() {
        // Logging out first leaves no stored user, so this first launch takes the guide path.
        AccountManager.getInstance().logout();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        waitFor(() -> home.viewPager.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.viewPager.getVisibility());
        home.jump_1.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A second launch in the same test skips the pager (GONE) and opens login straight away.
        HomePageActivity second = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, second.viewPager.getVisibility());
    }

    @Test
    public void storedLoginGoesToTheHub() {
        login("13800000001", "secret12");
        Robolectric.buildActivity(HomePageActivity.class).setup();
        assertEquals(MainDisplayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aStoredTokenTheServerNoLongerKnowsGoesToLogin() {
        SharedPreferencesUtils.putBoolean("FIRST_INSTALLATION", true);
        UserInfoBean stale = new UserInfoBean();
        stale.access_token = "5eeded0ld70ken";
        AccountManager.getInstance().saveUserInfo(stale);
        Robolectric.buildActivity(HomePageActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Exactly one personal-info request shows the stored token was checked with the server
        // before login was chosen.
        assertEquals(1, server.received("/user/personal-info").size());
    }
}
