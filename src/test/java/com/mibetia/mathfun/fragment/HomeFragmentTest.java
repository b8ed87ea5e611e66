/*
 * Tests of the home page inside MainActivity. They check the grade tabs and the pager kept in step
 * with the saved tab position, and the theme cards loaded per grade from the fake server. They
 * also check pull-to-refresh, the "under construction" notice for empty data, and how theme-list
 * events for another grade are ignored. Finally they check the intents that a card and its report
 * icon start, and the layout difference between phone and tablet. Tests that need other grades or
 * themes change server.data() before start(), because the page loads them while starting.
 * currentGrid finds the RecyclerView of the visible grade page, and the card checks read its
 * children by position.
 */
package com.mibetia.mathfun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mibetia.mathfun.AppTest;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.activity.LevelActivity;
import com.mibetia.mathfun.activity.MainActivity;
import com.mibetia.mathfun.bean.ThemeListResp;
import com.mibetia.mathfun.bean.event.ThemeListEvent;
import com.mibetia.mathfun.web.WebChildActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTest {

    /**
     * The help prompt is switched off so that only the dialogs these tests expect can become the
     * latest one.
     */
    private MainActivity start() {
        prefs.setShowHelp(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The grid of the grade page the pager shows.
     */
    private RecyclerView currentGrid(MainActivity activity) {
        // The pager keeps neighbouring pages as children too. The shown page is the one whose left
        // edge equals the pager's scroll offset: with scrollX 0, that is the page laid out at left
        // 0.
        ViewPager pager = activity.findViewById(R.id.theme_viewpager);
        // Pages are added only after the grades load, so the search waits until the pager has at
        // least one child.
        waitFor(() -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            RecyclerView grid = page.findViewById(R.id.recycle_view);
            if (page.getLeft() == pager.getScrollX() && grid != null) {
                return grid;
            }
        }
        // Reached when no child lines up with the scroll offset, or when the one that does holds
        // no grid.
        throw new AssertionError("no page shown");
    }

    /**
     * Reads the title of the card at a child index, which is the on-screen position; these tests
     * only use grids of two cards.
     */
    private static String title(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.item_fun_game_title)).getText().toString();
    }

    @Test
    public void tabsAndPagerFollowEachOtherAndTheSavedTabIsRestored() {
        // A saved position of 2 should select the third grade in both the pager and the indicator
        // once the tabs exist.
        prefs.setLastCheckThemePosition(2);
        MainActivity activity = start();
        ScrollIndicatorView indicator = activity.findViewById(R.id.theme_tab_indicator);
        ViewPager pager = activity.findViewById(R.id.theme_viewpager);
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        waitFor(() -> tabs.getChildCount() == 3);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, indicator.getCurrentItem());

        // A tab click moves both views and saves the position. The selected tab is drawn in
        // tv_blue, while an unselected one keeps tv_3e.
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, indicator.getCurrentItem());
        assertEquals(0, prefs.getLastCheckThemePosition());
        int blue = activity.getColor(R.color.tv_blue);
        assertEquals(blue, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.tv_3e), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void aGradePageShowsItsThemeCardsWithTheReportIconOnlyWhereTheUserHasRecords() {
        login("xiaoming", "123456");
        MainActivity activity = start();
        RecyclerView grid = currentGrid(activity);
        // Grade 1 has two themes on the server. The logged-in user has records only for the first,
        // so only its report icon is visible and the second one is GONE.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("数字排序", title(grid, 0));
        assertEquals("3关", ((TextView) grid.getChildAt(0).findViewById(R.id.item_fun_game_level)).getText().toString());
        assertEquals("找出相同的图形。", ((TextView) grid.getChildAt(1).findViewById(R.id.item_fun_game_description)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.item_fun_game_report).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.item_fun_game_report).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheThemes() {
        MainActivity activity = start();
        RecyclerView grid = currentGrid(activity);
        waitFor(() -> grid.getChildCount() == 2);
        // The first theme is renamed on the server and a refresh is started with no delay. The new
        // name can only appear if the refresh fetched the themes again.
        server.data().getAsJsonArray("themes").get(0).getAsJsonObject().addProperty("name", "数字大排队");
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) grid.getParent();
        refreshLayout.autoRefresh(0);
        waitFor(() -> "数字大排队".equals(title(grid, 0)));
    }

    @Test
    public void anEmptyGradeListShowsTheNotice() {
        // An empty grades array should give the notice dialog instead of tabs.
        server.data().add("grades", new JsonArray());
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("正在建设中，敬请期待！", shadowMessage());
    }

    @Test
    public void aGradeWithoutThemesShowsTheNotice() {
        // Every theme of grade "1" is dropped, leaving the first grade without themes, which
        // should also give the notice.
        JsonArray themes = new JsonArray();
        for (JsonElement theme : server.data().getAsJsonArray("themes")) {
            if (!"1".equals(theme.getAsJsonObject().get("gradeId").getAsString())) {
                themes.add(theme);
            }
        }
        server.data().add("themes", themes);
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("正在建设中，敬请期待！", shadowMessage());
    }

    /**
     * String.valueOf turns a missing message into "null" rather than throwing, so the comparison
     * simply fails.
     */
    private static String shadowMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }

    @Test
    public void aThemeListForAnotherGradeIsIgnored() {
        MainActivity activity = start();
        RecyclerView grid = currentGrid(activity);
        waitFor(() -> grid.getChildCount() == 2);
        ThemeListResp empty = new ThemeListResp();
        empty.setResult(new ArrayList<>());
        // An empty list tagged with grade "2" is posted while grade 1 is shown. The grid must keep
        // the grade-1 cards, so the list is matched to its grade before use.
        EventBus.getDefault().post(new ThemeListEvent(0, "2", empty));
        settle();
        assertEquals("数字排序", title(grid, 0));
    }

    @Test
    public void aThemeOpensItsLevelsAndASkippingThemeOpensItsPage() {
        MainActivity activity = start();
        RecyclerView grid = currentGrid(activity);
        waitFor(() -> grid.getChildCount() == 2);
        // The first card opens LevelActivity with grade "1". The second card skips the levels and
        // opens WebChildActivity at a URL built from the theme's type, id, version level and
        // grade.
        grid.getChildAt(0).performClick();
        Intent level = nextStarted(activity);
        assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals("1", level.getStringExtra(LevelActivity.KEY_GAME_ITEM_GRADE));

        grid.getChildAt(1).performClick();
        Intent page = nextStarted(activity);
        assertEquals(WebChildActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/shape.html?themeType=shape&themeId=102&versionLevelId=v1&gradeId=1",
                page.getStringExtra(WebChildActivity.KEY_URL));
    }

    @Test
    public void aThemeReportOpensItsPageAndSavesALogEntry() {
        login("xiaoming", "123456");
        MainActivity activity = start();
        RecyclerView grid = currentGrid(activity);
        waitFor(() -> grid.getChildCount() == 2);
        // The report icon opens the analysis page in portrait. The test checks only the start of
        // the URL, which carries grade, theme id, level count 3 and the theme name. One log entry
        // naming the grade and theme must also reach the server.
        grid.getChildAt(0).findViewById(R.id.item_fun_game_report).performClick();
        Intent page = nextStarted(activity);
        assertTrue(page.getStringExtra(WebChildActivity.KEY_URL).startsWith(server.url()
                + "/themeAnalysis4Android.html?gradeId=1&themeId=101&levelCount=3&themeName=数字排序"));
        assertTrue(page.getBooleanExtra(WebChildActivity.KEY_PORTRAIT, false));
        waitFor(() -> server.logEntries().size() == 1);
        assertEquals("【APP端】查看报告：一年级【数字排序】主题报告查看。",
                server.logEntries().get(0).get("description").getAsString());
    }

    @Test
    public void phonesShowTheBannerAndTwoColumns() {
        MainActivity activity = start();
        RecyclerView grid = currentGrid(activity);
        // On a phone the banner shows, the grid has two columns and the toolbar is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_banner).getVisibility());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletsHideTheBannerAndShowThreeColumnsAndTheToolbar() {
        MainActivity activity = start();
        RecyclerView grid = currentGrid(activity);
        // Tablet resources reverse this: no banner, three columns and a visible toolbar, with no
        // dialog and the screen still open.
        assertEquals(View.GONE, activity.findViewById(R.id.home_banner).getVisibility());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }
}
