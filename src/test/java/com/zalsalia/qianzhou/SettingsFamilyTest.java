/*
 * Drives the family settings against the test server: applying for or binding a QZ ID, the admin's
 * transfer and dissolution, approving and removing members, and choosing one's identity. Other
 * family members are created and acted for through direct server calls with their tokens, while
 * the signed-in user works the screens. Each test opens settings through openSettings, taps into
 * one page and waits for its lists or toasts. Lists are compared as the "|"-joined texts of their
 * rows, so both the order of the rows and their labels are checked.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalsalia.qianzhou.activity.SettingsActivity;
import com.zalsalia.qianzhou.fragment.settings.SettingsAdminIDFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsBindIDFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsExistingIDFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsFamilyFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsIdentityFragment;
import com.zalsalia.qianzhou.fragment.settings.SettingsMainFragment;
import com.zalsalia.qianzhou.server.StubServer.Req;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The program's family settings: the QZ ID, the family's members and applicants, one's identity. */
public class SettingsFamilyTest extends AppTest {

    /**
     * Looks the main page up on each call instead of holding a view.
     */
    private static View main() {
        return SettingsMainFragment.getInstantiate().getView();
    }

    /** The settings screen from the hub, once its main page shows the user it fetched. */
    private void openSettings() {
        // Waits for the version name so that later reads of the main page see the loaded user.
        fromHub(R.id.relative_settings, SettingsActivity.class);
        assertTrue(waitFor(() -> text(main(), R.id.tvVersionName).equals("v1.8.4")));
    }

    @Test
    public void applyForAnIdRefusesAnEmptyNicknameThenShowsTheNewId() {
        login("13800000001", "secret12");
        openSettings();
        tap(main().findViewById(R.id.relative_bindQzId));
        View page = SettingsBindIDFragment.getInstantiate().getView();
        // Submitting with an empty nickname must be refused before any request is sent.
        tap(page.findViewById(R.id.apply_submit));
        assertEquals("请输入孩子的昵称", toast());
        ((EditText) page.findViewById(R.id.nickName)).setText("小宝");
        tap(page.findViewById(R.id.radioGirl));
        tap(page.findViewById(R.id.tvDateSelect));
        // The birthday picker is the latest dialog. Months are zero-based, so month 0 with day 9
        // must reach the server as "-01-09".
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 2, 0, 9);
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        tap(page.findViewById(R.id.apply_submit));
        // The main page showing the new ID proves the created child was adopted.
        assertTrue(waitFor(() -> text(main(), R.id.tvQzId).equals("20190001")));
        Req sent = server.received("/user/create_child_id").get(0);
        // Joins the three recorded params so one assert checks them all; a sex of 2 is what the
        // girl button sends.
        assertEquals("小宝|2|" + (Calendar.getInstance().get(Calendar.YEAR) - 2) + "-01-09",
                sent.param("username") + "|" + sent.param("sex") + "|" + sent.param("birthday"));
    }

    @Test
    public void bindAnExistingIdRefusesAnUnknownOneThenTheMemberUnbinds() throws Exception {
        // The admin signs in only at the server (token only) and creates the ID; the app user
        // applies to it.
        String admin = signIn("13800000009", "secret12");
        String cid = newChild(admin);
        String me = login("13800000001", "secret12").access_token;
        openSettings();
        tap(main().findViewById(R.id.relative_bindQzId));
        tap(SettingsBindIDFragment.getInstantiate().getView().findViewById(R.id.butBindId));
        View page = SettingsExistingIDFragment.getInstantiate().getView();
        ((EditText) page.findViewById(R.id.editText)).setText("99999999");
        // An ID the server does not know fails with a toast naming that cause.
        tap(page.findViewById(R.id.existing_id_submit));
        assertTrue(waitFor(() -> "普通成员绑定千舟ID失败：千舟ID不存在".equals(toast())));
        ((EditText) page.findViewById(R.id.editText)).setText(cid);
        tap(page.findViewById(R.id.existing_id_submit));
        assertTrue(waitFor(() -> "已提交申请，请等待管理员审核".equals(toast())));
        // The admin's pending list now holds the app user, user 1002.
        assertEquals("用户1002", call(admin, "/app/apply-users").getAsJsonArray().get(0).getAsJsonObject().get("username").getAsString());

        // Approval goes through a server call; re-entering and leaving the bind page makes the
        // main page fetch the bound ID.
        call(admin, "/user/approve-member", "user_id", "1002", "is_pass", "1");
        tap(main().findViewById(R.id.relative_bindQzId));
        tap(SettingsBindIDFragment.getInstantiate().getView().findViewById(R.id.linear_id_back));
        assertTrue(waitFor(() -> text(main(), R.id.tvQzId).equals(cid)));
        tap(main().findViewById(R.id.relative_bindQzId));
        View bound = SettingsBindIDFragment.getInstantiate().getView();
        // Once bound, the bind page shows the ID with an unbind button.
        assertEquals(cid, text(bound, R.id.tv_unbind_id));
        tap(bound.findViewById(R.id.unbind_submit));
        confirm();
        assertTrue(waitFor(() -> "解绑成功".equals(toast())));
        // The server's record for the user has an empty cid after the unbind.
        assertEquals("", userOf(me).getAsJsonObject("child").get("cid").getAsString());
    }

    @Test
    public void adminTransfersTheRoleToAMemberOfTheList() throws Exception {
        String me = login("13800000001", "secret12").access_token;
        String cid = newChild(me);
        String second = applicant("13800000002", cid);
        applicant("13800000003", cid);
        call(me, "/user/approve-member", "user_id", "1002", "is_pass", "1");
        call(me, "/user/approve-member", "user_id", "1003", "is_pass", "1");
        openSettings();
        tap(main().findViewById(R.id.relative_bindQzId));
        // For an admin, unbind_submit leads to the admin page instead of unbinding.
        tap(SettingsBindIDFragment.getInstantiate().getView().findViewById(R.id.unbind_submit));
        View page = SettingsAdminIDFragment.getInstantiate().getView();
        tap(page.findViewById(R.id.relative_transfer));
        View list = page.findViewById(R.id.transfer_recyclerView);
        // Waits until the transfer list has loaded; it then holds only the two members, not the
        // admin.
        assertTrue(waitForFrames(() -> texts(list).endsWith("|用户1003|")));
        assertEquals(2, ((ViewGroup) list).getChildCount());
        tap(row(list, "用户1002"));
        confirm();
        assertTrue(waitFor(() -> "管理员权限已转让".equals(toast())));
        // The picked member is now admin on the server, and the former admin's main page shows no
        // ID.
        assertEquals(1, userOf(second).getAsJsonObject("user").get("is_admin").getAsInt());
        assertTrue(waitFor(() -> text(main(), R.id.tvQzId).isEmpty()));
    }

    @Test
    public void adminDissolvesTheFamily() throws Exception {
        String me = login("13800000001", "secret12").access_token;
        String member = applicant("13800000002", newChild(me));
        call(me, "/user/approve-member", "user_id", "1002", "is_pass", "1");
        openSettings();
        tap(main().findViewById(R.id.relative_bindQzId));
        tap(SettingsBindIDFragment.getInstantiate().getView().findViewById(R.id.unbind_submit));
        // Dissolution needs no confirm dialog; it sends /user/unbind with type 4 and clears every
        // member's cid.
        tap(SettingsAdminIDFragment.getInstantiate().getView().findViewById(R.id.relative_dissolution));
        assertTrue(waitFor(() -> "家庭已解散".equals(toast())));
        assertEquals("4", server.received("/user/unbind").get(0).param("type"));
        assertEquals("", userOf(member).getAsJsonObject("child").get("cid").getAsString());
    }

    @Test
    public void familyApprovesTwoApplicantsAndRemovesAMember() throws Exception {
        String me = login("13800000001", "secret12").access_token;
        String cid = newChild(me);
        applicant("13800000002", cid);
        applicant("13800000003", cid);
        openSettings();
        tap(main().findViewById(R.id.relative_family));
        View list = SettingsFamilyFragment.getInstantiate().getView().findViewById(R.id.family_recyclerView);
        // Text of the admin's own row. Pending applicants are listed first with refuse and agree
        // buttons, and agreed members follow the admin with an unbind button.
        String admin = "家庭成员|管理员|解绑|用户1001|";
        assertTrue(waitForFrames(() -> texts(list).equals("待审核|拒绝|同意|用户1002|拒绝|同意|用户1003|" + admin)));
        tap(row(list, "用户1002").findViewById(R.id.tvAgreement));
        // Agreeing moves 1002 from the pending block to below the admin, leaving 1003 pending.
        assertTrue(waitForFrames(() -> texts(list).equals("待审核|拒绝|同意|用户1003|" + admin + "解绑|用户1002|")));
        tap(row(list, "用户1003").findViewById(R.id.tvAgreement));
        assertTrue(waitForFrames(() -> texts(list).equals(admin + "解绑|用户1002|解绑|用户1003|")));

        tap(row(list, "用户1002").findViewById(R.id.tvUnbind));
        confirm();
        assertTrue(waitForFrames(() -> texts(list).equals(admin + "解绑|用户1003|")));
        // After 1002 is removed, the server lists two members: the admin and 1003.
        assertEquals(2, call(me, "/app/family-members").getAsJsonArray().size());
    }

    @Test
    public void identitySavesAListedOneThenOtherRefusesAnEmptyNameAndSavesATypedOne() throws Exception {
        newChild(login("13800000001", "secret12").access_token);
        openSettings();
        tap(main().findViewById(R.id.relative_identity));
        View page = SettingsIdentityFragment.getInstantiate().getView();
        View list = page.findViewById(R.id.identity_recyclerView);
        // The fixed identities, with "其他" last for a custom name.
        assertTrue(waitForFrames(() -> texts(list).equals("爸爸|妈妈|爷爷|奶奶|外公|外婆|其他|")));
        // With no identity yet, save shows only once a row is picked.
        assertFalse(page.findViewById(R.id.identity_save).isShown());
        tap(row(list, "爸爸"));
        tap(page.findViewById(R.id.identity_save));
        assertTrue(waitFor(() -> "身份选择成功".equals(toast())));
        tap(page.findViewById(R.id.linear_settings_identity_back));
        // Leaving the page makes the main page show the saved identity.
        assertTrue(waitFor(() -> text(main(), R.id.tvRelation).equals("爸爸")));

        tap(main().findViewById(R.id.relative_identity));
        assertTrue(waitForFrames(() -> texts(list).endsWith("|其他|")));
        tap(row(list, "其他"));
        // Picking "其他" opens a popup with more relations; one is picked and confirmed, and the
        // custom name is then required.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(waitForFrames(() -> texts(popup).contains("|叔叔|")));
        tap(row(popup.findViewById(R.id.dialog_recyclerView), "叔叔"));
        tap(popup.findViewById(R.id.butConfirm));
        tap(page.findViewById(R.id.identity_other_confirm));
        assertEquals("请输入称呼", toast());
        ((EditText) page.findViewById(R.id.identity_other_editText)).setText("干爹");
        tap(page.findViewById(R.id.identity_other_confirm));
        assertTrue(waitFor(() -> text(main(), R.id.tvRelation).equals("干爹")));
        // Index 1 is the second set-family request, after the first save. Type 2 carries the
        // ship_id picked in the popup and the typed name.
        Req sent = server.received("/app/set-family").get(1);
        assertEquals("2|11|干爹", sent.param("type") + "|" + sent.param("ship_id") + "|" + sent.param("shipname"));
    }

    @Test
    public void anIdentityAnotherMemberHoldsIsRefused() throws Exception {
        String me = login("13800000001", "secret12").access_token;
        String other = applicant("13800000002", newChild(me));
        call(me, "/user/approve-member", "user_id", "1002", "is_pass", "1");
        // The other member takes ship_id 2 through the server, the same id that SettingsTest's
        // main page shows as 妈妈.
        call(other, "/app/set-family", "type", "1", "ship_id", "2");
        openSettings();
        tap(main().findViewById(R.id.relative_identity));
        View list = SettingsIdentityFragment.getInstantiate().getView().findViewById(R.id.identity_recyclerView);
        assertTrue(waitForFrames(() -> texts(list).endsWith("|其他|")));
        tap(row(list, "妈妈"));
        // The taken identity is refused as soon as it is tapped, before any save.
        assertEquals("该身份已被其他成员使用", toast());
    }

}
