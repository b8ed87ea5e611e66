/*
 * Opens the level screen for a theme built in the test and checks its level list, hint, game
 * address, ranking dialog and tablet sizes against the stub server's data. open fills a
 * ThemeListResp.ResultBean and passes the grade as the first digit of the theme id. Tests that
 * read passed levels or rankings log in first. Some tests edit server.data() before opening, so
 * the first load already returns the changed content.
 */
package com.mibetia.mathfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibetia.mathfun.AppTest;
import com.mibetia.mathfun.R;
import com.mibetia.mathfun.bean.ThemeListResp;
import com.mibetia.mathfun.web.WebChildActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest extends AppTest {

    private LevelActivity open(String themeId, String name, String themeType) {
        ThemeListResp.ResultBean theme = new ThemeListResp.ResultBean();
        theme.setId(themeId);
        theme.setName(name);
        theme.setThemeType(themeType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class);
        intent.putExtra(LevelActivity.KEY_GAME_ITEM_BEAN, theme);
        // The grade is the id's first character, so "101" is grade 1, "201" is 2 and "901" is 9.
        // An empty id would throw here.
        intent.putExtra(LevelActivity.KEY_GAME_ITEM_GRADE, themeId.substring(0, 1));
        return Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
    }

    private static RecyclerView levels(LevelActivity activity) {
        return activity.findViewById(R.id.level_recycler_view);
    }

    private static String text(LevelActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void levelsMarkThePassedOnesAndCheckTheFirstNotPassed() {
        login("xiaoming", "123456");
        LevelActivity activity = open("101", "数字排序", "sortNumber");
        // Waiting for three children means the level request has returned and all rows are laid
        // out.
        waitFor(() -> levels(activity).getChildCount() == 3);
        assertEquals("（一年级）", text(activity, R.id.level_grade));
        RecyclerView list = levels(activity);
        // The backgrounds tell the states apart by resource: the first level is passed, the second
        // is the checked one, and the third is neither.
        assertEquals(R.drawable.bg_yellow_radius_10_for_level_pass, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_yellow_radius_10_for_level, shadowOf(list.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_blue_radius_10_for_level, shadowOf(list.getChildAt(2).getBackground()).getCreatedFromResId());
        // The title and hint belong to the checked level, the second one.
        assertEquals("第二关", text(activity, R.id.level_title));
        assertEquals("把 5 个数字从小到大排好。", text(activity, R.id.level_hint));
    }

    @Test
    public void aLongLevelTextIsCutAt120Characters() {
        // Builds 150 characters cycling a to z. The expected hint is the first 120 of them plus an
        // ellipsis.
        StringBuilder question = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            question.append((char) ('a' + i % 26));
        }
        server.data().getAsJsonArray("levels").get(0).getAsJsonObject().addProperty("question", question.toString());
        LevelActivity activity = open("101", "数字排序", "sortNumber");
        waitFor(() -> text(activity, R.id.level_hint).length() > 0);
        assertEquals(question.substring(0, 120) + "…", text(activity, R.id.level_hint));
    }

    @Test
    public void withoutLevelsEnterSaysToChooseOne() {
        LevelActivity activity = open("901", "空主题", "empty");
        // Theme 901 has no levels, so there is no row count to wait for. settle lets the empty
        // reply come back and the alert appear.
        settle();
        assertEquals("抱歉，暂无数据，请尝试重新获取",
                String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // With no level checked, enter only shows a toast.
        activity.findViewById(R.id.level_enter).performClick();
        assertEquals("请选择要进入的关卡！", latestToast());
    }

    @Test
    public void enterOpensTheGameOfTheChosenLevel() {
        LevelActivity activity = open("101", "数字排序", "sortNumber");
        waitFor(() -> levels(activity).getChildCount() == 3);
        activity.findViewById(R.id.level_enter).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebChildActivity.class.getName(), game.getComponent().getClassName());
        String url = game.getStringExtra(WebChildActivity.KEY_URL);
        // Pattern.quote makes the whole address literal, with the level index c, level id, theme,
        // grade, project and type. The only variable part is a trailing i from 0 to 3.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(server.url() + "/games/sort/index.html?c=0&vlId=v1"
                + "&themeId=101&gradeId=1&gameProjectId=1001&themeType=sortNumber&i=") + "[0-3]"));
        // The game opens without a toolbar; the default of true makes a missing extra fail the
        // assertion.
        assertEquals(false, game.getBooleanExtra(WebChildActivity.KEY_TOOLBAR, true));
    }

    @Test
    public void aGameUrlWithAQueryGetsTheLevelAddedToIt() {
        LevelActivity activity = open("101", "数字排序", "sortNumber");
        waitFor(() -> levels(activity).getChildCount() == 3);
        // Clicking the third row checks it, so c becomes 2. This game address already has a query,
        // so the parameters follow with & rather than a second ?.
        levels(activity).getChildAt(2).performClick();
        activity.findViewById(R.id.level_enter).performClick();
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra(WebChildActivity.KEY_URL);
        assertTrue(url, url.startsWith(server.url() + "/games/sort/index.html?hard=1&c=2&vlId=v1&themeId=101"));
        assertEquals("第三关", text(activity, R.id.level_title));
    }

    @Test
    public void theRankingShowsTheServersRowsWithTheUsersOwnRowAdded() {
        login("xiaoming", "123456");
        LevelActivity activity = open("101", "数字排序", "sortNumber");
        waitFor(() -> levels(activity).getChildCount() == 3);
        // settle lets requests still pending after the rows appear come back before the rank
        // click.
        settle();
        activity.findViewById(R.id.level_rank).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        RecyclerView rows = dialog.findViewById(R.id.dialog_rank_ranking_rv);
        // There are 11 rows: the server's 10 plus the user's own row at the end, at position 12.
        assertEquals(11, rows.getAdapter().getItemCount());
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("已通过3关", ((TextView) rows.getChildAt(0).findViewById(R.id.item_rank_user_lv)).getText().toString());
        // The last row is off screen until scrolled to, so its holder is awaited after scrolling.
        rows.scrollToPosition(10);
        waitFor(() -> rows.findViewHolderForAdapterPosition(10) != null);
        android.view.View own = rows.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("小明", ((TextView) own.findViewById(R.id.item_rank_user_name)).getText().toString());
        assertEquals("12", ((TextView) own.findViewById(R.id.item_rank_position)).getText().toString());
    }

    @Test
    public void theRankingHoldsTheUsersRowOnlyOnceWhenTheServerListsIt() {
        login("xiaohong", "123456");
        LevelActivity activity = open("101", "数字排序", "sortNumber");
        waitFor(() -> levels(activity).getChildCount() == 3);
        settle();
        activity.findViewById(R.id.level_rank).performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rank_ranking_rv);
        // xiaohong is already among the server's rows, so nothing is added and the count stays 10.
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    @Test
    public void aThemeWithoutRankingSaysSo() {
        LevelActivity activity = open("201", "乘法口诀", "multiply");
        waitFor(() -> levels(activity).getChildCount() == 2);
        settle();
        activity.findViewById(R.id.level_rank).performClick();
        // Theme 201 loads two levels but has no ranking, so the rank button shows a toast instead
        // of a dialog.
        assertEquals("暂无排行数据！", latestToast());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletsUseTheTabletLayouts() {
        LevelActivity activity = open("101", "数字排序", "sortNumber");
        waitFor(() -> levels(activity).getChildCount() == 3);
        float density = activity.getResources().getDisplayMetrics().density;
        // The tablet resources make each level item 64 dp wide and the title 24 sp, compared in
        // pixels with a tolerance of 1. At density 2, the item is 128 px.
        assertEquals(64 * density, levels(activity).getChildAt(0).getLayoutParams().width, 1);
        assertEquals(24 * activity.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) activity.findViewById(R.id.level_title)).getTextSize(), 1);
    }
}
