/*
 * Starts NurserySchoolActivity and checks its bottom navigation bar. shown() finds the single
 * visible fragment, and each tab must bring up its own fragment class carrying its title text. The
 * other three fragments stay in the fragment manager, hidden.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.zalsalia.qianzhou.activity.nurseryschool.NurserySchoolActivity;
import com.zalsalia.qianzhou.fragment.HomePageFM;
import com.zalsalia.qianzhou.fragment.ReportFragment;
import com.zalsalia.qianzhou.fragment.ShutDownFragment;
import com.zalsalia.qianzhou.fragment.StudyInfoFragment;

import org.junit.Test;

/** The older version's nursery screen: its four tabs, each showing its own page. */
public class NurserySchoolTest extends AppTest {

    /** The first tab shows the home page; each tab tapped shows its page alone. */
    @Test
    public void eachTabShowsItsPageAlone() {
        NurserySchoolActivity nursery = start(NurserySchoolActivity.class, new Intent());
        assertEquals(HomePageFM.class, shown(nursery).getClass());
        assertTrue(texts(shown(nursery).getView()).contains("开始上课"));

        ViewGroup tabs = nursery.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        assertEquals(4, tabs.getChildCount());
        Class<?>[] pages = {ReportFragment.class, StudyInfoFragment.class, ShutDownFragment.class, HomePageFM.class};
        String[] titles = {"查看报告", "学生信息", "关机", "开始上课"};
        for (int i = 0; i < pages.length; i++) {
            // (i + 1) % 4 taps tabs 1, 2 and 3 and then tab 0, so at i = 3 the loop returns to the
            // first tab and expects HomePageFM again.
            tabs.getChildAt((i + 1) % 4).performClick();
            // Fragment switches commit through the main looper, so it is idled before the visible
            // fragment is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = shown(nursery);
            assertEquals(pages[i], page.getClass());
            assertTrue(texts(page.getView()).contains(titles[i]));
        }
        // Four fragments after visiting every tab shows that going back to the home tab added no
        // second copy.
        assertEquals(4, nursery.getSupportFragmentManager().getFragments().size());
    }

    /** The one page shown: the others are kept, hidden. */
    private static Fragment shown(NurserySchoolActivity nursery) {
        Fragment visible = null;
        for (Fragment f : nursery.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Fails as soon as a second visible fragment turns up, so the result is the only
                // visible one, or null if none is visible.
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }
}
