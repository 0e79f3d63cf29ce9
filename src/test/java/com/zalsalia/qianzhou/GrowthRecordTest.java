/*
 * Checks the growth-record screens against the stub server. seed uploads reader records and two
 * painting-book pages through the app's own PhotoRequestUtils. growth walks from the home page
 * through the hub to GrowthRecordActivity, and each test taps tiles and compares the texts of
 * views with expected strings that separate the pieces with "|". Dates come from today, so labels
 * and month sums follow the clock. The tall h2000dp screen lets more rows be laid out at once.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.zalsalia.qianzhou.activity.GrowthRecordActivity;
import com.zalsalia.qianzhou.activity.MainDisplayActivity;
import com.zalsalia.qianzhou.bean.EquipmentDataBean;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.fragment.growth.ChinesePokerFragment;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.server.StubServer.Req;
import com.zalsalia.qianzhou.utils.AccountManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

/** Growth records, from the hub's learning tile: the overview and each product's records. */
@Config(qualifiers = "h2000dp")
public class GrowthRecordTest extends AppTest {
    /**
     * Read once, so every date within a test agrees, even across midnight.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void overviewShowsTodaysPointsAndTheDialogs() throws Exception {
        seed();
        GrowthRecordActivity growth = growth();
        // Today's points per product; the credit dialog's total of 17 is 6 + 0 + 9 + 2, where
        // poker's 9 also counts the two earlier 2-point days.
        String points = today + "|神奇擦擦绘画本|2分|国学扑克|5分|卡卡车|6分|机灵鹦鹉|0分|";
        assertTrue(texts(growth), waitFor(() -> texts(growth).contains(points)));
        click(growth.findViewById(R.id.ib_credit_msg));
        assertEquals("积分信息|姓名：" + AccountManager.getInstance().getUserInfo().getUsername()
                + "|千舟ID：|累计总分：17|卡卡车：6|机灵鹦鹉：0|国学扑克：9|神奇擦擦绘画本：2|关闭|", dialog());
        click(growth.findViewById(R.id.ib_credit_rules));
        assertTrue(dialog(), dialog().startsWith("积分规则|孩子每天使用卡卡车"));
    }

    @Test
    public void kaKaCarSummaryAndDetails() throws Exception {
        seed();
        GrowthRecordActivity growth = growth();
        click(growth.findViewById(R.id.kaka_layout));
        String summary = "累计总分：6分|认知卡|今日|2分|认知卡：2分|挑战卡|今日|2分|答错1题|挑战卡：2分|视频卡|今日|2分|视频卡：2分|";
        assertTrue(texts(growth), waitFor(() -> texts(growth).contains(summary)));
        int[] cards = {R.id.cognition_layout, R.id.challenge_layout, R.id.video_layout};
        String[] details = {"|认知卡|2分|认知卡:  苹果\n认知卡:  香蕉\n|", "|挑战卡|2分|问题3:  答案3\n|错题：|问题4: 答案5|", "|视频卡|2分|认识水果|"};
        for (int i = 0; i < cards.length; i++) {
            click(growth.findViewById(cards[i]));
            String day = today + "|2分" + details[i];
            assertTrue(texts(growth), waitFor(() -> texts(growth).contains(day)));
            click(growth.findViewById(R.id.kaka_msg_back));
        }
        List<Req> asked = server.received("/kkc-records");
        // Each tile asks with its own first_type: cognition 1, challenge 3, video 2.
        assertEquals("1 3 2", asked.get(0).param("first_type") + " " + asked.get(1).param("first_type") + " " + asked.get(2).param("first_type"));
    }

    @Test
    public void kaKaCarDetailsOfAChosenRange() throws Exception {
        seed();
        GrowthRecordActivity growth = growth();
        click(growth.findViewById(R.id.kaka_layout));
        click(growth.findViewById(R.id.video_layout));
        assertTrue(waitFor(() -> server.received("/kkc-records").size() == 1));
        click(growth.findViewById(R.id.select_time_layout));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Confirming without a start date only shows the toast; the request count is checked only
        // after the dates are picked.
        click(popup.findViewById(R.id.bt_complete));
        assertEquals("请选择开始日期", toast());
        LocalDate from = today.minusDays(10);
        LocalDate to = today.minusDays(5);
        pick(popup, from, to);
        assertTrue(waitFor(() -> server.received("/kkc-records").size() == 2));
        Req range = server.received("/kkc-records").get(1);
        // The range request keeps the video tab's first_type 2.
        assertEquals("2 " + from + " " + to, range.param("first_type") + " " + range.param("from_date") + " " + range.param("to_date"));
        assertTrue(waitFor(() -> texts(shadowOf(app).getLatestPopupWindow().getContentView())
                .equals("该时段暂无记录|" + from + "至" + to + "|知道了|")));
        assertTrue(texts(growth), texts(growth).contains("|" + from + "|" + to + "|2|累计积分|0|时段积分|"));
    }

    /** The month of the catalogue's poker days (today 5 points, a day ago 2, three days ago 2); then a range. */
    @Test
    public void pokerRecordsOfTheMonthAndOfAChosenRange() throws Exception {
        login("13800000001", "secret12");
        GrowthRecordActivity growth = growth();
        click(growth.findViewById(R.id.chinese_poker_layout));
        assertTrue(texts(growth), waitFor(() -> texts(growth).contains(today + "|5分|扑克|3分|十点半 胜2局|象棋|2分|")));
        // Starts from today's 5 and adds each 2-point day only if it is still in this month; for
        // example, on the 2nd only the day before counts, giving 7.
        int month = 5;
        for (int[] day : new int[][]{{1, 2}, {3, 2}}) {
            if (today.minusDays(day[0]).getMonth() == today.getMonth()) {
                month += day[1];
                assertTrue(texts(growth), texts(growth).contains(today.minusDays(day[0]) + "|2分|"));
            }
        }
        assertTrue(texts(growth), texts(growth).contains("|9|累计积分|" + month + "|时段积分|"));

        // A chosen range is loaded at once, from its first page.
        click(growth.findViewById(R.id.cp_select_time_layout));
        pick(shadowOf(app).getLatestPopupWindow().getContentView(), today.minusDays(3), today.minusDays(1));
        // The month list was the first request, so the range is the second.
        assertTrue(waitFor(() -> server.received("/poker-records").size() == 2));
        Req range = server.received("/poker-records").get(1);
        assertEquals(today.minusDays(3) + " " + today.minusDays(1) + " 1",
                range.param("from_date") + " " + range.param("to_date") + " " + range.param("page"));
        String days = today.minusDays(1) + "|2分|围棋|2分|吃子练习 完成4题|" + today.minusDays(3) + "|2分|五子棋|1分|";
        // The range total is 2 + 2 = 4, and the newest day is listed first.
        assertTrue(texts(growth), waitFor(() -> texts(growth).contains("|9|累计积分|4|时段积分|下拉刷新|" + days)));
    }

    /** Six days of poker records in a chosen range: dragging up at the end of the first five loads the sixth below them. */
    @Test
    public void pokerRecordsLoadTheNextPageBelowTheFirst() throws Exception {
        login("13800000001", "secret12");
        GrowthRecordActivity growth = growth();
        click(growth.findViewById(R.id.chinese_poker_layout));
        // Each request's loading dialog closes once its page is shown.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        click(growth.findViewById(R.id.cp_select_time_layout));
        pick(shadowOf(app).getLatestPopupWindow().getContentView(), today.minusDays(6), today);
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        View list = ChinesePokerFragment.getInstantiate().getView().findViewById(R.id.swipeToLoadLayout);
        // The user drags the end of the list up, past the footer, and lets go.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            // The touch is at x 200, and y falls from 1000 to 300, an upward drag of 700 px.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 200, touch[1], 0));
        }
        assertTrue(waitFor(() -> server.received("/poker-records").size() == 3));
        // The drag must ask for page 2 of the same range.
        assertEquals("2", server.received("/poker-records").get(2).param("page"));
        // The five days of page 1 come first and the sixth day follows them; none are replaced.
        String rows = "下拉刷新|" + today + "|5分|扑克|3分|十点半 胜2局|象棋|2分|残局练习 完成1局|"
                + today.minusDays(1) + "|2分|围棋|2分|吃子练习 完成4题|" + today.minusDays(3) + "|2分|五子棋|1分|对弈 胜1局|跳棋|1分|对弈 完成1局|"
                + today.minusDays(4) + "|0分|扑克|0分|十点半 负1局|" + today.minusDays(5) + "|0分|象棋|0分|残局练习 未完成|"
                + today.minusDays(6) + "|0分|五子棋|0分|对弈 负1局|";
        assertTrue(texts(list), waitForFrames(() -> texts(list).startsWith(rows)));
    }

    @Test
    public void paintingBookRecords() throws Exception {
        seed();
        GrowthRecordActivity growth = growth();
        click(growth.findViewById(R.id.camera_layout));
        String pages = "|绘画积分：2分|下拉刷新|" + today + "|2分|我的一天|第1页:  起床\n第2页:  刷牙\n|";
        assertTrue(texts(growth), waitFor(() -> texts(growth).contains(pages)));
    }

    /**
     * A WeChat user whose readers sent a cognition card, a video card and a challenge round, and
     * who uploaded two painting-book pages.
     */
    private void seed() throws Exception {
        loginWeChat("kid");
        // card 1, video 10001; challenge 101: question 3 answered 3, question 4 answered 5; end 999
        String json = new Gson().toJson(GlobalConfiguration.getEquipmnet("000000010000000200002711"
                + "00000065ffffdddd00000003ffffeeee00000003ffffdddd00000004ffffeeee00000005000003e7"));
        // call waits for the callback, so the records are on the server before the screen asks for
        // them.
        assertTrue(call(cb -> PhotoRequestUtils.getInstance().onUpdateData(new EquipmentDataBean.UpdataData(json), cb)).isSuccess());
        // A three-byte file is uploaded twice as the page image, with page numbers 1 and 2.
        File page = new File(app.getCacheDir(), "page.png");
        Files.write(page.toPath(), new byte[]{1, 2, 3});
        for (String n : new String[]{"1", "2"}) {
            assertTrue(call(cb -> PhotoRequestUtils.getInstance().onSetDrawUpload("1", n, page.getPath(), cb)).isSuccess());
        }
    }

    private GrowthRecordActivity growth() {
        start(HomePageActivity.class, null);
        MainDisplayActivity hub = follow(MainDisplayActivity.class);
        hub.findViewById(R.id.iv_learning).performClick();
        return follow(GrowthRecordActivity.class);
    }

    /** Picks a start and an end date in the range popup, then confirms. */
    private static void pick(View popup, LocalDate from, LocalDate to) {
        for (Object[] field : new Object[][]{{R.id.tv_startTime, from}, {R.id.tv_endTime, to}}) {
            click(popup.findViewById((Integer) field[0]));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            LocalDate day = (LocalDate) field[1];
            // DatePickerDialog months count from zero, hence the minus one.
            picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        click(popup.findViewById(R.id.bt_complete));
    }

    private static String dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** A tap, past the app's click debounce. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // performClick returns false when no listener is set, so a tap on a dead view fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
