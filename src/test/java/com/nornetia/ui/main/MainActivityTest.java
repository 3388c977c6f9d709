/*
 * Tests the main screen's bottom navigation against the test server after logging in. Three diary
 * entries are posted first, two for today and one for another day. Each bottom item is then
 * selected, and the test waits until the shown page's text has the expected server content.
 * currentPage finds the fragment at the pager's current position so that its view can be read. The
 * mapping of menu ids to page indexes and the dashboard's avatar and premium views are also
 * checked.
 */
package com.nornetia.ui.main;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.next;
import static com.nornetia.AppTestHelper.screenText;
import static com.nornetia.AppTestHelper.viewText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.widget.NoSwipePager;
import com.nornetia.util.UIUtils;
import com.nornetia.whitelabel.MainDefaultServices;

import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Test
    @Config(qualifiers = "h1200dp") // room for every item of a page
    public void dashboardComesFirstAndEachBottomItemShowsItsPageFromTheServer() {
        AppTestHelper.login();
        // Today's date is used so that only the first two entries belong to the diary page shown;
        // the third must not show.
        String today = LocalDate.now().toString();
        AppTestHelper.postItem("diary", "{\"title\": \"Evening swim\", \"date\": \"" + today + "\", \"type\": \"training\"}");
        AppTestHelper.postItem("diary", "{\"title\": \"Pasta dinner\", \"date\": \"" + today + "\", \"type\": \"meal\"}");
        AppTestHelper.postItem("diary", "{\"title\": \"Other day\", \"date\": \"2001-01-01\", \"type\": \"meal\"}");
        MainActivity main = startMain();

        assertPage(main, "Welcome to your dashboard");
        // Each selected item must show content that the server holds for that page.
        assertPage(main, R.id.navigation_booking, "Yoga");
        assertPage(main, R.id.navigation_programs, "Beginner strength");
        assertPage(main, R.id.navigation_exchange, "New classes this winter");
        String diary = assertPage(main, R.id.navigation_diary, "Evening swim");
        assertTrue(diary, diary.contains("Pasta dinner") && !diary.contains("Other day"));
        // Going back to the dashboard item shows the first page again.
        assertPage(main, R.id.navigation_dashboard, "Welcome to your dashboard");
    }

    @Test
    public void unknownMenuIdFallsBackToTheDashboard() {
        MainDefaultServices services = MyApplication.getInstance().getMainServices();
        // The diary item maps to its page index. An id outside the bottom menu, here the
        // toolbar's, maps to 0, the dashboard.
        assertEquals(MainActivity.NAV_ITEM_DIARY, services.convertPageIdToPageIndex(R.id.navigation_diary));
        assertEquals(0, services.convertPageIdToPageIndex(R.id.toolbar_actionbar));
    }

    @Test
    public void avatarOpensMoreAndThePremiumMenuIsHidden() {
        AppTestHelper.login();
        MainActivity main = startMain();
        View dashboard = currentPage(main);
        // The premium view stays hidden on the dashboard.
        assertEquals(View.GONE, dashboard.findViewById(R.id.premium).getVisibility());

        dashboard.findViewById(R.id.avatar).performClick();
        // The avatar opens the More screen, which shows the logged user's name.
        String more = screenText(next(main));
        assertTrue(more, more.contains("More") && more.contains("Demo User"));
    }

    private static MainActivity startMain() {
        return AppTestHelper.start(MainActivity.newInstance(MainActivity.createBundle()));
    }

    private static View currentPage(MainActivity main) {
        NoSwipePager pager = main.findViewById(R.id.main_pager);
        // The page is taken from the fragment at the pager's current item, so it always follows
        // the selected bottom item.
        return UIUtils.getFragmentFromViewPager(main.getSupportFragmentManager(), pager, pager.getCurrentItem()).getView();
    }

    private static String assertPage(MainActivity main, int menuId, String expected) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(menuId);
        return assertPage(main, expected);
    }

    private static String assertPage(MainActivity main, String expected) {
        String[] page = new String[1];
        // The page text is read again until it contains the expected text. The last text read is
        // returned for further checks.
        await(() -> (page[0] = viewText(currentPage(main))).contains(expected));
        return page[0];
    }
}
