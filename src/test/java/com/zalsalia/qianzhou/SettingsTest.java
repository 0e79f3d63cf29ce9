package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zalsalia.qianzhou.activity.SettingsActivity;
import com.zalsalia.qianzhou.fragment.settings.SettingsMainFragment;

import org.junit.Test;

/** The program's settings: the main page, profile and avatar, about, the update check, logout. */
public class SettingsTest extends AppTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void mainPageShowsTheAccountItsChildAndANewApplication() throws Exception {
        String token = login("13800000001", "secret12").access_token;
        String cid = call(token, "/user/create_child_id", "username", "小宝", "sex", "1", "birthday", "2021-03-04")
                .get("cid").getAsString();
        call(token, "/app/set-family", "type", "1", "ship_id", "2");
        call(signIn("13800000002", "secret12"), "/user/bind-cid", "cid", cid);

        fromHub(R.id.relative_settings, SettingsActivity.class);
        View page = SettingsMainFragment.getInstantiate().getView();
        assertTrue(waitFor(() -> text(page, R.id.tvQzId).equals(cid)));
        assertEquals("我是用户1001", text(page, R.id.tvName));
        assertEquals("13800000001", text(page, R.id.tvPhone));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tvBandPhone).getVisibility());
        assertEquals("v1.8.4", text(page, R.id.tvVersionName));
        assertEquals("妈妈", text(page, R.id.tvRelation));
        assertEquals(View.VISIBLE, page.findViewById(R.id.viewNewMes).getVisibility());
    }
}
